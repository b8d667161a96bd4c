/*
 * Holds one pack id, set only by a constructor and never changed afterwards.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * Posted with the id of a GIF pack the user opened.
 */
public class TimeStamp {

    private long packId;

    /**
     * Leaves packId at 0, the default value for a long field.
     */
    public TimeStamp() {
    }

    public TimeStamp(long packId) {
        this.packId = packId;
    }

    public long getPackId() {
        return packId;
    }
}
