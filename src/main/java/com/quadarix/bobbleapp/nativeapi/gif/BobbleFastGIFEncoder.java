/*
 * Drives a native GIF encoder through a fixed sequence of calls. Construct it with the
 * transparency choice, then call init with width, power-of-two flag, quality, delay and output
 * file path. Next call encode once per frame, passing a caller-supplied timestamp, and finally
 * call close. Each method only forwards the stored handle and its arguments to native code, so
 * this class itself does not check that calls come in that order.
 */
package com.quadarix.bobbleapp.nativeapi.gif;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleFastGIFEncoder extends BobbleNativeObject {
    public BobbleFastGIFEncoder(boolean isTransparent) {
        super();

        setReference(nativeCreateInstance(isTransparent));
    }


    public void init(int inWidth, boolean isPowerOfTwo, int inQuality, int inDelay, String inFilePath) {
        nativeInit(getReference(), inWidth, isPowerOfTwo, inQuality, inDelay, inFilePath);
    }

    public void encode(BobbleMat inSrc, long inTimeStamp) {
        nativeEncode(getReference(), inSrc.getReference(), inTimeStamp);
    }

    public void close() {
        nativeClose(getReference());
    }


    /**
     * Native methods.
     */
    @Override
    protected void deleteNative(long inReference) {
        nativeDelete(inReference);
    }

    native private long nativeCreateInstance(boolean isTransparent);
    native private void nativeInit(long inReference, int inWidth, boolean isPowerOfTwo, int inQuality, int inDelay, String inFilePath);
    native private void nativeEncode(long inReference, long inSrcMatReference, long inTimeStamp);
    native private void nativeClose(long inReference);
    native private void nativeDelete(long inReference);
}
