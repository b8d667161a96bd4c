/*
 * Builds the yearly review GET request and returns it as a Single of JSONObject for
 * StoryUpdateScheduler to subscribe to. The class is a lazily created singleton with no state of
 * its own. Each call reads the device id, app version code, client id and OS release fresh and
 * adds them as query parameters, along with a fixed "android" device type.
 */
package hindi.keyboard.hindi.stickers.app.tasks;

import android.os.Build;

import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import io.reactivex.Single;

import org.json.JSONObject;

public class YearlyStoriesFetcher {
    private static YearlyStoriesFetcher instance;

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized YearlyStoriesFetcher getInstance() {
        if (instance == null) {
            instance = new YearlyStoriesFetcher();
        }

        return instance;
    }

    private YearlyStoriesFetcher() {

    }

    /**
     * Parameter values are read each time this is called, so a changed device id or client id
     * shows up in the next request that is built.
     */
    public Single<JSONObject> fetchYearlyStories() {
        Logger.debug("AppDebug", "Calling Yearly API");
        return Rx2AndroidNetworking.get(ApiEndPoint.YEARLY_REVIEW_END_POINT)
                .addQueryParameter("deviceId", DevicePrefs.getInstance().getDeviceId())
                .addQueryParameter("appVersion",
                        String.valueOf(DeviceUtils.getAppVersionCode(BobbleApp.getInstance().getApplicationContext())))
                .addQueryParameter("deviceType",
                        "android")
                .addQueryParameter("clientId",
                        AppPrefs.getInstance().getAppClientId())
                .addQueryParameter("sdkVersion", Build.VERSION.RELEASE)
                .build().getJSONObjectSingle();
    }
}
