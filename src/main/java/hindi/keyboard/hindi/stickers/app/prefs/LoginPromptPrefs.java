/*
 * Keeps login prompt state in the "login_prompt_prefs" store behind a lazily built singleton.
 * Getters read the store directly, while setters only stage values in one shared editor. Nothing
 * is saved until apply() runs, so a getter called before then still returns the old value. Counts
 * default to 0, the slot string to empty and settings JSON to "{}" when a key was never written.
 * Prompt settings are keyed by slot number, and setPromptSettings derives that number from the
 * type's position in PromptType.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashSet;
import java.util.Set;

import hindi.keyboard.hindi.stickers.app.prompts.PromptType;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * The login prompts: their settings from the server, which are due (the slot digits, 1 to 4 for the prompt types in order), and how often they were shown.
 */
public class LoginPromptPrefs {
    private static LoginPromptPrefs sInstance;
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter, so changes staged by different callers pile up until the
     * next apply().
     */
    private static SharedPreferences.Editor editor;

    private LoginPromptPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "login_prompt_prefs", Context.MODE_PRIVATE);
        // Built once here and reused for the object's whole life, so a value staged by any caller
        // is written by whichever apply() comes next.
        editor = prefs.edit();
    }

    public static synchronized LoginPromptPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new LoginPromptPrefs();
        }
        return sInstance;
    }

    public void apply() {
        // Writes everything staged since the last apply() to memory at once and to disk in the
        // background.
        editor.apply();
    }

    public String getPromptSlots() {
        return prefs.getString("prompt_slots", "");
    }

    public void setPromptSlots(String value) {
        editor.putString("prompt_slots", value);
    }

    public int getPromptCounter() {
        return prefs.getInt("prompt_counter", 0);
    }

    public void setPromptCounter(int value) {
        editor.putInt("prompt_counter", value);
    }

    public int getPromptCount() {
        return prefs.getInt("prompt_count", 0);
    }

    public void setPromptCount(int value) {
        editor.putInt("prompt_count", value);
    }

    public int getPromptShownCount() {
        return prefs.getInt("prompt_shown_count", 0);
    }

    public void setPromptShownCount(int value) {
        editor.putInt("prompt_shown_count", value);
    }

    public int getDictPromptCount() {
        return prefs.getInt("dict_prompt_count", 0);
    }

    public void setDictPromptCount(int value) {
        editor.putInt("dict_prompt_count", value);
    }

    public int getHeadPromptCount() {
        return prefs.getInt("head_prompt_count", 0);
    }

    public void setHeadPromptCount(int value) {
        editor.putInt("head_prompt_count", value);
    }

    public int getSettingsPromptCount() {
        return prefs.getInt("settings_prompt_count", 0);
    }

    public void setSettingsPromptCount(int value) {
        editor.putInt("settings_prompt_count", value);
    }

    public int getThemePromptCount() {
        return prefs.getInt("theme_prompt_count", 0);
    }

    public void setThemePromptCount(int value) {
        editor.putInt("theme_prompt_count", value);
    }

    public int getLastPromptSession() {
        return prefs.getInt("last_prompt_session", 0);
    }

    public void setLastPromptSession(int value) {
        editor.putInt("last_prompt_session", value);
    }

    public int getPromptSessionGap() {
        // Reads the key that setKbPromptCoolingSessionCount writes, not the one that
        // setKbLoginPromptCoolingSessionCount writes.
        return prefs.getInt("kb_prompt_cooling_session_count", 0);
    }

    public void setKbPromptCoolingSessionCount(int value) {
        editor.putInt("kb_prompt_cooling_session_count", value);
    }

    public void setKbLoginPromptCoolingSessionCount(int value) {
        editor.putInt("kb_login_prompt_cooling_session_count", value);
    }

    public void setCreateStoryBannerSettings(String value) {
        editor.putString("create_story_banner_settings", value);
    }

    public void setSyncHeadBannerSettings(String value) {
        editor.putString("sync_head_banner_settings", value);
    }

    public String getInAppPromptJson() {
        // The default is an empty JSON object, so a value that was never written still parses as
        // an object with no fields.
        return prefs.getString("in_app_prompt_json", "{}");
    }

    public int getDictionaryAttemptCount() {
        return prefs.getInt("dictionary_attempt_count", 0);
    }

    public int getHeadsAttemptCount() {
        return prefs.getInt("heads_attempt_count", 0);
    }

    public int getHomeAttemptCount() {
        return prefs.getInt("home_attempt_count", 0);
    }

    public int getSettingsAttemptCount() {
        return prefs.getInt("settings_attempt_count", 0);
    }

    public int getStoryAttemptCount() {
        return prefs.getInt("story_attempt_count", 0);
    }

    public int getThemeAttemptCount() {
        return prefs.getInt("theme_attempt_count", 0);
    }

    public int getWordsAddedCount() {
        return prefs.getInt("words_added_count", 0);
    }

    /** Settings JSON of the keyboard prompt of a slot (1 to 4). */
    public String getKeyboardPromptJson(int slot) {
        // For example, slot 2 reads "prompt_settings_2", which is the key setPromptSettings writes
        // for the second PromptType constant.
        return prefs.getString("prompt_settings_" + slot, "{}");
    }

    public void setPromptSettings(PromptType type, String json) {
        // ordinal() starts at 0, so adding 1 puts the first type in slot 1 under
        // "prompt_settings_1", matching getKeyboardPromptJson(1). Reordering the PromptType
        // constants moves their settings to other slots.
        editor.putString("prompt_settings_" + (type.ordinal() + 1), json);
    }

    /** Typed-word counts at which the dictionary prompt is due. */
    public Set<String> getShownPromptSlots() {
        // Returns a fresh empty set when the key is absent. The set SharedPreferences returns must
        // not be changed in place, so copy it before editing and storing it.
        return prefs.getStringSet("typed_words_intervals", new HashSet<String>());
    }

    public void setTypedWordsIntervals(HashSet<String> intervals) {
        // Staged under the same key that getShownPromptSlots reads, and saved only on apply().
        editor.putStringSet("typed_words_intervals", intervals);
    }
}
