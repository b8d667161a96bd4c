/*
 * Keeps the whole word list in memory as an insertion-ordered map from word to frequency, filled
 * once by load from the constructor. getSuggestions runs a linear, case-insensitive prefix scan of
 * that map, isInDictionary an exact lookup, and close empties it so later calls find nothing.
 */
package com.android.inputmethod.latin;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A word list read from a dictionary file: one entry a line, "word" or "word,frequency".
 * The lines [offset, offset+length) of the file's bytes are read; a missing file gives an
 * empty dictionary.
 */
public final class ReadOnlyBinaryDictionary extends Dictionary {
    /**
     * Cap on how many completions getSuggestions returns after sorting.
     */
    private static final int MAX_SUGGESTIONS = 18;
    private final LinkedHashMap<String, Integer> mWords = new LinkedHashMap<>();
    private final Locale mLocale;

    public ReadOnlyBinaryDictionary(final String filename, final long offset, final long length,
                                    final boolean useFullEditDistance, final Locale locale,
                                    final String dictType) {
        super(dictType);
        mLocale = locale;
        load(filename, offset, length);
    }

    private void load(final String filename, final long offset, final long length) {
        try (FileInputStream in = new FileInputStream(filename)) {
            if (offset > 0) in.skip(offset);
            // A negative length reads nothing; if the file ends early, only the bytes actually
            // read are parsed.
            final byte[] bytes = new byte[(int) Math.max(0, length)];
            int read = 0;
            while (read < bytes.length) {
                final int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new java.io.ByteArrayInputStream(bytes, 0, read), StandardCharsets.UTF_8));
            String line;
            while (null != (line = reader.readLine())) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // The last comma splits word from frequency, so a word containing commas keeps
                // everything before the last one; a comma at index 0 does not count and the whole
                // line is the word. Example: "a,b,7" gives "a,b" with 7, and "fine" gives "fine"
                // with 1.
                final int comma = line.lastIndexOf(',');
                int frequency = 1;
                String word = line;
                if (comma > 0) {
                    try {
                        frequency = Integer.parseInt(line.substring(comma + 1).trim());
                        word = line.substring(0, comma);
                    } catch (NumberFormatException e) {
                        // A non-number after the comma makes the whole line, comma included, the
                        // word, with frequency 1.
                        word = line;
                    }
                }
                // A repeated word takes the later frequency but keeps its first position, as
                // LinkedHashMap does on put.
                mWords.put(word, frequency);
            }
        } catch (Exception e) {
            // Any failure, a missing file included, discards what was read so far and leaves the
            // dictionary empty.
            mWords.clear();
        }
    }

    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final WordComposer composer,
            final PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float[] inOutLargestOutputScore) {
        String typed = composer.getTypedWord();
        // With nothing typed, the previous word is used as the prefix instead.
        if ((null == typed || typed.isEmpty()) && null != prevWordsInfo && null != prevWordsInfo.getPrevWord()) {
            typed = prevWordsInfo.getPrevWord().toString();
        }
        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        if (null == typed || typed.isEmpty()) return suggestions;
        // Both sides are lower-cased with the same locale, so "Ca" matches "cat" and "CAR".
        final String prefix = typed.toLowerCase(null == mLocale ? Locale.ROOT : mLocale);
        for (final Map.Entry<String, Integer> entry : mWords.entrySet()) {
            if (entry.getKey().toLowerCase(null == mLocale ? Locale.ROOT : mLocale).startsWith(prefix)) {
                suggestions.add(new SuggestedWords.SuggestedWordInfo(entry.getKey(), entry.getValue(),
                        SuggestedWords.SuggestedWordInfo.KIND_COMPLETION, this, 0, 0));
            }
        }
        // Highest mScore first; the sort is stable, so equal scores keep file order before the
        // list is cut to MAX_SUGGESTIONS.
        Collections.sort(suggestions, (a, b) -> Integer.compare(b.mScore, a.mScore));
        while (suggestions.size() > MAX_SUGGESTIONS) suggestions.remove(suggestions.size() - 1);
        return suggestions;
    }

    /** The words with their frequencies (a word index list: their indices), in the file's order. */
    public LinkedHashMap<String, Integer> getWords() {
        // A copy, so changes made by callers never reach the dictionary.
        return new LinkedHashMap<>(mWords);
    }

    @Override
    public boolean isInDictionary(final String word) {
        // Case-sensitive, unlike the prefix match in getSuggestions.
        return null != word && mWords.containsKey(word);
    }

    @Override
    public void close() {
        mWords.clear();
    }
}
