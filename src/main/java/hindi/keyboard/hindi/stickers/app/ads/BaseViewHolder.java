/*
 * Package-private RecyclerView.ViewHolder base for the ad row holders.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }
}
