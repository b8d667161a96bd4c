/*
 * One callback with the same Uri-only shape as GIFViewListener, on the keyboard side.
 */
package com.android.inputmethod.keyboard.gifMovies.interfaces;

import android.net.Uri;

/**
 * The keyboard side that receives a movie GIF chosen in the content panel and sends it on.
 */
public interface GifMoviesContainerListener {
    void onGIFShare(Uri gifUri);
}
