/*
 * Reads two switches for how heads are drawn from the "head_prefs" store through a lazily built
 * singleton. The store is opened once, when getInstance() first builds the object, and both reads
 * go to it.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Which kinds of face variants heads are drawn with.
 */
public class HeadPreferences {
    private static HeadPreferences sInstance;
    private static SharedPreferences prefs;

    private HeadPreferences() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "head_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized HeadPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new HeadPreferences();
        }
        return sInstance;
    }

    public boolean isFaceVariantEnabled() {
        // True until something stores false under this key, and this class never writes it.
        return prefs.getBoolean("face_variant_enabled", true);
    }

    public boolean isLegacyVariantEnabled() {
        return prefs.getBoolean("legacy_variant_enabled", false);
    }
}
