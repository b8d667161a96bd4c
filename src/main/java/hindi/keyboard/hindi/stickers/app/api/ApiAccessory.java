/*
 * Plain data holder for one accessory record: a numeric id plus text fields for images, info,
 * gender and type, each read and written only through its matching getter and setter with no
 * checks or conversion.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiAccessory {

  private long accessoryId;
  /**
   * Held as a single String even though the name is plural; nothing in this class splits it into
   * separate images.
   */
  private String accessoryImages;

  private String accessoryInfo;

  private String accessoryGender;

  private String accessoryType;

  public long getAccessoryId() {
    return accessoryId;
  }

  public void setAccessoryId(long accessoryId) {
    this.accessoryId = accessoryId;
  }

  public String getAccessoryGender() {
    return accessoryGender;
  }

  public void setAccessoryGender(String accessoryGender) {
    this.accessoryGender = accessoryGender;
  }

  public String getAccessoryImages() {
    return accessoryImages;
  }

  public void setAccessoryImages(String accessoryImages) {
    this.accessoryImages = accessoryImages;
  }

  public String getAccessoryInfo() {
    return accessoryInfo;
  }

  public void setAccessoryInfo(String accessoryInfo) {
    this.accessoryInfo = accessoryInfo;
  }

  public String getAccessoryType() {
    return accessoryType;
  }

  public void setAccessoryType(String accessoryType) {
    this.accessoryType = accessoryType;
  }
}
