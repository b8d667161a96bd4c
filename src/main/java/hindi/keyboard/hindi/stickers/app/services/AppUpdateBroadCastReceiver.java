/*
 * Reacts to any broadcast with a non-null action by refreshing the cached network state. When the
 * installed version code is newer than the build version stored in preferences, it also moves the
 * keyboard database into device-protected storage. A stored build version of zero never triggers
 * the move.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

public class AppUpdateBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "AppUpdateBroadCastReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;
        AppUtils.updateNetworkState();
        AppPreferences mAppPreferences = BobbleApp.getInstance().getBobblePrefs();

        int buildVersion = mAppPreferences.buildVersion().get();
        // For example, a stored value of 120 with an installed 125 runs the move, while a stored
        // 120 with an installed 120, or a stored 0, does not.
        if (buildVersion != 0 && DeviceUtils.getAppVersionCode(context) > buildVersion) {
            migrateDatabase();
        }

    }

    // Moves the database into device protected storage
    private void migrateDatabase() {
        try {
            // Device-protected storage contexts exist only from Android N (API 24), so on older
            // devices the database stays where it is.
            if (AppUtils.isNougatOrNewer()) {
                BobbleApp instance = BobbleApp.getInstance();
                Context context = ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
                if (instance != null && context != null) {
                    // moveDatabaseFrom moves the named database out of the app's regular storage.
                    // Any failure is only printed below, and the database is left in place.
                    context.moveDatabaseFrom(instance, "bobble_keyboard_DB");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
