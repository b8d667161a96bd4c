/*
 * Fills a caller-supplied map with the parameters sent with network requests. addDeviceParams
 * records device hardware, software and network details. addRequestParams records identity,
 * country, URL-encoded geo and geo-IP fields, locale and UTM parameters. Both write deviceType,
 * deviceId, appVersion, sdkVersion and clientId, so calling both on one map just puts the same
 * values again.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class RequestParamsBuilder {

  /**
   * Entries go into the caller's map in place, replacing any existing value under the same key. A
   * null map throws NullPointerException on the first put.
   */
  public static void addDeviceParams(Context context, HashMap<String, String> requestParams) {
    AppPreferences settings = BobbleApp.getInstance().getSettings();
    requestParams.put("deviceType", "android");
    requestParams.put("deviceId", settings.deviceId().get());
    requestParams.put("appVersion", String.valueOf(settings.appVersion().get()));
    requestParams.put("sdkVersion", Build.VERSION.RELEASE);
    requestParams.put("deviceManufacturer", DeviceUtils.getManufacturer());
    requestParams.put("deviceModel", DeviceUtils.getModel());
    requestParams.put("deviceProduct", DeviceUtils.getProduct());
    // Values such as the app version, year class and bandwidth are converted with String.valueOf,
    // so each value put here is a String.
    requestParams.put("deviceYearClass", String.valueOf(DeviceUtils.getYearClass(context)));
    requestParams.put("deviceRootStatus", DeviceUtils.getInstallationId(context));
    requestParams.put("deviceUserAgent", DeviceUtils.getUserAgent(context));
    requestParams.put("networkBandwidth", String.valueOf(AndroidNetworking.getCurrentBandwidth()));

    requestParams.put("resolution", DevicePrefs.getInstance().getMobileDpiString());
    requestParams.put("timezone", DeviceUtils.getTimeZoneId());
    requestParams.put("clientId", AppPrefs.getInstance().getAppClientId());
  }

  public static void addRequestParams(Context context, HashMap<String, String> requestParams) {
    AppPreferences settings = BobbleApp.getInstance().getSettings();
    requestParams.put("deviceType", "android");
    requestParams.put("deviceId", settings.deviceId().get());
    requestParams.put("appVersion", String.valueOf(settings.appVersion().get()));
    requestParams.put("sdkVersion", Build.VERSION.RELEASE);
    requestParams.put("clientId", AppPrefs.getInstance().getAppClientId());
    //Get country code
    if (!settings.countryCode().get().isEmpty()) {
      // countryCode takes the primary stored code and uses the fallback code only when the primary
      // is empty. With both empty, the key is absent from the map.
      requestParams.put("countryCode", settings.countryCode().get());
    } else if (!settings.fallbackCountryCode().get().isEmpty()) {
      requestParams.put("countryCode", settings.fallbackCountryCode().get());
    }

    // Geo location data
    final String geoCountryCode = settings.geoLocationCountryCode().getOrDefault("");
    // Each geo and geo-IP value defaults to an empty string and is URL-encoded before insertion,
    // so "Tamil Nadu" is sent as "Tamil+Nadu". UTF-8 is always supported, so the catches do not
    // normally run and all six keys are normally present.
    try {
      requestParams.put("geoLocationCountryCode", URLEncoder.encode(geoCountryCode, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoAdmin1 = settings.geoLocationAdmin1().getOrDefault("");
    try {
      requestParams.put("geoLocationAdmin1", URLEncoder.encode(geoAdmin1, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoAdmin2 = settings.geoLocationAdmin2().getOrDefault("");
    try {
      requestParams.put("geoLocationAdmin2", URLEncoder.encode(geoAdmin2, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // Geo IP location data
    final String geoIpCountryCode = settings.geoipLocationCountryCode().getOrDefault("");
    try {
      requestParams.put("geoipLocationCountryCode", URLEncoder.encode(geoIpCountryCode, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoIpAdmin1 = settings.geoipLocationAdmin1().getOrDefault("");
    try {
      requestParams.put("geoipLocationAdmin1", URLEncoder.encode(geoIpAdmin1, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoIpAdmin2 = settings.geoipLocationAdmin2().getOrDefault("");
    try {
      requestParams.put("geoipLocationAdmin2", URLEncoder.encode(geoIpAdmin2, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // Add locale
    final String locale = BobbleApp.getInstance().getSettings().locale().get();
    // Locale is inserted as stored, without the URL encoding applied to the geo fields.
    requestParams.put("locale", locale);
    Map<String, String> utmParams = UtmParams.getUtmParamsWithFallback();
    // putAll runs last, so a UTM key that matches an earlier key replaces that earlier value.
    requestParams.putAll(utmParams);
  }
}
