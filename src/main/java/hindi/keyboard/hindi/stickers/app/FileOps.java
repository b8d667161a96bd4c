/*
 * Gives the face editor a single entry point for deleting a file: it passes the path to
 * FileUtils2.deleteFile and returns that call's result.
 */
package hindi.keyboard.hindi.stickers.app;

import hindi.keyboard.hindi.stickers.app.util.FileUtils2;

/**
 * File operations of the face editor, done by FileUtils2.
 */
public final class FileOps {

    private FileOps() {
    }

    public static boolean deleteFile(String path) {
        return FileUtils2.deleteFile(path);
    }
}
