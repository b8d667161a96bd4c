/*
 * Holds one theme prompt's server settings (id, type, campaign id, display limits, colors,
 * per-language text and call-to-action text, impression trackers) together with a nested
 * LocalConfig that keeps show counts. Color strings are parsed into packed color ints with fixed
 * fallbacks. Text lookups fall back from the requested language to "en" and then to an empty
 * string. The two maps, the tracker list and the config start non-null, so a fresh instance can be
 * read without null checks on them.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemePrompts {

    private int id;
    private String type;
    /**
     * Defaults to -1 rather than 0 when never set.
     */
    private int brandCampaignId = -1;
    /**
     * maxCount, minKBSessionCount and repeatKBSessionCount are stored as given, with no range
     * checks, and each is 0 until set.
     */
    private int maxCount;
    private int minKBSessionCount;
    private int repeatKBSessionCount;
    private int textMaxLines;

    private String logoURL;
    private String backgroundColor;
    private String textColor;

    /**
     * Maps a language code to prompt text and is read by getTextBasedOnLanguage.
     */
    private HashMap<String, String> text = new HashMap<>();

    private String ctaTextColor;
    private String ctaBackgroundColor;

    /**
     * Same shape as text, but holds the call-to-action label; it is read by
     * getCTATextBasedOnLanguage.
     */
    private HashMap<String, String> ctaText = new HashMap<>();

    private List<ImpressionTracker> impressionTrackers = new ArrayList<>();

    /**
     * Each instance gets its own LocalConfig, so show counts are shared between prompts only if
     * setLocalConfig hands the same object to both.
     */
    private LocalConfig localConfig = new LocalConfig();

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final int getBrandCampaignId() {
        return brandCampaignId;
    }

    public final void setBrandCampaignId(int brandCampaignId) {
        this.brandCampaignId = brandCampaignId;
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final int getMinKBSessionCount() {
        return minKBSessionCount;
    }

    public final void setMinKBSessionCount(int minKBSessionCount) {
        this.minKBSessionCount = minKBSessionCount;
    }

    public final int getRepeatKBSessionCount() {
        return repeatKBSessionCount;
    }

    public final void setRepeatKBSessionCount(int repeatKBSessionCount) {
        this.repeatKBSessionCount = repeatKBSessionCount;
    }

    public final int getTextMaxLines() {
        return textMaxLines;
    }

    public final void setTextMaxLines(int textMaxLines) {
        this.textMaxLines = textMaxLines;
    }

    public final String getLogoURL() {
        return logoURL;
    }

    public final void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final String getTextColor() {
        return textColor;
    }

    public final void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public final HashMap<String, String> getText() {
        return text;
    }

    public final void setText(HashMap<String, String> text) {
        this.text = text;
    }

    public final String getCtaTextColor() {
        return ctaTextColor;
    }

    public final void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public final String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public final void setCtaBackgroundColor(String ctaBackgroundColor) {
        this.ctaBackgroundColor = ctaBackgroundColor;
    }

    public final HashMap<String, String> getCtaText() {
        return ctaText;
    }

    public final void setCtaText(HashMap<String, String> ctaText) {
        this.ctaText = ctaText;
    }

    public final List<ImpressionTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public final void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public final ThemePrompts.LocalConfig getLocalConfig() {
        return localConfig;
    }

    public final void setLocalConfig(ThemePrompts.LocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    /**
     * Color.parseColor throws on a string it cannot parse. The catch logs the error and falls
     * through, so a null or bad value gives the fixed fallback. getNormalisedCTATextColor uses the
     * same fallback string.
     */
    public final int getNormalisedBackgroundColor() {
        try {
            if (backgroundColor != null) {
                return Color.parseColor(backgroundColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#19398a");
    }

    /**
     * Follows the same pattern as the background color, with the fallback string that
     * getNormalisedTextColor also uses.
     */
    public final int getNormalisedCTABackgroundColor() {
        try {
            if (ctaBackgroundColor != null) {
                return Color.parseColor(ctaBackgroundColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#ffffff");
    }

    public final int getNormalisedCTATextColor() {
        try {
            if (ctaTextColor != null) {
                return Color.parseColor(ctaTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#19398a");
    }

    public final int getNormalisedTextColor() {
        try {
            if (textColor != null) {
                return Color.parseColor(textColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.parseColor("#ffffff");
    }

    /**
     * Lookup order is the requested code, then "en", then an empty string. With text {"en":"Try
     * it"}, a request for "mr" returns "Try it"; with an empty map it returns "". A null code goes
     * to HashMap.get, which accepts null keys.
     */
    public final String getTextBasedOnLanguage(String languageCode) {
        String textString = text.get(languageCode);

        if (textString == null) {
            textString = text.get("en");

            if (textString == null) {
                textString = "";
            }
        }

        return textString;
    }

    /**
     * Applies the same fallback chain as getTextBasedOnLanguage to ctaText.
     */
    public final String getCTATextBasedOnLanguage(String languageCode) {
        String ctaTextString = ctaText.get(languageCode);

        if (ctaTextString == null) {
            ctaTextString = ctaText.get("en");

            if (ctaTextString == null) {
                ctaTextString = "";
            }
        }

        return ctaTextString;
    }

    /**
     * Static, so it holds no link to an outer prompt and can be built or stored on its own; both
     * counts start at 0.
     */
    public static final class LocalConfig {
        private int countShown;
        /**
         * Unlike countShown, this is a long, so it can hold keyboard counts past the int range.
         */
        private long lastShownKeyboardCount;

        public final int getCountShown() {
            return countShown;
        }

        public final void setCountShown(int countShown) {
            this.countShown = countShown;
        }

        public final long getLastShownKeyboardCount() {
            return lastShownKeyboardCount;
        }

        public final void setLastShownKeyboardCount(long lastShownKeyboardCount) {
            this.lastShownKeyboardCount = lastShownKeyboardCount;
        }
    }
}
