/*
 * Wraps a native head engine instance. The constructor creates the instance and stores its handle,
 * and each public method forwards to a native method with that handle from getReference(). Handles
 * returned for the image and the texture are wrapped in new BobbleMat and BobbleGraphicsTexture
 * objects, and errors are reported through hasError and getErrorMessage rather than exceptions.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsTexture;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleServerHeadEngineRT extends BobbleNativeObject
{
    /**
     * Constructor.
     */
    public BobbleServerHeadEngineRT() {
        // The handle from nativeCreateInstance is stored in the base class, and every later call
        // reads it back through getReference().
        setReference(nativeCreateInstance());
    }

    /**
     * Initialization
     */
    public void init(int width, int height) {
        nativeInit(getReference(), width, height);
    }

    /**
     * Set Head Image Layer
     */
    public void setHeadImageLayer(String headImageLayerPath, ArrayList<Point> featurePoints, String combinedLayerPath) {
        nativeSetHeadImageLayer(getReference(), headImageLayerPath, featurePoints, combinedLayerPath);
    }

    /**
     * Set Head Image Layer
     */
    public void setHeadImageLayer(BobbleMat headImageLayer, ArrayList<Point> featurePoints, String combinedLayerPath) {
        // Passes the BobbleMat's native handle instead of a file path, so the mat must still hold
        // its native object at this point.
        nativeSetHeadImageLayerMat(getReference(), headImageLayer.getReference(), featurePoints, combinedLayerPath);
    }

    /**
     * Set expression
     */
    public void setExpression(String path) {
        nativeSetExpression(getReference(), path);
    }

    /**
     * Set accessory
     */
    public void setAccessory(String path) {
        nativeSetAccessory(getReference(), path);
    }

    /**
     * Get updated features coordinates
     */
    public ArrayList<Point> getUpdatedFeaturePoints() {
        return nativeGetUpdatedFeaturePoints(getReference());
    }

    /**
     * Get updated face rectangle
     */
    public Rect getUpdatedFaceRect() {
        return nativeGetUpdatedFaceRect(getReference());
    }

    /**
     * Synchronize call to get image
     */
    public BobbleMat getImage() {
        // The native call returns a handle, which is wrapped in a new BobbleMat.
        long image = nativeGetImage(getReference());
        return new BobbleMat(image);
    }

    /**
     * Synchronize call for getting texture.
     */
    public BobbleGraphicsTexture getTexture() {
        // Likewise wraps the returned native texture handle in a new BobbleGraphicsTexture.
        long texture = nativeGetTexture(getReference());
        return new BobbleGraphicsTexture(texture);
    }

    /**
     * Check for error
     */
    public boolean hasError() {
        // Errors from the other calls are not thrown; callers query them here and read the text
        // with getErrorMessage.
        return nativeHasError(getReference());
    }

    /**
     * Get error
     */
    public String getErrorMessage() {
        return nativeGetErrorMessage(getReference());
    }

    @Override
    protected void deleteNative(long reference) {
        // Frees the native instance for the given handle by passing it to nativeDelete.
        nativeDelete(reference);
    }

    private native long nativeCreateInstance();
    private native void nativeDelete(long reference);

    private native void nativeInit(long reference, int width, int height);
    private native void nativeSetHeadImageLayer(long reference, String headImageLayerPath, ArrayList<Point> featurePoints, String combinedLayerPath);
    private native void nativeSetHeadImageLayerMat(long reference,long matReference, ArrayList<Point> featurePoints, String combinedLayerPath);
    private native void nativeSetExpression(long reference, String path);
    private native void nativeSetAccessory(long reference, String path);
    private native ArrayList<Point> nativeGetUpdatedFeaturePoints(long reference);
    private native Rect nativeGetUpdatedFaceRect(long reference);
    private native long nativeGetImage(long reference);
    private native long nativeGetTexture(long reference);
    private native boolean nativeHasError(long reference);
    private native String nativeGetErrorMessage(long reference);
}
