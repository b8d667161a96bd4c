/*
 * Callbacks for finishing a shortcut add, cancel, or edit by id.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces;

public interface AddOrEditShortcutListener {
    void onShortcutAdd(String shortcut);

    void onShortcutCancel();

    void onShortcutEdit(long id, String shortcut);

}
