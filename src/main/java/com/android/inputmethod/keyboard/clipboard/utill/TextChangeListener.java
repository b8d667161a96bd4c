/*
 * Receives the text and buffer type given to a setText call.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.widget.TextView;

public interface TextChangeListener {
    public void onTextChange(CharSequence text, TextView.BufferType type);
}
