/*
 * Runs a head engine on its own Looper thread and lets other threads drive it by posting messages.
 * start() launches the thread and waits on mReadyFence while run() creates and activates the
 * graphics context, initialises the engine and publishes mHandler. Each public method checks
 * mRunning under the same lock, then posts a message; the handler runs the matching handle method
 * on the worker thread. Replies go to a caller-supplied callback handler and arrive on that
 * handler's looper. Messages are handled in posting order, so a later getImage sees an earlier
 * setCombinedLayer, and calls made while mRunning is false are dropped without notice.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BobbleServerHeadEngineRTAsync implements Runnable {


    private final Object mReadyFence = new Object();      // guards ready/running
    /**
     * Set to true only after setup succeeds, and cleared once the looper exits; every public entry
     * point reads it under mReadyFence before touching mHandler.
     */
    private boolean mRunning;
    /**
     * Volatile because the posting methods read it after leaving the lock; run() assigns it before
     * setting mRunning, so a caller that sees mRunning true also finds a handler.
     */
    private volatile BobbleServerHeadEngineRTAsyncHandler mHandler;
    /**
     * Read only by run() when it builds the context and engine, so it must be set before start();
     * a Quality constant is expected, but any int is accepted.
     */
    private int mQuality = Quality.QUALITY_MEDIUM;
    /**
     * Created, activated and released on the worker thread inside run().
     */
    private BobbleGraphicsContext mGraphicsContext;
    /**
     * Used only by the handle methods, which all run on the worker thread, so engine calls never
     * overlap.
     */
    private BobbleServerHeadEngineRT mHeadEngineRT;

    public BobbleServerHeadEngineRTAsync() {
        mQuality = Quality.QUALITY_MEDIUM;
    }

    public BobbleServerHeadEngineRTAsync(int quality){
        mQuality = quality;
    }

    /**
     * Starts the worker thread and blocks until it is ready to accept messages.
     */
    public void start() {
        // wait() releases the lock, which lets run() enter its block. It returns after the worker
        // has set mHandler and mRunning, or has failed setup. If the thread is already running, no second thread
        // is started.
        synchronized (mReadyFence) {
            if (!mRunning) {
                new Thread(this).start();
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    // If interrupted, start() returns before the worker may be ready; calls made
                    // before setup finishes are then dropped by the mRunning checks.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Thread entry point.
     * <p>
     * Prepares a new Looper, creates a new handler for the current thread, and runs the message loop.
     */
    @Override
    public void run() {
        Looper.prepare();

        // start() holds this lock from launching the thread until its wait() releases it, so this
        // block cannot run, and cannot call notify, before start() is waiting; the wake-up is
        // never lost.
        synchronized (mReadyFence) {
            try {
                // The quality value is passed as both constructor arguments, and again as both
                // arguments to init below.
                mGraphicsContext = new BobbleGraphicsContext(mQuality, mQuality);
                mGraphicsContext.activate();
                // The engine is built and initialised only after the context is activated, so init
                // runs with the context already active on this thread.
                mHeadEngineRT = new BobbleServerHeadEngineRT();
                mHeadEngineRT.init(mQuality, mQuality);
            } catch (Exception e) {
                // On a setup failure no handler is published and mRunning stays false. start() is
                // released either way.
                e.printStackTrace();
                mReadyFence.notify();
                return;
            }
            // Built on the worker thread, so it posts into this thread's looper, and it holds the
            // runner only weakly.
            mHandler = new BobbleServerHeadEngineRTAsyncHandler(this);
            mRunning = true;
            mReadyFence.notify();
        }

        // Blocks here, dispatching messages one at a time, until MSG_STOP makes the handler quit
        // the looper.
        Looper.loop();

        synchronized (mReadyFence) {
            // Cleared under the lock, so any later call sees mRunning false and returns instead of
            // posting through a null handler.
            mRunning = false;
            mHandler = null;
            // Released on the thread that made it current.
            mGraphicsContext.release();
        }
    }

    /**
     * Stops the worker thread. Returns immediately.
     */
    public void stop() {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        // MSG_STOP is queued behind earlier messages, so those run first; messages posted after it
        // are discarded when the looper quits.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    /**
     * Static, and holding the runner through a WeakReference, so queued messages do not keep the
     * runner alive; once it has been collected, incoming messages are ignored.
     */
    static private class BobbleServerHeadEngineRTAsyncHandler extends Handler {
        private WeakReference<BobbleServerHeadEngineRTAsync> mWeakRunner;

        public BobbleServerHeadEngineRTAsyncHandler(final BobbleServerHeadEngineRTAsync runner) {
            mWeakRunner = new WeakReference<BobbleServerHeadEngineRTAsync>(runner);
        }

        // runs on BobbleServerHeadEngineRTAsync thread
        @Override
        public void handleMessage(final Message inputMessage) {
            final int what = inputMessage.what;
            final Object obj = inputMessage.obj;
            BobbleServerHeadEngineRTAsync runner = mWeakRunner.get();
            if (runner == null) {
                return;
            }

            // Each case casts obj to the type its poster stored: a bare callback handler for
            // MSG_SYNC_QUEUE and MSG_GET_CROP_RECT, a GetHeadMessageData wrapper for MSG_GET_HEAD.
            switch (what) {
                case MSG_STOP:
                    // quit() drops whatever is still pending, loop() returns, and run() goes on to
                    // its cleanup block.
                    Looper.myLooper().quit();
                    break;
                case MSG_SET_COMBINED_LAYER:
                    runner.handleSetCombinedLayer((SetCombinedLayerMessageData) obj);
                    break;
                case MSG_SET_EXPRESSION:
                    runner.handleSetExpression((String) obj);
                    break;
                case MSG_SET_ACCESSORY:
                    runner.handleSetAccessory((String) obj);
                    break;
                case MSG_GET_HEAD:
                    runner.handleGetImage((GetHeadMessageData) obj);
                    break;
                case MSG_SYNC_QUEUE:
                    runner.handleSync((BobbleServerHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                case MSG_UPDATE_VIEW:
                    runner.handleUpdateView((BobbleServerHeadEngineRTViewer) obj);
                    break;
                case MSG_GET_CROP_RECT:
                    runner.handleGetFaceCropRect((BobbleServerHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    private class EditFaceCutMessageData{
        public BobbleMat editLayer;
        public Rect headRect;
        public boolean isUnErase;
    }
    private class GetCanvasRectData{
        public BobbleServerHeadEngineRTAsyncCallbackHandler handler;
    }

    private class SaveCombinedLayerMessageData {
        public BobbleServerHeadEngineRTAsyncCallbackHandler handler;
        public String path;
    }

    private class GetHeadMessageData {
        public BobbleServerHeadEngineRTAsyncCallbackHandler handler;
    }

    private class SetParameterMessageData {
        public String parameter;
        public int value;
    }

    private class SetParameterRangeMessageData {
        public String parameter;
        public float min;
        public float max;
    }

    private class SetColorMessageData {
        public String type;
        public String value;
    }

    private class SetCompositionMessageData {
        public String type;
        public boolean flag;
    }

    /**
     * Carries the three setCombinedLayer arguments unchanged; the list is stored by reference, so
     * changes the caller makes before the worker handles the message are what the engine receives.
     */
    private class SetCombinedLayerMessageData {
        public String path;
        public ArrayList<Point> featurePoints;
        public String gender;
    }

    /**
     * Applied to the engine later, on the worker thread; nothing is returned, and an engine
     * exception is printed and swallowed in handleSetExpression.
     */
    public void setExpression(final String expressionValue) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_EXPRESSION, expressionValue));
    }

    public void setAccessory(final String accessoryValue) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ACCESSORY, accessoryValue));
    }

    /**
     * A following getImage on this runner returns a head built with this layer, because the queue
     * handles messages in the order they are posted.
     */
    public void setCombinedLayer(final String path, final ArrayList<Point> featurePoints, final String gender) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        SetCombinedLayerMessageData data = new SetCombinedLayerMessageData();
        data.path = path;
        data.featurePoints = featurePoints;
        data.gender = gender;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_COMBINED_LAYER, data));
    }

    /**
     * The reply is MSG_HEAD with a HeadData, delivered on the callback handler's looper; if an
     * engine call throws, the catch in handleGetImage means no reply is sent.
     */
    public void getImage(final BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (handler == null) {
            return;
        }

        GetHeadMessageData data = new GetHeadMessageData();
        data.handler = handler;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HEAD, data));
    }

    /**
     * The viewer's update is called on the worker thread, not on the thread that created the
     * viewer.
     */
    public void updateView(final BobbleServerHeadEngineRTViewer instance) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (instance == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW, instance));
    }

    /**
     * The reply is MSG_HEAD_RECT, whose obj is the engine's updated face rectangle.
     */
    public void getFaceCropRect(final BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (handler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CROP_RECT, handler));
    }


    /**
     * Call on a thread other than the BobbleServerHeadEngineRTAsync thread.
     */
    public void sync(final BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (handler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SYNC_QUEUE, handler));
    }

    public void clearViewUpdateTasks(){
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        // Only pending update messages are removed; one the worker is already handling runs to
        // completion.
        mHandler.removeMessages(MSG_UPDATE_VIEW);
    }

    /**
     * Returns the graphics context, or null when the thread is not running.
     */
    public BobbleGraphicsContext getSharedContext() {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }
        return mGraphicsContext;
    }

    private void handleSetCombinedLayer(SetCombinedLayerMessageData data) {
        try {

            mHeadEngineRT.setHeadImageLayer(data.path, data.featurePoints, data.gender);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetDefaults(String path) {
        try {
            Log.d("S2 Head", "handleSetDefaults: " + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetAccessory(String accessoryValue) {
        try {
            mHeadEngineRT.setAccessory(accessoryValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetExpression(String expressionValue) {
        try {
            mHeadEngineRT.setExpression(expressionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetImage(GetHeadMessageData data) {
        try {
            // The defaults (empty list, empty Rect, no error) are all overwritten below.
            BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData headData = new BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData();
            // All five values are read within one message, and no other message runs in between,
            // so they describe the same engine state.
            headData.headImage = mHeadEngineRT.getImage();
            headData.headFeaturePoints = mHeadEngineRT.getUpdatedFeaturePoints();
            headData.headRect = mHeadEngineRT.getUpdatedFaceRect();
            headData.hasError = mHeadEngineRT.hasError();
            headData.errorMessage = mHeadEngineRT.getErrorMessage();
            data.handler.sendMessage(data.handler.obtainMessage(BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_HEAD, headData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSync(BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
        try {
            handler.sendMessage(handler.obtainMessage(BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_SYNC_QUEUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateView(BobbleServerHeadEngineRTViewer instance) {
        try {
            // The engine texture is handed to the viewer while still on the worker thread.
            instance.update(mHeadEngineRT.getTexture());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetFaceCropRect(BobbleServerHeadEngineRTAsyncCallbackHandler handler) {
        try {
            handler.sendMessage(handler.obtainMessage(BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_HEAD_RECT, mHeadEngineRT.getUpdatedFaceRect()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These codes only need to be distinct within this handler's switch; they share no numbering
     * with the callback codes below, because those messages go to a different handler.
     */
    private static final int MSG_STOP = 0;
    private static final int MSG_SET_COMBINED_LAYER = 1;
    private static final int MSG_SET_EXPRESSION = 2;
    private static final int MSG_SET_ACCESSORY = 3;
    private static final int MSG_GET_HEAD = 8;
    private static final int MSG_UPDATE_VIEW = 9;
    private static final int MSG_SYNC_QUEUE = 17;
    private static final int MSG_GET_CROP_RECT = 20;


    /**
     * Callers subclass this and override handleMessage; an instance built with the no-argument
     * constructor receives replies on the looper of the thread that created it.
     */
    public static class BobbleServerHeadEngineRTAsyncCallbackHandler extends Handler {

        /**
         * This class sends MSG_HEAD from handleGetImage, MSG_HEAD_RECT from handleGetFaceCropRect
         * and MSG_SYNC_QUEUE from handleSync.
         */
        public static final int MSG_HEAD = 0;
        public static final int MSG_SAVE_COMBINED_LAYER = 1;
        public static final int MSG_SYNC_QUEUE = 2;
        public static final int MSG_CANVAS_RECT = 3;
        public static final int MSG_HEAD_RECT = 4;
        public static final int MSG_DEFAULT_CUT_AREA = 5;
        public static final int MSG_CURRENT_CUT_AREA = 6;

        /**
         * Every field except headImage starts non-null, so a reader can check hasError and
         * headImage without guarding the rest.
         */
        public static class HeadData {
            public BobbleMat headImage;
            public ArrayList<Point> headFeaturePoints;
            public Rect headRect;
            public boolean hasError;
            public String errorMessage;

            public HeadData() {
                headImage = null;
                headFeaturePoints = new ArrayList<>();
                headRect = new Rect();
                hasError = false;
                errorMessage = "";
            }
        }

    }
    /**
     * Each value is passed as both size arguments to the graphics context and to the engine's
     * init.
     */
    public static class Quality{
        public static final int QUALITY_LOW = 240;
        public static final int QUALITY_MEDIUM = 400;
        public static final int QUALITY_HIGH = 640;
    }
}
