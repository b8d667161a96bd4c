/*
 * Java front for image operations done natively on a single BobbleMat. Each method passes the
 * mat's native reference down. Methods that produce an image wrap the returned native handle in a
 * new BobbleMat, and the input mat is left as it was.
 */
package com.quadarix.bobbleapp.nativeapi.commons;

import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

/**
 * Image operations of the native engine that work on a single mat. Each result is a new mat that
 * the caller owns.
 */
public class BobbleCommons {

    /**
     * The smallest rect holding every pixel of the mat that is not fully transparent.
     */
    public Rect getBobbleAlphaRect(BobbleMat mat) {
        return nativeGetBobbleAlphaRect(mat.getReference());
    }

    /**
     * A copy of the mat with the colours of fromTone replaced by those of toTone.
     */
    public BobbleMat substituteColors(BobbleMat mat, BobbleTone fromTone, BobbleTone toTone) {
        return new BobbleMat(nativeSubstituteColors(mat.getReference(), fromTone, toTone));
    }

    /**
     * The gray (shading) layer of a combined layer mat.
     */
    public BobbleMat extractGrayFromCombined(BobbleMat combinedLayer) {
        return new BobbleMat(nativeExtractGrayFromCombined(combinedLayer.getReference()));
    }

    /**
     * Returns the bounds as a Rect built natively from the mat's pixels.
     */
    private native Rect nativeGetBobbleAlphaRect(long matReference);

    /**
     * The tones are passed as Java objects, and the result is a handle to a new native mat.
     */
    private native long nativeSubstituteColors(long matReference, BobbleTone fromTone, BobbleTone toTone);

    /**
     * Returns a handle to a new native mat holding only the gray layer.
     */
    private native long nativeExtractGrayFromCombined(long matReference);
}
