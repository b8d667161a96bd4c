/*
 * Hosts the camera preview surface and ties together a camera controller, a GIF recorder and
 * optional effect packs, and forwards each recorder and camera event to the registered
 * CaptureListener objects. Startup is a chain: creating the preview surface builds and starts the
 * recorder, the recorder's ready callback stores its SurfaceTexture and posts a camera open, the
 * opening callback sizes the preview and reapplies the effect, and the opened callback starts the
 * camera preview into that texture. Camera work triggered by callbacks or by the flash and facing
 * setters is posted to a Handler. The running flag and the recorder reference decide whether the
 * camera may be reopened and whether control calls do anything.
 */
package com.brirera.moments.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;

import com.brirera.moments.camera.CameraController;
import com.brirera.moments.recorder.GifRecorder;
import com.brirera.moments.fx.FxLibrary;
import com.brirera.moments.fx.FxPack;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class CameraView extends LinearLayout implements
        SurfaceHolder.Callback,
        CameraController.CameraListener,
        GifRecorder.GifRecorderListener {

    /**
     * Preferred facing; the constructor replaces it with the first available facing when the
     * device lacks it, and keeps it when no facing is reported at all.
     */
    private final static CameraController.CameraFacing DEFAULT_FACING = CameraController.CameraFacing.FRONT;

    private Context context;
    /**
     * Texture handed over by the recorder in onRecorderReady; the camera preview is started into
     * it once the camera opens, so it is null before the recorder is ready.
     */
    private SurfaceTexture surfaceTexture;
    private CameraController cameraController;
    private CameraPreview cameraPreview;
    /**
     * Set when the recorder reports ready and cleared when it stops; resumeCamera reopens the
     * camera only while this is true.
     */
    private boolean running;
    /**
     * Created when the preview surface appears and dropped when it is destroyed; the public
     * control methods check it for null and do nothing without it.
     */
    private GifRecorder recorder;
    private CameraController.CameraFacing facing = DEFAULT_FACING;
    private final ArrayList<CaptureListener> listeners = new ArrayList<>();
    /**
     * Single listener that fans each event out to every entry of listeners, so each callback of
     * this view needs only one call.
     */
    private CaptureListener dispatcher;
    private Handler handler;
    private FxLibrary effectProvider;
    /**
     * Last effect pack chosen in loadFilterControls, reapplied with currentFilterName whenever the
     * surface changes or the camera starts opening.
     */
    private FxPack currentEffect;
    private String currentFilterName;
    /**
     * Kept so it can be handed to a recorder that is created after setPackageName was called.
     */
    private String packageName;

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.moments_view, this);
            this.context = context;
            // Created on the constructing thread, so posted camera work runs on that thread's
            // looper.
            this.handler = new Handler();
            cameraController = new CameraController(context, this);
            cameraPreview = findViewById(R.id.cameraSurfaceView);
            // Registering here makes surfaceCreated build the recorder, which starts the whole
            // open sequence.
            cameraPreview.getHolder().addCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a device reporting only a back camera gets that facing; an empty list leaves
        // FRONT in place.
        if (!cameraController.getAvailableFacings().contains(DEFAULT_FACING) && cameraController.getAvailableFacings().size() > 0) {
            facing = cameraController.getAvailableFacings().get(0);
        }
        // Each method walks the listener list while holding its lock, the same lock addListener
        // takes, so the list cannot change from another thread mid-walk.
        this.dispatcher = new CaptureListener() {
            @Override
            public void onCameraOpened() {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onCameraOpened();
                    }
                }
            }

            @Override
            public void onCameraClosed() {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onCameraClosed();
                    }
                }
            }

            @Override
            public void onPreviewReady() {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onPreviewReady();
                    }
                }
            }

            @Override
            public void onFrameCaptured(Bitmap bitmap) {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onFrameCaptured(bitmap);
                    }
                }
            }

            @Override
            public void onCaptureStarted() {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onCaptureStarted();
                    }
                }
            }

            @Override
            public void onFileSaved(File file) {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onFileSaved(file);
                    }
                }
            }

            @Override
            public void onCaptureStopped() {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onCaptureStopped();
                    }
                }
            }

            @Override
            public void onFilesMerged(File webp, File gif) {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onFilesMerged(webp, gif);
                    }
                }
            }

            @Override
            public void onProgress(float progress) {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onProgress(progress);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                synchronized (listeners) {
                    for (CaptureListener listener : listeners) {
                        listener.onError(e);
                    }
                }
            }
        };
    }

    public void setFilterFactory(FxLibrary factory) {
        this.effectProvider = factory;
    }

    /**
     * Filter factory is used for loading filter options
     *
     * @param category category of the filter to be fetched
     * @return ArrayList of filter names
     */
    public ArrayList<String> getFilterNames(String category) {
        // Without a factory the caller gets an empty list rather than null.
        if (effectProvider != null) {
            return effectProvider.getOrder(category);
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when no factory has been set.
     */
    public FxPack getEffect(String name) {
        if (effectProvider != null) {
            return effectProvider.getPack(name);
        }
        return null;
    }

    /**
     * load corresponding controls for the filter
     *
     * @param filterName name of the filter to get controls
     * @return ArrayList of FilterControl for controlling filters
     */
    public ArrayList<FXControls.FilterControl> loadFilterControls(String filterName) {
        // The name is recorded before the lookup so onCameraOpening and surfaceChanged can pass it
        // along with the pack.
        currentFilterName = filterName;
        if (effectProvider != null) {
            currentEffect = effectProvider.getPack(this.currentFilterName);
            if (recorder != null) {
                // The effect is sized to the preview view's current pixel size; a recorder created
                // later gets it from surfaceChanged or onCameraOpening.
                recorder.setEffect(currentEffect, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()), currentFilterName);
            }
            if (currentEffect != null) {
                // An empty list, never null, comes back when there is no factory or no pack.
                return currentEffect.getControls();
            }
        }
        return new ArrayList<>();
    }

    /**
     * update value of current filter
     *
     * @param filter group value to be applied
     * @param preset key to represent the value
     * @param value  value of the filter to be applied
     */
    public void updateFilterValue(String filter, String preset, float value) {
        // Ignored until the recorder exists; the arguments match the group, key and mapped value
        // that FXControls.FilterControl reports.
        if (recorder != null) {
            recorder.setFilterValue(filter, preset, value);
        }
    }

    /**
     * stops the preview temporarily
     */
    public void stopPreview() {
        if (recorder != null) {
            recorder.stopPreview();
            dispatcher.onPreviewReady();
        }
    }

    /**
     * start camera preview
     */
    public void startPreview() {
        // The isPreviewing guard stops repeated calls from restarting the recorder; video size and
        // sensor rotation come from the camera controller.
        if (recorder != null && !recorder.isPreviewing()) {
            recorder.startPreview(cameraController.getVideoSize(), cameraController.isSensorRotated());
            dispatcher.onCaptureStarted();
        }

    }

    /**
     * pause the preview and close the camera
     */
    public void pausePreview() {
        // Acts only while previewing, and it also closes the camera, so resumeCamera or setFacing
        // is needed to open it again.
        if (recorder != null && recorder.isPreviewing()) {
            recorder.pausePreview();
            cameraController.closeCamera();
        }
    }

    /**
     * Check whether currently previewing
     *
     * @return true when previewing false otherwisze
     */
    public boolean isPreviewing() {
        return recorder != null && recorder.isPreviewing();
    }

    /**
     * method starts recording current preview
     */
    public void startRecording() {
        Logger.log("GIFRecorder","Start:"+System.currentTimeMillis());
        // Timestamps are logged on start and stop for timing; the isRecording guard makes a second
        // start a no-op.
        if (recorder != null && !recorder.isRecording()) {
            recorder.startRecording();
            dispatcher.onCaptureStopped();
        }
    }

    /**
     * stopped current recording
     */
    public void stopRecording() {
        Logger.log("GIFRecorder","End:"+System.currentTimeMillis());
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecording();
        }
    }

    /**
     * check if in between recording
     *
     * @return true when recording in progress, false otherwise
     */
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * Adds the callback action to be applied
     *
     * @param listener
     */
    public void addListener(CaptureListener listener) {
        // Duplicates are skipped by an equals check, so adding the same listener twice still gives
        // one callback per event.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Returns current camera facing used
     *
     * @return CameraFacing opend
     */
    public CameraController.CameraFacing getCameraFacing() {
        return facing;
    }

    public CameraController.FlashMode getCameraFlash() {
        return cameraController.getFlashMode();
    }

    private void setFlashInternal(CameraController.FlashMode flashMode) {
        cameraController.setFlashMode(flashMode);
    }

    /**
     * set flash mode
     *
     * @param flashMode flash mode to be set
     */
    public void setFlash(final CameraController.FlashMode flashMode) {
        // Posted so the controller change runs on the handler's thread whichever thread calls
        // this.
        handler.post(() -> setFlashInternal(flashMode));
    }

    /**
     * Get list of supported cameras
     *
     * @return list of camera facings
     */
    public ArrayList<CameraController.CameraFacing> getSupportedFacing() {
        return cameraController.getAvailableFacings();
    }

    /**
     * set camera view to required facing
     *
     * @param facing Facing needed
     */
    public void setFacing(final CameraController.CameraFacing facing) {
        handler.post(() -> setFacingInternal(facing));
    }

    private void setFacingInternal(CameraController.CameraFacing facing) {
        // An unsupported facing is ignored and the current one kept; otherwise the camera is
        // closed and reopened with the new facing at the preview view's current size.
        if (cameraController.getAvailableFacings().contains(facing)) {
            this.facing = facing;
            cameraController.closeCamera();
            cameraController.openCamera(this.facing, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
        }
    }

    /**
     * Closing down camera
     */
    public void suspendCamera() {
        // Locks the same monitor as the recorder and camera callbacks, so suspending cannot
        // interleave with them; nothing happens when the camera is already closed, otherwise
        // recording is stopped too.
        synchronized (this) {
            if (cameraController.isCameraOpened()) {
                cameraController.closeCamera();
                pausePreview();
                stopRecording();
            }
        }
    }

    /**
     * Resimung camera if already closed
     */
    public void resumeCamera() {
        synchronized (this) {
            // Reopens only after the recorder has reported ready and before it has stopped, so
            // calling this before surfaceCreated has no effect.
            if (running && recorder != null) {
                cameraController.openCamera(
                        facing,
                        new Size(cameraPreview.getWidth(), cameraPreview.getHeight())
                );
            }
        }
    }

    /**
     * Sets the package name of the app
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        // Stored as well as forwarded so onRecorderReady can hand it to a recorder created later.
        this.packageName = packageName;
        if (recorder != null) {
            recorder.setPackageName(packageName);
        }
    }

    @Override
    public void onFrameCaptured(Bitmap bitmap) {
        dispatcher.onFrameCaptured(bitmap);
    }

    @Override
    public void onFileSaved(File file) {
        dispatcher.onFileSaved(file);
    }

    @Override
    public void onFilesMerged(File webp, File gif) {
        dispatcher.onFilesMerged(webp, gif);
    }

    @Override
    public void onProgress(float v) {
        dispatcher.onProgress(v);
    }

    @Override
    public void onRecorderReady() {
        synchronized (this) {
            // The texture must be stored before the posted openCamera runs, because
            // dispatchPreviewReady later starts the preview into it.
            surfaceTexture = recorder.getSurfaceTexture();
            recorder.setPackageName(packageName);
            running = true;
            handler.post(this::openCamera);
        }
    }

    private void openCamera() {
        // Skipped when the camera is already open, so a second ready report does not reopen it.
        if (!cameraController.isCameraOpened()) {
            cameraController.openCamera(facing, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
        }
    }

    @Override
    public void onRecorderStopped() {
        synchronized (this) {
            // Clearing running stops resumeCamera from reopening the camera after the recorder has
            // stopped.
            running = false;
            handler.post(this::closeCamera);
        }
    }

    private void closeCamera() {
        if (cameraController.isCameraOpened()) {
            cameraController.closeCamera();
        }
    }

    @Override
    public void onRecordError(Exception e) {
        dispatcher.onError(e);
    }

    @Override
    public void onSaveError(Exception e) {
        dispatcher.onError(e);
    }

    @Override
    public void onEncodeError(Exception e) {
        dispatcher.onError(e);
    }

    @Override
    public void onPreviewError(Exception e) {
        dispatcher.onError(e);
    }

    @Override
    public void onCameraOpened() {
        synchronized (this) {
            // Starting the preview is posted rather than done inline so it runs on the handler's
            // thread.
            handler.post(this::dispatchPreviewReady);
        }
    }

    private void dispatchPreviewReady() {
        // The preview is started into the recorder's texture before listeners hear that the camera
        // opened.
        cameraController.startPreview(surfaceTexture);
        dispatcher.onCameraOpened();
    }

    @Override
    public void onCameraClosed() {
        dispatcher.onCameraClosed();
    }

    @Override
    public void onCameraOpening() {
        synchronized (this) {
            // The preview view is resized on the handler's thread from the controller's preview
            // size and sensor rotation.
            if (cameraPreview != null && handler != null) {
                handler.post(this::applyPreviewLayout);
            }

            // Reapplies the chosen effect so it matches the preview view's size for the camera
            // being opened.
            if (recorder != null && currentEffect != null && cameraPreview != null) {
                recorder.setEffect(currentEffect, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()), currentFilterName);
            }
        }
    }

    private void applyPreviewLayout() {
        cameraPreview.setPreviewSize(cameraController.getPreviewSize(), cameraController.isSensorRotated());
    }

    @Override
    public void onCameraError(Exception e) {
        dispatcher.onError(e);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only one recorder is made per surface; it gets the holder's Surface and is started, and
        // its ready callback continues the sequence. A failure is printed and leaves recorder
        // null, so the control methods stay no-ops.
        if (recorder == null && context != null) {
            try {
                recorder = new GifRecorder(this, context, holder.getSurface());
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Resizes the current effect to the preview view after a surface change; nothing happens
        // before an effect has been chosen.
        if (recorder != null && currentEffect != null && cameraPreview != null) {
            recorder.setEffect(currentEffect, new Size(cameraPreview.getWidth(), cameraPreview.getHeight()), currentFilterName);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (recorder != null) {
            // Releases the renderer and drops the recorder so the next surfaceCreated builds a
            // fresh one.
            recorder.getRenderer().release();
            recorder = null;
        }
    }
}
