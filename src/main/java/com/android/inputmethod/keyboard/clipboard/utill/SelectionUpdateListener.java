/*
 * Receives a text view's new selection bounds, then the previous ones.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

public interface SelectionUpdateListener {
    public void onSelectionUpdate(int newSelStart, int newSelEnd, int oldSelStart, int oldSelEnd);
}
