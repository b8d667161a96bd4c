/*
 * Turns incoming push data bundles into system notifications and background work.
 * handleNotification first checks the stored notification on/off setting and logs a received
 * event, then dispatches on the bundle's category string. Most categories download an image
 * through AndroidNetworking and then post a notification whose tap broadcasts to
 * NotificationBroadcastReceiver with action, id and landing extras. Other categories save an
 * access token or trigger API requests, and the keyboard auto-theme path renders a preview image
 * off the main thread with RxJava before posting a notification that opens MainActivity. Two
 * separate public entry points cancel the keyboard-enable notification and post an age-selection
 * notification built from RemoteViews.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.analytics.EmojiProvider;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUpdater;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.services.NotificationBroadcastReceiver;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Static-only helper: the private constructor blocks instances, and the class holds no mutable
 * fields, only constants.
 */
public class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * Resolves to "NotificationHelper FCM". It is used both as the log tag and as the
     * AndroidNetworking request tag for every image download in this class.
     */
    private static final String TAG = NotificationHelper.class.getSimpleName() + " FCM";

    /**
     * Lets the anonymous download listeners prefix their error logs with the same tag as the rest
     * of the class.
     */
    static String getTag(){
        return TAG;
    }

    /**
     * Entry point for one push payload; an empty bundle is ignored. Most display branches read
     * their own keys inside a try/catch, so a missing or malformed field, such as a non-numeric
     * id, drops only that notification and prints the stack trace.
     */
    public static void handleNotification(Context context, Bundle data) {
        if (data.isEmpty()) {
            return;
        }
        // Gate: client_access_token and dump_app_debug_data always pass, while every other
        // category needs the stored notification_on_off setting to equal true. A missing setting
        // row counts as off. If anything in this block throws, the trace is printed and processing
        // continues as though the category were enabled.
        try {
            // Absent keys fall back to the literal string "null". That value matches no branch
            // below, so a bundle without a category does nothing beyond the gate.
            final String notificationCategory = data.getString("category", "null");
            final String notificationIdentifier = data.getString("notificationIdentifier", "null");
            Setting setting = PreferencesRepository.findByKey(context, "notification_on_off");

            // String.matches succeeds only when the whole string matches the pattern, so for these
            // plain names it acts as an exact comparison; a trailing space would fail.
            if (notificationCategory.matches("client_access_token") || notificationCategory.matches("dump_app_debug_data")
                    || (setting != null && setting.getValue().matches("true"))) {

                // Time is passed in whole seconds (milliseconds / 1000). The label joins category
                // and state, e.g. rate_app becomes rate_app_enabled or rate_app_disabled.
                EventTracker.getInstance().logEventAt("Notification", "Notification Received", notificationCategory + "_enabled", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
            } else {
                EventTracker.getInstance().logEventAt("Notification", "Notification Received", notificationCategory + "_disabled", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Category is read again because the locals above were scoped to the try block.
        final String notificationCategory = data.getString("category", "null");
        final String notificationReceivers = data.getString("receivers", "null");
        Log.d(TAG, "category : " + notificationCategory);
        Log.d(TAG, "receivers : " + notificationReceivers);

        // These five categories share the generic image path: the image is fetched first, and
        // showCategoryNotification picks the builder by category once the download succeeds or
        // fails.
        if (notificationCategory.matches("update-notification") ||
                notificationCategory.matches("open_store") ||
                notificationCategory.matches("rate_app") ||
                notificationCategory.matches("app_launch") ||
                notificationCategory.matches("open_webpage")) {
            try {
                // The download runs asynchronously, so this catch only covers errors raised while
                // starting the request.
                showImageNotification(context, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("user_kb_stats")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String landingScreen = data.getString("screenName");

                // A missing screenName shows nothing. Every accepted screen requires an onboarded
                // user, and year_review_story also needs non-empty saved stats and canShowMyStats.
                // An unknown screen name is dropped silently.
                if(!TextUtils.isEmpty(landingScreen)){
                    if(landingScreen.equalsIgnoreCase("kb_stats_home")){
                            if(UserPrefs.getInstance().isUserOnboarded()) {
                                showScreenImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
                            }
                    }else if(landingScreen.equalsIgnoreCase("whats_my_mood_story")){
                        if(UserPrefs.getInstance().isUserOnboarded()){
                            showScreenImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
                        }
                    }else if(landingScreen.equalsIgnoreCase("year_review_story")){
                        // The inner if has no braces but is the only body of the outer if, so all
                        // three conditions must hold.
                        if (UserPrefs.getInstance().isUserOnboarded() &&
                                StringUtils2.isNotEmpty(ExpressionStatsPrefs.getInstance().getMyStats()))
                                if (ExpressionStatsPrefs.getInstance().canShowMyStats()){
                                    showScreenImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
                                }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("sticker_pack_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");

                // Long.parseLong throws NumberFormatException on a null or non-numeric id; the
                // catch below then skips this notification.
                long stickerPackId = Long.parseLong(data.getString("stickerPackId"));
                // The landing screen is fixed per category. It reaches the receiver as the landing
                // extra, with the parsed pack id as the id extra.
                String landingScreen = "sticker";

                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, stickerPackId, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (notificationCategory.matches("story_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "story";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");

                // Long.valueOf is unboxed to long here and fails the same way as parseLong on a
                // bad templateId.
                long templateId = Long.valueOf(data.getString("templateId"));

                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, templateId, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("sticker_pack_detail_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "sticker_pack_detail";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");

                long stickerPackId = Long.valueOf(data.getString("stickerPackId"));

                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, stickerPackId, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("story_edit_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "story_edit";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");

                long templateId = Long.valueOf(data.getString("templateId"));

                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, templateId, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("settings_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "settings";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                // Item id 0 is passed for screen-only destinations that carry no item.
                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("keyboard_tutorial_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "keyboard_tutorial";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("my_packs_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "my_packs";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("cloud_sync_notification")) {
            // cloud sync notifications are ignored
        } else if (notificationCategory.matches("store_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "store";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("gif_store_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "gif_store";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("client_access_token")) {
            try {
                // The token is saved only when it is non-empty, and only into rows that already
                // exist; a missing row is not created. The generation time is stored in epoch
                // milliseconds, unlike the seconds used for events.
                String accessToken = data.getString("accessToken");
                if (accessToken != null && !accessToken.isEmpty()) {
                    Setting setting = PreferencesRepository.findByKey(context, "client_access_token");
                    Setting lastTimeTokenGen = PreferencesRepository.findByKey(context, "last_time_client_access_token_generated");
                    if (setting != null) {
                        setting.setValue(accessToken);
                        PreferencesRepository.save(setting);
                    }
                    if (lastTimeTokenGen != null) {
                        lastTimeTokenGen.setValue(String.valueOf(System.currentTimeMillis()));
                        PreferencesRepository.save(lastTimeTokenGen);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("bobble_animation_pack_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String landingScreen = "bobbleAnimation";
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");

                // The animation pack id comes from bobbleAnimationPackId; a missing or bad value
                // ends in the catch with no notification.
                long animationPackId = Long.valueOf(data.getString("bobbleAnimationPackId"));

                showDeepLinkImageNotification(context, shortMessage, longMessage, imageUrl, animationPackId, landingScreen, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("keyboard_theme_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                // The default here is Java null, not the string "null" used by the other branches,
                // so the identifier extra carries null when the key is absent.
                final String notificationIdentifier = data.getString("notificationIdentifier", null);

                long themeId = Long.valueOf(data.getString("themeId"));

                // Themes use a separate builder whose tap intent carries the theme id under
                // themeId.
                showThemeImageNotification(context, shortMessage, longMessage, imageUrl, themeId, "keyboard_theme_notification", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("side_bar_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                final String notificationIdentifier = data.getString("notificationIdentifier", "null");
                // Any non-empty screenName is forwarded, without the onboarding checks applied to
                // user_kb_stats.
                String landingScreen = data.getString("screenName");

                if(!TextUtils.isEmpty(landingScreen)){
                    showScreenImageNotification(context, shortMessage, longMessage, imageUrl, 0L, landingScreen, notificationIdentifier);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("dump_app_debug_data")) {
            // This branch has no try/catch, so an exception thrown here reaches the caller.
            AppStartupHelper.dumpAppDebugData(context);
        } else if (notificationCategory.matches("bobble_connection_welcome_notification") || notificationCategory.matches("bobble_connection_character_share")) {
            // connection notifications are ignored
        } else if (notificationCategory.matches("background_notification")) {
            // Silent data message: type selects one API refresh and is compared
            // case-insensitively. An absent or unknown type does nothing, and this category never
            // posts a notification.
            final String type = data.getString("type", "");
            if (type.equalsIgnoreCase("trigger_event_api_request")) {
                AppStartupHelper.flushPending(context);
            } else if (type.equalsIgnoreCase("trigger_config_api_request")) {
                AnimationPackRequests.getUserConfig(context, true, false);
            } else if (type.equalsIgnoreCase("trigger_register_api_request")) {
                AnimationPackRequests.registerUser(context, false, null, false);
            } else if (type.equalsIgnoreCase("trigger_keyboard_languages_api_request")) {
                LanguageUpdater.getInstance().fetchLanguages(true, false);
            } else if (type.equalsIgnoreCase("trigger_store_gcm_request")) {
                AnimationPackRequests.storeGcmId(context);
            }
        } else if (notificationCategory.matches("keyboard_auto_theme_notification")) {
            // Needs latestImagePath in the bundle. Rendering and posting happen asynchronously
            // after this call returns.
            prepareCustomThemeImage(context, data);
        }
    }

    /**
     * Builds a custom keyboard-theme preview from a picked image. On the io scheduler it decodes
     * the background drawable, loads and orients the image at latestImagePath against that
     * drawable's size, center-crops it, saves the crop to customTheme.jpg in internal files, and
     * composites it with the background. On the main thread it then posts the auto-theme
     * notification.
     */
    private static void prepareCustomThemeImage(final Context context, final Bundle data) {
        try {
            final String latestImagePath = data.getString("latestImagePath", "");
            // An empty or absent path returns before any RxJava work is set up.
            if (StringUtils2.isEmpty(latestImagePath)) {
                return;
            }
            // Holds the single subscription so that either outcome can dispose it. It is local, so
            // nothing outside this method can cancel the work.
            final CompositeDisposable disposables = new CompositeDisposable();
            Single.fromCallable(new Callable() {
                @Override
                public Object call() {
                    return renderCustomTheme();
                }

                public Bitmap renderCustomTheme() {
                    // The background drawable's pixel width and height become the target size
                    // passed to both decodeSampledFile and centerCropBitmap.
                    Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard_theme_accented_without_border);
                    int destHeight = bgBitmap.getHeight();
                    int destWidth = bgBitmap.getWidth();
                    Bitmap pickedBitmap = BitmapUtils.decodeSampledFile(latestImagePath, destWidth, destHeight);
                    // EXIF orientation is applied before the null check, so loadOriented receives
                    // the decode result even when that result is null.
                    pickedBitmap = ExifBitmapLoader.loadOriented(latestImagePath, pickedBitmap);
                    if (pickedBitmap == null) {
                        return null;
                    }
                    pickedBitmap = BitmapUtils.centerCropBitmap(destHeight, destWidth, pickedBitmap);
                    // The crop is written to disk before compositing. The notification later hands
                    // this same path to MainActivity as latestImagePath.
                    MediaSaver.saveBitmap(pickedBitmap, context.getFilesDir() + File.separator + "customTheme.jpg");
                    return overlayBitmaps(pickedBitmap, bgBitmap);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSuccess(Object result) {
                            // Unchecked cast: the callable returns the Bitmap produced by
                            // renderCustomTheme.
                            handleCustomThemeBitmap((Bitmap) result);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering here lets onSuccess and onError release the subscription
                            // through the shared container.
                            disposables.add(d);
                        }

                        public void handleCustomThemeBitmap(Bitmap data) {
                            if (data == null) {
                                return;
                            }
                            // Android N added a locale list, and index 0 is the user's top
                            // preference. Earlier versions expose only the single locale field.
                            Locale locale;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                            } else {
                                locale = Resources.getSystem().getConfiguration().locale;
                            }
                            // Only the language code is used, e.g. hi, to look up the localized
                            // title and message.
                            String code = locale.getLanguage();
                            Log.i("NotificationUtils", locale.getLanguage());
                            String notificationStringMsg;
                            String notificationTitle;
                            // If the lookup for the device language throws, English strings are
                            // used instead.
                            try {
                                notificationStringMsg = StateMachinePrefs.getInstance().getAutoThemeNotificationMessage(code);
                                notificationTitle = StateMachinePrefs.getInstance().getAutoThemeNotificationTitle(code);
                            } catch (Exception e) {
                                notificationStringMsg = StateMachinePrefs.getInstance().getAutoThemeNotificationMessage("en");
                                notificationTitle = StateMachinePrefs.getInstance().getAutoThemeNotificationTitle("en");
                                e.printStackTrace();
                            }
                            // The id is epoch seconds. It is stored in StateMachinePrefs and also
                            // sent as the notification identifier string, e.g. 1700000000 becomes
                            // "1700000000".
                            long notification_id = System.currentTimeMillis() / 1000;
                            StateMachinePrefs.getInstance().setAutoThemeNotificationId(notification_id);
                            StateMachinePrefs.getInstance().apply();
                            String path = context.getFilesDir() + File.separator + "customTheme.jpg";
                            // The title goes in as shortMessage and the message as longMessage,
                            // and the rendered composite becomes the big picture.
                            showAutoThemeNotification(context, notificationTitle, notificationStringMsg, data, path, String.valueOf(notification_id));
                            // Disposing after posting releases the subscription; onError does the
                            // same, so each outcome cleans up exactly once.
                            disposables.dispose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure in rendering, including decode or save errors, ends here
                            // with no notification posted.
                            disposables.dispose();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image at high priority as ARGB_8888 and then posts a deep-link notification. A
     * failed download is logged and still posts the notification without a picture, so the text is
     * not lost.
     */
    private static void showScreenImageNotification(final Context context, final String shortMessage, final String longMessage, final String imageUrl,
                                                    final long itemId, final String landingScreen, final String notificationIdentifier) {

        // Tagging every request with TAG groups these downloads under one tag in
        // AndroidNetworking.
        AndroidNetworking.get(imageUrl)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        showDeepLinkNotification(context, shortMessage, longMessage, itemId, bitmap, landingScreen, notificationIdentifier);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, NotificationHelper.getTag() + ": Notification Image");
                        showDeepLinkNotification(context, shortMessage, longMessage, itemId, null, landingScreen, notificationIdentifier);
                    }
                });

    }

    /**
     * Same download-then-post flow as showScreenImageNotification. Both end in
     * showDeepLinkNotification with the given item id and landing screen.
     */
    private static void showDeepLinkImageNotification(final Context context, final String shortMessage, final String longMessage, final String imageUrl,
                                                      final long itemId, final String landingScreen, final String notificationIdentifier) {

        AndroidNetworking.get(imageUrl)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        showDeepLinkNotification(context, shortMessage, longMessage, itemId, bitmap, landingScreen, notificationIdentifier);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, NotificationHelper.getTag() + ": Notification Image");
                        showDeepLinkNotification(context, shortMessage, longMessage, itemId, null, landingScreen, notificationIdentifier);
                    }
                });

    }

    /**
     * Same download flow, but both outcomes end in showThemeNotification. A failed image still
     * produces a text-only theme notification.
     */
    private static void showThemeImageNotification(final Context context, final String shortMessage, final String longMessage, final String imageUrl,
                                                      final long itemId, final String landingScreen, final String notificationIdentifier) {

        AndroidNetworking.get(imageUrl)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        showThemeNotification(context, shortMessage, longMessage, itemId, bitmap, landingScreen, notificationIdentifier);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, NotificationHelper.getTag() + ": Notification Image");
                        showThemeNotification(context, shortMessage, longMessage, itemId, null, landingScreen, notificationIdentifier);
                    }
                });

    }

    /**
     * The whole bundle is passed along so that showCategoryNotification can read the
     * category-specific keys after the download.
     */
    private static void showImageNotification(final Context context, final Bundle data) {
        String imageUrl = data.getString("imageUrl");

        AndroidNetworking.get(imageUrl)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        String landingScreen = data.getString("landingScreen");
                        String faceId = data.getString("face_id");
                        // A heads landing with a face_id posts nothing, whether or not the image
                        // loaded; the error path applies the same check.
                        if (landingScreen != null && faceId != null && landingScreen.equalsIgnoreCase("heads")) {
                            return;
                        }
                        showCategoryNotification(context, data, bitmap);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, NotificationHelper.getTag() + ": Notification Image");
                        String landingScreen = data.getString("landingScreen");
                        String faceId = data.getString("face_id");
                        if (landingScreen != null && faceId != null && landingScreen.equalsIgnoreCase("heads")) {
                            return;
                        }
                        showCategoryNotification(context, data, null);
                    }
                });

    }

    /**
     * Logs displayed_image or displayed_text, depending on whether a picture arrived, before any
     * building starts, so the event is recorded even if a builder then throws. update-notification
     * reads small_message with an English fallback, while the other categories read shortMessage.
     */
    private static void showCategoryNotification(final Context context, final Bundle data, Bitmap bitmap) {
        final String notificationCategory = data.getString("category", "null");
        final String notificationReceivers = data.getString("receivers", "null");
        Log.d(TAG, "category : " + notificationCategory);
        Log.d(TAG, "receivers : " + notificationReceivers);
        final String notificationIdentifier = data.getString("notificationIdentifier", "null");
        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        }
        if (notificationCategory.matches("update-notification")) {
            try {
                String shortMessage = data.getString("small_message");
                // Only null triggers the default text; an empty string is kept as it is.
                if (shortMessage == null) {
                    shortMessage = "A new update of the app is available";
                }
                String longMessage = data.getString("longMessage");


                showUpdateNotification(context, shortMessage, longMessage, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("open_store")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String appUrl = data.getString("app_url");

                showOpenStoreNotification(context, shortMessage, longMessage, appUrl, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("rate_app")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");

                showRateAppNotification(context, shortMessage, longMessage, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("app_launch")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String landingScreen = data.getString("landingScreen");

                showAppLaunchNotification(context, shortMessage, longMessage, landingScreen, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notificationCategory.matches("open_webpage")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String webPageUrl = data.getString("webPageUrl");
                String openType = data.getString("openType");

                showWebPageNotification(context, shortMessage, longMessage, webPageUrl, openType, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other builders, this one sets no BigTextStyle, so without a bitmap only the short
     * message shows. A tap broadcasts action update without an app_url extra.
     */
    private static void showUpdateNotification(Context context, String shortMessage, String longMessage, Bitmap bitmap, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);

        // In the big-picture layout, the short message becomes the expanded title and the long
        // message the summary line.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "update");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // Fixed id 9001 serves as both the notify id and the PendingIntent request code. A later
        // update notification replaces this one, and FLAG_UPDATE_CURRENT overwrites the extras of
        // the existing PendingIntent that has this code and component.
        int notificationId = 9001;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Channels exist from Android O on. The single-argument builder has no channel, so the
            // channel is set here before build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }
    }

    private static void showOpenStoreNotification(Context context, String shortMessage, String longMessage, String appUrl, Bitmap bitmap, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        // BigTextStyle is set first and replaced by BigPictureStyle when a bitmap exists, since
        // the builder keeps only the last style. Text-only notifications still expand to the full
        // long message.
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // Uses the same update action as the update notification, with app_url added. The distinct
        // request code 9002 keeps its extras separate from those under 9001.
        intent.putExtra("action", "update");
        intent.putExtra("app_url", appUrl);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        int notificationId = 9002;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }
    }

    private static void showRateAppNotification(Context context, String shortMessage, String longMessage, Bitmap bitmap, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // Tap broadcasts the rate_on_playstore action under its own id and request code, 9003.
        intent.putExtra("action", "rate_on_playstore");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        int notificationId = 9003;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }
    }

    private static void showAppLaunchNotification(Context context, String shortMessage, String longMessage, String landingScreen, Bitmap bitmap, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // An empty or null landing screen opens the app plainly. Otherwise the notification uses
        // the deep-link action with the screen in the landing extra and no id extra.
        if (TextUtils.isEmpty(landingScreen)) {
            intent.putExtra("action", "app_launch");
            intent.putExtra("landingScreen", landingScreen);
        } else {
            intent.putExtra("action", "app_launch_with_deep_link");
            intent.putExtra("landing", landingScreen);
        }
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        int notificationId = 9004;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }
    }

    private static void showWebPageNotification(Context context, String shortMessage, String longMessage, String webUrl, String openType, Bitmap bitmap, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }


        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // openType must equal webview or browser exactly; any other value leaves no action extra.
        // A null openType throws here, and the caller's catch skips the notification.
        if (openType.matches("webview")) {
            intent.putExtra("action", "webview");
        }

        if (openType.matches("browser")) {
            intent.putExtra("action", "open_in_browser");
        }


        intent.putExtra("web_url", webUrl);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        int notificationId = 9005;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * Shared sink for all deep-link categories: a tap broadcasts app_launch_with_deep_link with a
     * long id (0 when there is no item) and the landing screen. The display event is logged after
     * notify, whereas the generic path logs before building.
     */
    private static void showDeepLinkNotification(Context context, String shortMessage, String longMessage, long itemId, Bitmap bitmap, String landingScreen, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "app_launch_with_deep_link");
        intent.putExtra("id", itemId);
        intent.putExtra("landing", landingScreen);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // Id 9006 is also used by showThemeNotification and showAutoThemeNotification, so posting
        // any of them replaces whichever is currently shown. Theme and deep-link taps also resolve
        // to the same broadcast PendingIntent, whose extras FLAG_UPDATE_CURRENT rewrites to the
        // newest notification's.
        int notificationId = 9006;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }

        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        }
    }

    /**
     * Tap broadcasts the themes action with the theme id under themeId and the landing extra fixed
     * to themes.
     */
    private static void showThemeNotification(Context context, String shortMessage, String longMessage, long itemId, Bitmap bitmap, String landingScreen, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "themes");
        intent.putExtra("themeId", itemId);
        intent.putExtra("landing", "themes");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        int notificationId = 9006;
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());
        }

        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        }
    }

    /**
     * Unlike the others, tapping opens MainActivity directly through an activity PendingIntent,
     * with latestImagePath pointing at the saved crop. A delete intent sent to
     * NotificationBroadcastReceiver fires when the user dismisses the notification.
     */
    private static void showAutoThemeNotification(Context context, String shortMessage, String longMessage,
                                                  Bitmap bitmap, String latestImagePath, String notificationIdentifier) {

        //Get an instance of NotificationCompat.Builder object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hindi.keyboard.hindi.stickers.app.MEDIUM");
        //Set the icon
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        //Set the title
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        //Set the text
        builder.setContentText(shortMessage);
        //Set priority
        builder.setPriority(Notification.PRIORITY_LOW);
        //Set color
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        //Dismiss Notification
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(longMessage);
        builder.setStyle(bts);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(shortMessage);
            bigPictureStyle.setSummaryText(longMessage);
            builder.setStyle(bigPictureStyle);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", "auto_themes");
        intent.putExtra("latestImagePath", latestImagePath);
        intent.putExtra("landing", "themes");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK makes
        // the launched MainActivity the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int notificationId = 9006;
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pIntent);

        Intent delIntent = new Intent(context, NotificationBroadcastReceiver.class);
        // The dismissal broadcast carries only the number 4555 under the Notification key, and
        // 4555 is also its request code.
        delIntent.putExtra("Notification", 4555);

        // Flags 0 reuse any existing matching PendingIntent unchanged, and the application context
        // is used for this one.
        PendingIntent delPendingIntent =  PendingIntent.getBroadcast(context.getApplicationContext(), 4555, delIntent, 0);

        builder.setDeleteIntent(delPendingIntent);

        //Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            manager.notify(notificationId, builder.build());

            // The identifier is concatenated unquoted into JSON. This stays valid because it is
            // the epoch-seconds number, e.g. {"notification_id":1700000000}. The event is logged
            // only when the manager exists.
            EventTracker.getInstance().logEventAt("notification", "setting", "created_new_photo_theme_notification", "{\"notification_id\":" + notificationIdentifier + "}", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }

        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis() / 1000, Constants.StepCount.TWO);
        }
    }

    /**
     * Removes notification 1001 and resets the stored keyboard-enable notification id to 0,
     * applying the change at once.
     */
    public static void cancelStateMachineNotification(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notId = 1001;
        manager.cancel(notId);

        // The id is read before the reset, so the log shows the value being cleared.
        Log.i("enableKb_notification","State Machine Notification cleared" + StateMachinePrefs.getInstance().getEnableKeyboardNotificationId());
        StateMachinePrefs.getInstance().setEnableKeyboardNotificationId(0L);
        StateMachinePrefs.getInstance().apply();
    }

    /**
     * The output takes topBitmap's size, and both sources are scaled to fill it. bottomBitmap is
     * drawn second, so it covers topBitmap wherever it is opaque. E.g. a 720x400 crop and a
     * 1080x600 background give a 720x400 result with the background shrunk onto it. Returns null
     * when topBitmap is null.
     */
    private static Bitmap overlayBitmaps(Bitmap topBitmap, Bitmap bottomBitmap) {

        int width, height;
        Bitmap combineBitmap = null;
        Canvas canvas;
        if (topBitmap != null) {
            width = topBitmap.getWidth();
            height = topBitmap.getHeight();
            combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(combineBitmap);
            // A null source Rect means the whole source bitmap is drawn into the destination
            // rectangle.
            canvas.drawBitmap(topBitmap, null, new Rect(0, 0, width, height), null);
            canvas.drawBitmap(bottomBitmap, null, new Rect(0, 0, width, height), null);
        }
        return combineBitmap;
    }

    /**
     * Notification id of the age prompt. It is also sent in each choice's extras under the
     * notificationId key.
     */
    private static final int AGE_SEG_NOTIFICATION_ID = 3010;
    private static final String ACTION_SET_AGE_SEG_FOR_CHARACTER="set_age_segment_for_character";
    private static final String ID_CHARACTER="characterId";
    private static final String EXTRA_AGE_SEGMENT="ageSegment";

    private static final String ACTION_AGE_SEG_NOTIFICATION="notificationId";

    /**
     * Base request code: the five choices use 331 to 335, so each one keeps its own PendingIntent.
     */
    private static final int AGE_SEG_BASED_ON_CHARACTER=333;

    /**
     * Posts a one-tap age question for the character whose local id equals id. Does nothing when
     * the character is unknown, already has an age segment, or the app settings are unavailable.
     * Each of the five age buttons broadcasts set_age_segment_for_character with the character id
     * and its age label.
     */
    public static void showAgeSegmentNotification(Context context, Long id){

        // Linear search over the app's characters. Long.equals compares values, so a null id
        // matches nothing and the method returns.
        List<Character> characterList = AppUtils.getCharacterList(BobbleApp.getInstance().getAppContext());
        Character selectedCharacter=null;
        for(int i=0;i<characterList.size();i++){
            if(characterList.get(i).getLocalId().equals(id)){
                selectedCharacter=characterList.get(i);
                break;
            }
        }

        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Skips when the age segment identifier is non-null and non-empty, meaning one is already
        // set.
        if(selectedCharacter==null || !(selectedCharacter.getAgeSegmentIdentifier()==null || selectedCharacter.getAgeSegmentIdentifier().equalsIgnoreCase("")) || settings==null){
            return;
        }
        // Each label falls back to a built-in range when its setting row is missing and is sent as
        // the ageSegment extra, e.g. age3 defaults to 18-30.
        String age1=settings.firstAgeGroup()!=null? settings.firstAgeGroup().getValue():"0-9";
        String age2=settings.secondAgeGroup()!=null ? settings.secondAgeGroup().getValue():"10-17";
        String age3=settings.thirdAgeGroup()!=null ? settings.thirdAgeGroup().getValue():"18-30";
        String age4=settings.fourthAgeGroup()!=null ? settings.fourthAgeGroup().getValue():"31-45";
        String age5=settings.fifthAgeGroup()!=null ? settings.fifthAgeGroup().getValue():"45+";

        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_age_segment_big_content);
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_age_segment_small_content);

        String question = "How old are you ?"+ EmojiProvider.getInstance().getEmojiByUnicode(0x1f466)+ EmojiProvider.getInstance().getEmojiByUnicode(0x1f9d4)+ EmojiProvider.getInstance().getEmojiByUnicode(0x1f9d3);
        bigView.setTextViewText(R.id.textViewQues,question);
        // The collapsed view shows only the question; the buttons live in the expanded view.
        smallView.setTextViewText(R.id.textViewQues,question);

        // First choice uses request code 333 - 2 = 331. The codes must differ because these
        // intents differ only in extras, which PendingIntent matching ignores.
        Intent ageIntent1 = new Intent(context, NotificationBroadcastReceiver.class);
        ageIntent1.putExtra("action", ACTION_SET_AGE_SEG_FOR_CHARACTER);
        ageIntent1.putExtra(ID_CHARACTER, selectedCharacter.getLocalId());
        ageIntent1.putExtra(EXTRA_AGE_SEGMENT,age1);
        ageIntent1.putExtra(ACTION_AGE_SEG_NOTIFICATION, AGE_SEG_NOTIFICATION_ID);
        // FLAG_CANCEL_CURRENT drops any earlier ageIntent1 with this request code, so a fresh
        // notification never reuses stale character extras.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, AGE_SEG_BASED_ON_CHARACTER - 2, ageIntent1, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent ageIntent2 = new Intent(context, NotificationBroadcastReceiver.class);
        ageIntent2.putExtra("action", ACTION_SET_AGE_SEG_FOR_CHARACTER);
        ageIntent2.putExtra(ID_CHARACTER, selectedCharacter.getLocalId());
        ageIntent2.putExtra(EXTRA_AGE_SEGMENT,age2);
        ageIntent2.putExtra(ACTION_AGE_SEG_NOTIFICATION, AGE_SEG_NOTIFICATION_ID);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, AGE_SEG_BASED_ON_CHARACTER - 1, ageIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent ageIntent3 = new Intent(context, NotificationBroadcastReceiver.class);
        ageIntent3.putExtra("action", ACTION_SET_AGE_SEG_FOR_CHARACTER);
        ageIntent3.putExtra(ID_CHARACTER, selectedCharacter.getLocalId());
        ageIntent3.putExtra(EXTRA_AGE_SEGMENT,age3);
        ageIntent3.putExtra(ACTION_AGE_SEG_NOTIFICATION, AGE_SEG_NOTIFICATION_ID);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, AGE_SEG_BASED_ON_CHARACTER, ageIntent3, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent ageIntent4 = new Intent(context, NotificationBroadcastReceiver.class);
        ageIntent4.putExtra("action", ACTION_SET_AGE_SEG_FOR_CHARACTER);
        ageIntent4.putExtra(ID_CHARACTER, selectedCharacter.getLocalId());
        ageIntent4.putExtra(EXTRA_AGE_SEGMENT,age4);
        ageIntent4.putExtra(ACTION_AGE_SEG_NOTIFICATION, AGE_SEG_NOTIFICATION_ID);
        PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, AGE_SEG_BASED_ON_CHARACTER + 1, ageIntent4, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent ageIntent5 = new Intent(context, NotificationBroadcastReceiver.class);
        ageIntent5.putExtra("action", ACTION_SET_AGE_SEG_FOR_CHARACTER);
        ageIntent5.putExtra(ID_CHARACTER, selectedCharacter.getLocalId());
        ageIntent5.putExtra(EXTRA_AGE_SEGMENT,age5);
        ageIntent5.putExtra(ACTION_AGE_SEG_NOTIFICATION, AGE_SEG_NOTIFICATION_ID);
        PendingIntent pendingIntent5 = PendingIntent.getBroadcast(context, AGE_SEG_BASED_ON_CHARACTER + 2, ageIntent5, PendingIntent.FLAG_CANCEL_CURRENT);

        // Clicks are wired to the big view's five layouts in the same order as the age labels set
        // below.
        bigView.setOnClickPendingIntent(R.id.layout1, pendingIntent1);
        bigView.setOnClickPendingIntent(R.id.layout2, pendingIntent2);
        bigView.setOnClickPendingIntent(R.id.layout3, pendingIntent3);
        bigView.setOnClickPendingIntent(R.id.layout4, pendingIntent4);
        bigView.setOnClickPendingIntent(R.id.layout5, pendingIntent5);

        // Any gender other than male, compared case-insensitively, gets the female faces. A null
        // gender throws before anything is posted.
        if(selectedCharacter.getGender().equalsIgnoreCase("male")){
            bigView.setImageViewResource(R.id.face1, R.drawable.male_one);
            bigView.setImageViewResource(R.id.face2, R.drawable.male_two);
            bigView.setImageViewResource(R.id.face3, R.drawable.male_three);
            bigView.setImageViewResource(R.id.face4, R.drawable.male_four);
            bigView.setImageViewResource(R.id.face5, R.drawable.male_five);
        }else{
            bigView.setImageViewResource(R.id.face1, R.drawable.female_one);
            bigView.setImageViewResource(R.id.face2, R.drawable.female_two);
            bigView.setImageViewResource(R.id.face3, R.drawable.female_three);
            bigView.setImageViewResource(R.id.face4, R.drawable.female_four);
            bigView.setImageViewResource(R.id.face5, R.drawable.female_five);
        }

        bigView.setTextViewText(R.id.ageOne,age1);
        bigView.setTextViewText(R.id.ageTwo,age2);
        bigView.setTextViewText(R.id.ageThree,age3);
        bigView.setTextViewText(R.id.ageFour,age4);
        bigView.setTextViewText(R.id.ageFive,age5);


        //Get an instance of NotificationCompat.Builder object
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Title and Text are fallbacks; the custom small and big views replace the standard
        // layout. The notify_age channel given here is replaced by the medium channel on O and
        // later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "notify_age")
                .setSmallIcon(R.drawable.bobble_icon)
                .setContentTitle("Title")
                .setContentText("Text")
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView);

        // Without a NotificationManager nothing is posted, and neither the shown flag nor the
        // event is written.
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            settings.ageSegmentNotificationShown().put(false);
            manager.notify(AGE_SEG_NOTIFICATION_ID, notificationBuilder.build());
            EventTracker.getInstance().logEventAt("", "feature", "age_selection_notification_displayed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }
}
