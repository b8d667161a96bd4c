/*
 * Stat subtype that adds a list of emoji entries, each pairing an emoji string with an int share
 * count; the list and counts are stored as given, with no ordering or validation.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import java.util.List;

public class EmojiUsage extends Stat {
    private List<Emojis> emojis;

    public List<Emojis> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<Emojis> emojis) {
        this.emojis = emojis;
    }

    public static class Emojis {
        private String emoji;
        int numShares;

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public int getNumShares() {
            return numShares;
        }

        public void setNumShares(int numShares) {
            this.numShares = numShares;
        }
    }
}
