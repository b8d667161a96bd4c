/*
 * Surface view that ties a camera's preview to its own surface holder. It registers itself for
 * surface events, starts the preview when the surface appears, restarts it when the surface
 * changes and stops it when the surface goes. Opening and releasing the camera stay with the
 * caller.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of an android.hardware.Camera (the path CameraActivity takes on devices
 * where the camera fragment does not work); the camera can be swapped while shown.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // A new camera starts now only if the surface already exists; otherwise surfaceCreated
        // starts it later.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // With no camera yet, surface events do nothing until setCamera supplies one.
        if (camera == null) {
            return;
        }
        try {
            // The display must be set before startPreview, or the preview has nowhere to draw.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // Stopped first, so the restart picks up the new surface size.
            camera.stopPreview();
        } catch (RuntimeException e) {
            // not started yet
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
