/*
 * Keeps the keyboard's language and typed text in one eagerly created instance. The setters
 * replace the values and the getters return them as they are, with no locking.
 */
package hindi.keyboard.hindi.stickers.app.acid;

/**
 * The keyboard's typing state as the keyboard-side features read it: the language the keyboard
 * types in and the text typed in the field so far. The keyboard service keeps it current.
 */
public final class AnalyticsLogger {
    /**
     * The instance is created with the class, so getInstance never returns null.
     */
    private static final AnalyticsLogger sInstance = new AnalyticsLogger();

    private String mLanguage;
    private String mTypedText = "";

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        return sInstance;
    }

    /** The code of the keyboard's language, or null before the keyboard first started. */
    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(final String language) {
        mLanguage = language;
    }

    /** The text before the cursor in the field being typed into. */
    public String getTypedText() {
        return mTypedText;
    }

    public void setTypedText(final String typedText) {
        // Null is stored as "", so getTypedText and getEmojiList never return null.
        mTypedText = null == typedText ? "" : typedText;
    }

    /** The typed text, which holds the emojis typed (the emoji suggestions pick them out of it). */
    public String getEmojiList() {
        // Returns the same string as getTypedText, with nothing removed.
        return mTypedText;
    }
}
