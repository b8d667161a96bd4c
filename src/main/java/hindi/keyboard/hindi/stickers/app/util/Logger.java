/*
 * Every method passes straight through to android.util.Log. The many methods differ only in name,
 * in level (verbose, debug, info, warn, error) and in whether a tag is given. Messages go through
 * String.valueOf, so a null message logs as "null" instead of throwing.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.util.Log;

/**
 * The app's log, written through android.util.Log. Calls without a tag log under "BobbleApp".
 */
public final class Logger {

    private static final String TAG = "BobbleApp";

    private Logger() {
    }

    public static void log(String message) {
        // log, debug and d without a tag all write at debug level under the default tag.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logValue(String tag, Object value) {
        // Logs at verbose level, unlike the log and debug methods.
        Log.v(tag, String.valueOf(value));
    }

    public static void print(String message) {
        // Logs at verbose level under the default tag.
        Log.v(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        // Logs at info level, the same as info and logInfo.
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        // The throwable is both the message text and the attached stack trace, so the full trace
        // reaches the log.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(String message) {
        // Logs at error level without a stack trace.
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** An exception the code caught and reports without a stack trace. */
    public static void logManualException(String tag, String message) {
        // Logs at warning level; this is the only method that does.
        Log.w(tag, String.valueOf(message));
    }
}
