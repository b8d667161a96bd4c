/*
 * Data holder for a text bubble attached to a template, pairing its own id with the template id
 * plus text, status, type, position, angle, visibility, width, max EMS and timestamps. Accessors
 * pass values through unchanged.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiCloudBubbleForTemplate {
  private long bubbleId;
  /**
   * Links the bubble to its template by id only; nothing here checks that the template exists.
   */
  private long bubbleTemplateId;
  private String bubbleText;
  private String bubbleStatus;
  private String bubbleType;
  /**
   * Position and angle are primitive floats, so an unset value reads as 0.0f rather than null.
   */
  private float bubbleX;
  private float bubbleY;
  private float bubbleAngle;
  /**
   * The getter for this boolean is named getBubbleShow rather than isBubbleShow.
   */
  private boolean bubbleShow;
  /**
   * Boxed Integers, so unlike the floats these may be null; no default of 0 is substituted as in
   * ApiCharacter's bubble width getter, and unboxing a null into an int throws
   * NullPointerException.
   */
  private Integer bubbleWidth;
  private Integer bubbleMaxEMS;
  private String createdAt;
  private String updatedAt;

  public long getBubbleId() {
    return bubbleId;
  }

  public void setBubbleId(long bubbleId) {
    this.bubbleId = bubbleId;
  }

  public long getBubbleTemplateId() {
    return bubbleTemplateId;
  }

  public void setBubbleTemplateId(long bubbleTemplateId) {
    this.bubbleTemplateId = bubbleTemplateId;
  }

  public String getBubbleText() {
    return bubbleText;
  }

  public void setBubbleText(String bubbleText) {
    this.bubbleText = bubbleText;
  }

  public String getBubbleStatus() {
    return bubbleStatus;
  }

  public void setBubbleStatus(String bubbleStatus) {
    this.bubbleStatus = bubbleStatus;
  }

  public String getBubbleType() {
    return bubbleType;
  }

  public void setBubbleType(String bubbleType) {
    this.bubbleType = bubbleType;
  }

  public float getBubbleX() {
    return bubbleX;
  }

  public void setBubbleX(float bubbleX) {
    this.bubbleX = bubbleX;
  }

  public float getBubbleY() {
    return bubbleY;
  }

  public void setBubbleY(float bubbleY) {
    this.bubbleY = bubbleY;
  }

  public float getBubbleAngle() {
    return bubbleAngle;
  }

  public void setBubbleAngle(float bubbleAngle) {
    this.bubbleAngle = bubbleAngle;
  }

  public boolean getBubbleShow() {
    return bubbleShow;
  }

  public void setBubbleShow(boolean bubbleShow) {
    this.bubbleShow = bubbleShow;
  }

  public Integer getBubbleWidth() {
    return bubbleWidth;
  }

  public void setBubbleWidth(Integer bubbleWidth) {
    this.bubbleWidth = bubbleWidth;
  }

  public Integer getBubbleMaxEMS() { return bubbleMaxEMS; }

  public void setBubbleMaxEMS(Integer bubbleMaxEMS) { this.bubbleMaxEMS = bubbleMaxEMS; }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
  }
}
