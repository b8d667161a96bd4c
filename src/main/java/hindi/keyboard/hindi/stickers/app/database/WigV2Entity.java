/*
 * Holds one second-format wig, stored by WigV2Dao, and can be built from an ApiWigV2 by copying
 * its fields one for one. The info field holds the text of a JSON object. getImages pulls the
 * images array out of it on each call, and getWigImageJson and getImageUrlsJson return the same
 * result.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A wig of the second format, as the server sends it in "wigsV2".
 */
public class WigV2Entity {

    private long id;
    private String name;
    private String gender;
    private String info;
    private String type;
    private String subType;

    public WigV2Entity() {
    }

    public WigV2Entity(long id, String name, String gender, String info, String type, String subType) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.info = info;
        this.type = type;
        this.subType = subType;
    }

    public WigV2Entity(ApiWigV2 apiWigV2) {
        this.id = apiWigV2.getWigId();
        this.name = apiWigV2.getWigName();
        this.gender = apiWigV2.getWigGender();
        this.info = apiWigV2.getWigInfo();
        this.type = apiWigV2.getWigType();
        this.subType = apiWigV2.getWigSubType();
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * getWigId and getWigInfo return the same values as getId and getInfo, under the names
     * ApiWigV2 uses.
     */
    public long getWigId() {
        return id;
    }

    public String getWigInfo() {
        return info;
    }

    /** The JSON array of the wig's images, carried in its info object; null when it has none. */
    public String getImages() {
        // Parses info afresh on every call. With info {"images":["a","b"]} it returns ["a","b"].
        // With no images key, or one holding something other than an array, optJSONArray gives
        // null, and so does this method.
        try {
            JSONArray images = new JSONObject(info).optJSONArray("images");
            return images == null ? null : images.toString();
        } catch (Exception e) {
            // Any failure, such as info that is not a JSON object, also gives null rather than an
            // exception.
            return null;
        }
    }

    /** The stat views' names of getImages(). */
    public String getWigImageJson() {
        return getImages();
    }

    public String getImageUrlsJson() {
        return getImages();
    }
}
