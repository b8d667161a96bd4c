/*
 * Holds a handle to a native image matrix and converts between it and Android Bitmaps or PNG files
 * on disk. Constructors create the native matrix empty, from an ARGB_8888 Bitmap, or from an
 * absolute .png path, or they adopt an existing handle. Reads and conversions then pass that
 * handle to the native side. Inputs go through BobbleAssert checks before any native call, and the
 * inherited finalizer deletes the native matrix.
 */
package com.quadarix.bobbleapp.nativeapi.mat;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;
import com.quadarix.bobbleapp.nativeapi.utils.BobbleAssert;

import java.io.File;

public class BobbleMat extends BobbleNativeObject {

    public BobbleMat()
    {
        setReference(nativeCreateInstanceFromEmptyMat());
    }

    /**
     * Each condition goes to BobbleAssert with its message before nativeCreateInstanceFromBitmap
     * is called. The native side receives the Bitmap object itself rather than pixels copied in
     * Java.
     */
    public BobbleMat(Bitmap bitmap) throws Exception {
        BobbleAssert.ASSERT_IF_TRUE ( bitmap == null , "Got null bitmap");
        BobbleAssert.ASSERT_IF_TRUE ( bitmap.isRecycled(), "Got recycled bitmap");
        BobbleAssert.ASSERT_IF_FALSE( bitmap.getConfig() == Bitmap.Config.ARGB_8888, "Bitmap is not ARGB_8888");

        setReference( nativeCreateInstanceFromBitmap(bitmap) );
    }

    public BobbleMat(String png_file_path) throws Exception {
        BobbleAssert.ASSERT_IF_TRUE ( png_file_path == null, "Got null path : "+png_file_path);
        BobbleAssert.ASSERT_IF_TRUE ( png_file_path.trim().isEmpty(), "Got empty path : "+png_file_path);
        // The path must be absolute. Because the suffix test lowercases the path first,
        // "/x/face.PNG" passes as well as "/x/face.png".
        BobbleAssert.ASSERT_IF_FALSE( png_file_path.startsWith("/"), "Path do not starts with / : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( png_file_path.toLowerCase().endsWith(".png"), "Path is not a PNG file : "+png_file_path);

        // Existence, being a regular file and readability are all checked in Java before the
        // native loader is given the path.
        File file = new File(png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( file.exists(), "File does not exist : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( file.isFile(), "Given path is not a file : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( file.canRead(), "Can not read given file : "+png_file_path);

        setReference(nativeCreateInstanceFromPNGFile(png_file_path));
    }

    public int getWidth() {
        return nativeGetWidth(getReference());
    }

    public int getHeight() {
        return nativeGetHeight(getReference());
    }

    /**
     * Adopts a handle produced by native code, as the mask and renderer getters do; this wrapper's
     * finalizer will delete that handle.
     */
    public BobbleMat(long reference)
    {
        setReference(reference);
    }

    /**
     * isMutable is passed through to the native conversion, and the returned Bitmap is checked for
     * null and for recycled state before it is handed back.
     */
    public Bitmap toBitmap(boolean isMutable) throws Exception {
        Bitmap bitmap = nativeToBitmap(getReference(),isMutable);
        BobbleAssert.ASSERT_IF_TRUE ( bitmap == null , "Got null bitmap");
        BobbleAssert.ASSERT_IF_TRUE ( bitmap.isRecycled(), "Got recycled bitmap");
        return bitmap;
    }

    /**
     * Behaves like toBitmap(false), so the native conversion receives isMutable set to false.
     */
    public Bitmap toBitmap() throws Exception {
        Bitmap bitmap = nativeToBitmap(getReference(),false);
        BobbleAssert.ASSERT_IF_TRUE ( bitmap == null , "Got null bitmap");
        BobbleAssert.ASSERT_IF_TRUE ( bitmap.isRecycled(), "Got recycled bitmap");
        return bitmap;
    }

    /**
     * Scales both axes by scaleRatio, so 0.5 on a 200x100 mat gives 100x50. The unscaled
     * intermediate is recycled, and only the scaled copy is returned; at a ratio of 1,
     * createBitmap may hand back the intermediate itself, which is then returned unrecycled.
     */
    public Bitmap toBitmap(float scaleRatio) throws Exception {
        Bitmap tempBitmap = toBitmap();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
        if (bitmap != tempBitmap) {
            tempBitmap.recycle();
        }
        return bitmap;
    }

    public void toPNGFile(String png_file_path) throws Exception {
        BobbleAssert.ASSERT_IF_TRUE ( png_file_path == null, "Got null path : "+png_file_path);
        BobbleAssert.ASSERT_IF_TRUE ( png_file_path.trim().isEmpty(), "Got empty path : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( png_file_path.startsWith("/"), "Path do not starts with / : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( png_file_path.toLowerCase().endsWith(".png"), "Path is not a PNG file : "+png_file_path);
        File file = new File(png_file_path);
        // A missing file is created first so that the canWrite check below has a file to test. An
        // existing file is kept as it is and left for nativeToFile to write to.
        if(!file.exists())
            BobbleAssert.ASSERT_IF_FALSE(file.createNewFile(), "Can not create file at given path : "+png_file_path);
        BobbleAssert.ASSERT_IF_FALSE( file.canWrite(), "Can not write to given file : "+png_file_path);

        nativeToFile(getReference() , png_file_path);
    }

    @Override
    protected void deleteNative(long reference) {
        nativeDelete(reference);
    }

    private native long nativeCreateInstanceFromBitmap(Bitmap bitmap);
    private native long nativeCreateInstanceFromPNGFile(String png_file_path);
    private native long nativeCreateInstanceFromEmptyMat();

    private native void nativeToFile(long reference,String png_file_path);
    private native Bitmap nativeToBitmap(long reference,boolean isMutable);

    private native int nativeGetWidth(long reference);
    private native int nativeGetHeight(long reference);
    private native void nativeDelete(long reference);
}
