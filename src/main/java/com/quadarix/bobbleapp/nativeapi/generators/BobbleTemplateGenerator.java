/*
 * Wraps a native template generator made from one image, its anchor points and a template
 * directory. getTemplateFor requests a result image for a given bobble id and directory from that
 * same instance and wraps the returned handle in a new BobbleMat. getTemplateGeneratorLogs returns
 * the native log text.
 */
package com.quadarix.bobbleapp.nativeapi.generators;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleTemplateGenerator extends BobbleNativeObject {
    public BobbleTemplateGenerator(BobbleMat inMat, ArrayList<Point> inAnchor, String inTemplateDirPath) {
        super();

        setReference(nativeCreateInstance(inMat.getReference(), inAnchor, inTemplateDirPath));
    }


    public BobbleMat getTemplateFor(int inBobbleId, String inTemplateDirPath) {
        // The directory path is passed again on each call, separately from the one given to the
        // constructor.
        return new BobbleMat(nativeGetTemplateFor(getReference(), inBobbleId, inTemplateDirPath));
    }

    public String getTemplateGeneratorLogs() {
        return nativeGetTemplateGeneratorLogs(getReference());
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(inReference);
    }

    native private long nativeCreateInstance(long inMatReference, ArrayList<Point> inAnchor, String inTemplateDirPath);
    native private void nativeDelete(long inReference);
    native private long nativeGetTemplateFor(long inReference, int inBobbleId, String inTemplateDirPath);
    native private String nativeGetTemplateGeneratorLogs(long inReference);
}
