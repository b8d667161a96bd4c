/*
 * Callbacks for a phrase list: taps, long presses, selection by position, shortcut edits by id and
 * position, and adding a phrase.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.ArrayList;
import java.util.List;

public interface PhrasesInterface {
    void itemClick(PhraseModel phraseModel);

    void itemSelected(List<PhraseModel> phrases, int position);

    void longPressClick(ArrayList<Object> items, int position);

    void onEditShortcut(long id, String shortcut, int position);

    void phraseItemAddItem();
}
