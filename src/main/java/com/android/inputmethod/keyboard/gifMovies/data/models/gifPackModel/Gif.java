/*
 * Gson data holder for one GIF entry: an id, a url, a provider and two renditions, fixedWidthSmall
 * and fixedWidthTiny, each parsed into its own object.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

import com.google.gson.annotations.SerializedName;

/**
 * One movie GIF of a category or search result, with its renditions and its source.
 */
public class Gif {
    /**
     * The JSON key is "id"; any key missing from the response leaves its field null, so callers
     * check each getter.
     */
    @SerializedName("id")
    private String gifId;
    @SerializedName("url")
    private String url;
    @SerializedName("provider")
    private String provider;
    @SerializedName("fixedWidthSmall")
    private FixedWidthSmall fixedWidthSmall;
    @SerializedName("fixedWidthTiny")
    private FixedWidthTiny fixedWidthTiny;

    public String getGifId() {
        return gifId;
    }

    public String getUrl() {
        return url;
    }

    public String getProvider() {
        return provider;
    }

    public FixedWidthSmall getFixedWidthSmall() {
        return fixedWidthSmall;
    }

    public FixedWidthTiny getFixedWidthTiny() {
        return fixedWidthTiny;
    }
}
