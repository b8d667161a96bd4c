/*
 * Data holder for a character category: id, name, priority, status, image references for four
 * screen densities, creation and update timestamps and an image-modified flag. Every getter
 * returns its field unchanged and every setter overwrites it without checks, so unset Strings read
 * as null and the id and priority read as 0.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiCharacterCategory {
  private long characterCategoryId;
  private String characterCategoryName;
  /**
   * Plain int; no sorting happens here, so ordering categories by priority is up to the caller.
   */
  private int characterCategoryPriority;
  /**
   * Status is an unrestricted String; no accepted values are enforced.
   */
  private String characterCategoryStatus;
  /**
   * One field per density, MDPI through XXHDPI, with no fallback between them: a missing XXHDPI
   * image returns null rather than a lower-density one.
   */
  private String characterCategoryImageMDPI;
  private String characterCategoryImageHDPI;
  private String characterCategoryImageXHDPI;
  private String characterCategoryImageXXHDPI;
  /**
   * Timestamps are kept as raw Strings; no parsing or format check is done here.
   */
  private String updatedAt;
  private String createdAt;
  /**
   * False until set; the accessors are named isImageModified and setImageModified.
   */
  private boolean isImageModified;

  public boolean isImageModified() {
    return isImageModified;
  }

  public void setImageModified(boolean imageModified) {
    isImageModified = imageModified;
  }

  public long getCharacterCategoryId() {
    return characterCategoryId;
  }

  public void setCharacterCategoryId(long characterCategoryId) {
    this.characterCategoryId = characterCategoryId;
  }

  public String getCharacterCategoryName() {
    return characterCategoryName;
  }

  public void setCharacterCategoryName(String characterCategoryName) {
    this.characterCategoryName = characterCategoryName;
  }

  public int getCharacterCategoryPriority() {
    return characterCategoryPriority;
  }

  public void setCharacterCategoryPriority(int characterCategoryPriority) {
    this.characterCategoryPriority = characterCategoryPriority;
  }

  public String getCharacterCategoryImageMDPI() {
    return characterCategoryImageMDPI;
  }

  public void setCharacterCategoryImageMDPI(String characterCategoryImageMDPI) {
    this.characterCategoryImageMDPI = characterCategoryImageMDPI;
  }

  public String getCharacterCategoryImageHDPI() {
    return characterCategoryImageHDPI;
  }

  public void setCharacterCategoryImageHDPI(String characterCategoryImageHDPI) {
    this.characterCategoryImageHDPI = characterCategoryImageHDPI;
  }

  public String getCharacterCategoryImageXHDPI() {
    return characterCategoryImageXHDPI;
  }

  public void setCharacterCategoryImageXHDPI(String characterCategoryImageXHDPI) {
    this.characterCategoryImageXHDPI = characterCategoryImageXHDPI;
  }

  public String getCharacterCategoryImageXXHDPI() {
    return characterCategoryImageXXHDPI;
  }

  public void setCharacterCategoryImageXXHDPI(String characterCategoryImageXXHDPI) {
    this.characterCategoryImageXXHDPI = characterCategoryImageXXHDPI;
  }

  public String getCharacterCategoryStatus() {
    return characterCategoryStatus;
  }

  public void setCharacterCategoryStatus(String characterCategoryStatus) {
    this.characterCategoryStatus = characterCategoryStatus;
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
}
