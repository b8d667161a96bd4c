/*
 * Parses "language_country_variant" strings into Locale objects and caches each result under its
 * exact string.
 */
package com.android.inputmethod.latin.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Builds Locale objects from the locale strings the keyboard stores ("hi", "hi_IN", "en_US", ...).
 */
public class LocaleUtils {
    private static final HashMap<String, Locale> sLocaleCache = new HashMap<>();

    protected LocaleUtils() {
    }

    public static Locale constructLocaleFromString(final String localeString) {
        if (null == localeString) return null;
        // The lock guards the HashMap, which is not thread-safe, across both the lookup and the
        // insert.
        synchronized (sLocaleCache) {
            Locale locale = sLocaleCache.get(localeString);
            if (null != locale) return locale;
            // The limit of 3 keeps any further underscores in the variant: "a_b_c_d" gives variant
            // "c_d".
            final String[] parts = localeString.split("_", 3);
            if (parts.length == 1) {
                locale = new Locale(parts[0]);
            } else if (parts.length == 2) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(parts[0], parts[1], parts[2]);
            }
            sLocaleCache.put(localeString, locale);
            return locale;
        }
    }
}
