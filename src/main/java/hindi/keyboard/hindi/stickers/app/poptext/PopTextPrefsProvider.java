package hindi.keyboard.hindi.stickers.app.poptext;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/** Lazily supplies the "POP_TEXT_PREF" shared preferences. */
final class PopTextPrefsProvider extends Lambda implements Function0 {
    public static final PopTextPrefsProvider instance;

    @Override
    public Object invoke() {
        // Called once by the lazy holder in PopTextPrefs; its result is kept there, not fetched
        // again.
        return getPrefs();
    }

    public final SharedPreferences getPrefs() {
        // Private to the app; the app object must already be set up by the first call.
        return BobbleApp.getInstance().getSharedPreferences("POP_TEXT_PREF", Context.MODE_PRIVATE);
    }

    PopTextPrefsProvider() {
        super(0);
    }

    static {
        instance = new PopTextPrefsProvider();
    }
}
