/* Stand-in for androidx.emoji (no version is served here). The platform's own fonts draw the
 * emoji, so process() hands the text on unchanged and hasEmojiGlyph asks the platform font. */
package androidx.emoji.text;

import android.graphics.Paint;

public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    private final Paint paint = new Paint();

    /**
     * Returns at once here, while the library's get() throws until EmojiCompat.init has run.
     */
    public static EmojiCompat get() {
        return INSTANCE;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public boolean hasEmojiGlyph(CharSequence sequence) {
        if (sequence == null || sequence.length() == 0) {
            return false;
        }
        synchronized (paint) {
            return paint.hasGlyph(sequence.toString());
        }
    }
}
