/*
 * Wraps a native surface renderer. Construct it, call init once, optionally set padding, then
 * render textures by handle. getBoundingBox and getScalingFactor read values back from the same
 * native instance.
 */
package com.quadarix.bobbleapp.nativeapi.graphics;

import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleGraphicsSurfaceRenderer extends BobbleNativeObject {
    public BobbleGraphicsSurfaceRenderer() {
        super();

        setReference(nativeCreateInstance());
    }

    public void init() {
        // Passes true, so init() and init(true) behave the same.
        nativeInit(getReference(), true);
    }

    public void init(boolean inReverseY) {
        nativeInit(getReference(), inReverseY);
    }

    public void setAutoPadding(int inPaddingLeft, int inPaddingTop, int inPaddingRight, int inPaddingBottom) {
        // Padding values go to native code unchanged, in left, top, right, bottom order.
        nativeSetAutoPadding(getReference(), inPaddingLeft, inPaddingTop, inPaddingRight, inPaddingBottom);
    }

    public void renderTexture(BobbleGraphicsTexture inTexture) {
        // Only the texture's native handle is passed, so the texture must still be alive during
        // the call.
        nativeRenderTexture(getReference(), inTexture.getReference());
    }

    public Rect getBoundingBox() {
        return nativeGetBoundingBox(getReference());
    }

    public float getScalingFactor() {
        return nativeGetScalingFactor(getReference());
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(getReference());
    }

    native private long nativeCreateInstance();
    native private void nativeInit(long inReference, boolean inReverseY);
    native private void nativeSetAutoPadding(long inReference, int inPaddingLeft, int inPaddingTop, int inPaddingRight, int inPaddingBottom);
    native private void nativeRenderTexture(long inReference, long inTextureReference);
    native private Rect nativeGetBoundingBox(long inReference);
    native private float nativeGetScalingFactor(long inReference);
    native private void nativeDelete(long inReference);
}
