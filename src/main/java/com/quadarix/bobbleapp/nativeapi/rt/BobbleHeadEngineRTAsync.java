/*
 * Runs a BobbleHeadEngineRT on a dedicated worker thread that has its own Looper and graphics
 * context, and gives other threads a fire-and-forget API over it. Each public method checks under
 * mReadyFence that the worker is running, then posts a Message to the worker's handler, putting
 * its arguments in Message.obj directly or in a small holder object. The handler dispatches on the
 * message code to a matching handle method, which calls the engine on the worker thread. Results
 * go back as Messages sent to a caller-supplied BobbleHeadEngineRTAsyncCallbackHandler. start()
 * must return before any other call has an effect; before that, and after the stop message is
 * handled, every posting method returns without doing anything.
 */
package com.quadarix.bobbleapp.nativeapi.rt;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements Runnable so start() can hand this object to a new Thread. Calling run() directly
 * would turn the calling thread into the worker and block it inside Looper.loop().
 */
public class BobbleHeadEngineRTAsync implements Runnable {

    // messages
    private static final int MSG_STOP = 0;
    /**
     * Worker message codes. Each value must stay distinct and needs a case in
     * BobbleHeadEngineRTAsyncHandler.handleMessage, because the default branch there throws on an
     * unknown code.
     */
    private static final int MSG_SET_COMBINED_LAYER = 1;
    private static final int MSG_SET_EXPRESSION = 2;
    private static final int MSG_SET_ACCESSORY = 3;
    private static final int MSG_SET_PARAMETER = 4;
    private static final int MSG_SET_PARAMETER_RANGE = 5;
    private static final int MSG_SET_COLOR = 6;
    private static final int MSG_SET_COMPOSITION = 7;
    private static final int MSG_GET_HEAD = 8;
    private static final int MSG_UPDATE_VIEW = 9;
    private static final int MSG_EDIT_FACE_CUT = 10;
    private static final int MSG_EDIT_VIEW = 11;
    private static final int MSG_RESET_EDIT = 12;
    private static final int MSG_SAVE_COMBINED_LAYER = 13;
    private static final int MSG_UPDATE_SKIN = 14;
    private static final int MSG_UPDATE_DEFAULTS = 15;
    private static final int MSG_GET_CANVAS_RECT = 16;
    private static final int MSG_SYNC_QUEUE = 17;
    private static final int MSG_UNDO_EDIT = 18;
    private static final int MSG_DONE_EDIT = 19;
    private static final int MSG_GET_CROP_RECT = 20;
    private static final int MSG_GET_DEFAULT_CUT_AREA = 21;
    private static final int MSG_GET_CURRENT_CUT_AREA = 22;

    /**
     * Guards mRunning and the handoff of mHandler; start() waits on it and run() notifies it once
     * the handler exists.
     */
    private final Object mReadyFence = new Object();

    /**
     * True only from the end of setup in run() until its Looper loop returns; it is read and
     * written only while holding mReadyFence.
     */
    private boolean mRunning;
    /**
     * Written by the worker thread and read by posting threads outside the lock, hence volatile.
     * It is bound to the worker's Looper because run() constructs it after Looper.prepare().
     */
    private volatile BobbleHeadEngineRTAsyncHandler mHandler;
    private BobbleHeadEngineRT mHeadEngineRT;
    private BobbleGraphicsContext mGraphicsContext;
    /**
     * Passed as both arguments to the BobbleGraphicsContext constructor and to
     * BobbleHeadEngineRT.init; for example, QUALITY_MEDIUM gives (400, 400).
     */
    private int mQuality = Quality.QUALITY_MEDIUM;

    public BobbleHeadEngineRTAsync() {
        this.mQuality = Quality.QUALITY_MEDIUM;
    }

    /**
     * Any int is accepted; nothing here limits it to the Quality constants.
     */
    public BobbleHeadEngineRTAsync(int quality) {
        this.mQuality = quality;
    }

    /**
     * Starts the worker and blocks until run() has set up the engine and handler. If the worker is
     * already running, this does nothing.
     */
    public void start() {

        synchronized (mReadyFence) {

            if (!mRunning) {

                // The lock is held across Thread.start(), so run() cannot enter its synchronized
                // block and call notify() until wait() releases the lock; this keeps the wake-up
                // from being lost.
                new Thread(this).start();

                try {
                    // If this wait is interrupted, start() returns early and the worker may not be
                    // ready yet.
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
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

        // MSG_STOP is queued behind messages already posted, so those run first. When it is
        // handled the Looper quits, and quit() discards any messages posted after it instead of
        // handling them.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    /**
     * Returns null when the worker is not running. The context is created on the worker thread and
     * released there when the worker exits.
     */
    public BobbleGraphicsContext getSharedContext() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return null;
            }
        }

        return mGraphicsContext;
    }

    /**
     * Works as a queue barrier. The worker handles messages in order, so the MSG_SYNC_QUEUE reply
     * reaches callbackHandler only after every message posted before this call has been processed.
     * A null handler is ignored.
     */
    public void sync(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SYNC_QUEUE, callbackHandler));
    }

    /**
     * The path string reaches BobbleHeadEngineRT.setDefaults unchanged, on the worker thread.
     */
    public void setDefaults(String path) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_DEFAULTS, path));
    }

    /**
     * The list is stored by reference in the message, so changes the caller makes to featurePoints
     * before the worker handles it are seen by the engine. Pending calls can be dropped with
     * clearCombinedLayerUpdateTasks().
     */
    public void setCombinedLayer(String path, ArrayList<Point> featurePoints, String gender) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SetCombinedLayerMessageData layerStoreTaskData = new SetCombinedLayerMessageData();
        layerStoreTaskData.path = path;
        layerStoreTaskData.featurePoints = featurePoints;
        layerStoreTaskData.gender = gender;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_COMBINED_LAYER, layerStoreTaskData));
    }

    /**
     * Replies with MSG_CANVAS_RECT carrying the engine's canvas bounding Rect; with a null handler
     * nothing is posted.
     */
    public void getCanvasRect(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        GetCanvasRectData getCanvasRectData = new GetCanvasRectData();
        getCanvasRectData.handler = callbackHandler;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CANVAS_RECT, getCanvasRectData));
    }

    public void setExpression(String name) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_EXPRESSION, name));
    }

    public void setAccessory(String name) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ACCESSORY, name));
    }

    /**
     * Each call queues its own message. Calling clearParameterUpdateTasks() first drops those
     * still pending, so only the newest value is applied.
     */
    public void setParameter(int value, String parameter) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SetParameterMessageData setParameterTaskData = new SetParameterMessageData();
        setParameterTaskData.value = value;
        setParameterTaskData.parameter = parameter;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_PARAMETER, setParameterTaskData));
    }

    /**
     * No clear method removes MSG_SET_PARAMETER_RANGE, so every call queued here is applied, in
     * posting order.
     */
    public void setParameterRange(float min, float max, String parameter) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SetParameterRangeMessageData setParameterTaskData = new SetParameterRangeMessageData();
        setParameterTaskData.min = min;
        setParameterTaskData.max = max;
        setParameterTaskData.parameter = parameter;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_PARAMETER_RANGE, setParameterTaskData));
    }

    public void setColor(String color, String type) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SetColorMessageData setColorTaskData = new SetColorMessageData();
        setColorTaskData.value = color;
        setColorTaskData.type = type;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_COLOR, setColorTaskData));
    }

    public void updateSkin() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SKIN));
    }

    public void setComposition(boolean flag, String type) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SetCompositionMessageData setCompositionTaskData = new SetCompositionMessageData();
        setCompositionTaskData.flag = flag;
        setCompositionTaskData.type = type;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_COMPOSITION, setCompositionTaskData));
    }

    /**
     * The reply is MSG_HEAD with a HeadData. If any engine call in handleGetImage throws, no reply
     * is sent.
     */
    public void getImage(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        GetHeadMessageData getheadTaskData = new GetHeadMessageData();
        getheadTaskData.handler = callbackHandler;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HEAD, getheadTaskData));
    }

    /**
     * The viewer's update() runs on the worker thread with the engine texture, not on the caller's
     * thread.
     */
    public void updateView(BobbleHeadEngineRTViewer viewer) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (viewer == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_VIEW, viewer));
    }

    /**
     * editLayer and headRect are passed by reference and read later on the worker. The caller must
     * not change them until the edit has been handled; a later sync() reply signals that point.
     */
    public void editFaceCut(BobbleMat editLayer, Rect headRect, boolean isUnErase) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        EditFaceCutMessageData maskTaskData = new EditFaceCutMessageData();
        maskTaskData.editLayer = editLayer;
        maskTaskData.headRect = headRect;
        maskTaskData.isUnErase = isUnErase;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_EDIT_FACE_CUT, maskTaskData));
    }

    /**
     * Replies with MSG_HEAD_RECT carrying the Rect from getUpdatedFaceRect; the handler itself is
     * placed in Message.obj, with no holder object.
     */
    public void getFaceCropRect(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CROP_RECT, callbackHandler));
    }

    /**
     * Replies with MSG_DEFAULT_CUT_AREA, whose obj is a boxed Double.
     */
    public void getDefaultFaceCutArea(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_DEFAULT_CUT_AREA, callbackHandler));
    }

    /**
     * Replies with MSG_CURRENT_CUT_AREA, whose obj is a boxed Double.
     */
    public void getCurrentFaceCutArea(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        if (callbackHandler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CURRENT_CUT_AREA, callbackHandler));
    }

    public void enableDisableEditorView(boolean hidden) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        // The boolean is autoboxed to Boolean for Message.obj and unboxed again in
        // handleEnableDisableEditorView.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_EDIT_VIEW, hidden));
    }

    public void resetFaceCut() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_RESET_EDIT));
    }

    /**
     * Reset, undo and done carry no data. Relative to editFaceCut calls, they take effect in
     * posting order.
     */
    public void undoFaceCut() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_UNDO_EDIT));
    }

    public void doneFaceCut() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE_EDIT));
    }

    /**
     * callbackHandler may be null. It is checked only on the worker, and in that case no
     * completion message is sent.
     */
    public void saveCombinedLayer(String outputPath, BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        SaveCombinedLayerMessageData saveCombinedLayerTaskData = new SaveCombinedLayerMessageData();
        saveCombinedLayerTaskData.path = outputPath;
        saveCombinedLayerTaskData.handler = callbackHandler;

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SAVE_COMBINED_LAYER, saveCombinedLayerTaskData));
    }

    public void clearParameterUpdateTasks() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        // removeMessages drops only messages still waiting in the queue; a parameter update the
        // worker is already handling still completes.
        mHandler.removeMessages(MSG_SET_PARAMETER);
    }

    public void clearViewUpdateTasks() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        // Same queue-only removal as clearParameterUpdateTasks, applied to pending view refreshes.
        mHandler.removeMessages(MSG_UPDATE_VIEW);
    }

    public void clearCombinedLayerUpdateTasks() {

        synchronized (mReadyFence) {

            if (!mRunning) {
                return;
            }
        }

        mHandler.removeMessages(MSG_SET_COMBINED_LAYER);
    }

    // worker thread
    @Override
    public void run() {

        // Must come before the handler is constructed, because the Handler binds to this thread's
        // Looper.
        Looper.prepare();

        synchronized (mReadyFence) {

            try {
                // Setup failures are printed and swallowed, so mRunning still becomes true and
                // start() is still released. Later handle methods catch whatever the engine calls
                // then throw.
                mGraphicsContext = new BobbleGraphicsContext(mQuality, mQuality);

                // Activated on the worker thread, the same thread that later runs every handle
                // method and the release.
                mGraphicsContext.activate();

                mHeadEngineRT = new BobbleHeadEngineRT();
                mHeadEngineRT.init(mQuality, mQuality);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mHandler = new BobbleHeadEngineRTAsyncHandler(this);

            mRunning = true;

            // Wakes the thread blocked in start(); that thread leaves wait() only after this block
            // exits and releases the lock.
            mReadyFence.notify();
        }

        // Blocks here, handling messages, until MSG_STOP quits the Looper.
        Looper.loop();

        // After the loop ends, posting methods see mRunning false and return early, and start()
        // may launch a new worker. The graphics context is released on the thread that made it.
        synchronized (mReadyFence) {

            mRunning = false;

            mHandler = null;

            if (mGraphicsContext != null) {
                mGraphicsContext.release();
            }
        }
    }

    // worker task handler
    private static class BobbleHeadEngineRTAsyncHandler extends Handler {

        /**
         * Held weakly, and the class is static so it carries no implicit outer reference; the
         * message queue therefore does not keep the runner reachable. Once the runner has been
         * collected, incoming messages are dropped.
         */
        private WeakReference<BobbleHeadEngineRTAsync> mWeakRunner;

        public BobbleHeadEngineRTAsyncHandler(BobbleHeadEngineRTAsync runner) {
            mWeakRunner = new WeakReference<>(runner);
        }

        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            Object obj = msg.obj;

            BobbleHeadEngineRTAsync runner = mWeakRunner.get();
            if (null == runner) {
                return;
            }

            switch (what) {
                case MSG_STOP:
                    // This is the worker's Looper, because handleMessage runs on the thread that
                    // owns this handler's Looper.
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
                case MSG_SET_PARAMETER:
                    runner.handleSetParameter((SetParameterMessageData) obj);
                    break;
                case MSG_SET_PARAMETER_RANGE:
                    runner.handleSetParameterRange((SetParameterRangeMessageData) obj);
                    break;
                case MSG_SET_COLOR:
                    runner.handleSetColor((SetColorMessageData) obj);
                    break;
                case MSG_SET_COMPOSITION:
                    runner.handleSetComposition((SetCompositionMessageData) obj);
                    break;
                case MSG_UPDATE_SKIN:
                    runner.handleUpdateSkin();
                    break;
                case MSG_GET_HEAD:
                    runner.handleGetImage((GetHeadMessageData) obj);
                    break;
                case MSG_GET_CANVAS_RECT:
                    runner.handleGetCanvasRect((GetCanvasRectData) obj);
                    break;
                case MSG_UPDATE_VIEW:
                    runner.handleUpdateView((BobbleHeadEngineRTViewer) obj);
                    break;
                case MSG_EDIT_FACE_CUT:
                    runner.handleEditFaceCut((EditFaceCutMessageData) obj);
                    break;
                case MSG_GET_CROP_RECT:
                    runner.handleGetFaceCropRect((BobbleHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                case MSG_GET_DEFAULT_CUT_AREA:
                    runner.handleGetDefaultFaceCutArea((BobbleHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                case MSG_GET_CURRENT_CUT_AREA:
                    runner.handleGetCurrentFaceCutArea((BobbleHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                case MSG_EDIT_VIEW:
                    runner.handleEnableDisableEditorView((Boolean) obj);
                    break;
                case MSG_RESET_EDIT:
                    runner.handleResetEdit();
                    break;
                case MSG_SAVE_COMBINED_LAYER:
                    runner.handleSaveCombinedLayer((SaveCombinedLayerMessageData) obj);
                    break;
                case MSG_UPDATE_DEFAULTS:
                    runner.handleSetDefaults((String) obj);
                    break;
                case MSG_SYNC_QUEUE:
                    runner.handleSync((BobbleHeadEngineRTAsyncCallbackHandler) obj);
                    break;
                case MSG_UNDO_EDIT:
                    runner.handleUndoEdit();
                    break;
                case MSG_DONE_EDIT:
                    runner.handleDoneEdit();
                    break;
                default:
                    // An unknown code throws out of Looper.loop() and ends run() before its
                    // cleanup block.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Base for caller-side handlers. It declares no constructor, so Handler's no-arg constructor
     * binds it to the Looper of the thread that creates it, and replies arrive on that thread.
     * Reply obj types: MSG_HEAD carries HeadData, MSG_CANVAS_RECT and MSG_HEAD_RECT carry a Rect,
     * MSG_DEFAULT_CUT_AREA and MSG_CURRENT_CUT_AREA carry a Double, and MSG_SAVE_COMBINED_LAYER
     * and MSG_SYNC_QUEUE carry none.
     */
    public static class BobbleHeadEngineRTAsyncCallbackHandler extends Handler {

        public static final int MSG_HEAD = 0;
        public static final int MSG_SAVE_COMBINED_LAYER = 1;
        public static final int MSG_SYNC_QUEUE = 2;
        public static final int MSG_CANVAS_RECT = 3;
        public static final int MSG_HEAD_RECT = 4;
        public static final int MSG_DEFAULT_CUT_AREA = 5;
        public static final int MSG_CURRENT_CUT_AREA = 6;

        /**
         * Snapshot filled on the worker by handleGetImage, which overwrites every field, so the
         * initial values (no image, empty list, empty Rect, no error) appear only on instances
         * built elsewhere.
         */
        public static class HeadData {

            public BobbleMat headImage = null;
            public ArrayList<Point> headFeaturePoints = new ArrayList<Point>();
            public Rect headRect = new Rect();
            public boolean hasError = false;
            public String errorMessage = "";
        }
    }

    /**
     * Preset values for mQuality; each one is used as both arguments to the context and engine
     * setup.
     */
    public static class Quality {

        public static final int QUALITY_LOW = 240;
        public static final int QUALITY_MEDIUM = 400;
        public static final int QUALITY_HIGH = 640;
    }

    /**
     * Holders for messages that need several arguments. Each is built by one posting method and
     * read once by the matching handle method on the worker.
     */
    private class SetCombinedLayerMessageData {

        public String path;
        public ArrayList<Point> featurePoints;
        public String gender;
    }

    private class SetParameterMessageData {

        public int value;
        public String parameter;
    }

    private class SetParameterRangeMessageData {

        public float min;
        public float max;
        public String parameter;
    }

    private class SetColorMessageData {

        public String value;
        public String type;
    }

    private class SetCompositionMessageData {

        public boolean flag;
        public String type;
    }

    /**
     * Only wraps the handler, whereas getFaceCropRect and the cut-area calls put the handler
     * directly in Message.obj.
     */
    private class GetHeadMessageData {

        public BobbleHeadEngineRTAsyncCallbackHandler handler;
    }

    private class GetCanvasRectData {

        public BobbleHeadEngineRTAsyncCallbackHandler handler;
    }

    private class EditFaceCutMessageData {

        public BobbleMat editLayer;
        public Rect headRect;
        public boolean isUnErase;
    }

    private class SaveCombinedLayerMessageData {

        public String path;
        public BobbleHeadEngineRTAsyncCallbackHandler handler;
    }

    // messages handlers
    private void handleGetFaceCropRect(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {
        // Every handle method wraps its work in try/catch, so a failing engine call is printed and
        // the Looper goes on to later messages.
        try {
            Rect rect = mHeadEngineRT.getUpdatedFaceRect();
            callbackHandler.sendMessage(callbackHandler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_HEAD_RECT, rect));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetDefaultFaceCutArea(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {
        try {
            // The double is autoboxed to Double for Message.obj, so receivers cast obj to Double.
            double area = mHeadEngineRT.getDefaultFaceCutArea();
            callbackHandler.sendMessage(callbackHandler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_DEFAULT_CUT_AREA, area));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetCurrentFaceCutArea(BobbleHeadEngineRTAsyncCallbackHandler callbackHandler) {
        try {
            double area = mHeadEngineRT.getCurrentFaceCutArea();
            callbackHandler.sendMessage(callbackHandler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_CURRENT_CUT_AREA, area));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetDefaults(String config) {
        try {
            mHeadEngineRT.setDefaults(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetCombinedLayer(SetCombinedLayerMessageData data) {
        try {
            mHeadEngineRT.setCombinedLayer(data.path, data.featurePoints, data.gender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetExpression(String name) {
        try {
            mHeadEngineRT.setExpression(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetAccessory(String name) {
        try {
            mHeadEngineRT.setAccessory(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetParameter(SetParameterMessageData data) {
        try {
            mHeadEngineRT.setParameter(data.value, data.parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetParameterRange(SetParameterRangeMessageData data) {
        try {
            mHeadEngineRT.setParameterRange(data.min, data.max, data.parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetColor(SetColorMessageData data) {
        try {
            mHeadEngineRT.setColor(data.value, data.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateSkin() {
        try {
            mHeadEngineRT.updateSkin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSetComposition(SetCompositionMessageData data) {
        try {
            mHeadEngineRT.setComposition(data.flag, data.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSync(BobbleHeadEngineRTAsyncCallbackHandler data) {
        try {
            // Runs only after every earlier message in the queue has been handled, which is what
            // makes sync() a barrier.
            data.sendMessage(data.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_SYNC_QUEUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetImage(GetHeadMessageData data) {
        try {
            // All five values are read before anything is sent, so if one call throws the caller
            // receives no MSG_HEAD at all.
            BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = new BobbleHeadEngineRTAsyncCallbackHandler.HeadData();
            headData.headImage = mHeadEngineRT.getImage();
            headData.headFeaturePoints = mHeadEngineRT.getUpdatedFeaturePoints();
            headData.headRect = mHeadEngineRT.getUpdatedFaceRect();
            headData.hasError = mHeadEngineRT.hasError();
            headData.errorMessage = mHeadEngineRT.getErrorMessage();

            data.handler.sendMessage(data.handler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_HEAD, headData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGetCanvasRect(GetCanvasRectData data) {
        try {
            Rect rect = mHeadEngineRT.getCanvasBoundingRect();
            data.handler.sendMessage(data.handler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_CANVAS_RECT, rect));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateView(BobbleHeadEngineRTViewer viewer) {
        try {
            // Passes the engine's current texture to viewer.update() on the worker thread.
            viewer.update(mHeadEngineRT.getTexture());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEditFaceCut(EditFaceCutMessageData data) {
        try {
            mHeadEngineRT.editFaceCut(data.editLayer, data.headRect, data.isUnErase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleEnableDisableEditorView(Boolean hidden) {
        try {
            // The Boolean is unboxed here; it always comes from the autoboxed primitive in
            // enableDisableEditorView.
            mHeadEngineRT.enableDisableEditorView(hidden);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleResetEdit() {
        try {
            mHeadEngineRT.resetFaceCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUndoEdit() {
        try {
            mHeadEngineRT.undoFaceCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDoneEdit() {
        try {
            mHeadEngineRT.doneFaceCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSaveCombinedLayer(SaveCombinedLayerMessageData data) {
        try {
            // The completion message is sent only when saveCombinedLayer returns without throwing,
            // and only to a non-null handler.
            mHeadEngineRT.saveCombinedLayer(data.path);
            if (null != data.handler) {
                data.handler.sendMessage(data.handler.obtainMessage(BobbleHeadEngineRTAsyncCallbackHandler.MSG_SAVE_COMBINED_LAYER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
