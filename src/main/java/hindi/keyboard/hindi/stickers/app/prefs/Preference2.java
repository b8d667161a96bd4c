/*
 * Opens the "settings_prefs" store once, the first time getInstance() runs, and keeps the same
 * object for the life of the process.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * The settings screen's store ("settings_prefs"), opened when the screen builds its list.
 */
public class Preference2 {

    private static Preference2 instance;

    private final SharedPreferences prefs;

    private Preference2() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "settings_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads arriving first at the same time still build one object and
     * open the store once.
     */
    public static synchronized Preference2 getInstance() {
        if (instance == null) {
            instance = new Preference2();
        }
        return instance;
    }
}
