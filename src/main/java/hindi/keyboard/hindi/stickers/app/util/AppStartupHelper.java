package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.fonts.FontsMapper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics2.BobbleEventLogger;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.KeyboardSettingsCloudSync;
import hindi.keyboard.hindi.stickers.app.n.AdServiceFactory;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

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
        params.put("locationData", BobbleApp.getInstance().getGson().toJson(LocationDataCollector.collectLocationData(context, true)));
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

    /**
     * The keyboard settings, as the settings screens keep them, in the shape the restore
     * (CloudSyncHelper.applySyncedSettings) reads: KeyboardSettingsCloudSync as JSON.
     */
    public static String syncSettingsToCloud(Context context) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        KeyboardSettingsCloudSync sync = new KeyboardSettingsCloudSync();
        sync.setEmojiRowEnabled(prefs.getBoolean(Settings.PREF_EMOJI_NUMBER_ROW, true));
        sync.setSelectedFont(FontsMapper.getInstance().getIdFromFontName(settings.selectedFontName().get()));
        sync.setKeyboardSelectedHeightMode(settings.keyboardHeightMode().get());
        sync.setStickerSuggestionsEnabled(prefs.getBoolean("pref_show_sticker_suggestions", true));
        sync.setWordSuggestionsEnabled(prefs.getBoolean(Settings.PREF_SHOW_SUGGESTIONS, true));
        sync.setContactSuggestionsEnabled(prefs.getBoolean("pref_key_use_contacts_dict", true));
        sync.setAutoCorrectEnabled(!"0".equals(prefs.getString(Settings.PREF_AUTO_CORRECTION_THRESHOLD, "1")));
        sync.setCurrentAutoCorrectMode(settings.autoCorrectMode().get());
        sync.setGestureDeleteEnabled(prefs.getBoolean("pref_key_gesture_delete", true));
        sync.setCursorControlEnabled(prefs.getBoolean("pref_key_gesture_cursor_control", true));
        sync.setAutoCapitalizeEnabled(prefs.getBoolean("auto_cap", true));
        sync.setDoubleTapForFullStopEnabled(prefs.getBoolean("pref_key_use_double_space_period", true));
        sync.setKeypressVibrationMode(AppPrefs.getStringSetting("vibrationMode"));
        sync.setKeypressCustomVibrationDuration(AppPrefs.getIntSetting("customVibrationDuration"));
        sync.setKeyBorderEnabled(AppPrefs.getBooleanSetting("keyBorderEnabled"));
        sync.setTopKeysEnabled(AppPrefs.getBooleanSetting("topKeyEnabled"));
        sync.setKeypressSoundEnabled(AppPrefs.getBooleanSetting("keySound"));
        sync.setKeypressPopupEnabled(AppPrefs.getBooleanSetting("keyPopupEnabled"));
        sync.setSelectedTheme(settings.selectedThemeId().get());
        List<Long> layouts = new ArrayList<>();
        for (LayoutsModel layout : ActiveLanguages.getInstance().getLayouts()) {
            layouts.add(layout.getId());
        }
        sync.setDownloadKeyboardLayouts(layouts);
        return BobbleApp.getInstance().getGson().toJson(sync);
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

    /**
     * Keeps the in-content recommendation settings: the display index is where the ad goes in a
     * list; "adValues" {target: {placement: n}} is the spacing of the ads in a placement's list;
     * "bucketThresholds" {sdk: {adType: {format: {location: percent}}}} is each ad network's share
     * of a placement's requests, which PlacementAdManager rolls against.
     */
    public static void applyRemoteConfig(Context context, AppPreferences settings, JSONObject inContentSettings) throws JSONException {
        if (inContentSettings.has("displayIndex")) {
            settings.inContentNativeRecommendationDisplayIndex().put(inContentSettings.getInt("displayIndex"));
        }
        JSONObject adValues = inContentSettings.optJSONObject("adValues");
        for (Iterator<String> targets = adValues == null ? null : adValues.keys(); targets != null && targets.hasNext(); ) {
            String target = targets.next();
            JSONObject placements = adValues.getJSONObject(target);
            for (Iterator<String> names = placements.keys(); names.hasNext(); ) {
                String placement = names.next();
                settings.getAdValue(Constants.ShareTarget.valueOf(target), placement).put(placements.getInt(placement));
            }
        }
        JSONObject thresholds = inContentSettings.optJSONObject("bucketThresholds");
        for (Iterator<String> sdks = thresholds == null ? null : thresholds.keys(); sdks != null && sdks.hasNext(); ) {
            String sdk = sdks.next();
            JSONObject adTypes = thresholds.getJSONObject(sdk);
            for (Iterator<String> types = adTypes.keys(); types.hasNext(); ) {
                String adType = types.next();
                JSONObject formats = adTypes.getJSONObject(adType);
                for (Iterator<String> formatNames = formats.keys(); formatNames.hasNext(); ) {
                    String format = formatNames.next();
                    JSONObject locations = formats.getJSONObject(format);
                    for (Iterator<String> locationNames = locations.keys(); locationNames.hasNext(); ) {
                        String location = locationNames.next();
                        settings.adBucketThreshold(sdk, adType, format, Constants.ShareTarget.valueOf(location))
                                .put(locations.getInt(location));
                    }
                }
            }
        }
    }

    /**
     * Keeps a network's ad unit ids, given as {feature: {placement: {type: {target: id}}}}, where
     * AdsPrefs.getPlacementValue finds them, and starts that network's SDK ("AdXSDK" is the AdX
     * service, "AppNextSDK" the AppNext one).
     */
    public static void applyRecommendationBanners(String network, JSONObject placementIds) throws JSONException {
        storePlacements(network, placementIds);
        AdsPrefs.getInstance().apply();
        AdServiceFactory.create(network.replace("SDK", "")).setActive(true);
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
