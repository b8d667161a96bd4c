/*
 * An ItemTouchHelper callback for the clipboard and phrase lists. Clipboard rows can be swiped
 * right, and phrase rows of view type 1 can be swiped either way. Only each holder's
 * foregroundView is selected, drawn offset and reset. Other holders get no movement flags. A
 * finished swipe is passed to the RecyclerItemTouchHelperListener along with the holder's adapter
 * position.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.ClipboardViewholder;
import com.android.inputmethod.keyboard.clipboard.ui.PhraseViewHolder;

import java.util.ArrayList;

public class SwipeToDeleteItem extends ItemTouchHelper.Callback {

    private RecyclerItemTouchHelperListener mListener;
    public SwipeToDeleteItem(RecyclerItemTouchHelperListener listener, ArrayList<PhraseModel> list) {
        mListener = listener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No drag directions are ever returned from getMovementFlags, so this is not reached
        // through a user drag.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a gesture ends, and instanceof is false for
        // null, so nothing runs then. Super is not called.
        if (viewHolder instanceof ClipboardViewholder) {
            RelativeLayout foregroundView = ((ClipboardViewholder) viewHolder).foregroundView;
            getDefaultUIUtil().onSelected(foregroundView);
        }
        if (viewHolder instanceof PhraseViewHolder) {
            if (((PhraseViewHolder) viewHolder).getViewType() == 1) {
                RelativeLayout foregroundView = ((PhraseViewHolder) viewHolder).foregroundView;
                getDefaultUIUtil().onSelected(foregroundView);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // This resets the translation on the same foregroundView that onChildDraw moved, so a
        // recycled row shows no leftover offset.
        if (viewHolder instanceof ClipboardViewholder) {
            RelativeLayout foregroundView = ((ClipboardViewholder) viewHolder).foregroundView;
            getDefaultUIUtil().clearView(foregroundView);
        }
        if (viewHolder instanceof PhraseViewHolder) {
            if (((PhraseViewHolder) viewHolder).getViewType() == 1) {
                RelativeLayout foregroundView = ((PhraseViewHolder) viewHolder).foregroundView;
                getDefaultUIUtil().clearView(foregroundView);
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof ClipboardViewholder) {
            RelativeLayout foregroundView = ((ClipboardViewholder) viewHolder).foregroundView;
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
        if (viewHolder instanceof PhraseViewHolder) {
            if (((PhraseViewHolder) viewHolder).getViewType() == 1) {
                RelativeLayout foregroundView = ((PhraseViewHolder) viewHolder).foregroundView;
                // Phrase rows move a quarter as far as the finger. For a dX of 200 px, the
                // foreground moves 50 px. Clipboard rows follow dX fully.
                getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, (float) dX / 4, dY, actionState, isCurrentlyActive);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A clipboard row whose undoView is visible is not passed to the listener, even after the
        // swipe completes. The phrase type check mirrors getMovementFlags.
        if ((viewHolder instanceof ClipboardViewholder && ((ClipboardViewholder) viewHolder).undoView.getVisibility() != View.VISIBLE)
                || (viewHolder instanceof PhraseViewHolder && ((PhraseViewHolder) viewHolder).getViewType() == 1)) {
            mListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ClipboardViewholder) {
            // Returning 0 means the row cannot be dragged or swiped.
            return makeMovementFlags(0, ItemTouchHelper.RIGHT);
        } else if (viewHolder instanceof PhraseViewHolder) {
            if (((PhraseViewHolder) viewHolder).getViewType() == 1) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
