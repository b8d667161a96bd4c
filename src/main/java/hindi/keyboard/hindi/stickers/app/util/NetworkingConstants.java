/*
 * Holds the parameter names under which device and version details are sent, so every request
 * spells them the same way.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Names of the device parameters sent with requests.
 */
public final class NetworkingConstants {

    private NetworkingConstants() {
    }

    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String APP_VERSION = "appVersion";
    public static final String SDK_VERSION = "sdkVersion";
}
