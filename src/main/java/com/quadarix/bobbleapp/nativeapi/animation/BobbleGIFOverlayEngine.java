/*
 * Wraps a native overlay engine: setSource, setDestination and addLayer forward their values with
 * the native handle and return this, so a caller can chain them before calling render(). Each
 * addLayer call forwards one layer string with its x, y, width and height. A first-frame listener
 * can be registered, and deleteNative frees the native instance.
 */
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleGIFOverlayEngine extends BobbleNativeObject {

    public interface IFirstFrameListener {
        public void onFirstFrame(Bitmap bitmap);
    }

    private IFirstFrameListener mFirstFrameListener;

    public BobbleGIFOverlayEngine() {
        // The handle created here is the one every later native call receives through
        // getReference().
        setReference(nativeCreateInstance());
    }

    public void unRegisterFirstFrameListener() {
        // Only the Java field is cleared; the native side is not told.
        if (mFirstFrameListener != null) {
            mFirstFrameListener = null;
        }
    }

    public BobbleGIFOverlayEngine setSource(String source) {
        nativeSetSource(getReference(), source);
        return this;
    }

    public BobbleGIFOverlayEngine setDestination(String destination) {
        nativeSetDestination(getReference(), destination);
        return this;
    }

    public BobbleGIFOverlayEngine addLayer(String layer, float x, float y, float width, float height) {
        nativeAddLayer(getReference(), layer, x, y, width, height);
        return this;
    }


    public void render() {
        nativeRender(getReference());
    }

    public void setFirstFrameListener(BobbleGIFOverlayEngine.IFirstFrameListener firstFrameListener) {
        // A null listener is ignored; enabling the native first-frame listener happens only when a
        // real listener is set.
        if (firstFrameListener != null) {
            mFirstFrameListener = firstFrameListener;
            nativeEnableFirstFrameListener(getReference());
        }
    }

    private void onNativeCallback(Bitmap bitmap) {
        // Exceptions from the listener are printed and swallowed here.
        try {
            if (mFirstFrameListener != null) {
                mFirstFrameListener.onFirstFrame(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void deleteNative(long reference) {
        // Receives the handle as a parameter instead of reading getReference().
        nativeDelete(reference);
    }

    private native void nativeDelete(long reference);

    private native long nativeCreateInstance();

    private native void nativeEnableFirstFrameListener(long reference);

    private native void nativeSetSource(long reference, String source);

    private native void nativeSetDestination(long reference, String destination);

    private native void nativeAddLayer(long reference, String layer, float x, float y, float width, float height);

    private native void nativeRender(long reference);
}
