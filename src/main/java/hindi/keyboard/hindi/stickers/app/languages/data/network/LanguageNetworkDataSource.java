/*
 * Builds GET requests to the keyboard backend and hands each one back as an RxJava Single, through
 * one lazily created shared instance. Each method fills a query-parameter map with device identity
 * (device id, client id, app version code, OS release, device type) from the prefs singletons and
 * the application context, then adds location fields from LocationDataCollector. The whole map,
 * location included, is gathered synchronously when the method is called, not when the Single is
 * subscribed. The two suggestion calls each build their own OkHttpClient with short timeouts,
 * while the language list call uses the library's default client.
 */
package hindi.keyboard.hindi.stickers.app.languages.data.network;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;

import android.content.Context;
import android.os.Build;

import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageSchema;
import hindi.keyboard.hindi.stickers.app.model.LocationData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.LocationDataCollector;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class LanguageNetworkDataSource {

    /**
     * Created on first use in getInstance and then reused for every later call.
     */
    private static LanguageNetworkDataSource instance;

    private LanguageNetworkDataSource() {
    }

    /**
     * Synchronized so that two threads calling this at once cannot both see null and create two
     * separate instances.
     */
    public static synchronized LanguageNetworkDataSource getInstance() {
        if (instance == null) {
            instance = new LanguageNetworkDataSource();
        }
        return instance;
    }

    /**
     * The foreground flag is only passed on to LocationDataCollector; it is not sent to the server
     * itself.
     */
    public Single<ApiLanguageSchema> fetchLanguages(boolean foreground) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersion", String.valueOf(DeviceUtils.getAppVersionCode(context)));
        params.put("deviceType", "android");
        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        params.put("clientId", AppPrefs.getInstance().getAppClientId());
        params.put("sdkVersion", Build.VERSION.RELEASE);

        LocationData locationData = LocationDataCollector.collectLocationData(context, foreground);
        // Location fields are added only when the campaign-popup check passes and location data
        // was returned; if either condition fails, the request carries just the five identity
        // parameters.
        if (AppUtils.shouldShowCampaignPopup() && null != locationData) {
            params.put("countryCode", locationData.getCountryCode());
            params.put("geoLocationCountryCode", locationData.getGeoLocationCountryCode());
            params.put("geoLocationAdmin1", locationData.getGeoLocationAdmin1());
            params.put("geoipLocationCountryCode", locationData.getGeoipLocationCountryCode());
            params.put("geoipLocationAdmin1", locationData.getGeoipLocationAdmin1());
            params.put("latitude", locationData.getLatitude());
            params.put("longitude", locationData.getLongitude());
            params.put("locationAccuracy", locationData.getLocationAccuracy());
            params.put("locationPermissionStatus", locationData.getLocationPermissionStatus());
        }
        // Logs the full map, so the location fields appear in the log whenever they were added
        // above.
        Logger.log("LanguageAPIDebug", "Executing API : " + params.toString());

        // The response body is mapped straight onto ApiLanguageSchema.
        return Rx2AndroidNetworking.get(ApiEndPoint.GET_BOBBLE_KEYBOARD_LANGUAGES_LIST)
                .addQueryParameter(params)
                .build()
                .getObjectSingle(ApiLanguageSchema.class);
    }

    /**
     * Unlike fetchLanguages, this call always collects location in foreground mode and always
     * sends latitude and longitude, with no campaign-popup check.
     */
    public Single<JSONObject> fetchLanguageSuggestions() {
        OkHttpClient okHttpClient;
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        params.put("clientId", AppPrefs.getInstance().getAppClientId());
        params.put("appVersion", String.valueOf(DeviceUtils.getAppVersionCode(context)));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        LocationData locationData = LocationDataCollector.collectLocationData(context, true);
        params.put("latitude", locationData.getLatitude());
        params.put("longitude", locationData.getLongitude());
        // A new client is built on every call, with a 5-second limit on each of connect, read and
        // write, so a stalled server ends the Single with an error after that limit.
        okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();
        // The result is left as a raw JSONObject; any parsing is up to the subscriber.
        return Rx2AndroidNetworking.get(ApiEndPoint.GET_BOBBLE_APP_LANGUAGES_SUGGESTIONS)
                .addQueryParameter(params)
                .setOkHttpClient(okHttpClient)
                .build()
                .getJSONObjectSingle();
    }

    public Single<String> fetchContentSuggestions(String gender, String searchString, String contentTypes, String emojiType) {
        // When the check fails, the method returns a failed Single at once, so no location is
        // collected and no request is built.
        if (!AppUtils.shouldShowCampaignPopup()) {
            return Single.error(new Exception("Privacy policy not accepted"));
        }
        Context context = BobbleApp.getInstance().getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        params.put("clientId", AppPrefs.getInstance().getAppClientId());
        params.put("appVersion", String.valueOf(DeviceUtils.getAppVersionCode(context)));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceType", "android");
        params.put("emoji", emojiType);
        LocationData locationData = LocationDataCollector.collectLocationData(context, true);
        params.put("latitude", locationData.getLatitude());
        params.put("longitude", locationData.getLongitude());
        params.put("gender", gender);
        try {
            // If encoding throws, the catch only prints the trace, so the request goes out without
            // a searchString parameter instead of failing.
            params.put("searchString", URLEncoder.encode(searchString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("contentTypes", contentTypes);
        // The locale comes from whichever layout is currently active, not from a parameter.
        params.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
        params.put("timezone", DeviceUtils.getTimeZoneId());
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .build();
        // Marked IMMEDIATE priority, and the body is returned as a plain String with no parsing.
        return Rx2AndroidNetworking.get(ApiEndPoint.GET_CONTENT_SUGGESTION)
                .addQueryParameter(params)
                .setPriority(Priority.IMMEDIATE)
                .setOkHttpClient(okHttpClient)
                .build()
                .getStringSingle();
    }
}
