package hindi.keyboard.hindi.stickers.app.syncapi;

import android.os.Build;
import android.util.Log;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.utill.ShortcutSyncUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.b.ANRequest;
import com.androidnetworking.b.ANResponse;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncShortcuts {
    private static final String TAG = "SyncShortcuts";

    // Shortcuts are pulled from the server until that has succeeded once, then local ones are pushed
    public static void performSync() {
        if (!((Boolean)BobbleApp.getInstance().getSettings().fH().a()).booleanValue()) {
            syncFromServer();
        } else if (((Boolean)BobbleApp.getInstance().getSettings().fH().a()).booleanValue()) {
            syncToServer();
        } else {
            syncFromServer();
        }

    }

    /**
     * Blocking POST of the local shortcuts. It does nothing without an access token. Runs
     * synchronously, so it must not be called on the main thread.
     */
    private static void syncToServer() {
        String token = (String)BobbleApp.getInstance().getSettings().aV().a();
        HashMap<String, String> userData = new HashMap();
        userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        userData.put("deviceType", "android");
        userData.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().I().a()));
        userData.put("sdkVersion", Build.VERSION.RELEASE);
        if (!StringUtils2.isEmpty(token)) {
            JSONObject shortcutsJSON = ShortcutSyncUtils.getShortcutsJSON();
            // Until fG is set, the POST is sent even when empty. After that it is sent only if
            // there are clips or shortcuts, so an empty local set never overwrites the server
            // copy.
            if (!((Boolean)BobbleApp.getInstance().getSettings().fG().a()).booleanValue() || shortcutsJSON.has("clips") || shortcutsJSON.has("shortcuts")) {
                userData.put("clientId", AppPrefs.getInstance().getAppClientId());

                String url = "https://api.sync-service.example/v4/users/keyboardShortcuts";
                ANResponse response = AndroidNetworking.b(url).b("Authorization", "Bearer " + token).a(shortcutsJSON).b(userData).b().b();
                if (response != null && response.b()) {
                    Logger.d("Sync", "Shortcuts POST successful");
                    // The first successful push sets fG and calls performSync again, which pushes
                    // once more. With fG now true there is no further recursion.
                    if (!((Boolean)BobbleApp.getInstance().getSettings().fG().a()).booleanValue()) {
                        BobbleApp.getInstance().getSettings().fG().b(true);
                        performSync();
                    }
                } else if (response != null) {
                    ErrorResponseHandler.handleCommonError(response.c(), "shortcutsSyncToServer", BobbleApp.getInstance().getApplicationContext());
                }

            }
        }
    }

    /**
     * Blocking GET that replaces the local shortcuts with the server's. A null model or a failed
     * setShortcuts leaves fH false, so the next sync pulls again.
     */
    private static void syncFromServer() {
        String token = (String)BobbleApp.getInstance().getSettings().aV().a();
        if (!StringUtils2.isEmpty(token)) {
            ANRequest request = AndroidNetworking.a("https://api.sync-service.example/v4/users/keyboardShortcuts").c("Authorization", "Bearer " + token).c();
            Log.d("SyncShortcuts", "syncFromServer: " + request.g());
            ANResponse<KeyboardShortcutsModel> response = request.executeForObject(KeyboardShortcutsModel.class);
            if (response != null && response.b()) {
                KeyboardShortcutsModel shortcutsModel = (KeyboardShortcutsModel)response.a();
                if (shortcutsModel != null) {
                    try {
                        ShortcutSyncUtils.setShortcuts(shortcutsModel);
                        // Set only after setShortcuts returns. The recursive performSync then
                        // takes the push branch.
                        BobbleApp.getInstance().getSettings().fH().b(true);
                        performSync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (response != null) {
                ErrorResponseHandler.handleCommonError(response.c(), "shortcutsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
            }

        }
    }
}
