/*
 * Registers the app's three notification channels, at high, default and low importance, with the
 * system notification service. The entry point returns early when the service is unavailable. It
 * runs the creation helpers only on API 26 or newer, since NotificationChannel does not exist
 * below that level. Each helper builds one channel with its own ID, importance, vibration and
 * badge settings, then hands it to the manager.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class NotificationChannels {

    // Create all notification channels
    public static void createNotificationChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createHighPriorityNotificationChannel(notificationManager);
            createMediumPriorityNotificationChannel(notificationManager);
            createLowPriorityNotificationChannel(notificationManager);
        }
    }

    // Creates a high priority notification channel
    private static void createHighPriorityNotificationChannel(NotificationManager notificationManager) {
        // Notifications are posted against this channel ID. Changing the ID creates a separate
        // channel instead of altering this one. Creating a channel that already exists leaves any
        // changes the user made to it in place.
        NotificationChannel highPriorityChannel = new NotificationChannel("hindi.keyboard.hindi.stickers.app.HIGH", "High Priority", NotificationManager.IMPORTANCE_HIGH);
        highPriorityChannel.enableLights(false);
        highPriorityChannel.enableVibration(true);
        highPriorityChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(highPriorityChannel);
    }

    // Creates a medium priority notification channel
    private static void createMediumPriorityNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel mediumPriorityChannel = new NotificationChannel("hindi.keyboard.hindi.stickers.app.MEDIUM", "Medium Priority", NotificationManager.IMPORTANCE_DEFAULT);
        mediumPriorityChannel.enableLights(false);
        mediumPriorityChannel.enableVibration(true);
        // Lights are disabled on the line above, so this colour only takes effect if lights are
        // enabled on this channel later.
        mediumPriorityChannel.setLightColor(Color.RED);
        mediumPriorityChannel.setShowBadge(false);
        notificationManager.createNotificationChannel(mediumPriorityChannel);
    }

    // Creates a low priority notification channel
    private static void createLowPriorityNotificationChannel(NotificationManager notificationManager) {
        NotificationChannel lowPriorityChannel = new NotificationChannel("hindi.keyboard.hindi.stickers.app.LOW", "Low Priority", NotificationManager.IMPORTANCE_LOW);
        lowPriorityChannel.enableLights(false);
        lowPriorityChannel.enableVibration(false);
        lowPriorityChannel.setShowBadge(false);
        notificationManager.createNotificationChannel(lowPriorityChannel);
    }
}
