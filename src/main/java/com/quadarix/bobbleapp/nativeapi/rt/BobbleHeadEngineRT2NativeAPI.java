/*
 * Wraps one native head-rendering engine instance for Java callers. The constructor creates the
 * native instance and stores its handle, and every other method passes that handle to its native
 * counterpart together with the caller's arguments. Face, hair, beard, expression, accessory,
 * color and composition setters send names or flags, and updateSkin triggers a native update. The
 * getters return the face rectangle and feature points, or wrap returned image handles in
 * BobbleMat objects. The nested classes publish shared name strings and lists of those names.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleHeadEngineRT2NativeAPI extends BobbleNativeObject  {

    /**
     * Returns a raw native handle. The constructor stores it and every later native call receives
     * it.
     */
    private native long nativeCreateInstance ();
    private native void nativeDelete(long reference);

    private native void nativeInit(long reference, int width, int height);

    private native void nativeSetOriginalImage(long reference, String appTemplate, ArrayList<Point> featurePoints, String expName);
    private native void nativeSetCombinedImage(long reference, String appTemplate, ArrayList<Point> featurePoints, String expName);

    private native void nativeSetFaceTemplate(long reference, String faceName);
    private native void nativeSetHairTemplate(long reference, String hairName);
    private native void nativeSetBeard(long reference, String name);
    private native void nativeSetExpression(long reference, String name);
    private native void nativeSetAccessory(long reference, String name);

    private native void nativeSetColor(long reference, String name, String color);

    private native void nativeSetComposition(long reference, boolean isComposition, String flags);

    private native void nativeUpdateSkin(long reference);

    private native Rect nativeGetUpdatedFaceRect(long reference);
    private native ArrayList<Point> nativeGetUpdatedFeaturePoints(long reference);

    private native long nativeGetHeadImage(long reference);
    private native long nativeGetCombinedImage(long reference);

    private native boolean nativeHasError(long reference);
    private native String nativeGetErrorMessage(long reference);

    /**
     * Creates the native engine as the object is built, so every other method finds a handle
     * already stored through getReference.
     */
    public BobbleHeadEngineRT2NativeAPI () {
        super();
        setReference(nativeCreateInstance());
    }

    /**
     * Passes the requested width and height straight to native code with no range check here.
     */
    public void init(int requiredWidth, int requiredHeight) {
        nativeInit(getReference(), requiredWidth, requiredHeight);
    }

    /// Setting Original and Combined Images
    /// -------------------------------------
    public void setOriginalImage(String appTemplate, ArrayList<Point> featurePoints, String expName) {
        nativeSetOriginalImage(getReference(), appTemplate, featurePoints, expName);
    }

    public void setCombinedImage(String appTemplate, ArrayList<Point> featurePoints, String expName) {
        nativeSetCombinedImage(getReference(), appTemplate, featurePoints, expName);
    }

    /// Setting Head Components
    /// -----------------------
    void setFaceTemplate(String faceName) {
        // These part setters are package-private, unlike the image, color and composition setters,
        // so only classes in this package can call them. Each name goes to native code unchanged.
        nativeSetFaceTemplate(getReference(), faceName);
    }

    void setHairTemplate(String hairName) {
        nativeSetHairTemplate(getReference(), hairName);
    }

    void setBeard(String beardName) {
        nativeSetBeard(getReference(), beardName);
    }

    void setExpression(String expressionName) {
        nativeSetExpression(getReference(), expressionName);
    }

    void setAccessory(String accessoryName) {
        nativeSetAccessory(getReference(), accessoryName);
    }

    /// Setting color options
    /// ---------------------
    public void setColor(String name, String colorFilename) {
        nativeSetColor(getReference(), name, colorFilename);
    }

    /// Select set of options to compose or not
    /// ---------------------------------------
    public void setComposition(boolean isComposite, String compositeFlags) {
        // The boolean and the flag string travel together in one native call, so both are set at
        // once.
        nativeSetComposition(getReference(), isComposite, compositeFlags);
    }

    /// udpate every components
    /// ---------------------------------------
    public void updateSkin () {
        nativeUpdateSkin(getReference());
    }

    /// getting modified rect and points in original skin
    /// -------------------------------------------------
    public Rect getUpdatedFaceRect () {
        // The rectangle and point list are objects built by native code, and null handling is left
        // to it.
        return nativeGetUpdatedFaceRect(getReference());
    }

    public ArrayList<Point> getUpdatedFeaturePoints () {
        return nativeGetUpdatedFeaturePoints(getReference());
    }

    /// getting head and combined images
    /// --------------------------------
    public BobbleMat getHeadImage () {
        long imageRef = nativeGetHeadImage(getReference());
        // Each call wraps the handle that native code returns in a new BobbleMat, so two calls
        // give two separate wrapper objects.
        return new BobbleMat(imageRef);
    }

    public BobbleMat getCombinedImage () {
        long imageRef = nativeGetCombinedImage(getReference());
        return new BobbleMat(imageRef);
    }

    /// Error handing
    /// -------------
    public boolean hasError () {
        return nativeHasError(getReference());
    }

    public String getErrorMessage () {
        return nativeGetErrorMessage(getReference());
    }

    // -- Clean up the Head Engine
    @Override
    protected void deleteNative(long reference) {
        // Frees the engine using the handle passed in by the base class rather than reading
        // getReference.
        nativeDelete(reference);
    }

    // ---------------------------------------------------------
    // Some Global Composition Strings
    public static class Composition {
        /**
         * These fields are public, static and not final. Reassigning one changes what later
         * readers see, but CompositionSet keeps the strings added when the class was first
         * initialized.
         */
        public static String Expression = "Expression";
        public static String Accessory  = "Accessory";
        public static String Beard      = "Beard";

        /**
         * Double-brace initialization builds an anonymous ArrayList subclass holding the three
         * names in the order Expression, Accessory, Beard. The list is public and mutable, so any
         * change is seen by every user.
         */
        public static ArrayList<String> CompositionSet = new ArrayList<String>() {{
            add(Expression);
            add(Accessory);
            add(Beard);
        }};
    }

    public static class Color {
        public static String Face  = "Face";
        public static String Lip   = "Lip";
        public static String White = "White";

        /**
         * This list holds Face, Lip and White in that order. Like CompositionSet, it is a shared
         * mutable list that reflects later changes to the fields only if it is updated by hand.
         */
        public static ArrayList<String> ColorSet = new ArrayList<String>() {{
            add(Face);
            add(Lip);
            add(White);
        }};
    }
}
