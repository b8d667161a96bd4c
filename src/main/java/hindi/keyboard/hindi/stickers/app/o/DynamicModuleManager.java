/*
 * Holds a Play split-install manager created by init. INSTANCE is a singleton handle, but the
 * manager field is static and each init call replaces it.
 */
package hindi.keyboard.hindi.stickers.app.o;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

public final class DynamicModuleManager {

    public static final DynamicModuleManager INSTANCE = new DynamicModuleManager();

    private static SplitInstallManager manager;

    private DynamicModuleManager() {}

    public static final void init(Context context) {
        manager = SplitInstallManagerFactory.create(context);
    }
}
