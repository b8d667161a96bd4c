package hindi.keyboard.hindi.stickers.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.AnalyticsDatabase;
import hindi.keyboard.hindi.stickers.app.analytics2.BobbleEventLogger;
import hindi.keyboard.hindi.stickers.app.database.DatabaseHelper;
import hindi.keyboard.hindi.stickers.app.database.DatabaseManager;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

/**
 * The app under Robolectric, with the host's part that Robolectric leaves out: Android creates the
 * content providers of the manifest (WorkManager's initializer, the file provider) in a fresh process
 * before it calls Application.onCreate. Robolectric keeps static state between tests, so what WorkManager,
 * FileProvider, the app's database holders, the bitmap cache, the current head and the preference and data holders keep (the first test's database file and cache folder) is cleared first, as a new process would have it. The backend stand-in runs on
 * this machine before the app's code reads its address. A device has a default keyboard (the phone's
 * own until the user picks this one) and an Android id, and plays the app's raw sounds; Robolectric's media player is
 * told that every source plays for a second. Named in robolectric.properties.
 */
public class TestBobbleApp extends BobbleApp {

    /** Singletons that keep the SharedPreferences or database they opened (an earlier test's): a fresh process opens them anew. */
    private static final String[] STATE_HOLDERS = {
            "hindi.keyboard.hindi.stickers.app.prefs.PreferenceStore",
            "hindi.keyboard.hindi.stickers.app.prefs.UiPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.StickerUsagePrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.UserPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.HeadPreferences",
            "hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences",
            "hindi.keyboard.hindi.stickers.app.prefs.QuickReplyPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref",
            "hindi.keyboard.hindi.stickers.app.prefs.InvitePromptPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.DirtyPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.NotificationPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.AppPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.AppSettings",
            "hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs",
            "hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs",
            "hindi.keyboard.hindi.stickers.app.growthapps.GrowthPrefs",
            "hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences",
            "hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider",
            "hindi.keyboard.hindi.stickers.app.analytics2.EventStore",
            "hindi.keyboard.hindi.stickers.app.analytics2.PendingEventStore",
            "com.android.inputmethod.keyboard.gifMovies.MovieGifPrefs",
            "hindi.keyboard.hindi.stickers.app.database.repository.ShortcutToWordRepository",
            "hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource",
            "hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager",
            "hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader",
            "hindi.keyboard.hindi.stickers.app.sync.StickerPackDownloader",
            "com.android.inputmethod.keyboard.emoji.BigmojiSuggestionsHelper"
    };

    @Override
    public void onCreate() {
        try {
            BackendForTests.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                "com.android.inputmethod.latin/.LatinIME");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "session", null);
        ReflectionHelpers.setStaticField(BobbleRoomDB.class, "instance", null);
        ReflectionHelpers.setStaticField(BitmapCache2.class, "instance", null);
        ReflectionHelpers.setStaticField(HeadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BobbleEventLogger.class, "instance", null);
        ReflectionHelpers.setStaticField(AnalyticsDatabase.class, "instance", null);
        try {
            for (String name : STATE_HOLDERS) {
                Class<?> holder = Class.forName(name);
                for (Field field : holder.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
                        ReflectionHelpers.setStaticField(field, null);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
