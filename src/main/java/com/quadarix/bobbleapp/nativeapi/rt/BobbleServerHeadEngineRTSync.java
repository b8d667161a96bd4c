/*
 * Turns the async head runner's callback replies into blocking calls. A caller thread wraps its
 * request with a CountDownLatch, registers the latch in mWaiting, posts it to this class's own
 * looper thread and waits. On that thread the handler forwards the request to the weakly held
 * async runner, using anonymous callback handlers built there, so the replies come back to this
 * looper, store the HeadData and count the latch down. Both runners must be started first: if the
 * async one is not running, its calls return without posting, and the caller stays blocked until
 * stop() makes run() release every waiting latch.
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

public class BobbleServerHeadEngineRTSync implements Runnable {

    private final Object mReadyFence = new Object();      // guards ready/running
    /**
     * Volatile because callers read it after leaving mReadyFence; run() sets it before mRunning.
     */
    private volatile BobbleServerHeadEngineRTSyncHandler mHandler;
    private boolean mRunning;
    /**
     * Latches of the calls still waiting for an answer. run() counts them down when the looper has
     * quit, as the quit looper drops their messages and the async runner's replies to them.
     */
    private final Set<CountDownLatch> mWaiting = Collections.synchronizedSet(new HashSet<CountDownLatch>());
    /**
     * Held weakly; if the async runner has been collected, each handle method counts its latch
     * down at once with head still null, so getHead returns null.
     */
    private WeakReference<BobbleServerHeadEngineRTAsync> mRunner;


    public BobbleServerHeadEngineRTSync(BobbleServerHeadEngineRTAsync runner) {
        mRunner = new WeakReference<>(runner);
    }

    /**
     * Uses the same handshake as the async runner: run() cannot take the lock to notify until this
     * wait() has released it.
     */
    public void start(){
        synchronized (mReadyFence) {
            if (!mRunning) {
                new Thread(this).start();
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (mReadyFence) {
            // The callback handlers created later in the handle methods are also built on this
            // thread, so the async runner's replies are queued on this looper, which must keep
            // looping while callers wait.
            mHandler = new BobbleServerHeadEngineRTSyncHandler(this);
            mRunning = true;
            mReadyFence.notify();
        }

        Looper.loop();

        synchronized (mReadyFence) {
            mRunning = false;
            mHandler = null;
            // Iterating a synchronized set needs its lock held by hand, or a concurrent add or
            // remove could break the loop.
            synchronized (mWaiting) {
                for (CountDownLatch latch : mWaiting) {
                    // Wakes callers whose messages or replies were lost when the looper quit;
                    // their head is still null, so getHead returns null.
                    latch.countDown();
                }
            }
        }
    }

    public void stop() {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    /**
     * Returns null when this runner is not running, data is null, the async runner is gone, the
     * wait is interrupted or the looper quits first. Only the wrapper's latch and result slot are
     * used on the way, so the head is whatever the async engine holds when its getImage message is
     * handled.
     */
    public BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData getHead(final HeadCreationData data) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        if (data == null) {
            return null;
        }

        try {
            InternalHeadCreationData internalData = new InternalHeadCreationData();
            internalData.data = data;
            internalData.latch = new CountDownLatch(1);
            // Registered before posting, so even if the looper quits before handling the message,
            // run() finds this latch and releases the caller.
            mWaiting.add(internalData.latch);

            mHandler.sendMessage(mHandler.obtainMessage(MSG_CREATE_HEAD, internalData));
            // The calling thread blocks here until the reply on this class's thread counts the
            // latch down, or run() does when the looper quits first. Calling this from this
            // class's own thread would wait on a reply that thread can never deliver.
            internalData.latch.await();
            // Removed once answered, so the set holds only callers that are still blocked.
            mWaiting.remove(internalData.latch);
            return internalData.head;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Before fetching, the combined layer is applied if all three of its fields are set; the async
     * queue then handles setCombinedLayer before getImage, so the head returned includes the new
     * layer.
     */
    public BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData getHead(final HeadChangeData data) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        if (data == null) {
            return null;
        }

        try {
            InternalHeadChangeData internalData = new InternalHeadChangeData();
            internalData.data = data;
            internalData.latch = new CountDownLatch(1);
            mWaiting.add(internalData.latch);

            mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_HEAD_T, internalData));
            internalData.latch.await();
            mWaiting.remove(internalData.latch);
            return internalData.head;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns once the async thread has handled everything posted before the sync, including the
     * layer change; no head is fetched.
     */
    public void changeHead(final HeadChangeData data) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (data == null) {
            return;
        }

        try {
            InternalHeadChangeData internalData = new InternalHeadChangeData();
            internalData.data = data;
            internalData.latch = new CountDownLatch(1);
            mWaiting.add(internalData.latch);

            mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_HEAD_F, internalData));
            internalData.latch.await();
            mWaiting.remove(internalData.latch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the runner weakly so pending messages do not keep it alive.
     */
    private static class BobbleServerHeadEngineRTSyncHandler extends Handler {
        private WeakReference<BobbleServerHeadEngineRTSync> mWeakRunner;

        public BobbleServerHeadEngineRTSyncHandler(final BobbleServerHeadEngineRTSync runner) {
            mWeakRunner = new WeakReference<>(runner);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            final int what = inputMessage.what;
            final Object obj = inputMessage.obj;
            BobbleServerHeadEngineRTSync runner = mWeakRunner.get();
            if (runner == null) {
                return;
            }

            // The _T and _F codes carry the same InternalHeadChangeData; _T fetches a head and _F
            // only waits for the change to be applied.
            switch (what) {
                case MSG_STOP:
                    Looper.myLooper().quit();
                    break;
                case MSG_CREATE_HEAD:
                    runner.handleGetHead((InternalHeadCreationData) obj);
                    break;
                case MSG_CHANGE_HEAD_T:
                    runner.handleGetHead((InternalHeadChangeData) obj);
                    break;
                case MSG_CHANGE_HEAD_F:
                    runner.handleChangeHead((InternalHeadChangeData) obj);
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }


    private void handleGetHead(final InternalHeadCreationData data) {
        BobbleServerHeadEngineRTAsync runner = mRunner.get();

        if (runner == null) {
            data.latch.countDown();
            return;
        }

        // Created on this thread, so its handleMessage runs on this looper, never on the async
        // worker.
        runner.getImage(new BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Other reply codes are ignored and leave the latch untouched.
                if (msg.what == BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_HEAD) {
                    data.head = (BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData) msg.obj;
                    data.latch.countDown();
                }
            }
        });
    }


    private void handleGetHead(final InternalHeadChangeData data) {
        BobbleServerHeadEngineRTAsync runner = mRunner.get();

        if (runner == null) {
            data.latch.countDown();
            return;
        }

        // All three fields must be non-null and non-empty; for example, combinedLayer "" skips the
        // call and keeps the engine's current layer.
        if (data.data.combinedLayer != null && !data.data.combinedLayer.isEmpty() && data.data.featurePoints != null && !data.data.featurePoints.isEmpty() && data.data.gender != null && !data.data.gender.isEmpty()) {
            runner.setCombinedLayer(data.data.combinedLayer, data.data.featurePoints, data.data.gender);
        }

        boolean skip = data.data.data != null && data.data.data.skip;

        runner.getImage(new BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_HEAD) {
                    data.head = (BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData) msg.obj;
                    data.latch.countDown();
                }
            }
        });
    }

    private void handleChangeHead(final InternalHeadChangeData data) {
        BobbleServerHeadEngineRTAsync runner = mRunner.get();

        if (runner == null) {
            data.latch.countDown();
            return;
        }

        if (data.data.combinedLayer != null && !data.data.combinedLayer.isEmpty() && data.data.featurePoints != null && !data.data.featurePoints.isEmpty() && data.data.gender != null && !data.data.gender.isEmpty()) {
            runner.setCombinedLayer(data.data.combinedLayer, data.data.featurePoints, data.data.gender);
        }

        // The sync is posted after setCombinedLayer, so its reply means the layer message has been
        // handled; an engine exception there is caught and printed, and the reply still arrives.
        runner.sync(new BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if (msg.what == BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.MSG_SYNC_QUEUE) {
                    data.latch.countDown();
                }
            }
        });
    }

    /**
     * Defaults: every string is null, both parameters are -1 and skip is false.
     */
    public static class HeadCreationData {
        public String tone;
        public String shade;
        public String highlight;
        public String white;
        public String lip;
        public String accessory;
        public String expression;
        public int faceParameter;
        public int hairParameter;
        public boolean skip;

        public HeadCreationData() {
            tone = null;
            shade = null;
            highlight = null;
            white = null;
            lip = null;
            accessory = null;
            expression = null;
            faceParameter = -1;
            hairParameter = -1;
            skip = false;
        }
    }

    private static class InternalHeadCreationData {
        public HeadCreationData data;
        public BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData head;
        public CountDownLatch latch;
    }

    public static class HeadChangeData {
        public HeadCreationData data;
        public String combinedLayer;
        public ArrayList<Point> featurePoints;
        public String gender;
        public String defaults;
    }

    private static class InternalHeadChangeData {
        public HeadChangeData data;
        public BobbleServerHeadEngineRTAsync.BobbleServerHeadEngineRTAsyncCallbackHandler.HeadData head;
        public CountDownLatch latch;
    }

    /**
     * Values only need to be distinct within this handler's switch.
     */
    private static final int MSG_STOP = 4;
    private static final int MSG_CREATE_HEAD = 1;
    private static final int MSG_CHANGE_HEAD_T = 2;
    private static final int MSG_CHANGE_HEAD_F = 3;
}
