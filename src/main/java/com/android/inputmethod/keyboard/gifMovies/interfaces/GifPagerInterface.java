/*
 * Two callbacks: one with the Glide GifDrawable loaded for a tapped GIF, one with the Gif model to
 * remember.
 */
package com.android.inputmethod.keyboard.gifMovies.interfaces;

import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Callbacks from a movie GIF page: a GIF was loaded after a tap, and it should be kept in recents.
 */
public interface GifPagerInterface {
    void clickOnGif(GifDrawable gifDrawable);

    void storeRecentGif(Gif gif);
}
