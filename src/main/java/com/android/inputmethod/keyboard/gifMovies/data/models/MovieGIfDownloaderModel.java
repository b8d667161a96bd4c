/*
 * Gson maps the response's categories array onto a list of Categories.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer to the movie GIF category request.
 */
public class MovieGIfDownloaderModel {
    /**
     * Starts empty, so a response without categories yields an empty list.
     */
    @SerializedName("categories")
    private ArrayList<Categories> categories = new ArrayList<>();

    public ArrayList<Categories> getCategories() {
        return categories;
    }
}
