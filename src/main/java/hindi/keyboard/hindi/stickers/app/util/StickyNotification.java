/*
 * Posts the enable-keyboard notification. It reads the system language and loads the title,
 * message and two button labels for it from StateMachinePrefs, falling back to English on any
 * exception. It then builds a notification whose tap and enable button open the education screen
 * and whose dismiss button opens MainActivity. On Android O and later it registers the channel
 * before posting. Afterwards it stores a second, time-derived notification id and logs a creation
 * event carrying that id.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;

/**
 * Builds the enable-keyboard sticky notification.
 */
public class StickyNotification {

    /**
     * Shared prefs instance that supplies every localized string; it is obtained once when the
     * class loads.
     */
    private static StateMachinePrefs localizer = StateMachinePrefs.getInstance();

    /**
     * Shows a notification prompting the user to enable the keyboard, localized to the system language.
     */
    public static void  showStickyNotification(Context context){
        // API 24 and later expose a locale list whose first entry is the preferred language; older
        // versions only have the single locale field.
        String lang;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            lang =  Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }else{
            lang =  Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        Log.i("StateMachineWorkManager","System Language"+lang);
        String notificationTitle;
        String notificationMessage;
        String enableKeyboardActionText;
        String disableKeyboardActionText;
        try {
            notificationTitle = localizer.getEnableKeyboardNotificationTitle(lang);
            notificationMessage = localizer.getEnableKeyboardNotificationMessage(lang);
            enableKeyboardActionText = localizer.getEnableKeyboardActionText(lang);
            disableKeyboardActionText = localizer.getDismissKeyboardActionText(lang);
            // Only the English dismiss label is upper-cased; other languages keep the case stored
            // in prefs.
            if(lang.equals("en")){
                disableKeyboardActionText =  disableKeyboardActionText.toUpperCase();
            }
        }catch(Exception e){
            // Any exception in the localized lookups above, including toUpperCase on a null label,
            // reloads all four strings in English, with the dismiss label upper-cased as in the
            // English path.
            notificationTitle = localizer.getEnableKeyboardNotificationTitle("en");
            notificationMessage = localizer.getEnableKeyboardNotificationMessage("en");
            enableKeyboardActionText = localizer.getEnableKeyboardActionText("en");
            disableKeyboardActionText = localizer.getDismissKeyboardActionText("en").toUpperCase();
            e.printStackTrace();
        }
        // PRIORITY_LOW only affects devices before Android O; from O the channel importance
        // applies. Auto-cancel removes the notification once its content is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "bobble_channel_id")
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.bobble_icon)
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        Intent notificationIntent = new Intent(context, AppUtils.getEducationActivityClass(context));
        notificationIntent.putExtra("source", "Notification");
        notificationIntent.putExtra("isFromSplash",true);
        // Request codes 1 and 1001 keep the two PendingIntents apart, and FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1 ,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent destoryIntent = new Intent(context, MainActivity.class);
        destoryIntent.putExtra("source","Notification");
        PendingIntent destroyIntent =   PendingIntent.getActivity(context,1001,destoryIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);

        // The colour comes from getColor as a packed ARGB int, so the font attribute is written as
        // a decimal number; an opaque colour has its top bit set and prints as a negative value.
        NotificationCompat.Action enableAction = new NotificationCompat.Action(0, HtmlCompat.fromHtml("<font color=\"" + ContextCompat.getColor(context, R.color.primary_color) +
                        "\">" + enableKeyboardActionText + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY),
                contentIntent);

        NotificationCompat.Action disableAction= new NotificationCompat.Action(0,HtmlCompat.fromHtml("<font color=\"" + ContextCompat.getColor(context, R.color.color_grey) +
                "\">" + disableKeyboardActionText + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY),
                destroyIntent);

        // Dismiss is added before enable, so it is listed first among the actions.
        mBuilder.addAction(disableAction);
        mBuilder.addAction(enableAction);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // This channel id is replaced a few lines below by the id of the channel actually
            // created, so only bobble_channel_id takes effect.
            mBuilder.setChannelId("hindi.keyboard.hindi.stickers.app.HIGH");
            NotificationChannel notificationChannel = new NotificationChannel("bobble_channel_id", "TypingPad", importance);
            // Adding the notificationChannel with details to NotificationManager.
            mNotificationManager.createNotificationChannel(notificationChannel);

            mBuilder.setChannelId("bobble_channel_id");
        }
        // With a fixed id of 1001, each call replaces the previous notification instead of adding
        // another.
        int notification_id = 1001;
        mNotificationManager.notify(notification_id, mBuilder.build());

        // The stored id is epoch seconds minus 1234, for example 5,000,000 ms becomes 5000 s and
        // then 3766. It is distinct from the id 1001 passed to notify and is what the creation
        // event logs.
        long notificationId = (System.currentTimeMillis()/1000)-1234;
        StateMachinePrefs.getInstance().setEnableKeyboardNotificationId(notificationId);
        StateMachinePrefs.getInstance().apply();
        // Logs that the notification was created
        EventTracker.getInstance().logEventAt("notification", "acquisition", "created_enable_kb_sticky_notification",
                "{" + "\"notification_id\":" + String.valueOf(notificationId) + "}" , System.currentTimeMillis()/1000 , Constants.StepCount.THREE);
    }
}
