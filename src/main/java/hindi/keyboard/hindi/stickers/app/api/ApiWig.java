/*
 * Holds one wig record as mutable fields with getter and setter pairs and no logic. The id
 * defaults to 0, and every other field is a string that stays null until set.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiWig {
    private long wigId;
    private String wigName;
    /**
     * Gender, category and info are free strings. No set of allowed values is checked here, so any
     * text, or null, is stored as given.
     */
    private String wigGender;
    private String wigCategory;
    private String wigInfo;
    private String updatedAt;
    private String createdAt;

    public long getWigId() {
        return wigId;
    }

    public void setWigId(long wigId) {
        this.wigId = wigId;
    }

    public String getWigName() {
        return wigName;
    }

    public void setWigName(String wigName) {
        this.wigName = wigName;
    }

    public String getWigGender() {
        return wigGender;
    }

    public void setWigGender(String wigGender) {
        this.wigGender = wigGender;
    }

    public String getWigCategory() {
        return wigCategory;
    }

    public void setWigCategory(String wigCategory) {
        this.wigCategory = wigCategory;
    }

    public String getWigInfo() {
        return wigInfo;
    }

    public void setWigInfo(String wigInfo) {
        this.wigInfo = wigInfo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
