/*
 * Returns the keyboard's language code, and for English it appends merged languages once and
 * caches that result. Any non-English code clears the cache. Both getters share the one cached
 * field, so a value cached by one getter is returned by the other.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

public class LanguageCache {

    private static LanguageCache instance;

    private LanguageCache() {
    }

    public static LanguageCache getInstance() {
        synchronized (LanguageCache.class) {
            if (instance == null) {
                instance = new LanguageCache();
            }
            return instance;
        }
    }

    private String cachedLanguage = null;

    public synchronized String getLanguage() {
        String lang = LanguageUtils.getCurrentLanguageCode();

        // Any code starting with "en" is treated as English here, such as "en_IN". A cached value
        // is returned even if it came from a different English variant.
        if (lang.startsWith("en")) {
            if (StringUtils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            }

            lang = LanguageUtils.appendMergedLanguages(lang);
            cachedLanguage = lang;
        } else {
            cachedLanguage = null;
        }

        return lang;
    }

    public synchronized String getLanguageWithDefault() {
        // A null or empty primary code falls back to "en".
        String lang = LanguageUtils.getPrimaryLanguageCode() != null ? LanguageUtils.getPrimaryLanguageCode() : "en";
        if (StringUtils2.isEmpty(lang)) {
            lang = "en";
        }

        // Only the exact code "en" uses the cache here. A variant such as "en_US" clears it
        // instead.
        if (lang.equals("en")) {
            if (StringUtils2.isNotNull(cachedLanguage)) {
                return cachedLanguage;
            }

            lang = LanguageUtils.appendMergedLanguages(lang);
            cachedLanguage = lang;
        } else {
            cachedLanguage = null;
        }

        return lang;
    }
}
