package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class StateMachinePrefs {
    private static StateMachinePrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private StateMachinePrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_state_machine_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized StateMachinePrefs getInstance() {
        if (sInstance == null) {
            sInstance = new StateMachinePrefs();
        }
        return sInstance;
    }

    public void apply() {
        if (editor != null) {
            Logger.log("StateMachinePrefs", "StateMachinePrefs apply");
            editor.apply();
        }
    }

    /**
     * Stored under one fixed key, so each call replaces the previous id; the getter returns 1
     * until one is stored.
     */
    public void setAutoThemeNotificationId(long systemCurrentMillis) {
        editor.putLong("auto_generated_theme_notification_id", systemCurrentMillis);
    }

    public long getAutoThemeNotificationId() {
        return prefs.getLong("auto_generated_theme_notification_id", 1);
    }

    public void setAutoThemeCoolingInterval(long coolingTime) {
        editor.putLong("auto_generated_theme_cooling_interval", coolingTime);
    }

    public long getAutoThemeCoolingInterval() {
        // Returns 172800 when the key is absent.
        return prefs.getLong("auto_generated_theme_cooling_interval", 172800);
    }

    /**
     * Example: lang "hi" stages under "auto_generated_theme_notification_title_hi"; a null lang is
     * concatenated as "null", giving the suffix "_null".
     */
    public void setAutoThemeNotificationTitle(String lang, String title) {
        editor.putString("auto_generated_theme_notification_title_" + lang, title);
    }

    public String getAutoThemeNotificationTitle(String lang) {
        return prefs.getString("auto_generated_theme_notification_title_" + lang, "Created keyboard with your new Photos!");
    }

    public void setAutoThemeNotificationMessage(String lang, String message) {
        editor.putString("auto_generated_theme_notification_message_" + lang, message);
    }

    public String getAutoThemeNotificationMessage(String lang) {
        return prefs.getString("auto_generated_theme_notification_message_" + lang, "Enable and share your creativity with friends!");
    }

    public void setEnableKeyboardNotificationMessage(String lang, String message) {
        editor.putString("enable_keyboard_notification_message_" + lang, message);
    }

    public String getEnableKeyboardNotificationMessage(String lang) {
        return prefs.getString("enable_keyboard_notification_message_" + lang, "Don’t miss the fun");
    }

    public void setEnableKeyboardNotificationTitle(String lang, String title) {
        editor.putString("enable_keyboard_notification_title_" + lang, title);
    }

    public String getEnableKeyboardNotificationTitle(String lang) {
        // The fallback title is built on each call from the app_name string resource framed by
        // fixed characters, so it follows the current resources rather than being stored.
        return prefs.getString("enable_keyboard_notification_title_" + lang, "Enable \uD83C\uDF1F" + BobbleApp.getInstance().getResources().getString(R.string.app_name) + "\uD83C\uDF1F");
    }

    public void setEnableKeyboardActionText(String lang, String actionText) {
        editor.putString("enable_keyboard_notification_action_text_" + lang, actionText);
    }

    public String getEnableKeyboardActionText(String lang) {
        return prefs.getString("enable_keyboard_notification_action_text_" + lang, "ENABLE NOW");
    }

    public void setDismissKeyboardActionText(String lang, String dismissActionText) {
        // The key prefix is spelled "dimiss_" here and in the getter; both must keep the same
        // spelling or stored texts are no longer found.
        editor.putString("dimiss_keyboard_notification_action_text_" + lang, dismissActionText);
    }

    public String getDismissKeyboardActionText(String lang) {
        return prefs.getString("dimiss_keyboard_notification_action_text_" + lang, "DISMISS");
    }

    public void setEnableKeyboardNotificationId(long systemCurrentMillis) {
        editor.putLong("enable_keyboard_notification_id", systemCurrentMillis);
    }

    public long getEnableKeyboardNotificationId() {
        return prefs.getLong("enable_keyboard_notification_id", 1);
    }

    public void setNotificationKillerSwitch(boolean killerSwitch) {
        editor.putBoolean("notification_killer_switch", killerSwitch);
    }

    public boolean isNotificationKillerSwitch() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("notification_killer_switch", true);
    }

    public void setLastDisplayThemeNotificationTime(long systemCurrentMillis) {
        editor.putLong("lastDisplayThemeNotificationTimeStamp", systemCurrentMillis);
    }

    /**
     * getLong returns a primitive that is boxed to Long here, so the result is never null; 0 when
     * no theme notification time was stored.
     */
    public Long getLastDisplayThemeNotificationTime() {
        return prefs.getLong("lastDisplayThemeNotificationTimeStamp", 0);
    }

    public void setLastDisplayThemeImageLocation(String url) {
        editor.putString("lastDisplayThemeNotificationImageLocation", url);
    }

    public String getLastDisplayThemeImageLocation() {
        return prefs.getString("lastDisplayThemeNotificationImageLocation", "");
    }

    /**
     * Writes the same key as setEnableKeyboardActionText, so whichever of the two runs last wins.
     */
    public void setEnableKeyboardNotificationActionButtonText(String lang, String text) {
        setEnableKeyboardActionText(lang, text);
    }

    /**
     * Writes the same key as setDismissKeyboardActionText.
     */
    public void setEnableKeyboardNotificationDismissButtonText(String lang, String text) {
        setDismissKeyboardActionText(lang, text);
    }

    /** The notification state machine runs unless the server switched it off (its "enable" is kept as the killer switch). */
    public boolean isEnabled() {
        return isNotificationKillerSwitch();
    }

    /** Seconds between runs of the notification state machine. */
    public long getInterval() {
        return prefs.getLong("state_machine_interval", 86400L);
    }
}
