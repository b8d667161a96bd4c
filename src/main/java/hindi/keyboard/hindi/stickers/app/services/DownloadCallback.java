/*
 * Two-outcome download callback: a database Character on success, an ANError on failure.
 */
package hindi.keyboard.hindi.stickers.app.services;

public interface DownloadCallback {
    void onSuccess(hindi.keyboard.hindi.stickers.app.database.Character character);

    void onError(com.androidnetworking.error.ANError aNError);
}
