/*
 * Turns the asynchronous head engine into blocking calls by running a private looper thread that
 * handles every engine request. start() launches the thread and waits until run() has created the
 * handler and set mRunning. getHead and changeHead then post an internal request holding a
 * CountDownLatch and block on it. On the worker, the handler dispatches to handleGetHead or
 * handleChangeHead. These push the requested look onto the weakly held async engine, ask it for an
 * image or a sync, and count the latch down in the reply. stop() quits the looper, after which
 * run() clears state and releases every caller still waiting.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class BobbleHeadEngineRTSync implements Runnable {

    // Message types handled by the BobbleHeadEngineRTSync Handler
    private static final int MSG_CREATE_HEAD = 1;
    /**
     * T posts a head change that returns an image, handled by the InternalHeadChangeData overload
     * of handleGetHead; F posts one that only syncs and returns nothing.
     */
    private static final int MSG_CHANGE_HEAD_T = 2;
    private static final int MSG_CHANGE_HEAD_F = 3;
    private static final int MSG_STOP = 4;

    /**
     * Set and cleared only inside run(). It is volatile so that a caller that passes the mRunning
     * check sees the instance the worker created; it is null before start() and after the loop
     * ends.
     */
    private volatile BobbleHeadEngineRTSyncHandler mHandler;
    // ----- accessed by multiple threads
    private final Object mReadyFence = new Object();      // guards ready/running
    /**
     * True from handler creation until the looper quits; each public call checks it under
     * mReadyFence and returns early when it is false.
     */
    private boolean mRunning;
    /**
     * Latches of the calls still waiting for an answer. run() counts them down when the looper has
     * quit, as the quit looper drops their messages and the async engine's replies to them.
     */
    private final Set<CountDownLatch> mWaiting = Collections.synchronizedSet(new HashSet<CountDownLatch>());

    /**
     * Held weakly, so this object doesn't keep the async engine alive; each handler method
     * releases its latch at once when the engine has been collected.
     */
    private WeakReference<BobbleHeadEngineRTAsync> mRunner;

    /**
     * Data for head creation
     */
    public static class HeadCreationData {
        /**
         * A colour left null or empty leaves that colour as it is, while a null or empty
         * expression or accessory turns that layer off. A negative parameter, such as the default
         * -1, leaves its threshold unchanged, and skip renders with the engine's current state
         * without applying any of these fields.
         */
        public String tone = null;
        public String shade = null;
        public String highlight = null;
        public String white = null;
        public String lip = null;
        public String accessory = null;
        public String expression = null;
        public int faceParameter = -1;
        public int hairParameter = -1;
        public boolean skip = false;
    };

    /**
     * Data for head change
     */
    public static class HeadChangeData {
        /**
         * Applied first, and only when non-empty.
         */
        public String defaults = null;

        /**
         * Used only when combinedLayer, a non-empty featurePoints list and gender are all present;
         * if any one is missing, all three are ignored.
         */
        public String combinedLayer = null;
        public ArrayList<Point> featurePoints = null;
        public String gender = null;

        /**
         * When null, no look is applied, as with skip.
         */
        public HeadCreationData data;
    };

    /**
     * Constructor
     */
    public BobbleHeadEngineRTSync(BobbleHeadEngineRTAsync runner) {
        mRunner = new WeakReference<BobbleHeadEngineRTAsync>(runner);
    }

    /**
     * Thread start
     */
    public void start() {
        // The fence is held while the new thread starts, so run() can't notify before this thread
        // is waiting; wait() releases the fence and returns once run() has set the handler and
        // mRunning. A call while already running does nothing.
        synchronized(mReadyFence) {
            if (!mRunning) {
                new Thread(this).start();

                try { mReadyFence.wait(); }
                catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Thread stop
     */
    public void stop() {
        // Only posts MSG_STOP and returns before the looper quits.
        synchronized(mReadyFence) {
            if (!mRunning)
                return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    /**
     * Get synchronized head call
     */
    public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData getHead(HeadCreationData data)
    {
        // Returns null at once when the worker isn't running, so no message is posted to a missing
        // handler.
        synchronized(mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData ret = null;

        try {
            // A null argument returns null without touching the worker.
            if (data != null) {
                InternalHeadCreationData idata = new InternalHeadCreationData();
                idata.data = data;
                idata.latch = new CountDownLatch(1);
                // Registered before posting so that, if the worker stops while the request is
                // still queued, run() still finds and releases this latch.
                mWaiting.add(idata.latch);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_CREATE_HEAD, idata));

                // Blocks until the image callback delivers what == 0. If the runner has been
                // collected, or the worker stops first, the latch is released without a head and
                // this returns null. It must not be called from the worker thread itself, or it
                // deadlocks.
                idata.latch.await();
                mWaiting.remove(idata.latch);

                // The head is written on the worker thread; the countDown/await pair makes that
                // write visible here, and it stays null when the latch was released without an
                // image.
                ret = idata.head;
            }
        }
        catch (Exception e) {
            // Any exception, including an interrupted await, makes the call return null.
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Get synchronized head call
     */
    public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData getHead(HeadChangeData data)
    {
        // Uses the same blocking pattern as the creation overload, but posts MSG_CHANGE_HEAD_T,
        // which may also replace the defaults and the combined layer before rendering.
        synchronized(mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData ret = null;

        try {
            if (data != null) {
                InternalHeadChangeData idata = new InternalHeadChangeData();
                idata.data = data;
                idata.latch = new CountDownLatch(1);
                mWaiting.add(idata.latch);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_HEAD_T, idata));

                // Released by the getImage reply with what == 0, or by run() when the worker stops
                // first.
                idata.latch.await();
                mWaiting.remove(idata.latch);

                ret = idata.head;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Change synchronized head call
     */
    public void changeHead(HeadChangeData data)
    {
        // Returns no status, so a caller can't tell a finished change from one released because
        // the runner was collected or the worker stopped.
        synchronized(mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        try {
            if (data != null) {
                InternalHeadChangeData idata = new InternalHeadChangeData();
                idata.data = data;
                idata.latch = new CountDownLatch(1);
                mWaiting.add(idata.latch);

                mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_HEAD_F, idata));

                // Released when the sync callback reports what == 2, or when the worker stops
                // first; no result is returned.
                idata.latch.await();
                mWaiting.remove(idata.latch);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Internal request for head creation
     */
    private static class InternalHeadCreationData {
        /**
         * Shared between caller and worker: the caller fills data and latch, and the worker's
         * reply fills head before it counts the latch down.
         */
        public HeadCreationData data;
        public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData head;
        public CountDownLatch latch;
    }
    /**
     * Runs on the worker thread. Colours are applied first, then thresholds, and updateSkin is
     * called once after all colours. SkinLips is switched on only when a lip colour came in, so a
     * request with tone alone gives updateSkin followed by setComposition(false, SkinLips).
     */
    private void handleGetHead(final InternalHeadCreationData data) {
        BobbleHeadEngineRTAsync runner = mRunner.get();
        if(runner == null) {
            data.latch.countDown();
            return;
        }

        if (!data.data.skip) {
            boolean skin = false;
            boolean lip = false;

            if (data.data.tone != null && !data.data.tone.isEmpty()) {
                runner.setColor(data.data.tone, BobbleHeadEngineRT.Color.FaceToneColor);
                skin = true;
            }

            if (data.data.shade != null && !data.data.shade.isEmpty()) {
                runner.setColor(data.data.shade, BobbleHeadEngineRT.Color.FaceShadeColor);
                skin = true;
            }

            if (data.data.highlight != null && !data.data.highlight.isEmpty()) {
                runner.setColor(data.data.highlight, BobbleHeadEngineRT.Color.FaceHighlightColor);
                skin = true;
            }

            if (data.data.white != null && !data.data.white.isEmpty()) {
                runner.setColor(data.data.white, BobbleHeadEngineRT.Color.FaceWhiteColor);
                skin = true;
            }

            if (data.data.lip != null && !data.data.lip.isEmpty()) {
                runner.setColor(data.data.lip, BobbleHeadEngineRT.Color.FaceLipsColor);
                skin = true;
                lip = true;
            }

            // The test is >= 0, so 0 passes as a real threshold, while the default -1 keeps the
            // engine's current value.
            if (data.data.faceParameter >= 0) {
                runner.setParameter(data.data.faceParameter, BobbleHeadEngineRT.Parameter.PhotoCopyThreshold);
            }

            if (data.data.hairParameter >= 0) {
                runner.setParameter(data.data.hairParameter, BobbleHeadEngineRT.Parameter.GlobalThreshold);
            }

            // Runs only when at least one colour was set; without any colour the skin and the
            // SkinLips layer are left as they were.
            if (skin) {
                runner.updateSkin();
                runner.setComposition(lip, BobbleHeadEngineRT.Composition.SkinLips);
            }

            // Unlike a colour, a missing expression switches the Expression layer off instead of
            // leaving it as before.
            if (data.data.expression != null && !data.data.expression.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Expression);
                runner.setExpression(data.data.expression);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Expression);
            }

            if (data.data.accessory != null && !data.data.accessory.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Accessories);
                runner.setAccessory(data.data.accessory);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Accessories);
            }
        }

        // The reply handler is created here, on the worker thread. Only what == 0 carries the
        // HeadData and releases the caller; other codes are ignored.
        runner.getImage(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    data.head = (HeadData)msg.obj;
                    data.latch.countDown();
                }
            }
        });
    }

    /**
     * Internal request for head change
     */
    private static class InternalHeadChangeData {
        public HeadChangeData data;
        public BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData head;
        public CountDownLatch latch;
    }
    /**
     * Works like the creation overload, but the defaults and the combined layer are applied before
     * the look, and a null look is treated like skip.
     */
    private void handleGetHead(final InternalHeadChangeData data) {
        BobbleHeadEngineRTAsync runner = mRunner.get();
        if(runner == null) {
            data.latch.countDown();
            return;
        }

        if (data.data.defaults != null && !data.data.defaults.isEmpty()) {
            runner.setDefaults(data.data.defaults);
        }

        // All three inputs must be present and non-empty; otherwise the engine keeps its current
        // combined layer.
        if (data.data.combinedLayer != null && !data.data.combinedLayer.isEmpty() && data.data.featurePoints != null && !data.data.featurePoints.isEmpty()
                && data.data.gender != null && !data.data.gender.isEmpty()) {
            runner.setCombinedLayer(data.data.combinedLayer, data.data.featurePoints, data.data.gender);
        }

        if (data.data.data != null && !data.data.data.skip) {
            boolean skin = false;
            boolean lip = false;

            if (data.data.data.tone != null && !data.data.data.tone.isEmpty()) {
                runner.setColor(data.data.data.tone, BobbleHeadEngineRT.Color.FaceToneColor);
                skin = true;
            }

            if (data.data.data.shade != null && !data.data.data.shade.isEmpty()) {
                runner.setColor(data.data.data.shade, BobbleHeadEngineRT.Color.FaceShadeColor);
                skin = true;
            }

            if (data.data.data.highlight != null && !data.data.data.highlight.isEmpty()) {
                runner.setColor(data.data.data.highlight, BobbleHeadEngineRT.Color.FaceHighlightColor);
                skin = true;
            }

            if (data.data.data.white != null && !data.data.data.white.isEmpty()) {
                runner.setColor(data.data.data.white, BobbleHeadEngineRT.Color.FaceWhiteColor);
                skin = true;
            }

            if (data.data.data.lip != null && !data.data.data.lip.isEmpty()) {
                runner.setColor(data.data.data.lip, BobbleHeadEngineRT.Color.FaceLipsColor);
                skin = true;
                lip = true;
            }

            if (data.data.data.faceParameter >= 0) {
                runner.setParameter(data.data.data.faceParameter, BobbleHeadEngineRT.Parameter.PhotoCopyThreshold);
            }

            if (data.data.data.hairParameter >= 0) {
                runner.setParameter(data.data.data.hairParameter, BobbleHeadEngineRT.Parameter.GlobalThreshold);
            }

            if (skin) {
                runner.updateSkin();
                runner.setComposition(lip, BobbleHeadEngineRT.Composition.SkinLips);
            }

            if (data.data.data.expression != null && !data.data.data.expression.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Expression);
                runner.setExpression(data.data.data.expression);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Expression);
            }

            if (data.data.data.accessory != null && !data.data.data.accessory.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Accessories);
                runner.setAccessory(data.data.data.accessory);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Accessories);
            }
        }

        // As in the creation path, only the what == 0 reply stores the head and releases the
        // caller.
        runner.getImage(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    data.head = (HeadData)msg.obj;
                    data.latch.countDown();
                }
            }
        });
    }

    /**
     * Handle change head event
     */
    private void handleChangeHead(final InternalHeadChangeData data) {
        // Mirrors the change branch of handleGetHead, except that faceParameter and hairParameter
        // are not applied here and it ends with runner.sync rather than getImage, so the caller
        // gets no image.
        BobbleHeadEngineRTAsync runner = mRunner.get();
        if(runner == null) {
            data.latch.countDown();
            return;
        }

        if (data.data.defaults != null && !data.data.defaults.isEmpty()) {
            runner.setDefaults(data.data.defaults);
        }

        if (data.data.combinedLayer != null && !data.data.combinedLayer.isEmpty() && data.data.featurePoints != null && !data.data.featurePoints.isEmpty()
                && data.data.gender != null && !data.data.gender.isEmpty()) {
            runner.setCombinedLayer(data.data.combinedLayer, data.data.featurePoints, data.data.gender);
        }

        if (data.data.data != null && !data.data.data.skip) {
            boolean skin = false;
            boolean lip = false;

            if (data.data.data.tone != null && !data.data.data.tone.isEmpty()) {
                runner.setColor(data.data.data.tone, BobbleHeadEngineRT.Color.FaceToneColor);
                skin = true;
            }

            if (data.data.data.shade != null && !data.data.data.shade.isEmpty()) {
                runner.setColor(data.data.data.shade, BobbleHeadEngineRT.Color.FaceShadeColor);
                skin = true;
            }

            if (data.data.data.highlight != null && !data.data.data.highlight.isEmpty()) {
                runner.setColor(data.data.data.highlight, BobbleHeadEngineRT.Color.FaceHighlightColor);
                skin = true;
            }

            if (data.data.data.white != null && !data.data.data.white.isEmpty()) {
                runner.setColor(data.data.data.white, BobbleHeadEngineRT.Color.FaceWhiteColor);
                skin = true;
            }

            if (data.data.data.lip != null && !data.data.data.lip.isEmpty()) {
                runner.setColor(data.data.data.lip, BobbleHeadEngineRT.Color.FaceLipsColor);
                skin = true;
                lip = true;
            }

            if (skin) {
                runner.updateSkin();
                runner.setComposition(lip, BobbleHeadEngineRT.Composition.SkinLips);
            }

            if (data.data.data.expression != null && !data.data.data.expression.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Expression);
                runner.setExpression(data.data.data.expression);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Expression);
            }

            if (data.data.data.accessory != null && !data.data.data.accessory.isEmpty()) {
                runner.setComposition(true, BobbleHeadEngineRT.Composition.Accessories);
                runner.setAccessory(data.data.data.accessory);
            } else {
                runner.setComposition(false, BobbleHeadEngineRT.Composition.Accessories);
            }
        }

        runner.sync(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 2 signals that the sync has finished; the reply carries no result.
                if (msg.what == 2) {
                    data.latch.countDown();
                }
            }
        });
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
            // Creating the handler, setting mRunning and notifying happen in one block under the
            // fence, so start() wakes only after both are set and a call never sees mRunning true
            // with a null handler.
            mHandler = new BobbleHeadEngineRTSyncHandler(this);
            mRunning = true;
            mReadyFence.notify();
        }

        // Run manually
        Looper.loop();

        // Destroy data
        synchronized(mReadyFence) {
            // Cleared under the fence so that calls checking mRunning afterwards return early
            // instead of posting to a handler whose looper has quit.
            mRunning = false;
            mHandler = null;
            // Iterating a synchronizedSet requires holding the set's own lock. Each waiter is
            // released with a null head and removes its latch itself once await returns.
            synchronized(mWaiting) {
                for (CountDownLatch latch : mWaiting) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Handler used to communicate with the thread.
     */
    private static class BobbleHeadEngineRTSyncHandler extends Handler
    {
    /**
     * Data
     */
        private WeakReference<BobbleHeadEngineRTSync> mWeakRunner;

        /**
         * Constructor.
         */
        public BobbleHeadEngineRTSyncHandler(BobbleHeadEngineRTSync runner) {
            mWeakRunner = new WeakReference<BobbleHeadEngineRTSync>(runner);
        }

        /**
         * Waits for messages and runs action handler.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
    
            // The handler holds the outer object only weakly, so messages are ignored once it is
            // gone.
            BobbleHeadEngineRTSync runner = mWeakRunner.get();
            if(runner == null)
                return;

            switch (what) {
                case MSG_CREATE_HEAD: {
                    runner.handleGetHead((InternalHeadCreationData)obj);
                    break;
                }
                case MSG_CHANGE_HEAD_T: {
                    runner.handleGetHead((InternalHeadChangeData)obj);
                    break;
                }
                case MSG_CHANGE_HEAD_F: {
                    runner.handleChangeHead((InternalHeadChangeData)obj);
                    break;
                }
                case MSG_STOP: {
                    // Makes Looper.loop() in run() return so the cleanup there runs; messages
                    // still queued behind this one are discarded.
                    Looper.myLooper().quit();
                    break;
                }
                default: {
                    // This class posts only the four codes above, so any other code fails on the
                    // worker thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
                }
            }
        }
    }

}
