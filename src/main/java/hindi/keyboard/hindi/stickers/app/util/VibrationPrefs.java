/*
 * Maps vibration mode names to stored preferences and back to a duration. setVibrationMode writes
 * a mode string and a duration as a pair, with the named strengths weak, normal and strong stored
 * as "custom" plus a fixed duration. getVibrationDuration reads a mode back: it returns the stored
 * custom duration, the platform default from resources, or 0.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import android.app.Application;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class VibrationPrefs {

    /**
     * A null, empty or unrecognised mode returns 0, the same as "off". "custom" reads whatever
     * duration setVibrationMode last stored.
     */
    public static final int getVibrationDuration(String vipreMode) {
        if (!TextUtils.isEmpty(vipreMode)) {
            switch (vipreMode) {
                case "off":
                    return 0;
                case "custom":
                    return AppPrefs.getIntSetting("customVibrationDuration");
                case "default":
                    Application application = BobbleApp.getInstance();
                    // "default" ignores the stored duration (set to -1 by setVibrationMode) and
                    // reads the default key-press vibration from the application's resources.
                    return Settings.readDefaultKeyPressVibrationDuration(application.getApplicationContext().getResources());
            }
        }
        return 0;
    }

    public static final void setVibrationMode(String mode, int duration, boolean now) {
        // An empty or null mode is stored as "off" with duration 0, and the KeyboardSettingPrefs
        // apply still runs before the early return.
        if (StringUtils2.isEmpty(mode)) {
            AppPrefs.setStringSetting("vibrationMode", "off", now);
            AppPrefs.setIntSetting("customVibrationDuration", 0, now);
            KeyboardSettingPrefs.getInstance().apply();
            return;
        }

        switch (mode) {
            case "off":
                AppPrefs.setStringSetting("vibrationMode", "off", now);
                AppPrefs.setIntSetting("customVibrationDuration", 0, now);
                break;
            case "default":
                AppPrefs.setStringSetting("vibrationMode", "default", now);
                AppPrefs.setIntSetting("customVibrationDuration", -1, now);
                break;
            case "custom":
                AppPrefs.setStringSetting("vibrationMode", "custom", now);
                AppPrefs.setIntSetting("customVibrationDuration", duration, now);
                break;
            // weak, normal and strong are never stored under their own names: each becomes
            // "custom" with 5, 25 or 50, so getVibrationDuration later returns that number.
            case "weak":
                AppPrefs.setStringSetting("vibrationMode", "custom", now);
                AppPrefs.setIntSetting("customVibrationDuration", 5, now);
                break;
            case "normal":
                AppPrefs.setStringSetting("vibrationMode", "custom", now);
                AppPrefs.setIntSetting("customVibrationDuration", 25, now);
                break;
            case "strong":
                AppPrefs.setStringSetting("vibrationMode", "custom", now);
                AppPrefs.setIntSetting("customVibrationDuration", 50, now);
                break;
            // Any other mode name is stored as "custom" with the caller's duration, the same as
            // "custom" itself.
            default:
                AppPrefs.setStringSetting("vibrationMode", "custom", now);
                AppPrefs.setIntSetting("customVibrationDuration", duration, now);
                break;
        }
        KeyboardSettingPrefs.getInstance().apply();
    }
}
