/*
 * Stores content and head settings in the "bobble_content" preferences file behind a lazily
 * created singleton: the RT head banner session counter, head replacement flags, server head
 * timing, scaling and type, the landing tab and cache entries. Values are staged on one static
 * editor. Some setters, the counter increments, the counter reset and the cache clears apply at
 * once, while the rest wait for applyEdits(). Getters read only saved values, so a staged value
 * stays invisible until it is applied. isHeadBannerShown is derived from the banner session
 * counter.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class ContentPrefs {
    /**
     * Static and assigned in the constructor; because the editor is shared, an apply() anywhere
     * also saves edits other callers have staged.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static ContentPrefs instance;
    private static final String TAG = "ContentPrefs";

    /**
     * Private constructor to ensure singleton
     */
    private ContentPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_content", 0);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls still build one instance.
     */
    public static synchronized ContentPrefs getInstance() {
        if (instance == null) {
            instance = new ContentPrefs();
        }

        return instance;
    }

    /**
     * @return The session count of the Edit Head Banner for RT
     */
    public int getRtHeadBannerSessionCount() {
        if (prefs == null) {
            Logger.log("RT Head Banner shared preference null");
        }
        return prefs.getInt("current_head_edit_banner_session_count", 0);
    }

    /**
     * Increments session count by 1
     */
    public void incrementRtHeadBannerSessionCount() {
        // Counts from the saved value: a saved 2 becomes 3, then applies, which also saves any
        // other staged edits.
        int newSessionCount = getRtHeadBannerSessionCount() + 1;
        Logger.log("RT Head Banner new session count " + newSessionCount);
        editor.putInt("current_head_edit_banner_session_count", newSessionCount);
        applyEdits();
    }

    /**
     * Resets session count for banner
     */
    public void resetRtHeadBannerSessionCount() {
        // Resetting to 0 also makes isHeadBannerShown() false again.
        editor.putInt("current_head_edit_banner_session_count", 0);
        applyEdits();
    }

    public boolean isGifTabVisited() {
        return prefs.getBoolean("isGifTabVisited", false);
    }

    public void setGifTabVisited(boolean isVisited) {
        // Staged only; it needs applyEdits() to be saved, as do the other setters below that do
        // not call it.
        editor.putBoolean("isGifTabVisited", isVisited);
    }

    //Whether banner display sessions are counted per head.
    public boolean isBannerSessionsPerHead() {
        return prefs.getBoolean("isBannerSessionsPerHead", true);
    }

    public void setBannerSessionsPerHead(boolean value) {
        editor.putBoolean("isBannerSessionsPerHead", value);
    }

    public Integer getMaxS2Retries() {
        // getInt's int is boxed here. The matching setter unboxes its Integer, so passing null
        // throws a NullPointerException, and the same holds for the other boxed setters in this
        // class.
        return prefs.getInt("max_s2_retries", 4);
    }

    public void setMaxS2Retries(Integer value) {
        editor.putInt("max_s2_retries", value);
    }

    public Integer getMaxEditHeadBannerSessions() {
        return prefs.getInt("max_edit_head_banner_sessions", 4);
    }

    public void setMaxEditHeadBannerSessions(Integer value) {
        editor.putInt("max_edit_head_banner_sessions", value);
    }

    public Integer getMaxTimeAllowedOnLoader() {
        return prefs.getInt("max_time_allowed_on_loader", 4);
    }


    public void setMaxTimeAllowedOnLoader(Integer value) {
        editor.putInt("max_time_allowed_on_loader", value);
    }

    public Long getServerHeadMaxTimeout() {
        return prefs.getLong("server_head_max_timeout", 120);
    }

    public void setServerHeadMaxTimeout(Long value) {
        editor.putLong("server_head_max_timeout", value);
    }

    public Long getDefaultServerHeadType() {
        return prefs.getLong("defaultServerHeadType", 2101L);
    }

    public void setDefaultServerHeadType(Long value) {
        // Unlike most setters here this one applies immediately, saving any other staged edits
        // along with it.
        editor.putLong("defaultServerHeadType", value);
        applyEdits();
    }

    /**
     * @return scaling for the server head in GIFs
     */
    public Float getGifServerHeadScaling() {
        return prefs.getFloat("gif_server_head_scaling", 0.85f);
    }

    public void setGifServerHeadScaling(Float value) {
        editor.putFloat("gif_server_head_scaling", value);
        applyEdits();
    }

    public Boolean isReplaceUserRtHeadOnStickers() {
        // Defaults differ per pair: RT head replacement defaults to true on stickers and false on
        // GIFs, and S2 head replacement to false on stickers and true on GIFs.
        return prefs.getBoolean("replace_user_rt_head_on_stickers", true);
    }

    public void setReplaceUserRtHeadOnStickers(Boolean value) {
        editor.putBoolean("replace_user_rt_head_on_stickers", value);
    }

    public Boolean isReplaceUserS2HeadOnStickers() {
        return prefs.getBoolean("replace_user_s2_head_on_stickers", false);
    }

    public void setReplaceUserS2HeadOnStickers(Boolean value) {
        editor.putBoolean("replace_user_s2_head_on_stickers", value);
    }

    public void setReplaceUserS2HeadOnGif(Boolean value) {
        editor.putBoolean("replace_user_s2_head_on_gif", value);
    }

    public Boolean isReplaceUserS2HeadOnGif() {
        return prefs.getBoolean("replace_user_s2_head_on_gif", true);
    }

    public void setReplaceUserRtHeadOnGif(Boolean value) {
        editor.putBoolean("replace_user_rt_head_on_gif", value);
    }

    public Boolean isReplaceUserRtHeadOnGif() {
        return prefs.getBoolean("replace_user_rt_head_on_gif", false);
    }

    public String getKeyboardContentScreenLandingTab() {
        return prefs.getString("keyboardContentScreenLandingTab", "stickers");
    }

    public void setKeyboardContentScreenLandingTab(String tab) {
        editor.putString("keyboardContentScreenLandingTab", tab);
    }

    public Boolean isSetServerHeadAsDefaultOnUpdate() {
        return prefs.getBoolean("set_server_head_as_default_on_update", true);
    }

    public void setServerHeadAsDefaultOnUpdate(boolean flag) {
        // Applied at once, as is setDeleteOldMascotHeadsOnUpdate.
        editor.putBoolean("set_server_head_as_default_on_update", flag);
        applyEdits();
    }

    public Integer getDeleteOldMascotHeadsOnUpdate() {
        return prefs.getInt("delete_old_mascot_heads_on_update", 0);
    }

    public void setDeleteOldMascotHeadsOnUpdate(int val) {
        editor.putInt("delete_old_mascot_heads_on_update", val);
        applyEdits();
    }

    public Long getServerHeadStickersRefreshTime() {
        return prefs.getLong("server_head_stickers_refresh_time", 30);
    }

    public void setServerHeadStickersRefreshTime(Long value) {
        editor.putLong("server_head_stickers_refresh_time", value);
    }

    public boolean isUseServerHeadInStories() {
        return prefs.getBoolean("use_server_head_in_stories", true);
    }

    public void setUseServerHeadInStories(boolean useServerHead) {
        editor.putBoolean("use_server_head_in_stories", useServerHead);
    }

    public void setHeadUpdatePromptCount(Integer count) {
        // Writes head_update_prompt_count, a key separate from the
        // head_update_prompt_current_count that the getter and increment below use.
        editor.putInt("head_update_prompt_count", count);
    }

    public int getHeadUpdatePromptCurrentCount() {
        return prefs.getInt("head_update_prompt_current_count", 0);
    }

    public void incrementHeadUpdatePromptCount() {
        // Counts from the saved value, stages it and applies: a saved 0 becomes 1.
        int count = getHeadUpdatePromptCurrentCount() + 1;
        editor.putInt("head_update_prompt_current_count", count);
        applyEdits();
    }

    public void resetLandingState() {
        // Both values are only staged and are not saved until applyEdits() runs.
        setGifTabVisited(false);
        setKeyboardContentScreenLandingTab("stickers");
    }

    /**
     * Apply pending edits
     */
    public void applyEdits() {
        if (editor != null) {
            Logger.log(TAG, "ReferralPrefs apply");
            // Saves every value staged on the shared editor since the last apply.
            editor.apply();
        }
    }

    // Other names the code uses for the members above.

    /** A head banner counts as shown once a session showed it. */
    public boolean isHeadBannerShown() {
        // True once the banner counter has been incremented at least once since the last reset;
        // e.g. a count of 1 gives true and 0 gives false.
        return getRtHeadBannerSessionCount() > 0;
    }

    // Content settings without a setter in the app: their defaults apply.

    public boolean isUseFaceVariant() {
        return prefs.getBoolean("use_face_variant", true);
    }

    public boolean isS2HeadDisabled() {
        return prefs.getBoolean("s2_head_disabled", false);
    }

    public boolean preferFaceTimestamp() {
        return prefs.getBoolean("prefer_face_timestamp", false);
    }

    public boolean isSortOrderDisabled() {
        return prefs.getBoolean("sort_order_disabled", false);
    }

    public boolean isOverrideEnabled() {
        return prefs.getBoolean("override_enabled", false);
    }

    public float getHeightScale() {
        return prefs.getFloat("height_scale", 1f);
    }

    public float getTimelineHeightFactor() {
        return prefs.getFloat("timeline_height_factor", 1f);
    }

    /** Version of the seeded content; the seeder compares it with its own. */
    public int getContentVersion() {
        return prefs.getInt("content_version", 0);
    }

    public void setContentVersion(int version) {
        // Staged only; like setRefreshRequired, it needs applyEdits() to be saved.
        editor.putInt("content_version", version);
    }

    /** Set when the content must be fetched again. */
    public void setRefreshRequired(boolean required) {
        editor.putBoolean("refresh_required", required);
    }

    public void clearGifCache() {
        // Removes the whole entry, then applies, which also saves any other staged edits.
        editor.remove("gif_cache");
        applyEdits();
    }

    public void clearPreviewCache() {
        editor.remove("preview_cache");
        applyEdits();
    }
}
