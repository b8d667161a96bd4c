/* Stand-in for CWAC camera (not served by any registry here). There is no camera device here:
 * the preview is a plain view, and takePicture hands the host a plain picture of the asked size
 * (as a Bitmap and/or JPEG bytes, as the transaction asks) on a background thread. */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout {
    private CameraHost host;
    private boolean inPreview;
    private boolean recording;

    public CameraView(Context context) {
        super(context);
    }

    /** useTextureView: whether the preview would be drawn on a TextureView (no preview is drawn here). */
    public CameraView(Context context, boolean useTextureView) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraHost getHost() {
        return host;
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public void onResume() {
        inPreview = true;
    }

    public void onPause() {
        inPreview = false;
        recording = false;
    }

    public void restartPreview() {
        inPreview = true;
    }

    public void stopPreview() {
        inPreview = false;
    }

    public boolean isInPreview() {
        return inPreview;
    }

    /** No camera device is open here. */
    public Camera getCamera() {
        return null;
    }

    /**
     * Does nothing in this stub because no camera is open. CWAC's CameraView asks the open camera
     * to autofocus instead.
     */
    public void autoFocus() {
    }

    /**
     * This stub only sets the flag and captures no video, unlike CWAC, which records through a
     * MediaRecorder.
     */
    public void record() throws Exception {
        recording = true;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecording() throws IOException {
        if (!recording) {
            throw new IOException("not recording");
        }
        recording = false;
    }

    public void takePicture(boolean needBitmap, boolean needByteArray) {
        takePicture(new PictureTransaction(host).needBitmap(needBitmap).needByteArray(needByteArray));
    }

    public void takePicture(final PictureTransaction xact) {
        if (!inPreview) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        inPreview = xact.host != null && !xact.host.useSingleShotMode();
        new Thread(() -> deliver(xact), "CameraView-picture").start();
    }

    static void deliver(PictureTransaction xact) {
        Bitmap bitmap = Bitmap.createBitmap(xact.getWidth(), xact.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        if (xact.needByteArray) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            xact.host.saveImage(xact, out.toByteArray());
        }
        if (xact.needBitmap) {
            xact.host.saveImage(xact, bitmap);
        }
    }
}
