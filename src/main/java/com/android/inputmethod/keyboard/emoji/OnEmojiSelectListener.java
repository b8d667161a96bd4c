/*
 * Callback for a picked emoji; EmojiViewLoader refreshes its suggestions on it.
 */
package com.android.inputmethod.keyboard.emoji;

interface OnEmojiSelectListener {
    void onEmojiSelect(String emoj);
}
