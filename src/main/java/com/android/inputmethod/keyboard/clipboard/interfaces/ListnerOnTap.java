/*
 * Callback that reports tapped content text together with its list position.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces;

public interface ListnerOnTap {
    void onContentTap(String content, int position);
}
