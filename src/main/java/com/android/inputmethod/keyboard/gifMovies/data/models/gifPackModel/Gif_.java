/*
 * Gson data holder for the url key of one rendition, reached through FixedWidthTiny.getGif().
 */
package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

import com.google.gson.annotations.SerializedName;

/**
 * The file of one rendition of a movie GIF.
 */
public class Gif_ {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
