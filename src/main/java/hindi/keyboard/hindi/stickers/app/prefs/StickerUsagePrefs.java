/*
 * Reads the sticker click count from the "sticker_usage_prefs" store through a lazily built
 * singleton. The store is opened the first time getInstance() runs.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * How the user uses stickers.
 */
public class StickerUsagePrefs {
    private static StickerUsagePrefs sInstance;
    private static SharedPreferences prefs;

    private StickerUsagePrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "sticker_usage_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized StickerUsagePrefs getInstance() {
        if (sInstance == null) {
            sInstance = new StickerUsagePrefs();
        }
        return sInstance;
    }

    public int getStickerClickCount() {
        // Returns 0 until a count is stored, and nothing in this class writes it.
        return prefs.getInt("sticker_click_count", 0);
    }
}
