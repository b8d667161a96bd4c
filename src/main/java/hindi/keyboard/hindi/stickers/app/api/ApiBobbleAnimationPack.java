/*
 * Data holder describing one animation pack: its id, name, description, icon, banner and preview
 * image references at several screen densities, file sizes, animation count, version, priority,
 * ordering type and a mascot-head flag. Each getter returns its field as stored and each setter
 * overwrites it without validation, so the class keeps no invariants between fields; for example,
 * numberBobbleAnimations need not match the number of preview images. Object fields are null and
 * numeric or boolean fields are 0 or false until set.
 */
package hindi.keyboard.hindi.stickers.app.api;

import java.util.List;

public class ApiBobbleAnimationPack {
  private long bobbleAnimationPackId;
  private String bobbleAnimationPackName;
  private String bobbleAnimationPackDescription;
  /**
   * Generic icon reference kept alongside the density-specific icon fields below; no accessor
   * picks between them, so callers choose which to read.
   */
  private String bobbleAnimationPackIconImage;
  /**
   * Banner images come in three density variants, HDPI, XHDPI and XXHDPI, while the icon has only
   * HDPI and XHDPI variants besides the generic one.
   */
  private String bobbleAnimationPackBannerImageHDPI;
  private String bobbleAnimationPackBannerImageXHDPI;
  private String bobbleAnimationPackBannerImageXXHDPI;
  /**
   * File sizes are Strings rather than numbers and exist only for HDPI and XHDPI; no numeric
   * parsing or unit handling is done in this class.
   */
  private String fileSizeHDPI;
  private String fileSizeXHDPI;
  private String bobbleAnimationPackIconImageHDPI;
  private String bobbleAnimationPackIconImageXHDPI;
  /**
   * A single preview URL is stored separately from the list of preview images, and setting one
   * does not affect the other.
   */
  private String bobbleAnimationPackPreviewImageUrl;
  private int numberBobbleAnimations;
  /**
   * The list reference is stored and returned as is, so a null list stays null and edits through
   * the getter's result change this pack.
   */
  private List<String> bobbleAnimationPackPreviewImages;
  /**
   * Plain int with no comparison logic here; deciding whether one version is newer is left to
   * callers.
   */
  private int currentVersion;
  private int bobbleAnimationPackPriority;
  /**
   * Free-form String; no allowed values are enforced.
   */
  private String animationOrderingType;
  /**
   * Boolean that defaults to false; its getter uses the is prefix, giving isUseMascotHead.
   */
  private boolean useMascotHead;

  public long getBobbleAnimationPackId() {
    return bobbleAnimationPackId;
  }

  public void setBobbleAnimationPackId(long bobbleAnimationPackId) {
    this.bobbleAnimationPackId = bobbleAnimationPackId;
  }

  public String getBobbleAnimationPackName() {
    return bobbleAnimationPackName;
  }

  public void setBobbleAnimationPackName(String bobbleAnimationPackName) {
    this.bobbleAnimationPackName = bobbleAnimationPackName;
  }

  public String getBobbleAnimationPackDescription() {
    return bobbleAnimationPackDescription;
  }

  public void setBobbleAnimationPackDescription(String bobbleAnimationPackDescription) {
    this.bobbleAnimationPackDescription = bobbleAnimationPackDescription;
  }

  public String getBobbleAnimationPackIconImage() {
    return bobbleAnimationPackIconImage;
  }

  public void setBobbleAnimationPackIconImage(String bobbleAnimationPackIconImage) {
    this.bobbleAnimationPackIconImage = bobbleAnimationPackIconImage;
  }

  public String getBobbleAnimationPackBannerImageHDPI() {
    return bobbleAnimationPackBannerImageHDPI;
  }

  public void setBobbleAnimationPackBannerImageHDPI(String bobbleAnimationPackBannerImageHDPI) {
    this.bobbleAnimationPackBannerImageHDPI = bobbleAnimationPackBannerImageHDPI;
  }

  public String getBobbleAnimationPackBannerImageXHDPI() {
    return bobbleAnimationPackBannerImageXHDPI;
  }

  public void setBobbleAnimationPackBannerImageXHDPI(String bobbleAnimationPackBannerImageXHDPI) {
    this.bobbleAnimationPackBannerImageXHDPI = bobbleAnimationPackBannerImageXHDPI;
  }

  public String getBobbleAnimationPackBannerImageXXHDPI() {
    return bobbleAnimationPackBannerImageXXHDPI;
  }

  public void setBobbleAnimationPackBannerImageXXHDPI(String bobbleAnimationPackBannerImageXXHDPI) {
    this.bobbleAnimationPackBannerImageXXHDPI = bobbleAnimationPackBannerImageXXHDPI;
  }

  public String getBobbleAnimationPackIconImageHDPI() {
    return bobbleAnimationPackIconImageHDPI;
  }

  public void setBobbleAnimationPackIconImageHDPI(String bobbleAnimationPackIconImageHDPI) {
    this.bobbleAnimationPackIconImageHDPI = bobbleAnimationPackIconImageHDPI;
  }

  public String getBobbleAnimationPackIconImageXHDPI() {
    return bobbleAnimationPackIconImageXHDPI;
  }

  public void setBobbleAnimationPackIconImageXHDPI(String bobbleAnimationPackIconImageXHDPI) {
    this.bobbleAnimationPackIconImageXHDPI = bobbleAnimationPackIconImageXHDPI;
  }

  public String getBobbleAnimationPackPreviewImageUrl() {
    return bobbleAnimationPackPreviewImageUrl;
  }

  public void setBobbleAnimationPackPreviewImageUrl(String bobbleAnimationPackPreviewImageUrl) {
    this.bobbleAnimationPackPreviewImageUrl = bobbleAnimationPackPreviewImageUrl;
  }

  public String getFileSizeHDPI() {
    return fileSizeHDPI;
  }

  public void setFileSizeHDPI(String fileSizeHDPI) {
    this.fileSizeHDPI = fileSizeHDPI;
  }

  public String getFileSizeXHDPI() {
    return fileSizeXHDPI;
  }

  public void setFileSizeXHDPI(String fileSizeXHDPI) {
    this.fileSizeXHDPI = fileSizeXHDPI;
  }

  public int getNumberBobbleAnimations() {
    return numberBobbleAnimations;
  }

  public void setNumberBobbleAnimations(int numberBobbleAnimations) {
    this.numberBobbleAnimations = numberBobbleAnimations;
  }

  public List<String> getBobbleAnimationPackPreviewImages() {
    return bobbleAnimationPackPreviewImages;
  }

  public void setBobbleAnimationPackPreviewImages(List<String> bobbleAnimationPackPreviewImages) {
    this.bobbleAnimationPackPreviewImages = bobbleAnimationPackPreviewImages;
  }

  public int getCurrentVersion() {
    return currentVersion;
  }

  public void setCurrentVersion(int currentVersion) {
    this.currentVersion = currentVersion;
  }

  public int getBobbleAnimationPackPriority() {
    return bobbleAnimationPackPriority;
  }

  public void setBobbleAnimationPackPriority(int bobbleAnimationPackPriority) {
    this.bobbleAnimationPackPriority = bobbleAnimationPackPriority;
  }

  public String getAnimationOrderingType() {
    return animationOrderingType;
  }

  public void setAnimationOrderingType(String animationOrderingType) {
    this.animationOrderingType = animationOrderingType;
  }

  public boolean isUseMascotHead() {
    return useMascotHead;
  }

  public void setUseMascotHead(boolean useMascotHead) {
    this.useMascotHead = useMascotHead;
  }
}
