/*
 * Gson data holder filled from JSON by the serialized names; there are no setters, so values come
 * only from parsing.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

import com.google.gson.annotations.SerializedName;

/**
 * A fixed-width rendition of a movie GIF: its file and size in pixels.
 */
public class FixedWidthTiny {
    @SerializedName("gif")
    private Gif_ gif;
    /**
     * Boxed Integer, so a response without this key leaves null rather than 0.
     */
    @SerializedName("height")
    private Integer height;
    @SerializedName("width")
    private Integer width;

    public Gif_ getGif() {
        return gif;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }
}
