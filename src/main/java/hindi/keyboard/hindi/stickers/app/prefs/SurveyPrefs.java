/*
 * Keeps survey state in the "survey_prefs" store behind a lazily built singleton. Reads go
 * straight to the store, while setters only stage into one shared editor, so nothing is saved
 * until apply() runs. The active survey list is stored as a JSON array through the app's Gson.
 * Per-survey flags and counts use keys that end in the campaign id.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.bls.Campaign;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Surveys offered to the user, which were taken, and the cooling periods between showing them.
 */
public class SurveyPrefs {
    private static SurveyPrefs sInstance;
    private static SharedPreferences prefs;
    /**
     * Shared by all setters, so changes staged by different callers are written together by
     * whichever caller runs apply() next.
     */
    private static SharedPreferences.Editor editor;

    private SurveyPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "survey_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized SurveyPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new SurveyPrefs();
        }
        return sInstance;
    }

    public void apply() {
        editor.apply();
    }

    public long getLastSurveyTakenTimestamp() {
        return prefs.getLong("last_survey_taken_timestamp", 0L);
    }

    public void setLastSurveyTakenTimestamp(long value) {
        editor.putLong("last_survey_taken_timestamp", value);
    }

    public int getSurveyLastShowKbSessionCount() {
        return prefs.getInt("survey_last_show_kb_session_count", 0);
    }

    public void setSurveyLastShowKbSessionCount(int value) {
        editor.putInt("survey_last_show_kb_session_count", value);
    }

    public int getSurveyShowCoolingPeriod() {
        return prefs.getInt("survey_show_cooling_period", 0);
    }

    public void setSurveyShowCoolingPeriod(int value) {
        editor.putInt("survey_show_cooling_period", value);
    }

    public long getSurveyTapCoolingPeriod() {
        return prefs.getLong("survey_tap_cooling_period", 0L);
    }

    public void setSurveyTapCoolingPeriod(long value) {
        editor.putLong("survey_tap_cooling_period", value);
    }

    public String getSurveysList() {
        return prefs.getString("surveys_list", "");
    }

    public void setSurveysList(String value) {
        editor.putString("surveys_list", value);
    }

    public List<Campaign> getActiveSurveys() {
        // Parses the stored JSON into a Campaign list, and an absent key gives "[]", which is an
        // empty list. The TypeToken keeps the element type, which a plain List class would lose.
        List<Campaign> surveys = BobbleApp.getInstance().getGson().fromJson(prefs.getString("active_surveys", "[]"), new TypeToken<List<Campaign>>() {}.getType());
        // Gson returns null for a stored "null" or an empty string, so this fallback means callers
        // always get a list and never null.
        return surveys != null ? surveys : new ArrayList<Campaign>();
    }

    public void setActiveSurveys(List<Campaign> surveys) {
        // Serialised with the same Gson that getActiveSurveys parses with, so the list round-trips
        // once apply() has run.
        editor.putString("active_surveys", BobbleApp.getInstance().getGson().toJson(surveys));
    }

    public boolean isSurveyTaken(String campaignId) {
        // For example, campaign id "42" reads "survey_taken_42", and a null id reads
        // "survey_taken_null".
        return prefs.getBoolean("survey_taken_" + campaignId, false);
    }

    public int getSurveyBannerShownCount(String campaignId) {
        return prefs.getInt("survey_banner_shown_" + campaignId, 0);
    }

    public int getSurveyPromptShownCount(String campaignId) {
        return prefs.getInt("survey_prompt_shown_" + campaignId, 0);
    }
}
