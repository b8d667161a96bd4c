/*
 * Holds ad settings in a private preference file, opened once by a lazily created singleton.
 * Getters read the file directly, but every setter only stages its value on one editor shared by
 * all callers. Nothing is stored, or seen by the getters, until some caller runs apply(), and one
 * apply() flushes whatever any caller staged before it. Placement keys are built from several
 * parts and lowercased, so the same parts in any case reach the same value.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.AppNextAdsModel;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

/**
 * App recommendation (ad) settings from the server and the times of the last ad calls. Setters stage on the shared editor until apply().
 */
public class AdsPrefs {
    private static AdsPrefs sInstance;
    /**
     * Static and set in the constructor, so they exist only after the first getInstance() call;
     * every setter stages on this one editor.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private AdsPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "ads_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so two threads calling at once still create a single instance and a single
     * shared editor.
     */
    public static synchronized AdsPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new AdsPrefs();
        }
        return sInstance;
    }

    public void apply() {
        editor.apply();
    }

    /** The app recommendation page settings last sent by the server, or null. */
    public AppNextAdsModel getAdsServerResponse() {
        // With nothing stored, the default empty text goes to Gson, which yields null; stored text
        // that is not valid JSON makes fromJson throw.
        return BobbleApp.getInstance().getGson().fromJson(prefs.getString("ads_server_response", ""), AppNextAdsModel.class);
    }

    public AppNextAdsModel getAdsConfig() {
        return getAdsServerResponse();
    }

    public void saveAdsServerResponse(String json) {
        editor.putString("ads_server_response", json);
    }

    public int getAdsVariantType(String appType) {
        return prefs.getInt("ads_variant_type_" + appType, 0);
    }

    public void setAdsVariantType(String appType, int variantType) {
        editor.putInt("ads_variant_type_" + appType, variantType);
    }

    /** Ad unit id configured for a placement, "" when none is. */
    public String getPlacementValue(String network, String featureName, String placementName, String type, Constants.ShareTarget target) {
        // Lowercases the whole key, target's toString included: a path A_b_C_d_E saved by
        // setPlacementValue lands at placement_a_b_c_d_e, the key read here for parts A, b, C, d
        // and a target printing as E.
        return prefs.getString(("placement_" + network + "_" + featureName + "_" + placementName + "_" + type + "_" + target).toLowerCase(), "");
    }

    /** Keeps an ad unit id under its path: network_feature_placement_type_target. */
    public void setPlacementValue(String path, String adUnitId) {
        editor.putString(("placement_" + path).toLowerCase(), adUnitId);
    }

    public void setAppnextIconAdsCallTimestamp(long timestamp) {
        editor.putLong("last_appnext_icon_ads_call_timestamp", timestamp);
    }

    public void resetLastAppnextIconAdsCallTimestamp() {
        // Writes 0, which is also the unset default, so the getter cannot tell a reset from no
        // call at all; the setters just above and below write this same key.
        editor.putLong("last_appnext_icon_ads_call_timestamp", 0L);
    }

    public long getLastAppnextIconAdsCallTimestamp() {
        return prefs.getLong("last_appnext_icon_ads_call_timestamp", 0L);
    }

    public void setLastAppnextIconAdsCallTimestamp(long value) {
        editor.putLong("last_appnext_icon_ads_call_timestamp", value);
    }

    public long getLastAppnextRaCallTimestamp() {
        return prefs.getLong("last_appnext_ra_call_timestamp", 0L);
    }

    public void setLastAppnextRaCallTimestamp(long value) {
        editor.putLong("last_appnext_ra_call_timestamp", value);
    }

    public int getNoOfPreFetchedAd() {
        return prefs.getInt("no_of_pre_fetched_ad", 0);
    }

    public void setNoOfPreFetchedAd(int value) {
        editor.putInt("no_of_pre_fetched_ad", value);
    }

    public long getPreFetchedTimeInterval() {
        return prefs.getLong("pre_fetched_time_interval", 0L);
    }

    public void setPreFetchedTimeInterval(long value) {
        editor.putLong("pre_fetched_time_interval", value);
    }

    public long getLastPreFetchAdsCallTimestamp() {
        return prefs.getLong("last_pre_fetch_ads_call_timestamp", 0L);
    }

    public void setLastPreFetchAdsCallTimestamp(long value) {
        editor.putLong("last_pre_fetch_ads_call_timestamp", value);
    }
}
