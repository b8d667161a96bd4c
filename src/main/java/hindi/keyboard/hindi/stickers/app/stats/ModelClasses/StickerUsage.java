/*
 * Holds the list of shared stickers; each entry keeps only its integer id, which is all a caller
 * can read back.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.List;

/**
 * Stat card for sticker usage, one entry per sticker the user shared.
 */
public class StickerUsage extends Stat {
    private List<Sticker> stickers;

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * One shared sticker.
     */
    public static class Sticker {
        private int id;

        public int getId() {
            return id;
        }
    }
}
