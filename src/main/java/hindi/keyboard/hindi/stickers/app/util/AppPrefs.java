package hindi.keyboard.hindi.stickers.app.util;

import android.content.res.Resources;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.DirtyPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardDefaults;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;

import java.security.InvalidParameterException;

/**
 * Typed setting access. A read returns the user value first, then the server value, then a per-key
 * default. A key with no stored value and no default throws InvalidParameterException.
 */
public class AppPrefs {
    /** Resets the keyboard settings */
    public static void resetSettings() {
        KeyboardSettingPrefs.getInstance().resetAll();
    }

    /**
     * Sets boolean value for setting
     *
     * @param key   key for setting
     * @param value boolean value of setting
     * @param server override value received from server
     */
    public static void setBooleanSetting(String key, boolean value, boolean server) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();
        if (server) {
            // Server and user values live in separate stores. On read, a user value wins whatever
            // the write order.
            prefs.setServerBooleanPreference(key, value);
        } else {
            prefs.setUserBooleanPreference(key, value);
        }
    }

    /**
     * Gets boolean value for setting
     *
     * @param key   key for setting
     * @return boolean value of setting
     */
    public static boolean getBooleanSetting(String key) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();

        // The user value is read first, so a server update never hides a user choice.
        Boolean value = prefs.getUserBooleanPreference(key);

        if (value != null) {
            return value;
        }

        value = prefs.getServerBooleanPreference(key);

        if (value != null) {
            return value;
        }

        // Only these keys have boolean defaults. Any other unset key throws.
        switch (key) {
            case "topKeyEnabled":
                return KeyboardDefaults.defaultEnabledOne;
            case "keyBorderEnabled":
                return KeyboardDefaults.defaultEnabledTwo;
            case "keySound":
                return KeyboardDefaults.defaultDisabledTwo;
            case "keyPopupEnabled":
                return KeyboardDefaults.defaultEnabledThree;
            case "drivingModeEnabled":
                return KeyboardDefaults.defaultDisabledOne;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    /**
     * Sets String value for setting
     *
     * @param key   key for setting
     * @param value string value of setting
     * @param server override value received from server
     */
    public static void setStringSetting(String key, String value, boolean server) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();

        // Writes for an unsupported setting are dropped silently. On a device without a vibrator,
        // vibrationMode is never stored.
        if (!isSupportedSetting(key)) {
            return;
        }

        if (server) {
            prefs.setServerStringPreference(key, value);
        } else {
            prefs.setUserStringPreference(key, value);
        }
    }

    /**
     * Gets String value for setting
     *
     * @param key   key for setting
     * @return string value of setting
     */
    public static String getStringSetting(String key) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();

        String value = prefs.getUserStringPreference(key);

        if (value != null) {
            return value;
        }

        value = prefs.getServerStringPreference(key);

        if (value != null) {
            return value;
        }

        switch (key) {
            case "vibrationMode":
                // Without a vibrator, vibrationMode reads as "off" rather than the default state.
                return isSupportedSetting(key) ? KeyboardDefaults.defaultState
                        : "off";
            case "emojiNumberMode":
                return KeyboardDefaults.defaultMode;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    /**
     * Sets int value for setting
     *
     * @param key   key for setting
     * @param value int value of setting
     * @param server override value received from server
     */
    public static void setIntSetting(String key, int value, boolean server) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();
        if (server) {
            prefs.setServerIntPreference(key, value);
        } else {
            prefs.setUserIntPreference(key, value);
        }
    }

    /**
     * Gets int value for setting
     *
     * @param key   key for setting
     * @return int value of setting
     */
    public static int getIntSetting(String key) {
        KeyboardSettingPrefs prefs = KeyboardSettingPrefs.getInstance();

        Integer value = prefs.getUserIntPreference(key);

        if (value != null) {
            return value;
        }

        value = prefs.getServerIntPreference(key);

        if (value != null) {
            return value;
        }

        switch (key) {
            case "customVibrationDuration":
                return KeyboardDefaults.defaultVibrationMode;
            default:
                throw new InvalidParameterException("Invalid key specified");
        }
    }

    // some settings like vibration are not supported on all devices
    private static boolean isSupportedSetting(String key) {
        // Only vibrationMode depends on the device. Every other key, including unknown ones,
        // counts as supported.
        switch (key) {
            case "vibrationMode":
                return AudioAndHapticFeedbackManager.getInstance().hasVibrator();
        }
        return true;
    }

    /**
     * Returns if setting is set by user
     *
     * @param key setting key
     * @return user has set it
     */
    public static boolean isSettingSet(String key) {
        // Reads DirtyPrefs; nothing in this class marks a key dirty.
        return DirtyPrefs.getInstance().isDirty(key);
    }

    /**
     * Clears the recorded dirty settings
     */
    public static void clearOverrides() {
        DirtyPrefs.getInstance().clearAll();
    }


    /**
     * Returns the separator value read from integer resources, not a resource id. Matching is
     * case-insensitive, so "HI" also matches. Codes not listed fall back to sentence_separator.
     * lang must not be null.
     */
    public static int getSentenceSeparator(String lang, Resources mRes){
        int id;
        switch (lang.toLowerCase()){
            case "hi":
            case "as":
            case "bn":
            case "mr":
            case "ne":
            case "or":
            case "pa":
            case "sa":
            case "bho":
            case "sat":
            case "mai":
            case "brx":
            case "doi":
            case "kok":
            case "mwr":
            case "raj":
            case "sd":
            case "sn" :
                id = mRes.getInteger(R.integer.hindi_sentence_separator);
                break;
            default:
                id = mRes.getInteger(R.integer.sentence_separator);
        }
        return id;
    }
}
