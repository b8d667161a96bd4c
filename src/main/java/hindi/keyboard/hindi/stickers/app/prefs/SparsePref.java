/*
 * Reads the device id once, when getInstance() first builds the singleton, and returns that stored
 * value from then on. A later change to the id is not seen until the process starts again.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;

/**
 * Ids of this device, read once and kept.
 */
public class SparsePref {

    private static SparsePref instance;

    private final String deviceId;

    private SparsePref() {
        deviceId = DeviceUtils.getDeviceId(BobbleApp.getInstance());
    }

    public static synchronized SparsePref getInstance() {
        if (instance == null) {
            instance = new SparsePref();
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
