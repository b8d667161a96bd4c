/*
 * Renders one sticker off the main thread and shows it in an image view. doInBackground picks the
 * caption, returns early on a cache hit, then builds the head bitmap and composes background,
 * text, character body and head onto a canvas, which it stores in BitmapCache2. The head comes
 * from fetchServerHead when resolveTimestamp yields a variant id above
 * Constants.SERVER_HEAD_VERSION_THRESHOLD and that attempt succeeds; otherwise renderHeadBitmap
 * builds it with the native head, template, accessory and style-colour renderers. Both head paths
 * leave their output in shared fields (bobbleBitmap, faceCenterX, faceCenterY, eyeDistance and
 * featurePointsOverride), and drawSticker reads these to size, place, rotate and clip the head, so
 * the head stage must run first. On the main thread, handleResult recycles the intermediate
 * bitmaps, removes the task from its StickerTaskList, loads the result URI into the target view
 * with Glide when that view still carries this sticker's row id, and records timings.
 */
package hindi.keyboard.hindi.stickers.app.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji.text.EmojiCompat;

import com.android.inputmethod.EventLogger.StickerRenderingTimeLogger;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;
import com.quadarix.bobbleapp.nativeapi.commons.BobbleCommons;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleStyleColorMapsGenerator;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleTemplateGenerator;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleAccessoryRendererV3;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleStyleColorMapsRenderer;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleTemplateRenderer;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTAsync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTSync;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRT;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRTSync;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.FaceCache;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.headengine.HeadDataFactory;
import hindi.keyboard.hindi.stickers.app.headengine.HeadEngineManager;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.render.BitmapRecolorer;
import hindi.keyboard.hindi.stickers.app.tasks.StickerTaskList;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance renders one sticker once, because an AsyncTask can be executed only a single time,
 * so a re-render needs a new task from the constructor below. The Integer progress type is
 * declared, but this class publishes no progress.
 */
public class CreateStickerTask extends AsyncTask<Void, Integer, Uri> {

    /**
     * The views are held weakly so a pending render does not keep them reachable. handleResult
     * checks get() before using either one, and the target view's tag must equal the sticker's row
     * id before the result is loaded into it.
     */
    WeakReference<AppCompatImageView> targetImageView;
    WeakReference<AppCompatImageView> previewImageView;
    StickerEntity sticker;
    String stickerId;
    /**
     * The branches below expect "normal" or "onTheFly". doInBackground switches this to "onTheFly"
     * when the sticker has a translation for the current language.
     */
    String stickerType;
    /**
     * Key of this render. When the task finishes it is removed from stickerIds and matched,
     * ignoring case, against the task ids in taskList.
     */
    String stickerKey;
    /**
     * Shared list of keys for renders in flight; handleResult removes this task's key from it.
     */
    ArrayList<String> stickerIds;
    /**
     * Caption drawn by drawOverlayText. It is replaced by the localised text, or, for on-the-fly
     * stickers reached through a "normal" task, by the sticker's own text content.
     */
    String overlayText;
    Context context;
    private StickerTaskList taskList;
    private Face face;
    private Character character;
    /**
     * Set as a side effect of getExpressionKey to the chosen expression bundle's id, then passed
     * to FaceUtils.buildRiggedHead.
     */
    private long expressionId;
    /**
     * Filled from the head's feature points by AppUtils.detectFaceType before getExpressionKey
     * reads it to pick a per-type expression entry.
     */
    private AppUtils.FaceType expressionType = AppUtils.FaceType.FaceType_NORMAL;
    /**
     * Set by drawOverlayText and read by drawSticker's text layer to find the rotation centre.
     * measuredTextLayout stays null unless overlay text was laid out, which keeps the rotated text
     * branch from running.
     */
    int textHeight = 0;
    int textTop = 0;
    StaticLayout measuredTextLayout = null;
    /**
     * Cache key and base name of the output file. loadCachedHead may append "_fallback" plus a
     * 30-second bucket, and doInBackground may append "temp"; the returned URI follows the changed
     * name.
     */
    private String fileName;
    StaticLayout overlayTextLayout;
    /**
     * Intermediate bitmaps of one render; handleResult and onCancelled recycle the non-null ones.
     * canvasBitmap is recycled only on cancel, because on success it has been handed to
     * BitmapCache2.
     */
    Bitmap characterBitmap = null;
    Bitmap textBitmap = null;
    Bitmap backgroundBitmap = null;
    Bitmap scaledBobble = null;
    Bitmap scaledBobbleOverlay = null;
    Bitmap bobbleBitmap = null;
    Bitmap canvasBitmap = null;

    /**
     * Chooses the locale used to pick the on-the-fly translation: the current keyboard layout's
     * locale for KEYBOARD, the app's language setting otherwise.
     */
    private Constants.ShareTarget inputSource;
    private String stickerDir;
    private AppPreferences appSettings;

    /**
     * Taken after the cache check, so cache hits are not timed. headRendered turns true at the
     * same point, and handleResult records timing samples only when it is set.
     */
    private double startTimeMillis;
    private boolean headRendered = false;

    /**
     * Head anchor as fractions of the scaled head size, X measured from the left and Y from the
     * bottom; drawSticker places this point on the character's face point. It starts at 0.5 and 0,
     * is overwritten from the face's over-neck values, and is overwritten again by any head path
     * that finds eye points.
     */
    private float faceCenterX = 0.5f;
    private float faceCenterY = 0.f;

    /**
     * Pixel distance between feature points 11 and 22, or the fallback estimate in
     * renderHeadBitmap; reset to 0 when a head engine returns no image.
     */
    private float eyeDistance;
    /**
     * Outline points for clipping the head, in head-image coordinates. addFeaturePointOffset fills
     * it with 27 entries for female characters when face clipping is on, and drawSticker clips
     * only when exactly 27 are present.
     */
    private ArrayList<Point> featurePointsOverride;

    /**
     * JSON array naming the add-on kinds in order; buildTone may replace it from the sticker's
     * filter JSON. In the layer-building loops only the "accessories" entry does any work, and wig
     * layers are appended before it.
     */
    private String addOnsOrder = "[\"wigs\", \"accessories\"]";

    /**
     * Starts from the constructor argument; resolveTimestamp sets it to false in several of its
     * cases.
     */
    private Boolean renderAllowed = true;
    private Boolean isPreview = false;

    // Timestamps for image render
    private long faceDetectTime = 0;
    /**
     * Stage durations that handleResult pushes into taskList. templateTime, accessoryTime and
     * styleTime are stored as milliseconds divided by 1000 with integer division; renderTimeMillis
     * holds the wall time of the head stage in milliseconds.
     */
    private long templateTime = 0;
    private long accessoryTime = 0;
    private long styleTime = 0;
    private long renderTimeMillis = 0;
    /**
     * Set by the caller. When it is nonzero, handleResult also logs the total time from task
     * creation to finish.
     */
    private long creationTimestamp = 0;
    /**
     * Background dimensions, passed to StickerRenderingTimeLogger together with the timings.
     */
    private int stickerHeight = 0;
    private int stickerWidth = 0;
    /**
     * Colours filled by buildTone from filterProperties.colorMap. An empty list selects the
     * real-time and template head paths; a non-empty list selects the style colour map path.
     */
    private ArrayList<String> colorMapList;
    /**
     * True when the head came from a pre-made variant image. It skips local head rendering,
     * changes eyebrow drawing, and selects the skin colour by bobble type when the character is
     * recoloured.
     */
    private boolean isServerHead = false;
    private Long serverTimestamp = -1L;

    public Context getContext() {
        return context;
    }

    public StickerEntity getSticker() {
        return sticker;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getStickerKey() {
        return stickerKey;
    }

    public ArrayList<String> getStickerIds() {
        return stickerIds;
    }

    public WeakReference<AppCompatImageView> getTargetImageView() {
        return targetImageView;
    }

    public WeakReference<AppCompatImageView> getPreviewImageView() {
        return previewImageView;
    }

    public String getStickerType() {
        return stickerType;
    }

    public String getOverlayText() {
        return overlayText;
    }

    public StickerTaskList getTaskList() {
        return taskList;
    }

    public Face getFace() {
        return face;
    }

    public String getFileName() {
        return fileName;
    }

    public Character getCharacter() {
        return character;
    }

    public Constants.ShareTarget getInputSource() {
        return inputSource;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the main thread and returns the URI of the cached sticker image, or null. Its order
     * is: resolve the caption, short-circuit on a cache hit, load the background, paint the fill
     * colour, pick and build the head, compose the layers, and cache the canvas. isCancelled() is
     * checked between stages so a cancelled task stops before the next costly step. Any exception
     * is logged and yields null.
     */
    @Override
    protected Uri doInBackground(Void... params) {
        try {
            // Kept in a field because renderHeadBitmap and fetchServerHead read the face-clip
            // setting from it.
            appSettings = BobbleApp.getInstance().getSettings();

            /* On The Fly Sticker Handling */
            String otfJson = sticker.getOtfTranslations();
            // Example: translations {"hi": "…"} with locale "hi_IN". There is no "hi_IN" key, so
            // the language part "hi" matches and its text becomes the caption. If neither key
            // matches, the type and caption stay as passed in.
            if (StringUtils2.isNotEmpty(otfJson)) {
                String languageLocale;
                if (inputSource == Constants.ShareTarget.KEYBOARD) {
                    languageLocale = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
                }else{
                    languageLocale = appSettings.getLanguageLocale().get();
                }
                Locale localeFromString = LocaleUtils.constructLocaleFromString(languageLocale);
                // A locale that cannot be built gives an empty language string for the fallback
                // lookup.
                String language = ((localeFromString == null) ? "" : localeFromString.getLanguage());
                // checking for otf translation for current language or
                //if not available then language code for built locale
                JSONObject jsonObject = new JSONObject(otfJson);
                String localizedText = "";
                if(jsonObject.has(languageLocale))
                    localizedText = jsonObject.getString(languageLocale);
                else if (jsonObject.has(language))
                    localizedText = jsonObject.getString(language);

                if (StringUtils2.isNotEmpty(localizedText)){
                    stickerType = "onTheFly";
                    overlayText = localizedText;
                }
            }
            /* On The Fly Sticker Handling Ends */

            if (!stickerType.equals("onTheFly")) {
                // A cached bitmap only shows that the sticker was rendered before. It is recycled
                // at once, and the URI of <cache dir>/<fileName>.png is returned instead.
                Bitmap bitmap = BitmapCache2.getInstance().getBitmap(fileName);
                if (bitmap != null) {
                    bitmap.recycle();
                    Logger.debug("CreateStickerTask", "returning from already in cache");
                    return ResourceUris.toUri(context, stickerDir + File.separator + fileName + ".png");
                }
            }
            // Marks that a real render started, so handleResult records timings for this task.
            headRendered = true;
            startTimeMillis = System.currentTimeMillis();

            if (isCancelled()) {
                return null;
            }
            StickerBackgroundEntity stickerBackground = StickerBackgroundRepository.findById(sticker.getBackgroundId());

            StickerCharacter sc = StickerCharacterRepository.findById(sticker.getCharacterId());
            // A character with no gender gets face tone 1 on this StickerCharacter object.
            if (sc.getGender() == null) {
                sc.setFaceTone(1L);
            }
            if (isCancelled()) {
                return null;
            }
            // The background fixes the canvas size. Without it nothing can be drawn, so the task
            // logs the ids and returns null.
            backgroundBitmap = BitmapUtils.loadBitmap(context, stickerBackground.getLocalPath());

            if (backgroundBitmap == null) {
                Logger.debug("CreateStickerTask", "bg is null for this path : " + stickerBackground.getLocalPath());
                Logger.debug("CreateStickerTask", "bg is null for sb : " + stickerBackground.getBackgroundId() + " : " + stickerBackground.getBackgroundName());
                Logger.debug("CreateStickerTask", "bg is null for s : " + sticker.getStickerRowId() + " : " + sticker.getStickerId());
                return null;
            }

            int height = backgroundBitmap.getHeight();
            int width = backgroundBitmap.getWidth();
            // RGB_565 has no alpha channel, so the canvas is opaque. It is first filled with the
            // watermark colour or a default colour, and the layers are drawn over that. A
            // watermark string that Color.parseColor rejects throws to the outer catch.
            canvasBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.RGB_565);
            this.stickerHeight = height;
            this.stickerWidth = width;
            if (isCancelled()) {
                return null;
            }
            Canvas canvas = new Canvas(canvasBitmap);
            Paint paint = new Paint();
            if (sticker.getShareWatermark() == null) {
                canvas.drawColor(context.getResources().getColor(R.color.emoji_default_bg));
            } else {
                canvas.drawColor(Color.parseColor(sticker.getShareWatermark()));
            }
            if (isCancelled()) {
                return null;
            }
            // Starting anchor from the face record; the head paths below may replace it with
            // values derived from the eye positions.
            faceCenterX = face.getFaceOverNeckX();
            faceCenterY = face.getFaceOverNeckY();

            // Holds the start time at first, then the elapsed milliseconds of the head stage.
            renderTimeMillis = System.currentTimeMillis();

            long syncId = resolveTimestamp();

            // Only a variant id above the threshold tries the pre-made head. On failure, "temp" is
            // appended to the cache key and file name, so the locally rendered head is stored
            // under a different key than a server-head result. On success, the sticker records the
            // variant id as its bobble type.
            if (syncId > Constants.SERVER_HEAD_VERSION_THRESHOLD) {
                isServerHead = fetchServerHead(syncId);
                if (!isServerHead) {
                    sticker.setCacheKey(sticker.getCacheKey()+"temp");
                    fileName = fileName+"temp";
                } else {
                    sticker.setBobbleType(syncId);
                }
            }
            // Local rendering runs when no variant was tried or the attempt failed; it overwrites
            // bobbleBitmap.
            if (!isServerHead) {
                renderHeadBitmap();
            }
            renderTimeMillis = System.currentTimeMillis() - renderTimeMillis;

            if (isCancelled()) {
                return null;
            }
            // drawSticker reads bobbleBitmap and the anchor fields set above and draws onto
            // canvasBitmap through canvas.
            drawSticker(sc, canvas, paint, width, height);

            if (isCancelled()) {
                return null;
            }
            // The canvas is stored in BitmapCache2 under fileName, which may carry a suffix;
            // handleResult does not recycle it.
            if (fileName != null && canvasBitmap != null) {
                BitmapCache2.getInstance().putBitmap(fileName, canvasBitmap);
            }
            Logger.debug("CreateStickerTask", "returning from already not in cache");
            return ResourceUris.toUri(context, stickerDir + File.separator + fileName + ".png");

        } catch (Exception e) {
            // Any failure lands here and the method returns null, including JSON errors, a
            // rejected colour string or a missing database row that causes a null dereference.
            AppUtils.logException("CreateStickerTask", e);
        }

        return null;
    }

    /**
     * Runs on the main thread after doInBackground; all result handling is in handleResult.
     */
    @Override
    protected void onPostExecute(Uri resultUri) {
        handleResult(resultUri);
    }

    /**
     * Cleans up after a render and shows the result. It drops this task's key from stickerIds and
     * taskList and recycles the intermediate bitmaps. If the URI is non-null and the target view's
     * tag still equals this sticker's row id, it loads the URI with Glide and marks the sticker
     * synced and active. Last, it records timings when a real render ran.
     */
    protected void handleResult(Uri resultUri) {

        super.onPostExecute(resultUri);

        // 6 dp converted to pixels, used as the corner radius of the RoundedCorners transform
        // below.
        int roundBy = DisplayUtils2.dpToPx(6.0f, context);

        stickerIds.remove(stickerKey);

        // Removes every entry in the task list whose id equals stickerKey, ignoring case.
        if (taskList != null && taskList.getTasks() != null) {
            for (int i = 0; i < taskList.getTasks().size(); i++) {
                if (taskList.getTasks().get(i) != null && taskList.getTasks().get(i).getId().equalsIgnoreCase(stickerKey)) {
                    Logger.info("asyncTaskBooble", "finished && removing " + stickerKey);
                    taskList.getTasks().remove(i);
                }
            }
        }
        // canvasBitmap is not in this list because BitmapCache2 now holds it.
        if (characterBitmap != null) {
            characterBitmap.recycle();
        }
        if (textBitmap != null) {
            textBitmap.recycle();
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (scaledBobble != null) {
            scaledBobble.recycle();
        }
        if (scaledBobbleOverlay != null) {
            scaledBobbleOverlay.recycle();
        }
        if (bobbleBitmap != null) {
            bobbleBitmap.recycle();
        }

        // A null URI, from a failure or an early stop, ends handling after cleanup: no view update
        // and no timing samples.
        if (resultUri == null) {
            return;
        }

        // The tag check stops this image from being loaded into a view that has been bound to a
        // different sticker since the task started. The tag is cast to Long for the comparison.
        if (targetImageView.get() != null && ((Long) targetImageView.get().getTag(R.id.glide_custom_tag_id)).equals(sticker.getStickerRowId())) {
            if (AppUtils.isContextAlive(context)) {
                // Using the face's sync time as the Glide signature makes a re-synced face get a
                // new cache entry for the same URI. A face without a sync time uses the empty
                // signature.
                Key signatureKey = (face != null && face.getSyncedAt() != null) ? new ObjectKey(face.getSyncedAt().getTime()) : EmptySignature.obtain();
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(resultUri).signature(signatureKey);
                // Returning false from onResourceReady lets Glide put the drawable into the target
                // itself, after the preview view has been cleared. Returning true from
                // onLoadFailed tells Glide the failure is handled, so the target's own failure
                // handling is not called.
                drawableRequestBuilder.transform(new RoundedCorners(roundBy)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resultDrawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        AppCompatImageView previewView = (previewImageView != null) ? previewImageView.get() : null;
                        if (previewView != null) {
                            previewView.setImageDrawable(null);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }
                }).into(targetImageView.get());
            }
            // These flags are set whenever the tag matches, even if the context is no longer alive
            // and nothing was loaded.
            sticker.setSynced(true);
            sticker.setActive(true);
        }

        // Timings are recorded only for tasks that passed the cache check (headRendered) and whose
        // task list keeps render times.
        if (sticker != null && taskList != null && taskList.getRenderTimes() != null && headRendered) {
            DecimalFormat df = new DecimalFormat("#.00");
            Logger.info("CreateStickerTask", String.valueOf(df.format((System.currentTimeMillis() - startTimeMillis) / 1000d)));
            taskList.setRendered(true);
            // Milliseconds since the cache check, stored in renderTimes as seconds: 2350 ms
            // becomes 2.35.
            double timeTaken = System.currentTimeMillis() - startTimeMillis;
            if (creationTimestamp != 0) {
                long totalTimeTaken = System.currentTimeMillis() - creationTimestamp;

                // The unbraced if covers only the logger call. Prefetched stickers are not sent to
                // StickerRenderingTimeLogger, but their render time is still added below.
                if (!sticker.isPrefetched())
                StickerRenderingTimeLogger.getInstance().addStickerRenderingTimes(totalTimeTaken, (long) timeTaken, stickerHeight, stickerWidth);
            }
            taskList.getRenderTimes().add(timeTaken / 1000d);

            // Stage times are added as stored; only renderTimes is converted to seconds here.
            taskList.getTemplateTimes().add((double) templateTime);
            taskList.getFaceDetectTimes().add((double) faceDetectTime);
            taskList.getAccessoryTimes().add((double) accessoryTime);
            taskList.getStyleTimes().add((double) styleTime);
            taskList.getHeadRenderTimes().add((double) renderTimeMillis);
        }
    }

    /**
     * Chooses the head variant id for this sticker, or 0 for none. For a face with no variant id,
     * or one below the threshold, it returns 0 when S2 heads are disabled, else the sticker's
     * bobble type if that is above the threshold, else 0. For a face whose variant is above the
     * threshold, it returns the face's variant when isUseFaceVariant is on, else the sticker's
     * bobble type if above the threshold, 0 if below, and the face's variant when the type is null
     * or equals the threshold.
     */
    private long resolveTimestamp() {
        long syncId = 0;
        if (sticker != null && face != null && (face.getDefaultVariantId() == null || face.getDefaultVariantId() < Constants.SERVER_HEAD_VERSION_THRESHOLD)) {
            if (ContentPrefs.getInstance().isS2HeadDisabled()) {
                renderAllowed = false;
                return syncId;
            }
            if (sticker.getBobbleType() != null && sticker.getBobbleType() > Constants.SERVER_HEAD_VERSION_THRESHOLD) {
                return sticker.getBobbleType();
            }
            renderAllowed = false;
            return syncId;
        }
        // A variant id exactly equal to the threshold matches neither branch and returns 0; so
        // does a null sticker or face.
        if (sticker != null && face != null && face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.SERVER_HEAD_VERSION_THRESHOLD) {
            if (ContentPrefs.getInstance().isUseFaceVariant()) {
                syncId = face.getDefaultVariantId();
            } else if (sticker.getBobbleType() != null && sticker.getBobbleType() > Constants.SERVER_HEAD_VERSION_THRESHOLD) {
                syncId = sticker.getBobbleType();
            } else if (sticker.getBobbleType() != null && sticker.getBobbleType() < Constants.SERVER_HEAD_VERSION_THRESHOLD) {
                renderAllowed = false;
            } else {
                syncId = face.getDefaultVariantId();
            }
        }
        return syncId;
    }

    /**
     * Runs on the main thread instead of onPostExecute after the task is cancelled. It recycles
     * every intermediate bitmap, including the canvas. handleResult does not run, so this task's
     * key is not removed from stickerIds or taskList here.
     */
    @Override
    protected void onCancelled() {
        Logger.info("CreateStickerTask", stickerKey + "cancelled");
        if (characterBitmap != null) characterBitmap.recycle();
        if (textBitmap != null) textBitmap.recycle();
        if (backgroundBitmap != null) backgroundBitmap.recycle();
        if (scaledBobble != null) scaledBobble.recycle();
        if (scaledBobbleOverlay != null) scaledBobbleOverlay.recycle();
        if (bobbleBitmap != null) bobbleBitmap.recycle();
        if (canvasBitmap != null) canvasBitmap.recycle();
        super.onCancelled();
    }

    /**
     * Builds the head locally into bobbleBitmap, starting from the face thumbnail as a fallback.
     * Face type "10" with no colour maps uses the shared real-time head engine. Types "1" and "5"
     * only recolour the thumbnail. Other types render from the combined layer, either with the
     * template renderer plus accessories, or with the style colour map renderer when colour maps
     * are set. Errors are logged and the thumbnail stays as the head.
     */
    private void renderHeadBitmap() {
        bobbleBitmap = null;
        // The thumbnail is the fallback head; each early return below leaves it in place unless a
        // renderer has replaced it.
        bobbleBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        // combined layer bitmap, recycled once the head has been rendered
        Bitmap combinedLayerBitmap = null;

        try {
            // buildTone must run before colorMapList is read below, because it fills that list and
            // addOnsOrder.
            BobbleTone sourceTone = buildTone();
            String categoryFilter = getCategoryFilter();
            List<Point> pointList = new ArrayList<>();
            // Feature points are parsed unscaled (factor 1.0, no offset). A face without points
            // leaves an empty list, which turns off accessories and the steps below that need 72
            // points.
            if (face.getFaceFeaturesPoints() != null) {
                pointList = FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1.0, 1.0, 0f, 0f);
            }

            // detectFaceType must run before getExpressionKey, which uses expressionType to pick a
            // per-type expression entry.
            expressionType = AppUtils.detectFaceType(pointList);
            String expression = getExpressionKey();

            int bobbleTypeInt = 0;
            int bobbleBGInt = -1;
            boolean overrideAlpha = false;

            // Maps the face's type string to the engine head type, background index and alpha
            // flag; for example, "3" and "6" both give 2002 with background 11. Unlisted or null
            // types keep 0, -1 and false and go on to the combined-layer path.
            if (face.getFaceType() != null) {
                switch (face.getFaceType()) {
                    case "1":
                    case "5":
                        bobbleTypeInt = 2001;
                        bobbleBGInt = -1;
                        overrideAlpha = false;
                        break;
                    case "3":
                    case "6":
                        bobbleTypeInt = 2002;
                        bobbleBGInt = 11;
                        overrideAlpha = false;
                        break;
                    case "4":
                    case "7":
                        bobbleTypeInt = 2003;
                        bobbleBGInt = -1;
                        overrideAlpha = false;
                        break;
                    case "8":
                        bobbleTypeInt = 2004;
                        bobbleBGInt = 7;
                        overrideAlpha = true;
                        break;
                    case "10":
                        bobbleTypeInt = 2006;
                        bobbleBGInt = -1;
                        overrideAlpha = false;
                        break;
                    case "11":
                        bobbleTypeInt = 2007;
                        bobbleBGInt = 11;
                        overrideAlpha = false;
                        break;
                    default:
                        break;
                }
            }

            // The real-time engine handles type 2006 heads only when no colour maps are set, and
            // the method returns after this block.
            if (bobbleTypeInt == 2006 && colorMapList.isEmpty()) {
                BobbleHeadEngineRTSync.HeadCreationData data = new BobbleHeadEngineRTSync.HeadCreationData();
                // Each tone string gets "ff" appended: slot 2 goes to tone, 1 to shade, 3 to
                // highlight, 5 to lip and 4 to white. Without a filter JSON the data keeps its
                // defaults.
                if (sourceTone != null) {
                    data.tone =  sourceTone.get(2) + "ff";
                    data.shade =  sourceTone.get(1) + "ff";
                    data.highlight =  sourceTone.get(3) + "ff";
                    data.lip =  sourceTone.get(5) + "ff";
                    data.white =  sourceTone.get(4) + "ff";
                }

                if (!TextUtils.isEmpty(expression)) {
                    data.expression = expression;
                }

                JSONArray layerJsonArray = new JSONArray();
                JSONObject alphaWigJson = null;
                JSONObject frontWigJson = null;
                // The wig filter is a JSON array of layer objects. Entries without a url, or whose
                // asset file is missing, are skipped, and a later entry of the same type replaces
                // an earlier one. Alpha entries get their local path and overrideAlpha=true; front
                // entries get their path.
                if (!categoryFilter.isEmpty()) {
                    JSONArray filter = new JSONArray(categoryFilter);
                    for (int i = 0; i < filter.length(); i++) {
                        JSONObject jsonObject = (JSONObject) filter.get(i);

                        if (jsonObject.has("url")) {
                            String assetPath = MediaSaver.getResourcePath(context, jsonObject.getString("url"), "resources", "wigsV2");

                            if (!FileUtils2.drawableExists(context, assetPath)) {
                                continue;
                            } else if (jsonObject.has("type")) {
                                if (jsonObject.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                    jsonObject.put("assetPath", assetPath);
                                    jsonObject.put("overrideAlpha", true);
                                    alphaWigJson = jsonObject;
                                }

                                if (jsonObject.getString("type").equalsIgnoreCase("wig_front_image")) {
                                    jsonObject.put("assetPath", assetPath);
                                    frontWigJson = jsonObject;
                                }
                            }
                        }
                    }
                }

                boolean isWigApplied = false;
                // Wig layers are applied only as a pair: an alpha layer without a front layer, or
                // the reverse, adds neither.
                if (alphaWigJson != null && frontWigJson != null) {
                    layerJsonArray.put(alphaWigJson);
                    layerJsonArray.put(frontWigJson);
                    isWigApplied = true;
                }

                boolean isAccessoriesApplied = false;
                // Walks the add-on order, but only an "accessories" entry adds anything. It needs
                // the gender to allow accessories, the sticker to list some, the face to have no
                // mask layer, and feature points to exist. Wig layers were appended already, so
                // they come before the accessories in the array whatever the order says.
                JSONArray addonsOrderArray = new JSONArray(addOnsOrder);
                for (int i = 0; i < addonsOrderArray.length(); i++) {
                    String addonString = addonsOrderArray.getString(i);
                    if ("accessories".equals(addonString) && canUseAccessories() && sticker.getAccessories() != null
                            && !sticker.getAccessories().isEmpty() && face.getMaskLayerUrl() == null && !pointList.isEmpty()) {
                        JSONArray accessoryIds = new JSONArray(sticker.getAccessories());
                        for (int j = 0; j < accessoryIds.length(); j++) {
                            // Missing accessory rows are logged with the sticker and face ids and
                            // skipped; accessories whose front image file is absent are skipped
                            // without a log.
                            AccessoryEntity accessory = AccessoryRepository.findById(accessoryIds.getLong(j));
                            if (accessory != null) {
                                String assetPath = MediaSaver.getResourcePath(context, new JSONObject(accessory.getImages()).getString("front"), "resources", "accessories");
                                if (FileUtils2.drawableExists(context, assetPath)) {
                                    JSONObject accessoryJson = new JSONObject(accessory.getInfo());
                                    accessoryJson.put("assetPath", assetPath);
                                    layerJsonArray.put(accessoryJson);
                                }
                            } else {
                                String exceptionString = "" + "accessory == null" + " : " + (accessory == null) + "\n";
                                exceptionString = exceptionString + "accessoryId : " + accessoryIds.getLong(j) + "\n";
                                exceptionString = exceptionString + "stickerId : " + sticker.getStickerId() + "\n";
                                exceptionString = exceptionString + "faceId : " + face.getLocalId() + "\n";
                                AppUtils.logException("CreateStickerTask", new Exception(exceptionString));
                            }
                        }
                        // Set once the block runs, even if every accessory was skipped; the layer
                        // array, possibly empty, is then passed to the engine.
                        isAccessoriesApplied = true;
                    }
                }
                if (isAccessoriesApplied || isWigApplied) {
                    data.accessory = layerJsonArray.toString();
                }

                try {
                    // The head engine comes from a shared HeadEngineManager instance, so it is
                    // locked for the whole request. The finally block unlocks it even when an
                    // exception is thrown.
                    HeadEngineManager.getInstance().lock();
                    BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData;
                    // If the primary slot already holds this character's head, only the change
                    // data is sent. Otherwise the slot is refreshed with the face defaults,
                    // gender, combined layer and feature points. An engine error is logged as an
                    // event and the slot is marked for refresh.
                    if (HeadEngineManager.getInstance().isLoaded(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getLocalId()))) {
                        headData = HeadEngineManager.getInstance().getHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getLocalId()), data);
                        if (headData != null && headData.hasError) {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "CreateStickerTask Primary When HAS true", headData.errorMessage, "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            HeadEngineManager.getInstance().markForRefresh(HeadEngineManager.HeadSlot.Primary);
                        }
                    } else {
                        BobbleHeadEngineRTSync.HeadChangeData changeData = new BobbleHeadEngineRTSync.HeadChangeData();
                        changeData.data = data;
                        changeData.defaults = face.getFaceStateDetails();
                        changeData.gender = character.getGender();
                        changeData.combinedLayer = face.getCombinedLayer();
                        if (face != null && face.getFaceFeaturesPoints() != null) {
                            changeData.featurePoints = (ArrayList) FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1.0, 1.0, 0f, 0f);
                        }
                        // A missing combined layer file, or fewer than 72 parsed points, aborts
                        // this path with an exception. The catch below logs it and the thumbnail
                        // stays.
                        if (changeData.combinedLayer == null || !FileUtils2.exists(changeData.combinedLayer)) {
                            throw new Exception("CreateStickerTask : RT : Combined layer not found for a head");
                        }
                        if (changeData.featurePoints == null || pointList.size() < 72) {
                            throw new Exception("CreateStickerTask : RT : Invalid feature point found for a head");
                        }
                        headData = HeadEngineManager.getInstance().getRefreshedHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getLocalId()), changeData);
                        if (headData != null && headData.hasError) {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "CreateStickerTask Primary When HAS false", headData.errorMessage, "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            HeadEngineManager.getInstance().markForRefresh(HeadEngineManager.HeadSlot.Primary);
                        }
                    }
                    // Points 11 and 22 are moved from engine coordinates into head-image
                    // coordinates by subtracting the head rectangle's corner, then shifted by the
                    // chin offsets (x added, y subtracted). Example: (250,300) with corner
                    // (50,100) and chin offsets 4 and 6 becomes (204,194). The Point objects are
                    // changed in place.
                    if (headData != null && headData.headImage != null) {
                        bobbleBitmap = headData.headImage.toBitmap(true);
                        Point leftEye = headData.headFeaturePoints.get(11);
                        leftEye.x = leftEye.x - headData.headRect.left;
                        leftEye.y = leftEye.y - headData.headRect.top;
                        leftEye.x += face.getChinXDiff();
                        leftEye.y -= face.getChinYDiff();

                        Point rightEye = headData.headFeaturePoints.get(22);
                        rightEye.x = rightEye.x - headData.headRect.left;
                        rightEye.y = rightEye.y - headData.headRect.top;
                        rightEye.x += face.getChinXDiff();
                        rightEye.y -= face.getChinYDiff();

                        // Face clipping applies to female characters with at least 72 points. The
                        // 27 offsets below trace an outline in which point 14 is both the first
                        // and the last entry.
                        if (appSettings != null && appSettings.getFaceClipEnabled() != null && appSettings.getFaceClipEnabled().get() && !isServerHead) {
                            if (headData.headFeaturePoints != null && headData.headFeaturePoints.size() >= 72
                                    && character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                                featurePointsOverride = new ArrayList<>();
                                addFeaturePointOffset(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(20), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(17), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(21), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(15), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(71), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(70), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(69), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(52), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(53), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(6), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(8), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(10), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(9), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(7), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(5), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(51), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(50), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(68), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(67), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(66), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(12), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(18), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(16), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(19), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(13), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                            }
                        } else if (appSettings != null && appSettings.getFaceClipEnabled() != null && appSettings.getFaceClipEnabled().get() && isServerHead) {
                            if (face != null && face.getFeaturePointsByVariant() != null && sticker != null
                                    && face.getFeaturePointsByVariant().get(sticker.getBobbleType()) != null
                                    && face.getFeaturePointsByVariant().get(sticker.getBobbleType()).size() >= 72
                                    && character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                                featurePointsOverride = new ArrayList<>();
                                leftEye = face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(11);
                                leftEye.x = leftEye.x - headData.headRect.left;
                                leftEye.y = leftEye.y - headData.headRect.top;
                                leftEye.x += face.getChinXDiff();
                                leftEye.y -= face.getChinYDiff();

                                rightEye = face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(22);
                                rightEye.x = rightEye.x - headData.headRect.left;
                                rightEye.y = rightEye.y - headData.headRect.top;
                                rightEye.x += face.getChinXDiff();
                                rightEye.y -= face.getChinYDiff();

                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(14), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(20), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(17), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(21), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(15), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(71), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(70), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(69), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(52), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(53), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(6), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(8), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(10), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(9), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(7), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(5), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(51), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(50), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(68), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(67), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(66), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(12), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(18), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(16), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(19), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(13), headData.headRect.left, headData.headRect.top);
                                addFeaturePointOffset(face.getFeaturePointsByVariant().get(sticker.getBobbleType()).get(14), headData.headRect.left, headData.headRect.top);
                            }
                        }
                        // Euclidean eye distance: eyes at (204,194) and (284,194) give 80. The
                        // anchor is the first eye point as a fraction of the head rectangle, X
                        // from the left and Y from the bottom. With y at 194 in a 400 px tall
                        // head, faceCenterY = 1 - 194/400 = 0.515.
                        eyeDistance = (float) Math.sqrt(Math.pow(leftEye.x - rightEye.x, 2) + Math.pow(leftEye.y - rightEye.y, 2));
                        faceCenterX = ((float) leftEye.x) / headData.headRect.width();
                        faceCenterY = 1 - ((float) leftEye.y) / headData.headRect.height();
                    } else {
                        eyeDistance = 0.0f;
                        faceCenterX = 0.5f;
                        faceCenterY = 0f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.logException("CreateStickerTask", e);
                } finally {
                    HeadEngineManager.getInstance().unlock();
                }
                // Returning here skips the combined-layer cleanup and thumbnail fallback at the
                // end of the method; no combined layer was loaded on this path.
                return;
            }

            if (!"mascot".equals(face.getBobbleCategory()) && face.getAppVersion() != null && Integer.valueOf(face.getAppVersion()).intValue() >= 4300 && pointList != null) {
                pointList.size();
            }

            /* Code block to check if we have combined layer */
            if (face.getCombinedLayer() != null) {
                try {
                    combinedLayerBitmap = FaceCache.getInstance().isCached(face)
                            ? FaceCache.getInstance().getCombinedLayerBitmap()
                            : new BobbleMat(face.getCombinedLayer()).toBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                    combinedLayerBitmap = null;
                }
            }

            BobbleMat maskLayerMat = null;
            // The mask layer is copied from FaceCache when cached. A load failure leaves it null,
            // which selects the plain render instead of the doodle render.
            if (face.getMaskLayerUrl() != null) {
                try {
                    if (FaceCache.getInstance().isCached(face)) {
                        maskLayerMat = FaceCache.getInstance().copyMaskMat();
                    } else {
                        maskLayerMat = new BobbleMat(face.getMaskLayerUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    maskLayerMat = null;
                }
            }

            /* Updating eyeDistance feature of face */
            if (pointList != null && pointList.size() == 72) {
                Point leftEye = pointList.get(11);
                Point rightEye = pointList.get(22);
                eyeDistance = (float) Math.sqrt(Math.pow(leftEye.x - rightEye.x, 2) + Math.pow(leftEye.y - rightEye.y, 2));
            } else if (pointList != null && pointList.size() > 0 && pointList.size() < 72 && pointList.get(0) != null && pointList.get(1) != null && pointList.get(5) != null) {
                Point rightEye = pointList.get(5);
                Point foreHead = pointList.get(0);
                Point noseBridge = pointList.get(1);

                Point midPoint = new Point(foreHead.x + noseBridge.x, foreHead.y + noseBridge.y);
                eyeDistance = (float) Math.sqrt(Math.pow(rightEye.x - midPoint.x, 2) + Math.pow(rightEye.y - midPoint.y, 2));
            }
            // Type 2001 heads are not rebuilt. When the face's app version has a version tone, the
            // thumbnail's colours in slots 1 to 3 are swapped from that tone, or from the first
            // matching FaceTone row, to the sticker's tone. An incompatibility event is then
            // logged and the method returns.
            if (bobbleTypeInt == 2001) {
                if (FaceUtils.hasVersionTone(face.getAppVersion())) {
                    BobbleTone v35Tone = FaceUtils.getVersionTone(face.getAppVersion());
                    if (v35Tone == null) {
                        // greenDAO joins where and whereOr with AND, so this finds rows with the
                        // face's main colour whose gender is the character's or "all". The first
                        // row supplies slots 2, 1 and 3.
                        List<FaceTone> result = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone())).whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                        if (result != null && result.size() > 0) {
                            v35Tone = new BobbleTone();
                            FaceTone faceTone = result.get(0);
                            v35Tone.put(2, FaceUtils.toToneColor(faceTone.getName()));
                            v35Tone.put(1, FaceUtils.toToneColor(faceTone.getImageUrl()));
                            v35Tone.put( 3, FaceUtils.toToneColor( faceTone.getThumbnailUrl()));
                        }

                    }
                    // A version tone with no sticker tone to map it to cannot be recoloured, so
                    // the method throws to the outer catch.
                    if(sourceTone == null) {
                        throw new Exception("bobble tone null for head type bobble_type_one");
                    }
                    BobbleTone targetV3Tone = new BobbleTone();
                    targetV3Tone.put(2, sourceTone.get(2));
                    targetV3Tone.put(1, sourceTone.get(1));
                    targetV3Tone.put(3, sourceTone.get(3));
                    if (v35Tone != null && bobbleBitmap != null) {
                        bobbleBitmap = new BobbleCommons().substituteColors(new BobbleMat(bobbleBitmap), v35Tone, targetV3Tone).toBitmap();
                    }

                }
                logStickerEvent("", "", "bobbleExpressionInCompatible", false, false);
                return;

            }

            // Type 2004 heads from app version "1" are not rendered from the combined layer; an
            // event is logged and the thumbnail remains.
            boolean combinedLayerBuggy = (face.getAppVersion() != null && "1".equals(face.getAppVersion()) && bobbleTypeInt == 2004);
            if (combinedLayerBuggy) {
                logStickerEvent("", "", "combinedLayerBuggy", false, false);
                return;
            }

            // With no combined layer, nothing more happens and the thumbnail remains the head.
            if (combinedLayerBitmap != null) {
                if (colorMapList.isEmpty()) {
                    // Template path: the generator builds a template from the combined layer and
                    // points, buildRiggedHead applies the expression, and the renderer colours the
                    // result with the sticker tone. With a mask layer, renderWithDoodle also uses
                    // the tone from buildDoodleTone.
                    BobbleTemplateGenerator bobbleTemplateGenerator = new BobbleTemplateGenerator(new BobbleMat(combinedLayerBitmap), (ArrayList) pointList, character.getGender());

                    BobbleMat rigHeadMat = FaceUtils.buildRiggedHead(bobbleTemplateGenerator, character.getLocalId(), bobbleTypeInt, expression, expressionId, face.getBobbleCategory(), Constants.ShareTarget.KEYBOARD);

                    BobbleTemplateRenderer bobbleTemplateRenderer = new BobbleTemplateRenderer(rigHeadMat);

                    // Bounding rectangle of the person's alpha in the combined layer. The rendered
                    // head is later cropped to it unless an accessory overrides alpha.
                    Rect personAlphaRect = new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap));
                    BobbleMat bobbleRiggedHeadMat;
                    if (maskLayerMat == null) {
                        bobbleRiggedHeadMat = bobbleTemplateRenderer.render(sourceTone, bobbleBGInt, overrideAlpha , new Rect(), true);
                    } else {
                        bobbleRiggedHeadMat = bobbleTemplateRenderer.renderWithDoodle(sourceTone, maskLayerMat, buildDoodleTone(), (ArrayList) pointList, bobbleBGInt, overrideAlpha, personAlphaRect, false);
                    }

                    // logging for check Template render of the character
                    try {
                        // Template time is read from the generator's log JSON only when an
                        // expression was applied; a failure to read it is ignored.
                        JSONObject json = new JSONObject(bobbleTemplateGenerator.getTemplateGeneratorLogs());
                        if (json.has("isExpressionApplied") && json.getBoolean("isExpressionApplied") && json.has("timeTaken")) {
                            templateTime = json.getLong("timeTaken") / 1000;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // maskId is used only by the event log below.
                    String maskId = getMaskId();

                    boolean alphaOverrideWithAccessoryWigs = false;
                    // Wigs and accessories are applied only to non-mascot heads with at least 72
                    // points; the eye lookup below reads indexes 11 and 22 from the updated
                    // points.
                    if (pointList != null && pointList.size() >= 72 && !"mascot".equals(face.getBobbleCategory())) {
                        // Changes to render Accessories V3 .bobble file
                        JSONArray layerJsonArray = new JSONArray();
                        JSONObject alphaWigJson = null;
                        JSONObject frontWigJson = null;
                        if (!categoryFilter.isEmpty()) {
                            JSONArray filter = new JSONArray(categoryFilter);

                            for (int i = 0; i < filter.length(); i++) {
                                JSONObject jsonObject = (JSONObject) filter.get(i);

                                if (jsonObject.has("url")) {
                                    String assetPath = MediaSaver.getResourcePath(context, jsonObject.getString("url"), "resources", "wigsV2");

                                    if (!FileUtils2.drawableExists(context, assetPath)) {
                                        continue;
                                    } else if (jsonObject.has("type")) {
                                        if (jsonObject.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                            jsonObject.put("assetPath", assetPath);
                                            jsonObject.put("overrideAlpha", true);
                                            alphaWigJson = jsonObject;
                                        }

                                        if (jsonObject.getString("type").equalsIgnoreCase("wig_front_image")) {
                                            jsonObject.put("assetPath", assetPath);
                                            frontWigJson = jsonObject;
                                        }
                                    }
                                }
                            }
                        }
                        if (alphaWigJson != null && frontWigJson != null) {
                            layerJsonArray.put(alphaWigJson);
                            layerJsonArray.put(frontWigJson);
                        }

                        JSONArray addonsOrderArray = new JSONArray(addOnsOrder);
                        for (int i = 0; i < addonsOrderArray.length(); i++) {
                            String addonString = addonsOrderArray.getString(i);
                            // Any failure while reading accessories ends this loop in the catch,
                            // keeping the layers already added. An accessory whose info has
                            // overrideAlpha true turns off the later crop to personAlphaRect.
                            if ("accessories".equals(addonString) && canUseAccessories() && sticker.getAccessories() != null &&
                                    (!sticker.getAccessories().isEmpty()) && face.getMaskLayerUrl() == null && !pointList.isEmpty()) {
                                long inTime = System.currentTimeMillis();
                                try {
                                    JSONArray accessoryIds = new JSONArray(sticker.getAccessories());
                                    for (int j = 0; j < accessoryIds.length(); j++) {
                                        AccessoryEntity accessory = AccessoryRepository.findById(accessoryIds.getLong(j));
                                        JSONObject accessoryCharacterDetailsJson = new JSONObject(accessory.getImages());
                                        String assetPath = MediaSaver.getResourcePath(context, accessoryCharacterDetailsJson.getString("front"), "resources", "accessories");

                                        if (FileUtils2.drawableExists(context, assetPath)) {
                                            JSONObject accessoryJson = new JSONObject(accessory.getInfo());

                                            if (alphaOverrideWithAccessoryWigs || accessoryJson.has("overrideAlpha") && accessoryJson.getBoolean("overrideAlpha")) {
                                                alphaOverrideWithAccessoryWigs = true;
                                            }
                                            accessoryJson.put("assetPath", assetPath);
                                            layerJsonArray.put(accessoryJson);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.logException("CreateStickerTask", e);
                                }

                                // Elapsed milliseconds divided by 1000 with integer division, so
                                // 1999 ms records 1.
                                accessoryTime = (System.currentTimeMillis() - inTime) / 1000;
                            }
                        }

                        // Accessory render start here
                        if (layerJsonArray.length() != 0) {
                            try {
                                BobbleAccessoryRendererV3 bobbleAccessoryRendererV3 = new BobbleAccessoryRendererV3();
                                bobbleRiggedHeadMat = bobbleAccessoryRendererV3.applyAccessories(bobbleRiggedHeadMat, (ArrayList) pointList, layerJsonArray.toString());
                                personAlphaRect = new Rect(0, 0, bobbleRiggedHeadMat.getWidth(), bobbleRiggedHeadMat.getHeight());

                                // Code to set eyeLevel
                                ArrayList<Point> accessoryPointList = bobbleAccessoryRendererV3.getUpdatedFeaturePoints();
                                Point leftEye = accessoryPointList.get(11);
                                leftEye.x = leftEye.x - personAlphaRect.left;
                                leftEye.y = leftEye.y - personAlphaRect.top;
                                leftEye.x += face.getChinXDiff();
                                leftEye.y -= face.getChinYDiff();
                                Point rightEye = accessoryPointList.get(22);
                                rightEye.x = rightEye.x - personAlphaRect.left;
                                rightEye.y = rightEye.y - personAlphaRect.top;
                                rightEye.x += face.getChinXDiff();
                                rightEye.y -= face.getChinYDiff();

                                eyeDistance = (float) Math.sqrt(Math.pow(leftEye.x - rightEye.x, 2) + Math.pow(leftEye.y - rightEye.y, 2));
                                faceCenterX = (float) leftEye.x / personAlphaRect.width();
                                faceCenterY = 1 - (float) leftEye.y / personAlphaRect.height();
                            } catch (Exception e) {
                                AppUtils.logException("CreateStickerTask", e);
                            }
                        }
                    }

                    // An empty render leaves the thumbnail. Otherwise the head is cropped to
                    // personAlphaRect unless an accessory asked to keep alpha; a rect from (40,60)
                    // to (440,560) keeps a 400 by 500 region.
                    if (bobbleRiggedHeadMat.getWidth() > 0 && bobbleRiggedHeadMat.getHeight() > 0) {
                        bobbleBitmap = bobbleRiggedHeadMat.toBitmap(true);
                        if (!alphaOverrideWithAccessoryWigs) {
                            bobbleBitmap = Bitmap.createBitmap(bobbleBitmap, personAlphaRect.left, personAlphaRect.top, personAlphaRect.width(), personAlphaRect.height());
                        }
                        logStickerEvent(expression, maskId, "", false, false);
                    }
                } else {
                    // Colour map path without an original image. The gray layer comes from
                    // BitmapCache2 under "grayMat_" plus the face id, or is extracted from the
                    // combined layer; a freshly extracted one is cached after rendering.
                    if (face.getOriginalImage() == null) {
                        long startTime = System.currentTimeMillis();
                        String grayMatKey = "grayMat_" + face.getLocalId();
                        Bitmap grayBitmap = BitmapCache2.getInstance().getBitmap(grayMatKey);
                        // gray layer extracted here gets cached once the style is rendered
                        Bitmap extractedGrayBitmap = null;
                        if (grayBitmap == null) {
                            extractedGrayBitmap = new BobbleCommons().extractGrayFromCombined(new BobbleMat(combinedLayerBitmap)).toBitmap();
                            grayBitmap = extractedGrayBitmap;
                        }
                        BobbleMat template = new BobbleStyleColorMapsGenerator(new BobbleMat(grayBitmap), (ArrayList) pointList, new BobbleMat(combinedLayerBitmap), character.getGender()).getTemplate(expression);
                        BobbleStyleColorMapsRenderer renderer = new BobbleStyleColorMapsRenderer(template, new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap)));
                        BobbleMat styledMat;
                        Rect updatedCropRect;
                        // With a mask layer, the doodle render needs a version tone, taken from
                        // the face's app version or the first matching FaceTone row, and it
                        // returns its own crop rectangle. Without a mask no crop is applied.
                        if (maskLayerMat != null) {
                            BobbleTone versionTone = FaceUtils.getVersionTone(face.getAppVersion());
                            if (versionTone == null) {
                                List<FaceTone> result = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone())).whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                                if (result != null && result.size() > 0) {
                                    versionTone = new BobbleTone();
                                    FaceTone faceTone = result.get(0);
                                    versionTone.put(2, FaceUtils.toToneColor(faceTone.getName()));
                                    versionTone.put(1, FaceUtils.toToneColor(faceTone.getImageUrl()));
                                    versionTone.put(3, FaceUtils.toToneColor(faceTone.getThumbnailUrl()));
                                }
                            }
                            styledMat = renderer.renderWithDoodle(colorMapList, versionTone, (ArrayList) pointList, maskLayerMat);
                            updatedCropRect = renderer.getUpdatedCropRect();
                        } else {
                            styledMat = renderer.render(colorMapList);
                            updatedCropRect = null;
                        }
                        bobbleBitmap = styledMat.toBitmap(true);
                        if (updatedCropRect != null) {
                            bobbleBitmap = Bitmap.createBitmap(bobbleBitmap, updatedCropRect.left, updatedCropRect.top, updatedCropRect.width(), updatedCropRect.height());
                        }
                        if (extractedGrayBitmap != null) {
                            BitmapCache2.getInstance().putBitmap(grayMatKey, extractedGrayBitmap);
                        }
                        // Elapsed milliseconds divided by 1000 with integer division.
                        styleTime = (System.currentTimeMillis() - startTime) / 1000;
                    } else {
                        // With an original image, the template is built from it instead of the
                        // gray layer, and no mask or crop is handled.
                        long startTime = System.currentTimeMillis();
                        BobbleMat template = new BobbleStyleColorMapsGenerator(new BobbleMat(face.getOriginalImage()), (ArrayList) pointList, new BobbleMat(combinedLayerBitmap), character.getGender()).getTemplate(expression);
                        bobbleBitmap = new BobbleStyleColorMapsRenderer(template, new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap))).render(colorMapList).toBitmap(true);
                        styleTime = (System.currentTimeMillis() - startTime) / 1000;
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppUtils.logException("CreateStickerTask", e);
        }
        // The combined layer is recycled after the head is built. If no head bitmap resulted, the
        // thumbnail is loaded again.
        if(combinedLayerBitmap!=null && !combinedLayerBitmap.isRecycled())
                combinedLayerBitmap.recycle();

            if (bobbleBitmap == null)
                bobbleBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }

    /**
     * Tries to build the head from the face's pre-made image for the given variant id.
     * loadCachedHead loads that image into bobbleBitmap, or requests its generation and fails.
     * When no colour maps are set, a server head engine sized to that image applies wigs,
     * accessories and the expression, and the anchor and eye distance come from its updated
     * points. Only that path returns true; colour maps or an exception give false after the loaded
     * image is recycled.
     */
    private boolean fetchServerHead(Long syncId) {

        bobbleBitmap = null;
        isServerHead = loadCachedHead(syncId);

        if (!isServerHead) {
            return false;
        }
        android.graphics.Bitmap bobbleBitmap_old = bobbleBitmap;
        try {
            BobbleTone sourceTone = buildTone();
            String categoryFilter = getCategoryFilter();

            List<Point> pointList = new ArrayList<>();
            // The variant's points are sorted by key through a TreeMap, serialised to JSON with
            // the app's Gson and parsed back, so the list follows key order rather than map
            // iteration order.
            if (face.getFeaturePointsByVariant().get(syncId) != null) {
                pointList = FaceUtils.parseFeaturePoints(BobbleApp.getInstance().getGson().toJson(new ArrayList<>(new java.util.TreeMap<>(face.getFeaturePointsByVariant().get(syncId)).values())), 1.0, 1.0, 0.0f, 0.0f);

            }

            // Detect the expression type from the feature points
            expressionType = AppUtils.detectFaceType(pointList);
            String expression = getExpressionKey();

            // Only the case with no colour maps uses the server engine. With colour maps the
            // method falls through to return false, and the caller renders the head locally.
            if (colorMapList.isEmpty()) {

                new BobbleServerHeadEngineRTSync.HeadCreationData();

                boolean isWigApplied = false;
                boolean isAccessoriesApplied = false;

                // Changes to render Accessories V3 .bobble file
                JSONArray layerJsonArray = new JSONArray();
                JSONObject frontWigJson = null;
                JSONObject alphaWigJson = null;
                // Same wig selection as in renderHeadBitmap: only a complete alpha and front pair
                // is applied.
                if (!categoryFilter.isEmpty()) {
                    JSONArray filter = new JSONArray(categoryFilter);
                    frontWigJson = null;
                    alphaWigJson = null;

                    for (int i=0; i < filter.length(); i++) {
                        JSONObject jsonObject = (JSONObject) filter.get(i);

                        if (jsonObject.has("url")) {
                            String assetPath = MediaSaver.getResourcePath(context, jsonObject.getString("url"), "resources", "wigsV2");

                            if (!FileUtils2.drawableExists(context, assetPath)) {
                                continue;
                            } else if (jsonObject.has("type")) {
                                if (jsonObject.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                    jsonObject.put("assetPath", assetPath);
                                    jsonObject.put("overrideAlpha", true);
                                    alphaWigJson = jsonObject;
                                }

                                if (jsonObject.getString("type").equalsIgnoreCase("wig_front_image")) {
                                    jsonObject.put("assetPath", assetPath);
                                    frontWigJson = jsonObject;
                                }
                            }
                        }
                    }
                }

                if (alphaWigJson != null && frontWigJson != null) {
                    layerJsonArray.put(alphaWigJson);
                    layerJsonArray.put(frontWigJson);
                    isWigApplied = true;
                }


                JSONArray addonsOrderArray = new JSONArray(addOnsOrder);
                for (int i = 0; i < addonsOrderArray.length(); i++) {
                    String addonString = addonsOrderArray.getString(i);
                    // Accessory rows that are missing or have no images are logged and skipped
                    // here, so the head is still built.
                    if ("accessories".equals(addonString) && canUseAccessories() && (sticker.getAccessories() != null) &&
                            (!sticker.getAccessories().isEmpty()) && face.getMaskLayerUrl() == null && !pointList.isEmpty()) {
                        org.json.JSONArray accessoryIds = new JSONArray(sticker.getAccessories());
                        for (int j = 0; j < accessoryIds.length(); j++) {
                            AccessoryEntity accessory = AccessoryRepository.findById(accessoryIds.getLong(j));
                            if (accessory == null || accessory.getImages() == null) {
                                String exceptionString = "" + "accessory == null" + " : " + (accessory == null) + "\n";
                                exceptionString = exceptionString + "accessoryId : " + accessoryIds.getLong(j) + "\n";
                                exceptionString = exceptionString + "stickerId : " + sticker.getStickerId() + "\n";
                                exceptionString = exceptionString + "faceId : " + face.getLocalId() + "\n";
                                AppUtils.logException("CreateStickerTask", new Exception(exceptionString));
                                continue;
                            }

                            JSONObject characterJson = new JSONObject(accessory.getImages());
                            String assetPath = MediaSaver.getResourcePath(context, characterJson.getString("front"), "resources", "accessories");

                            if (FileUtils2.drawableExists(context, assetPath)) {
                                JSONObject json = new JSONObject(accessory.getInfo());
                                json.put("assetPath", assetPath);
                                layerJsonArray.put(json);
                            }
                        }
                        isAccessoriesApplied = true;
                    }
                }

                BobbleServerHeadEngineRT bobbleServerHeadEngineRT = new BobbleServerHeadEngineRT();

                // A graphics context the size of the loaded image is activated before the engine
                // is initialised with the same size. The head layer is the variant image file
                // together with the sorted points.
                BobbleGraphicsContext bobbleGraphicsContext = new BobbleGraphicsContext(bobbleBitmap.getWidth(), bobbleBitmap.getHeight());
                bobbleGraphicsContext.activate();
                bobbleServerHeadEngineRT.init(bobbleBitmap.getWidth(), bobbleBitmap.getHeight());

                bobbleServerHeadEngineRT.setHeadImageLayer(face.getVariantImageUrls().get(syncId) , (ArrayList) pointList, character.getGender());

                // Layers are passed only when a wig pair or the accessory block was used; the
                // expression only when one was chosen.
                if (isAccessoriesApplied || isWigApplied)
                    bobbleServerHeadEngineRT.setAccessory(layerJsonArray.toString());

                if (!TextUtils.isEmpty(expression)) {
                    bobbleServerHeadEngineRT.setExpression(expression);
                }
                // Eye points and clip outline use the same offset rule as renderHeadBitmap,
                // relative to the engine's updated face rectangle. Without an image the anchor
                // falls back to the bottom centre, but true is still returned, keeping the loaded
                // variant image as the head.
                if (bobbleServerHeadEngineRT.getImage() != null) {
                    bobbleBitmap = bobbleServerHeadEngineRT.getImage().toBitmap(true);
                    Point leftEye = bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(11);
                    leftEye.x = leftEye.x - bobbleServerHeadEngineRT.getUpdatedFaceRect().left;
                    leftEye.y = leftEye.y - bobbleServerHeadEngineRT.getUpdatedFaceRect().top;

                    leftEye.x += face.getChinXDiff();
                    leftEye.y -= face.getChinYDiff();

                    Point rightEye = bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(22);
                    rightEye.x = rightEye.x - bobbleServerHeadEngineRT.getUpdatedFaceRect().left;
                    rightEye.y = rightEye.y - bobbleServerHeadEngineRT.getUpdatedFaceRect().top;

                    rightEye.x += face.getChinXDiff();
                    rightEye.y -= face.getChinYDiff();

                    if (appSettings != null && appSettings.getFaceClipEnabled() != null && appSettings.getFaceClipEnabled().get() && (bobbleServerHeadEngineRT.getUpdatedFeaturePoints() != null && bobbleServerHeadEngineRT.getUpdatedFeaturePoints().size() >= 72 ) && character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                        featurePointsOverride = new ArrayList<>();
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(14), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(20), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(17), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(21), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(15), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(71), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(70), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(69), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(52), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(53), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(6), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(8), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(10), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(9), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(7), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(5), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(51), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(50), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(68), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(67), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(66), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(12), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(18), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(16), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(19), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(13), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);
                        addFeaturePointOffset(bobbleServerHeadEngineRT.getUpdatedFeaturePoints().get(14), bobbleServerHeadEngineRT.getUpdatedFaceRect().left, bobbleServerHeadEngineRT.getUpdatedFaceRect().top);

                    }
                    eyeDistance = (float) Math.sqrt(Math.pow(leftEye.x - rightEye.x, 2) + Math.pow(leftEye.y - rightEye.y, 2));

                    faceCenterX = ((float) leftEye.x) / bobbleServerHeadEngineRT.getUpdatedFaceRect().width();
                    faceCenterY = 1 - ((float) leftEye.y) / bobbleServerHeadEngineRT.getUpdatedFaceRect().height();


                } else {
                    eyeDistance = 0.0f;
                    faceCenterX = 0.5f;
                    faceCenterY = 0f;
                }

                return true;
            }
        } catch (Exception e) {
            AppUtils.logException("CreateStickerTask", e);
        }

        // Reached on the colour map and exception paths.
        if (bobbleBitmap_old != null && !bobbleBitmap_old.isRecycled()) {
            bobbleBitmap_old.recycle();
        }

        // If no head bitmap is left, the thumbnail is loaded so drawSticker still has a head.
        if (bobbleBitmap == null)
            bobbleBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());

        return false;
    }

    /**
     * Moves a point into head-image coordinates and appends it to featurePointsOverride, which
     * must already exist. Example: (120,340) with offsets 20 and 40 and chin diffs 3 and 5 becomes
     * (103,295). The Point is modified in place.
     */
    private void addFeaturePointOffset(Point p, int offsetX, int offsetY){
        p.x = p.x - offsetX;
        p.y = p.y - offsetY;
        p.x += face.getChinXDiff();
        p.y -= face.getChinYDiff();
        featurePointsOverride.add(p);
    }

    /**
     * This reads the sticker's head properties into a tone: main colour in slot 2, shade in 1,
     * highlight in 3, fixed values in 0 and 4, and lip colour in 5. It also fills colorMapList and
     * addOnsOrder as side effects. Missing or invalid JSON returns null and leaves addOnsOrder
     * at its default, wigs then accessories.
     */
    private BobbleTone buildTone() {
        // A missing required key (filterProperties, mainColor, shadeColor or highlightColor)
        // throws and returns null before colorMapList or addOnsOrder are touched.
        if (sticker.getFilterJson() != null) {
            try {
                JSONObject obj = new JSONObject(sticker.getFilterJson());
                BobbleTone result;
                JSONObject filterProperties = new JSONObject();
                filterProperties = obj.getJSONObject("filterProperties");
                result = new BobbleTone();

                result.put( 2, FaceUtils.toToneColor(filterProperties.getString("mainColor")));

                result.put( 1, FaceUtils.toToneColor(filterProperties.getString("shadeColor")));

                result.put( 3, FaceUtils.toToneColor(filterProperties.getString("highlightColor")));

                result.put( 0, FaceUtils.toToneColor("000000"));

                result.put( 4, FaceUtils.toToneColor("F5FAFF"));

                if (filterProperties.has("lipColor")) {
                    result.put( 5, FaceUtils.toToneColor(filterProperties.getString("lipColor")));
                } else {
                    // Without an explicit lip colour, HeadDataFactory supplies one from the face
                    // and the character's gender.
                    result.put( 5, FaceUtils.toToneColor( HeadDataFactory.getLipColor(face, character.getGender())));
                }

                // Colour maps are appended, not replaced. A second call in the same task adds each
                // colour again, as can happen when fetchServerHead calls this and then returns
                // false.
                if(filterProperties.has("colorMap")) {

                    JSONArray colorMap = filterProperties.getJSONArray("colorMap");
                    if (colorMap != null) {
                        for (int i = 0; i < colorMap.length(); i++) {
                            String mapColor = colorMap.getString(i);
                            colorMapList.add(FaceUtils.toToneColor(mapColor));
                        }
                    }
                }
                // Stored as the raw JSON string; each place that builds layers parses it.
                if(obj.has("addOnsOrder")){
                    addOnsOrder = obj.getString("addOnsOrder");
                }
                else {
                    addOnsOrder = "[\"wigs\", \"accessories\"]"; // accessories to the end of array;
                }

                return result;
            } catch (Exception ignore) {
                return null;
            }
        }
        return null;
    }

    /**
     * Asks S2HeadCreator to make the variant head for this face, unless its faceBobbleTypes map
     * already lists syncId for the face's local id. The original image file is preferred over its
     * URL; with neither, nothing is requested. The current task does not wait and falls back to a
     * locally rendered head.
     */
    private void requestHeadGeneration(Long syncId) {
        if (S2HeadCreator.Companion.getFaceBobbleTypes().containsKey(face.getLocalId()) && S2HeadCreator.Companion.getFaceBobbleTypes().get(face.getLocalId()).contains(syncId)) {
            Log.d("S2 Head", "S2 head requested already done");
        } else {
            S2HeadCreator s2HeadCreator = new S2HeadCreator();
            if (face != null && face.getOriginalImage() != null) {
                s2HeadCreator.setFace(face);
                // The screen name is the caller tag here. The real gender goes
                // to createHeadFrom… below.
                s2HeadCreator.setScreenName("CreateStickerTask");
                if (character != null && character.getLocalId() != null) {
                    s2HeadCreator.setCharacterId(character.getLocalId());
                }
                s2HeadCreator.createHeadFromFile(context, face.getOriginalImage(), syncId, character.getGender());
            } else if (face != null && face.getOriginalImageUrl() != null) {
                s2HeadCreator.setFace(face);
                s2HeadCreator.setScreenName("CreateStickerTask");
                if (character != null && character.getLocalId() != null) {
                    s2HeadCreator.setCharacterId(character.getLocalId());
                }
                s2HeadCreator.createHeadFromUrl(context, face.getOriginalImageUrl(), syncId, character.getGender());
            }
        }

    }



    /**
     * Loads the pre-made head for syncId into bobbleBitmap and returns whether it decoded. If the
     * face has no path for that id, or the file is missing, "_fallback" plus the current 30-second
     * bucket is appended to the file name, the sticker's cache key is set to it, and generation is
     * requested. At 125,000 ms the bucket is 4, so renders within the same 30 seconds share a key.
     */
    private boolean loadCachedHead(Long syncId) {
        File imageFile;
        if ((face != null && face.getVariantImageUrls() != null) && face.getVariantImageUrls().get(syncId) != null) {
            Log.d("S2 Head", "S2 head object in face");
            imageFile = new File( face.getVariantImageUrls().get(syncId));
            if (imageFile.exists()) {
                imageFile.getAbsolutePath();
                bobbleBitmap = BitmapUtils.loadBitmap(context, face.getVariantImageUrls().get(syncId));
                return  (bobbleBitmap == null)?false:true;
            } else {
                Log.d("S2 Head", "S2 head file doesnt exist");
                long timestamp = System.currentTimeMillis() / 30000; // Divide by 30000 to get a new timestamp every 30 seconds
                fileName += "_fallback" + timestamp;
                sticker.setCacheKey(fileName);
                requestHeadGeneration(syncId);
                return false;
            }
        } else {
            Log.d("S2 Head", "S2 head not in file");
            long timestamp = System.currentTimeMillis() / 30000; // Divide by 30000 to get a new timestamp every 30 seconds
            fileName += "_fallback" + timestamp;
            sticker.setCacheKey(fileName);
            requestHeadGeneration(syncId);
            return false;
        }
    }


    /**
     * Composes the final sticker on canvas. It sizes the head from the background height and the
     * anchor, loads and may recolour the character body, and prepares the caption bitmap. It clips
     * the head when 27 outline points exist, scales it, and places and rotates it so the anchor
     * lands on the character's face point. It then draws the layers in the sticker's layer order
     * and hides the sticker when the head is out of bounds or has no layer.
     */
    private void drawSticker(StickerCharacter sc, Canvas canvas, Paint paint, int width, int height) {
        Logger.info("CreateStickerTask", "original");
        int faceFullHeight = 0;
        int faceFullWidth = 0;
        if (backgroundBitmap == null) {
            return;
        }

        try {

            // Character coordinates are stored for a 600 px wide sticker: a 1200 px background
            // gives scale 2, so face X 300 maps to 600 px.
            float scaleFactor = ((float) backgroundBitmap.getWidth()) / 600;

            // The head is scaled so the part above the anchor spans half the background height:
            // height 600 with faceCenterY 0.25 gives 600 / 1.5 = 400 px.
            faceFullHeight = (int) (backgroundBitmap.getHeight() / ((1 - faceCenterY) * 2));

            // The face scale and the character's face height (relative to 300) multiply that
            // height: face height 450 turns 400 into 600. The int is truncated after each step.
            if(face != null && face.getFaceScale() != null && face.getFaceScale() != 0f){
                faceFullHeight *= face.getFaceScale();
            }
            if (sc != null && sc.getFaceHeight() != null && sc.getFaceHeight() != 0){
                faceFullHeight *= (sc.getFaceHeight() / 300f);
            }

            if (bobbleBitmap != null) {
                // The width keeps the head's aspect ratio: a 300 by 400 head at height 600 gets
                // width 450.
                faceFullWidth = (int) ((((float) bobbleBitmap.getWidth()) * faceFullHeight) / ((float) bobbleBitmap.getHeight()));
            }
            // A missing head is loaded again from the thumbnail and reported with storage and face
            // details, even if that load works.
            if(bobbleBitmap == null && face != null) {
                bobbleBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
                File imageFile = new File(face.getThumbnailUrl());
                String exceptionString = "" + "bobbleBitmap == null" + " : " + (bobbleBitmap == null) + "\n";
                exceptionString = exceptionString + "ExternalStorageDirectory : " + MediaSaver.getStorageRoot().getPath() + "\n";
                exceptionString = exceptionString + "faceObject.getLocalImage() : " + face.getThumbnailUrl() + "\n";
                exceptionString = exceptionString + "faceObject.getLocalImage().exists : " + imageFile.exists() + "\n";
                exceptionString = exceptionString + "faceObject.getBobbleCategory : " + face.getBobbleCategory() + "\n";
                exceptionString = exceptionString + "faceObject.getId : " + face.getLocalId() + "\n";
                AppUtils.logException("CreateStickerTask", new Exception(exceptionString));
            }

            // Recolouring needs both preview images and API 22 or later. The first image is
            // recoloured from the template colours to the face colour and blended with the second.
            // Otherwise, or if either image is null, the plain preview image is used.
            if (sc != null && (sc.getPreviewImageHdpi() != null && !sc.getPreviewImageHdpi().isEmpty()) && (sc.getPreviewImageXhdpi() != null && !sc.getPreviewImageXhdpi().isEmpty()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 )) {
                BitmapFactory.Options mut = new BitmapFactory.Options();
                mut.inMutable = true;
                Bitmap bm = BitmapUtils.loadMutableBitmap(context, sc.getPreviewImageHdpi(), true);
                Bitmap bm_castAway = BitmapUtils.loadMutableBitmap(context, sc.getPreviewImageXhdpi(), true);
                String faceColorTone = face.getFaceColorTone();
                // For face types "10" and "3", a colour string longer than 6 whose second
                // character sorts below its sixth has its channels swapped by FaceUtils and gets a
                // "#" prefix. Server heads use the skin colour stored for the sticker's bobble
                // type instead.
                String colorMapString = (("10".equals(face.getFaceType()) || "3".equals(face.getFaceType())) && faceColorTone != null && faceColorTone.length() > 6 && faceColorTone.charAt(1) < faceColorTone.charAt(5)) ? "#"+ FaceUtils.swapColorChannels(face.getFaceColorTone()) : faceColorTone;
                if (isServerHead) {
                    colorMapString = face.getSkinColors().get(sticker.getBobbleType());
                }
                Bitmap recolor = BitmapRecolorer.INSTANCE.recolor(bm, sc.getMaskTemplateColors(), sc.getMaskReplacementColors(), colorMapString, context);
                if (recolor != null && bm_castAway != null) {
                    this.characterBitmap = BitmapRecolorer.INSTANCE.blendBitmaps(bm_castAway, recolor);
                } else{
                    this.characterBitmap = BitmapUtils.loadBitmap(context, sc.getPreviewImage());
                }
            }
            else {
                this.characterBitmap = BitmapUtils.loadBitmap(context, sc.getPreviewImage());
            }
            // The body is stretched to the canvas size without filtering, so it matches the
            // background's dimensions.
            if(characterBitmap!=null && (characterBitmap.getWidth() != width || this.characterBitmap.getHeight() != height)) {
                this.characterBitmap = Bitmap.createScaledBitmap(characterBitmap, width, height, false);
            }
            if (characterBitmap == null) {
                Logger.debug("CreateStickerTask", "characterBitmap is null for this path : " + sc.getPreviewImage());
                Logger.debug("CreateStickerTask", "characterBitmap is null for sc : " + sc.getId() + " : " + sc.getName());
                Logger.debug("CreateStickerTask", "characterBitmap is null for s : " + sticker.getStickerRowId() + " : " + sticker.getStickerId());
            }
            this.textBitmap = null;
            // Caption source: in a "normal" task, a normal sticker uses its text preview image and
            // an on-the-fly sticker draws its own text content; an "onTheFly" task draws
            // overlayText. Other task types get no caption.
            if (stickerType.equals("normal")) {
                if (sticker != null && sticker.getType().equals("normal")) {
                    StickerText st = StickerTextRepository.getById(sticker.getTextId());
                    textBitmap = BitmapUtils.loadBitmap(context, st.getPreviewImage());
                    // The text image is stretched to the canvas size, like the body.
                    if (textBitmap != null && (textBitmap.getWidth() != width || textBitmap.getHeight() != height)) {
                        textBitmap = Bitmap.createScaledBitmap(textBitmap, width, height, false);
                    }

                    if (textBitmap == null) {
                        Logger.debug("CreateStickerTask", "textBitmap is null for this path : " + st.getPreviewImage());
                        Logger.debug("CreateStickerTask", "textBitmap is null for st : " + st.getLocalId() + " : " + st.getName());
                        Logger.debug("CreateStickerTask", "textBitmap is null for s : " + sticker.getStickerRowId() + " : " + sticker.getStickerId());
                    }
                } else if(sticker.getType().equals("onTheFly")){
                    drawOverlayText(scaleFactor, sc, true);
                }
            }
            else if (stickerType.equals("onTheFly")) {
                drawOverlayText(scaleFactor, sc, false);
            }

            if (bobbleBitmap == null) {
                bobbleBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
            }

            if(bobbleBitmap != null) {
                Bitmap bobbleBitmpTempTemp = null;
                // Clipping happens only with a complete outline. The fill path chains quadratic
                // curves through all 27 points. The eyebrow path covers list positions 8 to 12
                // (points 52, 53, 6, 8, 10) and 14 to 18 (points 7, 5, 51, 50, 68). The head is
                // drawn into a blank bitmap through SRC_IN, so only pixels inside the filled
                // outline remain.
                if (featurePointsOverride != null && featurePointsOverride.size() == 27) {
                    Path bobbleClip = new Path();
                    Path eyeBrows = new Path();
                    eyeBrows.moveTo(featurePointsOverride.get(8).x, featurePointsOverride.get(8).y);
                    bobbleClip.moveTo(featurePointsOverride.get(0).x, featurePointsOverride.get(0).y);

                    for (int i = 0; i < featurePointsOverride.size() - 1; i++) {
                        bobbleClip.quadTo(featurePointsOverride.get(i).x, featurePointsOverride.get(i).y, featurePointsOverride.get(i + 1).x, featurePointsOverride.get(i + 1).y);
                        if (i >= 8 && i <= 11) {
                            eyeBrows.quadTo(featurePointsOverride.get(i).x, featurePointsOverride.get(i).y, featurePointsOverride.get(i + 1).x, featurePointsOverride.get(i + 1).y);
                        } else if (i == 12 || i == 13) {
                            eyeBrows.moveTo(featurePointsOverride.get(i + 1).x, featurePointsOverride.get(i + 1).y);
                        } else if (i >= 14 && i <= 17) {
                            eyeBrows.quadTo(featurePointsOverride.get(i).x, featurePointsOverride.get(i).y, featurePointsOverride.get(i + 1).x, featurePointsOverride.get(i + 1).y);
                        }
                    }
                    bobbleBitmpTempTemp = Bitmap.createBitmap(bobbleBitmap.getWidth(), bobbleBitmap.getHeight(), bobbleBitmap.getConfig());
                    Paint paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paintDash.setColor(Color.BLACK);
                    Canvas mCanvas = new Canvas(bobbleBitmpTempTemp); 
                    mCanvas.drawPath(bobbleClip, paintDash);
                    paintDash.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    mCanvas.drawBitmap(bobbleBitmap, 0, 0, paintDash);
                    // Local heads get a black eyebrow stroke 4 px wide, which also adds a curve
                    // through positions 12, 13 and 14 (points 10, 9, 7). Server heads get it only
                    // when Constants.DRAW_SERVER_HEAD_EYEBROWS is set, with their own stroke
                    // width.
                    if (!isServerHead) {
                        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paintDash.setColor(Color.BLACK);
                        paintDash.setStyle(Paint.Style.STROKE);
                        paintDash.setStrokeWidth(4);
                        {
                            eyeBrows.moveTo(featurePointsOverride.get(12).x, featurePointsOverride.get(12).y);
                            eyeBrows.cubicTo(featurePointsOverride.get(12).x, featurePointsOverride.get(12).y, featurePointsOverride.get(13).x, featurePointsOverride.get(13).y, featurePointsOverride.get(14).x, featurePointsOverride.get(14).y);
                            mCanvas.drawPath(eyeBrows, paintDash); // for fixing eyebrows end issues
                        }
                    } else if (Constants.DRAW_SERVER_HEAD_EYEBROWS) {
                        paintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paintDash.setColor(Color.BLACK);
                        paintDash.setStyle(Paint.Style.STROKE);
                        paintDash.setStrokeWidth(Constants.SERVER_HEAD_EYEBROW_STROKE_WIDTH);
                        {
                            eyeBrows.moveTo(featurePointsOverride.get(12).x, featurePointsOverride.get(12).y);
                            eyeBrows.cubicTo(featurePointsOverride.get(12).x, featurePointsOverride.get(12).y, featurePointsOverride.get(13).x, featurePointsOverride.get(13).y, featurePointsOverride.get(14).x, featurePointsOverride.get(14).y);
                            mCanvas.drawPath(eyeBrows, paintDash); // for fixing eyebrows end issues
                        }
                    }
                }
                // The full head and the clipped copy are stretched to the same computed size, so
                // the same matrix positions both.
                scaledBobble = scaleToFit(bobbleBitmap, faceFullWidth, faceFullHeight);
                if (bobbleBitmpTempTemp != null) {
                    scaledBobbleOverlay = scaleToFit(bobbleBitmpTempTemp, faceFullWidth, faceFullHeight);
                }
            }

            Matrix matrix = new Matrix();

            // left and top place the anchor on the character's face point: face X 300, scale 2,
            // faceCenterX 0.5 and width 400 give left = 600 - 200 = 400, and top = faceY * scale -
            // (1 - faceCenterY) * height. The rotation pivot is the anchor inside the head, so a
            // face angle of 90 means no rotation and 80 turns the head by 10 degrees.
            int left = (int) (sc.getFaceX() * scaleFactor - faceCenterX * (float) faceFullWidth);
            int top = (int) (sc.getFaceY() * scaleFactor - (float) faceFullHeight + faceCenterY * (float) faceFullHeight);

            matrix.postRotate(90.0f - sc.getFaceAngle(), faceFullWidth * faceCenterX, faceFullHeight * (1 - faceCenterY));

            matrix.postTranslate(left, top);
            // A sticker without a layer order gets background, text, character, face, which draws
            // the head last.
            if(sticker != null && sticker.getLayerOrders() == null) {
                sticker.setLayerOrder("[\"background\",\"text\",\"character\",\"face\"]");
            }

            // The sticker is hidden when the head box lies fully outside the canvas, has zero
            // size, or the layer order has no face layer. Visibility is not set back to true here.
            if(left <= canvas.getWidth() && top <= canvas.getHeight() && faceFullHeight != 0 && faceFullWidth != 0 && left + faceFullWidth >= 0 && top + faceFullHeight >= 0) {
                // face is in sticker bounds
                if(sticker != null && !sticker.getLayerOrders().contains("face")) {
                    // face not in stickerOrder
                    sticker.setVisible(false);
                }
            }
            else {
                // face is not in bounds
                sticker.setVisible(false);
            }

            // Unknown layer names are ignored. A malformed order string stops the loop, and any
            // layers already drawn stay.
            if (sticker != null && sticker.getLayerOrders() != null) {
                try {
                    JSONArray orderArray = new JSONArray(sticker.getLayerOrders());
                    for (int i = 0; i < orderArray.length(); i++) {
                        String orderString = orderArray.getString(i);
                        switch (orderString) {
                            case "background":
                                if (backgroundBitmap != null) {
                                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                                }
                                break;
                            // With a clip, the face layer draws only the clipped copy. The
                            // character layer draws the unclipped head under the body, so in the
                            // default order the full head sits behind the body and the clipped
                            // face above it.
                            case "face":
                                if (scaledBobbleOverlay != null) {
                                    canvas.drawBitmap(scaledBobbleOverlay, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                                }
                                else {
                                    canvas.drawBitmap(scaledBobble, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                                }
                                break;
                            case "text":
                                // Rotated text is drawn only for on-the-fly tasks with a measured
                                // layout: the canvas is rotated about the text box centre and then
                                // rotated back. All other cases draw textBitmap unrotated, which
                                // covers normal text images.
                                if(!"normal".equals(stickerType) && measuredTextLayout != null) {
                                    if ("onTheFly".equals(stickerType) && textBitmap != null) {
                                        canvas.rotate((90.0f - sc.getTextAngle()), (sc.getTextLeft() * scaleFactor) + measuredTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                        canvas.drawBitmap(textBitmap, 0, 0, paint);
                                        canvas.rotate((sc.getTextAngle() - 90.0f), (sc.getTextLeft() * scaleFactor) + measuredTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                    }
                                }
                                else {
                                    if(textBitmap != null) {
                                        canvas.drawBitmap(textBitmap, 0, 0, paint);
                                    }
                                }
                                break;
                            // When a clipped overlay exists, the unclipped head is drawn first so
                            // the body covers it; otherwise only the body is drawn.
                            case "character":
                                if(characterBitmap != null){
                                    if (scaledBobbleOverlay != null && scaledBobble != null){
                                        canvas.drawBitmap(scaledBobble, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                                        canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                    }
                                    else{
                                        canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                    }
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The log message carries the face sync id, face type, computed head size and sticker
            // row id, as far as they are known.
            String exceptionString = "CreateStickerTask ";
            if (face != null && sticker != null) {
                if (face.getServerSyncId() != null) {
                    exceptionString = "CreateStickerTask face ServerSyncID : " + face.getServerSyncId();
                }
                if (face.getFaceType() != null) {
                    exceptionString += " face BobbleType : " + face.getFaceType();
                }
                exceptionString += " face width : " + faceFullWidth ;
                exceptionString += " face height : " + faceFullHeight;
                if (sticker.getStickerRowId() != null) {
                    exceptionString += " sticker ID : " + sticker.getStickerRowId();
                }
            }
            AppUtils.logException(exceptionString, e);
        }
    }

    /**
     * Renders the caption into a bitmap the size of the background, inside the character's text
     * rectangle times scaleFactor. The text size starts at the style's size and drops by 5 until
     * every word fits the box width, then by 5 until the wrapped layout fits the box height. Up to
     * three enabled stroke outlines are drawn first and the fill on top, and a blurred shadow may
     * be added.
     */
    private void drawOverlayText(float scaleFactor, StickerCharacter sc, boolean isNormal) {

        // For normal stickers the caption is the sticker's own text content, which replaces
        // overlayText.
        if (isNormal) {
            overlayText = sticker.getTextContent();
        }
        if (overlayText != null && !overlayText.isEmpty()) {
            CharSequence text = overlayText;
            // EmojiCompat processing runs only once the app reports it ready. The layouts use the
            // processed text, while the word-width check below uses the plain string.
            if(BobbleApp.emojiReady) {
                text = EmojiCompat.get().process(text);
            }
            // ARGB_8888 keeps everything outside the text transparent, so the bitmap can be drawn
            // over the other layers.
            this.textBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(textBitmap);

            // Text left 50 and right 550 at scale 2 give a 1000 px wide box.
            int width = (int) (scaleFactor * (sc.getTextRight() - sc.getTextLeft()));
            int height = (int) (scaleFactor * (sc.getTextBottom() - sc.getTextTop()));
            TextStyle textStyle = TextStyleRepository.findById(sticker.getTextStyleId());
            int textSize = textStyle.getTextSize();
            TextPaint textPaint = new TextPaint();
            boolean fits = true;
            // Word fit: at size 60, a widest word of 1100 px in a 1000 px box steps the size to 55
            // and checks again. The loop stops once no word is wider than the box, or the size is
            // 5 or less.
            do {
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.parseColor(textStyle.getTextColor()));
                textPaint.setTypeface(AppUtils.getTypefaceForFont(context, textStyle.getFont()));
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(textSize);

                String[] words = overlayText.split(" ");
                for(int i = 0; i < words.length; i++) {
                    if (textPaint.measureText(words[i]) > width && textSize > 5) {
                        fits = false;
                        textSize -= 5;
                        break;
                    }
                    fits = true;
                }
            } while (!fits);
            // Height fit: each pass builds a centred StaticLayout at the current size and lowers
            // the size by 5 while the layout is taller than the box.
            do {
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.parseColor(textStyle.getTextColor()));
                textPaint.setTypeface(AppUtils.getTypefaceForFont(context, textStyle.getFont()));
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(textSize);

                measuredTextLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier(), textStyle.getLineSpacingExtra(), true);
                textHeight = measuredTextLayout.getHeight();
                fits = true;
                if (textHeight > height) {
                    fits = false;
                    textSize -= 5;
                }
            } while (!fits);

            // Centres the text block vertically in the box: a box top of 100 at scale 2 is 200,
            // and adding half of (300 - 240) gives textTop 230.
            textTop = (int) ((sc.getTextTop() * scaleFactor) + ((height - textHeight) / 2));
            mCanvas.translate(sc.getTextLeft() * scaleFactor, textTop);

            TextPaint paintForStroke = new TextPaint();
            paintForStroke.setTextSize(textSize);
            paintForStroke.setAntiAlias(true);
            paintForStroke.setTypeface(AppUtils.getTypefaceForFont(context, textStyle.getFont()));
            paintForStroke.setStrokeJoin(Paint.Join.ROUND);
            paintForStroke.setStyle(Paint.Style.STROKE);
            try {
                if (textStyle.isFirstStrokeEnabled() && textStyle.getFirstStrokeColor() != null && textStyle.getFirstStrokeWidth() != null) {
                    String color = textStyle.getFirstStrokeColor();
                    // Stroke width is a percentage of the layout height, truncated: height 240
                    // with width 5 gives 12 px. Each stroke is drawn with its own layout, so later
                    // strokes lie over earlier ones.
                    float strokeWidth = (int) ((float) measuredTextLayout.getHeight() * textStyle.getFirstStrokeWidth() * 0.01);
                    paintForStroke.setStrokeWidth(strokeWidth);
                    paintForStroke.setColor(Color.parseColor(color));
                    overlayTextLayout = new StaticLayout(text, paintForStroke, width, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier(), textStyle.getLineSpacingExtra(), true);
                    overlayTextLayout.draw(mCanvas);
                }

                if (textStyle.isSecondStrokeEnabled() && textStyle.getSecondStrokeColor() != null && textStyle.getSecondStrokeWidth() != null) {
                    String color = textStyle.getSecondStrokeColor();
                    float strokeWidth = (int) ((float) measuredTextLayout.getHeight() * textStyle.getSecondStrokeWidth() * 0.01);
                    paintForStroke.setStrokeWidth(strokeWidth);
                    paintForStroke.setColor(Color.parseColor(color));
                    overlayTextLayout = new StaticLayout(text, paintForStroke, width, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier(), textStyle.getLineSpacingExtra(), true);
                    overlayTextLayout.draw(mCanvas);
                }

                if (textStyle.isThirdStrokeEnabled() && textStyle.getThirdStrokeColor() != null && textStyle.getThirdStrokeWidth() != null) {
                    String color = textStyle.getThirdStrokeColor();
                    float strokeWidth = (int) ((float) measuredTextLayout.getHeight() * textStyle.getThirdStrokeWidth() * 0.01);
                    paintForStroke.setStrokeWidth(strokeWidth);
                    paintForStroke.setColor(Color.parseColor(color));
                    overlayTextLayout = new StaticLayout(text, paintForStroke, width, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier(), textStyle.getLineSpacingExtra(), true);
                    overlayTextLayout.draw(mCanvas);
                }
            } catch (Exception e) {
                Logger.debug("CreateStickerTask", "stroking exception " + e);
                AppUtils.logException("CreateStickerTask", e);
            }

            // The fill is drawn last, over the strokes, and then the translation is undone.
            measuredTextLayout.draw(mCanvas);
            mCanvas.translate(-sc.getTextLeft() * scaleFactor, -textTop);

            // The shadow radius and offsets scale with the sticker, and the blur type name is
            // upper-cased to match a BlurMaskFilter.Blur constant. An unknown name throws to
            // drawSticker's catch.
            if(textStyle.isShadowEnabled()) {
                textBitmap = BitmapUtils.addBlurShadow(textBitmap, textStyle.getShadowColor(), (int) (textStyle.getShadowRadius() * scaleFactor), (int) (textStyle.getShadowDx() * scaleFactor), (int) (textStyle.getShadowDy() * scaleFactor), BlurMaskFilter.Blur.valueOf(textStyle.getShadowType().toUpperCase()));
            }
        }
    }

    /**
     * Stretches source to exactly width by height without keeping the aspect ratio. The source is
     * drawn centred on the pivot and scaled about it: a 200 by 100 source into 400 by 400 is drawn
     * at (100,150) and scaled by 2 and 4, covering 0 to 400 on both axes.
     */
    public Bitmap scaleToFit(Bitmap source, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = width / (float) source.getWidth();
        float scaleY = height / (float) source.getHeight();
        float pivotX = width / 2.0f;
        float pivotY = height / 2.0f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(source, pivotX - source.getWidth() / 2, pivotY - source.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Stores the render inputs; no heavy work runs until the task is executed. The cache directory
     * is read once from BitmapCache2 to build the returned URI, and colorMapList starts empty for
     * buildTone to fill.
     */
    public CreateStickerTask(
            Context context,
            StickerTaskList taskList,
            StickerEntity sticker,
            String stickerId,
            WeakReference<AppCompatImageView> targetImageView,
            WeakReference<AppCompatImageView> previewImageView,
            String stickerKey,
            ArrayList<String> stickerIds,
            String stickerType,
            String overlayText,
            String fileName,
            Character character,
            Face face,
            Constants.ShareTarget inputSource,
            long creationTimestamp,
            Boolean renderAllowed,
            Boolean isPreview,
            Long version
         ) {

        this.context = context;
        this.taskList = taskList;
        this.sticker = sticker;
        this.stickerId = stickerId;
        this.stickerKey = stickerKey;
        this.stickerIds = stickerIds;
        this.previewImageView = previewImageView;
        this.targetImageView = targetImageView;
        this.stickerType = stickerType;
        this.overlayText = overlayText;
        this.fileName = fileName;
        this.character = character;
        this.face = face;
        this.inputSource = inputSource;
        stickerDir = BitmapCache2.getInstance().getCacheDirectoryPath();
        this.creationTimestamp = creationTimestamp;

        colorMapList = new ArrayList<>();
        this.renderAllowed = renderAllowed;
        this.isPreview = isPreview;
        this.serverTimestamp = version;

    }

    /**
     * Returns the wig's info as the mask id only when masks are enabled, the character's gender is
     * not excluded ("all" excludes every known gender), and the sticker's wig has category
     * "mask.v1". Otherwise it returns an empty string. The result only feeds the sticker event
     * log.
     */
    private String getMaskId() {
        AppPreferences contentPrefs = BobbleApp.getInstance().getSettings();
        if (contentPrefs.getMaskConfig().get().equals("no")) {
            return "";
        }
        if (character != null && character.getGender() != null && !contentPrefs.getMaskExcludedGender().get().isEmpty() && (contentPrefs.getMaskExcludedGender().get().equals(character.getGender()) || contentPrefs.getMaskExcludedGender().get().equals("all"))) {
            return "";
        }
        if (sticker != null && sticker.getWigId() != null && sticker.getWig() != null && "mask.v1".equals(sticker.getWig().getCategory())) {
            return sticker.getWig().getInfo();
        }
        return "";
    }

    /**
     * Picks the expression name for the head engine. It returns an empty string when expressions
     * are switched off, excluded for the gender, or unsupported for this face. A primary
     * expression of category "deformation.v1" wins, then the secondary, and for these the entry
     * for the detected expressionType is used if present, else the general info. A sticker with
     * only a secondary id uses that bundle's general info. The chosen bundle's id is stored in
     * expressionId.
     */
    private String getExpressionKey() {
        AppPreferences contentPrefs = BobbleApp.getInstance().getSettings();

        if (contentPrefs.getExpressionConfig().get().equals("no")) {
            return "";
        }

        if (!contentPrefs.getExpressionEnabled().get()) {
            return "";
        }
        if (character != null && character.getGender() != null && !contentPrefs.getExpressionExcludedGender().get().isEmpty() && (contentPrefs.getExpressionExcludedGender().get().equals(character.getGender()) || contentPrefs.getExpressionExcludedGender().get().equals("all"))) {
            return "";
        }
        if (face != null && character != null && character.getGender() != null && !FaceUtils.supportsExpression(context, face, character.getGender())) {
            return "";
        }
        if (sticker != null && sticker.getExpressionPrimaryId() != null) {
            ExpressionV2 expressionBundle = ExpressionV2Repository.findById(sticker.getExpressionPrimaryId());
            if (expressionBundle != null && "deformation.v1".equals(expressionBundle.getExpressionCategory())) {
                expressionId = expressionBundle.getExpressionId();
                Logger.debug("Expression", "Detected : " + expressionType.getValue());
                String className = expressionBundle.getInfoAt(expressionType.getValue());
                return (className == null) ? expressionBundle.getExpressionInfo() : className;
            }
            if (sticker.getExpressionSecondaryId() != null) {
                expressionBundle = ExpressionV2Repository.findById(sticker.getExpressionSecondaryId());
                if (expressionBundle != null && "deformation.v1".equals(expressionBundle.getExpressionCategory())) {
                    expressionId = expressionBundle.getExpressionId();
                    String className = expressionBundle.getInfoAt(expressionType.getValue());
                    return (className == null) ? expressionBundle.getExpressionInfo() : className;
                }
            }
        } else if (sticker != null && sticker.getExpressionSecondaryId() != null) {
            ExpressionV2 expressionBundle = ExpressionV2Repository.findById(sticker.getExpressionSecondaryId());
            if (expressionBundle != null && "deformation.v1".equals(expressionBundle.getExpressionCategory())) {
                expressionId = expressionBundle.getExpressionId();
                return expressionBundle.getExpressionInfo();
            }

        }
        return "";

    }
    /**
     * Returns the wig's info JSON when the sticker's wig exists and its type matches one of
     * Constants.WIG_MODELS, ignoring case. An empty string means no wig layers.
     */
    private String getCategoryFilter() {
        if (sticker != null && sticker.getWigId() != null) {
            WigV2Entity wig = WigV2Repository.findById(sticker.getWigId());
            if (wig != null) {
                for (String model : Constants.WIG_MODELS) {
                    if (model.equalsIgnoreCase(wig.getType())) {
                        return wig.getInfo();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Accessories are allowed when no gender is excluded, when the character's gender is unknown,
     * or when the exclusion names neither that gender nor "all".
     */
    private boolean canUseAccessories() {
        AppPreferences contentPrefs = BobbleApp.getInstance().getSettings();
        if (contentPrefs.getAccessoryExcludedGender().get().isEmpty()) {
            return true;
        }
        if (character == null || character.getGender() == null) {
            return true;
        }
        return !contentPrefs.getAccessoryExcludedGender().get().equals(character.getGender()) && !contentPrefs.getAccessoryExcludedGender().get().equals("all");
    }

    /**
     * Tone for doodle rendering, taken from the first FaceTone row matching the face's main colour
     * and the character's gender or "all". Slots 0 and 4 get the same fixed colours as in
     * buildTone. With no matching row the tone is returned empty.
     */
    private BobbleTone buildDoodleTone() {
        BobbleTone result = new BobbleTone();

            FaceTone faceTone = null;
            List<FaceTone> faceTones = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone())).whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
            if (faceTones != null && faceTones.size() > 0) {
                faceTone = faceTones.get(0);

                result.put( 0, FaceUtils.toToneColor("000000"));

                result.put( 2, FaceUtils.toToneColor(faceTone.getName()));

                result.put( 1, FaceUtils.toToneColor(faceTone.getImageUrl()));

                result.put( 3, FaceUtils.toToneColor(faceTone.getThumbnailUrl()));

                result.put( 4, FaceUtils.toToneColor("F5FAFF"));
            }
        return result;
    }

    /**
     * Sends one event to taskList with the head type (mascot or personal), the sticker and
     * character ids and the given flags; the wig flag is true for any non-empty second argument.
     * Nothing is sent without a task list, and any failure is swallowed so logging cannot stop a
     * render.
     */
    private void logStickerEvent(String expressionName, String getCategoryFilter, String otherData , boolean isColorMapApplied, boolean isAccessoryApplied) {
        try {
            if (taskList != null) {
                boolean isExpressionApplied = (expressionName != null && !expressionName.isEmpty());
                boolean isWigApplied = (getCategoryFilter != null && !getCategoryFilter.isEmpty());
                String headType = (face.getBobbleCategory() != null && face.getBobbleCategory().equals("mascot")) ?  "mascot" :  "personal";
                JSONObject eventPropsObject = new JSONObject();
                eventPropsObject.put("headType", headType);
                eventPropsObject.put("stickerServerId", sticker.getStickerId());
                eventPropsObject.put("characterId", character.getLocalId());
                eventPropsObject.put("isExpressionValid", isExpressionApplied);
                eventPropsObject.put("isWigValid", isWigApplied);
                eventPropsObject.put("otherData", otherData);
                eventPropsObject.put("isColorMapApplied", isColorMapApplied);
                eventPropsObject.put("isAccessoryApplied", isAccessoryApplied);
                taskList.logEvent(eventPropsObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
