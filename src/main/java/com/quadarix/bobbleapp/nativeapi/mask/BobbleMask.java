/*
 * Wraps a native mask object built from two BobbleMat images and a parameter folder path, and
 * exposes its overlay layer, combined alpha layers, feature JSON and chin point. Each image getter
 * wraps the returned native handle in a new BobbleMat, and that BobbleMat's own finalizer later
 * deletes the handle. The mask itself is freed through deleteNative when it is collected.
 */
package com.quadarix.bobbleapp.nativeapi.mask;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleMask extends BobbleNativeObject {

    /**
     * Adopts an existing native handle; the inherited finalizer will pass it to nativeDelete, so
     * from here on this wrapper owns it.
     */
    public BobbleMask(long reference)
    {
        setReference(reference);
    }

    /**
     * izon and everything_else are passed only as raw handles, and a null argument throws
     * NullPointerException when its getReference is called.
     */
    public BobbleMask(BobbleMat izon, BobbleMat everything_else, String parameter_folder_path) {

        setReference(nativeCreateInstance(izon.getReference(),
                everything_else.getReference(),
                parameter_folder_path));

    }

    public BobbleMat getOverlayLayer() {
        return new BobbleMat(nativeGetOverlayLayer(getReference()));
    }

    public BobbleMat getCombinedAlphaLayers() {
        return new BobbleMat(nativeGetCombinedAlphaLayers(getReference()));
    }

    public String getFeatureJSON() {
        return nativeGetFeatureJSON(getReference());
    }

    public Point getChinPoint() {
        return nativeGetChinPoint(getReference(), false);
    }

    public Point getChinPoint(boolean checkWhetherItIsNull) {
        return nativeGetChinPoint(getReference(), checkWhetherItIsNull);
    }

    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }

    private native long  nativeCreateInstance(long izon ,long everything_else ,String parameter_folder_path);
    private native long  nativeGetOverlayLayer(long reference);
    private native long  nativeGetCombinedAlphaLayers(long reference);
    private native String  nativeGetFeatureJSON(long reference);
    private native Point  nativeGetChinPoint(long reference,boolean checkWhetherItIsNull);
    private native void nativeDelete(long reference);

}
