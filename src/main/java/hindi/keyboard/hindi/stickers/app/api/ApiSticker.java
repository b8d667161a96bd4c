/*
 * Holds one sticker record as mutable fields with one getter and one setter each and no other
 * logic. Primitive long fields such as stickerText, stickerCharacter, stickerTextStyle,
 * stickerCategory and stickerBackground read 0 when unset, while the Long fields (mascot,
 * expressions, wigs, bobble type) can also be null. Text and translation content sit beside shadow
 * settings, share text and watermark, layer order and face property strings, and two lists of
 * ImpressionTracker. The lists and the translation map are stored and returned by reference, and
 * no accessor copies or guards them.
 */
package hindi.keyboard.hindi.stickers.app.api;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

import java.util.List;
import java.util.Map;

public class ApiSticker {

    private long stickerId;
    private String stickerType;
    private String stickerBackgroundColor;
    /**
     * Typed long and separate from the String stickerTextContent below; setting one never updates
     * the other.
     */
    private long stickerText;
    private String stickerTextContent;
    private long stickerCharacter;
    private long stickerTextStyle;
    private long stickerCategory;
    /**
     * Primitive booleans start false, so an unset shadow, text-below or locked flag reads as off.
     */
    private boolean stickerShowShadow;
    private boolean stickerShowTextBelow;
    private boolean stickerLocked;
    /**
     * Boxed Long fields accept null, so callers unboxing them into a long must check first or get
     * a NullPointerException.
     */
    private Long stickerExpressionV2Primary;
    private Long stickerExpressionV2Secondary;
    private Long stickerWig;
    /**
     * Both stickerWig and stickerWigV2 are kept; each has its own accessors and neither falls back
     * to the other.
     */
    private Long stickerWigV2;
    private String stickerAccessories;
    /**
     * Translated text is a single string kept apart from the otfTextTranslations map; setting
     * either leaves the other unchanged.
     */
    private String stickerTranslatedOTFText;
    /**
     * Map of string keys to string values held by reference; this class neither copies it nor
     * checks its keys, and it stays null until set.
     */
    private Map<String, String> otfTextTranslations;
    /**
     * Shadow offsets and radius are plain ints with no range check, so negative values are stored
     * as given.
     */
    private int stickerShadowX;
    private int stickerShadowY;
    private int stickerShadowRadius;
    private String stickerShadowColor;
    private String stickerShadowType;
    private long stickerBackground;
    /**
     * Stored as given with no range or uniqueness check; this class does no ordering by it.
     */
    private int stickerPriority;
    /**
     * Status is stored without checking its value; createdAt and updatedAt below are likewise raw
     * strings with no date parsing.
     */
    private String stickerStatus;
    private String updatedAt;
    private String createdAt;
    /**
     * The accessors are isImageModified and setIsImageModified, so the setter keeps the Is prefix
     * of the field while the getter uses the boolean is form.
     */
    private boolean isImageModified;
    private String stickerCharacterAlphaImage;
    private String stickerCharacterMaskImage;
    private String stickerGender;
    /**
     * Share text and watermark are raw strings; empty and null values are both kept as given.
     */
    private String stickerShareText;
    private String stickerShareWatermark;
    private String stickerReferral;
    /**
     * Layer orders and face properties are single strings; nothing here splits or parses them.
     */
    private String stickerLayerOrders;
    private String stickerFaceProperties;
    /**
     * Stored as a raw string; no URL format check is made.
     */
    private String shortUrl;
    private Long bobbleType;
    /**
     * Both tracker lists are null until set and are returned as the same list the setter received.
     */
    private List<ImpressionTracker> impressionTrackers;
    private List<ImpressionTracker> shareTrackers;

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    /**
     * Declared among the methods but still an ordinary instance field; its position in the class
     * has no effect.
     */
    private Long stickerMascot;

    public Long getStickerMascot() {
        return stickerMascot;
    }

    public void setStickerMascot(Long stickerMascot) {
        this.stickerMascot = stickerMascot;
    }

    public String getStickerFaceProperties() {
        return stickerFaceProperties;
    }

    public void setStickerFaceProperties(String stickerFaceProperties) {
        this.stickerFaceProperties = stickerFaceProperties;
    }

    public String getStickerLayerOrders() {
        return stickerLayerOrders;
    }

    public void setStickerLayerOrders(String stickerLayerOrders) {
        this.stickerLayerOrders = stickerLayerOrders;
    }

    public String getStickerReferral() {
        return stickerReferral;
    }

    public void setStickerReferral(String stickerReferral) {
        this.stickerReferral = stickerReferral;
    }

    public String getStickerShareText() {
        return stickerShareText;
    }

    public void setStickerShareText(String stickerShareText) {
        this.stickerShareText = stickerShareText;
    }

    public String getStickerShareWatermark() {
        return stickerShareWatermark;
    }

    public void setStickerShareWatermark(String stickerShareWatermark) {
        this.stickerShareWatermark = stickerShareWatermark;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    /**
     * Writes the flag read by isImageModified; this is the only place in the class that changes
     * it.
     */
    public void setIsImageModified(boolean isImageModified) {
        this.isImageModified = isImageModified;
    }

    public boolean isStickerShowTextBelow() {
        return stickerShowTextBelow;
    }

    public void setStickerShowTextBelow(boolean stickerShowTextBelow) {
        this.stickerShowTextBelow = stickerShowTextBelow;
    }

    public String getStickerShadowType() {
        return stickerShadowType;
    }

    public void setStickerShadowType(String stickerShadowType) {
        this.stickerShadowType = stickerShadowType;
    }

    public long getStickerBackground() {
        return stickerBackground;
    }

    public void setStickerBackground(long stickerBackground) {
        this.stickerBackground = stickerBackground;
    }

    public long getStickerId() {
        return stickerId;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerGender() {
        return stickerGender;
    }

    public void setStickerGender(String stickerGender) {
        this.stickerGender = stickerGender;
    }

    public String getStickerTextContent() {
        return stickerTextContent;
    }

    public void setStickerTextContent(String stickerTextContent) {
        this.stickerTextContent = stickerTextContent;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public String getStickerBackgroundColor() {
        return stickerBackgroundColor;
    }

    public void setStickerBackgroundColor(String stickerBackgroundColor) {
        this.stickerBackgroundColor = stickerBackgroundColor;
    }

    public long getStickerText() {
        return stickerText;
    }

    public void setStickerText(long stickerText) {
        this.stickerText = stickerText;
    }

    public long getStickerCharacter() {
        return stickerCharacter;
    }

    public void setStickerCharacter(long stickerCharacter) {
        this.stickerCharacter = stickerCharacter;
    }

    public long getStickerTextStyle() {
        return stickerTextStyle;
    }

    public void setStickerTextStyle(long stickerTextStyle) {
        this.stickerTextStyle = stickerTextStyle;
    }

    public long getStickerCategory() {
        return stickerCategory;
    }

    public void setStickerCategory(long stickerCategory) {
        this.stickerCategory = stickerCategory;
    }

    public boolean isStickerShowShadow() {
        return stickerShowShadow;
    }

    public void setStickerShowShadow(boolean stickerShowShadow) {
        this.stickerShowShadow = stickerShowShadow;
    }

    public int getStickerShadowX() {
        return stickerShadowX;
    }

    public void setStickerShadowX(int stickerShadowX) {
        this.stickerShadowX = stickerShadowX;
    }

    public int getStickerShadowY() {
        return stickerShadowY;
    }

    public void setStickerShadowY(int stickerShadowY) {
        this.stickerShadowY = stickerShadowY;
    }

    public int getStickerShadowRadius() {
        return stickerShadowRadius;
    }

    public void setStickerShadowRadius(int stickerShadowRadius) {
        this.stickerShadowRadius = stickerShadowRadius;
    }

    public String getStickerShadowColor() {
        return stickerShadowColor;
    }

    public void setStickerShadowColor(String stickerShadowColor) {
        this.stickerShadowColor = stickerShadowColor;
    }

    public boolean isStickerLocked() {
        return stickerLocked;
    }

    public void setStickerLocked(boolean stickerLocked) {
        this.stickerLocked = stickerLocked;
    }

    public int getStickerPriority() {
        return stickerPriority;
    }

    public void setStickerPriority(int stickerPriority) {
        this.stickerPriority = stickerPriority;
    }

    public String getStickerStatus() {
        return stickerStatus;
    }

    public void setStickerStatus(String stickerStatus) {
        this.stickerStatus = stickerStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Long getStickerExpressionV2Primary() {
        return stickerExpressionV2Primary;
    }

    public void setStickerExpressionV2Primary(Long stickerExpressionV2Primary) {
        this.stickerExpressionV2Primary = stickerExpressionV2Primary;
    }

    public Long getStickerExpressionV2Secondary() {
        return stickerExpressionV2Secondary;
    }

    public void setStickerExpressionV2Secondary(Long stickerExpressionV2Secondary) {
        this.stickerExpressionV2Secondary = stickerExpressionV2Secondary;
    }

    public Long getStickerWig() {
        return stickerWig;
    }

    /**
     * The parameter name differs from the field; the value is assigned to stickerWig unchanged,
     * null included.
     */
    public void setStickerWig(Long wig) {
        this.stickerWig = wig;
    }

    public String getStickerAccessories() {
        return stickerAccessories;
    }

    public void setStickerAccessories(String accessories) {
        this.stickerAccessories = accessories;
    }


    public String getStickerTranslatedOTFText() {
        return stickerTranslatedOTFText;
    }

    public void setStickerTranslatedOTFText(String stickerTranslatedOTFText) {
        this.stickerTranslatedOTFText = stickerTranslatedOTFText;
    }

    public Long getStickerWigV2() {return stickerWigV2;}

    public void setStickerWigV2(Long wigV2) {this.stickerWigV2 = wigV2;}


    public Map<String, String> getOtfTextTranslations() {
        return otfTextTranslations;
    }

    public void setOtfTextTranslations(Map<String, String> otfTextTranslations) {
        this.otfTextTranslations = otfTextTranslations;
    }

    /**
     * These accessor names keep a lowercase letter after get and set, unlike the usual capitalised
     * form, so code that finds accessors by name must use this exact spelling.
     */
    public String getstickerCharacterAlphaImage() {
        return stickerCharacterAlphaImage;
    }

    public void setstickerCharacterAlphaImage(String stickerCharacterAlphaImage) {
        this.stickerCharacterAlphaImage = stickerCharacterAlphaImage;
    }

    /**
     * Same lowercase naming as the alpha image pair above.
     */
    public String getstickerCharacterMaskImage() {
        return stickerCharacterMaskImage;
    }

    public void setstickerCharacterMaskImage(String stickerCharacterMaskImage) {
        this.stickerCharacterMaskImage = stickerCharacterMaskImage;
    }

    /**
     * Returns the boxed value, which is null when never set.
     */
    public Long getBobbleType() {return bobbleType;}

    public void setBobbleType(Long bobbleType) {this.bobbleType = bobbleType;}

    /**
     * The impression tracker getter sits apart from its setter, after the share tracker accessors;
     * the two lists are independent fields.
     */
    public List<ImpressionTracker> getImpressionTrackers() { return impressionTrackers;}

    public List<ImpressionTracker> getShareTrackers() { return shareTrackers; }

    public void setShareTrackers(List<ImpressionTracker> shareTrackers) {
        this.shareTrackers = shareTrackers;
    }

    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }
}
