/*
 * Gson model of a campaign's display options. The flags and limits are boxed, so an absent key
 * stays null instead of defaulting to false or 0. CampaignManager counts only Boolean.TRUE as
 * enabled and treats a null limit as not eligible. The category and pack id lists, click URL,
 * messages and banners are exposed through getters, but CampaignManager does not read them.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisplaySettings {

    /**
     * Only the value true enables keyboard prompts; false and null both leave them off.
     */
    @SerializedName("enableKBPrompt")
    @Expose
    private Boolean keyboardPromptEnabled;
    @SerializedName("enableBanner")
    @Expose
    private Boolean bannerEnabled;
    /**
     * Exclusive cap on keyboard prompts per campaign, compared against the shown count stored in
     * SurveyPrefs.
     */
    @SerializedName("maxKBPrompts")
    @Expose
    private Integer maxKeyboardPrompts;
    /**
     * Exclusive cap on banner displays per campaign, compared against the banner-shown count
     * stored in SurveyPrefs.
     */
    @SerializedName("maxBannerDisplays")
    @Expose
    private Integer maxBannerDisplays;
    @SerializedName("stickerCategoryIds")
    @Expose
    private List<Long> stickerCategoryIds;
    @SerializedName("animationPackIds")
    @Expose
    private List<Long> animationPackIds;
    @SerializedName("clickURL")
    @Expose
    private String clickUrl;
    @SerializedName("messages")
    @Expose
    private List<Message2> messages;
    @SerializedName("banners")
    @Expose
    private List<Banner> banners;

    public Boolean getKeyboardPromptEnabled() {
        return keyboardPromptEnabled;
    }

    public Boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public Integer getMaxKeyboardPrompts() {
        return maxKeyboardPrompts;
    }

    public Integer getMaxBannerDisplays() {
        return maxBannerDisplays;
    }

    public List<Long> getStickerCategoryIds() {
        return stickerCategoryIds;
    }

    public List<Long> getAnimationPackIds() {
        return animationPackIds;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<Message2> getMessages() {
        return messages;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
