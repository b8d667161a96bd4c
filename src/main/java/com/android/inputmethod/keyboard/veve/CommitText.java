/*
 * Single-method callback interface that passes a text string to a listener.
 */
package com.android.inputmethod.keyboard.veve;

public interface CommitText {
    void onTextCommit(String mText);
}
