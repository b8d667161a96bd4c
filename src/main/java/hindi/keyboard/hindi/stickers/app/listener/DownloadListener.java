package hindi.keyboard.hindi.stickers.app.listener;

import com.androidnetworking.error.ANError;

/**
 * Result of a download.
 */
public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
