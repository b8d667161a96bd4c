/*
 * Static front for two singletons, EmojiByFrequencyLoader and WordEmojiSuggestionsLoader: each
 * getter forwards to one of them, and isRecentEmoji tests membership in the set that getEmojis
 * returns. extractEmojisFromText stands apart and only asks EmojiUnicodeMapper whether a substring
 * is a known emoji.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The user's emojis as the emoji panel and the emoji row show them: the most used ones (with where
 * each came from) from EmojiByFrequencyLoader, and the ones suggested for typed words from
 * WordEmojiSuggestionsLoader.
 */
public final class EmojiPersonalizationUtils {
    /** The longest emoji sequence, in chars, that extractEmojisFromText looks for. */
    private static final int MAX_EMOJI_LENGTH = 16;

    private EmojiPersonalizationUtils() {
    }

    /** Every emoji used, most used first, in the given emoji type. */
    public static HashMap<Emoji, EmojiInfo> getAllEmojiMap(final int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getAllEmojiMap(emojiType);
    }

    /** The emojis the row shows: the most used ones, filled up with the defaults. */
    public static LinkedHashSet<String> getEmojis(final int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getUsedEmojisString(emojiType);
    }

    public static boolean isRecentEmoji(final String emoji, final int emojiType) {
        // Fetches the whole set again on each call.
        return getEmojis(emojiType).contains(emoji);
    }

    /** Where each emoji of the row came from ("frequently_used", "global"). */
    public static ArrayList<String> getEmojiListEventType() {
        return EmojiByFrequencyLoader.getInstance().getEmojiListEventType();
    }

    /** Where each word-suggested emoji of the row came from. */
    public static ArrayList<String> getEmojiWordListEvent() {
        return WordEmojiSuggestionsLoader.getInstance().getEmojiWordListEvent();
    }

    /** The emojis in text, in order; at each place the longest known emoji sequence is taken. */
    public static List<String> extractEmojisFromText(final String text) {
        final List<String> emojis = new ArrayList<>();
        if (null == text) return emojis;
        final EmojiUnicodeMapper mapper = EmojiUnicodeMapper.getInstance();
        int index = 0;
        while (index < text.length()) {
            int matchEnd = -1;
            // Tries the longest candidate first, from index+16 (or the end of text) down to one
            // char, so the first hit is the longest known sequence starting here; that is up to 16
            // lookups per position.
            for (int end = Math.min(text.length(), index + MAX_EMOJI_LENGTH); end > index; end--) {
                if (null != mapper.get(text.substring(index, end))) {
                    matchEnd = end;
                    break;
                }
            }
            // When set, matchEnd is always past index and so positive; -1 means no emoji starts
            // here.
            if (matchEnd > 0) {
                emojis.add(text.substring(index, matchEnd));
                index = matchEnd;
            } else {
                // Skips one code point, not one char, so a surrogate pair is never split when
                // moving on.
                index = text.offsetByCodePoints(index, 1);
            }
        }
        return emojis;
    }
}
