/*
 * Represents one sticker background row. The API constructor copies a server record and picks the
 * HDPI image URL only on high-density screens, using the XHDPI one otherwise. It also parses the
 * update time with the app-wide date format and turns a "delete" status into the deleted flag.
 * clone makes a copy with no row id, so storing that copy adds a new row rather than overwriting
 * this one.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.util.DisplayMetrics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerBackground;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class StickerBackgroundEntity implements Cloneable {

    /**
     * Local row key. It is null until the entity is stored, and clone clears it. StickerEntity
     * keeps this value, not backgroundId, as its own backgroundId when it links to a background.
     */
    private Long rowId;
    /**
     * Id the server gives the background, copied by the API constructor from the record's
     * background id.
     */
    private Long backgroundId;
    private String backgroundName;
    private String imageUrl;
    private String localPath;
    private boolean imageModified;
    private boolean showBorder;
    private Integer borderWidth;
    private boolean useForFly;
    private Date scheduledAt;
    private Date expiresAt;
    private Date updatedAt;
    private boolean deleted;

    public StickerBackgroundEntity() {
    }

    public StickerBackgroundEntity(Long rowId, Long backgroundId, String backgroundName, String imageUrl, String localPath, boolean imageModified, boolean showBorder, Integer borderWidth, boolean useForFly, Date scheduledAt, Date expiresAt, Date updatedAt, boolean deleted) {
        this.rowId = rowId;
        this.backgroundId = backgroundId;
        this.backgroundName = backgroundName;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.imageModified = imageModified;
        this.showBorder = showBorder;
        this.borderWidth = borderWidth;
        this.useForFly = useForFly;
        this.scheduledAt = scheduledAt;
        this.expiresAt = expiresAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
    }

    @Override
    public Object clone() {
        // Passes null as the row id and hands every other field over by reference. The copy and
        // the original therefore share the same Date instances, so mutating one of those Dates
        // shows in both.
        return new StickerBackgroundEntity(
                null,
                this.backgroundId,
                this.backgroundName,
                this.imageUrl,
                this.localPath,
                this.imageModified,
                this.showBorder,
                this.borderWidth,
                this.useForFly,
                this.scheduledAt,
                this.expiresAt,
                this.updatedAt,
                this.deleted
        );
    }

    public StickerBackgroundEntity(ApiStickerBackground apiStickerBackground, Context context) {
        this.rowId = null;
        this.backgroundId = apiStickerBackground.getStickerBackgroundId();
        this.backgroundName = apiStickerBackground.getStickerBackgroundName();

        // Only an exact DENSITY_HIGH match takes the HDPI image. Every other density, lower or
        // higher, takes the XHDPI one.
        if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH ) {
            this.imageUrl = apiStickerBackground.getStickerBackgroundImageHDPI();
        } else {
            this.imageUrl = apiStickerBackground.getStickerBackgroundImageXHDPI();
        }

        this.imageModified = apiStickerBackground.isImageModified();
        this.showBorder = apiStickerBackground.isStickerBackgroundShowBorder();
        this.borderWidth = apiStickerBackground.getStickerBackgroundBorderWidth();

        if (apiStickerBackground.isStickerBackgroundUseForFly()) {
            this.useForFly = true;
        } else {
            this.useForFly = false;
        }

        // A ParseException is printed and swallowed. updatedAt stays null while the rest of the
        // entity is still built.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiStickerBackground.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The server record sets neither date. expiresAt can only be filled later through
        // setExpiresAt, and scheduledAt stays null for entities built this way.
        this.scheduledAt = null;
        this.expiresAt = null;

        // Calling equals on the literal makes a null status count as not deleted instead of
        // throwing.
        if ("delete".equals(apiStickerBackground.getStickerBackgroundStatus())) {
            deleted = true;
        } else {
            deleted = false;
        }
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getBackgroundId() {
        return this.backgroundId;
    }

    public String getBackgroundName() {
        return this.backgroundName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isImageModified() {
        return this.imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public boolean isShowBorder() {
        return this.showBorder;
    }

    public Integer getBorderWidth() {
        return this.borderWidth;
    }

    public boolean isUseForFly() {
        return this.useForFly;
    }

    public Date getScheduledAt() {
        return this.scheduledAt;
    }

    public Date getExpiresAt() {
        return this.expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

}
