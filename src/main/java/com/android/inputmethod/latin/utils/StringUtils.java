/*
 * Treats text as Unicode code points, so a surrogate pair counts as one: counting trailing quotes,
 * copying code points into int arrays and cutting strings.
 */
package com.android.inputmethod.latin.utils;

/**
 * Code-point helpers for the word being composed.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static int getTrailingSingleQuotesCount(final CharSequence word) {
        int count = 0;
        // Counts only the unbroken run at the end: "it''" gives 2, "'a" gives 0.
        for (int i = word.length() - 1; i >= 0 && word.charAt(i) == '\''; --i) {
            ++count;
        }
        return count;
    }

    /**
     * Copies the code points of text[start, end) into dest and returns how many were copied.
     * With downCase they are lower-cased.
     */
    public static int copyCodePointsAndReturnCodePointCount(final int[] dest, final CharSequence text,
                                                            final int start, final int end, final boolean downCase) {
        int destIndex = 0;
        // dest must have room for every code point in the range; a surrogate pair fills one slot.
        for (int index = start; index < end; index = Character.offsetByCodePoints(text, index, 1)) {
            final int codePoint = Character.codePointAt(text, index);
            dest[destIndex++] = downCase ? Character.toLowerCase(codePoint) : codePoint;
        }
        return destIndex;
    }

    public static int[] toCodePointArray(final CharSequence text) {
        final int length = text.length();
        // Sized by code points, not chars, so the copy fills it exactly.
        final int[] codePoints = new int[Character.codePointCount(text, 0, length)];
        copyCodePointsAndReturnCodePointCount(codePoints, text, 0, length, false);
        return codePoints;
    }

    /** Cuts text to maxLength characters, ending it with suffix when it was cut. */
    public static String truncate(final String text, final int maxLength, final String suffix) {
        // The result may be longer than maxLength by the suffix: ("keyboard", 3, "...") gives
        // "key..."; null comes back as null.
        if (null == text || text.length() <= maxLength) return text;
        return text.substring(0, maxLength) + suffix;
    }
}
