/*
 * Stores a type string, a numeric id and a timestamp behind plain getters and setters. Subclasses
 * such as HeadCreationContent inherit them, and unset values stay null or 0.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * Base Class for all types of contents
 **/
public class Content {

    String mType;
    long mID;
    long mTimestamp;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public long getID() {
        return mID;
    }

    public void setID(long ID) {
        mID = ID;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
