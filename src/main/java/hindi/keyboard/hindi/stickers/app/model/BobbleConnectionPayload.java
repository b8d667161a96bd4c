/*
 * Carries connection data: character and template ids, a notification identifier, the required
 * connection type, the connection's name, phone, gender and two image URLs, two retry limits and a
 * shown counter. All access goes through plain getters and setters with no checks, so null strings
 * and negative counts are stored as given. Ids and counts start at zero and strings at null.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class BobbleConnectionPayload {

    /**
     * Primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long characterId;
    private long templateId;
    private String notificationIdentifier;
    /**
     * Free-form string; this class enforces no set of allowed values.
     */
    private String requiredConnectionType;
    private String connectionName;
    private String connectionPhoneNumber;
    private String connectionGender;
    private String connectionOriginalImageURL;
    private String connectionFaceImageURL;
    /**
     * Stored as given; nothing here counts attempts or compares them against these limits.
     */
    private int maxCharacterAPIRetryCount;
    private int maxTemplateAPIRetryCount;
    /**
     * Plain int with no increment method, so a caller updates it by reading it and writing the new
     * value back.
     */
    private int numberOfTimesShownInKB;

    public long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(long characterId) {
        this.characterId = characterId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getConnectionPhoneNumber() {
        return connectionPhoneNumber;
    }

    public void setConnectionPhoneNumber(String connectionPhoneNumber) {
        this.connectionPhoneNumber = connectionPhoneNumber;
    }

    public String getRequiredConnectionType() {
        return requiredConnectionType;
    }

    public void setRequiredConnectionType(String requiredConnectionType) {
        this.requiredConnectionType = requiredConnectionType;
    }

    public String getConnectionOriginalImageURL() {
        return connectionOriginalImageURL;
    }

    public void setConnectionOriginalImageURL(String connectionOriginalImageURL) {
        this.connectionOriginalImageURL = connectionOriginalImageURL;
    }

    public String getConnectionFaceImageURL() {
        return connectionFaceImageURL;
    }

    public void setConnectionFaceImageURL(String connectionFaceImageURL) {
        this.connectionFaceImageURL = connectionFaceImageURL;
    }

    public String getConnectionGender() {
        return connectionGender;
    }

    public void setConnectionGender(String connectionGender) {
        this.connectionGender = connectionGender;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getNotificationIdentifier() {
        return notificationIdentifier;
    }

    public void setNotificationIdentifier(String notificationIdentifier) {
        this.notificationIdentifier = notificationIdentifier;
    }

    public int getMaxCharacterAPIRetryCount() {
        return maxCharacterAPIRetryCount;
    }

    public void setMaxCharacterAPIRetryCount(int maxCharacterAPIRetryCount) {
        this.maxCharacterAPIRetryCount = maxCharacterAPIRetryCount;
    }

    public int getMaxTemplateAPIRetryCount() {
        return maxTemplateAPIRetryCount;
    }

    public void setMaxTemplateAPIRetryCount(int maxTemplateAPIRetryCount) {
        this.maxTemplateAPIRetryCount = maxTemplateAPIRetryCount;
    }

    public int getNumberOfTimesShownInKB() {
        return numberOfTimesShownInKB;}

    public void setNumberOfTimesShownInKB(int numberOfTimesShownInKB) {
        this.numberOfTimesShownInKB = numberOfTimesShownInKB;
    }

}
