/* Stand-in for CWAC camera (not served by any registry here): a CameraHost with plain defaults
 * (the back camera; pictures are handed on to the saveImage methods, which do nothing here). */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

/**
 * Returns the facing constant itself as the camera id, where the library looks up the index of a
 * back-facing camera.
 */
public class SimpleCameraHost implements CameraHost {
    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
    }

    @Override
    public boolean mirrorFFC() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public void handleException(Exception e) {
        Log.e("SimpleCameraHost", "camera failure", e);
    }

    @Override
    public void onCameraFail(FailureReason reason) {
        Log.e("SimpleCameraHost", "camera failed: " + reason);
    }
}
