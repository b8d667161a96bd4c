/*
 * Assembles a LocationData snapshot from stored preferences and, when permission allows, from the
 * device's last known position. The country code comes first, then the geo and geo-IP fields are
 * copied URL-encoded. Next the best last known location from enabled providers is written both to
 * the result and back to preferences, and last the stored permission status is added.
 * askPermission is passed straight to AppUtils.hasLocationPermission.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.LocationData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LocationDataCollector {
  public static final LocationData collectLocationData(Context context, boolean askPermission) {

    AppPreferences prefs = BobbleApp.getInstance().getSettings();
    LocationData locationData = new LocationData();

    // The primary country code wins, and the fallback is used only when the primary is empty. If
    // both are empty, the country code stays unset.
    if (!prefs.countryCode().get().isEmpty()) {
      locationData.setCountryCode(prefs.countryCode().get());
    } else if (!prefs.fallbackCountryCode().get().isEmpty()) {
      locationData.setCountryCode(prefs.fallbackCountryCode().get());
    }

    // Geo location data
    final String geoCountryCode = prefs.geoLocationCountryCode().getOrDefault("");
    // Missing values default to an empty string, which encodes to an empty string. Encoding turns
    // spaces into "+" and escapes non-ASCII text, so "Uttar Pradesh" becomes "Uttar+Pradesh".
    // Every Java platform must support UTF-8, so these catch blocks are not expected to run.
    try {
      locationData.setGeoLocationCountryCode(URLEncoder.encode(geoCountryCode, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoAdmin1 = prefs.geoLocationAdmin1().getOrDefault("");
    try {
      locationData.setGeoLocationAdmin1(URLEncoder.encode(geoAdmin1, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoAdmin2 = prefs.geoLocationAdmin2().getOrDefault("");
    try {
      locationData.setGeoLocationAdmin2(URLEncoder.encode(geoAdmin2, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // Geo IP location data
    final String geoIpCountryCode = prefs.geoipLocationCountryCode().getOrDefault("");
    try {
      locationData.setGeoipLocationCountryCode(URLEncoder.encode(geoIpCountryCode, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoIpAdmin1 = prefs.geoipLocationAdmin1().getOrDefault("");
    try {
      locationData.setGeoipLocationAdmin1(URLEncoder.encode(geoIpAdmin1, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    final String geoIpAdmin2 = prefs.geoipLocationAdmin2().getOrDefault("");
    try {
      locationData.setGeoipLocationAdmin2(URLEncoder.encode(geoIpAdmin2, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if (AppUtils.hasLocationPermission(context, askPermission)) {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager != null) {
        // getProviders(true) lists only enabled providers; an empty list leaves bestLocation null
        // and no coordinates are set.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
          // If neither fine nor coarse location is granted, the loop stops at once, so no provider
          // is queried and no coordinates are reported.
          if (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
              != PackageManager.PERMISSION_GRANTED &&
              androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            break;
          }
          Location l = locationManager.getLastKnownLocation(provider);
          if (l == null) {
            continue;
          }
          // keep the most accurate last known location
          if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
            bestLocation = l;
          }
        }
        // Accuracy is a radius, so the lowest value wins: fixes of 20 m and 500 m keep the 20 m
        // one. Its values are stored as strings in the result and saved to preferences, so later
        // reads see the latest fix.
        if (bestLocation != null) {
          String latitude = String.valueOf(bestLocation.getLatitude());
          String longitude = String.valueOf(bestLocation.getLongitude());
          String accuracy = String.valueOf(bestLocation.getAccuracy());
          locationData.setLatitude(latitude);
          locationData.setLongitude(longitude);
          locationData.setLocationAccuracy(accuracy);
          if (prefs != null) {
            prefs.latitude().set(latitude);
            prefs.longitude().set(longitude);
            prefs.locationAccuracy().set(accuracy);
          }
        }
      }
    }
    // Reported whether or not a location was read; an unset status becomes an empty string.
    locationData.setLocationPermissionStatus(prefs.locationPermissionStatus().getOrDefault(""));
    return locationData;
  }
}
