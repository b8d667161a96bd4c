/*
 * Data holder for a character: ids of its category, expression, body, face, background and cloth
 * parts, priority, density-specific images, status, timestamps, relation, share URL and
 * chat-bubble settings. Most accessors pass values through unchanged, but the chat-bubble getters
 * and setters replace null with 0 or an empty string so callers get non-null values.
 * setCharacterChatBubble depends on characterShowChatBubble, so the show flag has to be set before
 * the bubble text, or the text is dropped.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiCharacter {
  private long characterId;
  private String characterName;
  private String characterGender;
  /**
   * These part references are primitive longs, so each reads as 0 until set and can never be null.
   */
  private long characterCategory;
  private long characterExpression;
  private long characterBody;
  private long characterFace;
  private long characterBackground;
  private long characterCloth;
  private int characterPriority;
  private String characterImageMDPI;
  private String characterImageHDPI;
  private String characterImageXHDPI;
  private String characterImageXXHDPI;
  private String characterStatus;
  private String updatedAt;
  private String createdAt;
  private String relation;

  private String characterChatBubble;
  /**
   * Boxed so that null can reach the setters, but both setter and getter map null to 0.0f; the
   * getter's check also covers a field that was never set.
   */
  private Float characterChatBubbleX;
  private Float characterChatBubbleY;
  /**
   * Same null handling as the coordinates: setCharacterChatBubbleWidth(null) stores 0, and
   * getCharacterChatBubbleWidth returns 0 when the field was never assigned.
   */
  private Integer characterChatBubbleWidth;
  private boolean characterShowChatBubble;
  /**
   * Defaults to false; the accessors are named isImageModified and setImageModified rather than
   * after the full field name.
   */
  private boolean isImageModified;

  public boolean isImageModified() {
    return isImageModified;
  }

  public void setImageModified(boolean imageModified) {
    isImageModified = imageModified;
  }

  public Float getCharacterChatBubbleX() {
    return characterChatBubbleX != null ? characterChatBubbleX : 0.0f;
  }

  public void setCharacterChatBubbleX(Float characterChatBubbleX) {
    this.characterChatBubbleX = characterChatBubbleX == null ? 0.0f : characterChatBubbleX;
  }

  public Float getCharacterChatBubbleY() {
    return characterChatBubbleY != null ? characterChatBubbleY : 0.0f;
  }

  public void setCharacterChatBubbleY(Float characterChatBubbleY) {
    this.characterChatBubbleY = characterChatBubbleY == null ? 0.0f : characterChatBubbleY;
  }

  public Integer getCharacterChatBubbleWidth() {
    return characterChatBubbleWidth != null ? characterChatBubbleWidth : 0;
  }

  public void setCharacterChatBubbleWidth(Integer characterChatBubbleWidth) {
    this.characterChatBubbleWidth = characterChatBubbleWidth == null ? 0 : characterChatBubbleWidth;
  }

  /**
   * Primitive boolean, false until set; setCharacterChatBubble reads it to decide whether the text
   * is kept.
   */
  public boolean getCharacterShowChatBubble() {
    return characterShowChatBubble;
  }

  public void setCharacterShowChatBubble(boolean characterShowChatBubble) {
    this.characterShowChatBubble = characterShowChatBubble;
  }

  /**
   * Returns an empty string instead of null, so callers can call String methods on the result
   * without a null check.
   */
  public String getCharacterChatBubble() {
    return characterChatBubble != null ? characterChatBubble : "";
  }

  /**
   * The result depends on call order: with the flag false, setCharacterChatBubble("Hi") stores "",
   * and a later setCharacterShowChatBubble(true) does not bring "Hi" back; with the flag set to
   * true first, "Hi" is stored. A null argument with the flag true stores null, which the getter
   * then reports as "".
   */
  public void setCharacterChatBubble(String characterChatBubble) {
    if (!characterShowChatBubble) {
      this.characterChatBubble = "";
    } else {
      this.characterChatBubble = characterChatBubble;
    }
  }

  public long getCharacterId() {
    return characterId;
  }

  public void setCharacterId(long characterId) {
    this.characterId = characterId;
  }

  public String getCharacterName() {
    return characterName;
  }

  public void setCharacterName(String characterName) {
    this.characterName = characterName;
  }

  public String getCharacterGender() {
    return characterGender;
  }

  public void setCharacterGender(String characterGender) {
    this.characterGender = characterGender;
  }

  public long getCharacterCategory() {
    return characterCategory;
  }

  public void setCharacterCategory(long characterCategory) {
    this.characterCategory = characterCategory;
  }

  public long getCharacterExpression() {
    return characterExpression;
  }

  public void setCharacterExpression(long characterExpression) {
    this.characterExpression = characterExpression;
  }

  public long getCharacterBody() {
    return characterBody;
  }

  public void setCharacterBody(long characterBody) {
    this.characterBody = characterBody;
  }

  public long getCharacterBackground() {
    return characterBackground;
  }

  public void setCharacterBackground(long characterBackground) {
    this.characterBackground = characterBackground;
  }

  public long getCharacterCloth() {
    return characterCloth;
  }

  public void setCharacterCloth(long characterCloth) {
    this.characterCloth = characterCloth;
  }

  public int getCharacterPriority() {
    return characterPriority;
  }

  public void setCharacterPriority(int characterPriority) {
    this.characterPriority = characterPriority;
  }

  public String getCharacterImageMDPI() {
    return characterImageMDPI;
  }

  public void setCharacterImageMDPI(String characterImageMDPI) {
    this.characterImageMDPI = characterImageMDPI;
  }

  public String getCharacterImageHDPI() {
    return characterImageHDPI;
  }

  public void setCharacterImageHDPI(String characterImageHDPI) {
    this.characterImageHDPI = characterImageHDPI;
  }

  public String getCharacterImageXHDPI() {
    return characterImageXHDPI;
  }

  public void setCharacterImageXHDPI(String characterImageXHDPI) {
    this.characterImageXHDPI = characterImageXHDPI;
  }

  public String getCharacterImageXXHDPI() {
    return characterImageXXHDPI;
  }

  public void setCharacterImageXXHDPI(String characterImageXXHDPI) {
    this.characterImageXXHDPI = characterImageXXHDPI;
  }

  public String getCharacterStatus() {
    return characterStatus;
  }

  public void setCharacterStatus(String characterStatus) {
    this.characterStatus = characterStatus;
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

  public long getCharacterFace() {
    return characterFace;
  }

  public void setCharacterFace(long characterFace) {
    this.characterFace = characterFace;
  }

  /**
   * The class has no setter for relation, so through these accessors it can only be read.
   */
  public String getRelation() {
    return relation;
  }

  /**
   * Public field, unlike the rest, so it can be read or assigned directly as well as through the
   * accessors below.
   */
  public String characterShareUrl;

  public String getCharacterShareUrl() {
    return characterShareUrl;
  }

  public void setCharacterShareUrl(String characterShareUrl) {
    this.characterShareUrl = characterShareUrl;
  }
}
