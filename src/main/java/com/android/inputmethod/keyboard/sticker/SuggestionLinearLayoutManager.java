/*
 * A LinearLayoutManager whose three constructors only forward to the parent, and whose layout pass
 * swallows IndexOutOfBoundsException instead of letting it reach RecyclerView. When that happens,
 * the error is logged without the exception's message or stack trace, and the call returns
 * normally.
 */
package com.android.inputmethod.keyboard.sticker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public class SuggestionLinearLayoutManager extends LinearLayoutManager {


    public SuggestionLinearLayoutManager(Context context) {
        super(context);
    }

    public SuggestionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SuggestionLinearLayoutManager(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // catch IndexOutOfBoundsException and only log it
        try {
            // Every other exception still propagates unchanged.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logError("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }
}
