/*
 * Opens a file's read permission before it is shared; a null path does nothing.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.io.File;

public final class ShareFileUtils {

    private ShareFileUtils() {
    }

    /** Lets the app the file is shared with read it. */
    public static void handleSharedFile(String path) {
        if (path != null) {
            // The false flag grants read access to everyone, not only the owner. The returned
            // success flag is not checked.
            new File(path).setReadable(true, false);
        }
    }
}
