/*
 * Wraps a deprecated native accessory renderer that is bound at construction to a canvas image and
 * a list of feature points. Each applyAccessory call passes a cropped face image plus parameter
 * and orientation JSON strings to the native side, then wraps the returned handle in a new
 * BobbleMat.
 */
package com.quadarix.bobbleapp.nativeapi.renderers;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

@Deprecated
public class BobbleAccessoryRenderer extends BobbleNativeObject {

    /**
     * The point list is handed to native code as the Java ArrayList itself and is not converted
     * here.
     */
    public BobbleAccessoryRenderer(BobbleMat canvasImage, ArrayList<Point> featureList) {
        setReference(nativeCreateInstance(canvasImage.getReference(), featureList));
    }

    /**
     * Shorthand that calls the full overload with replaceOldRendererWithNew set to false.
     */
    @Deprecated
    public BobbleMat applyAccessory(BobbleMat croppedFacePortionImage,String parameterJson,String orientationJson) {
        return applyAccessory(croppedFacePortionImage, parameterJson, orientationJson, false);
    }

    @Deprecated
    public BobbleMat applyAccessory(BobbleMat croppedFacePortionImage,String parameterJson,String orientationJson,boolean replaceOldRendererWithNew) {
        return new BobbleMat(nativeApplyAccessory(getReference(),croppedFacePortionImage.getReference(),parameterJson,orientationJson, replaceOldRendererWithNew));
    }

    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }

    private native long nativeCreateInstance(long canvasImage, ArrayList<Point> featureList);
    private native long nativeApplyAccessory(long reference, long croppedFacePortionImage, String parameterJson, String orientationJson, boolean replaceOldRendererWithNew);
    private native void nativeDelete(long reference);

}
