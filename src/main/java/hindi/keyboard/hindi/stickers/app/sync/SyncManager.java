package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * Brings the device in step with the backend once the user has accepted the privacy policy: a
 * device that is not yet registered registers (and then fetches its config); a registered one
 * fetches its config.
 */
public class SyncManager {

    private static SyncManager instance;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    private SyncManager() {
    }

    public void startSync() {
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (!BobbleApp.getInstance().getSettings().userRegistered().get()) {
            AnimationPackRequests.registerUser(context, false, null, true);
        } else {
            AnimationPackRequests.getUserConfig(context, false, true);
        }
    }
}
