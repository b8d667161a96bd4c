/*
 * Builds the starter entries for the clipboard and phrase lists. It makes three clips from string
 * resources and turns the active language layout's serialized shortcut string into phrases.
 * Neither method touches the database, and each call returns a new list.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.content.Context;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.roomDB.model.ShortcutParcelable;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class ClipboardUtils {
    public static List<ClipboardModel> defaultClips(Context context) {
        List<ClipboardModel> clipboardModels = new ArrayList<>();
        // Each starter clip is created with the flag set to false.
        clipboardModels.add(new ClipboardModel(context.getString(R.string.default_clipboard_1), false));
        clipboardModels.add(new ClipboardModel(context.getString(R.string.default_clipboard_2), false));
        clipboardModels.add(new ClipboardModel(context.getString(R.string.default_clipboard_3), false));
        return clipboardModels;
    }

    public static ArrayList<PhraseModel> defaultShortcuts() {
        ArrayList<PhraseModel> shortcutModels = new ArrayList<>();
        String shortcuts = ActiveLanguages.getInstance().getCurrentLayout().getShortcuts();
        // If the layout has no shortcut string, the result is an empty list. Deserialized entries
        // that fail StringUtils2.isValid are skipped rather than stored as blanks.
        if (shortcuts != null) {
            String[] tempShortcuts = ShortcutParcelable.deserialize(shortcuts);
            if (tempShortcuts.length > 0) {
                for (String tempShortcut : tempShortcuts) {
                    if (StringUtils2.isValid(tempShortcut)) {
                        PhraseModel shortcut = new PhraseModel();
                        // Every default phrase gets the same id, 1, and is marked as default. Each
                        // timestamp is taken when that phrase is built.
                        shortcut.setId(1L);
                        shortcut.setPhrase(tempShortcut);
                        shortcut.setTemp(0);
                        shortcut.setTimestamp();
                        shortcut.setDefault(true);
                        shortcutModels.add(shortcut);
                    }
                }
            }
        }
        return shortcutModels;
    }
}
