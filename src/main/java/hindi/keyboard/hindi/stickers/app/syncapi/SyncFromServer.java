/*
 * Pulls the user's cloud data from the server onto the device: saved characters, keyboard
 * preferences and the profile. Each request builds query parameters from device, app and account
 * values held in the preference singletons. It sends them asynchronously through
 * AndroidNetworking, and when the answer arrives it logs timing and byte counts to analytics. The
 * reply body then goes to CloudSyncHelper, or the error to ErrorResponseHandler. The character
 * fetch is throttled by a static timestamp. The preference fetch reports its outcome as EventBus
 * string events and sets keyboardPreferencesSynced when preferences are received or the server
 * reports none stored.
 */
package hindi.keyboard.hindi.stickers.app.syncapi;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import android.content.Context;
import android.os.Build;

import de.greenrobot.event.EventBus;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.repository.SyncUpdatedRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.CloudSyncHelper;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.UserProfileApi;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync data from server to device
 */
public class SyncFromServer {

    /**
     * Log tag; it resolves to "SyncFromServer".
     */
    public static final String TAG = SyncFromServer.class.getSimpleName();


    /**
     * Wall-clock milliseconds of the last character fetch that passed the throttle. It starts at
     * 0, so the first call always proceeds. SyncToServer keeps its own field of the same name, and
     * the two do not throttle each other.
     */
    public static long lastCharacterRequestedTime;


    /**
     * Requests the user's characters and passes the JSON reply to CloudSyncHelper.applyCloudSync.
     * When a cloud-sync time has been recorded, it is sent as userCharacterUpdatedAt. The method
     * returns at once and the result arrives on the library callback. Any exception while querying
     * or building the request is only printed.
     */
    public static void getUserCharactersFromServer(final Context context) {
        try {
            // Ignore repeated requests made within 5 seconds
            if (System.currentTimeMillis() - lastCharacterRequestedTime < 5000) {
                return;
            }
            // The time is stamped before the request is built, so a call that later throws inside
            // the try still blocks retries for 5 seconds. Example: calls at t=0 and t=3000 ms, the
            // second returns early; a call at t=5000 goes through.
            lastCharacterRequestedTime = System.currentTimeMillis();

            Map<String, String> userData = new HashMap<>();
            // Finds SyncUpdated rows named userCharacterUpdatedAt with type cloud_sync. The two
            // chained where calls both apply, so a row must match both.
            List<SyncUpdated> syncFromServer = SyncUpdatedRepository.getDao().queryBuilder().where(SyncUpdatedDao.Properties.name.eq("userCharacterUpdatedAt")).
                    where(SyncUpdatedDao.Properties.type.eq("cloud_sync")).list();
            if (syncFromServer.size() > 0) {
                // Only the first match is used. Its createdAt Date is turned from milliseconds
                // into whole seconds; for example, 1700000000123 ms becomes "1700000000". With no
                // row, the key is left out of the query.
                userData.put("userCharacterUpdatedAt", String.valueOf(syncFromServer.get(0).getCreatedAt().getTime() / 1000));
            }

            AppPreferences settings = BobbleApp.getInstance().getSettings();
            userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            userData.put("deviceType", "android");
            userData.put("appVersion", String.valueOf(settings.appVersion().get()));
            userData.put("userId", String.valueOf(settings.syncUserId().get()));
            userData.put("access_token", settings.accessToken().get());
            userData.put("faceFeaturePointType", "dlibv1");
            userData.put("clientId", AppPrefs.getInstance().getAppClientId());

            String url = ApiEndPoint.GET_USER_CHARACTER;

            // Tagged cloud_sync, the same tag the character upload in SyncToServer uses, so both
            // can be cancelled together by tag. Sent at high priority.
            ANRequest request = AndroidNetworking.get(url)
                    .addQueryParameter(userData).setTag("cloud_sync")
                    .setPriority(Priority.HIGH)
                    .build();


            request.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                    Logger.d(TAG, "api_call_" + url + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                    // Records an api_call event with the URL, the duration, a
                    // "sent_received_cached" string such as "120_4096_false", and the current time
                    // in seconds.
                    EventTracker.getInstance().logEventAt("api_call", url, String.valueOf(timeTakenInMillis), bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }).getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Runs on whatever thread the library delivers callbacks on; the preference
                    // fetch below moves its work to the lightweight pool instead.
                    CloudSyncHelper.applyCloudSync(jsonObject, context);
                }

                @Override
                public void onError(ANError anError) {
                    // Failures go to the shared handler under the label getUserCharacters. The
                    // timestamp is not reset, so a retry within 5 seconds is still ignored.
                    ErrorResponseHandler.handleCommonError(anError, "getUserCharacters", context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored keyboard preferences with a GET that skips any cached reply. It applies
     * them on a background pool and posts onKeyboardCloudSettingsSuccess or
     * onKeyboardCloudSettingsError on the default EventBus. This fetch is not throttled and has no
     * outer try/catch, so an exception while building the request reaches the caller.
     */
    public static void getUserPreferenceFromServer(final Context context) {

        Logger.d(TAG, "getKeyboardUserPreferences");

        AppPreferences settings = BobbleApp.getInstance().getSettings();


        Map<String, String> userData = new HashMap<>();
        userData.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        userData.put("deviceType", "android");
        userData.put("appVersion", String.valueOf(settings.appVersion().get()));
        // sdkVersion carries the Android release string, not the numeric API level.
        userData.put("sdkVersion", Build.VERSION.RELEASE);
        userData.put("access_token", settings.accessToken().get());
        userData.put("clientId", AppPrefs.getInstance().getAppClientId());


        String url = ApiEndPoint.GET_USER_KEYBOARD_PREFERENCES;


        // Tagged with the class name rather than cloud_sync, so cancelling the character sync by
        // tag leaves this request running.
        AndroidNetworking.get(url)
                .addQueryParameter(userData)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .getResponseOnlyFromNetwork()
                .build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.d(TAG, "api_call_" + url + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                EventTracker.getInstance().logEventAt("api_call", url, String.valueOf(timeTakenInMillis), bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {


                        // Parsing and applying the settings run on the lightweight pool, off the
                        // callback thread. The Callable's return value is not used.
                        ExecutorSingleton.getInstance().getSupplier()
                                .getLightweightPool().submitTask(new Callable() {
                                    @Override
                                    public Object call() {
                                        try {
                                            // Settings are applied and the success event posted
                                            // only when keyboardPreferences is present. Without
                                            // it, nothing is applied and no event is posted.
                                            if (response.has("keyboardPreferences") && (response.getString("keyboardPreferences") != null)) {
                                                Logger.d("getuserKeyboardPreferences settingsReceived", response.toString());
                                                CloudSyncHelper.applySyncedSettings(context, response.getString("keyboardPreferences"));
                                                EventBus.getDefault().post("onKeyboardCloudSettingsSuccess");
                                            }
                                            Logger.d("getuserKeyboardPreferences", "null received");
                                            // Reached on both paths through the if, so a reply
                                            // without keyboardPreferences also sets the flag. Only
                                            // an exception skips it and posts the error event
                                            // instead.
                                            settings.keyboardPreferencesSynced().put(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Logger.d("getuserKeyboardPreferences", "error");
                                            EventBus.getDefault().post("onKeyboardCloudSettingsError");
                                        }
                                        return null;
                                    }
                                });
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseHandler.logErrorDetails(anError, "getuserKeyboardPreferences");

                        try {
                            // The error body is parsed as JSON; a non-JSON body or a missing
                            // "errorCode" throws JSONException, which is only printed. No answer at
                            // all (no connection) has no body and counts as an empty one.
                            JSONObject responseJsonObject = new JSONObject(anError.getErrorBody() == null ? "{}" : anError.getErrorBody());
                            // The errorCode userPreferencesNotFound means the server holds
                            // nothing, and it sets keyboardPreferencesSynced just as a successful
                            // fetch does. Any other code leaves the flag unchanged.
                            if (responseJsonObject.getString("errorCode").equalsIgnoreCase("userPreferencesNotFound")) {
                                settings.keyboardPreferencesSynced().put(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Posted on every failure, including userPreferencesNotFound, so listeners
                        // get the error event even when the flag was just set.
                        EventBus.getDefault().post("onKeyboardCloudSettingsError");
                    }
                });
    }

    /**
     * Delegates entirely to UserProfileApi.fetchUserProfile; nothing is throttled or logged here.
     */
    public static void getUserProfileFromServer(final Context context) {
        UserProfileApi.fetchUserProfile(context);
    }
}
