/*
 * Read-only holder for one sticker character record: Gson sets the private fields from the JSON,
 * and the getters return them unchanged, with no checks. Primitive fields read as zero or false
 * when a key is absent, and boxed ones read as null. Callers must null-check the boxed values
 * before unboxing them.
 */
package hindi.keyboard.hindi.stickers.app.api;

import java.util.Map;

/**
 * StickerCharacter as the server sends it (Gson fills the fields by their JSON names); StickerCharacter(ApiStickerCharacter) stores it.
 */
public class ApiStickerCharacter {

    /**
     * Boxed, unlike the long ids of the font and expression holders, so an absent id stays null
     * rather than 0.
     */
    private Long stickerCharacterId;
    private String stickerCharacterName;
    private String stickerCharacterImageHDPI;
    private String stickerCharacterImageXHDPI;
    /**
     * Both flags are primitive, so a record that omits them reads as false.
     */
    private boolean isImageModified;
    private boolean isStickerCharacterUseForFly;
    private String stickerCharacterGender;
    /**
     * The three face values are floats and keep fractions; an absent key gives 0.
     */
    private float stickerCharacterFaceX;
    private float stickerCharacterFaceY;
    private float stickerCharacterFaceAngle;
    /**
     * The four text edges are whole ints, separate from the float angle below; absent keys give 0.
     */
    private int stickerCharacterTextLeft;
    private int stickerCharacterTextTop;
    private int stickerCharacterTextRight;
    private int stickerCharacterTextBottom;
    private float stickerCharacterTextAngle;
    private String updatedAt;
    private String stickerCharacterStatus;
    /**
     * Boxed Long, so a record without it keeps null, and the getter returns that null as is.
     */
    private Long stickerCharacterExpression;
    /**
     * Primitive, so it defaults to false, while faceColor beside it defaults to null.
     */
    private boolean changeFaceColor;
    private String faceColor;
    private Long stickerCharacterFaceTone;
    /**
     * Boxed Integer, unlike the int text edges, so an absent value shows up as null.
     */
    private Integer stickerCharacterFaceHeight;
    /**
     * Both maps come straight from JSON objects with string values. The getters return these same
     * map instances, so a caller that changes one changes what this holder keeps.
     */
    private Map<String, String> maskImageTemplateColors;
    private Map<String, String> maskImageReplacementColors;
    private String stickerCharacterImage;
    /** The JSON keys keep this spelling, and so do the getters the callers read. */
    private String stickerCharacterAlphaImage;
    private String stickerCharacterMaskImage;

    public Long getStickerCharacterId() {
        return stickerCharacterId;
    }

    public String getStickerCharacterName() {
        return stickerCharacterName;
    }

    public String getStickerCharacterImageHDPI() {
        return stickerCharacterImageHDPI;
    }

    public String getStickerCharacterImageXHDPI() {
        return stickerCharacterImageXHDPI;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public boolean isStickerCharacterUseForFly() {
        return isStickerCharacterUseForFly;
    }

    public String getStickerCharacterGender() {
        return stickerCharacterGender;
    }

    public float getStickerCharacterFaceX() {
        return stickerCharacterFaceX;
    }

    public float getStickerCharacterFaceY() {
        return stickerCharacterFaceY;
    }

    public float getStickerCharacterFaceAngle() {
        return stickerCharacterFaceAngle;
    }

    public int getStickerCharacterTextLeft() {
        return stickerCharacterTextLeft;
    }

    public int getStickerCharacterTextTop() {
        return stickerCharacterTextTop;
    }

    public int getStickerCharacterTextRight() {
        return stickerCharacterTextRight;
    }

    public int getStickerCharacterTextBottom() {
        return stickerCharacterTextBottom;
    }

    public float getStickerCharacterTextAngle() {
        return stickerCharacterTextAngle;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStickerCharacterStatus() {
        return stickerCharacterStatus;
    }

    public Long getStickerCharacterExpression() {
        return stickerCharacterExpression;
    }

    public boolean getChangeFaceColor() {
        return changeFaceColor;
    }

    public String getFaceColor() {
        return faceColor;
    }

    public Long getStickerCharacterFaceTone() {
        return stickerCharacterFaceTone;
    }

    public Integer getStickerCharacterFaceHeight() {
        return stickerCharacterFaceHeight;
    }

    public Map<String, String> getMaskImageTemplateColors() {
        return maskImageTemplateColors;
    }

    public Map<String, String> getMaskImageReplacementColors() {
        return maskImageReplacementColors;
    }

    public String getStickerCharacterImage() {
        return stickerCharacterImage;
    }

    public String getstickerCharacterAlphaImage() {
        return stickerCharacterAlphaImage;
    }

    public String getstickerCharacterMaskImage() {
        return stickerCharacterMaskImage;
    }
}
