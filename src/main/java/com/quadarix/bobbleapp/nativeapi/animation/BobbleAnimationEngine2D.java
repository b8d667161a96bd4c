/*
 * Java front for a native 2D animation renderer: the constructor creates a native instance and
 * stores its handle through BobbleNativeObject, and each public method passes that handle,
 * together with its arguments, to a matching native method. A caller supplies animation data as a
 * JSON string or a file path, sets WEBM, GIF or WEBP output paths, WEBP alpha and quality, and
 * calls init() and render() to run the native work; hasError, getErrorMessage and getStatusJSON
 * read native state back. The class also implements BobbleSurfaceRecorder's source interface,
 * reporting frame rate, frame count and frame size and forwarding surface init and render calls.
 */
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleSurfaceRecorder;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleAnimationEngine2D extends BobbleNativeObject implements BobbleSurfaceRecorder.BobbleSurfaceRecorderSource {

    private IFirstFrameListener mFirstFrameListener;

    public interface IFirstFrameListener {
        public void onFirstFrame(Bitmap bitmap);
    }

    public BobbleAnimationEngine2D() {
        // The handle from nativeCreateInstance is stored through setReference, and every later
        // call passes it back through getReference().
        setReference(nativeCreateInstance());
    }

    public void setFirstFrameListener(IFirstFrameListener firstFrameListener) {
        // A null listener is ignored, so it cannot be used to clear the listener;
        // unRegisterFirstFrameListener does that.
        if (firstFrameListener != null) {
            mFirstFrameListener = firstFrameListener;
            nativeEnableFirstFrameListener(getReference());
        }
    }

    public void unRegisterFirstFrameListener() {
        if (mFirstFrameListener != null) {
            // Only the Java field is cleared; nothing is forwarded to native code, and
            // onNativeCallback does nothing while the field is null.
            mFirstFrameListener = null;
        }
    }

    private void onNativeCallback(Bitmap bitmap) {
        // Any exception the listener throws is printed and swallowed, so it never propagates out
        // of this method.
        try {
            if (mFirstFrameListener != null) {
                mFirstFrameListener.onFirstFrame(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Set animation JSON data
    public void setAnimationJsonData(String animationJsonData) {
        nativeSetAnimationJsonData(getReference(), animationJsonData);
    }

    public void setAnimationJSONPath(String animationFilePath) {
        nativeSetAnimationJSONPath(getReference(), animationFilePath);
    }

    public void setOutputWEBM(String outputWEBMFilePath) {
        nativeSetOutputWEBM(getReference(), outputWEBMFilePath);
    }

    public void setOutputGIF(String outputGIFFilePath) {
        nativeSetOutputGIF(getReference(), outputGIFFilePath);
    }

    public void setOutputWEBP(String outputWEBPFilePath) {
        nativeSetOutputWEBP(getReference(), outputWEBPFilePath);
    }

    public void setAlphaChannelWEBP(boolean enableAlphaChannel) {
        nativeSetAlphaChannelWEBP(getReference(), enableAlphaChannel);
    }

    public void setQuality(float quality) {
        nativeSetQuality(getReference(), quality);
    }

    /**
     * init and render take no arguments; everything they use must already be set on the native
     * instance through the setters above.
     */
    public void init() {
        nativeInit(getReference());
    }

    public void render() {
        nativeRender(getReference());
    }

    @Override
    public boolean hasError() {
        return nativeHasError(getReference());
    }

    @Override
    public String getErrorMessage() {
        return nativeGetErrorMessage(getReference());
    }

    public String getStatusJSON() {
        return nativeGetStatusJSON(getReference());
    }

    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }


    //functions implemented for recorder source
    @Override
    public int getFramesPerSecond() {
        // If the native call throws, the exception is printed and 0 is returned, so a frame rate
        // of 0 can also mean the query failed; the frame count, width and height getters below
        // fall back to 0 the same way.
        try {
            return nativeGetFrameRate(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getTotalFrames() {
        try {
            return nativeGetTotalFrames(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getFrameWidth() {
        try {
            return nativeGetFrameWidth(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getFrameHeight() {
        try {
            return nativeGetFrameHeight(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onSurfaceRender() {
        // Surface callbacks print and swallow native exceptions, so a failed frame does not stop
        // the caller.
        try {
            nativeOnSurfaceRender(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitSurfaceRender() {
        try {
            nativeOnSurfaceInit(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSurfaceScaling(float scaling) {
        try {
            nativeSetSurfaceScaling(getReference(), scaling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every native method except nativeCreateInstance takes the handle from nativeCreateInstance
     * as its first argument.
     */
    private native void nativeDelete(long reference);

    private native long nativeCreateInstance();

    private native void nativeEnableFirstFrameListener(long reference);

    private native void nativeSetAnimationJsonData(long reference, String animationJsonData);

    private native void nativeSetAnimationJSONPath(long reference, String animationFilePath);

    private native void nativeSetOutputWEBM(long reference, String outputWEBMFilePath);

    private native void nativeSetOutputGIF(long reference, String outputGIFFilePath);

    private native void nativeSetOutputWEBP(long reference, String outputWEBPFilePath);

    private native void nativeSetAlphaChannelWEBP(long reference, boolean enableAlphaChannel);

    private native void nativeSetQuality(long reference, float quality);

    private native void nativeInit(long reference);

    private native void nativeRender(long reference);

    private native boolean nativeHasError(long reference);

    private native String nativeGetErrorMessage(long reference);

    private native String nativeGetStatusJSON(long reference);

    //functions implemented for recorder source
    private native int nativeGetFrameRate(long reference);

    private native long nativeGetTotalFrames(long reference);

    private native int nativeGetFrameWidth(long reference);

    private native int nativeGetFrameHeight(long reference);

    private native void nativeOnSurfaceRender(long reference);

    private native void nativeOnSurfaceInit(long reference);

    private native void nativeSetSurfaceScaling(long reference, float surfaceScalingParameter);
}
