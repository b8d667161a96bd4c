/*
 * Closes any Closeable, skipping null and swallowing whatever its close throws, so a finally block
 * can release a stream without raising a second failure.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.io.Closeable;

/**
 * Closing of streams in a finally block, where a failure to close is of no further use.
 */
public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to do with a stream that does not close
        }
    }
}
