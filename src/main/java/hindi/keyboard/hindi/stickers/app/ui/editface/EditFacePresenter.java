/*
 * Drives a face-editing screen: it starts a pair of head engines (an async one, and a sync one
 * built over it) from stored JSON defaults or a saved character's face, feeds slider and face-cut
 * edits to the async engine, and redraws a shared viewer after each change. init must run first,
 * because every other method reads the context, the parsed defaults and the "new_uid" marker it
 * sets. loadSliders then starts the engines and the viewer, and the edit methods only act while
 * both engines exist. loadHeadData must succeed before saveFace, since saveFace reads headBitmap,
 * headRect and headAnchor. saveFace writes the images and Face/Character rows, clears caches and
 * finally recycles the head bitmaps.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTAsync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTSync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTViewer;

import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.headengine.HeadDataFactory;
import hindi.keyboard.hindi.stickers.app.headengine.HeadEngineManager;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.FileOps;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.ui.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * V is the attached view; every view call casts it to EditFaceView, so the view must implement
 * that interface even when V is narrower.
 */
public class EditFacePresenter<V extends EditFaceView> extends BasePresenter<V> {

    private Context context;
    private AppPreferences settings;
    /**
     * Chooses between creating a new Face and Character in saveFace and updating the existing ones
     * found through userId.
     */
    private boolean isNew;

    private Long userId;
    /**
     * Holds "new_uid" for a new head, otherwise the decimal userId. loadHeadCreationData,
     * getSkinTone and both threshold getters use it to choose between stored defaults and the
     * saved face.
     */
    private String userIdString;
    private String combinedLayer;
    private ArrayList<Point> featurePoints;
    private String gender;
    private String characterName;
    private String shareScope;
    /**
     * Both thresholds are replaced by init and read only in saveFace, where they are narrowed to
     * int for the upload call.
     */
    private long photoCopyThreshold = 10L;
    private long globalThreshold =10L ;

    private BobbleHeadEngineRTSync syncEngine;
    private BobbleHeadEngineRTAsync asyncEngine;
    /**
     * Parsed once in init and shared by loadSliders and getSliderDefaultsJson, which rewrites its
     * slider values in place.
     */
    private JSONObject defaults;
    /**
     * Area of the default face cut as reported by the engine; applyFaceCut divides the current cut
     * area by it.
     */
    private double faceCutArea = 0.0;
    /**
     * Zero means there is no parent character; any other id makes saveFace delete that character,
     * its templates and its files.
     */
    private long parentCharacterId = 0L;
    private boolean eraserEnabled;
    /**
     * headRect, headAnchor and headBitmap are filled by loadHeadData and consumed by saveFace.
     */
    private Rect headRect;
    private PointF headAnchor;
    private Bitmap headBitmap;
    private BobbleHeadEngineRTViewer headViewer;
    private int editState = 0;
    private boolean saved = false;

    /**
     * Stores the screen's inputs and derives userIdString. Nothing here touches the engines;
     * loadSliders starts them.
     */
    public void init(AppPreferences settings,
                     boolean isNew,
                     Long userId,
                     String combinedLayer,
                     List<Point> featurePoints,
                     String gender,
                     String characterName,
                     String shareScope,
                     long photoCopyThreshold,
                     long globalThreshold,
                     long parentCharacterId,
                     Context context) {
        // saved is reset on every init. It becomes true only when the engine confirms saveLayer
        // (MSG_SAVE_COMBINED_LAYER).
        saved =false;
        this.context = context;
        this.settings = settings;
        this.isNew = isNew;
        this.userId = userId;
        this.combinedLayer = combinedLayer;
        // The list passed in must be an ArrayList, otherwise this cast throws ClassCastException.
        // saveFace later reads indices 0, 1 and 64 from it.
        this.featurePoints = (ArrayList<Point>) featurePoints;
        this.gender = gender;
        this.characterName= characterName;
        this.shareScope = shareScope;
        this.photoCopyThreshold = photoCopyThreshold;
        this.globalThreshold = globalThreshold;

        // defaults stays empty if the stored value is missing or not valid JSON. Methods that
        // read it then find no slider defaults.
        String jsonDefaultValue =AppUtils.getStoredUserValue(this.context);
        defaults = new JSONObject();
        try {
            if (jsonDefaultValue != null) {
                defaults = new JSONObject(jsonDefaultValue);
            }
        } catch (JSONException e) {

        }

        // Only the isNew flag decides the marker, so a non-new call with a null userId stores the
        // string "null".
        if (this.isNew) {
            this.userIdString = "new_uid";
        }
        else {
            this.userIdString = String.valueOf(this.userId);
        }

        this.parentCharacterId = parentCharacterId;


    }

    /**
     * Returns the attached view, which may be null once it has detached; several callers check for
     * that, others do not.
     */
    private V getPresenter() {
        return getView();
    }

    /**
     * Starts the engines with head data and sizes the canvas, then builds the viewer. An existing
     * character takes its data from its stored face. A new head takes it from the stored defaults,
     * and only when they contain slider_defaults.
     */
    public  void loadSliders(){

        if (!this.isNew) {

            Character character = CharacterRepository.findById(userId);

            // The factory turns the saved character and its face into engine input; the canvas is
            // then sized from the face and hair parameters of that same data.
            BobbleHeadEngineRTSync.HeadChangeData data = HeadDataFactory.createHeadChangeData(character, character.getFace());

            if (data != null) {
                restartEngines(data);

                ((EditFaceView) getPresenter()).setCanvasSize(data.data.faceParameter, data.data.hairParameter);
            }
        }
        else {

                if (defaults.has("slider_defaults")) {
                    try {
                        JSONObject sliderData = defaults.getJSONObject("slider_defaults");

                        // The returned data is not used here; the call matters because it restarts
                        // both engines with the default head.
                        buildHeadChangeData();

                        if (getPresenter() != null)
                            ((EditFaceView) getPresenter()).setCanvasSize( sliderData.getInt("PhotoCopyThreshold"), sliderData.getInt("GlobalThreshold"));

                    } catch (JSONException e) {
                        // A missing or mistyped key lands here and the canvas falls back to 9 and
                        // 30, while the engines started by buildHeadChangeData keep running.
                        AppUtils.logException("EditFacePresenter", e);
                        if (getPresenter() != null)
                            ((EditFaceView) getPresenter()).setCanvasSize( 9, 30);
                    }
                }

        }

        // Runs after both branches, so the viewer is built over whichever async engine is current
        // at this point.
        createHeadViewer();
    }

    /**
     * Creates a 400 by 400 viewer on the async engine's shared graphics context and hands it to
     * the view. Once the viewer reports ready, the handler redraws and asks the engine, by
     * callback, for the canvas rect and the default cut area. Any exception is only logged.
     */
    private void createHeadViewer() {
        try {

            BobbleHeadEngineRTViewer.BobbleHeadEngineRTReadyHandler headReadyCallbackHandler = new BobbleHeadEngineRTViewer.BobbleHeadEngineRTReadyHandler() {

                @Override
                public void handleMessage(Message message){
                    super.handleMessage(message);

                    refreshView();

                    // The ready message can arrive after stopEngines, so engine work is skipped
                    // when either engine has been cleared.
                    if (hasEngines()) {
                        BobbleHeadEngineRTAsync async = getAsyncEngine();

                        async.getCanvasRect(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
                            @Override
                            public void handleMessage(Message message){
                                super.handleMessage(message);

                                if (message.what == MSG_CANVAS_RECT) {
                                    Rect value = (Rect) message.obj;

                                    // The viewer maps the engine's canvas rect and the view's
                                    // current face rect into the rect used for editing, and the
                                    // view adopts it.
                                    Rect editingRect = headViewer.getEditingRect(value, ((EditFaceView)getPresenter()).getFaceRect());

                                    ((EditFaceView)getPresenter()).setFaceRect(editingRect);

                                    // editState becomes 1 only after the canvas rect callback
                                    // (MSG_CANVAS_RECT) has adjusted the face rect.
                                    editState =  1;
                                }
                            }
                        });

                        async.getDefaultFaceCutArea(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
                            @Override
                            public void handleMessage(Message message) {
                                super.handleMessage(message);
                                if (message.what == MSG_DEFAULT_CUT_AREA) {
                                    // Storing this value is what enables the 30 percent check in
                                    // applyFaceCut.
                                    faceCutArea = (double) message.obj;
                                }
                            }
                        });
                    }
                }
            };

            // getAsyncEngine must already return a started engine; when it returns null the
            // resulting exception is caught and logged below, and no viewer is set.
            BobbleGraphicsContext bobbleGraphicsContext = getAsyncEngine().getSharedContext();
            headViewer = new BobbleHeadEngineRTViewer(headReadyCallbackHandler, bobbleGraphicsContext, 400, 400);
            ((EditFaceView) getPresenter()).setHeadViewer(headViewer);

            // Logged right after the viewer is created, so it records whatever editState holds at
            // that moment, not the later callback result.
            EventTracker.getInstance().logEventAt("Bobble Creation Screen","Head Creation In RealTime", "head_creation_in_realtime","is_Head_Created= " + editState,
                    System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

        } catch (Exception e) {
            try {
                AppUtils.logException("EditFacePresenter", e);
            }
            catch (Exception fe) {
                AppUtils.logException("EditFacePresenter", fe);
            }
        }
    }

    /**
     * Builds engine input for a new head from the combined layer, gender and feature points, plus
     * colours and slider values read from the stored user JSON. It then restarts both engines with
     * that input and returns it.
     */
    private BobbleHeadEngineRTSync.HeadChangeData buildHeadChangeData() {
        BobbleHeadEngineRTSync.HeadChangeData stopData = new BobbleHeadEngineRTSync.HeadChangeData();
        stopData.combinedLayer = combinedLayer;
        stopData.gender = gender;
        stopData.featurePoints = featurePoints;
        // The raw stored string is kept on the data as well as being parsed again below; this
        // parse is independent of the defaults field filled by init.
        stopData.defaults = AppUtils.getStoredUserValue(this.context);

        try {
            JSONObject defaults = new JSONObject(stopData.defaults);

            //head creation data
            stopData.data = new BobbleHeadEngineRTSync.HeadCreationData();

            if (defaults.has("color_defaults")) {
                JSONObject colorJsonObject = defaults.getJSONObject("color_defaults");

                // Any gender other than "male", including a misspelt one, reads the "female"
                // block; a null gender throws here and is caught below.
                if (stopData.gender.equals("male")) {
                    JSONObject genderObject = colorJsonObject.getJSONObject("male");
                    stopData.data.tone = genderObject.getString("tone");
                    stopData.data.shade = genderObject.getString("shade");
                    stopData.data.highlight = genderObject.getString("highlight");
                    stopData.data.lip = genderObject.getString("lip");
                    stopData.data.white = genderObject.getString("white");
                } else {
                    JSONObject genderObject = colorJsonObject.getJSONObject("female");
                    stopData.data.tone = genderObject.getString("tone");
                    stopData.data.shade = genderObject.getString("shade");
                    stopData.data.highlight = genderObject.getString("highlight");
                    stopData.data.lip = genderObject.getString("lip");
                    stopData.data.white = genderObject.getString("white");
                }
            }

            if (defaults.has("slider_defaults")) {
                JSONObject colorJsonObject = defaults.getJSONObject("slider_defaults");

                // PhotoCopyThreshold feeds faceParameter and GlobalThreshold feeds hairParameter,
                // the same pairing loadSliders uses when sizing the canvas.
                stopData.data.faceParameter = colorJsonObject.getInt("PhotoCopyThreshold");
                stopData.data.hairParameter = colorJsonObject.getInt("GlobalThreshold");
            }
        } catch (Exception ex) {
            // A parse failure leaves any fields not yet filled at their defaults, but the engines
            // are still restarted with the partial data.
            AppUtils.logException("EditFacePresenter", ex);
        }

        restartEngines(stopData);

        return stopData;
    }

    /**
     * Drops the async engine's queued parameter and view updates before queuing the new value, so
     * a fast slider drag sends the latest value rather than a backlog, then redraws.
     */
    public void updateParameter(int index, String value)
    {
        if (hasEngines()) {
            BobbleHeadEngineRTAsync async = getAsyncEngine();
            async.clearParameterUpdateTasks();
            async.clearViewUpdateTasks();
            async.setParameter(index, value);
            refreshView();
        }
    }

    /**
     * Toggles the engine's editor view and records the same flag, which applyFaceCut later passes
     * as the eraser mode. Without engines the flag is left unchanged.
     */
    public void enableEditor(boolean enable) {
        if (hasEngines()) {
            BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
            asyncEngine.enableDisableEditorView(enable);
            refreshView();
            setEraserEnabled(enable);
        }
    }

    /**
     * No-op without engines; otherwise it queues a redraw into headViewer.
     */
    public void refreshView() {
        if (hasEngines()) {
            BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
            asyncEngine.updateView(headViewer);
        }
    }


    /**
     * Asks the engine to write the combined layer to the combinedLayer path; saved is set from the
     * engine callback, not when this method returns.
     */
    public void saveLayer(){
        if (hasEngines()) {

            BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
            asyncEngine.saveCombinedLayer(this.combinedLayer, new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {

                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);

                    if (message.what == MSG_SAVE_COMBINED_LAYER) {
                        saved =true;

                    }
                }
            });
        }
    }

    public Rect getHeadRect() {
        return headRect;
    }

    public PointF getHeadAnchor() {
        return headAnchor;
    }

    /**
     * Fetches the current head from the sync engine and stores its bitmap, bounding rect and a
     * normalized anchor. It returns true only when all three are set and false on an engine error,
     * an exception, or when no engines exist.
     */
    public boolean loadHeadData() {
        if (hasEngines()) {

            // An empty HeadCreationData is passed, so the engine returns the head in its current
            // edited state rather than applying new colours.
            BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = getHeadData(new BobbleHeadEngineRTSync.HeadCreationData());

            if ( headData.hasError) {
                EventTracker.getInstance().logEventAt("ERROR LOG", "UPDATE HEAD CACHE", headData.errorMessage, "",
                        System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

                return false;
            }

            try {
                headBitmap = headData.headImage.toBitmap(true);
                headRect = headData.headRect;

                // Feature point 11 is the anchor; the subtractions below change that Point inside
                // headData's list, moving it into head-rect coordinates.
                Point headPoint = headData.headFeaturePoints.get(11);
                headPoint.x -= headData.headRect.left;
                headPoint.y -= headData.headRect.top;

                // Normalizes to 0..1 with y flipped so 0 is the bottom. With a rect at left 100,
                // top 50, 200 wide and 400 high, point (200, 350) becomes (100, 300), giving x =
                // 0.5 and y = 1 - 0.75 = 0.25.
                float headInitX =  (float) headPoint.x / headRect.width();
                float headInitY = 1f - (float) headPoint.y / headRect.height();
                headAnchor = new PointF(headInitX, headInitY);

                return true;
            } catch (Exception ex) {
                // Any failure while converting or reading points is logged, and the method falls
                // through to return false.
                EventTracker.getInstance().logEventAt("ERROR LOG", "RESET DEFAULT BOBBLE TONE",
                        ex.getMessage(), "",
                        System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

                ex.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Resets only while the view reports it is editing; otherwise the call does nothing.
     */
    public void resetFaceCut() {
        if (hasEngines() && ((EditFaceView) getPresenter()).isEditing()) {

            BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
            asyncEngine.resetFaceCut();

            refreshView();
        }
    }

    public void undoFaceCut() {
        if (hasEngines()) {
            BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
            asyncEngine.undoFaceCut();

            refreshView();
        }
    }

    /**
     * Sends the view's drawn mask, the face rect and the eraser flag to the engine, redraws and
     * resets the view. When the default cut area is known, it then checks the new area by callback
     * and may undo the cut. Exceptions are logged and also sent as an analytics event.
     */
    public void applyFaceCut() {
        if (hasEngines()) {
            Bitmap faceCutMask = null;

            try {

                faceCutMask = ((EditFaceView) getPresenter()).getFaceCutMask();

                BobbleHeadEngineRTAsync asyncEngine = getAsyncEngine();
                // The mask is wrapped for the engine here and recycled at the end of this try
                // block, after the call has returned.
                asyncEngine.editFaceCut(new BobbleMat(faceCutMask), ((EditFaceView) getPresenter()).getFaceRect(), isEraserEnabled());

                refreshView();

                ((EditFaceView) getPresenter()).hideLoading();

                ((EditFaceView) getPresenter()).resetFace();

                // faceCutArea stays 0 until the engine reports the default area (MSG_DEFAULT_CUT_AREA), so
                // this guard also keeps the ratio below from dividing by zero.
                if (this.faceCutArea > 0)
                {
                    // Example: a default area of 10000 and a current area of 2500 give 0.25, so
                    // the cut is undone and loading is shown; a current area of 3500 gives 0.35
                    // and the cut stays.
                    asyncEngine.getCurrentFaceCutArea(new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);

                            // undo a cut that leaves less than 30% of the default face area
                            if (message.what == MSG_CURRENT_CUT_AREA && (double) message.obj / faceCutArea < 0.3) {
                                undoFaceCut();

                                ((EditFaceView) getPresenter()).showLoading();
                            }
                        }
                    });
                }

                if (faceCutMask != null) {
                    faceCutMask.recycle();
                }
            } catch (Exception ex) {
                // The exception message is also packed into a small JSON object and logged as an
                // analytics event.
                AppUtils.logException("EditFacePresenter", ex);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("exception", ex.getMessage());
                    EventTracker.getInstance().logEventAt("Eraser Screen", "Eraser activity debug log", "eraser_activity_debug_log",
                            jsonObject.toString(), System.currentTimeMillis() / 1000L,
                            Constants.StepCount.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isEraserEnabled() {
        return eraserEnabled;
    }

    private void setEraserEnabled(boolean eraserEnabled){
        this.eraserEnabled = eraserEnabled;
    }

    /**
     * Persists the edited head, either as a new Face and Character or by updating the existing
     * ones. It then handles the parent character or the head-count settings, reloads caches,
     * selects the head and tells the view to undo. chinX and chinY use the same normalized space
     * as headAnchor, and loadHeadData must have succeeded first.
     */
    public void saveFace (float chinX, float chinY, long scopeType, String relation) {

        File fileDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces");
        // Ensures the faces directory exists before any of the timestamped PNGs below are written
        // into it.
        fileDir.mkdirs();

        String imagePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces" + File.separator + DeviceUtils.getTimestamp() + ".png";

        // Chin offset from the anchor in pixels, truncated toward zero. For anchor (0.5, 0.25),
        // chin (0.75, 0.5) and a 200 by 400 rect: diffX = 0.25 * 200 = 50 and diffY = 0.25 * 400 =
        // 100.
        Integer diffX = (int) ((chinX - headAnchor.x) * getHeadRect().width());
        Integer diffY = (int) ((chinY - headAnchor.y) * getHeadRect().height());

        if (isNew) {
            Point leftEyePoint = new Point();
            Point rightEyePoint = new Point();
            Point mouthPoint = new Point();

            // Indices 0 and 1 are stored as the eyes and 64 as the mouth, so featurePoints needs
            // at least 65 entries on this path.
            leftEyePoint.x = this.featurePoints.get(0).x;
            leftEyePoint.y = this.featurePoints.get(0).y;

            rightEyePoint.x = this.featurePoints.get(1).x;
            rightEyePoint.y = this.featurePoints.get(1).y;

            mouthPoint.x = this.featurePoints.get(64).x;
            mouthPoint.y = this.featurePoints.get(64).y;

            // Most constructor slots are left null or zero; the image path, skin tone, chin
            // position and current slider JSON are the values this screen supplies.
            Face iconFace = new Face(null, null, leftEyePoint.x, leftEyePoint.y,
                    rightEyePoint.x, rightEyePoint.y, mouthPoint.x, mouthPoint.y, null, imagePath,
                    getSkinTone(), new Date(), null, false, new Date(), chinX, chinY, null,
                    false, null, "not_sent", null, 0f, 0f,
                    0f, 0f, "10", String.valueOf(this.settings.appVersion().get()), null, null, null, "normal",
                    null, null, null, null, 1f, null, null,
                    null, null, null, null, getSliderDefaultsJson(),
                    diffX, diffY, null, null, null,
                    null, null, 0L, null);

            MediaSaver.saveBitmap(this.headBitmap, imagePath);

            // Each path takes its own DeviceUtils.getTimestamp() call, and the suffixes keep the
            // three files apart even if the timestamps match.
            String imagePathNeckLowerBobble = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces" + File.separator + DeviceUtils.getTimestamp() + "bitmapCombination.png";

            Bitmap bobbleBitmap = BitmapUtils.loadBitmap(context, combinedLayer);
            MediaSaver.saveBitmap(bobbleBitmap, imagePathNeckLowerBobble);
            // The combined layer is copied into the faces directory and then its temporary file is
            // removed, so combinedLayer must not be used after this point.
            FileOps.deleteFile(combinedLayer);
            iconFace.setFaceTag(imagePathNeckLowerBobble);

            // The original head image comes from the shared HeadCreationState, not from this
            // presenter; recycleHeadBitmaps clears that reference at the end.
            String originalPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces" + File.separator + DeviceUtils.getTimestamp() + "bitmapBobbleOriginal.png";
            MediaSaver.saveBitmap(HeadCreationState.getInstance().getHeadBitmap1(),originalPath);
            iconFace.setOriginalImage(originalPath);

            iconFace.setFaceFeaturePointType("dlibv1");
            iconFace.setFaceFeaturesPoints(FaceUtils.encodeFeaturePoints(this.featurePoints));

            Rect headRect = getHeadRect();
            if (headRect != null) {

                iconFace.setCroppingBoundsLeft((float) headRect.left );
                iconFace.setCroppingBoundsTop((float) headRect.top);
                iconFace.setCroppingBoundsRight((float) headRect.right);
                iconFace.setCroppingBoundsBottom((float) headRect.bottom);
            }
            iconFace.setRemoteId(1L);

            // The face is saved before the character because the character constructor reads
            // iconFace.getLocalId().
            FaceRepository.save(iconFace);


            Character newCharacter = new Character(null,
                    null, "", this.gender, 1, null,
                    null, null, new Date(), new Date(), false,
                    null, null, null, false,null,
                    null, null, false, null, "not_sent",
                    scopeType, null, null, null, 6L,
                    iconFace.getLocalId(), null, null, null,null,
                    null,null,null,
                    this.characterName);
            newCharacter.setRelation(relation);
            CharacterRepository.save(newCharacter);

            // From here userId points at the new character, so the cache clear, head selection and
            // any later saveFace call use it.
            this.userId = newCharacter.getLocalId();

            if(getPresenter() != null)
                ((EditFaceView) getPresenter()).showMessage("Edit slider adjusted");

            // The upload runs only when a network is available at this moment; no retry is queued
            // here.
            if (NetworkInfoHelper.isNetworkAvailable(this.context)) {
                AppStartupHelper.uploadBobbleToServer(this.context, "10", iconFace.getOriginalImage(), iconFace.getThumbnailUrl(), this.shareScope, (int) this.globalThreshold, (int) this.photoCopyThreshold, 0, "server", this.gender);
            }

            if (bobbleBitmap != null)
                bobbleBitmap.recycle();

            // The cache keys are built with the face's category in the slot clearMatCache names
            // gender.
            clearMatCache(this.context, this.userId, iconFace.getBobbleCategory());
        }
        else{

            Character character = CharacterRepository.findById(this.userId);
            Face face = character.getFace();

            // The updated head bitmap overwrites the existing thumbnail file in place, so the path
            // stored on the face stays valid.
            String faceTag = face.getThumbnailUrl();
            MediaSaver.saveBitmap(this.headBitmap, faceTag);

            face.setFaceOverNeckX(chinX);
            face.setFaceOverNeckY(chinY);
            face.setSyncStatus("not_sent");
            face.setFaceStateDetails(getSliderDefaultsJson());
            face.setChinXDiff(diffX);
            face.setChinYDiff(diffY);
            face.setDefaultVariantId(0L);

            Long remoteId = face.getRemoteId();
            // Bumped on every re-edit; null becomes 1, and 3 becomes 4.
            face.setRemoteId(remoteId == null ? 1 : remoteId + 1);


            FaceRepository.save(face);

            // Both timestamps are set to now and the row is marked unsynced, as was the face
            // above.
            character.setSyncStatus("not_sent");
            character.setModifiedAt(new Date());
            character.setCreatedAt(new Date());
            CharacterRepository.save(character);

            if(getPresenter() != null)
                ((EditFaceView) getPresenter()).showMessage("Re edit slider adjusted");

            clearMatCache(this.context, this.userId, face.getBobbleCategory());
        }

        // Flags the primary head slot so its head engine data is rebuilt on next use.
        HeadEngineManager manager = HeadEngineManager.getInstance();
        manager.markForRefresh(HeadEngineManager.HeadSlot.Primary);

        if(getPresenter() != null)
            ((EditFaceView) getPresenter()).showError();


        // A nonzero parent id means this save replaces that character: it is marked deleted, and
        // removed outright only when it never received a server sync id.
        if ( this.parentCharacterId != 0) {
            try {
                Character parentCharacter = CharacterRepository.findById(this.parentCharacterId);

                parentCharacter.setDeleted(true);
                parentCharacter.setSyncStatus("not_sent");
                CharacterRepository.save(parentCharacter);

                // The in-memory parentCharacter stays usable after the row is removed; the lambda
                // below still reads its face paths.
                if (parentCharacter.getServerSyncId() == null) {
                    CharacterRepository.delete(this.parentCharacterId);
                }

                try {
                    // Finds the parent's non-deleted template actors and deletes each of their
                    // templates; a failure on one template is printed and the loop continues.
                    List<TemplateActor> templateActors = TemplateActorRepository.getDao().queryBuilder()
                            .where(TemplateActorDao.Properties.IsDeleted.eq(false))
                            .where(TemplateActorDao.Properties.CharacterId.eq(parentCharacter.getLocalId()))
                            .list();

                    for (TemplateActor templateActor : templateActors) {
                        try {
                            TemplateRepository.delete(templateActor.getTemplateId());
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }

                // File deletion runs on the lightweight pool, so saveFace returns before the
                // parent's images are gone.
                Callable<Object> task = () -> {

                    Face parentFace = parentCharacter.getFace();
                    FileOps.deleteFile(parentFace.getThumbnailUrl());
                    FileOps.deleteFile(parentFace.getOriginalImage());
                    FileOps.deleteFile(parentFace.getFaceTag());
                    FileOps.deleteFile(parentFace.getFaceGroup());
                    FileOps.deleteFile(parentFace.getFaceStyle());
                    FileOps.deleteFile(parentFace.getFaceDetail());
                    FileOps.deleteFile(parentFace.getFeatureSet());

                    if (parentFace.getVariantImageUrls() != null) {
                        for (Map.Entry<Long, String> entry : parentFace.getVariantImageUrls().entrySet()) {
                            FileOps.deleteFile(entry.getValue());
                        }
                        // The head-exists cache is cleared only when the parent face had variant
                        // images.
                        S2HeadCreator.Companion.clearHeadExistsCache();
                    }

                    return null;
                };
                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(task);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            // Counts only new heads without a parent. The first gender fills firstHeadGender; a
            // later, different gender fills secondHeadGender once. Example: first empty stores
            // "male"; then "female" fills the second; another "male" changes nothing.
            if (this.isNew) {
                this.settings.headCreationCount().put(this.settings.headCreationCount().get() + 1);
                if (this.settings.firstHeadGender().get().isEmpty()) {
                    this.settings.firstHeadGender().put(this.gender);
                } else if (this.settings.secondHeadGender().get().isEmpty() && !this.settings.firstHeadGender().get().equals(this.gender)) {
                    this.settings.secondHeadGender().put(this.gender);
                }
            }
        }

        // Caches are cleared before characters are reloaded so the reload does not reuse stale
        // bitmaps.
        clearCaches();

        CharacterCache.getInstance().loadCharacters();

        // Scope 1 selects the head as "personal"; every other value selects it as "FRIENDS".
        if (scopeType == 1L) {
            HeadManager.getInstance().setHead(this.userId, "personal", AnalyticsKeys.headEditScreen);
        } else {
            HeadManager.getInstance().setHead(this.userId, "FRIENDS", AnalyticsKeys.headEditScreen);
        }

        // Must stay after every use of headBitmap and HeadCreationState's first bitmap above,
        // since both are released here.
        recycleHeadBitmaps();


        ((EditFaceView)getPresenter()).undo();
    }

    /**
     * Releases the shared creation bitmaps and this presenter's head bitmap. Slots 1 and 2 are
     * only set to null, while slots 3 through 8 and headBitmap are recycled first, so their pixel
     * data cannot be drawn afterwards.
     */
    private void recycleHeadBitmaps() {
        if (HeadCreationState.getInstance().getHeadBitmap1() != null) {
            HeadCreationState.getInstance().setHeadBitmap1(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap2() != null) {
            HeadCreationState.getInstance().setHeadBitmap2(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap3() != null) {
            HeadCreationState.getInstance().getHeadBitmap3().recycle();
            HeadCreationState.getInstance().setHeadBitmap3(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap4() != null) {
            HeadCreationState.getInstance().getHeadBitmap4().recycle();
            HeadCreationState.getInstance().setHeadBitmap4(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap5() != null) {
            HeadCreationState.getInstance().getHeadBitmap5().recycle();
            HeadCreationState.getInstance().setHeadBitmap5(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap6() != null) {
            HeadCreationState.getInstance().getHeadBitmap6().recycle();
            HeadCreationState.getInstance().setHeadBitmap6(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap8() != null) {
            HeadCreationState.getInstance().getHeadBitmap8().recycle();
            HeadCreationState.getInstance().setHeadBitmap8(null);
        }

        if (HeadCreationState.getInstance().getHeadBitmap7() != null) {
            HeadCreationState.getInstance().getHeadBitmap7().recycle();
            HeadCreationState.getInstance().setHeadBitmap7(null);
        }

        if (headBitmap != null) {
            headBitmap.recycle();
            headBitmap = null;
        }

    }

    /**
     * Clears the in-memory bitmap cache and Fresco's memory caches at once, and deletes the
     * animations directory later on the lightweight pool.
     */
    private void clearCaches() {

        BitmapCache2.getInstance().clearCache();

        Fresco.getImagePipeline().clearMemoryCaches();

        Callable<Object> task = () -> {

            FileOps.deleteFile(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations");

            return null;
        };
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(task);
    }

    /**
     * Removes cached bitmaps keyed "bobble_mat_<userId>_exp_<expressionId>_<gender>", one per
     * stored expression plus expression 0. For example, user 42, expression 7 and "male" give
     * bobble_mat_42_exp_7_male. Errors are printed and ignored.
     */
    private void clearMatCache(Context context, long userId, String gender) {

        try {
            List<ExpressionV2> expressionv2s = ExpressionV2Repository.getAll(context);
            if (expressionv2s != null)
                for (ExpressionV2 expressionv2 : expressionv2s) {
                    BitmapCache.getInstance().removeBitmap("bobble_mat_" + userId + "_exp_" + expressionv2.getExpressionId() + "_"+ gender);
                }

            BitmapCache.getInstance().removeBitmap("bobble_mat_" + userId + "_exp_" + 0 + "_"+ gender);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the view's total count into PhotoCopyThreshold and its current index into
     * GlobalThreshold, only where those keys already exist and a view is attached. It then returns
     * the whole defaults JSON, colours included. The shared defaults object itself is changed.
     */
    private String getSliderDefaultsJson ( ){
        String jsonString = "";
        if (defaults.has("slider_defaults") ) {
            try {
                JSONObject sliderDefaults = defaults.getJSONObject("slider_defaults");

                if (sliderDefaults.has("PhotoCopyThreshold") && getPresenter() != null){
                    sliderDefaults.put("PhotoCopyThreshold", ((EditFaceView) getPresenter()).getTotalCount());
                }

                if (sliderDefaults.has("GlobalThreshold") && getPresenter() != null){
                    sliderDefaults.put("GlobalThreshold",((EditFaceView) getPresenter()).getCurrentIndex());
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returns "{}" when init found no stored JSON.
        jsonString = defaults.toString();
        return jsonString;
    }

    /**
     * Colour data for resetToDefaultTone: stored defaults for a new head, else the saved face's
     * color_defaults. A face with no state details falls back to stored defaults, and a missing
     * character returns an empty object.
     */
    private BobbleHeadEngineRTSync.HeadCreationData loadHeadCreationData() {
        BobbleHeadEngineRTSync.HeadCreationData creationData = new BobbleHeadEngineRTSync.HeadCreationData();
        if (userIdString.equals("new_uid")) {
            creationData = loadDefaultColorData();
        } else {
            Character character = CharacterRepository.findById(Long.parseLong(userIdString));
            if (character != null) {
                Face face = FaceRepository.findById(character.getFaceId());
                // A face whose details lack color_defaults, or fail to parse, yields empty data
                // instead of falling back to stored defaults.
                if (face != null && face.getFaceStateDetails() != null && !face.getFaceStateDetails().isEmpty()){
                    try {
                        JSONObject faceStateObject = new JSONObject(face.getFaceStateDetails());

                        if (faceStateObject.has("color_defaults")){
                            JSONObject colorObject = faceStateObject.getJSONObject("color_defaults");

                            if (gender.equals("male")) {
                                JSONObject maleObject = colorObject.getJSONObject("male");
                                creationData.tone = maleObject.getString("tone");
                                creationData.shade = maleObject.getString("shade");
                                creationData.highlight = maleObject.getString("highlight");
                                creationData.lip = maleObject.getString("lip");
                                creationData.white = maleObject.getString("white");
                            } else {
                                JSONObject femaleObject = colorObject.getJSONObject("female");
                                creationData.tone = femaleObject.getString("tone");
                                creationData.shade = femaleObject.getString("shade");
                                creationData.highlight = femaleObject.getString("highlight");
                                creationData.lip = femaleObject.getString("lip");
                                creationData.white = femaleObject.getString("white");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    creationData = loadDefaultColorData();
                }
            }
        }

        return creationData;
    }

    /**
     * Reads the gender's colour block from the stored user JSON; a parse error or a missing block
     * leaves the returned data empty.
     */
    private BobbleHeadEngineRTSync.HeadCreationData loadDefaultColorData(){

        BobbleHeadEngineRTSync.HeadCreationData creationData = new BobbleHeadEngineRTSync.HeadCreationData();

        try {
            JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));

            if (defaults.has("color_defaults")){
                JSONObject colorObject = defaults.getJSONObject("color_defaults");

                if (gender.equals("male")) {
                    JSONObject maleObject = colorObject.getJSONObject("male");
                    creationData.tone = maleObject.getString("tone");
                    creationData.shade = maleObject.getString("shade");
                    creationData.highlight = maleObject.getString("highlight");
                    creationData.lip = maleObject.getString("lip");
                    creationData.white = maleObject.getString("white");
                } else {
                    JSONObject femaleObject = colorObject.getJSONObject("female");
                    creationData.tone = femaleObject.getString("tone");
                    creationData.shade = femaleObject.getString("shade");
                    creationData.highlight = femaleObject.getString("highlight");
                    creationData.lip = femaleObject.getString("lip");
                    creationData.white = femaleObject.getString("white");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return creationData;
    }

    /**
     * Returns the gender's stored tone, from the defaults for a new head or from the saved face
     * otherwise. The literal below is kept when no tone is found or parsing fails.
     */
    private String getSkinTone() {
        String tone = "#FFE1C4";

        if (userIdString.equals("new_uid")) {
            try {
                JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));
                if (defaults.has("color_defaults")) {

                    JSONObject colorJsonObject = defaults.getJSONObject("color_defaults");
                    if (gender.equals("male")) {
                        JSONObject genderObject = colorJsonObject.getJSONObject("male");
                        tone = genderObject.getString("tone");
                    } else {
                        JSONObject genderObject = colorJsonObject.getJSONObject("female");
                        tone = genderObject.getString("tone");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            Character character = CharacterRepository.findById(Long.parseLong(userIdString));
            if (character != null) {

                Face face = FaceRepository.findById(character.getFaceId());

                try {
                    // A face found here without state details fails to parse, the error is
                    // printed, and the fallback tone is returned.
                    JSONObject faceStateObject = new JSONObject(face.getFaceStateDetails());
                    if (faceStateObject.has("color_defaults")){
                        JSONObject colorObject = faceStateObject.getJSONObject("color_defaults");
                        if (gender.equals("male")) {
                            JSONObject maleObject = colorObject.getJSONObject("male");
                            tone = maleObject.getString("tone");
                        } else {
                            JSONObject femaleObject = colorObject.getJSONObject("female");
                            tone = femaleObject.getString("tone");
                        }
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return tone;
    }

    /**
     * Reads the value from stored defaults or the saved face, not from the photoCopyThreshold
     * field set by init. It returns "" when nothing is found, the character is missing, or the key
     * is mistyped.
     */
    public String getPhotoCopyThreshold() {
        String photoCopyThreshold = "";
        if (userIdString.equals("new_uid")) {
            try {
                JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));
                if (defaults.has("slider_defaults")) {
                    JSONObject defaultsDetails = defaults.getJSONObject("slider_defaults");
                    photoCopyThreshold = String.valueOf(defaultsDetails.getInt("PhotoCopyThreshold"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Character character = CharacterRepository.findById(Long.parseLong(userIdString));
            if (character != null) {
                Face face = FaceRepository.findById(character.getFaceId());

                // An existing character whose face has no state details falls back to the stored
                // defaults, the same source a new head uses.
                if(face != null && !TextUtils.isEmpty(face.getFaceStateDetails())) {
                    try {
                        JSONObject faceStateObject = new JSONObject(face.getFaceStateDetails());
                        if (faceStateObject.has("slider_defaults")){
                            photoCopyThreshold = String.valueOf(faceStateObject.getJSONObject("slider_defaults").getInt("PhotoCopyThreshold"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else{
                    try {
                        JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));
                        if (defaults.has("slider_defaults")) {
                            JSONObject defaultsDetails = defaults.getJSONObject("slider_defaults");
                              photoCopyThreshold = String.valueOf(defaultsDetails.getInt("PhotoCopyThreshold"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return photoCopyThreshold;
    }

    /**
     * Mirrors getPhotoCopyThreshold for GlobalThreshold, with the same sources, fallback and ""
     * result when nothing is found.
     */
    public String getGlobalThreshold() {
        String globalThreshold = "";
        if (userIdString.equals("new_uid")) {
            try {
                JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));
                if (defaults.has("slider_defaults")){
                    JSONObject defaultsDetails = defaults.getJSONObject("slider_defaults");
                    globalThreshold = String.valueOf(defaultsDetails.getInt("GlobalThreshold"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Character character = CharacterRepository.findById(Long.parseLong(userIdString));
            if (character != null) {
                Face face = FaceRepository.findById(character.getFaceId());

                if (face != null && !TextUtils.isEmpty(face.getFaceStateDetails())){
                    try {
                        JSONObject faceStateObject = new JSONObject(face.getFaceStateDetails());
                        if (faceStateObject.has("slider_defaults")){
                            globalThreshold = String.valueOf(faceStateObject.getJSONObject("slider_defaults").getInt("GlobalThreshold"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }  else{
                    try {
                        JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(context));
                        if (defaults.has("slider_defaults")){
                            JSONObject defaultsDatalls = defaults.getJSONObject("slider_defaults");
                            globalThreshold = String.valueOf(defaultsDatalls.getInt("GlobalThreshold"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return globalThreshold;
    }

    /**
     * Rebuilds the head with the tone data from loadHeadCreationData. On an engine error it logs,
     * sets the persistent error flag, stops both engines and shows the error, and the closing
     * refreshView then does nothing. Without engines headData is null and only refreshView runs.
     */
    public void resetToDefaultTone() {
        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = getHeadData(loadHeadCreationData());

        if (headData != null && headData.hasError) {
            EventTracker.getInstance().logEventAt("ERROR LOG", "RESET DEFAULT BOBBLE TONE",
                    headData.errorMessage, "",
                    System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);

            settings.headEngineErrorOccurred().put(true);
            stopEngines();
            ((EditFaceView) getPresenter()).showError();
        }

        refreshView();
    }

    /**
     * Stops in reverse of start order: the sync engine, which was built over the async one, before
     * the async engine. Clearing both makes hasEngines false, so later edit calls become no-ops.
     */
    public void stopEngines() {
        if (syncEngine != null) {
            syncEngine.stop();
            syncEngine = null;
        }
        if (asyncEngine != null) {
            asyncEngine.stop();
            asyncEngine = null;
        }
    }

    /**
     * Always discards any running pair and builds a fresh one: the async engine first, then the
     * sync engine over it, started in that order before the head data is applied.
     */
    private void restartEngines(BobbleHeadEngineRTSync.HeadChangeData stopData) {

        if (syncEngine != null) {
            syncEngine.stop();
            syncEngine = null;
        }
        if (asyncEngine != null) {
            asyncEngine.stop();
            asyncEngine = null;
        }

        asyncEngine = new BobbleHeadEngineRTAsync();
        syncEngine = new BobbleHeadEngineRTSync(asyncEngine);

        asyncEngine.start();
        syncEngine.start();

        // changeHead goes through the sync engine, so both engines must be started before it is
        // called.
        syncEngine.changeHead(stopData);
    }

    /**
     * Both engines are required because edits go to the async engine while head data and head
     * changes go through the sync one.
     */
    boolean hasEngines() {
        return syncEngine != null && asyncEngine != null;
    }

    public BobbleHeadEngineRTAsync getAsyncEngine() {
        return asyncEngine;
    }
    /**
     * Returns null unless both engines exist; otherwise it returns the sync engine's head for the
     * given creation data.
     */
    private BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData getHeadData(BobbleHeadEngineRTSync.HeadCreationData creationData) {
        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = null;
        if (asyncEngine != null && syncEngine != null) {
            headData = syncEngine.getHead(creationData);
        }
        return headData;
    }

    /**
     * True once the engine has confirmed a combined-layer save since the last init or
     * setSaved(false).
     */
    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

}
