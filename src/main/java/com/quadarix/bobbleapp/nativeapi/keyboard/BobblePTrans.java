/*
 * Turns a typed Roman word into the language's script through BobbleScripts, and returns it as one
 * comma-led candidate after the given prefix.
 */
package com.quadarix.bobbleapp.nativeapi.keyboard;

import android.icu.text.Transliterator;

/**
 * Character-map transliteration: the typed Roman word is written letter by letter in the script
 * of the language.
 */
public class BobblePTrans {

    private final Transliterator scriptTransliterator;

    public BobblePTrans(String languageCode) {
        // Null for languages without a script entry, and convert then gives "" for every word.
        scriptTransliterator = BobbleScripts.forLanguage(languageCode, null);
    }

    /**
     * The transliteration of the word, after the already transliterated prefix. The result starts
     * with a separator (","), as a list of candidates; "" when the word gives nothing.
     */
    public String getTransliteration(String word, String prefix) {
        String converted = BobbleScripts.convert(scriptTransliterator, word);
        if (converted.isEmpty()) {
            return "";
        }
        // A null prefix counts as empty: for a word giving "X" and prefix "p" the result is ",pX".
        return "," + (prefix == null ? "" : prefix) + converted;
    }
}
