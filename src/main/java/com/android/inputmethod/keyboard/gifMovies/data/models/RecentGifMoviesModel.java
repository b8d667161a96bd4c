/*
 * Describes one shared movie GIF by its id, URL, pack id and size, stamped with its creation time.
 */
package com.android.inputmethod.keyboard.gifMovies.data.models;

/**
 * A movie GIF the user shared, kept in the RecentGifMoviesModel table; the newest timestamp comes
 * first in the recents page.
 */
public class RecentGifMoviesModel {
    public String id;
    private String gifUrl;
    private Integer gifPackId;
    private Integer height;
    private Integer width;
    public long timestamp;

    public RecentGifMoviesModel(String id, String gifUrl, Integer height, Integer width) {
        this.id = id;
        this.gifUrl = gifUrl;
        this.height = height;
        this.width = width;
        // The pack id starts at 0 and changes only through setGifPackId.
        this.gifPackId = 0;
        // Set in milliseconds when the object is built, so the most recently created entry has the
        // largest value.
        this.timestamp = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public Integer getGifPackId() {
        return gifPackId;
    }

    public void setGifPackId(Integer gifPackId) {
        this.gifPackId = gifPackId;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }
}
