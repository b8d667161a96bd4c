/*
 * Runs one real-time head-editing session and turns its result into a saved Face and Character.
 * initialize stores the session inputs and parses the stored user config. startEditing then uses
 * that config to start a paired async and sync engine. updateView, saveHead and computeHeadCenter
 * act only while both engines exist; refreshHead also goes through a null-checked engine request.
 * computeHeadCenter keeps the rendered head bitmap, its rectangle and a normalised centre, which
 * saveFace then reads to write image files, persist records, update preferences and caches, and
 * report through onHeadSaved. So the expected order is initialize, startEditing,
 * computeHeadCenter, then saveFace.
 */
package hindi.keyboard.hindi.stickers.app.ui.editface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTAsync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTSync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTViewer;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.headengine.HeadEngineManager;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.IntPrefField;
import hindi.keyboard.hindi.stickers.app.ui.base.BasePresenter;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditFacePresenter2<V extends EditFaceView> extends BasePresenter<V> {
    public static final Companion Companion = new Companion(null);

    private AppPreferences prefs;
    /**
     * Starts as the id passed to initialize. saveFace overwrites it with the new Character's local
     * id, which is then stored as the last head id and passed to onHeadSaved.
     */
    private Long characterId;
    /**
     * initialize sets it to "new_uid", which makes getHeadCreationData and getSkinTone read the
     * stored user config. Any other value is parsed with Long.parseLong and looked up as a
     * Character id.
     */
    private String characterUid;
    /**
     * Read by saveFace at indices 0, 1 and 64, and serialised onto the Face.
     */
    private ArrayList<Point> featurePoints;
    private String combinedLayer;
    /**
     * Filled by computeHeadCenter. saveFace writes it out as the thumbnail, then recycles it and
     * sets it to null, so another saveFace needs a fresh computeHeadCenter.
     */
    private Bitmap headImage;
    /**
     * Engine-reported head bounds. They give the scale for the head centre and the chin offsets,
     * and become the Face's cropping bounds.
     */
    private Rect headRect;
    /**
     * Normalised to headRect: x runs from 0 at the left edge, and y is flipped so that 0 is the
     * bottom edge.
     */
    private PointF headCenter;
    private BobbleHeadEngineRTSync syncEngine;
    /**
     * Created and stopped together with syncEngine. isEngineActive requires both to be non-null.
     */
    private BobbleHeadEngineRTAsync asyncEngine;
    private BobbleHeadEngineRTViewer viewer;
    private String gender;
    private String relationId;
    private String ageSegmentId;
    private JSONObject defaultConfig;
    private int headCreatedCount;
    /**
     * Zero means a brand-new head. Any other value makes saveFace mark that character deleted and
     * clean up its templates and files.
     */
    private long replacedCharacterId;

    private Context context;

    /**
     * initialize resets it to false. It becomes true only through the saveHead callback or
     * setReady.
     */
    private boolean ready;

    private String sessionId;
    /**
     * Cropping size defaults to 10 until initialize sets it. saveFace narrows both values to int
     * for the upload call.
     */
    private long cropWidth = 10L;
    private long cropHeight = 10L;

    /**
     * saveFace calls it at the end with (true, new face id, new character id). A null callback is
     * skipped.
     */
    private Function3<? super Boolean, ? super Long, ? super Long, Unit> onHeadSaved;

    public final PointF getHeadCenter() {
        return this.headCenter;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setOnHeadSaved(Function3<? super Boolean, ? super Long, ? super Long, Unit> onHeadSaved) {
        this.onHeadSaved = onHeadSaved;
    }

    public final void initialize(AppPreferences appPreferences, Long characterId, String combinedLayer, List<? extends Point> featurePoints,
                                 String gender, String ageSegmentId, String sessionId, long cropWidth, long cropHeight, long replacedCharacterId, Context context) {
        this.ready = false;
        this.context = context;
        this.prefs = appPreferences;
        this.characterId = characterId;
        this.combinedLayer = combinedLayer;
        // The list is cast, not copied, so callers must pass an ArrayList (or null) and share it
        // with this presenter.
        this.featurePoints = (ArrayList) featurePoints;
        this.gender = gender;
        this.ageSegmentId = ageSegmentId;
        this.sessionId = sessionId;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        String storedUserValue = AppUtils.getStoredUserValue(this.context);
        // If the stored value is not valid JSON, the exception is only logged. defaultConfig then
        // keeps its previous value, which is null on a fresh presenter.
        try {
            this.defaultConfig = new JSONObject(storedUserValue);
        } catch (JSONException e) {
            AppUtils.logException("EditFacePresenter", e);
        }

        this.characterUid = "new_uid";
        this.replacedCharacterId = replacedCharacterId;

    }

    /**
     * Engines start only when the stored config has "slider_defaults". Without that key the
     * engines stay null, and updateView, saveHead and computeHeadCenter do nothing. A config that
     * initialize could not read (missing or not valid JSON) counts as one without that key.
     */
    public final void startEditing() {
        JSONObject config = this.defaultConfig;
        if (config != null && config.has("slider_defaults")) {
            applyDefaults();
        }
        logHeadCreation();
    }

    private final void logHeadCreation() {
        try {
            // The timestamp is in whole seconds. Any exception is logged and swallowed, so a
            // tracking failure never stops startEditing.
            EventTracker.getInstance().logEventAt("Bobble Creation Screen",
                    "Head Creation In RealTime",
                    "head_creation_in_realtime",
                    "is_Head_Created= " + this.headCreatedCount,
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception e) {
            AppUtils.logException("EditFacePresenter", e);
        }

    }

    private final void applyDefaults() {
        BobbleHeadEngineRTSync.HeadChangeData headChangeData = new BobbleHeadEngineRTSync.HeadChangeData();
        headChangeData.combinedLayer = this.combinedLayer;
        headChangeData.gender = this.gender;
        headChangeData.featurePoints = this.featurePoints;
        // Reads the stored user value again instead of reusing defaultConfig, so the engine gets
        // the raw string and this method parses it separately.
        headChangeData.defaults = AppUtils.getStoredUserValue(this.context);
        try {
            JSONObject defaults = new JSONObject(headChangeData.defaults);
            headChangeData.data = new BobbleHeadEngineRTSync.HeadCreationData();
            if (defaults.has("color_defaults")) {
                JSONObject colorDefaults = defaults.getJSONObject("color_defaults");
                // The comparison is exact and case-sensitive. Any gender other than "male",
                // including null, reads the "female" block.
                if (Intrinsics.areEqual(headChangeData.gender, "male")) {
                    JSONObject maleColors = colorDefaults.getJSONObject("male");
                    // A missing colour key throws a JSONException. The catch below then skips the
                    // remaining fields, including the slider values.
                    headChangeData.data.tone = maleColors.getString("tone");
                    headChangeData.data.shade = maleColors.getString("shade");
                    headChangeData.data.highlight = maleColors.getString("highlight");
                    headChangeData.data.lip = maleColors.getString("lip");
                    headChangeData.data.white = maleColors.getString("white");
                } else {
                    JSONObject femaleColors = colorDefaults.getJSONObject("female");
                    headChangeData.data.tone = femaleColors.getString("tone");
                    headChangeData.data.shade = femaleColors.getString("shade");
                    headChangeData.data.highlight = femaleColors.getString("highlight");
                    headChangeData.data.lip = femaleColors.getString("lip");
                    headChangeData.data.white = femaleColors.getString("white");
                }
            }
            if (defaults.has("slider_defaults")) {
                // default slider positions
                JSONObject slider_obj = defaults.getJSONObject("slider_defaults");
                headChangeData.data.faceParameter = slider_obj.getInt("PhotoCopyThreshold");
                headChangeData.data.hairParameter = slider_obj.getInt("GlobalThreshold");
            }
        } catch (Exception e) {
            AppUtils.logException("EditFacePresenter", e);
        }
        // Runs even after a parse error, so the engines start with whatever fields were filled
        // before the failure.
        startEngines(headChangeData);
    }

    public final void updateView() {
        if (isEngineActive()) {
            BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync = this.asyncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTAsync);
            // Hands the viewer field to the async engine for redraw. It is a no-op unless both
            // engines are running.
            bobbleHeadEngineRTAsync.updateView(this.viewer);
        }
    }

    /**
     * ready becomes true only when the callback message is MSG_SAVE_COMBINED_LAYER. Any other result leaves it
     * false.
     */
    public final void saveHead() {
        if (isEngineActive()) {
            BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync = this.asyncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTAsync);
            // The engine writes the edited layer back to the same combinedLayer path. ready flips
            // later on the callback, so callers must poll isReady rather than expect it right
            // after this call.
            bobbleHeadEngineRTAsync.saveCombinedLayer(this.combinedLayer,
                    new BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == MSG_SAVE_COMBINED_LAYER) {
                                EditFacePresenter2.this.ready = true;
                            }
                        }
                    });
        }
    }

    public final boolean computeHeadCenter() {
        if (isEngineActive()) {
            BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
            // Cannot be null here, because isEngineActive already confirmed both engines exist.
            BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = requestHead(headCreationData);
            Intrinsics.checkNotNull(headData);
            // On an engine error the failure is logged and false is returned, leaving headImage,
            // headRect and headCenter unchanged.
            if (headData.hasError) {
                EventTracker.getInstance().logEventAt(
                        "ERROR LOG",
                        "UPDATE HEAD CACHE",
                        headData.errorMessage,
                        "",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                return false;
            }
            try {
                this.headImage = headData.headImage.toBitmap(true);
                this.headRect = headData.headRect;
                // Feature point 11 is moved in place into rectangle-relative coordinates by
                // subtracting the rectangle's left and top. An engine result with 12 or fewer
                // points makes get(11) throw, which ends in the catch below.
                Point point = headData.headFeaturePoints.get(11);
                point.x -= headData.headRect.left;
                point.y -= headData.headRect.top;
                Rect rect = this.headRect;
                float rectHeight = 1.0F;
                // Example: a rect at left 100, top 50, 200×400 px, with point 11 at (200, 150),
                // gives a relative point (100, 100), so x = 100/200 = 0.5.
                float width = (float) point.x / (rect != null ? (float) rect.width() : 1.0F);
                Rect rect2 = this.headRect;
                if (rect2 != null) {
                    rectHeight = (float) rect2.height();
                }
                // Continuing the example, y = 1 − 100/400 = 0.75, measured from the bottom. A null
                // rect would divide by 1 instead.
                this.headCenter = new PointF(width, 1.0F - (((float) point.y) / rectHeight));
                return true;
            } catch (Exception e) {
                EventTracker.getInstance().logEventAt(
                        "ERROR LOG",
                        "RESET DEFAULT BOBBLE TONE",
                        e.getMessage(),
                        "",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Needs a successful computeHeadCenter first, because headCenter and headRect are
     * dereferenced. featurePoints must hold at least 65 entries, since indices 0, 1 and 64 are
     * read. categoryId is both stored on the Character and checked below: 1 sets the head as "personal",
     * and any other value sets it as "FRIENDS".
     */
    public final void saveFace(float faceOverNeckX, float faceOverNeckY, long categoryId, String relationId,
                               String ageSegmentId) {
        long faceId;
        Intrinsics.checkParameterIsNotNull(relationId, "relationId");
        Intrinsics.checkParameterIsNotNull(ageSegmentId, "ageSegmentId");
        this.ageSegmentId = ageSegmentId;
        this.relationId = relationId;

        AppPrefs instance = AppPrefs.getInstance();
        Intrinsics.checkNotNull(instance, "AppPrefs.getInstance()");
        StringBuilder sb = new StringBuilder();
        sb.append(instance.getPrivateDirectory());
        sb.append(File.separator);
        sb.append("faces");
        String facesDirPath = sb.toString();
        // Makes sure the faces directory exists before any of the three PNGs below is written into
        // it.
        new File(facesDirPath).mkdirs();
        AppPrefs instance2 = AppPrefs.getInstance();
        Intrinsics.checkNotNull(instance2, "AppPrefs.getInstance()");
        StringBuilder sb3 = new StringBuilder();
        sb3.append(instance2.getPrivateDirectory());
        sb3.append(File.separator);
        sb3.append("faces");
        sb3.append(File.separator);
        // Each of the three file names calls getTimestamp separately. Their different suffixes
        // keep the paths apart even when the timestamps match.
        sb3.append(DeviceUtils.getTimestamp());
        sb3.append(".png");
        String thumbnailPath = sb3.toString();
        PointF pointF = this.headCenter;
        Intrinsics.checkNotNull(pointF);
        // Converts the (faceOverNeckX, faceOverNeckY) offset from headCenter back into pixels. For example, faceOverNeckX=0.6 with
        // center x 0.5 on a 200-px-wide rect gives 20.
        int width = (int) ((faceOverNeckX - pointF.x) * ((float) this.headRect.width()));
        PointF pointF2 = this.headCenter;
        Intrinsics.checkNotNull(pointF2);
        // Same conversion vertically. headCenter.y counts from the bottom, so a positive
        // difference means the neck point lies above the centre.
        int height = (int) ((faceOverNeckY - pointF2.y) * ((float) this.headRect.height()));
        Point leftEye = new Point();
        Point rightEye = new Point();
        Point mouth = new Point();
        ArrayList<Point> arrayList = this.featurePoints;
        Intrinsics.checkNotNull(arrayList);
        // The two eye and mouth coordinates come from the original featurePoints, not from the
        // engine's head points used in computeHeadCenter.
        leftEye.x = arrayList.get(0).x;
        ArrayList<Point> arrayList2 = this.featurePoints;
        Intrinsics.checkNotNull(arrayList2);
        leftEye.y = arrayList2.get(0).y;
        ArrayList<Point> arrayList3 = this.featurePoints;
        Intrinsics.checkNotNull(arrayList3);
        rightEye.x = arrayList3.get(1).x;
        ArrayList<Point> arrayList4 = this.featurePoints;
        Intrinsics.checkNotNull(arrayList4);
        rightEye.y = arrayList4.get(1).y;
        ArrayList<Point> arrayList5 = this.featurePoints;
        Intrinsics.checkNotNull(arrayList5);
        mouth.x = arrayList5.get(64).x;
        ArrayList<Point> arrayList6 = this.featurePoints;
        Intrinsics.checkNotNull(arrayList6);
        mouth.y = arrayList6.get(64).y;
        float leftEyeX = leftEye.x;
        float leftEyeY = leftEye.y;
        float rightEyeX = rightEye.x;
        float rightEyeY = rightEye.y;
        float mouthX = mouth.x;
        float mouthY = mouth.y;
        String skinTone = getSkinTone();
        Date date = new Date();
        Date date2 = new Date();
        // These zero bounds are placeholders. They are replaced below with headRect's edges.
        Float croppingBoundsLeft = Float.valueOf(0.0f);
        Float croppingBoundsRight = Float.valueOf(0.0f);
        Float croppingBoundsTop = Float.valueOf(0.0f);
        Float croppingBoundsBottom = Float.valueOf(0.0f);
        AppPreferences appPreferences = this.prefs;
        Intrinsics.checkNotNull(appPreferences);
        // The integer face-style preference is stored on the Face as a decimal string.
        String faceStyle = String.valueOf(appPreferences.getFaceStylePref().get().intValue());
        Float faceScale = Float.valueOf(1.0f);
        // getDefaultConfig turns a null config into the literal string "null", because
        // String.valueOf(Object) does that.
        String defaultConfig = getDefaultConfig();
        Integer chinXDiff = Integer.valueOf(width);
        Integer chinYDiff = Integer.valueOf(height);
        Long defaultVariantId = S2HeadCreator.Companion.getDefaultServerHeadType();
        Long remoteId = 0L;
        // The constructor takes its values by position. The thumbnail path, skin tone, eye and
        // mouth points, offsets, config and chin differences computed above go in here, and the
        // setters below fill in more fields.
        Face face = new Face(null, null, leftEyeX, leftEyeY, rightEyeX, rightEyeY, mouthX,
                mouthY, null, thumbnailPath, skinTone, date, null, false, date2,
                faceOverNeckX, faceOverNeckY, null,
                false, null, "not_sent", null, croppingBoundsLeft,
                croppingBoundsRight, croppingBoundsTop,
                croppingBoundsBottom,
                "10", faceStyle, null, null, null, "normal",
                null, null, null, null, faceScale, null, null,
                null, null, null, null, defaultConfig, chinXDiff, chinYDiff,
                null, null, null, null, defaultVariantId,
                remoteId, null);
        // Writes the engine-rendered head (headImage) to thumbnailPath.
        MediaSaver.saveBitmap(this.headImage, thumbnailPath);
        AppPrefs instance3 = AppPrefs.getInstance();
        Intrinsics.checkNotNull(instance3, "AppPrefs.getInstance()");
        StringBuilder sb6 = new StringBuilder();
        sb6.append(instance3.getPrivateDirectory());
        sb6.append(File.separator);
        sb6.append("faces");
        sb6.append(File.separator);
        sb6.append(DeviceUtils.getTimestamp());
        sb6.append("bitmapCombination.png");
        String combinationPath = sb6.toString();
        // The combined layer saved by saveHead is reloaded from disk, so saveHead should have
        // finished (isReady) before this runs.
        Bitmap combinedLayerBitmap = BitmapUtils.loadBitmap(this.context, this.combinedLayer);
        MediaSaver.saveBitmap(combinedLayerBitmap, combinationPath);

        // The combined layer is deleted only after it has been reloaded and copied to combinationPath.
        // Reordering these steps would lose the image.
        FileUtils2.deleteFile(this.combinedLayer);
        face.setFaceTag(combinationPath);
        AppPrefs instance4 = AppPrefs.getInstance();
        Intrinsics.checkNotNull(instance4, "AppPrefs.getInstance()");
        StringBuilder sb8 = new StringBuilder();
        sb8.append(instance4.getPrivateDirectory());
        sb8.append(File.separator);
        sb8.append("faces");
        sb8.append(File.separator);
        sb8.append(DeviceUtils.getTimestamp());
        sb8.append("bitmapBobbleOriginal.png");
        String originalImagePath = sb8.toString();
        HeadCreationState headCreationState = HeadCreationState.getInstance();
        Intrinsics.checkNotNull(headCreationState, "HeadCreationState.getInstance()");
        // The session's first head bitmap from HeadCreationState is saved as the Face's original
        // image.
        MediaSaver.saveBitmap(headCreationState.getHeadBitmap1(), originalImagePath);
        face.setOriginalImage(originalImagePath);
        face.setFaceFeaturePointType("dlibv1");
        face.setFaceFeaturesPoints(FaceUtils.serializeFeaturePoints(this.featurePoints));
        Rect rect = this.headRect;
        if (rect != null) {
            face.setCroppingBoundsLeft(Float.valueOf(rect.left));
            face.setCroppingBoundsTop(Float.valueOf(rect.top));
            face.setCroppingBoundsRight(Float.valueOf(rect.right));
            face.setCroppingBoundsBottom(Float.valueOf(rect.bottom));
        }

        face.setRemoteId(remoteId);
        face.setDefaultVariantId(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
        // Saving assigns the Face its local id, which the Character is created with just below and
        // which is returned through onHeadSaved.
        FaceRepository.save(face);
        String gender = this.gender;
        Date date3 = new Date();
        Long backgroundId = Long.valueOf(6);
        Long localId = face.getId();
        String ageSegmentIdentifier = this.ageSegmentId;
        hindi.keyboard.hindi.stickers.app.database.Character character = new hindi.keyboard.hindi.stickers.app.database.Character(
                null, null, "", gender, 1, null, null,
                null, date3, null, false, null, null, null,
                false, null, null, null,
                false, null, "not_sent", Long.valueOf(categoryId),
                null, null, null,
                backgroundId, localId, null, null, null, null, null,
                null, null, ageSegmentIdentifier);
        // Overrides the category passed to the constructor. A relation of "me" in any letter case
        // gives 1, and anything else gives 2. The categoryId parameter, not this value, later
        // chooses the HeadManager slot.
        if (kotlin.text.StringsKt.equals(this.relationId, "me", true)) {
            character.setCategoryId(Long.valueOf(1));
        } else {
            character.setCategoryId(Long.valueOf(2));
        }
        character.setAgeSegmentIdentifier(this.ageSegmentId);
        character.setRelation(relationId);
        character.setSyncStatus("not_sent");
        CharacterRepository.save(character);
        // From here on, characterId refers to the new Character. It is used for the cache keys,
        // the last-head preference and the callback.
        this.characterId = character.getLocalId();
        // Uploads only when a network is available at this moment. The call is made with the
        // stored session id, the crop size and gender.
        if (NetworkInfoHelper.isNetworkAvailable(this.context)) {
            AppStartupHelper.uploadBobbleToServer(this.context, "10", face
                    .getOriginalImage(), face.getThumbnailUrl(),
                    this.sessionId, (int) this.cropHeight, (int) this.cropWidth, 0, "server", this.gender);
        }

        // Recycled only after its pixels were written to combinationPath. It is not used again.
        if (null != combinedLayerBitmap) {
            combinedLayerBitmap.recycle();
        }
        Long faceLocalId = face.getId();
        Intrinsics.checkNotNull(faceLocalId, "face.id");
        faceId = faceLocalId;


        // clear cache to reflect and load new expressions
        String bobbleCategory = face.getBobbleCategory();
        Intrinsics.checkNotNull(bobbleCategory, "face.bobbleCategory");
        // A null characterId becomes 0 in the cache keys.
        clearExpressionCache(this.context, this.characterId != null ? this.characterId.longValue() : 0, bobbleCategory);
        HeadEngineManager.getInstance().markForRefresh(HeadEngineManager.HeadSlot.Primary);

        // Replacement path. The old character is soft-deleted and marked "not_sent"; it is removed
        // outright only if it was never synced, meaning its server sync id is null. Any exception
        // ends the whole replacement cleanup, but the code after this branch still runs.
        if (this.replacedCharacterId != 0) {
            try {
                hindi.keyboard.hindi.stickers.app.database.Character characterToBeReplaced = CharacterRepository.findById(this.replacedCharacterId);
                Intrinsics.checkNotNull(characterToBeReplaced, "characterToBeReplaced");
                characterToBeReplaced.setDeleted(true);
                characterToBeReplaced.setSyncStatus("not_sent");
                CharacterRepository.save(characterToBeReplaced);
                if (characterToBeReplaced.getServerSyncId() == null) {
                    CharacterRepository.delete(this.replacedCharacterId);
                }
                try {
                    // Finds the non-deleted TemplateActor rows that point at the old character's
                    // local id, and deletes each referenced template. Each deletion has its own
                    // try, so one failure does not stop the others.
                    Iterator it = TemplateActorRepository.getDao().queryBuilder()
                            .where(TemplateActorDao.Properties.IsDeleted.eq(Boolean.valueOf(false)), new org.greenrobot.greendao.query.WhereCondition[0])
                            .where(TemplateActorDao.Properties.CharacterId.eq(characterToBeReplaced.getLocalId()), new org.greenrobot.greendao.query.WhereCondition[0])
                            .list().iterator();
                    while (it.hasNext()) {
                        TemplateActor templateActor = (TemplateActor) it.next();
                        try {
                            Intrinsics.checkNotNull(templateActor, "templateActor");
                            Long templateId = templateActor.getTemplateId();
                            Intrinsics.checkNotNull(templateId, "templateActor.templateId");
                            TemplateRepository.delete(templateId.longValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ExecutorSingleton executorSingleton = ExecutorSingleton.getInstance();
                Intrinsics.checkNotNull(executorSingleton, "ExecutorSingleton.getInstance()");
                // The old Face's files are removed on the lightweight pool, so file deletion does
                // not block this call. It uses the in-memory character object even if its database
                // row was just deleted.
                executorSingleton.getSupplier().getLightweightPool().submit(new DeleteFaceImagesTask<Object>(characterToBeReplaced));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // New-head path. It bumps the creation count and records the gender of the first and
            // second heads. For example, if the first gender is empty it becomes this gender. If
            // the first is "male" and the second is empty, a "female" head fills the second, while
            // another "male" head changes nothing.
            boolean z = true;
            AppPreferences appPreferences2 = this.prefs;
            Intrinsics.checkNotNull(appPreferences2);
            IntPrefField headCreatedCountPref = appPreferences2.headCreationCount();
            AppPreferences appPreferences3 = this.prefs;
            Intrinsics.checkNotNull(appPreferences3);
            // Read-increment-write on the preference. The count goes from n to n + 1 and is not
            // updated atomically.
            headCreatedCountPref.set(appPreferences3.headCreationCount().get().intValue() + 1);
            AppPreferences appPreferences4 = this.prefs;
            Intrinsics.checkNotNull(appPreferences4);
            Object firstHeadGender = appPreferences4.firstHeadGender().get();
            Intrinsics.checkNotNull(firstHeadGender, "mBobblePrefs!!.genderOfFirstHead().get()");
            if (((CharSequence) firstHeadGender).length() != 0) {
                z = false;
            }
            if (z) {
                AppPreferences appPreferences5 = this.prefs;
                Intrinsics.checkNotNull(appPreferences5);
                appPreferences5.firstHeadGender().set(gender);
            } else {
                AppPreferences appPreferences6 = this.prefs;
                Intrinsics.checkNotNull(appPreferences6);
                Object secondHeadGender = appPreferences6.secondHeadGender().get();
                Intrinsics.checkNotNull(secondHeadGender, "mBobblePrefs!!.genderOfSecondHead().get()");
                if (((CharSequence) secondHeadGender).length() == 0) {
                    AppPreferences appPreferences7 = this.prefs;
                    Intrinsics.checkNotNull(appPreferences7);
                    if (!Intrinsics.areEqual(appPreferences7.firstHeadGender().get(), gender)) {
                        AppPreferences appPreferences8 = this.prefs;
                        Intrinsics.checkNotNull(appPreferences8);
                        appPreferences8.secondHeadGender().set(gender);
                    }
                }
            }
        }

        // Caches are cleared before CharacterCache reloads, so the reload and later renders pick
        // up the new character and its expressions.
        clearCaches();
        CharacterCache.getInstance().loadCharacters();
        AppPreferences appPreferences9 = this.prefs;
        Intrinsics.checkNotNull(appPreferences9);
        appPreferences9.getLastHeadIdPref().set(this.characterId);
        if (categoryId == 1) {
            Long l = this.characterId;
            Intrinsics.checkNotNull(l);
            // HeadManager receives the slot name "personal" with the source "HeadCreation".
            HeadManager.getInstance().setHead(l.longValue(), "personal", "HeadCreation");
        } else {
            Long l2 = this.characterId;
            Intrinsics.checkNotNull(l2);
            HeadManager.getInstance().setHead(l2.longValue(), "FRIENDS", "HeadCreation");
        }

        // Recycling here means headImage must be rebuilt by computeHeadCenter before saveFace is
        // called again.
        if(this.headImage != null){
            headImage.recycle();
            headImage = null;
        }
        Function3<? super Boolean, ? super Long, ? super Long, Unit> onHeadSaved = this.onHeadSaved;
        if (onHeadSaved != null) {
            // Always reports success. An exception earlier in saveFace leaves this method before
            // the callback is reached.
            onHeadSaved.invoke(true, Long.valueOf(faceId), this.characterId);
        }



    }

    private final void clearCaches() {
        // Empties the app bitmap cache and Fresco's memory caches, then passes the
        // resources/bobbleAnimations path under the private directory to FileUtils2.deleteFile.
        BitmapCache.getInstance().clearCache();
        Fresco.getImagePipeline().clearMemoryCaches();
        AppPrefs appPrefs = AppPrefs.getInstance();
        Intrinsics.checkNotNull(appPrefs, "AppPrefs.getInstance()");
        FileUtils2.deleteFile(appPrefs.getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations");
    }

    private final void clearExpressionCache(Context context, long characterId, String bobbleCategory) {
        try {
            // Cache keys have the form bobble_mat_<character>_exp_<expression>_<category>. For
            // example, character 42, expression 7 and category "c" give "bobble_mat_42_exp_7_c".
            // Expression 0 is removed as well, even when the repository returns null.
            List<ExpressionV2> all = ExpressionV2Repository.getAll(context);
            if (all != null) {
                for (ExpressionV2 expressionV2 : all) {
                    BitmapCache instance = BitmapCache.getInstance();
                    Intrinsics.checkNotNull(expressionV2, "expressionV2");
                    instance.removeBitmap("bobble_mat_" + characterId + "_exp_" + expressionV2.getExpressionId() + "_" + bobbleCategory);
                }
            }
            BitmapCache.getInstance().removeBitmap("bobble_mat_" + characterId + "_exp_" + 0 + "_" + bobbleCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String getDefaultConfig() {
        // Returns the literal string "null" when initialize could not parse a config.
        return String.valueOf(this.defaultConfig);
    }

    private final BobbleHeadEngineRTSync.HeadCreationData getHeadCreationData() {
        BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
        String str = "male";
        // A new head skips the database entirely and takes its colours from the stored user
        // config.
        if (Intrinsics.areEqual(this.characterUid, "new_uid")) {
            return getDefaultColorData();
        }
        String str2 = this.characterUid;
        Intrinsics.checkNotNull(str2);
        hindi.keyboard.hindi.stickers.app.database.Character character = CharacterRepository.findById(Long.parseLong(str2));
        // No Character for the id returns an empty HeadCreationData. A null faceId on a found
        // Character makes checkNotNull throw instead.
        if (character != null) {
            Long faceId = character.getFaceId();
            Intrinsics.checkNotNull(faceId, "character.faceId");
            Face face = FaceRepository.findById(faceId.longValue());
            if (face != null) {
                if (face.getDefaultFaceConfig() != null) {
                    Intrinsics.checkNotNull(face.getDefaultFaceConfig(), "face.defaultFaceConfig");
                    boolean z = false;
                    // An empty config string counts the same as a missing one and falls through to
                    // getDefaultColorData.
                    if (face.getDefaultFaceConfig().length() == 0) {
                        z = true;
                    }
                    if (!z) {
                        try {
                            JSONObject faceConfig = new JSONObject(face.getDefaultFaceConfig());
                            if (faceConfig.has("color_defaults")) {
                                JSONObject colorDefaults = faceConfig.getJSONObject("color_defaults");
                                if (Intrinsics.areEqual(this.gender, str)) {
                                    JSONObject maleColors = colorDefaults.getJSONObject(str);
                                    headCreationData.tone = maleColors.getString("tone");
                                    headCreationData.shade = maleColors.getString("shade");
                                    headCreationData.highlight = maleColors.getString("highlight");
                                    headCreationData.lip = maleColors.getString("lip");
                                    headCreationData.white = maleColors.getString("white");
                                } else {

                                    JSONObject femaleColors = colorDefaults.getJSONObject("female");

                                    headCreationData.tone = femaleColors.getString("tone");
                                    headCreationData.shade = femaleColors.getString("shade");
                                    headCreationData.highlight = femaleColors.getString("highlight");
                                    headCreationData.lip = femaleColors.getString("lip");
                                    headCreationData.white = femaleColors.getString("white");
                                }
                                // Returns the colours as soon as color_defaults has been read. A
                                // config without that key, or with broken JSON, returns this
                                // object with only the fields filled so far.
                                return headCreationData;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return headCreationData;
                    }
                }
            }
            // Reached when the Face is missing or its config is null or empty.
            return getDefaultColorData();
        }
        return headCreationData;
    }

    private final BobbleHeadEngineRTSync.HeadCreationData getDefaultColorData() {
        // The result stays empty when the stored value lacks color_defaults. It is partly filled
        // when a colour key is missing, since that exception is printed and ignored.
        BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
        try {
            JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(this.context));
            if (defaults.has("color_defaults")) {
                JSONObject colorDefaults = defaults.getJSONObject("color_defaults");
                if (Intrinsics.areEqual(this.gender, "male")) {
                    JSONObject maleColors = colorDefaults.getJSONObject("male");
                    headCreationData.tone = maleColors.getString("tone");
                    headCreationData.shade = maleColors.getString("shade");
                    headCreationData.highlight = maleColors.getString("highlight");
                    headCreationData.lip = maleColors.getString("lip");
                    headCreationData.white = maleColors.getString("white");
                } else {
                    JSONObject femaleColors = colorDefaults.getJSONObject("female");
                    headCreationData.tone = femaleColors.getString("tone");
                    headCreationData.shade = femaleColors.getString("shade");
                    headCreationData.highlight = femaleColors.getString("highlight");
                    headCreationData.lip = femaleColors.getString("lip");
                    headCreationData.white = femaleColors.getString("white");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headCreationData;
    }

    private final String getSkinTone() {
        // The tone is taken from the gender's "color_defaults" block, either in the stored user
        // config or in the saved Face's default config.
        if (Intrinsics.areEqual(this.characterUid, "new_uid")) {
            try {
                JSONObject defaults = new JSONObject(AppUtils.getStoredUserValue(this.context));
                if (defaults.has("color_defaults")) {
                    JSONObject colorDefaults = defaults.getJSONObject("color_defaults");
                    if (Intrinsics.areEqual(this.gender, "male")) {
                        String maleTone = colorDefaults.getJSONObject("male").getString("tone");
                        Intrinsics.checkNotNull(maleTone, "maleJSON.getString(\"tone\")");
                        return maleTone;
                    }
                    String femaleTone = colorDefaults.getJSONObject("female").getString("tone");
                    Intrinsics.checkNotNull(femaleTone, "femaleJSON.getString(\"tone\")");
                    return femaleTone;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String str = this.characterUid;
            Intrinsics.checkNotNull(str);
            hindi.keyboard.hindi.stickers.app.database.Character character = CharacterRepository.findById(Long.parseLong(str));
            if (character != null) {
                Long faceId = character.getFaceId();
                Intrinsics.checkNotNull(faceId, "character.faceId");
                Face face = FaceRepository.findById(faceId.longValue());
                try {
                    // A null face fails this checkNotNull. That error is not a JSONException, so
                    // it leaves this method instead of reaching the fallback.
                    Intrinsics.checkNotNull(face, "face");
                    JSONObject faceConfig = new JSONObject(face.getDefaultFaceConfig());
                    if (faceConfig.has("color_defaults")) {
                        JSONObject colorDefaults = faceConfig.getJSONObject("color_defaults");
                        if (Intrinsics.areEqual(this.gender, "male")) {
                            String maleTone = colorDefaults.getJSONObject("male").getString("tone");
                            Intrinsics.checkNotNull(maleTone, "maleJSON.getString(\"tone\")");
                            return maleTone;
                        }
                        String femaleTone = colorDefaults.getJSONObject("female").getString("tone");
                        Intrinsics.checkNotNull(femaleTone, "femaleJSON.getString(\"tone\")");
                        return femaleTone;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Fixed fallback tone, used when no color_defaults block is found, the JSON fails to
        // parse, or the Character lookup returns null.
        return "#FFE1C4";
    }

    public final void refreshHead() {
        BobbleHeadEngineRTSync.HeadCreationData headCreationData = getHeadCreationData();
        // Null when the engines are stopped. In that case nothing is logged, and updateView below
        // does nothing.
        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData = requestHead(headCreationData);
        if (headData != null && headData.hasError) {
            EventTracker.getInstance().logEventAt(
                    "ERROR LOG",
                    "RESET DEFAULT BOBBLE TONE",
                    headData.errorMessage,
                    "",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            AppPreferences appPreferences = this.prefs;
            Intrinsics.checkNotNull(appPreferences);
            // On an engine error the head-error preference flag is set and both engines are
            // stopped. The updateView call that follows is then a no-op.
            appPreferences.getHeadErrorFlagPref().set(true);
            stopEngines();
        }
        updateView();
    }

    public final void stopEngines() {
        // Stops the sync engine before the async one it wraps. Nulling both makes isEngineActive
        // false, and calling this again does nothing.
        if (this.syncEngine != null) {
            BobbleHeadEngineRTSync bobbleHeadEngineRTSync = this.syncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTSync);
            bobbleHeadEngineRTSync.stop();
            this.syncEngine = null;
        }
        if (this.asyncEngine != null) {
            BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync = this.asyncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTAsync);
            bobbleHeadEngineRTAsync.stop();
            this.asyncEngine = null;
        }
    }

    private final void startEngines(BobbleHeadEngineRTSync.HeadChangeData headChangeData) {
        // Any running pair is stopped first, so startEditing can be called again without leaving
        // an old pair running.
        if (this.syncEngine != null) {
            BobbleHeadEngineRTSync bobbleHeadEngineRTSync = this.syncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTSync);
            bobbleHeadEngineRTSync.stop();
            this.syncEngine = null;
        }
        if (this.asyncEngine != null) {
            BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync = this.asyncEngine;
            Intrinsics.checkNotNull(bobbleHeadEngineRTAsync);
            bobbleHeadEngineRTAsync.stop();
            this.asyncEngine = null;
        }
        BobbleHeadEngineRTAsync newAsyncEngine = this.asyncEngine = new BobbleHeadEngineRTAsync();
        // The sync engine wraps the async one. The async engine is started first, and changeHead
        // is sent only after both have started.
        this.syncEngine = new BobbleHeadEngineRTSync(newAsyncEngine);
        BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync2 = this.asyncEngine;
        Intrinsics.checkNotNull(bobbleHeadEngineRTAsync2);
        bobbleHeadEngineRTAsync2.start();
        BobbleHeadEngineRTSync bobbleHeadEngineRTSync2 = this.syncEngine;
        Intrinsics.checkNotNull(bobbleHeadEngineRTSync2);
        bobbleHeadEngineRTSync2.start();
        BobbleHeadEngineRTSync bobbleHeadEngineRTSync3 = this.syncEngine;
        Intrinsics.checkNotNull(bobbleHeadEngineRTSync3);
        bobbleHeadEngineRTSync3.changeHead(headChangeData);
    }

    private final boolean isEngineActive() {
        // Both engines must exist, because each caller goes through the async engine, the sync
        // engine, or both.
        return (this.syncEngine == null || this.asyncEngine == null) ? false : true;
    }

    private final BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData requestHead(
            BobbleHeadEngineRTSync.HeadCreationData headCreationData) {
        BobbleHeadEngineRTAsync bobbleHeadEngineRTAsync = this.asyncEngine;
        if (bobbleHeadEngineRTAsync != null) {
            BobbleHeadEngineRTSync bobbleHeadEngineRTSync = this.syncEngine;
            if (bobbleHeadEngineRTSync != null) {
                Intrinsics.checkNotNull(bobbleHeadEngineRTSync);
                // Blocking request to the sync engine. It returns null only when an engine is
                // missing.
                return bobbleHeadEngineRTSync.getHead(headCreationData);
            }
        }
        return null;
    }

    public final void setReady(Boolean bool) {
        // A null Boolean clears the flag.
        this.ready = bool != null ? bool.booleanValue() : false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
