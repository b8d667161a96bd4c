/*
 * Receives cloud messaging callbacks. A refreshed token is saved to the shared app preferences and
 * flagged as not yet synced. Data messages that did not come from a topic are copied into a Bundle
 * and handed to NotificationHelper.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.Map;

public class BobbleFcmListenerService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Blank tokens are ignored, so the stored token is never replaced by an empty one.
        if (StringUtils2.isNotBlank(token)) {
            Logger.log("FCM", "Refreshed Token");
            AppPreferences appPreferences = BobbleApp.getInstance().getBobblePrefs();
            appPreferences.fcmToken().put(token);
            // The false flag leaves the upload to a later sync that checks it; storeGcmId is
            // called right away only when shouldShowCampaignPopup returns true.
            appPreferences.fcmTokenSynced().put(false);
            if (AppUtils.shouldShowCampaignPopup()) {
                AnimationPackRequests.storeGcmId(getApplicationContext());
            }
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log("BobbleFcmListenerService FCM", " onMessageReceived");

        String from = remoteMessage.getFrom();
        // Only the data map is forwarded; the notification part of the message is logged but not
        // used.
        Map<String, String> data = remoteMessage.getData();
        Logger.log("BobbleFcmListenerService FCM", "FCM Message Id: " + remoteMessage.getMessageId());
        Logger.log("BobbleFcmListenerService FCM", "FCM Notification Message: " + remoteMessage.getNotification());
        Logger.log("BobbleFcmListenerService FCM", "FCM Data Message: " + data);
        Logger.log("BobbleFcmListenerService FCM", "FCM From : " + from);
        // Messages received from a topic are not handled as notifications
        if (from == null || !from.startsWith("/topics/")) {
            Bundle bundlePayload = new Bundle();
            // Every value is copied as a string extra. An empty map produces an empty Bundle,
            // which is still handed on.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundlePayload.putString(entry.getKey(), entry.getValue());
            }
            NotificationHelper.handleNotification(BobbleApp.getInstance(), bundlePayload);
        }



    }

}
