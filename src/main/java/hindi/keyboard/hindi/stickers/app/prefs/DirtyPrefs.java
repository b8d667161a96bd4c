/*
 * Tracks per-setting dirty flags in the "bobble_dirty_setting" store, keyed by
 * "kb_user_setting_dirty_" plus a setting id, through one lazily built instance with a static
 * editor. markDirty only stages the flag, so applyDirtyEdits must run before isDirty returns true.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class DirtyPrefs {
    private static DirtyPrefs instance;

    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private DirtyPrefs() {
        BobbleApp applicationContext = BobbleApp.getInstance();
        prefs = applicationContext.openPreferences(applicationContext, "bobble_dirty_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized DirtyPrefs getInstance() {

        if (instance == null) {
            instance = new DirtyPrefs();
        }
        return instance;
    }

    public void applyDirtyEdits() {
        if (editor != null) {
            Logger.log("DirtyPrefs", "DirtyPrefs apply");
            editor.apply();
        }
    }

    public void markDirty(String setting_id) {
        editor.putBoolean("kb_user_setting_dirty_" + setting_id, true);
    }

    public boolean isDirty(String setting_id) {
        return prefs.getBoolean("kb_user_setting_dirty_" + setting_id, false);
    }

    /**
     * Clears the store and commits synchronously. A flag staged by markDirty before this call
     * survives, because clear removes only values already stored.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
