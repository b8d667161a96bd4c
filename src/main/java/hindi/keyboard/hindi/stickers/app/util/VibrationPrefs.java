package hindi.keyboard.hindi.stickers.app.util;

import android.app.Application;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class VibrationPrefs {

    /**
     * Unknown, null or empty modes give 0, the same as "off".
     */
    public static final int getVibrationDuration(String vipreMode) {
        if (!TextUtils.isEmpty(vipreMode)) {
            switch (vipreMode) {
                case "off":
                    return 0;
                case "custom":
                    return AppPrefs.getInt("customVibrationDuration");
                case "default":
                    Application application = BobbleApp.getInstance();
                    return Settings.readDefaultKeyPressVibrationDuration(application.getApplicationContext().getResources());
            }
        }
        return 0;
    }

    /**
     * "weak", "normal" and "strong" are stored as "custom" with 5, 25 and 50; an unknown mode is
     * also stored as custom with the given duration. An empty mode means off.
     */
    public static final void setVibrationMode(String mode, int duration, boolean now) {
        if (StringUtils2.isEmpty(mode)) {
            AppPrefs.putString("vibrationMode", "off", now);
            AppPrefs.putInt("customVibrationDuration", 0, now);
            AppPrefs.apply();
            return;
        }

        switch (mode) {
            case "off":
                AppPrefs.putString("vibrationMode", "off", now);
                AppPrefs.putInt("customVibrationDuration", 0, now);
                break;
            case "default":
                AppPrefs.putString("vibrationMode", "default", now);
                // Under "default", -1 is stored as the duration; getVibrationDuration reads the
                // platform default for this mode instead.
                AppPrefs.putInt("customVibrationDuration", -1, now);
                break;
            case "custom":
                AppPrefs.putString("vibrationMode", "custom", now);
                AppPrefs.putInt("customVibrationDuration", duration, now);
                break;
            case "weak":
                AppPrefs.putString("vibrationMode", "custom", now);
                AppPrefs.putInt("customVibrationDuration", 5, now);
                break;
            case "normal":
                AppPrefs.putString("vibrationMode", "custom", now);
                AppPrefs.putInt("customVibrationDuration", 25, now);
                break;
            case "strong":
                AppPrefs.putString("vibrationMode", "custom", now);
                AppPrefs.putInt("customVibrationDuration", 50, now);
                break;
            default:
                AppPrefs.putString("vibrationMode", "custom", now);
                AppPrefs.putInt("customVibrationDuration", duration, now);
                break;
        }
        AppPrefs.apply();
    }
}
