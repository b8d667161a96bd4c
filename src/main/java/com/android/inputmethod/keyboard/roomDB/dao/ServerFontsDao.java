/*
 * Declares the storage operations on ServerFontsModel records: insert, update, visibility changes,
 * deletion by name, and queries for the full list, filtered name lists, a name's character
 * mappings and whether a font_id is present.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;

import java.util.List;

public interface ServerFontsDao {

    void insertFont(ServerFontsModel font);

    void update(ServerFontsModel fonts);

    void updateFontsVisibility(boolean value);

    void updateFontsVisibilityById(boolean isShown, int fontId);

    void deleteByName(String name);

    List<ServerFontsModel> getFontList();

    List<String> getFontsNameByIdOrder();


    List<String> getFontsNameByServerOrder();

    String getCharacterMappingFromName(String name);

    boolean getValueExistsById(int fontId);
    int getValueExists(int fontId);

}
