/*
 * Wraps a native mask generator built from a template directory. The constructor stores the native
 * handle, and the two getters each wrap a handle returned for that instance in a new BobbleMask.
 */
package com.quadarix.bobbleapp.nativeapi.generators;

import com.quadarix.bobbleapp.nativeapi.mask.BobbleMask;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleMaskGenerator extends BobbleNativeObject {
    public BobbleMaskGenerator(String inTemplateDirPath) {
        super();

        // The directory path is the only input and is passed to native code as given, with no
        // check here that it exists.
        setReference(nativeCreateInstance(inTemplateDirPath));
    }


    public BobbleMask getCenterMask() {
        return new BobbleMask(nativeGetCenterMask(getReference()));
    }

    public BobbleMask getLeftMask() {
        return new BobbleMask(nativeGetLeftMask(getReference()));
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(inReference);
    }

    native private long nativeCreateInstance(String inTemplateDirPath);
    native private void nativeDelete(long inReference);
    native private long nativeGetCenterMask(long inReference);
    native private long nativeGetLeftMask(long inReference);
}
