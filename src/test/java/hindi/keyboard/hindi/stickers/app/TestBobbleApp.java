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
import java.util.Map;

import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.DatabaseHelper;
import hindi.keyboard.hindi.stickers.app.database.DatabaseManager;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

/**
 * The app under Robolectric, with the host's part that Robolectric leaves out: Android creates the
 * content providers of the manifest (WorkManager's initializer, the file provider) in a fresh process
 * before it calls Application.onCreate. Robolectric keeps static state between tests, so what WorkManager,
 * FileProvider, the app's database holders, the bitmap cache, the current head and the files' holder (AppPrefs) keep (the first test's database file and folders) is cleared first, as a new process would have it. The backend stand-in runs on
 * this machine before the app's code reads its address. A device has a default keyboard (the phone's
 * own until the user picks this one) and an Android id, and plays the app's raw sounds; Robolectric's media player is
 * told that every source plays for a second. Named in robolectric.properties.
 */
public class TestBobbleApp extends BobbleApp {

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
        ReflectionHelpers.setStaticField(hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.class, "instance", null);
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
