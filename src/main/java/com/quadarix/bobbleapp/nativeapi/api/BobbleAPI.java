/*
 * Loads the bobble_native_api native library once per process and, when built with a Context,
 * passes that context to native initialization. Both load paths test and set one static flag under
 * one static lock, so whichever runs first wins and later instances skip loading.
 */
package com.quadarix.bobbleapp.nativeapi.api;

import android.content.Context;

import com.quadarix.bobbleapp.nativeapi.api.loader.BobbleLibraryLoader;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleAPI extends BobbleNativeObject {

    private static final Object mLoaderLock = new Object();
    private static boolean IS_LIBRARY_LOADED = false;

    private Context mContext = null;


    public BobbleAPI() {}

    public BobbleAPI(Context context) {
        mContext = context;
    }

    /**
     * Only the context path calls nativeInit, so an instance made with the no-argument constructor
     * loads the library but never runs native initialization.
     */
    public void init() {
        if (mContext != null) {
            loadLibraryWithContext();
            nativeInit(mContext);
        } else {
            loadLibrary();
        }
    }

    protected void loadLibraryWithContext() {
        synchronized (mLoaderLock) {
            if (!IS_LIBRARY_LOADED) {
                BobbleLibraryLoader.loadLibrary(mContext,"bobble_native_api");
                IS_LIBRARY_LOADED = true;
            }
        }
    }

    protected void loadLibrary() {
        synchronized (mLoaderLock) {
            if (!IS_LIBRARY_LOADED) {
                System.loadLibrary("bobble_native_api");
                IS_LIBRARY_LOADED = true;
            }
        }
    }

    private native void nativeInit(Context context);

    @Override
    protected void deleteNative(long pointer) {

    }
}
