/*
 * Gson data holder for one page of results from the two paged calls of GifMoviesNetworkCalls.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of movie GIFs, for a search text or a category.
 */
public class GifPack {
    /**
     * Gson builds the object through its no-argument constructor, so a response without "gifs"
     * keeps this empty list.
     */
    @SerializedName("gifs")
    private List<Gif> gifs = new ArrayList<>();

    public List<Gif> getGifs() {
        return gifs;
    }
}
