/*
 * Forwards each non-null notification intent, unchanged, to the NotificationServices work queue
 * for handling on a background job thread.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null)
            return;
        NotificationServices.enqueueNotification(context, intent);

    }
}
