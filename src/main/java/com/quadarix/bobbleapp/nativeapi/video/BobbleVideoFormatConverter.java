/*
 * Converts a GIF file to a WebM file through a native instance created in the constructor.
 * convertGifToWebm passes both paths and contextID through uninterpreted. Failures do not raise
 * exceptions; callers check hasError and read getErrorMessage afterwards.
 */
package com.quadarix.bobbleapp.nativeapi.video;

import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleVideoFormatConverter extends BobbleNativeObject
{
	private native long nativeCreateInstance();
	private native void nativeConvertGifToWebm(long referenceID, String gifFilePath, String webmFilePath, int contextID);
	private native boolean nativeHasError(long referenceID);
	private native String nativeGetErrorMessage(long referenceID);
	private native void nativeDelete(long referenceID);
	
	public BobbleVideoFormatConverter()
	{
		setReference(nativeCreateInstance());
	}

	public void convertGifToWebm(final String gifFilePath, final String webmFilePath, final int contextID)
	{
	    nativeConvertGifToWebm(getReference(), gifFilePath, webmFilePath, contextID);
	}
	
	public boolean hasError()
	{
	    return nativeHasError(getReference());
	}
	
	public String getErrorMessage()
	{
	    return nativeGetErrorMessage(getReference());
	}
	
    @Override
    protected void deleteNative(long referenceID)
    {
        nativeDelete(getReference());
    }

}
