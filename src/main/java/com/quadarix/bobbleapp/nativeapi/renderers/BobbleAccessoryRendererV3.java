/*
 * Wraps a native accessory renderer that is created empty and receives its canvas, feature points
 * and parameter JSON on each applyAccessories call. The result comes back as a new BobbleMat that
 * owns the returned native handle. getUpdatedFeaturePoints reads a point list from the same native
 * object that applyAccessories used.
 */
package com.quadarix.bobbleapp.nativeapi.renderers;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleAccessoryRendererV3 extends BobbleNativeObject {

    public BobbleAccessoryRendererV3() {
        setReference(nativeCreateInstance());
    }

    /**
     * canvasImage goes over as its native handle, so a null canvas throws NullPointerException
     * before the native call.
     */
    public BobbleMat applyAccessories(BobbleMat canvasImage,
                                      ArrayList<Point> featurePoints,
                                      String parameterJson) {
        return new BobbleMat(nativeApplyAccessories(getReference(), canvasImage.getReference(), featurePoints, parameterJson));
    }

    public ArrayList<Point> getUpdatedFeaturePoints() {
        return nativeGetUpdatedFeaturePoints(getReference());
    }

    /**
     * Deletes the handle returned by getReference, which is the same value that finalize passes in
     * as reference.
     */
    @Override
    protected void deleteNative(long reference) {
        nativeDelete(getReference());
    }

    private native long nativeCreateInstance();

    private native long nativeApplyAccessories(long reference,
                                               long canvasImage,
                                               ArrayList<Point> featurePoints,
                                               String parameterJson);

    private native ArrayList<Point> nativeGetUpdatedFeaturePoints(long reference);

    private native void nativeDelete(long reference);

}
