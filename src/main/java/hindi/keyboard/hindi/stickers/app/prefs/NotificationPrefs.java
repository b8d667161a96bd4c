/*
 * Lazily creates one instance that opens its own private preference file and keeps an editor in
 * static fields; getInstance is the only public member.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class NotificationPrefs {
    private static NotificationPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private NotificationPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_notification", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized NotificationPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationPrefs();
        }
        return sInstance;
    }
}
