package com.android.inputmethod.keyboard.clipboard.interfaces;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.List;

/**
 * Callbacks from the clipboard list for single taps and for selection changes.
 */
public interface ClipboardInterface {
    void itemClick(ClipboardModel clipboardModel);

    /**
     * position is the adapter position of the selected clip in clips.
     */
    void itemSelected(List<? extends Object> clips, int position);

}
