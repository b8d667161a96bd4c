/*
 * Records a face id, which is 0 until set, and a head type string; both can be changed through
 * plain setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class HeadChangedInfo {
    private long faceId;
    private String headType;

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

}
