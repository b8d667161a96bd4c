/*
 * Loads up to two tab-separated word maps into one HashMap keyed by lowercase word, and picks a
 * script transliterator for the language. Lookups try the map first and fall back to the script
 * conversion. init must run before any lookup: until then the map is empty and
 * scriptTransliterator is null. Each init clears the map, so its result depends only on the files
 * and language given to that call. getTransliterationNN trims getTransliteration's comma list to
 * its first entry.
 */
package com.quadarix.bobbleapp.nativeapi.keyboard;

import android.icu.text.Transliterator;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Word-map transliteration: a typed Roman word is looked up in the word maps that init loads,
 * and a word that is not there is written in the script of the chosen language.
 *
 * A word map is a UTF-8 text file, one word a line: the typed word, a tab, then its
 * transliterations (or, for a category map, its categories) separated by commas. Blank lines and
 * lines starting with # are skipped.
 */
public class BobbleTransliterator {

    /**
     * Maps the typed word, trimmed and lowercased with Locale.ROOT, to the trimmed rest of its
     * line. There is one entry per word, so a later line for the same word replaces an earlier
     * one.
     */
    private final Map<String, String> wordMap = new HashMap<>();
    private Transliterator scriptTransliterator;

    /**
     * @param wordMapPath       the word map (a file path or file:// URI); empty for none
     * @param languageCode      the language whose script unmapped words are written in; empty for
     *                          a map-only transliterator
     * @param secondWordMapPath a second word map, read after the first; empty for none
     * @param icuId             a platform transliterator id to use instead of the language's
     *                          script; empty for the language's
     */
    public void init(String wordMapPath, String languageCode, String secondWordMapPath, String icuId) {
        // The second map is read after the first, so its entries win for words that both maps
        // hold.
        wordMap.clear();
        loadWordMap(wordMapPath);
        loadWordMap(secondWordMapPath);
        scriptTransliterator = BobbleScripts.forLanguage(languageCode, icuId);
    }

    private void loadWordMap(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        // A file: URI is turned into its path here, because FileInputStream accepts only a path.
        if (path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only a # in the first column marks a comment; a line that starts with spaces and
                // then # is read as an entry.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int tab = line.indexOf('\t');
                // A line with no tab (-1) or with a tab in the first column (0, an empty word) is
                // skipped.
                if (tab <= 0) {
                    continue;
                }
                wordMap.put(line.substring(0, tab).trim().toLowerCase(Locale.ROOT), line.substring(tab + 1).trim());
            }
        } catch (IOException e) {
            // A read failure is printed, and the entries read before it stay in the map.
            e.printStackTrace();
        }
    }

    /**
     * All transliterations of the word, comma separated: the word map's, else the script
     * conversion; "" when there is neither.
     */
    public String getTransliteration(String word) {
        if (word == null) {
            return "";
        }
        // A mapped value is returned even when it is empty: the line "ghar<tab>" maps "Ghar " to
        // "", and the script conversion is not tried.
        String mapped = wordMap.get(word.trim().toLowerCase(Locale.ROOT));
        if (mapped != null) {
            return mapped;
        }
        return BobbleScripts.convert(scriptTransliterator, word.trim());
    }

    /**
     * The one best transliteration of the word: the first of getTransliteration's.
     */
    public String getTransliterationNN(String word) {
        String all = getTransliteration(word);
        int comma = all.indexOf(',');
        return comma < 0 ? all : all.substring(0, comma);
    }
}
