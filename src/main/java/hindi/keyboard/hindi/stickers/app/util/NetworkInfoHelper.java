/*
 * Static helpers that read connection state and Wi-Fi or cellular details from Android system
 * services. isConnected and isNetworkAvailable answer the same question. getWifiData and
 * getCellularData fill model objects whose fields are all set as strings.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.androidnetworking.AndroidNetworking;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.CellularData;
import hindi.keyboard.hindi.stickers.app.model.WifiData;

public final class NetworkInfoHelper {

  public static boolean isNetworkAvailable(Context context) {
    // Any exception while querying connectivity is printed and treated as no network; a missing
    // service also yields false.
    try {
      ConnectivityManager connectivityManager
          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Unlike isNetworkAvailable, exceptions here are not caught and reach the caller.
   */
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      return wifi != null && wifi.isConnected();
    }
    return false;
  }

  /**
   * Uses the application context from BobbleApp rather than a caller's context. It returns null
   * only when the Wi-Fi service is unavailable.
   */
  public static WifiData getWifiData() {
    WifiManager wifiManager =
        (WifiManager) BobbleApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      int ip = wifiInfo.getIpAddress();
      // the IP is stored little-endian, lowest byte first
      String ipAddress =
          String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
      WifiData wifiData = new WifiData();
      wifiData.setSsID(wifiInfo.getSSID());
      wifiData.setBssID(wifiInfo.getBSSID());
      wifiData.setIpAddress(ipAddress);
      // Frequency is read only on API 21 and later; on older devices it stays unset.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        wifiData.setFrequency(String.valueOf(wifiInfo.getFrequency()));
      }
      wifiData.setRssi(String.valueOf(wifiInfo.getRssi()));
      return wifiData;
    }
    return null;
  }

  public static CellularData getCellularData(Context context, boolean askPermission) {
    CellularData cellularData = new CellularData();
    cellularData.setNetworkBandwidth(String.valueOf(AndroidNetworking.getCurrentBandwidth()));
    cellularData.setInternetServiceProvider(DeviceUtils.getSimOperator(context));
    cellularData.setNetworkType(DeviceUtils.getNetworkTypeName(context));
    cellularData.setProviderName(DeviceUtils.getSimOperatorName(context));
    // cellInfo is read as cell id then location area code. Each entry's comparison with "-1"
    // passes through StringUtils2.negate to decide whether that field is set. An array of any
    // other length leaves both fields unset.
    String[] cellInfo = DeviceUtils.getCellInfo(context, askPermission);
    if (cellInfo.length == 2) {
      if (StringUtils2.negate(cellInfo[0].equals("-1"))) {
        cellularData.setCellularNetworkCellId(cellInfo[0]);
      }
      if (StringUtils2.negate(cellInfo[1].equals("-1"))) {
        cellularData.setCellularNetworkLocationAreaCode(cellInfo[1]);
      }
    }
    return cellularData;
  }

  public static boolean isConnected(Context context) {
    return isNetworkAvailable(context);
  }
}
