/*
 * Gson fills id and name from matching JSON keys. There are no setters, and a missing key leaves
 * the field null.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * One movie GIF category of the server's category list.
 */
public class Categories {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
