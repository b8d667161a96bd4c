/*
 * An immutable holder of four growth settings, fixed by the constructor and only read through
 * getters. The values are kept exactly as passed.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * How an emoji grows into a sticker: the number of phases, the time of a phase and the emoji's
 * largest and smallest width.
 */
public class StickerEmojiPrefUpdater {

    private final int phaseCount;
    private final int timeFactor;
    private final int maxWidth;
    private final int minWidth;

    public StickerEmojiPrefUpdater(int phaseCount, int timeFactor, int maxWidth, int minWidth) {
        this.phaseCount = phaseCount;
        this.timeFactor = timeFactor;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    public int getPhaseCount() {
        return phaseCount;
    }

    public int getTimeFactor() {
        return timeFactor;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }
}
