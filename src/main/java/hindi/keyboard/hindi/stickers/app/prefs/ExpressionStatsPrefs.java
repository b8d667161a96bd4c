/*
 * Stores the user's expression stats, saved sticker images and prompt settings in one private
 * preferences file, turning lists and summaries into JSON with the app's Gson. getInstance()
 * builds the single instance, and its constructor fills the static preferences and editor fields
 * that every method uses. Most setters only stage a value, so the caller must call apply()
 * afterwards. setStickerData and putStickerImageId commit at once. Getters see a staged value only
 * after it has been applied.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.ExpressionStatCard;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.TypingSummary;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * The user's expression (sticker and typing) stats from the server and the settings of the yearly review and typing stats prompts.
 */
public class ExpressionStatsPrefs {
    private static ExpressionStatsPrefs sInstance;
    /**
     * Static, yet set only by the constructor, so they are valid only after getInstance() has run
     * once.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private ExpressionStatsPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "expression_stats_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized ExpressionStatsPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionStatsPrefs();
        }
        return sInstance;
    }

    /**
     * Commits every staged write on the shared editor, including writes staged by other callers.
     */
    public void apply() {
        editor.apply();
    }

    public String getMyStats() {
        return prefs.getString("my_stats", "");
    }

    public void setMyStats(String value) {
        editor.putString("my_stats", value);
    }

    /** The facts the server sent, each keyed by language code; null while none are stored. */
    public List<HashMap<String, String>> getRandomFacts() {
        // Gson gives null for the empty default string, which is how the no-facts case arises.
        return BobbleApp.getInstance().getGson().fromJson(prefs.getString("random_facts", ""), new TypeToken<List<HashMap<String, String>>>() {}.getType());
    }

    public void setRandomFacts(String value) {
        editor.putString("random_facts", value);
    }

    public String getStickerData() {
        // Defaults to an empty JSON object, so the value is parseable JSON even when unset.
        return prefs.getString("sticker_data", "{}");
    }

    public void setStickerData(String value) {
        // Unlike most setters here, this commits immediately.
        editor.putString("sticker_data", value).apply();
    }

    public String getStoryOrder() {
        return prefs.getString("story_order", "");
    }

    public void setStoryOrder(String value) {
        editor.putString("story_order", value);
    }

    /** Null while no typing summary is stored. */
    public TypingSummary getTypingSummary() {
        // Passing a null string to Gson's fromJson yields null rather than throwing.
        return BobbleApp.getInstance().getGson().fromJson(prefs.getString("typing_summary", null), TypingSummary.class);
    }

    /** The keyboard adds each typing session's time to it. */
    public void setTypingSummary(TypingSummary summary) {
        // A null summary is written as the JSON text null, which reads back as null.
        editor.putString("typing_summary", BobbleApp.getInstance().getGson().toJson(summary));
    }

    public boolean canShowMyStats() {
        return prefs.getBoolean("can_show_my_stats", true);
    }

    /** The file of a sticker's image saved for the stats. */
    public String getStickerStats(long stickerId) {
        // The key is the prefix plus the id: id 42 gives sticker_image_42, the same key
        // putStickerImageId writes. Returns an empty string when no image was saved.
        return prefs.getString("sticker_image_" + stickerId, "");
    }

    public void putStickerImageId(String fileName, long stickerId) {
        editor.putString("sticker_image_" + stickerId, fileName).apply();
    }

    public void setYearlyCard(String json) {
        editor.putString("yearly_cards", json);
    }

    public List<ExpressionStatCard> getYearlyCards() {
        // The default "[]" parses to an empty list. A stored JSON null parses to null, which the
        // next line replaces with an empty list, so this never returns null.
        List<ExpressionStatCard> cards = BobbleApp.getInstance().getGson().fromJson(prefs.getString("yearly_cards", "[]"), new TypeToken<List<ExpressionStatCard>>() {}.getType());
        return cards != null ? cards : new ArrayList<ExpressionStatCard>();
    }

    /** The typing stats prompt is offered while it is enabled. */
    public boolean getExpressionStatPrompt() {
        // Same value as isTypingStatsEnabled(), which is false until enabled.
        return isTypingStatsEnabled();
    }

    public void setCardSize(int value) {
        editor.putInt("card_size", value);
    }

    public boolean isTypingStatsEnabled() {
        // Off by default.
        return prefs.getBoolean("typing_stats_enabled", false);
    }

    public void setTypingStatsEnabled(boolean value) {
        editor.putBoolean("typing_stats_enabled", value);
    }

    public void setTypingStatsBgColor(String value) {
        editor.putString("typing_stats_bg_color", value);
    }

    public void setTypingStatsBtnText(String value) {
        editor.putString("typing_stats_btn_text", value);
    }

    public void setTypingStatsBtnTextColor(String value) {
        editor.putString("typing_stats_btn_text_color", value);
    }

    public void setTypingStatsShownSessionMaxCount(int value) {
        editor.putInt("typing_stats_shown_session_max_count", value);
    }

    public void setTypingStatsText(String value) {
        editor.putString("typing_stats_text", value);
    }

    public void setTypingStatsTextColor(String value) {
        editor.putString("typing_stats_text_color", value);
    }

    public boolean isYearlyReviewEnabled() {
        return prefs.getBoolean("yearly_review_enabled", false);
    }

    public void setYearlyReviewEnabled(boolean value) {
        editor.putBoolean("yearly_review_enabled", value);
    }

    public void setYearlyReviewBgColor(String value) {
        editor.putString("yearly_review_bg_color", value);
    }

    public void setYearlyReviewBtnText(String value) {
        editor.putString("yearly_review_btn_text", value);
    }

    public void setYearlyReviewBtnTextColor(String value) {
        editor.putString("yearly_review_btn_text_color", value);
    }

    public void setYearlyReviewText(String value) {
        editor.putString("yearly_review_text", value);
    }

    public void setYearlyReviewTextColor(String value) {
        editor.putString("yearly_review_text_color", value);
    }

    public int getYearlyReviewShownSessionMaxCount() {
        // Zero when never set.
        return prefs.getInt("yearly_review_shown_session_max_count", 0);
    }

    public void setYearlyReviewShownSessionMaxCount(int value) {
        editor.putInt("yearly_review_shown_session_max_count", value);
    }

    /**
     * This class only reads the shown session and its count; nothing here writes them.
     */
    public int getYearlyReviewShownSession() {
        return prefs.getInt("yearly_review_shown_session", 0);
    }

    public int getYearlyReviewShownSessionCount() {
        return prefs.getInt("yearly_review_shown_session_count", 0);
    }
}
