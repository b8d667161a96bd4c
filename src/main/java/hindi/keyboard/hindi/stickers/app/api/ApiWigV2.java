/*
 * Holds one wig record as mutable fields with getters and setters and no logic. The id defaults to
 * 0, and the string fields stay null until set.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiWigV2 {
    private long wigId;

    //name of wig - use this name for wig
    private String wigName;

    //gender of wig
    private String wigGender;

    private String wigInfo;

    /**
     * Type and subtype are independent strings. Setting one does not check or change the other.
     */
    private String wigType;

    private String wigSubType;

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

    public String getWigInfo() {
        return wigInfo;
    }

    public void setWigInfo(String wigInfo) {
        this.wigInfo = wigInfo;
    }

    public String getWigType() {
        return wigType;
    }

    public void setWigType(String wigType) {
        this.wigType = wigType;
    }

    public String getWigSubType() {
        return wigSubType;
    }

    public void setWigSubType(String wigSubType) {
        this.wigSubType = wigSubType;
    }
}
