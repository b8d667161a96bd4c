/*
 * Forwards tagged messages to Logger at debug level.
 */
package hindi.keyboard.hindi.stickers.app.util;

public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
