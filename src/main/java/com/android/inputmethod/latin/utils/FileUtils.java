/*
 * Deletes a file or a whole directory tree, children before their directory.
 */
package com.android.inputmethod.latin.utils;

import java.io.File;

/**
 * File helpers for the dictionary files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteRecursively(final File path) {
        if (path.isDirectory()) {
            final File[] files = path.listFiles();
            if (null != files) {
                for (final File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        // The result is that of this delete alone; a directory with a child left in it fails here.
        return path.delete();
    }
}
