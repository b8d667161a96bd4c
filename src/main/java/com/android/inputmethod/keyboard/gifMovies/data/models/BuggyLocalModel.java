/*
 * Holds one movie GIF category row with an id, search text and an ordering value.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models;

/**
 * A movie GIF category kept in the BuggyLocalModel table: its server id, the text searched for it
 * (the category name) and its order, stored in timeStamp.
 */
public class BuggyLocalModel {
    public int id;
    public String gifText;
    public long timeStamp;

    public BuggyLocalModel(String gifText, int id) {
        this.gifText = gifText;
        this.id = id;
    }

    public BuggyLocalModel(String gifText, int id, int timeStamp) {
        this(gifText, id);
        // The int order is widened into the long field; the two-argument form leaves it at 0.
        this.timeStamp = timeStamp;
    }

    public int getId() {
        return id;
    }

    public String getGifText() {
        return gifText;
    }
}
