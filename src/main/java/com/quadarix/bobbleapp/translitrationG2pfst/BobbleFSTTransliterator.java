/*
 * Writes a Roman word in the language's script and adds a second reading with a lengthened final
 * vowel. The language's script transliterator is chosen once in the constructor and reused by
 * every call.
 */
package com.quadarix.bobbleapp.translitrationG2pfst;

import android.icu.text.Transliterator;

import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleScripts;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Grapheme-to-phoneme transliteration: the typed Roman word is written in the script of the
 * language, with the variation that reads the word's final letter as a long vowel (typed "a", "i",
 * "u" at the end often stand for "aa", "ee", "oo").
 */
public class BobbleFSTTransliterator {

    private final Transliterator scriptTransliterator;

    public BobbleFSTTransliterator(String languageCode) {
        scriptTransliterator = BobbleScripts.forLanguage(languageCode, null);
    }

    /**
     * The variations of the word in the language's script, comma separated; "" when the language
     * has no script of its own.
     */
    public String transliterate(String word) {
        if (scriptTransliterator == null || word == null || word.isEmpty()) {
            return "";
        }
        String lower = word.toLowerCase(Locale.ROOT);
        Set<String> variations = new LinkedHashSet<>();
        // The plain conversion goes in first, so it stays first in the joined list. The
        // LinkedHashSet drops the lengthened reading when it converts to the same text.
        variations.add(BobbleScripts.convert(scriptTransliterator, lower));
        char last = lower.charAt(lower.length() - 1);
        // Single letters get no variation. Example: "Mera" becomes "mera" and gives the
        // conversions of "mera" and "meraa"; "ghar" ends in r and gives only one.
        if (lower.length() > 1 && (last == 'a' || last == 'i' || last == 'u')) {
            String longVowel = last == 'a' ? "aa" : last == 'i' ? "ee" : "oo";
            variations.add(BobbleScripts.convert(scriptTransliterator, lower.substring(0, lower.length() - 1) + longVowel));
        }
        return String.join(",", variations);
    }
}
