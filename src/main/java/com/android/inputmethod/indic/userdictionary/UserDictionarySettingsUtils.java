package com.android.inputmethod.indic.userdictionary;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.Locale;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * Helper methods to access locale display names for user dictionary settings
 */
public class UserDictionarySettingsUtils {
    /**
     * Maps a stored locale string to a name shown in the user's current UI language; the empty
     * string is reserved for the all-languages entry rather than a real locale.
     */
    public static String getLocaleDisplayName(Context context, String locale) {
        // Locale may be "" if the user has selected "All languages".
        if (TextUtils.isEmpty(locale)) {
            return context.getResources().getString(R.string.user_dict_settings_all_languages);
        }

        // Extract language and country for display
        final Locale l = LocaleUtils.constructLocaleFromString(locale);
        // Display name is rendered in the configuration locale, so the same dictionary shows a
        // different label after the system language changes.
        return l.getDisplayName(context.getResources().getConfiguration().locale);
    }
}
