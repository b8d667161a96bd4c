/*
 * Data holder for a single animation entry, carrying its id, the id of the pack it belongs to,
 * ordering priority, gender, share link and watermark, status, translated text and two lists of
 * trackers. Every accessor reads or writes one field directly, so lists and maps come back as the
 * same references that were stored, and changes made through them show up in this object.
 * Primitive fields read as 0 until set, while the object fields, including the boxed bobbleType,
 * read as null.
 */
package hindi.keyboard.hindi.stickers.app.api;

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

import java.util.List;
import java.util.Map;

public class ApiBobbleAnimation {
  private long bobbleAnimationId;
  private String bobbleAnimationInfo;
  /**
   * Stored as a bare long pack id rather than a nested pack object, and it reads as 0 when never
   * set.
   */
  private long bobbleAnimationPack;
  private int bobbleAnimationPriority;
  private String bobbleAnimationGender;
  private String bobbleAnimationShareUrl;
  private String bobbleAnimationStatus;
  private String bobbleAnimationTranslatedOTFText;
  private String bobbleAnimationShareWatermark;
  /**
   * Keyed by String with String values; it is separate from bobbleAnimationTranslatedOTFText, and
   * neither is derived from the other here.
   */
  private Map<String, String> otfTextTranslations;

  /**
   * Boxed Long, so unlike the primitive ids it can be null, and unboxing a null result from
   * getBobbleType into a long throws NullPointerException.
   */
  private Long bobbleType;
  /**
   * Share events and impression events are kept in two separate lists of the same
   * ImpressionTracker type.
   */
  private List<ImpressionTracker> shareTrackers;
  private List<ImpressionTracker> impressionTrackers;

  public long getBobbleAnimationId() {
    return bobbleAnimationId;
  }

  public void setBobbleAnimationId(long bobbleAnimationId) {
    this.bobbleAnimationId = bobbleAnimationId;
  }

  public String getBobbleAnimationInfo() {
    return bobbleAnimationInfo;
  }

  public void setBobbleAnimationInfo(String bobbleAnimationInfo) {
    this.bobbleAnimationInfo = bobbleAnimationInfo;
  }

  public long getBobbleAnimationPack() {
    return bobbleAnimationPack;
  }

  public void setBobbleAnimationPack(long bobbleAnimationPack) {
    this.bobbleAnimationPack = bobbleAnimationPack;
  }

  public int getBobbleAnimationPriority() {
    return bobbleAnimationPriority;
  }

  public void setBobbleAnimationPriority(int bobbleAnimationPriority) {
    this.bobbleAnimationPriority = bobbleAnimationPriority;
  }

  public String getBobbleAnimationGender() {
    return bobbleAnimationGender;
  }

  public void setBobbleAnimationGender(String bobbleAnimationGender) {
    this.bobbleAnimationGender = bobbleAnimationGender;
  }

  public String getBobbleAnimationShareUrl() {
    return bobbleAnimationShareUrl;
  }

  public void setBobbleAnimationShareUrl(String bobbleAnimationShareUrl) {
    this.bobbleAnimationShareUrl = bobbleAnimationShareUrl;
  }

  public String getBobbleAnimationStatus() {
    return bobbleAnimationStatus;
  }

  public void setBobbleAnimationStatus(String bobbleAnimationStatus) {
    this.bobbleAnimationStatus = bobbleAnimationStatus;
  }

  public String getBobbleAnimationTranslatedOTFText() {
    return bobbleAnimationTranslatedOTFText;
  }

  public String getBobbleAnimationShareWatermark() {
    return bobbleAnimationShareWatermark;
  }

  public void setBobbleAnimationShareWatermark(String bobbleAnimationShareWatermark) {
    this.bobbleAnimationShareWatermark = bobbleAnimationShareWatermark;
  }

  public void setBobbleAnimationTranslatedOTFText(String bobbleAnimationTranslatedOTFText) {
    this.bobbleAnimationTranslatedOTFText = bobbleAnimationTranslatedOTFText;
  }

  public Map<String, String> getOtfTextTranslations() {
    return otfTextTranslations;
  }

  public void setOtfTextTranslations(Map<String, String> otfTextTranslations) {
    this.otfTextTranslations = otfTextTranslations;
  }

  public Long getBobbleType() {
    return bobbleType;
  }

  public void setBobbleType(Long bobbleType) {
    this.bobbleType = bobbleType;
  }

  public List<ImpressionTracker> getImpressionTrackers() {
    return impressionTrackers;
  }

  public List<ImpressionTracker> getShareTrackers() {
    return shareTrackers;
  }

  public void setShareTrackers(List<ImpressionTracker> shareTrackers) {
    this.shareTrackers = shareTrackers;
  }

  public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) {
    this.impressionTrackers = impressionTrackers;
  }
}
