/*
 * Callback for input view start; EmojiViewLoader pushes a suggestion refresh.
 */
package com.android.inputmethod.keyboard.emoji;

public interface OnStartInputViewListener {
    void onStartInputView(boolean restart);
}
