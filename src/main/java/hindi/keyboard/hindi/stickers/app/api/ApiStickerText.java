/*
 * Read-only holder for one sticker text record: Gson fills the private fields, and the getters
 * return them unchanged.
 */
package hindi.keyboard.hindi.stickers.app.api;

/**
 * StickerText as the server sends it (Gson fills the fields by their JSON names); StickerText(ApiStickerText) stores it.
 */
public class ApiStickerText {

    /**
     * Boxed, so a missing id is null rather than 0.
     */
    private Long stickerTextId;
    private String updatedAt;
    private String stickerTextName;
    private String stickerTextImageHDPI;
    private String stickerTextImageXHDPI;
    /**
     * Primitive, so an absent flag reads as false.
     */
    private boolean isImageModified;
    private String stickerTextStatus;
    /**
     * Kept beside the HDPI and XHDPI strings; nothing here chooses between them.
     */
    private String stickerTextImage;

    public Long getStickerTextId() {
        return stickerTextId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStickerTextName() {
        return stickerTextName;
    }

    public String getStickerTextImageHDPI() {
        return stickerTextImageHDPI;
    }

    public String getStickerTextImageXHDPI() {
        return stickerTextImageXHDPI;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public String getStickerTextStatus() {
        return stickerTextStatus;
    }

    public String getStickerTextImage() {
        return stickerTextImage;
    }
}
