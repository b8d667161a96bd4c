/*
 * Stores onboarding audio and model settings in a private preferences file named "growth_pref".
 * The instance is created once under a synchronized getInstance, and the preferences and one
 * shared editor are kept in static fields; each setter writes through that editor and applies
 * asynchronously.
 */
package hindi.keyboard.hindi.stickers.app.growthapps;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class GrowthPrefs {

    private static GrowthPrefs instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private GrowthPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "growth_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static GrowthPrefs getInstance() {
        if (instance == null) {
            instance = new GrowthPrefs();
        }
        return instance;
    }

    public String getAudioResponse() {
        return prefs.getString("audio_response", "");
    }

    public void setAudioResponse(String audioResponse) {
        editor.putString("audio_response", audioResponse);
        editor.apply();
    }

    public String getPref(String key) {
        return prefs.getString(key, "");
    }

    public void setPref(String key, String pref) {
        editor.putString(key, pref);
        editor.apply();
    }

    public void setAudioSwitch(boolean isAudioSwitchOn) {
        editor.putBoolean("audio_switch", isAudioSwitchOn);
        editor.apply();
    }

    public boolean isAudioSwitchOn() {
        // Audio is on unless it has been turned off explicitly.
        return prefs.getBoolean("audio_switch", true);
    }

    public Long getSelectedModelId() {
        // Without a stored value the default id 135 is returned.
        return prefs.getLong("selected_Model", 135L);
    }

    public void setSelectedModelId(Long modelId) {
        editor.putLong("selected_Model", modelId);
        editor.apply();
    }

}
