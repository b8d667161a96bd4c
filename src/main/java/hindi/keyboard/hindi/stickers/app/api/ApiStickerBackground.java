/*
 * Holds one sticker background record as plain mutable fields with direct getters and setters and
 * no other logic. It carries an id, name, colour string, border flag and width, a base image
 * string plus HDPI, XHDPI and XXHDPI variants, a stickerBackgroundUseForFly flag, status, two
 * timestamp strings and an image-modified flag. Every setter writes only its own field, so this
 * class never keeps related values in step, such as the border flag and width or the image
 * variants.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiStickerBackground {

    /**
     * Primitive id, so an unset background reads as id 0.
     */
    private long stickerBackgroundId;
    private String stickerBackgroundName;
    private String stickerBackgroundColor;
    /**
     * Border flag and width are independent: a width can be stored while the flag is false, and
     * this class never clears one when the other changes.
     */
    private boolean stickerBackgroundShowBorder;
    /**
     * No range check, so zero or negative widths are stored as given.
     */
    private int stickerBackgroundBorderWidth;
    /**
     * Base image string; the three suffixed fields below are separate values, none computed from
     * it.
     */
    private String stickerBackgroundImage;
    private String stickerBackgroundImageHDPI;
    private String stickerBackgroundImageXHDPI;
    private String stickerBackgroundImageXXHDPI;
    private boolean stickerBackgroundUseForFly;
    private String stickerBackgroundStatus;
    /**
     * Timestamps stay raw strings with no date parsing, so comparing them is left to callers.
     */
    private String updatedAt;
    private String createdAt;
    /**
     * Starts false and is read by isImageModified and written by setIsImageModified, so only the
     * setter name keeps the Is prefix.
     */
    private boolean isImageModified;

    public boolean isStickerBackgroundUseForFly() {
        return stickerBackgroundUseForFly;
    }

    public void setStickerBackgroundUseForFly(boolean stickerBackgroundUseForFly) {
        this.stickerBackgroundUseForFly = stickerBackgroundUseForFly;
    }

    public long getStickerBackgroundId() {
        return stickerBackgroundId;
    }

    public void setStickerBackgroundId(long stickerBackgroundId) {
        this.stickerBackgroundId = stickerBackgroundId;
    }

    public String getStickerBackgroundName() {
        return stickerBackgroundName;
    }

    public void setStickerBackgroundName(String stickerBackgroundName) {
        this.stickerBackgroundName = stickerBackgroundName;
    }

    public String getStickerBackgroundColor() {
        return stickerBackgroundColor;
    }

    public void setStickerBackgroundColor(String stickerBackgroundColor) {
        this.stickerBackgroundColor = stickerBackgroundColor;
    }

    public boolean isStickerBackgroundShowBorder() {
        return stickerBackgroundShowBorder;
    }

    public void setStickerBackgroundShowBorder(boolean stickerBackgroundShowBorder) {
        this.stickerBackgroundShowBorder = stickerBackgroundShowBorder;
    }

    public int getStickerBackgroundBorderWidth() {
        return stickerBackgroundBorderWidth;
    }

    public void setStickerBackgroundBorderWidth(int stickerBackgroundBorderWidth) {
        this.stickerBackgroundBorderWidth = stickerBackgroundBorderWidth;
    }

    public String getStickerBackgroundImage() {
        return stickerBackgroundImage;
    }

    public void setStickerBackgroundImage(String stickerBackgroundImage) {
        this.stickerBackgroundImage = stickerBackgroundImage;
    }

    public String getStickerBackgroundImageHDPI() {
        return stickerBackgroundImageHDPI;
    }

    public void setStickerBackgroundImageHDPI(String stickerBackgroundImageHDPI) {
        this.stickerBackgroundImageHDPI = stickerBackgroundImageHDPI;
    }

    public String getStickerBackgroundImageXHDPI() {
        return stickerBackgroundImageXHDPI;
    }

    public void setStickerBackgroundImageXHDPI(String stickerBackgroundImageXHDPI) {
        this.stickerBackgroundImageXHDPI = stickerBackgroundImageXHDPI;
    }

    public String getStickerBackgroundImageXXHDPI() {
        return stickerBackgroundImageXXHDPI;
    }

    public void setStickerBackgroundImageXXHDPI(String stickerBackgroundImageXXHDPI) {
        this.stickerBackgroundImageXXHDPI = stickerBackgroundImageXXHDPI;
    }

    public String getStickerBackgroundStatus() {
        return stickerBackgroundStatus;
    }

    public void setStickerBackgroundStatus(String stickerBackgroundStatus) {
        this.stickerBackgroundStatus = stickerBackgroundStatus;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public void setIsImageModified(boolean isImageModified) {
        this.isImageModified = isImageModified;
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
