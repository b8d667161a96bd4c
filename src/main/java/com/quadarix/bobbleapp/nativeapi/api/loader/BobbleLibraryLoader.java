/*
 * Loads a native library for the given name. It tries the platform lookup first. If that fails, it
 * falls back to the app's native library directory, using the platform's file name for the
 * library. Every failure, including a null context or an empty name, comes out as
 * BobbleLibraryLoaderException rather than UnsatisfiedLinkError.
 */
package com.quadarix.bobbleapp.nativeapi.api.loader;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library by name: from the library path first, then from the app's own native
 * library directory. Failure is reported as a BobbleLibraryLoaderException.
 */
public final class BobbleLibraryLoader {

    private BobbleLibraryLoader() {
    }

    public static void loadLibrary(Context context, String libraryName) {
        if (context == null) {
            throw new BobbleLibraryLoaderException("Got null context");
        }
        if (BobbleLoaderTextUtils.isEmpty(libraryName)) {
            throw new BobbleLibraryLoaderException("Got empty library name");
        }
        try {
            // A successful load returns here, so the fallback only runs after an
            // UnsatisfiedLinkError.
            System.loadLibrary(libraryName);
            return;
        } catch (UnsatisfiedLinkError e) {
            // A missing application info or directory leaves nativeDir null, which the check below
            // turns into the original error's message.
            String nativeDir = context.getApplicationInfo() == null ? null : context.getApplicationInfo().nativeLibraryDir;
            File library = new File(nativeDir == null ? "" : nativeDir, System.mapLibraryName(libraryName));
            if (BobbleLoaderTextUtils.isEmpty(nativeDir) || !library.isFile()) {
                throw new BobbleLibraryLoaderException("Could not load " + libraryName + ": " + e.getMessage());
            }
            try {
                System.load(library.getAbsolutePath());
            } catch (UnsatisfiedLinkError loadError) {
                throw new BobbleLibraryLoaderException("Could not load " + library + ": " + loadError.getMessage());
            }
        }
    }
}
