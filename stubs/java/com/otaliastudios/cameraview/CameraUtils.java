/* Stand-in for cameraview 1.x (com.otaliastudios; only 2.x, with another API, is served here). */
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class CameraUtils {
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Decodes the picture off the main thread and hands the bitmap back on the main thread. */
    public static void decodeBitmap(final byte[] source, final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // No EXIF rotation is applied, unlike cameraview, which rotates the decoded bitmap to
            // its EXIF orientation.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
            main.post(() -> callback.onBitmapReady(bitmap));
        }, "CameraUtils-decode").start();
    }
}
