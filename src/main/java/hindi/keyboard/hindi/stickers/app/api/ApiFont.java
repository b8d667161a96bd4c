/*
 * Read-only holder for one font record, filled by reflection and exposed only through getters.
 */
package hindi.keyboard.hindi.stickers.app.api;

/**
 * Font as the server sends it (Gson fills the fields by their JSON names); Font(ApiFont) stores it.
 */
public class ApiFont {

    private long fontId;
    private String fontFile;
    private String fontFileUrl;
    private String updatedAt;
    /**
     * Primitive boolean, so an absent key reads as false; the getter name mirrors the field name.
     */
    private boolean isFileModified;
    private String fontStatus;

    public long getFontId() {
        return fontId;
    }

    public String getFontFile() {
        return fontFile;
    }

    public String getFontFileUrl() {
        return fontFileUrl;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean getIsFileModified() {
        return isFileModified;
    }

    public String getFontStatus() {
        return fontStatus;
    }
}
