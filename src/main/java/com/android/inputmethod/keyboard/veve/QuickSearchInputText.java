/*
 * Single-method callback that hands a text string to its implementer and returns nothing.
 */
package com.android.inputmethod.keyboard.veve;

public interface QuickSearchInputText {
    void getCurrentText(String mText);
}
