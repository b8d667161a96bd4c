/*
 * Callbacks for adding, editing and tapping shortcuts, plus a keyboard icon click from custom
 * views.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces;

public interface ShortcutsInterface {
    void onAddShortcut();

    void onClickOnShortcut(String shortcut, boolean state);

    void onEditShortcut(long id, String shortcut, int position);

    void onKeyboardIconFromCustomViewsClick();
}
