/*
 * Gson-mapped description of one pop-text style: an id, the font, a shadow, three stroke layers,
 * search keywords, a background image URL, a watermark flag, the custom text area, supported
 * language codes, and lists of impression and share trackers. The nested parts are the Font,
 * Shadow, Stroke1-3 and CustomTextDetails value types from this package, so equals and hashCode
 * here recurse into theirs. Any reference field stays null when the JSON omits its key, and each
 * getter returns that null as is.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PopTextModelItem {

    /**
     * JSON key "id" is read into styleId. It is a primitive, so an absent key leaves 0 rather than
     * null.
     */
    @SerializedName("id")
    private int styleId;
    @SerializedName("font")
    private Font font;
    @SerializedName("shadow")
    private Shadow shadow;
    @SerializedName("stroke1")
    private Stroke1 stroke1;
    @SerializedName("stroke2")
    private Stroke2 stroke2;
    @SerializedName("stroke3")
    private Stroke3 stroke3;
    @SerializedName("keywords")
    private List<String> keywords;
    /**
     * The JSON key spells URL in capitals, unlike the field name; only the annotation links the
     * two.
     */
    @SerializedName("backgroundImageURL")
    private String backgroundImageUrl;
    /**
     * Boxed Boolean, so a caller that unboxes getEnableWatermark() directly gets a
     * NullPointerException when the key was missing.
     */
    @SerializedName("enableWatermark")
    private Boolean enableWatermark;
    @SerializedName("customTextDetails")
    private CustomTextDetails customTextDetails;
    @SerializedName("languageCodes")
    private List<String> languageCodes;

    /**
     * Impression and share trackers use the same ImpressionTracker element type but are kept as
     * separate lists.
     */
    @SerializedName("impressionTrackers")
    private List<ImpressionTracker> impressionTrackers;

    @SerializedName("shareTrackers")
    private List<ImpressionTracker> shareTrackers;

    public final int getStyleId() {
        return this.styleId;
    }

    public final Font getFont() {
        return this.font;
    }

    public final Shadow getShadow() {
        return this.shadow;
    }

    public final Stroke1 getStroke1() {
        return this.stroke1;
    }

    public final Stroke2 getStroke2() {
        return this.stroke2;
    }

    public final Stroke3 getStroke3() {
        return this.stroke3;
    }

    public final List<String> getKeywords() {
        return this.keywords;
    }

    public final String getBackgroundImageUrl() {
        return this.backgroundImageUrl;
    }

    public final Boolean getEnableWatermark() {
        return this.enableWatermark;
    }

    public final CustomTextDetails getCustomTextDetails() {
        return this.customTextDetails;
    }

    public final List<String> getLanguageCodes() {
        return this.languageCodes;
    }

    public final List<ImpressionTracker> getImpressionTrackers() {
        return this.impressionTrackers;
    }

    public final List<ImpressionTracker> getShareTrackers() {
        return this.shareTrackers;
    }

    /**
     * Two items are equal only when styleId matches and all twelve reference fields are equal
     * through the null-safe Intrinsics.areEqual. The nested value types decide the result for
     * their parts, and the list fields compare element by element in order.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PopTextModelItem) {
                PopTextModelItem that = (PopTextModelItem) other;
                if (this.styleId == that.styleId && Intrinsics.areEqual(this.font, that.font) && Intrinsics.areEqual(this.shadow, that.shadow) && Intrinsics.areEqual(this.stroke1, that.stroke1) && Intrinsics.areEqual(this.stroke2, that.stroke2) && Intrinsics.areEqual(this.stroke3, that.stroke3) && Intrinsics.areEqual(this.keywords, that.keywords) && Intrinsics.areEqual(this.backgroundImageUrl, that.backgroundImageUrl) && Intrinsics.areEqual(this.enableWatermark, that.enableWatermark) && Intrinsics.areEqual(this.customTextDetails, that.customTextDetails) && Intrinsics.areEqual(this.languageCodes, that.languageCodes) && Intrinsics.areEqual(this.impressionTrackers, that.impressionTrackers) && Intrinsics.areEqual(this.shareTrackers, that.shareTrackers)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in the same order as equals, using the usual multiply-by-31 step with 0 for
     * null and letting int arithmetic wrap. For example, styleId 2 with a font hash of 7 and
     * everything else null starts at 2*31+7 = 69, then is multiplied by 31 for each of the eleven
     * remaining fields.
     */
    public int hashCode() {
        int styleId = this.styleId;
        Font font = this.font;
        int result = (styleId) * 31 + (font != null ? font.hashCode() : 0);
        Shadow shadow = this.shadow;
        result = (result) * 31 + (shadow != null ? shadow.hashCode() : 0);
        Stroke1 stroke1 = this.stroke1;
        result = (result) * 31 + (stroke1 != null ? stroke1.hashCode() : 0);
        Stroke2 stroke2 = this.stroke2;
        result = (result) * 31 + (stroke2 != null ? stroke2.hashCode() : 0);
        Stroke3 stroke3 = this.stroke3;
        result = (result) * 31 + (stroke3 != null ? stroke3.hashCode() : 0);
        List keywords = this.keywords;
        result = (result) * 31 + (keywords != null ? keywords.hashCode() : 0);
        String backgroundImageUrl = this.backgroundImageUrl;
        result = (result) * 31 + (backgroundImageUrl != null ? backgroundImageUrl.hashCode() : 0);
        Boolean enableWatermark = this.enableWatermark;
        result = (result) * 31 + (enableWatermark != null ? enableWatermark.hashCode() : 0);
        CustomTextDetails customTextDetails = this.customTextDetails;
        result = (result) * 31 + (customTextDetails != null ? customTextDetails.hashCode() : 0);

        List languageCodes = this.languageCodes;
        result = (result) * 31 + (languageCodes != null ? languageCodes.hashCode() : 0);

        List impressionTrackers = this.impressionTrackers;
        result = (result) * 31 + (impressionTrackers != null ? impressionTrackers.hashCode() : 0);

        List shareTrackers = this.shareTrackers;
        return ((result) * 31 + (shareTrackers != null ? shareTrackers.hashCode() : 0));
    }

    /**
     * The log text labels the language list as supportedLanguageCodeList and the background as
     * backgroundImageURL, so these names, not the field names, appear in printed output.
     */
    public String toString() {
        return "PopTextModelItem(styleId=" + this.styleId + ", font=" + this.font + ", shadow=" + this.shadow + ", stroke1=" + this.stroke1 + ", stroke2=" + this.stroke2 + ", stroke3=" + this.stroke3 + ", keywords=" + this.keywords + ", backgroundImageURL=" + this.backgroundImageUrl + ", enableWatermark=" + this.enableWatermark + ", customTextDetails=" + this.customTextDetails + ", " +
                "supportedLanguageCodeList=" + this.languageCodes + ", " +
                "impressionTrackers=" + impressionTrackers + ", " +
                "shareTrackers=" + shareTrackers +")";
    }
}
