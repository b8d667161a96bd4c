/*
 * Keeps server call intervals and last call times in their own preference file through a lazily
 * created singleton whose setters stage on one shared editor. Staged values reach storage, and the
 * getters, only after apply(). The int intervals read as 86400 seconds, 24 hours, when nothing is
 * stored, while the times read as 0.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Intervals between calls to the server (in seconds) and the times of the last calls.
 */
public class ApiCallPrefs {
    private static ApiCallPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private ApiCallPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "api_call_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls still create one instance and one editor.
     */
    public static synchronized ApiCallPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new ApiCallPrefs();
        }
        return sInstance;
    }

    /**
     * Flushes, in the background, every value staged by any caller since the last apply.
     */
    public void apply() {
        editor.apply();
    }

    public int getKbRequestLanguageApiRequestInterval() {
        return prefs.getInt("kb_request_language_api_request_interval", 86400);
    }

    public void setKbRequestLanguageApiRequestInterval(int value) {
        editor.putInt("kb_request_language_api_request_interval", value);
    }

    public long getLastConfigCallTimestamp() {
        return prefs.getLong("last_config_call_timestamp", 0L);
    }

    public void setLastConfigCallTimestamp(long value) {
        editor.putLong("last_config_call_timestamp", value);
    }

    public long getReviewCallTimestamp() {
        return prefs.getLong("review_call_timestamp", 0L);
    }

    public void setReviewCallTimestamp(long value) {
        editor.putLong("review_call_timestamp", value);
    }

    public int getReviewCallInterval() {
        return prefs.getInt("review_call_interval", 86400);
    }

    /**
     * Unlike the other intervals this one is a long and reads as 0 when unset.
     */
    public long getBlsApiRequestInterval() {
        return prefs.getLong("bls_api_request_interval", 0L);
    }

    public long getLastBlsCallTimestamp() {
        return prefs.getLong("last_bls_call_timestamp", 0L);
    }

    public void setLastBlsCallTimestamp(long value) {
        editor.putLong("last_bls_call_timestamp", value);
    }

    public void setBlsApiRequestInterval(long value) {
        editor.putLong("bls_api_request_interval", value);
    }

    public void setInstalledAppsApiRequestInterval(int value) {
        editor.putInt("installed_apps_api_request_interval", value);
    }
}
