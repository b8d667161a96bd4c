/*
 * Requests one Android runtime permission at a time from an activity, either contacts or fine
 * location, after logging an analytics view event for that request.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * Private constructor: the class offers only static helpers and is not meant to be
     * instantiated.
     */
    private PermissionHelper() {
    }

    public static void requestContactPermission(Activity activity) {
        // The event time is passed in whole seconds, because the millisecond clock is divided by
        // 1000.
        EventTracker.getInstance()
                .logEventAt("Android 6.0 permissions",
                        "Contact Permission", "contact_permission", "view",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        // Both branches send the same request; when the system says a rationale is due, the only
        // extra step is a log line.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
            Logger.info("test",
                    "Displaying external storage permission rationale to provide additional context.");
            // Request code 2000 is handed back to the activity's onRequestPermissionsResult, so
            // the activity can tell this contacts request apart from others.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    2000);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    2000);
        }
    }

    public static void requestLocationPermission(Activity activity) {
        EventTracker.getInstance()
                .logEventAt("Android 6.0 permissions",
                        "Location Permission", "location_permission", "view",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.info("test",
                    "Displaying external storage permission rationale to provide additional context.");
            // Request code 3000 marks the location request in the activity's result callback,
            // separate from the contacts code 2000.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3000);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3000);
        }
    }
}
