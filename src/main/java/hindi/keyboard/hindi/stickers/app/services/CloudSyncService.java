/*
 * Runs a cloud sync as a queued background job. User characters, shortcuts, keyboard preferences
 * and, when backup is enabled, the user profile are each either fetched from the server or sent to
 * it, depending on local state. startSync enqueues the work. onHandleWork submits the whole
 * sequence to the shared lightweight pool and returns, so the steps run in order on a pool thread.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFromServer;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncShortcuts;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncToServer;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.concurrent.Callable;

public class CloudSyncService extends JobIntentService {

    public static void startSync(Context context, Intent intent) {

        // JobIntentService uses 1000 as this service's job id; NotificationServices uses 1002, and
        // each service class needs its own id.
        enqueueWork(context, CloudSyncService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {


        Logger.log("CloudService : ", "onHandleIntent");
        // onHandleWork returns right after submitting, so the job counts as finished while the
        // sync keeps running on the pool thread. The returned Future is not kept, so nothing waits
        // for the result.
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {

                // When there are no unsent faces, characters are pulled from the server; otherwise
                // the local characters are pushed.
                if (AppUtils.hasNoNotSentFaces(getApplicationContext())) {
                    SyncFromServer.getUserCharactersFromServer(getApplicationContext());
                } else {
                    SyncToServer.sendUserDataToServer(getApplicationContext());
                }

                SyncShortcuts.performSync();

                AppPreferences appPreferences = BobbleApp.getInstance().getBobblePrefs();

                // Keyboard preferences are pulled until they have been synced once; after that,
                // local values are pushed.
                boolean isPrefsDataSynced = appPreferences.keyboardPreferencesSynced().get();
                if (!isPrefsDataSynced) {
                    SyncFromServer.getUserPreferenceFromServer(getApplicationContext());
                } else {
                    SyncToServer.sendUserPreferenceToServer(getApplicationContext());
                }

                boolean backupEnabled = appPreferences.cloudSyncEnabled().get();
                if (backupEnabled) {
                    long userId = appPreferences.cloudAccountId().get();

                    // An account id of -1 means no account is stored yet, so the profile is
                    // fetched; any other id pushes the local profile.
                    if ((userId == -1)) {
                        SyncFromServer.getUserProfileFromServer(getApplicationContext());
                    } else {
                        SyncToServer.sendUserProfileToServer(getApplicationContext());
                    }
                }
                return null;
            }
        });


    }
}
