/*
 * Wraps a native accessory generator. The constructor passes an image's native handle, two
 * directory paths, anchor points and a width and height to native code, and keeps the handle it
 * returns. getAccessory wraps the native result handle in a new BobbleMat.
 */
package com.quadarix.bobbleapp.nativeapi.generators;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

@Deprecated
public class BobbleAccessoryGenerator extends BobbleNativeObject {
    public BobbleAccessoryGenerator(BobbleMat inMat, String inObjectDirPath, String inTemplateDirPath, ArrayList<Point> inAnchor, int inWidth, int inHeight) {
        super();

        // Only the handle of inMat crosses into native code, so inMat must still hold a live
        // native object when this constructor runs.
        setReference(nativeCreateInstance(inMat.getReference(), inObjectDirPath, inTemplateDirPath, inAnchor, inWidth, inHeight));
    }


    @Deprecated
    public BobbleMat getAccessory() {
        return new BobbleMat(nativeGetAccessory(getReference()));
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(inReference);
    }

    native private long nativeCreateInstance(long inMatReference, String inObjectDirPath, String inTemplateDirPath, ArrayList<Point> inAnchor, int width, int inHeight);
    native private void nativeDelete(long inReference);
    native private long nativeGetAccessory(long inReference);
}
