/*
 * Runs the camera capture pipeline on one HandlerThread. start creates the thread, the handler and
 * the camera texture, and must come before any other call that posts. startPreview and
 * startRecording switch on a single self-rescheduling frame task. Every 66 ms it renders a frame,
 * adds it to the GIF encoder while recording, draws it into the video surface while previewing,
 * and always draws it onto the display surface. Stop requests clear the flags at once, and post
 * the encoder shutdown behind any frame already queued, so shutdown and frames stay in order on
 * that thread.
 */
package com.brirera.moments.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.brirera.moments.encoder.GifWebpEncoder;
import com.brirera.moments.encoder.VideoRecorder;
import com.brirera.moments.fx.FxPack;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import java.io.File;
import java.util.HashMap;

/**
 * Takes the camera frames through the chosen effect and records them, on its own thread: a photo
 * (stopPreview hands on the current frame), an mp4 while the preview runs (startPreview to
 * pausePreview, through VideoRecorder) and a GIF with its WebP (startRecording to stopRecording,
 * through GifWebpEncoder). The effect renderer is not rebuilt here: each frame it renders is a
 * blank bitmap of the preview size.
 */
public class GifRecorder implements VideoRecorder.VideoListener, GifWebpEncoder.EncoderListener {

    public interface GifRecorderListener {
        void onFrameCaptured(Bitmap bitmap);

        void onFileSaved(File file);

        void onFilesMerged(File webp, File gif);

        void onProgress(float progress);

        void onRecorderReady();

        void onRecorderStopped();

        void onRecordError(Exception e);

        void onSaveError(Exception e);

        void onEncodeError(Exception e);

        void onPreviewError(Exception e);
    }

    /** 15 frames a second, the rate of the WebP that GifWebpEncoder writes. */
    private static final long FRAME_INTERVAL_MS = 1000 / 15;

    private final GifRecorderListener listener;
    private final Surface displaySurface;
    private final File directory;
    private final Renderer renderer = new Renderer();
    /**
     * Created in start, so methods that post fail if called before it.
     */
    private HandlerThread thread;
    private Handler handler;
    private SurfaceTexture surfaceTexture;
    private VideoRecorder videoRecorder;
    private GifWebpEncoder gifEncoder;
    /**
     * Written on the caller's thread and read by the frame task on the recorder thread.
     */
    private volatile boolean previewing;
    private volatile boolean recording;
    /**
     * A single Runnable instance lets removeCallbacks drop a pending frame, so preview and
     * recording together never run two frame loops.
     */
    private final Runnable frameTask = this::renderFrame;
    private String packageName;

    public GifRecorder(GifRecorderListener listener, Context context, Surface displaySurface) {
        this.listener = listener;
        this.displaySurface = displaySurface;
        // Every video, GIF and WebP goes under the app's files directory in a moments folder.
        this.directory = new File(context.getFilesDir(), "moments");
        directory.mkdirs();
    }

    /**
     * Starts the recorder thread and the texture that the camera writes into, then reports ready.
     */
    public void start() {
        thread = new HandlerThread("GifRecorder");
        thread.start();
        handler = new Handler(thread.getLooper());
        // A detached texture with name 0, for the camera to write into.
        surfaceTexture = new SurfaceTexture(0);
        // Posted, so ready is reported from the recorder thread once its looper runs.
        handler.post(listener::onRecorderReady);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEffect(FxPack effect, Size size, String name) {
        renderer.setEffect(effect, size, name);
    }

    public void setFilterValue(String filter, String preset, float value) {
        renderer.setValue(filter, preset, value);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts the mp4 of the previewed frames at the camera's video size.
     */
    public void startPreview(Size videoSize, boolean rotated) {
        if (previewing) {
            return;
        }
        videoRecorder = new VideoRecorder(directory);
        videoRecorder.start(this, videoSize, rotated);
        // Set only if the VideoRecorder really started, so a failed start draws no frames into it.
        previewing = videoRecorder.isRecording();
        scheduleFrames();
    }

    /**
     * Ends the mp4; onFileSaved follows once both of its tracks are written.
     */
    public void pausePreview() {
        if (!previewing) {
            return;
        }
        // Cleared before the posted stop, so the next frame no longer draws into the video
        // surface.
        previewing = false;
        final VideoRecorder recorder = videoRecorder;
        handler.post(() -> {
            recorder.endInput();
            recorder.stop();
        });
    }

    /**
     * Hands on the current frame as the photo.
     */
    public void stopPreview() {
        // Rendered on the recorder thread and handed to the listener from there.
        handler.post(() -> listener.onFrameCaptured(renderer.renderFrame()));
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        gifEncoder = new GifWebpEncoder(this);
        gifEncoder.start(directory);
        // As with the preview, the flag only turns on if the encoder is actually running.
        recording = gifEncoder.isRunning();
        scheduleFrames();
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.post(gifEncoder::stop);
    }

    /**
     * Drops any pending frame before queuing the next one, 1000 / 15 = 66 ms ahead in integer
     * division.
     */
    private void scheduleFrames() {
        if (previewing || recording) {
            handler.removeCallbacks(frameTask);
            handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        }
    }

    private void renderFrame() {
        // With both flags off the task does not reschedule, which is what ends the frame loop.
        if (!previewing && !recording) {
            return;
        }
        Bitmap frame = renderer.renderFrame();
        if (recording) {
            // A frame the encoder rejects is reported, and the loop goes on with the next one.
            try {
                gifEncoder.addFrame(new BobbleMat(frame));
            } catch (Exception e) {
                listener.onEncodeError(e);
            }
        }
        if (previewing) {
            drawFrame(videoRecorder.getSurface(), frame);
        }
        drawFrame(displaySurface, frame);
        scheduleFrames();
    }

    private void drawFrame(Surface surface, Bitmap frame) {
        // Missing or no longer valid surfaces are skipped quietly.
        if (surface == null || !surface.isValid()) {
            return;
        }
        try {
            // Android M and later draw through a hardware canvas, older versions through a
            // software one.
            Canvas canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
            canvas.drawBitmap(frame, 0, 0, null);
            surface.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            listener.onPreviewError(e);
        }
    }

    @Override
    public void onVideoReady(File video) {
        listener.onFileSaved(video);
    }

    @Override
    public void onVideoError(Exception e) {
        // The preview flag is cleared so that frames stop going to the failed recorder.
        previewing = false;
        listener.onRecordError(e);
    }

    @Override
    public void onFinished(String gif, String webp) {
        // The encoder reports the GIF first, while the listener takes the WebP first.
        listener.onFilesMerged(new File(webp), new File(gif));
    }

    @Override
    public void onError(Exception ex) {
        listener.onEncodeError(ex);
    }

    @Override
    public void onProgress(float progress) {
        listener.onProgress(progress);
    }

    /**
     * Holds the effect, its size and its control values, and renders the frames.
     */
    public class Renderer {
        private FxPack effect;
        private String effectName;
        /**
         * Start at 1 so that createBitmap never receives a zero size before an effect is set.
         */
        private int width = 1;
        private int height = 1;
        private final HashMap<String, Float> values = new HashMap<>();

        synchronized void setEffect(FxPack effect, Size size, String name) {
            this.effect = effect;
            this.effectName = name;
            // Sizes are clamped to at least 1: a 0 by 480 size becomes 1 by 480.
            this.width = Math.max(size.getWidth(), 1);
            this.height = Math.max(size.getHeight(), 1);
            // Control values of the previous effect are dropped with it.
            values.clear();
        }

        synchronized void setValue(String filter, String preset, float value) {
            // Keyed as filter, slash, preset: "blur" and "soft" give "blur/soft"; a repeated key
            // overwrites the value.
            values.put(filter + "/" + preset, value);
        }

        /**
         * Returns a new bitmap on every call, owned by the caller.
         */
        synchronized Bitmap renderFrame() {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Ends whatever is running and stops the recorder thread.
         */
        public void release() {
            // The posted shutdown runs after the stop tasks posted just before it. quitSafely then
            // lets messages already due run, and drops delayed frames.
            pausePreview();
            stopRecording();
            handler.post(() -> {
                surfaceTexture.release();
                thread.quitSafely();
                listener.onRecorderStopped();
            });
        }
    }
}
