/*
 * Plain holder for one accessory row, filled through the full constructor, the setters or an
 * ApiAccessory. All three id getters read the same field, so setId changes the value every one of
 * them returns.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;

/**
 * Entity of table "ACCESSORY", stored through AccessoryDao.
 */
public class AccessoryEntity {

    private long id;
    private String gender;
    private String images;
    private String info;
    private String type;

    /**
     * Leaves id at 0 and the strings null until they are set.
     */
    public AccessoryEntity() {
    }

    public AccessoryEntity(long id, String gender, String images, String info, String type) {
        this.id = id;
        this.gender = gender;
        this.images = images;
        this.info = info;
        this.type = type;
    }

    /**
     * Copies the five ApiAccessory values one to one; the accessory id becomes this entity's id.
     */
    public AccessoryEntity(ApiAccessory apiAccessory) {
        this.id = apiAccessory.getAccessoryId();
        this.gender = apiAccessory.getAccessoryGender();
        this.images = apiAccessory.getAccessoryImages();
        this.info = apiAccessory.getAccessoryInfo();
        this.type = apiAccessory.getAccessoryType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The accessory's server id, which is also its key here. */
    public long getAccessoryId() {
        return id;
    }

    /**
     * Returns the same value as getId and getAccessoryId.
     */
    public long getLocalId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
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
}
