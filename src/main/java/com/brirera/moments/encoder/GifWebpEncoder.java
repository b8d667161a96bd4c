/*
 * Encodes a stream of frames into a GIF file and a WebP file at once, on a dedicated looper
 * thread. start launches that thread, which creates the message handler and wakes the waiting
 * caller, so start returns only after the handler exists. addFrame, setRotation and stop then post
 * messages, and the handler runs them one at a time on that thread. The first frame lazily creates
 * both encoders, and progress is reported as encoded frames over queued frames. A stop message
 * finishes the WebP and quits the loop, after which run closes the GIF, reports both paths and
 * resets the shared state under the lock.
 */
package com.brirera.moments.encoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadarix.bobbleapp.nativeapi.gif.BobbleFastGIFEncoder;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.video.BobbleVideoEncoderWrapper;

import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class GifWebpEncoder implements Runnable {
    public static interface EncoderListener {
        public void onFinished(String gif,String webp);
        public void onError(Exception ex);
        public void onProgress(float progress);
    }

    private final EncoderListener listener;
    /**
     * Written on the encoder thread and read from caller threads, hence volatile; it is null until
     * run creates it and again after the loop ends.
     */
    private volatile EncoderHandler handler;
    /**
     * Guards running, frameCount and the handler hand-off, and is the monitor that start waits on
     * until run has built the handler.
     */
    private final Object lock;
    private boolean running;
    /**
     * Counts frames actually queued; it is the divisor for progress.
     */
    private int frameCount = 0;
    /**
     * Incremented on the encoder thread after every frame attempt, including ones whose encoding
     * threw, so progress can still reach 1.
     */
    private int encodedCount = 0;
    private  BobbleFastGIFEncoder gifEncoder;
    private BobbleVideoEncoderWrapper webpEncoder;
    private String outPath;
    private String webpPath;
    /**
     * Only the encoder thread changes it, via MSG_ROTATE, so a new angle applies to frames queued
     * after the rotate message.
     */
    private int rotation;

    public GifWebpEncoder(EncoderListener listener) {
        this.listener = listener;
        lock = new Object();
    }

    public void start(File root) {
        synchronized (lock) {
            // A second start while running is ignored, keeping the current thread and output
            // files.
            if (running) {
                return;
            }

            // Outputs go under root with timestamped names of the form gif_<millis>.gif and
            // gif_<millis>.webp.
            outPath = new File(root, "gif_" + System.currentTimeMillis() + ".gif").getAbsolutePath();
            webpPath= new File(root, "gif_" + System.currentTimeMillis() + ".webp").getAbsolutePath();
            frameCount = 0;
            encodedCount = 0;
            new Thread(this).start();

            try {
                // start holds the lock from thread creation until wait releases it, so run's
                // synchronized block cannot notify before this wait begins.
                lock.wait();
            } catch (InterruptedException e) {
                // The thread is already started here, so it may still become running after the
                // listener is told of the interrupt.
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (!running) {
                return;
            }
        }

        // The stop message queues behind pending frames, so every frame added before stop is
        // encoded before the WebP is finished.
        handler.sendMessage(
                handler.obtainMessage(EncoderHandler.MSG_STOP)
        );
    }

    public void setRotation(int degree) {
        synchronized (lock) {
            if (!running) {
                return;
            }
        }

        handler.sendMessage(
                handler.obtainMessage(EncoderHandler.MSG_ROTATE, degree)
        );
    }

    public void addFrame(BobbleMat bm) {
        synchronized (lock) {
            if (!running) {
                return;
            }

            // Counted before posting and rolled back if sendMessage returns false, for example
            // once the looper is quitting, so the progress denominator matches frames really
            // queued.
            ++frameCount;

            if (!handler.sendMessage(
                    handler.obtainMessage(EncoderHandler.MSG_FRAME, bm)
            )) {
                --frameCount;
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // The looper must exist before the Handler is built so the handler binds to this thread's
        // queue.
        Looper.prepare();

        synchronized (lock) {
            handler = new EncoderHandler(this);
            running = true;
            lock.notify();
        }

        // Blocks here handling messages until MSG_STOP quits the looper.
        Looper.loop();

        // A close failure is reported through onError, yet onFinished is still called with both
        // paths.
        synchronized (lock) {
            try {
                gifEncoder.close();
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onError(ex);
                }
            }
            if(listener != null) {
                listener.onFinished(outPath,webpPath);
            }
            // Clearing the encoders lets a later start run a fresh session, because encodeFrame
            // recreates them when null.
            running = false;
            handler = null;
            gifEncoder = null;
            webpEncoder = null;
        }
    }

    private void applyRotation(int rotation) {
        this.rotation = rotation;
    }

    private void finishWebp() {
        if(webpEncoder!=null){
            try {
                webpEncoder.finish();
                if(webpEncoder.hasError()) {
                    Logger.log("Camera Webp Encoder", webpEncoder.getErrorMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per session; the WebP stream is 15 fps without alpha at the quality from app
     * settings, and setup errors are only logged, so GIF encoding carries on without it.
     */
    private void startWebpEncoder(int width,int height)
    {
        if(webpEncoder==null)
        {
            try {
                webpEncoder = new BobbleVideoEncoderWrapper();
                webpEncoder.setFilePath(webpPath);
                webpEncoder.setQuality(AppSettings.getInstance().getYoumojiQualityLevel());
                webpEncoder.setAlpha(false);
                webpEncoder.setFramesPerSecond(15);
                webpEncoder.setSize(512, 512);
                webpEncoder.start();

                if(webpEncoder.hasError())
                {
                    Logger.log("Camera Webp Encoder",webpEncoder.getErrorMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    private void encodeFrame(BobbleMat frame) {
        try {
            if (gifEncoder == null) {
                gifEncoder = new BobbleFastGIFEncoder(false);
                // One worker per available processor; the first frame's width and height fix the
                // GIF size for the session.
                gifEncoder.init(Runtime.getRuntime().availableProcessors(), true, frame.getWidth(), frame.getHeight(), outPath);
                startWebpEncoder(frame.getWidth(),frame.getHeight());
            }

            // The WebP gets each frame before the GIF; if WebP setup failed, only the GIF is
            // written.
            if(webpEncoder!=null)
            {
                webpEncoder.writeVideoFrame(frame);
                if(webpEncoder.hasError())
                {
                    Logger.log("Camera Webp Encoder",webpEncoder.getErrorMessage());
                }
            }


            gifEncoder.encode(frame, rotation);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }

        ++encodedCount;

        if (listener != null) {
            // Example: 10 frames queued and 4 encoded reports 0.4; a zero frameCount reports 0
            // instead of dividing.
            listener.onProgress(frameCount > 0.0f ? encodedCount / (float)frameCount : 0.0f);
        }
    }

    /**
     * Holds its owner weakly, so queued messages do not keep the encoder alive; once it is
     * collected, messages are dropped.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<GifWebpEncoder> owner;

        public EncoderHandler(GifWebpEncoder encoder) {
            owner = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            GifWebpEncoder encoder = owner.get();

            if (encoder == null) {
                return;
            }

            switch (what) {
                case MSG_ROTATE:
                    encoder.applyRotation((Integer) obj);
                    break;
                case MSG_FRAME:
                    encoder.encodeFrame((BobbleMat) obj);
                    break;
                case MSG_STOP:
                    encoder.finishWebp();
                    // Quitting ends Looper.loop in run, and messages still queued after stop are
                    // not handled.
                    Looper.myLooper().quit();
                    break;
                default:
                    // Only the three codes below are ever posted, so any other code is a
                    // programming error.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }

        public static final int MSG_FRAME = 1;
        public static final int MSG_ROTATE = 2;
        public static final int MSG_STOP = 3;
    }
}
