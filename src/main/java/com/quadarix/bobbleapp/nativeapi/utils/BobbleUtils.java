/*
 * Wraps a native normalizer reached through the reference kept by BobbleNativeObject. normalize
 * hands the image's native reference, feature points and face box to native code. The getters then
 * read results back from that same native instance, so they follow a normalize call. The native
 * instance is freed through deleteNative.
 */
package com.quadarix.bobbleapp.nativeapi.utils;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.util.ArrayList;

public class BobbleUtils extends BobbleNativeObject
{      	
	private native void nativeNormalize(long referenceID, long matReferenceID, ArrayList<Point> featurePoints, final Rect boundingBox);
	private native long nativeGetNormalizedImage(long referenceID);
	private native ArrayList<Point> nativeGetNormalizedFeatures(long referenceID);
	private native Rect nativeGetNormalizedFaceRect(long referenceID);
	private native long nativeCreateInstance();
    private native void nativeDelete(long referenceID);
	    
	public BobbleUtils()
	{
		setReference(nativeCreateInstance());
	}
	
	public void normalize(final BobbleMat inputImage, ArrayList<Point> featurePoints, final Rect boundingBox)
	{
	    nativeNormalize(getReference(), inputImage.getReference(), featurePoints, boundingBox);
	}
	
	public BobbleMat getNormalizedImage()
	{
	    // Each call wraps the returned native handle in a new BobbleMat.
	    return new BobbleMat(nativeGetNormalizedImage(getReference()));
	}

	public ArrayList<Point> getNormalizedFeaturePoints()
	{
	    return nativeGetNormalizedFeatures(getReference());
	}
	
	public Rect getNormalizedFaceRect()
	{
	    return nativeGetNormalizedFaceRect(getReference());
	}

    @Override
    protected void deleteNative(long referenceID)
    {
        nativeDelete(referenceID);
    }
}
