/*
 * Carries data for sharing a character with a connection: the connection's name and phone, the
 * shared character's name, preview and original image URLs, the character id and a retry limit.
 * Fields are read and written only through getters and setters that store values unchanged, with
 * strings null and numbers zero until set.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class BobbleHeadSharingPayload {

    private String connectionName;
    private String sharedCharacterName;
    private String connectionPhoneNumber;
    /**
     * There are two preview URLs, one for the shared character and one for the connection; fill
     * each through its own setter.
     */
    private String sharedCharacterPreviewImageURL;
    private String connectionPreviewImageURL;
    private String sharedCharacterOriginalImageURL;
    /**
     * Primitive long, so a missing id reads as 0 and cannot be told apart from a real id of 0.
     */
    private long characterId;
    /**
     * Only stored; no method here counts retries or compares them against this limit.
     */
    private int maxCharacterAPIRetryCount;

    public String getConnectionPhoneNumber() {
        return connectionPhoneNumber;
    }

    public void setConnectionPhoneNumber(String connectionPhoneNumber) {
        this.connectionPhoneNumber = connectionPhoneNumber;
    }

    public String getSharedCharacterName() {
        return sharedCharacterName;
    }

    public void setSharedCharacterName(String sharedCharacterName) {
        this.sharedCharacterName = sharedCharacterName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getSharedCharacterPreviewImageURL() {
        return sharedCharacterPreviewImageURL;
    }

    public void setSharedCharacterPreviewImageURL(String sharedCharacterPreviewImageURL) {
        this.sharedCharacterPreviewImageURL = sharedCharacterPreviewImageURL;
    }

    public String getConnectionPreviewImageURL() {
        return connectionPreviewImageURL;
    }

    public void setConnectionPreviewImageURL(String connectionPreviewImageURL) {
        this.connectionPreviewImageURL = connectionPreviewImageURL;
    }

    public long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(long characterId) {
        this.characterId = characterId;
    }

    public int getMaxCharacterAPIRetryCount() {
        return maxCharacterAPIRetryCount;
    }

    public void setMaxCharacterAPIRetryCount(int maxCharacterAPIRetryCount) {
        this.maxCharacterAPIRetryCount = maxCharacterAPIRetryCount;
    }

    public String getSharedCharacterOriginalImageURL() {
        return sharedCharacterOriginalImageURL;
    }

    public void setSharedCharacterOriginalImageURL(String sharedCharacterOriginalImageURL) {
        this.sharedCharacterOriginalImageURL = sharedCharacterOriginalImageURL;
    }

}
