package hindi.keyboard.hindi.stickers.app.syncapi;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import android.os.Build;
import android.util.Log;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.utill.ShortcutSyncUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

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
        if (!BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().get()) {
            syncFromServer();
        } else if (BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().get()) {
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
        String token = BobbleApp.getInstance().getSettings().accessToken().get();
        HashMap<String, String> userData = new HashMap();
        userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        userData.put("deviceType", "android");
        userData.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().appVersion().get()));
        userData.put("sdkVersion", Build.VERSION.RELEASE);
        if (!StringUtils2.isEmpty(token)) {
            JSONObject shortcutsJSON = ShortcutSyncUtils.getShortcutsJSON();
            // Until shortcutsSyncedToServer is set, the POST is sent even when empty. After that it is sent only if
            // there are clips or shortcuts, so an empty local set never overwrites the server
            // copy.
            if (!BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().get() || shortcutsJSON.has("clips") || shortcutsJSON.has("shortcuts")) {
                userData.put("clientId", AppPrefs.getInstance().getAppClientId());

                String url = ApiEndPoint.KEYBOARD_SHORTCUTS;
                ANResponse response = AndroidNetworking.post(url).addHeaders("Authorization", "Bearer " + token).addJSONObjectBody(shortcutsJSON).addBodyParameter(userData).build().executeForJSONObject();
                if (response != null && response.isSuccess()) {
                    Logger.d("Sync", "Shortcuts POST successful");
                    // The first successful push sets shortcutsSyncedToServer and calls performSync again, which pushes
                    // once more. With it now true there is no further recursion.
                    if (!BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().get()) {
                        BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().put(true);
                        performSync();
                    }
                } else if (response != null) {
                    ErrorResponseHandler.handleCommonError(response.getError(), "shortcutsSyncToServer", BobbleApp.getInstance().getApplicationContext());
                }

            }
        }
    }

    /**
     * Blocking GET that replaces the local shortcuts with the server's. A null model or a failed
     * setShortcuts leaves shortcutsSyncedFromServer false, so the next sync pulls again.
     */
    private static void syncFromServer() {
        String token = BobbleApp.getInstance().getSettings().accessToken().get();
        if (!StringUtils2.isEmpty(token)) {
            ANRequest request = AndroidNetworking.get(ApiEndPoint.KEYBOARD_SHORTCUTS).addHeaders("Authorization", "Bearer " + token).build();
            Log.d("SyncShortcuts", "syncFromServer: " + request.getUrl());
            ANResponse<KeyboardShortcutsModel> response = request.executeForObject(KeyboardShortcutsModel.class);
            if (response != null && response.isSuccess()) {
                KeyboardShortcutsModel shortcutsModel = (KeyboardShortcutsModel)response.getResult();
                if (shortcutsModel != null) {
                    try {
                        ShortcutSyncUtils.setShortcuts(shortcutsModel);
                        // Set only after setShortcuts returns. The recursive performSync then
                        // takes the push branch.
                        BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().put(true);
                        performSync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (response != null) {
                ErrorResponseHandler.handleCommonError(response.getError(), "shortcutsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
            }

        }
    }
}
