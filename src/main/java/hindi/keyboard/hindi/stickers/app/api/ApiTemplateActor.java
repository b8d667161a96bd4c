/*
 * Holds one actor record as mutable fields with getter and setter pairs and no logic. Primitive
 * fields such as ids, angles, coordinates and flags default to 0, 0.0f or false. The boxed Integer
 * and Long fields default to null, so only those can show "not set" as distinct from zero. A
 * getter that returns Integer or Long may give null, and unboxing that into int or long throws
 * NullPointerException. Each setter works alone and in any order, because no field is derived from
 * another.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiTemplateActor {
    private long actorId;
    private String actorName;
    private long actorTemplateId;
    private long actorCharacter;
    private long actorExpression;
    /**
     * Boxed, so null can mean no height was given. Assigning a null result of getActorFaceHeight
     * to an int throws.
     */
    private Integer actorFaceHeight;
    /**
     * The face angle and the neck coordinates below are floats that default to 0.0f. No unit,
     * origin or range is applied in this class.
     */
    private float actorFaceAngle;

    private float actorNeckX;
    private float actorNeckY;

    //text bubble properties
    private Integer actorTextBubbleMaxWidth;
    /**
     * The bubble angle and position are floats that default to 0.0f. The maximum width above is
     * boxed and may be null.
     */
    private float actorTextBubbleAngle;
    private float actorTextBubbleX;
    private float actorTextBubbleY;
    /**
     * Stored independently of actorShowTextBubble, so bubble text may be present while the flag is
     * false, and the reverse.
     */
    private String actorTextBubble;
    private boolean actorShowTextBubble;

    /**
     * Boxed Long, null when unset, unlike the primitive ids and expression above.
     */
    private Long actorFaceTone;

    /**
     * faceColor and this flag are stored separately, so setting a color does not turn this flag
     * on.
     */
    private boolean changeFaceColor;        //change color/face tone or not
    private String faceColor;               //override color of face

    private String actorStatus;

    private String createdAt;
    private String updatedAt;

    /**
     * These two boxed expression fields sit beside the primitive actorExpression. None of the
     * three is computed from another, and either one here may be null.
     */
    private Long actorExpressionV2Primary;
    private Long actorExpressionV2Secondary;

    /**
     * Accessories and face properties are each kept as a single string. Nothing here parses them,
     * so any structure inside is left to the caller.
     */
    private String actorAccessories;
    private String actorFaceProperties;

    //wig to be used
    private Long actorWig;

    //wig to be used, v2 wigs
    private Long actorWigV2;

    /**
     * Returns null when no tone was set. Callers that need a long must check for null first.
     */
    public Long getActorFaceTone() {
        return actorFaceTone;
    }

    public void setActorFaceTone(Long actorFaceTone) {
        this.actorFaceTone = actorFaceTone;
    }

    /**
     * Returns the flag as it was set, defaulting to false. It does not look at faceColor.
     */
    public boolean getChangeFaceColor() {
        return changeFaceColor;
    }

    public void setChangeFaceColor(boolean changeFaceColor) {
        this.changeFaceColor = changeFaceColor;
    }

    public String getFaceColor() {
        return faceColor;
    }

    public void setFaceColor(String faceColor) {
        this.faceColor = faceColor;
    }

    public boolean isActorShowTextBubble() {
        return actorShowTextBubble;
    }

    public void setActorShowTextBubble(boolean actorShowTextBubble) {
        this.actorShowTextBubble = actorShowTextBubble;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getActorId() {
        return actorId;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public long getActorTemplateId() {
        return actorTemplateId;
    }

    public void setActorTemplateId(long actorTemplateId) {
        this.actorTemplateId = actorTemplateId;
    }

    public long getActorCharacter() {
        return actorCharacter;
    }

    public void setActorCharacter(long actorCharacter) {
        this.actorCharacter = actorCharacter;
    }

    public long getActorExpression() {
        return actorExpression;
    }

    public void setActorExpression(long actorExpression) {
        this.actorExpression = actorExpression;
    }

    /**
     * Returns null rather than 0 when no height was set.
     */
    public Integer getActorFaceHeight() {
        return actorFaceHeight;
    }

    public void setActorFaceHeight(Integer actorFaceHeight) {
        this.actorFaceHeight = actorFaceHeight;
    }

    public float getActorFaceAngle() {
        return actorFaceAngle;
    }

    public void setActorFaceAngle(float actorFaceAngle) {
        this.actorFaceAngle = actorFaceAngle;
    }

    public float getActorNeckX() {
        return actorNeckX;
    }

    public void setActorNeckX(float actorNeckX) {
        this.actorNeckX = actorNeckX;
    }

    public float getActorNeckY() {
        return actorNeckY;
    }

    public void setActorNeckY(float actorNeckY) {
        this.actorNeckY = actorNeckY;
    }

    public Integer getActorTextBubbleMaxWidth() {
        return actorTextBubbleMaxWidth;
    }

    public void setActorTextBubbleMaxWidth(Integer actorTextBubbleMaxWidth) {
        this.actorTextBubbleMaxWidth = actorTextBubbleMaxWidth;
    }

    public float getActorTextBubbleAngle() {
        return actorTextBubbleAngle;
    }

    public void setActorTextBubbleAngle(float actorTextBubbleAngle) {
        this.actorTextBubbleAngle = actorTextBubbleAngle;
    }

    public float getActorTextBubbleX() {
        return actorTextBubbleX;
    }

    public void setActorTextBubbleX(float actorTextBubbleX) {
        this.actorTextBubbleX = actorTextBubbleX;
    }

    public float getActorTextBubbleY() {
        return actorTextBubbleY;
    }

    public void setActorTextBubbleY(float actorTextBubbleY) {
        this.actorTextBubbleY = actorTextBubbleY;
    }

    public String getActorTextBubble() {
        return actorTextBubble;
    }

    public void setActorTextBubble(String actorTextBubble) {
        this.actorTextBubble = actorTextBubble;
    }

    public String getActorStatus() {
        return actorStatus;
    }

    public void setActorStatus(String actorStatus) {
        this.actorStatus = actorStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Long getActorExpressionV2Primary() {
        return actorExpressionV2Primary;
    }

    public void setActorExpressionV2Primary(Long actorExpressionV2Primary) {
        this.actorExpressionV2Primary = actorExpressionV2Primary;
    }

    public String getActorAccessories() {
        return actorAccessories;
    }

    public void setActorAccessories(String actorAccessories) {
        this.actorAccessories = actorAccessories;
    }

    public String getActorFaceProperties() {
        return actorFaceProperties;
    }

    public void setActorFaceProperties(String actorFaceProperties) {
        this.actorFaceProperties = actorFaceProperties;
    }

    public Long getActorWig() {
        return actorWig;
    }

    public void setActorWig(Long actorWig) {
        this.actorWig = actorWig;
    }

    public Long getActorExpressionV2Secondary() {
        return actorExpressionV2Secondary;
    }

    public void setActorExpressionV2Secondary(Long actorExpressionV2Secondary) {
        this.actorExpressionV2Secondary = actorExpressionV2Secondary;
    }

    public Long getActorWigV2() {
        return actorWigV2;
    }

    public void setActorWigV2(Long actorWigV2) {
        this.actorWigV2 = actorWigV2;
    }
}
