/*
 * Success carries the server's SyncCharacterResponse; failure carries the networking library's
 * ANError.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import com.androidnetworking.error.ANError;

import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;

/**
 * Result of syncing the user's characters with the server.
 */
public interface SyncCallback {
    void onSuccess(SyncCharacterResponse response);

    void onError(ANError error);
}
