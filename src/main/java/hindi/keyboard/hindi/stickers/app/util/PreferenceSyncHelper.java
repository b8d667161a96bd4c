/*
 * Clears the pending flag in the app settings once the settings have been stored remotely.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Bookkeeping of the keyboard settings backed up to the cloud.
 */
public final class PreferenceSyncHelper {

    private PreferenceSyncHelper() {
    }

    /** The server has stored the settings: nothing is pending any more. */
    public static void onPreferencesStored() {
        // Setting the flag to false is all this does, so calling it twice is harmless.
        BobbleApp.getInstance().getSettings().getSyncPendingPref().put(false);
    }
}
