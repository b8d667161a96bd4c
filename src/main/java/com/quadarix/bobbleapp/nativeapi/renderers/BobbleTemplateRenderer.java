/*
 * Wraps a native template renderer bound to a canvas BobbleMat. It produces new BobbleMat results
 * from a BobbleTone, with or without a doodle image layered in. The shorter overloads fill in
 * fixed defaults and delegate to the full ones, so every path ends in nativeRender or
 * nativeRenderWithDoodle on the handle set in the constructor.
 */
package com.quadarix.bobbleapp.nativeapi.renderers;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

import java.util.ArrayList;

public class BobbleTemplateRenderer extends BobbleNativeObject {

    public BobbleTemplateRenderer(BobbleMat canvas) {
        setReference(nativeCreateInstance(canvas.getReference()));
    }

    public BobbleMat render(BobbleTone tone, int templateOpacity, boolean replace, Rect faceRect, boolean useTransparentCanvas) {
        return new BobbleMat(nativeRender(getReference(), tone, templateOpacity, replace, faceRect, useTransparentCanvas));
    }

    /**
     * Uses these defaults: templateOpacity of -1, replace false, an empty new Rect() as faceRect,
     * and a transparent canvas.
     */
    public BobbleMat render(BobbleTone tone) {
        return render(tone, -1, false, new Rect(), true);
    }

    /**
     * Behaves like the overload below with useTransparentDoodle set to true. doddleImage is passed
     * by its native handle, so it must not be null.
     */
    public BobbleMat renderWithDoodle(BobbleTone tone, BobbleMat doddleImage, BobbleTone doodleTone, ArrayList<Point> doodlePoints, int doodleOpacity, boolean blackBackground, Rect faceRect) {
        return new BobbleMat(nativeRenderWithDoodle(getReference(), tone, doddleImage.getReference(), doodleTone, doodlePoints, doodleOpacity, blackBackground,faceRect, true));
    }

    public BobbleMat renderWithDoodle(BobbleTone tone, BobbleMat doddleImage, BobbleTone doodleTone, ArrayList<Point> doodlePoints, int doodleOpacity, boolean blackBackground, Rect faceRect, boolean useTransparentDoodle) {
        return new BobbleMat(nativeRenderWithDoodle(getReference(), tone, doddleImage.getReference(), doodleTone, doodlePoints, doodleOpacity, blackBackground,faceRect, useTransparentDoodle));
    }

    /**
     * Uses getReference() rather than the parameter; both hold the same handle when finalize calls
     * this method.
     */
    @Override
    protected void deleteNative(long reference) {
        nativeDelete(getReference());
    }



    private native long nativeCreateInstance(long canvas);
    private native long nativeRender(long reference, BobbleTone tone, int templateOpacity, boolean replace, Rect faceRect, boolean useTransparentCanvas);
    private native long nativeRenderWithDoodle(long reference, BobbleTone tone, long doodleImage, BobbleTone doodleTone, ArrayList<Point> doodlePoints, int doodleOpacity, boolean blackBackground,Rect faceRect, boolean useTransparentDoodle);
    private native void nativeDelete(long reference);

}
