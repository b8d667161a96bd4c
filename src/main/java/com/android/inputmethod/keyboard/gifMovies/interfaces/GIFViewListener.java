/*
 * One callback that hands on the Uri of a GIF file to share.
 */
package com.android.inputmethod.keyboard.gifMovies.interfaces;

import android.net.Uri;

/**
 * Told by the movie GIF view when a GIF file is ready to be shared.
 */
public interface GIFViewListener {
    void onGIFShare(Uri gifUri);
}
