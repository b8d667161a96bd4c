/*
 * Sets up in onCreate what a fresh process would have, then lets BobbleApp start. It starts the
 * test backend, writes the device's secure settings and media durations, and resets WorkManager,
 * FileProvider, the database session, EventBus and the download flag. It also clears every loaded
 * app singleton found under build.classes, stops the keyboard switcher's live tasks and creates
 * the manifest's content providers. Order matters: statics are cleared before the providers run,
 * so WorkManager's initializer makes a new instance, and super.onCreate runs last over all of it.
 */
package hindi.keyboard.hindi.stickers.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.brirera.worker.SuggestionWorker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;

import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.database.DatabaseManager;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

/**
 * The app under Robolectric, with the host's part that Robolectric leaves out: Android creates the
 * content providers of the manifest (WorkManager's initializer, the file provider) in a fresh process
 * before it calls Application.onCreate. Robolectric keeps static state between tests, so what WorkManager,
 * FileProvider, EventBus and the app's singletons keep (the first test's database file, preferences and cache folder) is cleared first, as a new process would have it. The backend stand-in runs on
 * this machine before the app's code reads its address. A device has a default keyboard (the phone's
 * own until the user picks this one) and an Android id, and plays the app's raw sounds; Robolectric's media player is
 * told that every source plays for a second. Named in robolectric.properties.
 */
public class TestBobbleApp extends BobbleApp {

    /** The app's one eager singleton that is not final: its class sets it once, when it loads. */
    private static final String SET_ONCE = "com.android.inputmethod.keyboard.clipboard.utill.BobbleEditTextManager";

    @Override
    public void onCreate() {
        try {
            // onCreate cannot throw a checked exception, so a failed server start is wrapped and
            // aborts the app's creation.
            BackendForTests.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The default keyboard and the enabled list hold the same single entry, so no other
        // keyboard is enabled.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                "com.android.inputmethod.latin/.LatinIME");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With the delegate and the default instance gone, WorkManager's initializer provider,
        // created below, builds a new instance for this test's context.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "session", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // As in a new process, no GIF pack download chain runs (an earlier test's chain waits for
        // an answer that went with that test's looper).
        ReflectionHelpers.setStaticField(AutoDownloadManager.class, "isDownloading", false);
        // build.classes names the folder of compiled classes; the empty prefix makes the top
        // folder the default package. If the property is unset, new File(null) throws
        // NullPointerException.
        clearSingletons(new File(System.getProperty("build.classes")), "");
        // The keyboard's switcher is final, so it stays: a new process's follows no earlier test's live
        // scores and has no intent matcher yet (an earlier test's quit with its looper).
        Disposable scores = ReflectionHelpers.getField(KeyboardSwitcher.getInstance(), "mCricketScores");
        if (null != scores) scores.dispose();
        ReflectionHelpers.setField(KeyboardSwitcher.getInstance(), "mCricketScores", null);
        SuggestionWorker intents = ReflectionHelpers.getField(KeyboardSwitcher.getInstance(), "mSuggestionWorker");
        if (null != intents) intents.stop();
        ReflectionHelpers.setField(KeyboardSwitcher.getInstance(), "mSuggestionWorker", null);
        try {
            // providers is null when the manifest declares none, hence the empty array.
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                // buildContentProvider followed by create attaches the ProviderInfo and runs the
                // provider's onCreate, as the system does before Application.onCreate.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs after everything above, so the app's own start sees the reset state.
        super.onCreate();
    }

    /**
     * Each singleton of the app's classes that this JVM has loaded (a static field of the class's own
     * type, as getInstance keeps it) is dropped, so that it opens the preferences, database and
     * files anew and keeps nothing of an earlier test.
     */
    private static void clearSingletons(File folder, String prefix) {
        // listFiles returns null for a path that is not a readable folder, which is then skipped.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each folder adds its name and a dot to the prefix: the file BobbleApp.class in
                // hindi/keyboard/hindi/stickers/app becomes
                // hindi.keyboard.hindi.stickers.app.BobbleApp.
                clearSingletons(file, prefix + name + ".");
            } else if (name.endsWith(".class") && !(prefix + name).startsWith(SET_ONCE + ".")) {
                // findLoadedClass returns only classes that are already loaded, so no class is
                // loaded, and no static initializer run, just to be cleared; the name drops the
                // six characters of ".class".
                Class<?> loaded = ReflectionHelpers.callInstanceMethod(ClassLoader.class,
                        TestBobbleApp.class.getClassLoader(), "findLoadedClass",
                        ReflectionHelpers.ClassParameter.from(String.class,
                                prefix + name.substring(0, name.length() - 6)));
                for (Field field : loaded == null ? new Field[0] : loaded.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static, non-final fields whose type is the class itself are nulled;
                    // final ones cannot be reset this way.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && field.getType() == loaded) {
                        ReflectionHelpers.setStaticField(field, null);
                    }
                }
            }
        }
    }
}
