/*
 * Exercises the cloud backup end to end against a local test backend, under Robolectric with a
 * paused looper. Each test registers a user, waits for an access token, changes local state, then
 * runs one sync pass and polls the backend or the local database until the expected result shows.
 * The helpers are shared: unsentHead builds pending heads, sync starts one pass, and get reads
 * what the backend stores for a user.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.activities.MoreSettingsActivity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DirtyPrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncToServer;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloud backup of the keyboard settings, as CloudSyncService runs it after a login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudSyncServiceTest {

    @Test
    public void theBackupHoldsTheChangedSettingsAndAFreshInstallGetsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // A registered user whose settings were synced before.
        AnimationPackRequests.registerUser(app, false, null, false);
        // Registration finishes asynchronously, so the test polls until the stored token is no
        // longer empty before any request needs it.
        assertTrue(BackendForTests.await(() -> !settings.accessToken().get().isEmpty()));
        // With the flag true, this sync is expected to send the phone's settings; the second half
        // sets it false to test the restore instead.
        settings.keyboardPreferencesSynced().put(true);

        // The user turns auto-capitalisation off on the settings screen.
        CheckBox capitals = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get().findViewById(R.id.capitilizationcheck);
        // Pinning the starting state makes the single click below mean "turn off".
        assertTrue(capitals.isChecked());
        capitals.performClick();
        sync();
        // backup returns null until the backend holds preferences, so the poll keeps retrying
        // until a stored false appears.
        assertTrue(BackendForTests.await(() -> {
            JSONObject backup = backup(settings.accessToken().get());
            return backup != null && !backup.getBoolean("autoCapitalizeEnabled");
        }));

        // The same user on a fresh install: none of the settings is on the phone yet.
        AppPreferences.getPreferences(app).edit().remove("auto_cap").commit();
        DirtyPrefs.getInstance().clearAll();
        settings.keyboardPreferencesSynced().put(false);
        sync();
        // The restore sets the flag back to true, which marks the point when the downloaded
        // settings are in place.
        assertTrue(BackendForTests.await(() -> settings.keyboardPreferencesSynced().get()));
        // A new activity reads the preferences again, so its checkbox shows the restored value
        // rather than the earlier click.
        CheckBox restored = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get().findViewById(R.id.capitilizationcheck);
        assertFalse(restored.isChecked());
    }

    @Test
    public void theBackupUploadsAHeadMadeOnThePhone() throws Exception {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, false);
        assertTrue(BackendForTests.await(() -> !settings.accessToken().get().isEmpty()));
        // A head saved by the creation flow, not yet sent.
        Character head = unsentHead("Ravi");
        sync();
        // A server id on the local record shows the upload was acknowledged, and the name in
        // getCharacters shows the backend kept it.
        assertTrue(BackendForTests.await(() -> CharacterRepository.findById(head.getId()).getServerSyncId() != null
                && get("/v4/users/getCharacters", settings.accessToken().get()).contains("Ravi")));
    }

    @Test
    public void theBackupUploadsEveryHeadMadeOnThePhone() throws Exception {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        AnimationPackRequests.registerUser(RuntimeEnvironment.getApplication(), false, null, false);
        assertTrue(BackendForTests.await(() -> !settings.accessToken().get().isEmpty()));
        // Two heads saved by the creation flow: one sync sends them one after the other.
        Character[] heads = {unsentHead("Ravi"), unsentHead("Asha")};
        sync();
        // Both heads must get ids, so a pass that stopped after the first upload fails here.
        assertTrue(BackendForTests.await(() -> CharacterRepository.findById(heads[0].getId()).getServerSyncId() != null
                && CharacterRepository.findById(heads[1].getId()).getServerSyncId() != null));
    }

    /** A head saved by the creation flow whose head and face are not yet sent to the backup. */
    public static Character unsentHead(String name) {
        Character head = MainActivityTest.savedHead(name);
        // Head and face are both marked unsent, so the sync has to send both of them.
        head.setSyncStatus("not_sent");
        CharacterRepository.save(head);
        Face face = FaceRepository.findById(head.getFaceId());
        face.setSyncStatus("not_sent");
        FaceRepository.save(face);
        return head;
    }

    public static void sync() {
        // As in a new process: the heads' upload throttle (5 s, a static) holds no earlier test's request.
        SyncToServer.lastCharacterRequestedTime = 0;
        // onHandleWork is called directly on the test thread, and the uploads it starts may finish
        // later, which is why callers poll afterwards.
        Robolectric.buildService(CloudSyncService.class).create().get().onHandleWork(new Intent());
    }

    /** The keyboard settings the backend holds for this user, or null while it holds none. */
    private static JSONObject backup(String accessToken) throws Exception {
        String answer = get("/v4/users/getUserPreferences", accessToken);
        // keyboardPreferences comes back as a string that itself holds JSON, so it is parsed
        // twice.
        return answer == null ? null : new JSONObject(new JSONObject(answer).getString("keyboardPreferences"));
    }

    /** The backend's answer to a GET of path for this user, or null when it answers an error. */
    public static String get(String path, String accessToken) throws Exception {
        // The token is URL-encoded because it travels as a query parameter.
        URL url = new URL(BackendForTests.start().baseUrl() + path + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 becomes null, which the polling callers treat as not ready
            // yet.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body as one token.
            try (InputStream in = connection.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return text.next();
            }
        } finally {
            // Disconnecting in finally releases the connection on the early null return too.
            connection.disconnect();
        }
    }
}
