/*
 * Holds the live cricket score bar's state and its promotion settings in the "cricket_prefs"
 * preferences file behind a lazily created singleton. isBarEnabled() turns the bar back on once a
 * saved reactivation time has passed. shouldShowBar() decides whether to prompt from the prompt
 * count, keyboard session count, acknowledgment and time since the last prompt. Campaign details
 * are kept as JSON and parsed with Gson on each read. Most setters only stage values on a shared
 * editor, and those that call applyEdits() save at once along with whatever else is staged.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.cricketScore.CricketCampaign;
import com.android.inputmethod.keyboard.cricketScore.CricketCampaignItem;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CricketPreferences {
    private static final String TAG = "CricketPreferences";

    /**
     * Static and assigned in the constructor; every method stages on the same editor, so any
     * apply() here saves all pending cricket edits.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static CricketPreferences instance;

    private CricketPreferences() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(),
                "cricket_prefs", 0);
        editor = prefs.edit();
    }

    /**
     * The null check is repeated inside the class lock so that only callers racing on the first
     * creation wait, and a single instance results.
     */
    public static CricketPreferences getInstance() {
        if (instance == null) {
            synchronized (CricketPreferences.class) {
                if (instance == null) {
                    instance = new CricketPreferences();
                }
            }
        }
        return instance;
    }

    public boolean isBarEnabled() {
        // A reactivation time of 0 means none is set. E.g. with the bar switched off until time T,
        // calls before T return the saved flag, and the first call after T clears the timer, saves
        // true and applies, so this getter can write to storage.
        long reactivateTime = getReactivateBarAt();
        // reactivate bar if needed
        if (reactivateTime != 0 && System.currentTimeMillis() > reactivateTime) {
            setReactivateBarAt(0);
            editor.putBoolean("is_bar_enabled", true);
            applyEdits();
            return true;
        }
        // With no saved flag, the configured default applies, which is false unless
        // setDefaultBarEnabled stored otherwise.
        return prefs.getBoolean("is_bar_enabled", isDefaultBarEnabled());
    }

    public void setBarEnabled(boolean barEnabled) {
        // Turning the bar on or off by hand clears any pending reactivation and marks the bar
        // acknowledged, which stops shouldShowBar() from prompting; none of it is saved until
        // applyEdits().
        editor.putBoolean("is_bar_enabled", barEnabled);
        setReactivateBarAt(0);
        acknowledgeBar();
    }

    public String getScoreShareText(String matchName) {
        String shareTxt =  prefs.getString("scoreShareText",
                "Get live __TOURNAMENT_NAME__ scores anytime & anywhere with Orbit Type");
        if (shareTxt != null) {
            // matchName must not be null, since String.replace throws on a null replacement; e.g.
            // "Final" turns the default text into "Get live Final scores anytime ...".
            shareTxt = shareTxt.replace("__TOURNAMENT_NAME__", matchName);
        } else {
            shareTxt = "";
        }
        return shareTxt;
    }

    public void setScoreShareText(String scoreText) {
        editor.putString("scoreShareText", scoreText);
    }

    public void setCricketBarTutorialShown(boolean tutorialShown){
        editor.putBoolean("cricket_bar_tutorial_shown", tutorialShown);
    }

    public boolean isCricketBarTutorialShown(){
        return prefs.getBoolean("cricket_bar_tutorial_shown", false);
    }

    public Set<String> getBlackListMatch() {
        return prefs.getStringSet("cricket_black_list_match", new HashSet<String>());
    }

    public void setBlackListMatch(Set<String> matchIdSet) {
        editor.putStringSet("cricket_black_list_match", matchIdSet);
    }

    public String getSubscriptionTeamId() {
        return prefs.getString("cricketSubscriptionTeamId", "");
    }

    public void setSubscriptionTeamId(String teamId) {
        editor.putString("cricketSubscriptionTeamId", teamId);
    }

    public String getSettingsName() {
        return prefs.getString("cricket_settings_name", "Live Cricket Score Bar");
    }

    public void setSettingsName(String settingsName) {
        editor.putString("cricket_settings_name", settingsName);
    }

    public int getEducationPromptCount() {
        return prefs.getInt("cricket_education_prompt_count", 0);
    }

    public void incrementEducationPromptCount() {
        // Reads the saved count and only stages the new one, so with a saved count of 0, two calls
        // without an apply in between still store 1.
        editor.putInt("cricket_education_prompt_count", getEducationPromptCount() + 1);
    }

    public long getEducationLastShown() {
        return prefs.getLong("cricket_education_last_shown", 0);
    }

    public void setEducationLastShown(long timeStamp) {
        editor.putLong("cricket_education_last_shown", timeStamp);
    }

    public CricketCampaign getCampaignDetails() {
        try {
            Gson gson = new Gson();
            // With nothing saved, "[]" is parsed, and the result is sorted in place by ascending
            // distribution percentage.
            String strJson = prefs.getString("cricket_campaign_detail", "[]");
            CricketCampaign cricketCampaign = gson.fromJson(strJson, CricketCampaign.class);
            Collections.sort(cricketCampaign, CricketPreferences::compareDistributionPercentage);
            return cricketCampaign;
        }catch (Exception e){
            return null;
        }
    }

    private static int compareDistributionPercentage(CricketCampaignItem cricketCampaignItem, CricketCampaignItem cricketCampaignItem2) {
        // Ascending order by subtraction: percentages 20 and 50 give -30, so the 20 item comes
        // first.
        return cricketCampaignItem.getDistributionPercentage() - cricketCampaignItem2.getDistributionPercentage();
    }

    public void setCampaignDetail(String detail) {
        editor.putString("cricket_campaign_detail", detail);
    }

    public boolean shouldShowBar() {
        // Each failing check blocks the bar. E.g. with the defaults (max 2 prompts, 10 sessions,
        // 8-hour interval), a user with 1 prompt, 12 sessions, no acknowledgment and a prompt 9
        // hours ago gets true, while 5 sessions gives false.
        long lastEducationTime = getEducationLastShown();
        boolean promptLimitExceeded = getEducationPromptCount() >= getMaxCount();

        // The session count defaults to -1, and only values from 1 up to the minimum minus 1
        // block, so -1 and 0 pass, and with the minimum 10 a count of 10 passes.
        boolean notEnoughSession = getUserKbSessionCount() > 0
                && getUserKbSessionCount() < getMinKbSessionCount();

        boolean hasUserAcknowledged = hasUserAcknowledgedBar();

        // A zero timestamp means never shown; the check uses <=, so exactly one full interval
        // after the last prompt still blocks.
        boolean timeIntervalNotElapsed = lastEducationTime != 0 && System.currentTimeMillis() - lastEducationTime <= getRepeatInterval();
        return !promptLimitExceeded && !notEnoughSession && !hasUserAcknowledged && !timeIntervalNotElapsed;
    }

    public boolean hasUserAcknowledgedBar() {
        return prefs.getBoolean("has_user_acknowledged_bar", false);
    }

    public void acknowledgeBar() {
        // Staged only, unlike acknowledgeTheme, which applies at once.
        editor.putBoolean("has_user_acknowledged_bar", true);
    }

    /**
     * Cricket prompts are blocked while the user keeps the score bar off from the bar itself (hidden
     * for the match until its reactivation time, or for good).
     */
    public boolean isPromptBlocked() {
        // Goes through isBarEnabled(), so it may also reactivate the bar and apply pending edits.
        return hasUserAcknowledgedBar() && !isBarEnabled();
    }

    public boolean hasUserAcknowledgedTheme() {
        return prefs.getBoolean("has_user_acknowledged_theme", false);
    }

    public void acknowledgeTheme() {
        editor.putBoolean("has_user_acknowledged_theme", true);
        applyEdits();
    }

    public long getReactivateBarAt() {
        return prefs.getLong("reactivate_cricket_bar_at", 0);
    }

    public void setReactivateBarAt(long val) {
        // 0 clears the reactivation time; any other value is compared with
        // System.currentTimeMillis() in isBarEnabled().
        editor.putLong("reactivate_cricket_bar_at", val);
    }

    public void setDefaultBarEnabled(boolean val) {
        editor.putBoolean("default_is_bar_enabled", val);
    }

    public boolean isDefaultBarEnabled() {
        return prefs.getBoolean("default_is_bar_enabled", false);
    }

    public void applyEdits() {
        // Saves every value staged on the shared editor, from any method, since the last apply.
        if (editor != null) {
            Logger.log(TAG, "CricketPrefs apply");
            editor.apply();
        }
    }

    public void setCampaignBannerEnable(boolean enable) {
        editor.putBoolean("cricket_campaign_banner_enable", enable);
    }

    public void setCampaignSidebarEnable(boolean enable) {
        editor.putBoolean("cricket_campaign_sidebar_enable", enable);
    }

    public void setCampaignSession(int session) {
        editor.putInt("cricket_campaign_session", session);
    }

    public int getCampaignSession() {
        return prefs.getInt("cricket_campaign_session", 5);
    }

    public void setCampaignInterval(int interval) {
        editor.putInt("cricket_campaign_interval", interval);
    }

    public int getCampaignInterval() {
        return prefs.getInt("cricket_campaign_interval", 3000);
    }

    public void setCurrentSessionCount(int count) {
        // This and the other setters that call applyEdits() save at once; the plain setters around
        // them do not.
        editor.putInt("current_session_count", count);
        applyEdits();
    }

    public int getCurrentSessionCount() {
        return prefs.getInt("current_session_count", 0);
    }

    public String getLastConsumeEvent(){
        return prefs.getString("last_consume_event", "");
    }

    public void setLastConsumeEvent(String timestamp){
        editor.putString("last_consume_event", timestamp);
        applyEdits();
    }

    public void setSseTimeout(long timeout){
        editor.putLong("sse_timeout", timeout);
        applyEdits();
    }

    public long getUpcomingMatchTime() {
        return prefs.getLong("upcoming_match_time", -1);
    }

    public void setUpcomingMatchTime(long matchTime) {
        editor.putLong("upcoming_match_time", matchTime);
    }

    public int getMaxCount() {
        return prefs.getInt("maxCount", 2);
    }

    public int getMinKbSessionCount() {
        return prefs.getInt("minKBSessionCount", 10);
    }

    public int getUserKbSessionCount() {
        return prefs.getInt("userKBSessionCount", -1);
    }

    public long getRepeatInterval() {
        // Milliseconds, since shouldShowBar() compares it with a difference of
        // System.currentTimeMillis() values; the default 28800000 is 8 hours.
        return prefs.getLong("repeatInterval", 28800000L);
    }

 	public long getPreMatchInterval() {
        return prefs.getLong("preMatchInterval", 7200L);
    }   

    public String getLogoUrl() {
        return prefs.getString("logoURL", "");
    }

    public String getBackgroundColor() {
        return prefs.getString("backgroundColor", "#19398a");
    }

    public String getCtaTextColor() {
        return prefs.getString("ctaTextColor", "#19398a");
    }

    public String getCtaBackgroundColor() {
        return prefs.getString("ctaBackgroundColor", "#FFFFFF");
    }

    public String getPromptTextColor() {
        return prefs.getString("promptTextColor", "#FFFFFF");
    }

    public String getPromptText() {
        return prefs.getString("promptText", "text\": {\n" +
                "\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\",\n" +
                "\"hi\": \"Hindi Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n" +
                "}");
    }

    public String getCtaText() {
        return prefs.getString("ctaText", "ctaText\": {\n" +
                "\"en\": \"Turn On\",\n" +
                "\"hi\": \"turn on!\"\n" +
                "}");
    }

    public String getImpressionTrackers() {
        return prefs.getString("impressionTrackers", "");
    }


    public void setMaxCount(int maxCount) {
        editor.putInt("maxCount", maxCount);
    }

    public void setMinKbSessionCount(int kbSessions) {
        editor.putInt("minKBSessionCount", kbSessions);
    }

    public void updateUserKbSessionCount(boolean startCount) {
        // true restarts counting at 1, while false adds one to the saved value, so from the
        // default -1 the first such call stores 0. Either way the result is applied.
        if (startCount)
            editor.putInt("userKBSessionCount", 1);
        else
            editor.putInt("userKBSessionCount", getUserKbSessionCount() + 1);
        applyEdits();
    }

    public void setRepeatInterval(long repeatInterval) {
        editor.putLong("repeatInterval", repeatInterval);
    }

    public void setPreMatchInterval(long preMatchInterval) {
        editor.putLong("preMatchInterval", preMatchInterval);
    }

    public void setTextMaxLines(int maxLines) {
        editor.putInt("textMaxLines", maxLines);
    }

    public void setLogoUrl(String logoUrl) {
        editor.putString("logoURL", logoUrl);
    }

    public void setBackgroundColor(String backgroundColor) {
        editor.putString("backgroundColor", backgroundColor);
    }

    public void setPromptTextColor(String promptTextColor) {
        editor.putString("promptTextColor", promptTextColor);
    }

    public void setPromptText(String promptText) {
        editor.putString("promptText", promptText);
    }

    public void setCtaTextColor(String ctaTextColor) {
        editor.putString("ctaTextColor", ctaTextColor);
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        editor.putString("ctaBackgroundColor", ctaBackgroundColor);
    }

    public void setCtaText(JSONObject ctaText) {
        // Stored as the object's JSON text; ctaText must not be null.
        editor.putString("ctaText", ctaText.toString());
    }

    public void setImpressionTrackers(String impressionTrackers) {
        editor.putString("impressionTrackers", impressionTrackers);
    }

    public void setUpcomingMatchData(String cricketCampaignJsonData) {
        editor.putString("upcoming_match_data", cricketCampaignJsonData);
    }

    public String getUpcomingMatchData() {
        return prefs.getString("upcoming_match_data", "");
    }

    public long getMatchTossInterval() {
        // The default 28 × 60 × 1000 evaluates to 1680000, computed as int and widened to long.
        return prefs.getLong("matchTossInterval", 28 * 60 * 1000);
    }

    public void setMatchTossInterval(long tossInterval) {
        editor.putLong("matchTossInterval", tossInterval);
    }

    public void setLiveScoreChecked(boolean checked) {
        editor.putBoolean("live_score_checked", checked);
    }

    /** The match state for which the score bar last showed its sticker. */
    public String getLastShownMatch() {
        return prefs.getString("last_shown_match", "");
    }

    public void setLastShownMatch(String match) {
        editor.putString("last_shown_match", match);
        // Applied at once, along with any other staged edits.
        applyEdits();
    }
}
