package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Emoji text from Unicode code points.
 */
public final class EmojiProvider {

    private static final EmojiProvider INSTANCE = new EmojiProvider();

    private EmojiProvider() {
    }

    public static EmojiProvider getInstance() {
        return INSTANCE;
    }

    public String getEmojiByUnicode(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
