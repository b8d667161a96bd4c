/*
 * Pairs an animation pack id and its download location with a weak reference to the ProgressBar
 * that tracks it. Plain getters and setters read and replace each field.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ActiveBobbleAnimationPackDownloads {

    private long bobbleAnimationPackId;
    /**
     * Weak, so the bar can be collected once its view goes away; callers must check get() for null
     * before updating it.
     */
    private WeakReference<ProgressBar> progressView;
    private String packDownloadLocation;

    /**
     * Arguments come in the order id, progress view, location, unlike ActiveStickerPackDownloads,
     * which takes the location before the view.
     */
    public ActiveBobbleAnimationPackDownloads(long bobbleAnimationPackId, WeakReference<ProgressBar> progressView,
                                              String packDownloadLocation) {
        super();
        this.bobbleAnimationPackId = bobbleAnimationPackId;
        this.progressView = progressView;
        this.packDownloadLocation = packDownloadLocation;
    }

    public long getBobbleAnimationPackId() {
        return bobbleAnimationPackId;
    }

    public void setBobbleAnimationPackId(long bobbleAnimationPackId) {
        this.bobbleAnimationPackId = bobbleAnimationPackId;
    }

    public WeakReference<ProgressBar> getProgressView() {
        return progressView;
    }

    public void setProgressView(WeakReference<ProgressBar> progressView) {
        this.progressView = progressView;
    }

    public String getPackDownloadLocation() {
        return packDownloadLocation;
    }

    public void setPackDownloadLocation(String packDownloadLocation) {
        this.packDownloadLocation = packDownloadLocation;
    }
}
