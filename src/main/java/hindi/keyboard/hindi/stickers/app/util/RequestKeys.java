/*
 * Holds request parameter names that match the literal keys RequestParamsBuilder writes. It also
 * holds maxLongValue, one below Long.MAX_VALUE, that is 9223372036854775806.
 */
package hindi.keyboard.hindi.stickers.app.util;

public final class RequestKeys {

  public static String deviceIdKey = "deviceId";
  public static String deviceTypeKey = "deviceType";
  public static String appVersionKey = "appVersion";
  public static String sdkVersionKey = "sdkVersion";
  public static String nameKey = "name";
  public static String genderKey = "gender";
  public static String birthdayKey = "birthday";
  public static String profileImageKey = "profileImage";

  public static long maxLongValue = Long.MAX_VALUE - 1;
}
