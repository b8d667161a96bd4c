/*
 * Starts two downloads from SyncFromServer and waits on the default EventBus for a string message
 * about the settings request. Either outcome of that request writes the sync flag and leaves for
 * MainActivity; the characters request is not waited for. Registering in onCreate and
 * unregistering in onDestroy bound the time in which messages are received.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFromServer;

/**
 * After a login: brings the user's heads and keyboard settings down from the cloud, showing a
 * progress screen, then opens the heads tab of MainActivity. The settings request reports its end
 * on the event bus, which marks the sync done (or not) in the preferences.
 */
public class SyncActivity extends BobbleBaseActivity {

    private AppPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        settings = BobbleApp.getInstance().getSettings();
        // Registered before the requests start so an early reply is not posted while nothing
        // listens.
        EventBus.getDefault().register(this);
        // Cloud sync is switched on before either download begins.
        settings.cloudSyncEnabled().put(true);
        SyncFromServer.getUserCharactersFromServer(getApplicationContext());
        SyncFromServer.getUserPreferenceFromServer(getApplicationContext());
    }

    /**
     * EventBus calls this on the main thread for every String posted; strings other than the two
     * below are ignored.
     */
    public void onEventMainThread(String message) {
        if ("onKeyboardCloudSettingsSuccess".equals(message)) {
            settings.getSyncCompleted().put(true);
            openMain();
        } else if ("onKeyboardCloudSettingsError".equals(message)) {
            settings.getSyncCompleted().put(false);
            openMain();
        }
    }

    private void openMain() {
        // Guards against a second message arriving after the first one already opened
        // MainActivity.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves MainActivity alone on the stack, so back cannot return to this
        // screen or the ones before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("landing", "heads");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
