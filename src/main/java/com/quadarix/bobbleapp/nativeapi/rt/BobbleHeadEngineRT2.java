/*
 * Runs one native head engine on its own looper thread and lets other threads drive it through
 * messages. start() launches the thread and waits on a shared fence until run() has built the
 * graphics context, the engine and the handler, and stop() posts a quit message. Callers describe
 * changes in an EngineData whose setters store a value together with a change flag, and the worker
 * applies only the flagged values, in a fixed order. updateHeadImage queues changes and returns at
 * once, while getHeadImage and getCombinedImage queue a request that holds a one-shot latch and
 * block until the worker fills in a result and releases it. All engine calls in this class run on
 * the worker thread in queue order, so they never overlap.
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
import java.util.concurrent.CountDownLatch;

public class BobbleHeadEngineRT2 implements Runnable {

    /**
     * Message codes for the handler's switch: MSG_HEAD carries an InternalHeadImageData,
     * MSG_UPDATE a bare EngineData, MSG_COMBINED an InternalCombinedImageData and MSG_STOP
     * nothing; any other code makes handleMessage throw.
     */
    private static final int MSG_HEAD = 1;
    private static final int MSG_UPDATE = 2;

    private static final int MSG_COMBINED = 3;

    private static final int MSG_STOP = 4;

    /**
     * True from the moment run() has published the handler until the loop returns; it is read and
     * written only while holding mReadyFence, which is what lets the check in each public method
     * see the worker's update.
     */
    private boolean mRunning;

    /**
     * Serves as both lock and condition: start() waits on it until run() notifies that setup is
     * done, and every access to mRunning, plus the setup and teardown in run(), holds it.
     */
    private final Object mReadyFence = new Object();

    /**
     * Volatile because the worker writes it and caller threads read it without the lock; it is
     * null before setup and again after the loop ends.
     */
    private volatile BobbleHeadEngineRT2Handler mHandler;

    /**
     * Created in run() on the worker thread; the engine reference stays null if building the
     * context or the engine throws, and the handle methods check for that.
     */
    private BobbleGraphicsContext mGraphicsContext;
    private BobbleHeadEngineRT2NativeAPI mHeadEngineRT2;

    /**
     * Result of one getHeadImage request, filled in by the worker. It starts in an error state
     * with a fixed message, so a result the worker never fills still reads as failed. Each setter
     * returns this for chaining.
     */
    public static class HeadImageData {

        private BobbleMat mHeadImage = null;
        /**
         * Empty list and empty Rect rather than null until set, so an unfilled result can still be
         * read without null checks on these two.
         */
        private ArrayList<Point> mHeadFeaturePoints = new ArrayList<>();
        private Rect mHeadRect = new Rect();
        private boolean mHasError = true;
        private String mErrorMessage = "not generated";


        public HeadImageData setHeadImage(BobbleMat headImage) {
            mHeadImage = headImage;
            return this;
        }

        public HeadImageData setHeadFeaturePoints(ArrayList<Point> headFeaturePoints) {
            mHeadFeaturePoints = headFeaturePoints;
            return this;
        }

        public HeadImageData setHeadRect(Rect headRect) {
            mHeadRect = headRect;
            return this;
        }

        public HeadImageData setHasError(boolean hasError) {
            mHasError = hasError;
            return this;
        }

        public HeadImageData setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
            return this;
        }

        public BobbleMat getHeadImage() {
            return mHeadImage;
        }

        public ArrayList<Point> getHeadFeaturePoints() {
            return mHeadFeaturePoints;
        }

        public Rect getHeadRect() {
            return mHeadRect;
        }

        public boolean hasError() {
            return mHasError;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    /**
     * Describes one batch of changes to push to the engine. Each string setter stores its value
     * and raises the matching change flag only when the input is non-null and non-empty; otherwise
     * the call is ignored and the earlier value and flag stay as they were. Nothing in this class
     * clears a flag, so passing the same instance again resends every value set on it so far.
     */
    public static class EngineData {

        private String mOriginalImageData;
        private String mCombinedImageData;
        private String mGenderData;
        private ArrayList<Point> mFeaturePointsData;
        private String mFaceTemplateData;
        private String mHairTemplateData;
        private String mBeardTemplateData;
        private String mFaceColorData;
        private String mFaceWhiteColorData;
        private String mFaceLipColorData;
        private String mAccessoryTemplateData;
        private String mExpressionTemplateData;
        private boolean mEnableDisableBeardData;
        private boolean mEnableDisableAccessory;
        private boolean mEnableDisableExpression;

        /**
         * One change flag per value; the worker applies a value only when its flag is set. Like
         * the getters below, they are package-private, so only code in this package reads them.
         */
        boolean mIsChangeOriginalImage = false;
        boolean mIsChangeCombinedImage = false;
        boolean mIsChangeGender = false;
        boolean mIsChangeFeaturePoints = false;
        boolean mIsChangeFaceTemplate = false;
        boolean mIsChangeHairTemplate = false;
        boolean mIsChangeBeardTemplate = false;
        boolean mIsChangeFaceColor = false;
        boolean mIsChangeFaceWhiteColor = false;
        boolean mIsChangeFaceLipColor = false;
        boolean mIsChangeAccessoryTemplate = false;
        boolean mIsChangeExpressionTemplate = false;
        boolean mIsChangeEnableDisableBeard = false;
        boolean mIsChangeEnableDisableAccessory = false;
        boolean mIsChangeEnableDisableExpression = false;


        public EngineData setOriginalImage(String originalImageData) {
            if (originalImageData != null && !originalImageData.isEmpty()) {
                mOriginalImageData = originalImageData;
                mIsChangeOriginalImage = true;
            }
            return this;
        }

        public EngineData setCombinedImage(String combinedImageData) {
            if (combinedImageData != null && !combinedImageData.isEmpty()) {
                mCombinedImageData = combinedImageData;
                mIsChangeCombinedImage = true;
            }
            return this;
        }

        /**
         * Gender is one of the three flags that both image branches on the worker require; without
         * it neither the original nor the combined image is applied.
         */
        public EngineData setGender(String genderData) {
            if (genderData != null && !genderData.isEmpty()) {
                mGenderData = genderData;
                mIsChangeGender = true;
            }
            return this;
        }

        /**
         * Accepts the list only when it holds at least 72 points (36 * 2). A null or shorter list
         * is ignored, which leaves the flag down and so also keeps the worker from applying any
         * original or combined image in that batch.
         */
        public EngineData setFeaturePoints(ArrayList<Point> featurePointsData) {
            if (featurePointsData != null && featurePointsData.size() >= 36 * 2) {
                mFeaturePointsData = featurePointsData;
                mIsChangeFeaturePoints = true;
            }
            return this;
        }

        public EngineData setFaceTemplate(String faceTemplateData) {
            if (faceTemplateData != null && !faceTemplateData.isEmpty()) {
                mFaceTemplateData = faceTemplateData;
                mIsChangeFaceTemplate = true;
            }
            return this;
        }

        public EngineData setHairTemplate(String hairTemplateData) {
            if (hairTemplateData != null && !hairTemplateData.isEmpty()) {
                mHairTemplateData = hairTemplateData;
                mIsChangeHairTemplate = true;
            }
            return this;
        }

        public EngineData setBeardTemplate(String beardTemplateData) {
            if (beardTemplateData != null && !beardTemplateData.isEmpty()) {
                mBeardTemplateData = beardTemplateData;
                mIsChangeBeardTemplate = true;
            }
            return this;
        }

        public EngineData setFaceColor(String faceColorData) {
            if (faceColorData != null && !faceColorData.isEmpty()) {
                mFaceColorData = faceColorData;
                mIsChangeFaceColor = true;
            }
            return this;
        }

        public EngineData setFaceWhiteColor(String faceWhiteColorData) {
            if (faceWhiteColorData != null && !faceWhiteColorData.isEmpty()) {
                mFaceWhiteColorData = faceWhiteColorData;
                mIsChangeFaceWhiteColor = true;
            }
            return this;
        }

        public EngineData setFaceLipsColor(String faceLipsColorData) {
            if (faceLipsColorData != null && !faceLipsColorData.isEmpty()) {
                mFaceLipColorData = faceLipsColorData;
                mIsChangeFaceLipColor = true;
            }
            return this;
        }

        public EngineData setAccessoryTemplate(String accessoriesTemplateData) {
            if (accessoriesTemplateData != null && !accessoriesTemplateData.isEmpty()) {
                mAccessoryTemplateData = accessoriesTemplateData;
                mIsChangeAccessoryTemplate = true;
            }
            return this;
        }

        public EngineData setExpressionTemplate(String expressionTemplateData) {
            if (expressionTemplateData != null && !expressionTemplateData.isEmpty()) {
                mExpressionTemplateData = expressionTemplateData;
                mIsChangeExpressionTemplate = true;
            }
            return this;
        }

        /**
         * Unlike the string setters, these accept any value, so calling one with false still
         * raises its flag and the worker then switches that composition off.
         */
        public EngineData setEnableDisableBeard(boolean enableDisableBeard) {
            mEnableDisableBeardData = enableDisableBeard;
            mIsChangeEnableDisableBeard = true;
            return this;
        }

        public EngineData setEnableDisableAccessory(boolean enableDisableAccessory) {
            mEnableDisableAccessory = enableDisableAccessory;
            mIsChangeEnableDisableAccessory = true;
            return this;
        }

        public EngineData setEnableDisableExpression(boolean enableDisableExpression) {
            mEnableDisableExpression = enableDisableExpression;
            mIsChangeEnableDisableExpression = true;
            return this;
        }

        public String getOriginalImage() {
            return mOriginalImageData;
        }

        public String getCombinedImage() {
            return mCombinedImageData;
        }

        public String getGender() {
            return mGenderData;
        }

        public ArrayList<Point> getFeaturePoints() {
            return mFeaturePointsData;
        }

        public String getFaceTemplate() {
            return mFaceTemplateData;
        }

        public String getHairTemplate() {
            return mHairTemplateData;
        }

        public String getBeardTemplate() {
            return mBeardTemplateData;
        }

        String getFaceColor() {
            return mFaceColorData;
        }

        String getFaceWhiteColor() {
            return mFaceWhiteColorData;
        }

        String getFaceLipColor() {
            return mFaceLipColorData;
        }

        String getAccessoriesTemplate() {
            return mAccessoryTemplateData;
        }

        String getExpressionTemplate() {
            return mExpressionTemplateData;
        }

        boolean getEnableDisableBeard() {
            return mEnableDisableBeardData;
        }

        boolean getEnableDisableAccessory() {
            return mEnableDisableAccessory;
        }

        boolean getEnableDisableExpression() {
            return mEnableDisableExpression;
        }

        boolean isChangeOriginalImage() {
            return mIsChangeOriginalImage;
        }

        boolean isChangeCombinedImage() {
            return mIsChangeCombinedImage;
        }

        boolean isChangeGender() {
            return mIsChangeGender;
        }

        boolean isChangeFeaturePoints() {
            return mIsChangeFeaturePoints;
        }

        boolean isChangeFaceTemplate() {
            return mIsChangeFaceTemplate;
        }

        boolean isChangeHairTemplate() {
            return mIsChangeHairTemplate;
        }

        boolean isChangeBeardTemplate() {
            return mIsChangeBeardTemplate;
        }

        boolean isChangeFaceColor() {
            return mIsChangeFaceColor;
        }

        boolean isChangeFaceWhiteColor() {
            return mIsChangeFaceWhiteColor;
        }

        boolean isChangeFaceLipColor() {
            return mIsChangeFaceLipColor;
        }

        boolean isChangeAccessoryTemplate() {
            return mIsChangeAccessoryTemplate;
        }

        boolean isChangeExpressionTemplate() {
            return mIsChangeExpressionTemplate;
        }

        boolean isChangeEnableDisableBeard() {
            return mIsChangeEnableDisableBeard;
        }

        boolean isChangeEnableDisableAccessory() {
            return mIsChangeEnableDisableAccessory;
        }

        boolean isChangeEnableDisableExpression() {
            return mIsChangeEnableDisableExpression;
        }
    }


    /**
     * Result of one getCombinedImage request; it starts as an error with a fixed message until the
     * worker fills it in.
     */
    public static class CombinedImageData {
        private BobbleMat mCombinedImage = null;
        private boolean mHasError = true;
        private String mErrorMessage = "no data set";

        public CombinedImageData setCombinedImage(BobbleMat combinedImage) {
            mCombinedImage = combinedImage;
            return this;
        }

        public CombinedImageData setHasError(boolean hasError) {
            mHasError = hasError;
            return this;
        }

        public CombinedImageData setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
            return this;
        }

        public BobbleMat getCombinedImage() {
            return mCombinedImage;
        }

        public boolean hasError() {
            return mHasError;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    /**
     * Pairs a result with a one-shot latch: the caller creates it, sends it and waits, and the
     * worker fills the result and calls done(). A CountDownLatch of one stays open after its first
     * countDown, so a done() that comes before the wait still lets the wait return at once.
     */
    private static class InternalCombinedImageData {
        private CombinedImageData mCombinedImageData;
        private CountDownLatch mLatch;

        public InternalCombinedImageData() {
            mCombinedImageData = new CombinedImageData();
            mLatch = new CountDownLatch(1);
        }

        public CombinedImageData getCombinedImageData() {
            return mCombinedImageData;
        }

        /**
         * An interrupt ends the wait early and is only printed, so the caller can get the result
         * back before the worker has finished with it, possibly still in its initial error state.
         */
        public void waitForCombinedData() {
            try {
                mLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void done() {
            mLatch.countDown();
        }
    }


    /**
     * Same latch handoff as for the combined image, but it also carries the caller's EngineData to
     * the worker.
     */
    private static class InternalHeadImageData {
        private EngineData mEngineData;
        private HeadImageData mHeadImageData;
        private CountDownLatch mLatch;

        /**
         * The EngineData is kept as given, not copied, and the worker reads it later on its own
         * thread.
         */
        public InternalHeadImageData(EngineData engineData) {
            mEngineData = engineData;
            mHeadImageData = new HeadImageData();
            mLatch = new CountDownLatch(1);
        }

        public EngineData getEngineData() {
            return mEngineData;
        }

        public HeadImageData getHeadImageData() {
            return mHeadImageData;
        }

        public void waitForHeadData() {
            try {
                mLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void done() {
            mLatch.countDown();
        }
    }

    /**
     * Constructed on the worker thread after Looper.prepare() with the no-argument Handler
     * constructor, so it is bound to that thread's looper and every message runs there. It holds
     * the engine object only weakly.
     */
    private static class BobbleHeadEngineRT2Handler extends Handler {

        private WeakReference<BobbleHeadEngineRT2> mWeakRunner;

        public BobbleHeadEngineRT2Handler(BobbleHeadEngineRT2 runner) {
            mWeakRunner = new WeakReference<>(runner);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            // Once the owning engine object has been collected, the message is ignored.
            BobbleHeadEngineRT2 runner = mWeakRunner.get();
            if (runner == null) {
                return;
            }

            switch (what) {
                case MSG_HEAD:
                    runner.handleGetHeadImage((InternalHeadImageData) obj);
                    break;
                case MSG_UPDATE:
                    runner.handleUpdateHeadImage((EngineData) obj);
                    break;
                case MSG_COMBINED:
                    runner.handleGetCombinedImage((InternalCombinedImageData) obj);
                    break;
                case MSG_STOP:
                    // Ends Looper.loop() in run() once the messages already queued are handled, so
                    // a request queued behind the stop is still answered; run() then clears the
                    // running state and deactivates and releases the graphics context on this same
                    // thread.
                    Looper.myLooper().quitSafely();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * The new thread is started while this thread holds the lock; run() cannot enter its setup
     * block until wait() releases it, so its notify cannot come before this wait. When start()
     * returns normally, the handler exists and mRunning is true. A second call while running
     * returns at once.
     */
    public void start() {
        synchronized (mReadyFence) {
            if (mRunning) {
                // already running!
                return;
            }
            new Thread(this).start();
            try {
                mReadyFence.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only queues the stop and returns before the worker has quit, so mRunning can still be true
     * for a short while and calls made right after this one may still be accepted.
     */
    public void stop() {

        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
    }

    /**
     * Returns null when not running or when data is null; otherwise it blocks until the worker has
     * applied the data and rendered the head. If the looper has already quit, the unfilled error
     * result comes back at once.
     */
    public HeadImageData getHeadImage(EngineData data) {
        // The running check is made under the lock so the worker's write of mRunning is visible on
        // this thread.
        synchronized (mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        if (data != null) {

            // Each request gets its own latch and result, so concurrent callers each wait only for
            // their own answer.
            InternalHeadImageData idata = new InternalHeadImageData(data);
            // A looper that has quit refuses the message; the result then keeps its error state.
            if (!mHandler.sendMessage(mHandler.obtainMessage(MSG_HEAD, idata))) {
                idata.done();
            }
            // This blocks the calling thread; called from the worker thread itself it would never
            // return, because the worker would be stuck here instead of handling the message.
            idata.waitForHeadData();
            return idata.getHeadImageData();
        } else {
            return null;
        }
    }

    /**
     * Queues the changes and returns without waiting. Exceptions on the worker are swallowed and
     * nothing reports back to this caller.
     */
    public void updateHeadImage(EngineData data) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }

        if (data != null) {
            // The worker reads this same EngineData object later, on its own thread.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, data));
        }
    }

    /**
     * Returns null when not running; otherwise it blocks until the worker reads the combined
     * image, or, if the looper has already quit, returns the unfilled error result at once.
     */
    public CombinedImageData getCombinedImage() {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return null;
            }
        }

        // A fresh latch per call, as in getHeadImage; the worker answers after every message
        // queued before this one.
        InternalCombinedImageData idata = new InternalCombinedImageData();
        if (!mHandler.sendMessage(mHandler.obtainMessage(MSG_COMBINED, idata))) {
            idata.done();
        }
        idata.waitForCombinedData();
        return idata.getCombinedImageData();
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is constructed, because the handler takes
        // this thread's looper.
        Looper.prepare();

        synchronized (mReadyFence) {

            try {
                // The graphics context must be created and activated on this thread before the
                // native engine is built, because they are used here and the context is
                // deactivated and released here too. Both use a 400 x 400 size.
                mGraphicsContext = new BobbleGraphicsContext(400, 400);
                mGraphicsContext.activate();
                mHeadEngineRT2 = new BobbleHeadEngineRT2NativeAPI();
                mHeadEngineRT2.init(400, 400);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The handler is published and mRunning set even if setup threw, so requests are still
            // accepted then; the handle methods answer with the initial error results when the
            // engine reference is null.
            mHandler = new BobbleHeadEngineRT2Handler(this);
            mRunning = true;
            // Wakes the start() caller, which resumes only after this block releases the lock.
            mReadyFence.notify();
        }

        // Blocks here handling messages one by one until MSG_STOP calls quitSafely.
        Looper.loop();

        // Clearing mRunning under the lock makes later public calls return early; the context is
        // torn down on the thread that activated it.
        synchronized (mReadyFence) {
            mRunning = false;
            mHandler = null;

            // The context is null only if its constructor threw. Errors from deactivate are
            // ignored so release still runs.
            if (mGraphicsContext != null) {
                try {
                    mGraphicsContext.deactivate();
                } catch (Exception e) {
                }
                mGraphicsContext.release();
            }
        }
    }

    /**
     * Runs on the worker. When the engine is missing it calls done() at once, leaving the result
     * in its initial error state.
     */
    private void handleGetHeadImage(InternalHeadImageData data) {
        // The engine is checked before the data, so a null request returns without effect either
        // way, and a missing engine still releases the latch.
        if (mHeadEngineRT2 == null) {
            if (data != null) {
                data.done();
            }
            return;
        }

        if (data == null) {
            return;
        }

        // Set only by the white or lip colour steps; a face colour change alone does not trigger
        // updateSkin.
        boolean needsSkinToneUpdate = false;

        EngineData engineData = data.getEngineData();
        HeadImageData headImageData = data.getHeadImageData();

        try {
            // The original image wins: if both original and combined images are flagged along with
            // points and gender, only the original is applied. If points or gender are not
            // flagged, neither image is applied and the image flag has no effect in this batch.
            if (engineData.isChangeOriginalImage() && engineData.isChangeFeaturePoints() && engineData.isChangeGender()) {

                mHeadEngineRT2.setOriginalImage(
                        engineData.getOriginalImage(),
                        engineData.getFeaturePoints(),
                        engineData.getGender()
                );
            } else if (engineData.isChangeCombinedImage() && engineData.isChangeFeaturePoints() &&
                    engineData.isChangeGender()) {

                mHeadEngineRT2.setCombinedImage(
                        engineData.getCombinedImage(),
                        engineData.getFeaturePoints(),
                        engineData.getGender()
                );
            }

            if (engineData.isChangeFaceTemplate()) {
                mHeadEngineRT2.setFaceTemplate(engineData.getFaceTemplate());
            }

            if (engineData.isChangeHairTemplate()) {
                mHeadEngineRT2.setHairTemplate(engineData.getHairTemplate());
            }

            // A beard template first switches the beard composition on; the explicit beard toggle
            // is applied later, so it wins. For example, a batch with a beard template and
            // setEnableDisableBeard(false) ends with the beard off.
            if (engineData.isChangeBeardTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Beard);
                mHeadEngineRT2.setBeard(engineData.getBeardTemplate());
            }
            if (engineData.isChangeFaceColor()) {
                mHeadEngineRT2.setColor(engineData.getFaceColor(), BobbleHeadEngineRT2NativeAPI.Color.Face);
            }
            if (engineData.isChangeFaceWhiteColor()) {
                mHeadEngineRT2.setColor(engineData.getFaceWhiteColor(), BobbleHeadEngineRT2NativeAPI.Color.White);
                needsSkinToneUpdate = true;
            }
            if (engineData.isChangeFaceLipColor()) {
                mHeadEngineRT2.setColor(engineData.getFaceLipColor(), BobbleHeadEngineRT2NativeAPI.Color.Lip);
                needsSkinToneUpdate = true;
            }

            // Runs once after both colour steps, even when white and lip both changed, and before
            // the composition toggles.
            if (needsSkinToneUpdate) {
                mHeadEngineRT2.updateSkin();
            }
            if (engineData.isChangeEnableDisableBeard()) {
                mHeadEngineRT2.setComposition(engineData.getEnableDisableBeard(), BobbleHeadEngineRT2NativeAPI.Composition.Beard);
            }
            // Expression and accessory follow the beard pattern: a template switches the
            // composition on, and the matching toggle, applied later in this method, has the last
            // word.
            if (engineData.isChangeExpressionTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Expression);
                mHeadEngineRT2.setExpression(engineData.getExpressionTemplate());
            }
            if (engineData.isChangeAccessoryTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Accessory);
                mHeadEngineRT2.setAccessory(engineData.getAccessoriesTemplate());
            }
            if (engineData.isChangeEnableDisableAccessory()) {
                mHeadEngineRT2.setComposition(engineData.getEnableDisableAccessory(), BobbleHeadEngineRT2NativeAPI.Composition.Accessory);
            }

            if (engineData.isChangeEnableDisableExpression()) {
                mHeadEngineRT2.setComposition(engineData.getEnableDisableExpression(), BobbleHeadEngineRT2NativeAPI.Composition.Expression);
            }

            // The engine is read only after every change in the batch has been applied, so the
            // result reflects this request. The error flag and message come from the engine and
            // replace the initial error state.
            headImageData
                    .setHeadImage(mHeadEngineRT2.getHeadImage())
                    .setHeadFeaturePoints(mHeadEngineRT2.getUpdatedFeaturePoints())
                    .setHeadRect(mHeadEngineRT2.getUpdatedFaceRect())
                    .setErrorMessage(mHeadEngineRT2.getErrorMessage())
                    .setHasError(mHeadEngineRT2.hasError());
        } catch (Exception e) {
            // Any exception from the engine turns the result into an error carrying the
            // exception's message, which may be null.
            headImageData
                    .setHasError(true)
                    .setErrorMessage(e.getMessage());
        }

        // Reached on both the success and the exception path, so the waiting caller wakes either
        // way.
        data.done();
    }

    /**
     * Applies the same steps in the same order as handleGetHeadImage but reads nothing back and
     * has no latch to release; a change to one of the two methods should be made to both.
     */
    private void handleUpdateHeadImage(EngineData data) {
        if (mHeadEngineRT2 == null) {
            return;
        }

        if (data == null) {
            return;
        }

        boolean needsSkinToneUpdate = false;

        // An exception from the engine is dropped, and steps applied before it stay in effect.
        try {
            if (data.isChangeOriginalImage() && data.isChangeFeaturePoints() && data.isChangeGender()) {

                mHeadEngineRT2.setOriginalImage(
                        data.getOriginalImage(),
                        data.getFeaturePoints(),
                        data.getGender()
                );
            } else if (data.isChangeCombinedImage() && data.isChangeFeaturePoints() &&
                    data.isChangeGender()) {

                mHeadEngineRT2.setCombinedImage(
                        data.getCombinedImage(),
                        data.getFeaturePoints(),
                        data.getGender()
                );
            }

            if (data.isChangeFaceTemplate()) {
                mHeadEngineRT2.setFaceTemplate(data.getFaceTemplate());
            }

            if (data.isChangeHairTemplate()) {
                mHeadEngineRT2.setHairTemplate(data.getHairTemplate());
            }

            if (data.isChangeBeardTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Beard);
                mHeadEngineRT2.setBeard(data.getBeardTemplate());
            }
            if (data.isChangeFaceColor()) {
                mHeadEngineRT2.setColor(data.getFaceColor(), BobbleHeadEngineRT2NativeAPI.Color.Face);
            }
            if (data.isChangeFaceWhiteColor()) {
                mHeadEngineRT2.setColor(data.getFaceWhiteColor(), BobbleHeadEngineRT2NativeAPI.Color.White);
                needsSkinToneUpdate = true;
            }
            if (data.isChangeFaceLipColor()) {
                mHeadEngineRT2.setColor(data.getFaceLipColor(), BobbleHeadEngineRT2NativeAPI.Color.Lip);
                needsSkinToneUpdate = true;
            }

            if (needsSkinToneUpdate) {
                mHeadEngineRT2.updateSkin();
            }
            if (data.isChangeEnableDisableBeard()) {
                mHeadEngineRT2.setComposition(data.getEnableDisableBeard(), BobbleHeadEngineRT2NativeAPI.Composition.Beard);
            }
            if (data.isChangeExpressionTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Expression);
                mHeadEngineRT2.setExpression(data.getExpressionTemplate());
            }
            if (data.isChangeAccessoryTemplate()) {
                mHeadEngineRT2.setComposition(true, BobbleHeadEngineRT2NativeAPI.Composition.Accessory);
                mHeadEngineRT2.setAccessory(data.getAccessoriesTemplate());
            }
            if (data.isChangeEnableDisableAccessory()) {
                mHeadEngineRT2.setComposition(data.getEnableDisableAccessory(), BobbleHeadEngineRT2NativeAPI.Composition.Accessory);
            }
            if (data.isChangeEnableDisableExpression()) {
                mHeadEngineRT2.setComposition(data.getEnableDisableExpression(), BobbleHeadEngineRT2NativeAPI.Composition.Expression);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Same rule as handleGetHeadImage: a missing engine still calls done(), so the waiting caller
     * wakes with the initial error result.
     */
    private void handleGetCombinedImage(InternalCombinedImageData data) {
        // Here the request is checked first; with a missing engine the latch is still released so
        // the caller wakes with the initial error result.
        if (data == null) {
            return;
        }

        if (mHeadEngineRT2 == null) {
            data.done();
            return;
        }

        CombinedImageData combinedImageData = data.getCombinedImageData();

        try {

            // The engine's error flag and message are read after the image, so they describe that
            // read. Messages are handled in order, so the image includes every update queued
            // before this request.
            combinedImageData
                    .setCombinedImage(mHeadEngineRT2.getCombinedImage())
                    .setHasError(mHeadEngineRT2.hasError())
                    .setErrorMessage(mHeadEngineRT2.getErrorMessage());
        } catch (Exception e) {
            combinedImageData
                    .setHasError(true)
                    .setErrorMessage(e.getMessage());
        }
        // Reached on both paths, so getCombinedImage never stays blocked once this message is
        // handled.
        data.done();
    }
}
