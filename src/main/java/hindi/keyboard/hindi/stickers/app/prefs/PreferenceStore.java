/*
 * The editor is made once, in the constructor, so every caller of getInstance() until release()
 * stages into that same editor.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * An editor kept open over the "preference_store" file while a screen stages changes: commit()
 * writes them, release() lets the store go so the next getInstance() starts afresh.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences.Editor editor;

    private PreferenceStore() {
        editor = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "preference_store", Context.MODE_PRIVATE).edit();
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void commit() {
        // commit() writes on the calling thread and returns whether it succeeded, and that result
        // is dropped here.
        editor.commit();
    }

    public static synchronized void release() {
        // Anything staged but not yet committed stays in the dropped editor and is never written.
        instance = null;
    }
}
