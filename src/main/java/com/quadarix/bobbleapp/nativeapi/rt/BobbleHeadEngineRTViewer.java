/*
 * Draws textures into a TextureView's surface on a dedicated GL thread. When the surface becomes
 * available, the listener stores the surface and its size and starts the thread. run() creates a
 * GL context that shares the given context, enables alpha blending and fits a surface renderer
 * from the source size to the destination size. It then records the renderer's bounding box and
 * scaling factor and posts MSG_READY to the ready handler. update() queues textures that the
 * thread renders and swaps. A destroyed surface quits the thread, and the quit is deferred through
 * mQuitPending if the thread isn't running yet.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsSurfaceRenderer;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsTexture;

import java.lang.ref.WeakReference;

public class BobbleHeadEngineRTViewer implements TextureView.SurfaceTextureListener, Runnable {
    public static class BobbleHeadEngineRTReadyHandler extends Handler {
        /**
         * Posted each time the render thread starts, after the bounding box and scaling factor
         * have been set.
         */
        public static final int MSG_READY = 0;
    }

    private final static int MSG_UPDATE = 1;
    private final static int MSG_QUIT = 2;

    /**
     * Set and cleared only by the render thread, under mReadyFence.
     */
    private volatile BobbleHeadEngineRTViewerHandler mHandler;
    private final Object mReadyFence = new Object();      // guards ready/running
    private boolean mRunning;
    /**
     * Records a quit that arrived before the render thread was ready; run() posts MSG_QUIT for it
     * right after creating the handler.
     */
    private boolean mQuitPending;
    private final Object mSync = new Object();

    private int mSourceWidth = 0;
    private int mSourceHeight = 0;
    private BobbleGraphicsContext mSharedGraphicsContext;

    private SurfaceTexture mSurfaceTexture;
    private int mDestinationWidth = 0;
    private int mDestinationHeight = 0;

    private BobbleGraphicsContext mGraphicsContext;
    private BobbleGraphicsSurfaceRenderer mSurfaceRenderer;
    /**
     * Stays empty, and the factor stays 1.0, until run() copies both from the renderer; read them
     * after MSG_READY.
     */
    private Rect mBoundingBox = new Rect();
    private float mBoundScalingFactor = 1.0f;

    private BobbleHeadEngineRTReadyHandler mReadyHandler;

    public BobbleHeadEngineRTViewer(BobbleHeadEngineRTReadyHandler readyHandler, BobbleGraphicsContext sharedGraphicsContext, int sourceWidth, int sourceHeight) {
        mSharedGraphicsContext = sharedGraphicsContext;
        mSourceWidth = sourceWidth;
        mSourceHeight = sourceHeight;

        mReadyHandler = readyHandler;
    }

    /**
     * Returns the field itself, which run() replaces with the renderer's box.
     */
    public Rect getBoundingBox() {
        return mBoundingBox;
    }

    public float getBoundScaling() {
        return mBoundScalingFactor;
    }

    /**
     * Maps a rect in source coordinates to view coordinates by scaling with mBoundScalingFactor,
     * shifting by the bounding box origin and the margin, and truncating to int. For example, left
     * 10 with factor 2.0, box left 5 and margin left 3 gives 10*2.0+5+3 = 28. Right and bottom use
     * the same offsets as left and top, so the margin moves the rect without resizing it.
     */
    public Rect getEditingRect(Rect rect, Rect margin) {
        int left = (int)((float)rect.left * mBoundScalingFactor + mBoundingBox.left + margin.left);
        int top = (int)((float)rect.top * mBoundScalingFactor + mBoundingBox.top + margin.top);
        int right = (int)((float)rect.right * mBoundScalingFactor + mBoundingBox.left + margin.left);
        int bottom = (int)((float)rect.bottom * mBoundScalingFactor + mBoundingBox.top + margin.top);

        return new Rect(left, top, right, bottom);
    }

    /**
     * Handle update event
     */
    private void handleUpdate(BobbleGraphicsTexture texture) {
        // Runs on the render thread, which created the GL objects used here; an exception is
        // logged and that frame is dropped.
        try {
            if (!mRunning)
                return;

            synchronized(mSync) {
                mSurfaceRenderer.renderTexture(texture);
                mGraphicsContext.swapBuffers();

                mSync.notifyAll();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update UI event
     */
    public synchronized void update(BobbleGraphicsTexture texture) {
        // The handler is copied under the fence so a concurrent shutdown can't null it between the
        // check and the send; a texture sent before the thread is ready is dropped.
        BobbleHeadEngineRTViewerHandler handler;
        synchronized(mReadyFence) {
            if (!mRunning || mHandler == null)
                return;
            handler = mHandler;
        }

        synchronized(mSync) {
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE, texture));
        }
    }

    /**
     * Thread start
     */
    private void start() {
        // Returns without waiting for the thread; readiness arrives later as MSG_READY. Resetting
        // mQuitPending here drops a quit recorded for an earlier surface.
        synchronized(mReadyFence) {
            if (!mRunning) {
                mQuitPending = false;
                new Thread(this).start();
            }
        }
    }

    /**
     * Thread quit
     */
    private void quit() {
        BobbleHeadEngineRTViewerHandler handler;
        synchronized(mReadyFence) {
            if (!mRunning || mHandler == null) {
                // The thread isn't ready yet, so the quit is remembered for run() to post once the
                // handler exists.
                mQuitPending = true;
                return;
            }
            handler = mHandler;
        }

        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    /**
     * Thread entry point.
     * <p/>
     * Thread waits for messages and performs correct action based on received message
     */
    @Override
    public void run() {
        // Prepare looper
        Looper.prepare();

        // Create handler
        synchronized(mReadyFence) {
            // A failed GL setup is only logged. The handler is still created, mRunning set and
            // MSG_READY sent, with the bounding box and scaling factor left at their previous
            // values.
            try {
                mGraphicsContext = new BobbleGraphicsContext(mSurfaceTexture, mSharedGraphicsContext);
                mGraphicsContext.activate();

                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                mSurfaceRenderer = new BobbleGraphicsSurfaceRenderer();
                mSurfaceRenderer.init();
                // The destination size is the one stored by onSurfaceTextureAvailable before
                // start().
                mSurfaceRenderer.setAutoPadding(mSourceWidth, mSourceHeight, mDestinationWidth, mDestinationHeight);
                mBoundingBox = mSurfaceRenderer.getBoundingBox();
                mBoundScalingFactor = mSurfaceRenderer.getScalingFactor();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            mHandler = new BobbleHeadEngineRTViewerHandler(this);
            mRunning = true;
            mReadyFence.notify();
            if (mQuitPending) {
                mQuitPending = false;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
            }

            // Sent even when a pending quit was just posted, so the ready handler always hears of
            // each start.
            mReadyHandler.sendMessage(mReadyHandler.obtainMessage(BobbleHeadEngineRTReadyHandler.MSG_READY));
        }

        // Run manually
        Looper.loop();

        // Destroy data
        synchronized(mReadyFence) {
            mRunning = false;
            mHandler = null;

            // Released on this thread, where it was made current; this also destroys its window
            // surface.
            if (mGraphicsContext != null) {
                mGraphicsContext.release();
            }
        }
    }

    /**
     * Surface texture listener implementation
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            mSurfaceTexture = surface;
            mDestinationWidth = width;
            mDestinationHeight = height;

            start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the app rather than to the
        // TextureView; quit() only stops the render thread.
        quit();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

    /**
     * Handler used to communicate with the thread.
     */
    private static class BobbleHeadEngineRTViewerHandler extends Handler
    {
        /**
         * Data
         */
        private WeakReference<BobbleHeadEngineRTViewer> mWeakViewer;

        /**
         * Constructor.
         */
        public BobbleHeadEngineRTViewerHandler(BobbleHeadEngineRTViewer viewer) {
            mWeakViewer = new WeakReference<BobbleHeadEngineRTViewer>(viewer);
        }

        /**
         * Waits for messages and runs action handler.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            BobbleHeadEngineRTViewer viewer = mWeakViewer.get();
            if(viewer == null)
                return;

            switch (what) {
                case MSG_UPDATE: {
                    viewer.handleUpdate((BobbleGraphicsTexture)obj);
                    break;
                }
                case MSG_QUIT: {
                    Looper.myLooper().quit();
                    break;
                }
                default: {
                    throw new RuntimeException("Unhandled msg what=" + what);
                }
            }
        }
    }

}
