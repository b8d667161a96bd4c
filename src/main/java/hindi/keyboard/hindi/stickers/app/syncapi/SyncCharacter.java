/*
 * Copies one stored character into a flat object that the sync code reads through its getters and
 * can adjust through its setters. The constructor does all the derivation in one pass. It copies
 * the part ids, the chat bubble layout, the origin and referer ids, the relation and the share
 * url, then works out the whole seconds since the last modification and picks the status. Nothing
 * is recomputed afterwards, so a later change to the source character does not reach this object
 * unless a caller sets the value again.
 */
package hindi.keyboard.hindi.stickers.app.syncapi;

/**
 * Sync payload built from a stored character. The status is "add" when the character has no
 * server id yet, "delete" when it is marked deleted and "modify" otherwise.
 */
public class SyncCharacter {
    private Long characterCloth;
    /**
     * The constructor does not fill this field, so it stays null until setCharacterFaceId is
     * called.
     */
    private Long characterFace;
    private Long characterExpression;
    private Long characterSyncServerId;
    private boolean characterShowChatBubble;
    private Long characterBody;
    private Long characterBackground;
    /**
     * The constructor leaves this null, and only setImageUrl writes it.
     */
    private String characterImageUrl;
    private String characterGender;
    private String characterName;
    private String characterChatBubble;
    private Float characterChatBubbleX;
    private Float characterChatBubbleY;
    private Integer characterChatBubbleWidth;
    /**
     * Holds whole seconds, captured once at construction, and is 0 when the character has no
     * modification time.
     */
    private long secondsSinceModified;
    /**
     * The character never supplies this value, so it stays null unless setUpdatedAt gives one.
     */
    private String updatedAt;
    private String characterStatus;
    /**
     * This is a primitive long, so unlike the boxed ids it cannot carry null into the payload, and
     * an unset value reads as 0.
     */
    private long characterCategory;
    private String characterRelationship;
    private String characterShareUrl;
    private Long originCharacterId;
    private Long originPhoneNumber;
    private Long refererCharacterId;
    private Long refererPhoneNumber;
    private String ageSegmentIdentifier;


    /**
     * Reads every value from the character once, so the character must be non-null or the first
     * getter call throws a NullPointerException.
     */
    public SyncCharacter(hindi.keyboard.hindi.stickers.app.database.Character character) {
        this.characterName = character.getCharacterName();
        this.characterGender = character.getGender();
        this.characterCategory=character.getCategoryId();
        this.characterExpression = character.getExpressionId();
        this.characterBody = character.getBodyId();
        this.characterBackground= character.getBackgroundId();
        this.characterCloth= character.getClothId();

        this.characterChatBubble=character.getChatBubble();
        this.characterShowChatBubble=character.isShowChatBubble();
        this.characterChatBubbleX=character.getChatBubbleX();
        this.characterChatBubbleY=character.getChatBubbleY();
        this.characterChatBubbleWidth=character.getChatBubbleWidth();
        this.characterSyncServerId=character.getServerSyncId();

        if(character.getModifiedAt()!=null) {
            // Integer division drops the fraction, so a modification 90,500 ms before now gives
            // 90. A modification time ahead of the device clock gives a negative count.
            secondsSinceModified = (System.currentTimeMillis() - character.getModifiedAt().getTime()) / 1000;
        }
        else{
            secondsSinceModified=0;
        }
        // The server id is tested before the deleted flag. A character deleted before it ever
        // reached the server is therefore still sent as "add", and only a character that has a
        // server id can be sent as "delete".
        if(character.getServerSyncId()==null)
        {
            characterStatus="add";
        }
        else if(character.isDeleted())
        {
            characterStatus="delete";
        }
        else {
            characterStatus = "modify";
        }

        this.characterRelationship=character.getRelation();
        this.characterShareUrl=character.getShareUrl();

        originCharacterId=character.getOriginCharacterId();
        originPhoneNumber=character.getOriginPhoneId();

        refererCharacterId=character.getRefererCharacterId();
        refererPhoneNumber=character.getRefererPhoneId();
        // Copied only when present; otherwise the field keeps its default of null.
        if(character.getAgeSegmentIdentifier()!=null)
        {
            ageSegmentIdentifier=character.getAgeSegmentIdentifier();
        }
    }

    /**
     * Returns the snapshot taken at construction rather than a live count, so it does not advance
     * as time passes.
     */
    public long getSecondSinceModified() {
        return this.secondsSinceModified;
    }

    public void setSecondSinceModified(long secondsSinceModified) {
        this.secondsSinceModified = secondsSinceModified;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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

    public long getCharacterCategoryId() {
        return characterCategory;
    }

    public void setCharacterCategoryId(long characterCategory) {
        this.characterCategory = characterCategory;
    }

    public Long getCharacterExpressionId() {
        return characterExpression;
    }

    public void setCharacterExpressionId(Long characterExpression) {
        this.characterExpression = characterExpression;
    }

    public Long getCharacterBodyId() {
        return characterBody;
    }

    public void setCharacterBodyId(Long characterBody) {
        this.characterBody = characterBody;
    }

    public Long getCharacterFaceId() {
        return characterFace;
    }

    public void setCharacterFaceId(Long characterFace) {
        this.characterFace = characterFace;
    }

    public Long getCharacterBackgroundId() {
        return characterBackground;
    }

    public void setCharacterBackgroundId(Long characterBackground) {
        this.characterBackground = characterBackground;
    }

    public Long getCharacterClothId() {
        return characterCloth;
    }

    public void setCharacterClothId(Long characterCloth) {
        this.characterCloth = characterCloth;
    }

    public String getCharacterChatBubble() {
        return characterChatBubble;
    }

    public void setCharacterChatBubble(String characterChatBubble) {
        this.characterChatBubble = characterChatBubble;
    }

    public boolean getCharacterShowChatBubble() {
        return characterShowChatBubble;
    }

    public void setCharacterShowChatBubble(boolean characterShowChatBubble) {
        this.characterShowChatBubble = characterShowChatBubble;
    }

    public Float getCharacterChatBubbleX() {
        return characterChatBubbleX;
    }

    public void setCharacterChatBubbleX(Float characterChatBubbleX) {
        this.characterChatBubbleX = characterChatBubbleX;
    }

    public Float getCharacterChatBubbleY() {
        return characterChatBubbleY;
    }

    public void setCharacterChatBubbleY(Float characterChatBubbleY) {
        this.characterChatBubbleY = characterChatBubbleY;
    }

    public Integer getCharacterChatBubbleWidth() {
        return characterChatBubbleWidth;
    }

    public void setCharacterChatBubbleWidth(Integer characterChatBubbleWidth) {
        this.characterChatBubbleWidth = characterChatBubbleWidth;
    }

    public Long getServerSyncId() {
        return characterSyncServerId;
    }

    public void setServerSyncId(Long mSyncedCharacterId) {
        this.characterSyncServerId = mSyncedCharacterId;
    }

    public String getImageUrl() {
        return characterImageUrl;
    }

    public void setImageUrl(String characterImageUrl) {
        this.characterImageUrl = characterImageUrl;
    }

    public String getCharacterStatus() {
        return this.characterStatus;
    }

    /**
     * Overrides the status derived in the constructor. The value is stored as given, with no check
     * that it is "add", "delete" or "modify".
     */
    public void setCharacterStatus(String characterStatus) {
        this.characterStatus = characterStatus;
    }

    /**
     * Relationship and share url have getters but no setters, so the constructor is the only place
     * they are written.
     */
    public String getRelation() {
        return this.characterRelationship;
    }

    public String getCharacterShareUrl() {
        return characterShareUrl;    }
    public Long getOriginCharacterId() {
        return originCharacterId;
    }

    public void setOriginCharacterId(Long originCharacterId) {
        this.originCharacterId = originCharacterId;
    }

    public Long getOriginPhoneNumber() {
        return originPhoneNumber;
    }

    public void setOriginPhoneNumber(Long originPhoneNumber) {
        this.originPhoneNumber = originPhoneNumber;
    }

    public Long getRefererCharacterId() {
        return refererCharacterId;
    }

    public void setRefererCharacterId(Long refererCharacterId) {
        this.refererCharacterId = refererCharacterId;
    }

    public Long getRefererPhoneNumber() {
        return refererPhoneNumber;
    }

    public void setRefererPhoneNumber(Long refererPhoneNumber) {
        this.refererPhoneNumber = refererPhoneNumber;
    }

    /**
     * Null when the character had no age segment identifier at construction time, unless a caller
     * sets one later.
     */
    public String getAgeSegmentIdentifier() {
        return ageSegmentIdentifier;
    }

    public void setAgeSegmentIdentifier(String ageSegmentIdentifier) {
        this.ageSegmentIdentifier = ageSegmentIdentifier;
    }
}
