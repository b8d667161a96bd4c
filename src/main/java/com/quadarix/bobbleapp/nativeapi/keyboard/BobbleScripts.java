/*
 * Picks a platform ICU transliterator from a language code and converts typed ASCII words with it.
 * A word is lower-cased and first rewritten from common typed spellings into the ISO 15919 letters
 * the transliterator reads. It is then transliterated while holding the transliterator's lock, so
 * one shared instance serves one thread at a time. A single trailing virama is removed.
 */
package com.quadarix.bobbleapp.nativeapi.keyboard;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a language code to the platform transliterator that writes Roman text in that language's
 * script, e.g. "hi" to Latin-Devanagari. Languages written in Latin script have none.
 */
public final class BobbleScripts {

    private static final Map<String, String> SCRIPTS = new HashMap<>();

    /** The viramas of Devanagari, Bengali, Gurmukhi, Gujarati and Oriya. */
    private static final String FINAL_VIRAMA_DROPPED = "\u094D\u09CD\u0A4D\u0ACD\u0B4D";

    static {
        // Each code maps to a script name, which forLanguage joins to "Latin-" to form the
        // transliterator id.
        for (String code : new String[]{"hi", "mr", "ne", "sa", "kok", "mai", "doi", "bho", "raj", "bodo", "brx"}) {
            SCRIPTS.put(code, "Devanagari");
        }
        SCRIPTS.put("bn", "Bengali");
        SCRIPTS.put("as", "Bengali");
        SCRIPTS.put("gu", "Gujarati");
        SCRIPTS.put("pa", "Gurmukhi");
        SCRIPTS.put("ta", "Tamil");
        SCRIPTS.put("te", "Telugu");
        SCRIPTS.put("kn", "Kannada");
        SCRIPTS.put("ml", "Malayalam");
        SCRIPTS.put("or", "Oriya");
        SCRIPTS.put("ur", "Arabic");
    }

    /**
     * Typed (ASCII) spellings and the ISO 15919 letters the platform transliterator reads them as:
     * doubled vowels are long, "sh" is श, "ch" is च and "chh" छ.
     */
    private static final String[][] TYPED_TO_ISO = {
            {"chh", "ch"}, {"ch", "c"}, {"sh", "\u015B"},
            {"aa", "\u0101"}, {"ee", "\u012B"}, {"ii", "\u012B"}, {"oo", "\u016B"}, {"uu", "\u016B"}};

    private BobbleScripts() {
    }

    /**
     * Scans left to right and at each position takes the first table entry that matches. "chh"
     * therefore wins over "ch". Replacements go straight to the output and are never scanned
     * again, so "chh" gives "ch" and does not turn further into "c" plus "h". Characters no entry
     * matches are copied unchanged.
     */
    private static String toIso(String typed) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        next:
        while (i < typed.length()) {
            for (String[] pair : TYPED_TO_ISO) {
                if (typed.startsWith(pair[0], i)) {
                    out.append(pair[1]);
                    i += pair[0].length();
                    continue next;
                }
            }
            out.append(typed.charAt(i++));
        }
        return out.toString();
    }

    /**
     * The transliterator for the language (or for the given ICU id when one is given), or null.
     */
    public static Transliterator forLanguage(String languageCode, String icuId) {
        // An explicit ICU id takes precedence over the language code.
        String id = icuId;
        if (id == null || id.isEmpty()) {
            String script = languageCode == null ? null
                    : SCRIPTS.get(languageCode.toLowerCase(Locale.ROOT).split("[_-]")[0]);
            if (script == null) {
                return null;
            }
            id = "Latin-" + script;
        }
        return Transliterator.getInstance(id);
    }

    /**
     * The Roman word in the transliterator's script; "" without a transliterator.
     */
    public static String convert(Transliterator transliterator, String word) {
        if (transliterator == null || word == null || word.isEmpty()) {
            return "";
        }
        String result;
        synchronized (transliterator) {
            // The input is lower-cased before the table is applied, so "CHH" matches the same
            // entry as "chh".
            result = transliterator.transliterate(toIso(word.toLowerCase(Locale.ROOT)));
        }
        // The virama is dropped only when the result has more than one character, so a result of
        // just a virama is returned as it is.
        if (result.length() > 1 && FINAL_VIRAMA_DROPPED.indexOf(result.charAt(result.length() - 1)) >= 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
