/*
 * Groups a database Character and Face with a long share target id and a connection name, behind
 * plain getters and setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;

public class SyncCharacterResponse {

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly and bypass the setters.
     */
    Character character;
    Face face;
    long shareToID;
    String connectionName;

    public Character getCharacter() {
        return character;
    }

    public void setCharacter(Character character) {
        this.character = character;
    }

    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public long getShareToID() {
        return shareToID;
    }

    public void setShareToID(long shareToID) {
        this.shareToID = shareToID;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }
}
