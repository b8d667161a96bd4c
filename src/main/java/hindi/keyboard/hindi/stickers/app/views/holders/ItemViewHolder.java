/*
 * A plain view holder that only wraps a row view for RecyclerView.
 */
package hindi.keyboard.hindi.stickers.app.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
