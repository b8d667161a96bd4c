/*
 * Holds one sticker text entry: server id, name, image links and timestamps. It is built from
 * stored column values or from an ApiStickerText. On the API path the image is chosen by device
 * density, the update time is parsed with the app's shared date format, and a "delete" status sets
 * the deleted flag. clone makes a copy that has no local id.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerText;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class StickerText implements Cloneable {

    /**
     * Null until the row is stored; both the API constructor and clone leave it null.
     */
    private Long localId;

    private Long stickerTextId;

    private String name;

    private String image;

    private String previewImage;

    private boolean imageModified;

    private Date createdAt;

    private Date syncedAt;

    private Date updatedAt;

    private boolean deleted;

    public StickerText() {
    }

    public StickerText(Long localId, Long stickerTextId, String name, String image, String previewImage, boolean imageModified, Date createdAt, Date syncedAt, Date updatedAt, boolean deleted) {
        this.localId = localId;
        this.stickerTextId = stickerTextId;
        this.name = name;
        this.image = image;
        this.previewImage = previewImage;
        this.imageModified = imageModified;
        this.createdAt = createdAt;
        this.syncedAt = syncedAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
    }

    /**
     * previewImage is not filled on this path and stays null.
     */
    public StickerText(ApiStickerText text, Context context) {
        this.localId = null;
        this.stickerTextId = text.getStickerTextId();
        try {
            // Only ParseException is caught: a bad date prints a stack trace and leaves updatedAt
            // null, and the remaining fields are still set.
            this.updatedAt = BobbleApp.dateFormat.parse(text.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.name = text.getStickerTextName();

        // 240 dpi (hdpi) devices get the HDPI image, all others the XHDPI one
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240)
            this.image = text.getStickerTextImageHDPI();
        else
            this.image = text.getStickerTextImageXHDPI();
        this.imageModified = text.isImageModified();
        this.createdAt = null;
        this.syncedAt = null;
        // Only the exact string "delete" sets deleted; null or any other status clears it.
        if ("delete".equals(text.getStickerTextStatus()))
            this.deleted = true;
        else
            this.deleted = false;
    }

    @Override
    public Object clone() {
        // The copy starts with a null local id, so it is not linked to the original's row; the
        // Date objects are shared between the two copies.
        return new StickerText(null, this.stickerTextId, this.name, this.image, this.previewImage, this.imageModified, this.createdAt, this.syncedAt, this.updatedAt, this.deleted);
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getStickerTextId() {
        return stickerTextId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }

    public void setSyncedAt(Date syncedAt) {
        this.syncedAt = syncedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }


}
