/*
 * Handles notification taps and actions as a queued background job. onHandleWork first logs a
 * removal event for intents carrying the theme-notification marker, then logs a click for any
 * intent that has an action. It then dispatches on the action string: it opens a store or browser
 * URL, launches one of the app's activities with extras, or records an age segment on a character.
 * Branches that return early skip the final cancel of notification 8888; device pairing, the
 * deep-link fallback, themes, age segment, the connection actions and unknown or missing actions
 * all reach it.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;
import hindi.keyboard.hindi.stickers.app.stats.YearlyStatActivity;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;

import java.util.List;

public class NotificationServices extends JobIntentService {

    public static void enqueueNotification(Context context, Intent intent) {
        // Job id 1002 keeps this queue separate from CloudSyncService, which uses 1000.
        enqueueWork(context, NotificationServices.class, 1002, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // getInt returns 0 when the Notification extra is missing, so only intents carrying 4555
        // log the theme-notification removal event.
        if (intent.getExtras() != null && (intent.getExtras().getInt("Notification") == 4555)) {
            String tag = "notification";
            String subCategory = "setting";
            String eventAction = "removed_new_photo_theme_notification";
            long notificationId = StateMachinePrefs.getInstance().getAutoThemeNotificationId();
            // Builds a one-field JSON string by concatenation; for example, id 42 gives
            // {"notification_id":42}.
            String metaData = "{\"notification_id\":" + notificationId + "}";
            // Event times are passed in seconds: currentTimeMillis divided by 1000 with integer
            // division, so 5,123 ms becomes 5.
            EventTracker.getInstance().logEventAt(tag,subCategory, eventAction,metaData,System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
        String action = intent.getStringExtra("action");
        Logger.log("NotificationServices", "action  = " + action);

        // Every intent with an action is logged as a click before dispatch, with an empty
        // identifier when none was sent.
        if (action != null) {
            String identifier = intent.getStringExtra("notificationIdentifier");
            Logger.log("NotificationClicked", "identifier  = " + identifier);

            if (identifier != null) {
                EventTracker.getInstance().logEventAt("Notification", "Notification Clicked", "notification_clicked", identifier, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else {
                EventTracker.getInstance().logEventAt("Notification", "Notification Clicked", "notification_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        }

        // String.matches compares the whole string against a regex. These literals contain no
        // special regex characters, so each check works as an exact comparison, and a null action
        // falls through every branch.
        if (action != null && action.matches("update")) {
            String webUrl = "https://play.google.com/store/apps/details?id=hindi.keyboard.hindi.stickers.app";
            // An app_url extra, when present, replaces the default store page URL.
            String appUrl = intent.getStringExtra("app_url");
            if (appUrl != null) {
                webUrl = appUrl;
            }
            Uri webpage = Uri.parse(webUrl);
            Intent myAppIntent = new Intent(Intent.ACTION_VIEW, webpage);
            // NEW_TASK is required because the activity is started from a service context, not
            // from an activity.
            myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myAppIntent);
            return;
        } else if (action != null && action.matches("rate_on_playstore")) {
            Context context = BobbleApp.getInstance().getApplicationContext();
            // CLEAR_TASK together with NEW_TASK clears the app's existing task, so the launched
            // screen becomes the only activity in it.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("open_extra_view","open_rate_dialog");
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(notificationIntent);
            return;

        } else if (action != null && action.matches("webview")) {

            Context context = BobbleApp.getInstance().getApplicationContext();
            String webUrl = intent.getStringExtra("web_url");
            Intent notificationIntent = new Intent(context, WebViewActivity.class);
            notificationIntent.putExtra("web_url",webUrl);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(notificationIntent);
            return;

        } else if (action != null && action.matches("open_in_browser")) {

            Context context = BobbleApp.getInstance().getApplicationContext();
            String webUrl = intent.getStringExtra("web_url");
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent);
            return;

        } else if (action != null && action.matches("app_launch")) {

            Context context = BobbleApp.getInstance().getApplicationContext();
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(notificationIntent);
            return;

        } else if (action != null && action.matches("app_launch_from_boot_notification")) {

            Context context = BobbleApp.getInstance().getApplicationContext();
            // Cancels notification 1020 and closes system dialogs, such as the notification shade,
            // before the splash screen opens.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1020);
            }
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeIntent);
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(notificationIntent);
            return;


        } else if (action != null && action.matches("device_pair")) {
            Context context = BobbleApp.getInstance().getApplicationContext();
            String verificationCode = intent.getStringExtra("verificationCode");
            Intent notificationIntent = new Intent(context, SyncActivity.class);
            notificationIntent.putExtra("verificationCode", verificationCode);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // This branch has no return, so the final cancel of notification 8888 still runs.
            context.startActivity(notificationIntent);

        } else if (action != null && action.matches("app_launch_with_deep_link")) {

            Context context = BobbleApp.getInstance().getApplicationContext();
            String landingPage = intent.getStringExtra("landing");
            // Landing values are compared without regard to case; a null or unmatched landing
            // falls through to the character check.
            if (landingPage != null && landingPage.equalsIgnoreCase("kb_stats_home")) {
                Intent notificationIntent = new Intent(context, YearlyStatActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(notificationIntent);
                return;
            } else if (landingPage != null && landingPage.equalsIgnoreCase("whats_my_mood_story")) {
                Intent notificationIntent = new Intent(context, StoryActivity.class);
                notificationIntent.putExtra("Whats_my_mood", true);
                notificationIntent.putExtra("landing",landingPage);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(notificationIntent);
                return;
            } else if (landingPage != null && landingPage.equalsIgnoreCase("year_review_story")) {
                Intent notificationIntent = new Intent(context, StoryActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(notificationIntent);
                return;
            } else {
                // Counts characters that are not deleted and are in category 1. At least one sends
                // the user to MainActivity; none sends them to the splash screen. Both carry the
                // same landing extra and an id that defaults to 0.
                long selectedCharacterCount = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                        .where(CharacterDao.Properties.CharacterCategoryId.eq(1L)).count();
                if (selectedCharacterCount > 0) {
                    String landing = intent.getStringExtra("landing");
                    long characterId = intent.getLongExtra("id", 0);
                    Intent notificationIntent = new Intent(context, MainActivity.class);
                    notificationIntent.putExtra("id", characterId);
                    notificationIntent.putExtra("landing", landing);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(notificationIntent);
                } else {
                    Intent notificationIntent = new Intent(context, SplashActivity.class);
                    notificationIntent.putExtra("landing", intent.getStringExtra("landing"));
                    notificationIntent.putExtra("id", intent.getLongExtra("id", 0));
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(notificationIntent);
                }
            }
        } else if (!((action != null && action.matches("bobble_connection")) || (action != null && action.matches("bobble_connection_head_sharing")))) {
            // Reached only when the action is neither of the two connection actions tested above;
            // those two do nothing beyond the final cancel.
            if (action != null && action.matches("themes")) {
                Context context = BobbleApp.getInstance().getApplicationContext();
                String landingPage = intent.getStringExtra("landing");
                // The long themeId is narrowed with intValue, so MainActivity receives it as an
                // int; for example, 5L arrives as 5.
                Long themeId = intent.getLongExtra("themeId", 0);
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("landing", landingPage);
                notificationIntent.putExtra("themeId", themeId.intValue());
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(notificationIntent);
                String identifier = intent.getStringExtra("notificationIdentifier");

                // Theme clicks log this second event in addition to the generic click event logged
                // earlier.
                EventTracker.getInstance().logEventAt("Notification", "Keyboard theme notification", "keyboard_theme_clicked", identifier, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

            } else if (!(action != null && action.matches("bobble_connection_head_created"))) {

                // The third connection action is excluded by the enclosing check. Only this action
                // does work here; any other action goes straight to the final cancel.
                if (action != null && action.matches("set_age_segment_for_character")) {
                    final Context finalContext = BobbleApp.getInstance().getAppContext();
                    // The notification to dismiss defaults to 9010 when no notificationId extra is
                    // sent.
                    int notificationId = intent.getIntExtra("notificationId", 9010);
                    long characterId = intent.getLongExtra("characterId", 0);
                    String ageSegment = intent.getStringExtra("ageSegment");
                    NotificationManager notificationManager = (NotificationManager) finalContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    }
                    Character faceCharacter = null;
                    List<Character> characterList = AppUtils.getCharacterList(BobbleApp.getInstance().getAppContext());
                    // Linear search by id. If nothing matches, faceCharacter stays null and
                    // nothing is saved, but the thank-you toast is still shown.
                    for (int i = 0; i < characterList.size(); i++) {
                        if (characterId == characterList.get(i).getId()) {
                            faceCharacter = characterList.get(i);
                            break;
                        }
                    }
                    // An existing age segment is never overwritten; only a null or empty one is
                    // set and then persisted through markPendingWithPath.
                    if (faceCharacter != null && (faceCharacter.getAgeSegmentIdentifier() == null || faceCharacter.getAgeSegmentIdentifier().equalsIgnoreCase(""))) {

                        faceCharacter.setAgeSegmentIdentifier(ageSegment);
                        EventTracker.getInstance().logEventAt("", "feature", "age_group_clicked_on_notification", "age_group: " + ageSegment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                        CharacterRepository.markPendingWithPath(faceCharacter, ageSegment);
                    }
                    // onHandleWork runs on a background thread, so the toast is posted to the main
                    // looper, where a Toast can be shown.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(finalContext, "Thank You For Your Response.", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            }
        }


        try {

            // Cancelling an id that is not currently shown has no effect, and any exception here
            // is printed so the job still completes.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(8888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
