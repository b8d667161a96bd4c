/*
 * Wraps a native renderer that draws a BobbleMask onto a canvas BobbleMat at given feature points,
 * optionally flipped, and returns the result as a new BobbleMat. The same native object also
 * reports an orientation string for a point list and returns feature points through
 * getUpdatedFeaturePoints. Every call goes through the handle set in the constructor.
 */
package com.quadarix.bobbleapp.nativeapi.renderers;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mask.BobbleMask;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleMaskRenderer extends BobbleNativeObject {

    public BobbleMaskRenderer()
    {
        setReference(nativeCreateInstance());
    }

    /**
     * A null canvas or mask throws NullPointerException here, because getReference is called on
     * each of them.
     */
    public BobbleMat render(BobbleMat canvas, ArrayList<Point> points, BobbleMask mask, boolean flip) {
        return new BobbleMat(nativeRender(getReference(), canvas.getReference(), points , mask.getReference(), flip));
    }

    public String getOrientation(ArrayList<Point> points) {
        return nativeGetOrientation(getReference(), points);
    }

    public ArrayList<Point> getUpdatedFeaturePoints() {
        return nativeGetUpdatedFeaturePoints(getReference());
    }

    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }

    private native long nativeCreateInstance();
    private native long nativeRender(long reference, long canvas, ArrayList<Point> points, long mask, boolean flip);
    private native String nativeGetOrientation(long reference, ArrayList<Point> points);
    private native ArrayList<Point> nativeGetUpdatedFeaturePoints(long reference);
    private native void nativeDelete(long reference);


}
