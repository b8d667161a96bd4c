package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsTexture;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

/**
 * BobbleHeadEngineRT is wrapper class for native RT engine
 *
 *@ingroup bobble_head_rt
 */
public class BobbleHeadEngineRT extends BobbleNativeObject {

    /**
     * {@link BobbleHeadEngineRT} constructor
     */
    public BobbleHeadEngineRT() {
        // The native instance is created here, and every method below passes its handle.
        // deleteNative receives the handle when the base class releases it, and the engine must
        // not be used after that.
        setReference(nativeCreateInstance());
    }

    private native long nativeCreateInstance();
    private native void nativeDelete(long reference);

    /**
     * Initialize native RT engine with target image size
     *
     * @param width target image width in pixels
     * @param height target image height in pixels
     */
    public void init(int width, int height) {
        // Call this before the other setters so the native engine knows the target image size in
        // pixels.
        nativeInit(getReference(), width, height);
    }

    private native void nativeInit(long reference, int width, int height);

    /**
     * Set default values to native RT engine.
     *
     * @see {@link #setColor}
     *
     * @param defaults default values
     */
    public void setDefaults(String defaults) {
        nativeSetDefaults(getReference(), defaults);
    }

    private native void nativeSetDefaults(long reference, String defaults);

    /**
     * Set combined layer in native RT engine
     *
     * @param composedLeftEyeImageAssetPath left eye asset path
     * @param featurePoints feature points list
     * @param label label
     */
    public void setCombinedLayer(String composedLeftEyeImageAssetPath, ArrayList<Point> featurePoints,
                                 String label) {
        nativeSetCombinedLayer(getReference(), composedLeftEyeImageAssetPath, featurePoints, label);
    }

    private native void nativeSetCombinedLayer(long reference, String composedLeftEyeImageAssetPath,
                                               ArrayList<Point> featurePoints, String label);

    /**
     * set expression to native RT engine
     *
     * @param category expression category
     */
    public void setExpression(String category) {
        nativeSetExpression(getReference(), category);
    }

    private native void nativeSetExpression(long reference, String category);

    /**
     * Set accessory category in RT engine
     *
     * @param category accessory category
     */
    public void setAccessory(String category) {
        nativeSetAccessory(getReference(), category);
    }

    private native void nativeSetAccessory(long reference, String category);

    /**
     * Set RT engine internal parameter based on {@link BobbleHeadEngineRT.Parameter#ParameterSet}.
     *
     * @param parameterName parameter name whose value you want to pass or modify
     * @param value its value
     */
    public void setParameter(int parameterName, String value) {
        // The int parameterName cannot hold a Parameter name, which are Strings; ParameterSet
        // lists the names this engine exposes, and Parameter.ParameterSet.indexOf(name) gives an
        // int drawn from that list.
        nativeSetParameter(getReference(), parameterName, value);
    }

    private native void nativeSetParameter(long reference, int parameterName, String value);

    /**
     * Set parameter range in native RT engine
     *
     * @param face face value
     * @param expression expression value
     * @param accessory accessory value
     */
    public void setParameterRange(float face, float expression, String accessory) {
        nativeSetParameterRange(getReference(), face, expression, accessory);
    }

    private native void nativeSetParameterRange(long reference, float face, float expression, String accessory);

    /**
     * Set RT engine color based on {@link BobbleHeadEngineRT.Color#ColorSet}.
     *
     * @param name color name
     * @param value color value
     */
    public void setColor(String name, String value) {
        // name is expected to be one of Color.ColorSet, and value is passed through to the engine
        // as a string unchanged.
        nativeSetColor(getReference(), name, value);
    }

    private native void nativeSetColor(long reference, String name, String value);

    /**
     * Update skin in native RT engine
     */
    public void updateSkin() {
        nativeUpdateSkin(getReference());
    }

    private native void nativeUpdateSkin(long reference);

    /**
     * Set Composition value based on {@link BobbleHeadEngineRT.Composition#CompositionSet}
     * for native RT engine
     *
     * @param enable is composition enable or disable
     * @param composition a composition whose value needs to be modify
     */
    public void setComposition(boolean enable, String composition) {
        // composition is expected to be one of Composition.CompositionSet, and enable switches
        // that composition on or off.
        nativeSetComposition(getReference(), enable, composition);
    }

    private native void nativeSetComposition(long reference, boolean enable, String composition);

    /**
     * Return updated feature points from native RT engine
     *
     * @return updated feature points
     */
    public ArrayList<Point> getUpdatedFeaturePoints() {
        return nativeGetUpdatedFeaturePoints(getReference());
    }

    private native ArrayList<Point> nativeGetUpdatedFeaturePoints(long reference);

    /**
     * Return updated face rectangle from native RT engine
     *
     * @return updated face rectangle
     */
    public Rect getUpdatedFaceRect() {
        return nativeGetUpdatedFaceRect(getReference());
    }

    private native Rect nativeGetUpdatedFaceRect(long reference);

    /**
     * Return canvas bounding rectangle from native RT engine
     *
     * @return canvas bounding rectangle
     */
    public Rect getCanvasBoundingRect() {
        return nativeGetCanvasBoundingRect(getReference());
    }

    private native Rect nativeGetCanvasBoundingRect(long reference);

    /**
     * Editing face cut
     *
     * @param input face image to be cut
     * @param faceRect rectangle for a face
     * @param isEraserEnabled is eraser enabled to edit or remove cut area
     */
    public void editFaceCut(BobbleMat input, Rect faceRect, boolean isEraserEnabled) {
        // input is dereferenced for its native handle, so a null input throws NullPointerException
        // before the native call is made.
        nativeEditFaceCut(getReference(), input.getReference(), faceRect, isEraserEnabled);
    }

    private native void nativeEditFaceCut(long reference, long referenceInput, Rect faceRect,
                                          boolean isEraserEnabled);

    /**
     * Enable or disable the eraser view for editing the face cut
     *
     * @param isEraserEnabled is erase enabled
     */
    public void enableDisableEditorView(boolean isEraserEnabled) {
        // This forwards to nativeEnableDisableEraserView, so the flag here is the same eraser flag
        // that editFaceCut receives.
        nativeEnableDisableEraserView(getReference(), isEraserEnabled);
    }

    private native void nativeEnableDisableEraserView(long reference, boolean isEraserEnabled);

    /**
     * Reset face cut
     */
    public void resetFaceCut() {
        nativeResetFaceCut(getReference());
    }

    private native void nativeResetFaceCut(long reference);

    /**
     * Undo face cut
     */
    public void undoFaceCut() {
        nativeUndoFaceCut(getReference());
    }

    private native void nativeUndoFaceCut(long reference);

    /**
     * Face editing is finished
     */
    public void doneFaceCut() {
        nativeDoneFaceCut(getReference());
    }

    private native void nativeDoneFaceCut(long reference);

    /**
     * Return the default face cut area
     *
     * @return the default face cut area
     */
    public double getDefaultFaceCutArea() {
        return nativeGetDefaultCutArea(getReference());
    }

    private native double nativeGetDefaultCutArea(long reference);

    /**
     * Return the current face cut area
     *
     * @return the current face cut area
     */
    public double getCurrentFaceCutArea() {
        return nativeGetCurrentCutArea(getReference());
    }

    private native double nativeGetCurrentCutArea(long reference);

    /**
     * Return image from native RT engine
     *
     * @return image
     */
    public BobbleMat getImage() {
        // The returned handle is wrapped in a new BobbleMat on every call, so two calls give two
        // Java objects for whatever the native engine returned.
        long imageMatReference = nativeGetImage(getReference());
        return new BobbleMat(imageMatReference);
    }

    private native long nativeGetImage(long reference);

    /**
     * Return texture from native RT engine
     *
     * @return texture image
     */
    public BobbleGraphicsTexture getTexture() {
        // A new BobbleGraphicsTexture wrapper is built on every call, the same way getImage builds
        // a BobbleMat.
        long textureReference = nativeGetTexture(getReference());
        return new BobbleGraphicsTexture(textureReference);
    }

    private native long nativeGetTexture(long reference);

    /**
     * Save combined layer to the given path in native RT engine
     *
     * @param outputAssetImagePath asset path
     */
    public void saveCombinedLayer(String outputAssetImagePath) {
        nativeSaveCombinedLayer(getReference(), outputAssetImagePath);
    }

    private native void nativeSaveCombinedLayer(long reference, String outputAssetImagePath);

    /**
     * Return the has error flag
     *
     * @return true if there is some error
     */
    public boolean hasError() {
        // Native calls here return no status, so after a call check hasError and read
        // getErrorMessage for the reason.
        return nativeHasError(getReference());
    }

    private native boolean nativeHasError(long reference);

    /**
     * Return the error message
     *
     * @return error message
     */
    public String getErrorMessage() {
        return nativeGetErrorMessage(getReference());
    }

    private native String nativeGetErrorMessage(long reference);

    /**
     * Delete native RT engine object
     */
    @Override
    protected void deleteNative(long reference) {
        // This receives the handle from the base class instead of calling getReference, so it runs
        // with the reference being released.
        nativeDelete(reference);
    }

    /**
     * Static class for all parameters which can be set to native RT engine via {@link #setParameter}
     */
    public static class Parameter {
        /**
         * These fields are public and non-final, so a reassignment changes the string used from
         * then on. ParameterSet copies the values when the class initializes, and a later
         * reassignment does not reach the list.
         */
        public static String PhotoCopyBlur = "PhotoCopyBlur";
        public static String PhotoCopyThreshold = "PhotoCopyThreshold";
        public static String GlobalThreshold = "GlobalThreshold";
        public static String GammaCorrection = "GammaCorrection";
        public static String HairBlur = "HairBlur";
        public static String SkinBlur = "SkinBlur";
        public static String LipsBlur = "LipsBlur";
        public static String SkinBlending = "SkinBlending";

        /**
         * Parameter set which can be set via {@link BobbleHeadEngineRT#setParameter}
         */
        public static ArrayList<String> ParameterSet = new ArrayList<String>(){{
            add(PhotoCopyBlur);
            add(PhotoCopyThreshold);
            add(GlobalThreshold);
            add(GammaCorrection);
            add(HairBlur);
            add(SkinBlur);
            add(LipsBlur);
            add(SkinBlending);
        }};
    }

    /**
     * Static class for colors which can be set to native RT engine via {@link #setColor}
     */
    public static class Color {
        public static String FaceHighlightColor = "FaceHighlightColor";
        public static String FaceToneColor = "FaceToneColor";
        public static String FaceShadeColor = "FaceShadeColor";
        public static String FaceLipsColor = "FaceLipsColor";
        public static String FaceWhiteColor = "FaceWhiteColor";

        /**
         * Color set which can be set via {@link BobbleHeadEngineRT#setColor}
         */
        public static ArrayList<String> ColorSet = new ArrayList<String>() {
            {
                add(FaceHighlightColor);
                add(FaceLipsColor);
                add(FaceShadeColor);
                add(FaceToneColor);
                add(FaceWhiteColor);
            }
        };
    }

    /**
     * Static class for compositions which can be set to native RT engine via {@link #setComposition}
     */
    public static class Composition {
        public static String SkinLips = "SkinLips";
        public static String Expression = "Expression";
        public static String Accessories = "Accessories";
        public static String HairMasking = "HairMasking";

        /**
         * Composition set which can be set via {@link BobbleHeadEngineRT#setComposition}
         */
        public static ArrayList<String> CompositionSet = new ArrayList<String>() {
            {
                add(SkinLips);
                add(Expression);
                add(Accessories);
                add(HairMasking);
            }
        };
    }
}
