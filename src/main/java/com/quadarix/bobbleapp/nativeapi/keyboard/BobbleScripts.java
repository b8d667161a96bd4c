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

    static {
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

    private BobbleScripts() {
    }

    /**
     * The transliterator for the language (or for the given ICU id when one is given), or null.
     */
    public static Transliterator forLanguage(String languageCode, String icuId) {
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
        synchronized (transliterator) {
            return transliterator.transliterate(word.toLowerCase(Locale.ROOT));
        }
    }
}
