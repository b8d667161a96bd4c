/*
 * Pairs a sticker category id and its download location with a weak reference to a TextView that
 * shows progress. Fields are read and replaced through plain getters and setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ActiveStickerPackDownloads {

    private long stickerCategoryId;
    private String packDownloadLocation;
    /**
     * The weak reference lets the TextView be collected, so get() can return null; check it before
     * writing progress text.
     */
    private WeakReference<TextView> progressView;

    /**
     * Takes the location before the view, the reverse of the ActiveBobbleAnimationPackDownloads
     * constructor.
     */
    public ActiveStickerPackDownloads(long stickerCategoryId, String packDownloadLocation, WeakReference<TextView> progressView) {
        super();
        this.stickerCategoryId = stickerCategoryId;
        this.packDownloadLocation = packDownloadLocation;
        this.progressView = progressView;
    }

    public long getStickerCategoryId() {
        return stickerCategoryId;
    }

    public void setStickerCategoryId(long stickerCategoryId) {
        this.stickerCategoryId = stickerCategoryId;
    }

    public WeakReference<TextView> getProgressView() {
        return progressView;
    }

    public void setProgressView(WeakReference<TextView> progressView) {
        this.progressView = progressView;
    }

    public String getPackDownloadLocation() {
        return packDownloadLocation;
    }

    public void setPackDownloadLocation(String packDownloadLocation) {
        this.packDownloadLocation = packDownloadLocation;
    }


}
