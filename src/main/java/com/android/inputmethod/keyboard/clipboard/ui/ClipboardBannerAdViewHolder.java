/*
 * Holds the views of a banner ad row in the clipboard list: a layout, a placeholder image and an
 * item image. The constructor looks each one up once by id from the row view. The getters and
 * setters expose those references, so callers can read or replace them without repeated lookups.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

public final class ClipboardBannerAdViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout banner_ad_layout;
    private ImageView itemImageView;
    private ImageView placeHolderImageView;

    public ClipboardBannerAdViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id that is absent from the row layout, so each field
        // may be null, and the getters return it unchecked.
        this.banner_ad_layout = (RelativeLayout) itemView.findViewById(R.id.banner_ad_layout);
        this.placeHolderImageView = (ImageView) itemView.findViewById(R.id.placeHolderImageView);
        this.itemImageView = (ImageView) itemView.findViewById(R.id.itemImageView);
    }

    public final RelativeLayout getBannerAdLayout() {
        return this.banner_ad_layout;
    }

    public final void setBannerAdLayout(RelativeLayout relativeLayout) {
        this.banner_ad_layout = relativeLayout;
    }

    public final ImageView getPlaceHolderImageView() {
        return this.placeHolderImageView;
    }

    public final void setPlaceHolderImageView(ImageView imageView) {
        this.placeHolderImageView = imageView;
    }

    public final ImageView getItemImageView() {
        return this.itemImageView;
    }

    public final void setItemImageView(ImageView imageView) {
        this.itemImageView = imageView;
    }
}
