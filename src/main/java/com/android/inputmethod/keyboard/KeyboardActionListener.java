/*
 * Declares the callbacks by which keyboard views report key codes, whole texts, emoji clicks,
 * cancels, and key presses and releases to the code that handles input; it holds no state.
 */
package com.android.inputmethod.keyboard;

/**
 * What the keyboard views (keys, emoji panel, ...) tell the input method.
 */
public interface KeyboardActionListener {
    /** A key was pressed: a code point or one of the negative Constants.CODE_* codes. */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    /** Text (an emoji, a phrase) to be typed as a whole. */
    void onTextInput(String text, int x);

    void onEmojiClicked(boolean clicked);

    void onCancelInput();

    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onReleaseKey(int primaryCode, boolean withSliding);
}
