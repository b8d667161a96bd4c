/*
 * Singleton over its own private preference file for UI flags: the promotional icon,
 * per-banner-type flags, a cached banner list as JSON, prompt and theme markers and content-update
 * prompt timing. Setters stage on one static editor; a few apply at once, and since the editor is
 * shared, that also writes whatever other setters had staged.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.banner.BannerModel;
import hindi.keyboard.hindi.stickers.app.banner.BannerType;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class UiPrefs {
    private static UiPrefs sInstance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private UiPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "ai_ui_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized UiPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new UiPrefs();
        }
        return sInstance;
    }

    public void apply() {
        if (editor != null) {
            Logger.log("UIPrefs", "UIPrefs apply");
            editor.apply();
        }
    }

    public boolean isPromotionalOffersIconEnabled() {
        return prefs.getBoolean("enableKeyboardPromotionalOffersIcon", true);
    }

    public void setPromotionalOffersIconEnabled(boolean enabled) {
        editor.putBoolean("enableKeyboardPromotionalOffersIcon", enabled);
    }

    public boolean isBannerTypedByUser(BannerType bannerType) {
        // Key is the prefix followed by the banner type's string form, so each type has its own
        // flag, false when absent; a null type gives the suffix "null".
        return prefs.getBoolean("banner_typed_by_user_" + bannerType, false);
    }

    public void setBannerTypedByUser(BannerType bannerType, boolean isTypedByUser) {
        editor.putBoolean("banner_typed_by_user_" + bannerType, isTypedByUser);
    }

    public boolean isBannerEnabled(BannerType bannerType) {
        // Defaults to true, so a banner type counts as enabled until a false is stored for it.
        return prefs.getBoolean("is_banner_enabled_" + bannerType, true);
    }

    private String getAppBannersJson() {
        return prefs.getString("app_banners", "");
    }

    public List<BannerModel> getAppBanners() {
        Gson gson = BobbleApp.getInstance().getGson();
        // The anonymous TypeToken subclass keeps the List<BannerModel> element type so Gson builds
        // BannerModel objects rather than generic maps. When nothing was stored the JSON is "" and
        // Gson returns null, not an empty list, so callers must handle null.
        Type type = new TypeToken<List<BannerModel>>() {}.getType();
        return gson.fromJson(getAppBannersJson(), type);
    }

    public void setAppBanners(List<BannerModel> bannerList) {
        String bannersJson = BobbleApp.getInstance().getGson().toJson(bannerList);
        // Stages the serialized list; getAppBanners sees it only after apply.
        editor.putString("app_banners", bannersJson);
    }

    public boolean isCustomThemeCreated() {
        return prefs.getBoolean("is_custom_theme_created", false);
    }

    public void setCustomThemeCreated(boolean isCreated) {
        editor.putBoolean("is_custom_theme_created", isCreated);
    }

    public boolean isYoumojiPromptShown() {
        return prefs.getBoolean("is_youmoji_prompt_shown", false);
    }

    public void setYoumojiPromptShown(boolean isShown) {
        editor.putBoolean("is_youmoji_prompt_shown", isShown);
    }

    public boolean isYearlyStoriesViewed() {
        return prefs.getBoolean("is_yearly_stories_viewed", false);
    }

    public void setYearlyStoriesViewed(boolean isViewed) {
        editor.putBoolean("is_yearly_stories_viewed", isViewed);
        // Applies right away through apply(), which also writes any other staged edits.
        apply();
    }

    public boolean isCustomisationPromptShown() {
        return prefs.getBoolean("customisation_prompt_shown", false);
    }

    public void setCustomisationPromptShown(boolean isShown) {
        editor.putBoolean("customisation_prompt_shown", isShown);
        // Calls editor.apply directly, skipping the log in apply(), with the same effect of
        // writing everything staged.
        editor.apply();
    }

    public void setHeadUpdatedPromptShown(boolean isShown) {
        editor.putBoolean("show_head_updated_prompt", isShown);
        editor.apply();
    }

    public long getContentUpdatePromptsLastResponseTime() {
        return prefs.getLong("content_update_prompts_last_response_time", 0);
    }

    public void setContentUpdatePromptsLastResponseTime(long lastResponseTime) {
        editor.putLong("content_update_prompts_last_response_time", lastResponseTime);
    }

    public long getContentUpdatePromptsApiInterval() {
        return prefs.getLong("content_update_prompts_api_interval", 21600L);
    }

    public void setContentUpdatePromptsApiInterval(long apiInterval) {
        editor.putLong("content_update_prompts_api_interval", apiInterval);
    }

    public void setCustomThemeApplied(boolean applied) {
        // Writes the same key as setCustomThemeCreated, so isCustomThemeCreated reports it; stages
        // only.
        setCustomThemeCreated(applied);
    }
}
