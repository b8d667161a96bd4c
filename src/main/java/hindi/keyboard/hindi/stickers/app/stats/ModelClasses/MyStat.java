/*
 * Groups one instance of each stat kind in public fields, with overall typed as the base Stat.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

public class MyStat {
    public Introduction introduction;
    public HeadUsage headUsage;
    public Stat overall;
    public MoodIndex moodIndex;
    public TypingSummary typingSummary;
    public EmojiUsage emojiUsage;
    public StickerUsage stickerUsage;
}
