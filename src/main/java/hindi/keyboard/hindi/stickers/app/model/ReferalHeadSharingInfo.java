/*
 * A plain holder for a character id, a connection name and a preview image URL, with getters and
 * setters only. The id starts at 0 and both strings start as null until they are set.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class ReferalHeadSharingInfo {

    private long characterId;
    private String connectionName;
    private String connectionPreviewImageURL;

    public long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(long characterId) {
        this.characterId = characterId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getConnectionPreviewImageURL() {
        return connectionPreviewImageURL;
    }

    public void setConnectionPreviewImageURL(String connectionPreviewImageURL) {
        this.connectionPreviewImageURL = connectionPreviewImageURL;
    }

}
