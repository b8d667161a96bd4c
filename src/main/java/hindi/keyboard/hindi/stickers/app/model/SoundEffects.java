/*
 * Holds one key-press sound entry; only the saved path can be set here.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * A sound a theme plays on key presses: the file's URL, where it was saved, and the keys it goes with.
 */
public class SoundEffects {

    private String url;
    private String localPath;
    private String[] keys;

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Keys have no setter, and this returns the same array the object holds, so a caller's changes
     * to it show here.
     */
    public String[] getKeys() {
        return keys;
    }
}
