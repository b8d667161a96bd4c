/*
 * Wraps a native renderer created from a canvas BobbleMat and a crop Rect. It renders a list of
 * parameter JSON strings, either alone or together with a tone, points and a doodle image. Each
 * render wraps the returned native handle in a new BobbleMat, and getUpdatedCropRect reads a Rect
 * back from the same native object.
 */
package com.quadarix.bobbleapp.nativeapi.renderers;

import android.graphics.Point;
import android.graphics.Rect;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

import java.util.ArrayList;

public class BobbleStyleColorMapsRenderer extends BobbleNativeObject {
    public BobbleStyleColorMapsRenderer(BobbleMat canvas, Rect cropRect) {
        setReference(nativeCreateInstance(canvas.getReference(), cropRect));
    }

    public BobbleMat render(ArrayList<String> parameterJsons) {
        return new BobbleMat( nativeRender(getReference(), parameterJsons) );
    }

    /**
     * The tone and the point list are passed as Java objects, while the doodle is passed as its
     * native handle, so a null doodleMat throws before the native call.
     */
    public BobbleMat renderWithDoodle(ArrayList<String> parameterJsons, BobbleTone tone, ArrayList<Point> points, BobbleMat doodleMat) {
        return new BobbleMat( nativeRenderWithDoodle(getReference(), parameterJsons, tone, points, doodleMat.getReference()) );
    }

    public Rect getUpdatedCropRect()
	{
		return nativeGetUpdatedCropRect(getReference());
    }
    
    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }

    private native long nativeCreateInstance(long canvas, Rect cropRect);
    private native long nativeRender(long reference, ArrayList<String> jsons);
    private native long nativeRenderWithDoodle(long nativeReference, ArrayList<String> parameterJsons, BobbleTone tone, ArrayList<Point> points, long doodleMatReference);
	private native Rect nativeGetUpdatedCropRect(long reference);
    private native void nativeDelete(long reference);
}
