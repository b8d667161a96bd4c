/*
 * An EditText that reports each change of its selection, as start and end offsets, to at most one
 * registered listener.
 */
package com.android.inputmethod.keyboard.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextSelectable extends EditText {
    private onSelectionChangedListener mListener;

    public EditTextSelectable(Context context) {
        super(context);
    }

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSelectable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface onSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    /**
     * Replaces any earlier listener instead of adding to a list, and passing null stops the
     * reports.
     */
    public void addOnSelectionChangedListener(onSelectionChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The check is needed because the EditText constructors can change the selection before
        // any listener has been set.
        if (mListener != null)
            mListener.onSelectionChanged(selStart, selEnd);
    }
}
