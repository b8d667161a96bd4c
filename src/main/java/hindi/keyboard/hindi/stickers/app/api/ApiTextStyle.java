/*
 * Read-only holder for one text style record, filled by Gson and read through getters. Every field
 * except the primitive id is boxed, so any absent key reads as null. A caller that unboxes a
 * getter such as getTextStyleShowStroke1 in a condition must check for null first.
 */
package hindi.keyboard.hindi.stickers.app.api;

/**
 * TextStyle as the server sends it (Gson fills the fields by their JSON names); TextStyle(ApiTextStyle) stores it.
 */
public class ApiTextStyle {

    /**
     * The only primitive field, so an absent id reads as 0, never null.
     */
    private long textStyleId;
    private Integer textStyleFontSize;
    private String textStyleFontColor;
    /**
     * Three parallel stroke slots, each with its own flag, width and colour below. Only the
     * numbering ties each set together.
     */
    private Boolean textStyleShowStroke1;
    private Boolean textStyleShowStroke2;
    private Boolean textStyleShowStroke3;
    /**
     * Widths are whole Integers; any unit they are in is decided by the code that draws them.
     */
    private Integer textStyleStroke1Width;
    private Integer textStyleStroke2Width;
    private Integer textStyleStroke3Width;
    /**
     * Colours stay as the strings sent; nothing here parses or checks them.
     */
    private String textStyleStroke1Color;
    private String textStyleStroke2Color;
    private String textStyleStroke3Color;
    /**
     * Shadow flag, offsets, colour, radius and type are independent fields, so a false or null
     * flag does not clear the others.
     */
    private Boolean textStyleShowShadow;
    private Integer textStyleShadowX;
    private Integer textStyleShadowY;
    private String textStyleShadowColor;
    private Integer textStyleShadowRadius;
    private String textStyleShadowType;
    private String updatedAt;
    private String textStyleStatus;
    /**
     * Holds a Long, not a font object, so matching it to a font is left to the caller.
     */
    private Long textStyleFont;
    /**
     * Both spacing values are boxed Floats and may be null.
     */
    private Float textStyleSpacingAdd;
    private Float textStyleSpacingMultipler;

    public long getTextStyleId() {
        return textStyleId;
    }

    public Integer getTextStyleFontSize() {
        return textStyleFontSize;
    }

    public String getTextStyleFontColor() {
        return textStyleFontColor;
    }

    public Boolean getTextStyleShowStroke1() {
        return textStyleShowStroke1;
    }

    public Boolean getTextStyleShowStroke2() {
        return textStyleShowStroke2;
    }

    public Boolean getTextStyleShowStroke3() {
        return textStyleShowStroke3;
    }

    public Integer getTextStyleStroke1Width() {
        return textStyleStroke1Width;
    }

    public Integer getTextStyleStroke2Width() {
        return textStyleStroke2Width;
    }

    public Integer getTextStyleStroke3Width() {
        return textStyleStroke3Width;
    }

    public String getTextStyleStroke1Color() {
        return textStyleStroke1Color;
    }

    public String getTextStyleStroke2Color() {
        return textStyleStroke2Color;
    }

    public String getTextStyleStroke3Color() {
        return textStyleStroke3Color;
    }

    public Boolean getTextStyleShowShadow() {
        return textStyleShowShadow;
    }

    public Integer getTextStyleShadowX() {
        return textStyleShadowX;
    }

    public Integer getTextStyleShadowY() {
        return textStyleShadowY;
    }

    public String getTextStyleShadowColor() {
        return textStyleShadowColor;
    }

    public Integer getTextStyleShadowRadius() {
        return textStyleShadowRadius;
    }

    public String getTextStyleShadowType() {
        return textStyleShadowType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getTextStyleStatus() {
        return textStyleStatus;
    }

    public Long getTextStyleFont() {
        return textStyleFont;
    }

    public Float getTextStyleSpacingAdd() {
        return textStyleSpacingAdd;
    }

    public Float getTextStyleSpacingMultipler() {
        return textStyleSpacingMultipler;
    }
}
