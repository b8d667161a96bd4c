/*
 * Holds one wig's id, name, gender, category, info text and two timestamps, and is the entity that
 * WigDao reads and writes. It can be built from stored column values or from an ApiWig server
 * object. When built from an ApiWig, the two date strings are parsed with the shared
 * BobbleApp.dateFormat.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import java.text.ParseException;

/**
 * A sticker wig, as the server sends it in "stickerWigs".
 */
public class WigEntity {

    /**
     * A primitive, so a wig built with the no-argument constructor has id 0 until it is set.
     */
    private long id;
    private String name;
    private String gender;
    private String category;
    private String info;
    /**
     * Null when unknown or unparsable; WigDao then stores NULL in its column.
     */
    private java.util.Date updatedAt;
    private java.util.Date createdAt;

    public WigEntity() {
    }

    public WigEntity(long id, String name, String gender, String category, String info, java.util.Date updatedAt, java.util.Date createdAt) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.category = category;
        this.info = info;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public WigEntity(ApiWig apiWig) {
        this.id = apiWig.getWigId();
        this.name = apiWig.getWigName();
        this.gender = apiWig.getWigGender();
        this.category = apiWig.getWigCategory();
        this.info = apiWig.getWigInfo();
        // Both dates share one try. If parsing updatedAt throws, createdAt is never tried and both
        // stay null; if only createdAt fails, updatedAt keeps its parsed value. Either way the
        // object is still built, with the other fields already copied.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiWig.getUpdatedAt());
            this.createdAt = BobbleApp.dateFormat.parse(apiWig.getCreatedAt());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

}
