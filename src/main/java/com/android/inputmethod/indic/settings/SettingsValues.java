/*
 * Immutable snapshot of the settings for one input field, read from the preferences once in the
 * constructor. Later preference changes reach the keyboard only through a new instance. The
 * field's InputAttributes decide whether it counts as a password field, and that in turn blocks
 * suggestions even when the user has them on.
 */
package com.android.inputmethod.indic.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.inputmethod.indic.InputAttributes;

import java.util.Locale;

/**
 * The keyboard settings in force for the current input field, read when the field starts.
 */
public class SettingsValues {
    public final Locale mLocale;
    public final InputAttributes mInputAttributes;
    public final int mDisplayOrientation;
    public final String mAutoCorrectionThreshold;
    public final boolean mShowSuggestions;
    public final boolean mEmojiNumberRow;
    public final boolean mKeyPreviewPopupOn;
    public final boolean mSoundOn;
    public final boolean mStickerSuggestionsEnabled;

    public SettingsValues(final SharedPreferences prefs, final Resources res, final Locale locale,
                          final InputAttributes inputAttributes, final boolean soundOn) {
        mLocale = locale;
        mInputAttributes = inputAttributes;
        // Without Resources, portrait is assumed.
        mDisplayOrientation = null != res ? res.getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
        // Null when the user never chose a threshold.
        mAutoCorrectionThreshold = prefs.getString(Settings.PREF_AUTO_CORRECTION_THRESHOLD, null);
        mShowSuggestions = prefs.getBoolean(Settings.PREF_SHOW_SUGGESTIONS, true);
        // Suggestions, the emoji number row and key previews all default to on when never set.
        mEmojiNumberRow = prefs.getBoolean(Settings.PREF_EMOJI_NUMBER_ROW, true);
        mKeyPreviewPopupOn = prefs.getBoolean(Settings.PREF_POPUP_ON, true);
        mSoundOn = soundOn;
        // Stored as a disable flag and inverted here, so a missing preference means stickers are
        // enabled.
        mStickerSuggestionsEnabled = !prefs.getBoolean(Settings.PREF_DISABLE_STICKER_SUGGESTIONS, false);
    }

    public boolean isPasswordField() {
        // Both plain and visible password fields count.
        return mInputAttributes.mIsPasswordField || mInputAttributes.mIsVisiblePasswordField;
    }

    /** Suggestions show when the user wants them and the field is not a password. */
    public boolean isSuggestionsEnabledPerUserSettings() {
        return mShowSuggestions && !isPasswordField();
    }
}
