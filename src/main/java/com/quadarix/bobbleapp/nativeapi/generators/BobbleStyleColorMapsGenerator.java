/*
 * Wraps a native style color map generator. The constructor sends the source image handle, anchor
 * points, a template image handle and a template directory to native code, and keeps the handle it
 * returns. getTemplate then asks that same instance for a result image, using a directory path
 * given on each call. getTemplateGeneratorLogs returns the native log text as a Java String.
 */
package com.quadarix.bobbleapp.nativeapi.generators;

import android.graphics.Point;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleStyleColorMapsGenerator extends BobbleNativeObject {
    public BobbleStyleColorMapsGenerator(BobbleMat inMat, ArrayList<Point> inAnchor, BobbleMat inTemplate, String inTemplateDirPath) {
        super();

        setReference(nativeCreateInstance(inMat.getReference(), inAnchor, inTemplate.getReference(), inTemplateDirPath));
    }


    public BobbleMat getTemplate(String inTemplateDirPath) {
        return new BobbleMat(nativeGetTemplate(getReference(), inTemplateDirPath));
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

    native private long nativeCreateInstance(long inMatReference, ArrayList<Point> inAnchor, long inHairTemplate, String inTemplateDirPath);
    native private void nativeDelete(long inReference);
    native private long nativeGetTemplate(long inReference, String inTemplatePath);
    native private String nativeGetTemplateGeneratorLogs(long inReference);
}
