/*
 * Wraps a native animated-image encoder held through BobbleNativeObject's reference. Every method
 * forwards straight to native code with that reference and enforces no call order itself. Callers
 * configure size, file path, frame rate, alpha and quality, call start, write frames as BobbleMat
 * references, and call finish. Failures do not raise exceptions; they are read afterwards through
 * hasError and getErrorMessage.
 */
package com.quadarix.bobbleapp.nativeapi.video;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleVideoEncoderWrapper extends BobbleNativeObject
{
	private native long nativeCreateInstanceWebm(long referenceID);
	private native long nativeCreateInstanceWebp(long referenceID);	
	private native long nativeCreateInstanceGIF(long referenceID);
	private native void nativeSetSize(long referenceID, int width, int height);
	private native void nativeSetFilePath(long referenceID, String filePath);
	private native void nativeSetFramesPerSecond(long referenceID, int fps);
	private native void nativeSetAlpha(long referenceID, boolean addAlpha);
	private native void nativeStart(long referenceID);
	private native void nativeWriteVideoFrame(long referenceID, long matID);
	private native void nativeFinish(long referenceID);
	private native boolean nativeHasError(long referenceID);
	private native String nativeGetErrorMessage(long referenceID);
	private native void nativeDelete(long referenceID);
	private native void nativeSetQuality(long referenceID, int quality);
		
	/**
	 * Passes the current reference into the native WebP creator and stores the handle it returns,
	 * so every instance built here uses the WebP encoder.
	 */
	public BobbleVideoEncoderWrapper()
	{
		long referenceID = getReference();
		referenceID = nativeCreateInstanceWebp(referenceID);
		setReference(referenceID);
	}

	public void setSize(int width, int height)
	{
	    nativeSetSize(getReference(), width, height);
	}
	
	public void setFilePath(final String filePath)
	{
	    nativeSetFilePath(getReference(), filePath);
	}
	
	public void setFramesPerSecond(final int fps)
	{
	    nativeSetFramesPerSecond(getReference(), fps);
	}
	
	public void setAlpha(final boolean alpha)
	{
	    nativeSetAlpha(getReference(), alpha);
	}
	
	public void start()
	{
	    nativeStart(getReference());
	}

	public void writeVideoFrame(final BobbleMat mat)
	{
	    // Only the frame's native reference crosses to native code.
	    nativeWriteVideoFrame(getReference(), mat.getReference());
	}
	
	public void finish()
	{
	    nativeFinish(getReference());
	}
    
    public boolean hasError()
    {
        return nativeHasError(getReference());
    }
    
    public String getErrorMessage()
    {
        return nativeGetErrorMessage(getReference());
    }
    
    public void setQuality(int quality)
    {
    	nativeSetQuality(getReference(), quality);
    }
    
    @Override
    protected void deleteNative(long referenceID)
    {
        nativeDelete(getReference());
    }
}
