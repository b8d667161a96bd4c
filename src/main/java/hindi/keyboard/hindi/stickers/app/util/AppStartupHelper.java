package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics2.BobbleEventLogger;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

/**
 * Work the app does at start and when the server asks for it: sending the stored events, the last
 * known location and debug data, uploading a new face, and applying parts of the remote config.
 */
public final class AppStartupHelper {

    private static final String TAG = "AppStartupHelper";

    private AppStartupHelper() {
    }

    /** Starts the event logger's thread, so events are written and sent from then on. */
    public static void initialize(Context context) {
        BobbleEventLogger.getInstance(context).startThread();
    }

    /** Sends the events stored so far to the server. */
    public static void flushPending(Context context) {
        try {
            BobbleEventLogger.getInstance(context).uploadEvents();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void logEventToServer(Context context) {
        flushPending(context);
    }

    public static void sendLastKnownLocation(Context context) {
        HashMap<String, String> params = new HashMap<>();
        RequestParamsBuilder.addDeviceParams(context, params);
        params.put("locationData", BobbleApp.getInstance().getGson().toJson(LocationDataCollector.collectLocationData(context, false)));
        post(ApiEndPoint.PLANETWORX_LOCATION_DATA, params);
    }

    /** Sends the device facts and the app's settings, for looking into a user's problem. */
    public static void dumpAppDebugData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        RequestParamsBuilder.addDeviceParams(context, params);
        params.put("deviceInfo", DeviceUtils.getDeviceInfo(context));
        params.put("appPreferences", new JSONObject(AppPreferences.getSharedPreferences(context).getAll()).toString());
        post(ApiEndPoint.APP_DEBUG_DATA, params);
    }

    /** The keyboard settings, as JSON, for the cloud backup. */
    public static String syncSettingsToCloud(Context context) {
        return new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getAll()).toString();
    }

    /** Uploads the photo of a new face, from which the server makes its head. */
    public static void uploadBobbleToServer(Context context, String bobbleType, String originalImagePath, String thumbnailPath,
                                            String sessionId, int cropHeight, int cropWidth, int rotation, String source, String gender) {
        HashMap<String, String> params = new HashMap<>();
        RequestParamsBuilder.addDeviceParams(context, params);
        params.put("bobbleType", bobbleType);
        params.put("sessionId", sessionId);
        params.put("cropHeight", String.valueOf(cropHeight));
        params.put("cropWidth", String.valueOf(cropWidth));
        params.put("rotation", String.valueOf(rotation));
        params.put("source", source);
        params.put("gender", gender);
        AndroidNetworking.upload(ApiEndPoint.STORE_FACE)
                .addMultipartParameter(params)
                .addMultipartFile("originalImage", new File(originalImagePath))
                .setTag(TAG)
                .build()
                .getAsString(listener("storeFace"));
    }

    /** Keeps the in-content recommendation settings; the display index is where the ad goes in a list. */
    public static void applyRemoteConfig(Context context, AppPreferences settings, JSONObject inContentSettings) throws JSONException {
        if (inContentSettings.has("displayIndex")) {
            settings.inContentNativeRecommendationDisplayIndex().put(inContentSettings.getInt("displayIndex"));
        }
    }

    /**
     * Keeps a network's ad unit ids, given as {feature: {placement: {type: {target: id}}}}, where
     * AdsPrefs.getPlacementValue finds them.
     */
    public static void applyRecommendationBanners(String network, JSONObject placementIds) throws JSONException {
        storePlacements(network, placementIds);
        AdsPrefs.getInstance().apply();
    }

    private static void storePlacements(String path, JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                storePlacements(path + "_" + key, (JSONObject) value);
            } else {
                AdsPrefs.getInstance().setPlacementValue(path + "_" + key, String.valueOf(value));
            }
        }
    }

    private static void post(String url, HashMap<String, String> params) {
        AndroidNetworking.post(url)
                .addBodyParameter(params)
                .setTag(TAG)
                .build()
                .getAsString(listener(url));
    }

    private static StringRequestListener listener(final String what) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, what + " sent");
            }

            @Override
            public void onError(ANError error) {
                Logger.d(TAG, what + " failed: " + error.getErrorCode());
            }
        };
    }
}
