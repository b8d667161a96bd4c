/*
 * Wraps a native texture object created in one of three ways: adopting an existing native handle,
 * creating an external instance, or creating an internal instance from a BobbleMat's native image.
 * getTextureID returns the texture id held by that native object.
 */
package com.quadarix.bobbleapp.nativeapi.graphics;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleGraphicsTexture extends BobbleNativeObject {
    public BobbleGraphicsTexture(long inReference) {
        super();

        // Adopts the handle as given, without creating anything natively.
        setReference(inReference);
    }

    public BobbleGraphicsTexture() {
        super();

        setReference(nativeCreateExternalInstance());
    }

    public BobbleGraphicsTexture(BobbleMat inMat) {
        super();

        setReference(nativeCreateInternalInstance(inMat.getReference()));
    }

    public int getTextureID() {
        return nativeGetTextureID(getReference());
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(getReference());
    }

    native private long nativeCreateExternalInstance();
    native private long nativeCreateInternalInstance(long inMatReference);
    native private int nativeGetTextureID(long inReference);
    native private void nativeDelete(long inReference);
}
