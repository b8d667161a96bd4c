/*
 * A RecyclerView holder that only wraps the given item view, with no bindings or state of its own.
 */
package hindi.keyboard.hindi.stickers.app.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder for a row that shows nothing of its own (a spacer or placeholder layout).
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
