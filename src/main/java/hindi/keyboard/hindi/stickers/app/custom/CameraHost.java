/*
 * Extends the CWAC SimpleCameraHost. Callers set the facing flag, which the library reads through
 * getCameraId, and saveImage posts the bitmap it is given to the listener.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

/**
 * The camera host of the head camera screens: which camera to open (front or back) and where the
 * taken picture goes (the PhotoSavedListener, on the main thread).
 */
public class CameraHost extends SimpleCameraHost {

    public interface PhotoSavedListener {
        void onPhotoSaved(Bitmap bitmap);
    }

    private final PhotoSavedListener listener;
    /**
     * Bound to the main looper, so the listener always runs on the UI thread, whatever thread the
     * library calls saveImage on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to false, so the back camera is used until setUseFrontCamera(true) is called.
     */
    private boolean useFrontCamera;
    private String photoFileName;

    public CameraHost(Context context, PhotoSavedListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    @Override
    public int getCameraId() {
        return useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void saveImage(PictureTransaction xact, final Bitmap bitmap) {
        if (listener != null) {
            // With no listener the bitmap is dropped. The lambda captures the bitmap, which is why
            // the parameter is final.
            mainHandler.post(() -> listener.onPhotoSaved(bitmap));
        }
    }
}
