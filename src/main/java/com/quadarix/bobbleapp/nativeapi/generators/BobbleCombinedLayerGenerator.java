/*
 * Wraps a native face-and-hair layer generator. The constructor hands the image, face mask and
 * hair mask handles, feature points, face rectangle, template directory and two extraction flags
 * to native code in one call. Every getter then reads results from that one native instance
 * through the stored handle. Image results come back as raw handles wrapped in new BobbleMat
 * objects, while points and the rectangle come back as Java objects built natively. Four getters
 * report timings for stages of the native work.
 */
package com.quadarix.bobbleapp.nativeapi.generators;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleCombinedLayerGenerator extends BobbleNativeObject {
    public BobbleCombinedLayerGenerator(BobbleMat inMat, BobbleMat inFaceMask, BobbleMat inHairMask, ArrayList<Point> inFeatures, Rect inFaceRect, String inTemplateDirPath, boolean extractFace, boolean extractHair) {
        super();

        // The three BobbleMat arguments are passed by handle only, so each must still be backed by
        // a live native object here; extractFace and extractHair go to native code unchanged.
        setReference(nativeCreateInstance(inMat.getReference(), inFaceMask.getReference(), inHairMask.getReference(), inFeatures, inFaceRect, inTemplateDirPath, extractFace, extractHair));
    }

    public BobbleMat getCombinedLayerFor(int inBobbleId) {
        // Each call creates a new BobbleMat wrapper around whatever handle native code returns for
        // inBobbleId.
        return new BobbleMat(nativeGetCombinedLayerFor(getReference(), inBobbleId));
    }

    public BobbleMat getNormalizedImage() {
        return new BobbleMat(nativeGetNormalizedImage(getReference()));
    }

    public ArrayList<Point> getNormalizedFeatures() {
        return nativeGetNormalizedFeatures(getReference());
    }

    public Rect getNormalizedFaceRect() {
        return nativeGetNormalizedFaceRect(getReference());
    }

    public BobbleMat getExtractedFace() {
        return new BobbleMat(nativeGetExtractedFace(getReference()));
    }

    public BobbleMat getExtractedHair() {
        return new BobbleMat(nativeGetExtractedHair(getReference()));
    }

    /**
     * The timing getters return the native long values unchanged; their unit is whatever native
     * code measures in.
     */
    public long getTimeTakenHairExtractor() {
        return nativeGetTimeTakenHairExtractor(getReference());
    }

    public long getTimeTakenFaceExtractor() {
        return nativeGetTimeTakenFaceExtractor(getReference());
    }

    public long getTimeTakenBobblePreProcessor() {
        return nativeGetTimeTakenBobblePreProcessor(getReference());
    }

    public long getTimeTakenBobbleCombinedLayerGenerator() {
        return nativeGetTimeTakenBobbleCombinedLayerGenerator(getReference());
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(inReference);
    }

    native private long nativeCreateInstance(long inMatReference, long inFaceMaskReference, long inHairMaskReference, ArrayList<Point> inFeatures, Rect inFaceRect, String inTemplateDirPath, boolean extractFace, boolean extractHair);
    native private void nativeDelete(long inReference);
    native private long nativeGetCombinedLayerFor(long inReference, int inBobbleId);
    native private long nativeGetNormalizedImage(long inReference);
    native private ArrayList<Point> nativeGetNormalizedFeatures(long inReference);
    native private Rect nativeGetNormalizedFaceRect(long inReference);
    native private long nativeGetExtractedFace(long inReference);
    native private long nativeGetExtractedHair(long inReference);

    native private long nativeGetTimeTakenHairExtractor(long inReference);
    native private long nativeGetTimeTakenFaceExtractor(long inReference);
    native private long nativeGetTimeTakenBobblePreProcessor(long inReference);
    native private long nativeGetTimeTakenBobbleCombinedLayerGenerator(long inReference);
}
