/*
 * Singleton over its own private preference file holding onboarding and selection flags, each
 * false when absent. The language and layout setters apply immediately, while setUserOnboarded
 * only stages. Because all of them share one static editor, the onboarding value is written by the
 * next apply from any of them or by an explicit apply() call.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class UserPrefs {
    private static UserPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private UserPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "ai_user_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized UserPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new UserPrefs();
        }
        return sInstance;
    }

    public void apply() {
        if (editor != null) {
            Logger.log("UserPrefs", "UserPrefs apply");
            editor.apply();
        }
    }

    public boolean isUserOnboarded() {
        return prefs.getBoolean("is_user_onboarded", false);
    }

    public void setUserOnboarded(boolean isOnboarded) {
        // Stages only; isUserOnboarded keeps returning the old value until apply runs.
        editor.putBoolean("is_user_onboarded", isOnboarded);
    }

    public void setAppLanguageSelected(boolean languageSelected) {
        // Written under the key that isAppLanguageSelected reads; this apply also writes anything
        // else staged.
        editor.putBoolean("have_user_selected_app_language", languageSelected);
        apply();
    }

    public boolean isKeyboardLayoutsSelected() {
        return prefs.getBoolean("have_user_selected_keyboard_layouts", false);
    }

    public void setKeyboardLayoutsSelected(boolean layoutsSelected) {
        editor.putBoolean("have_user_selected_keyboard_layouts", layoutsSelected);
        apply();
    }

    public boolean isOtherLanguageSelected() {
        return prefs.getBoolean("have_user_selected_other_language", false);
    }

    public void setOtherLanguageSelected(boolean otherLanguageSelected) {
        editor.putBoolean("have_user_selected_other_language", otherLanguageSelected);
        apply();
    }

    public boolean isAppLanguageSelected() {
        return prefs.getBoolean("have_user_selected_app_language", false);
    }
}
