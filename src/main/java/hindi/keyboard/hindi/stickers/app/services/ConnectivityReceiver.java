/*
 * On a connectivity broadcast, and only when a network is available and the app is in the
 * foreground, posts the string event connectivityReceiver on the default EventBus. While the app
 * is in the background, nothing is posted.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

/**
 * Receives changes to network connectivity
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        /* Send Network Connectivity info only if network available */
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            // Any exception from the background check or from the post is printed and swallowed,
            // so the broadcast does not crash the process.
            try {
                if (DeviceUtils.isAppInBackground(context)) {
                    return;
                }
                EventBus.getDefault().post("connectivityReceiver");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
