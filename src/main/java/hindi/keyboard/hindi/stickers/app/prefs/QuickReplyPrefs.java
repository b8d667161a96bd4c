/*
 * Singleton over its own private preference file holding the quick-reply interval, last successful
 * call time and categories. Setters only stage on the shared static editor; apply() writes them,
 * and getters see a new value only after that.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class QuickReplyPrefs {
    private static QuickReplyPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private QuickReplyPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "quick_reply_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized QuickReplyPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new QuickReplyPrefs();
        }
        return sInstance;
    }

    public void apply(){
        editor.apply();
    }

    public long getQuickReplyInterval(){
        // Returns 21600 when the key is absent.
        return prefs.getLong("quickReplyAPIInterval", 21600L);
    }

    public long getLastSuccessfulCallTime(){
        // Returns 0 when no successful call has been recorded.
        return prefs.getLong("lastTimeQRApiCalledSuccessfully", 0);
    }

    public void setLastSuccessfulCallTime(long lastSuccessfulCallTime){
        editor.putLong("lastTimeQRApiCalledSuccessfully", lastSuccessfulCallTime);
    }

    public void setCategories(String categories){
        editor.putString("quickReplyCategories", categories);
    }

}
