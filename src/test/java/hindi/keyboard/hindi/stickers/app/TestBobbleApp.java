package hindi.keyboard.hindi.stickers.app;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

/**
 * The app under Robolectric, with the host's part that Robolectric leaves out: Android creates the
 * content providers of the manifest (WorkManager's initializer, the file provider) in a fresh process
 * before it calls Application.onCreate. Robolectric keeps static state between tests, so the one that
 * WorkManager keeps is cleared first, as a new process would have it. The backend stand-in runs on
 * this machine before the app's code reads its address. Named in robolectric.properties.
 */
public class TestBobbleApp extends BobbleApp {

    @Override
    public void onCreate() {
        try {
            BackendForTests.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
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
