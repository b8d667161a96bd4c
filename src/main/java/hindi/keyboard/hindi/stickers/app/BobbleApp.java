/*
 * Builds the process-wide objects in onCreate and hands them out through getInstance: the Gson,
 * the AppPreferences, the keyboard settings, and access to the database session and the
 * WorkManager. Everything that needs consent starts only once the privacy policy has been
 * accepted: the native engine, scheduled work, Firebase and analytics. The rest of the class is
 * plain state that screens set and read. That covers the static search and emoji flags, storage
 * readiness, and the per-instance resetting, locked, paused and visible flags.
 */
package hindi.keyboard.hindi.stickers.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.settings.Settings;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hindi.keyboard.hindi.stickers.app.database.DaoSession;
import hindi.keyboard.hindi.stickers.app.database.DatabaseManager;
import hindi.keyboard.hindi.stickers.app.managers.AgeSegmentWorkManager;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prompts.NotificationChannels;
import hindi.keyboard.hindi.stickers.app.services.BackgroundWorker;
import hindi.keyboard.hindi.stickers.app.tasks.StoryUpdateScheduler;
import hindi.keyboard.hindi.stickers.app.util.AppLifecycleHandler;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

/**
 * The Application. It keeps the objects the rest of the app takes from it: the preferences, the
 * Gson instance, the database session and the foreground/session state.
 */
public class BobbleApp extends Application {

    /**
     * Format of the dates written in the seed data and on the server, e.g. "2015-04-06 11:56:18".
     * The seeders parse with it on the IO thread and the main thread at once, so a parse holds it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH) {
        // DateFormat.parse(String) goes through this overload, so synchronizing it covers the
        // seeders' calls. SimpleDateFormat keeps parse state in the shared instance between steps.
        @Override
        public synchronized Date parse(String text, ParsePosition position) {
            return super.parse(text, position);
        }
    };

    /** Text typed for the on-the-fly sticker and GIF searches. */
    public static String label = "";
    public static String searchKeyword = "";
    public static String onTheFlyText = "";
    public static String searchMode = "normal";
    public static String variant = "normal";
    public static String mode = "normal";
    /** Set once the asset URLs were fetched in this process. */
    public static boolean assetUrlsRequested = false;
    /** Phone number sent for verification. */
    public static long phoneNumberToVerify;
    /** Set once EmojiCompat has loaded its font. */
    public static boolean emojiReady = false;
    public static boolean isEmojiReady = false;

    /**
     * It is static, so the whole process shares it and it starts false on every process start.
     */
    private static boolean storageReady = false;
    private static BobbleApp instance;

    /** Foreground session id, "id_" while the app is in the background. */
    public String sessionId = "id_";

    private AppPreferences settings;
    private Gson gson;
    /**
     * These are plain fields with no synchronization; each holds what the last setter call wrote.
     */
    private boolean resetting = false;
    private boolean locked = false;
    private boolean paused = false;
    private boolean appVisible = false;

    public static BobbleApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // It is set first so that getInstance and getWorkManager work for everything onCreate
        // calls after it.
        instance = this;
        gson = new Gson();
        // The app's screens and the keyboard's panels show their images in Fresco views.
        Fresco.initialize(this);
        settings = new AppPreferences(this);
        // It is written on every start, so it always holds the version that is running now.
        settings.appVersion().put(DeviceUtils.getAppVersionCode(this));
        // The device id is written only on the first start, while it is empty, and is kept after
        // that.
        if (settings.deviceId().get().isEmpty()) {
            settings.deviceId().put(DeviceUtils.getDeviceId(this));
        }
        // This runs after settings exists, because the migration is handed the new AppPreferences.
        DevicePrefs.getInstance().migrate(settings);
        // The app's screens read the keyboard settings and feedback too, not only the keyboard.
        Settings.init(this);
        AudioAndHapticFeedbackManager.init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleHandler(this));
        NotificationChannels.createNotificationChannels(this);
        // Without consent, none of these three runs in this process start. They are public, and
        // calling them later starts the same services.
        if (settings.privacyPolicyAccepted().get()) {
            initializeServices();
            initializeFirebase();
            initializeAnalytics();
        }
    }

    /**
     * Starts what runs only after the privacy policy was accepted: the native engine, the
     * periodic background work, the notification state machine, the yearly review's update and,
     * when the server asks for it, the prompt for the current head's age.
     */
    public void initializeServices() {
        new BobbleAPI(this).init();
        AppStartupHelper.initialize(this);
        // KEEP leaves an already scheduled "background_worker" in place, so running this on every
        // start does not reset its period.
        getWorkManager().enqueueUniquePeriodicWork("background_worker", ExistingPeriodicWorkPolicy.KEEP,
                BackgroundWorker.createRequest("background_worker"));
        AppUtils.scheduleStateMachineWork();
        StoryUpdateScheduler.scheduleUpdate(this, false);
        if (settings.enableAgeSelectionPrompt().get()) {
            // This also uses KEEP, so a pending "age_segment" job is not replaced. The job gets
            // the current character id, read at this moment, as its characterId input.
            getWorkManager().enqueueUniqueWork("age_segment", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(AgeSegmentWorkManager.class)
                    .setInputData(new Data.Builder().putLong("characterId", settings.currentCharacterId().get()).build()).build());
        }
    }

    public void initializeFirebase() {
        FirebaseApp.initializeApp(this);
    }

    public void initializeAnalytics() {
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }

    public static WorkManager getWorkManager() {
        // This uses the instance set in onCreate, so it cannot be used before onCreate has run.
        return WorkManager.getInstance(instance);
    }

    public static boolean isStorageReady() {
        return storageReady;
    }

    public static void setStorageReady(boolean ready) {
        storageReady = ready;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public SharedPreferences openPreferences(Context context, String name, int mode) {
        // This uses the context passed in, not the application's own.
        return context.getSharedPreferences(name, mode);
    }

    /**
     * getSettings, getBobblePrefs, getPreferences, getAppPreferences and getPrefs all return the
     * one AppPreferences built in onCreate, and all return null before it.
     */
    public AppPreferences getSettings() {
        return settings;
    }

    public AppPreferences getBobblePrefs() {
        return settings;
    }

    public AppPreferences getPreferences() {
        return settings;
    }

    public AppPreferences getAppPreferences() {
        return settings;
    }

    public AppPreferences getPrefs() {
        return settings;
    }

    public Gson getGson() {
        return gson;
    }

    public void initDatabase() {
        DatabaseManager.getInstance().initDefault();
    }

    /**
     * getDatabase and getDaoSession return the same session from DatabaseManager.
     */
    public DaoSession getDatabase() {
        return DatabaseManager.getInstance().getSession();
    }

    public DaoSession getDaoSession() {
        return DatabaseManager.getInstance().getSession();
    }

    public boolean getResetting() {
        return resetting;
    }

    public void setResetting(boolean resetting) {
        this.resetting = resetting;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** A new head starts the head banner's session count again. */
    public void resetHeadBanner() {
        ContentPrefs.getInstance().resetRtHeadBannerSessionCount();
    }

    public boolean getAppVisible() {
        return appVisible;
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }
}
