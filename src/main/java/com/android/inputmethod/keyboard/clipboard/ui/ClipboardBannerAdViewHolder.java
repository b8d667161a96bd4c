package com.android.inputmethod.keyboard.clipboard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * Holder for a banner row. The three views are looked up once, at construction.
 */
public final class ClipboardBannerAdViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout banner_ad_layout;
    private ImageView itemImageView;
    private ImageView placeHolderImageView;

    /**
     * Each cast assumes the layout declares that id with the matching widget type. A wrong type
     * throws ClassCastException here, and a missing id leaves the field null.
     */
    public ClipboardBannerAdViewHolder(View itemView) {
        super(itemView);
        View bannerAdLayoutView = itemView.findViewById(R.id.banner_ad_layout);
        this.banner_ad_layout = (RelativeLayout) bannerAdLayoutView;
        View placeHolderView = itemView.findViewById(R.id.placeHolderImageView);
        this.placeHolderImageView = (ImageView) placeHolderView;
        View itemImage = itemView.findViewById(R.id.itemImageView);
        this.itemImageView = (ImageView) itemImage;
    }

    public final RelativeLayout getBanner_ad_layout$RELEASE_6210112_6_2_1_011_release() {
        return this.banner_ad_layout;
    }

    public final void setBanner_ad_layout$RELEASE_6210112_6_2_1_011_release(RelativeLayout relativeLayout) {
        this.banner_ad_layout = relativeLayout;
    }

    public final ImageView getPlaceHolderImageView$RELEASE_6210112_6_2_1_011_release() {
        return this.placeHolderImageView;
    }

    public final void setPlaceHolderImageView$RELEASE_6210112_6_2_1_011_release(ImageView imageView) {
        this.placeHolderImageView = imageView;
    }

    public final ImageView getItemImageView$RELEASE_6210112_6_2_1_011_release() {
        return this.itemImageView;
    }

    public final void setItemImageView$RELEASE_6210112_6_2_1_011_release(ImageView imageView) {
        this.itemImageView = imageView;
    }
}
