/*
 * An immutable carrier of a head share's id and key, both fixed at construction and read through
 * getters. Neither value is checked for null.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * Posted when the app was opened from a link sharing a head: the share's id and key.
 */
public class CharacterShareEvent {

    private final String shareId;
    private final String shareKey;

    public CharacterShareEvent(String shareId, String shareKey) {
        this.shareId = shareId;
        this.shareKey = shareKey;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareKey() {
        return shareKey;
    }
}
