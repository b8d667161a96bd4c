/*
 * Singleton that owns the preferences handle and the current SettingsValues snapshot. init must
 * run first: it stores the application context, opens the private preferences file and loads a
 * first snapshot for an unknown field in the default locale, with sound off. Before init,
 * getCurrent returns null and the preference readers hit a null mPrefs. loadSettings replaces the
 * snapshot wholesale. updateEmojiBar writes a preference and then rebuilds the snapshot with the
 * previous locale, field and sound flag, so the change takes effect at once.
 */
package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.android.inputmethod.indic.InputAttributes;

import java.util.Locale;

/**
 * The keyboard's settings: read from the app's preferences into a SettingsValues each time an
 * input field starts.
 */
public final class Settings {
    public static final String PREF_AUTO_CORRECTION_THRESHOLD = "auto_correction_threshold";
    public static final String PREF_SHOW_SUGGESTIONS = "show_suggestions";
    public static final String PREF_EMOJI_NUMBER_ROW = "emoji_number";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_DISABLE_STICKER_SUGGESTIONS = "disable_sticker_suggestions";
    /** Default key-press vibration, in milliseconds. */
    private static final int DEFAULT_KEYPRESS_VIBRATION_DURATION = 20;

    /** The app's preferences file (the one prefs.AppPreferences reads and writes). */
    private static final String PREFS_NAME = "AppPreferences";

    private static final Settings sInstance = new Settings();

    private Context mContext;
    private SharedPreferences mPrefs;
    private SettingsValues mSettingsValues;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.onCreate(context);
    }

    private void onCreate(final Context context) {
        // The application context is kept rather than the caller's, since the singleton holds it
        // for the life of the process.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A first snapshot is loaded so getCurrent is non-null before any field starts.
        loadSettings(Locale.getDefault(), new InputAttributes(null, false, mContext.getPackageName()), false);
    }

    /** soundOn: whether keys click, a setting kept by the app's keyboard settings. */
    public void loadSettings(final Locale locale, final InputAttributes inputAttributes, final boolean soundOn) {
        // Must follow init, because SettingsValues reads from mPrefs; without a context,
        // SettingsValues falls back to portrait orientation.
        final Resources res = null != mContext ? mContext.getResources() : null;
        mSettingsValues = new SettingsValues(mPrefs, res, locale, inputAttributes, soundOn);
    }

    /**
     * The settings of the current field. Before any field has started, the settings of an
     * unknown field.
     */
    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    /** The stored auto-correction threshold, or null when the user never chose one. */
    public String isAutoCorrect() {
        return mPrefs.getString(PREF_AUTO_CORRECTION_THRESHOLD, null);
    }

    public void updateEmojiBar(final boolean enabled) {
        // apply() persists asynchronously, but the in-memory preferences already hold the new
        // value, so the reload below sees it.
        mPrefs.edit().putBoolean(PREF_EMOJI_NUMBER_ROW, enabled).apply();
        if (null != mSettingsValues) {
            loadSettings(mSettingsValues.mLocale, mSettingsValues.mInputAttributes, mSettingsValues.mSoundOn);
        }
    }

    public static int readDefaultKeyPressVibrationDuration(final Resources res) {
        // The Resources argument is not consulted; the result is always the 20 ms default.
        return DEFAULT_KEYPRESS_VIBRATION_DURATION;
    }
}
