/*
 * Renders one sticker image as a Runnable for the InviteTask listener and hands back a result
 * through onResult, or onResult(null) when the background is missing or any step throws. run()
 * chooses pending or stored sticker data and sizes a canvas to the background. It then tries a
 * stored server-head variant and, if that fails, builds the head from the face's layers, feature
 * points and tone. The head builders leave headBitmap, anchorX, anchorY and outlinePoints in
 * fields that drawSticker or drawStickerSimple read to place, rotate and layer the face with text
 * and character art. parseFilterTone must run before colorMapList or addOnsOrder are read, and
 * getExpressionData reads faceType and writes deformationId, so call order inside the head
 * builders matters. The result is a content Uri for the cached PNG or a Uri to a 512×512 WebP
 * file.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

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
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.emoji.text.EmojiCompat;

import com.quadarix.bobbleapp.nativeapi.commons.BobbleCommons;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleStyleColorMapsGenerator;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleTemplateGenerator;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.mask.BobbleMask;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleAccessoryRendererV3;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleMaskRenderer;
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
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.FaceCache;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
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
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.HeadPreferences;
import hindi.keyboard.hindi.stickers.app.render.BitmapRecolorer;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerRenderTask implements Runnable {
    private String logTag = StickerRenderTask.class.getSimpleName();
    private Context context;

    /**
     * Stroke layouts built by drawTextOnTheFly; each enabled stroke replaces the one held here
     * after drawing it, so only the last stroke layout stays referenced.
     */
    private StaticLayout textLayout;
    /**
     * textHeight and textTop are set by drawTextOnTheFly, and the draw methods reuse them for the
     * vertical centre of the text rotation, textTop + textHeight / 2.
     */
    private int textHeight = 0;
    private int textTop = 0;
    /**
     * Fill layout of the on-the-fly text. It stays null until drawTextOnTheFly sees non-empty
     * text, which is why drawSticker tests it before rotating the text layer.
     */
    private StaticLayout layout = null;
    /**
     * Pixel distance between the leftEye and rightEye feature points, set by the head builders; it
     * falls back to 0 when a head engine returns no image.
     */
    private float eyeDistance;
    /**
     * Per-render layer bitmaps; the draw methods fill them and read them back in the layer loop.
     */
    private Bitmap characterBitmap = null;
    private Bitmap textBitmap = null;
    private Bitmap backgroundBitmap = null;
    private Bitmap faceBitmap = null;
    /**
     * Head clipped to the outline path and scaled like faceBitmap. It stays null unless exactly 27
     * outline points were collected, and whether it is set changes how the character and face
     * layers draw.
     */
    private Bitmap faceOverlayBitmap = null;

    /**
     * Head image shared by every render step. renderBobbleHead and renderAlternateHead seed it
     * with the thumbnail first, and each draw method reloads the thumbnail if it is still null.
     */
    private Bitmap headBitmap = null;
    /**
     * Outline points in head-bitmap coordinates. They are collected only for female characters
     * when the face outline setting is on, and the draw code uses them only when there are exactly
     * 27.
     */
    private List<Point> outlinePoints;
    /**
     * Full-size composite drawn on a canvas the size of the background. On the isForWhatsApp()
     * path it is replaced by a 512×512 copy, which saveWebpSticker recycles.
     */
    private Bitmap resultBitmap = null;

    /**
     * Source of every input copied in the constructor and the only receiver of results through
     * onResult.
     */
    private InviteTask listener;

    private StickerEntity sticker;
    private String stickerType;
    private String textContent;
    private hindi.keyboard.hindi.stickers.app.database.Character character;
    private Face face;
    /**
     * Names the cached PNG. loadLocalS2Head and run() may append suffixes before caching, so the
     * returned Uri uses the final, possibly suffixed value.
     */
    private String cacheKey;
    /**
     * Null when the listener targets isForWhatsApp(); that path never builds the cache Uri.
     */
    private String cacheDir;

    /**
     * Head anchor as fractions of the head bitmap: anchorX from the left edge, anchorY from the
     * bottom edge (1 − y / height). The defaults 0.5 and 0 put it at the bottom centre. run()
     * first copies the face's neck values, and the head builders may overwrite them.
     */
    private float anchorX = 0.5f;
    private float anchorY = 0.0f;
    /**
     * True once a stored server-head variant was loaded and processed. drawSticker reads it to
     * pick the skin-tone source and to decide whether to stroke the outline.
     */
    private boolean isServerHead = false;
    /**
     * Colour maps read by parseFilterTone. The list is only ever appended to. While it is
     * non-empty, the head builders take their colour-map branches instead of the real-time engine
     * or the template path.
     */
    private ArrayList<String> colorMapList;
    /**
     * Expression id written by getExpressionData and passed to FaceUtils.buildRiggedHead, so
     * getExpressionData must run before that call.
     */
    private long deformationId;
    /**
     * Starts true and is only ever turned off. getStickerTimestamp, a skip-cache request on the
     * isForWhatsApp() path, or a mascot face without a high enough default variant can turn it
     * off. Once false, no server-head attempt is made.
     */
    private boolean useCache = true;
    /**
     * JSON array text that lists add-on groups in order. parseFilterTone replaces it from the face
     * properties, using the addOnsOrder key when present and this default otherwise.
     */
    private String addOnsOrder = "[\"wigs\", \"accessories\"]";
    /**
     * Set by AppUtils.detectFaceType from feature points and read by getExpressionData to pick a
     * face-type-specific expression. renderAlternateHead and loadServerHeadPlain never set it, so
     * they use this default or a value left by an earlier step.
     */
    private AppUtils.FaceType faceType = AppUtils.FaceType.FaceType_NORMAL;

    /**
     * Copies all inputs from the listener once, so later changes on the listener are not seen by
     * this task. The cache directory is looked up only when the result goes to the cache rather
     * than to a WebP file.
     */
    public StickerRenderTask(InviteTask listener) {
        this.context = listener.getContext();
        this.listener = listener;
        this.sticker = listener.getSticker();
        this.stickerType = listener.getStickerType();
        this.textContent = listener.getText();
        this.character = listener.getCharacter();
        this.face = listener.getFace();
        this.cacheKey = listener.getCacheKey();
        if (!listener.isForWhatsApp()) {
            this.cacheDir = BitmapCache2.getInstance().getCacheDirectoryPath();
        }
        // Starts empty, so the default head routes are taken unless parseFilterTone finds colour
        // maps.
        colorMapList = new ArrayList<>();
    }

    /**
     * Builds the sticker and reports through onResult in each branch; any Exception becomes
     * onResult(null). Both branches follow the same steps: load the background, fill the canvas,
     * decide on a server head, build a fallback head if needed, draw layers, cache and deliver.
     * They differ only in where the data comes from and which draw method runs.
     */
    @Override
    public void run() {
        try {
            // Pending stickers are not stored yet. Their character comes from the in-memory
            // DataCache, and their background comes from a file path rather than a
            // StickerBackgroundEntity.
            if (sticker.isPending()) {
                StickerCharacter stickerCharacter;
                // For a sticker marked for update, the pending status string holds the background
                // location, which is handed straight to BitmapUtils.loadBitmap.
                if (sticker.isMarkedForUpdate()) {
                    stickerCharacter = DataCache.getInstance().stickerCharacterEntries.get(sticker.getCharacterId());
                    String httpath = sticker.getPendingStatus();
                    backgroundBitmap = BitmapUtils.loadBitmap(context, httpath);
                } else {
                    stickerCharacter = DataCache.getInstance().stickerCharacterEntries.get(sticker.getCharacterId());
                    // Other pending stickers look up a file name in DataCache.strings by server
                    // id. The file is read from resources/content_suggestion_otf first, then from
                    // resources/review_stickers if the first one does not decode.
                    String localPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
                    backgroundBitmap = BitmapUtils.loadBitmap(context, localPath + File.separator + DataCache.getInstance().strings.get(sticker.getServerId()));

                    if (backgroundBitmap == null) {
                        String reviewStickerRootPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "review_stickers";
                        backgroundBitmap = BitmapUtils.loadBitmap(context, reviewStickerRootPath + File.separator + DataCache.getInstance().strings.get(sticker.getServerId()));
                    }
                }
                // A missing face tone defaults to 1. The object comes from a shared cache map, so
                // the default sticks for later tasks. A missing character entry throws
                // NullPointerException here, and the outer catch turns it into onResult(null).
                if (stickerCharacter.getFaceTone() == null) {
                    stickerCharacter.setFaceTone(1L);
                }

                // The background fixes the canvas size, so nothing can be drawn without it; the
                // listener gets null and no head work runs.
                if (backgroundBitmap == null) {
                    Logger.log(logTag, "backgroundBitmap is null for this path : " + DataCache.getInstance().strings.get(sticker.getServerId()));
                    Logger.log(logTag, "backgroundBitmap is null for sb : " + sticker.getServerId());
                    listener.onResult(null);
                } else {
                    // Width and height are captured once and passed on, so the layer bitmaps can
                    // be rescaled to match the canvas.
                    int backgroundHeight = backgroundBitmap.getHeight();
                    int backgroundWidth = backgroundBitmap.getWidth();
                    // The canvas matches the background pixel size. Face and text positions are
                    // later scaled from 600-unit sticker coordinates to this width.
                    resultBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    Paint paint = new Paint();

                    // The sticker's fill colour, or the default emoji background, is used only for
                    // the cached preview. An unparseable colour string throws and ends in
                    // onResult(null).
                    if (!listener.isForWhatsApp()) {
                        if (sticker.getBackgroundColor() == null) {
                            canvas.drawColor(context.getResources().getColor(R.color.emoji_default_bg));
                        } else {
                            canvas.drawColor(Color.parseColor(sticker.getBackgroundColor()));
                        }
                    }
                    // The face's neck position is the default anchor. A successful server-head or
                    // head-engine render replaces it with values taken from the eye points.
                    anchorX = face.getFaceOverNeckX();
                    anchorY = face.getFaceOverNeckY();
                    // getStickerTimestamp may clear useCache as a side effect, so it must run
                    // before useCache is tested below.
                    long stickerTimestamp = getStickerTimestamp();
                    // A skip-cache request counts only on the isForWhatsApp() path; the preview
                    // path ignores it.
                    if (listener.isForWhatsApp() && listener.getSkipCache() != null && listener.getSkipCache()) {
                        useCache = false;
                    }
                    // Mascot faces whose default variant is missing or below
                    // Constants.MIN_VARIANT_ID never use a stored server head.
                    if (DataSeeder.isMascotId(face.getLocalId()) && (face.getDefaultVariantId() == null || face.getDefaultVariantId() < Constants.MIN_VARIANT_ID)) {
                        useCache = false;
                    }

                    // A server-head attempt needs a variant id above Constants.MIN_VARIANT_ID and
                    // useCache still true. Otherwise isServerHead stays false and the fallback
                    // head is built.
                    if (stickerTimestamp > Constants.MIN_VARIANT_ID && useCache) {
                        if (listener.isForWhatsApp()) {
                            isServerHead = loadServerHead(stickerTimestamp);
                        } else {
                            isServerHead = loadServerHeadPlain(stickerTimestamp);
                        }
                        // A failed attempt appends "temp" to the sync id and the cache key, so a
                        // fallback render is cached apart from a later server-head render.
                        // Example: "k" may already be "k_fallbackHead100" from loadLocalS2Head and
                        // now becomes "k_fallbackHead100temp".
                        if (!isServerHead) {
                            sticker.setSyncId(sticker.getSyncId() + "temp");
                            this.cacheKey += "temp";
                        } else {
                            // On the pending path the sort order records the variant id that was
                            // used.
                            sticker.setSortOrder(stickerTimestamp);
                        }
                    }

                    // The isForWhatsApp() path uses renderBobbleHead, which adds wigs and
                    // accessories. The preview path uses renderAlternateHead, which can apply
                    // masks instead.
                    if (!isServerHead) {
                        if (listener.isForWhatsApp()) {
                            renderBobbleHead();
                        } else {
                            renderAlternateHead();
                        }
                    }

                    // drawStickerSimple has no character layer, so pending stickers get only
                    // background, text and face.
                    drawStickerSimple(stickerCharacter, canvas, paint, backgroundWidth, backgroundHeight);
                    // Only the cached preview path stores the composite, under a key that may
                    // carry the suffixes added above.
                    if (cacheKey != null && resultBitmap != null && !listener.isForWhatsApp()) {
                        BitmapCache2.getInstance().putBitmap(cacheKey, resultBitmap);
                    }
                    Log.d(logTag, "returning from already not in cache");
                    // Marks the sticker as rendered before the result is saved or delivered.
                    sticker.loaded = true;
                    if (listener.isForWhatsApp()) {
                        // drawStickerOnBitmap gets the composite before it is stretched to exactly
                        // 512×512, whatever the background's aspect ratio. saveWebpSticker then
                        // recycles that scaled bitmap.
                        resultBitmap = BitmapUtils.drawStickerOnBitmap(context, sticker, resultBitmap);
                        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 512, 512, true);
                        listener.onResult(saveWebpSticker(resultBitmap));
                    } else {
                        // The Uri is built from the cache directory and cacheKey with a .png
                        // extension, matching the key handed to BitmapCache2 just above.
                        listener.onResult(ResourceUris.toContentUri(context, cacheDir + File.separator + cacheKey + ".png"));
                    }
                }
            } else {
                // Stored stickers load their background and character rows by id. A null row
                // throws and ends in onResult(null).
                StickerBackgroundEntity stickerBackground = StickerBackgroundRepository.findById(sticker.getBackgroundId());
                StickerCharacter stickerCharacter = StickerCharacterRepository.findById(sticker.getCharacterId());
                if (stickerCharacter.getFaceTone() == null) {
                    stickerCharacter.setFaceTone(1L);
                }
                backgroundBitmap = BitmapUtils.loadBitmap(context, stickerBackground.getLocalPath());

                if (backgroundBitmap == null) {
                    Logger.log(logTag, "backgroundBitmap is null for this path : " + stickerBackground.getLocalPath());
                    Logger.log(logTag, "backgroundBitmap is null for sb : " + stickerBackground.getRowId() + " : " + stickerBackground.getBackgroundId());
                    Logger.log(logTag, "backgroundBitmap is null for s : " + sticker.getStickerRowId() + " : " + sticker.getServerId());
                    listener.onResult(null);
                } else {
                    int backgroundHeight = backgroundBitmap.getHeight();
                    int backgroundWidth = backgroundBitmap.getWidth();
                    resultBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    Paint paint = new Paint();
                    if (!listener.isForWhatsApp()) {
                        if (sticker.getBackgroundColor() == null) {
                            canvas.drawColor(context.getResources().getColor(R.color.emoji_default_bg));
                        } else {
                            canvas.drawColor(Color.parseColor(sticker.getBackgroundColor()));
                        }
                    } else {
                        // On the isForWhatsApp() path the canvas gets a fully transparent colour,
                        // so the exported sticker keeps a transparent background.
                        canvas.drawColor(Color.parseColor("#00FFFFFF"));
                    }
                    anchorX = face.getFaceOverNeckX();
                    anchorY = face.getFaceOverNeckY();
                    // Same cache and server-head decision as in the pending branch.
                    long stickerTimestamp = getStickerTimestamp();
                    if (listener.isForWhatsApp() && listener.getSkipCache() != null && listener.getSkipCache()) {
                        useCache = false;
                    }
                    if (DataSeeder.isMascotId(face.getLocalId()) && (face.getDefaultVariantId() == null || face.getDefaultVariantId() < Constants.MIN_VARIANT_ID)) {
                        useCache = false;
                    }

                    if (stickerTimestamp > Constants.MIN_VARIANT_ID && useCache) {
                        if (listener.isForWhatsApp()) {
                            isServerHead = loadServerHead(stickerTimestamp);
                        } else {
                            isServerHead = loadServerHeadPlain(stickerTimestamp);
                        }
                        if (!isServerHead) {
                            sticker.setSyncId(sticker.getSyncId() + "temp");
                            this.cacheKey += "temp";
                        } else {
                            // Unlike the pending path, the sort order records S2HeadCreator's
                            // default server head type, not the variant id.
                            sticker.setSortOrder(Long.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()));
                        }
                    }

                    if (!isServerHead) {
                        if (listener.isForWhatsApp()) {
                            renderBobbleHead();
                        } else {
                            renderAlternateHead();
                        }
                    }
                    // drawSticker adds the character art layer and the optional face outline.
                    drawSticker(stickerCharacter, canvas, paint, backgroundWidth, backgroundHeight);
                    if (cacheKey != null && resultBitmap != null && !listener.isForWhatsApp()) {
                        BitmapCache2.getInstance().putBitmap(cacheKey, resultBitmap);
                    }
                    Log.d(logTag, "returning from already not in cache");
                    sticker.loaded = true;

                    // Delivery mirrors the pending branch: a 512×512 WebP file on the
                    // isForWhatsApp() path, the cached PNG's content Uri otherwise.
                    if (listener.isForWhatsApp()) {
                        resultBitmap = BitmapUtils.drawStickerOnBitmap(context, sticker, resultBitmap);
                        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, 512, 512, true);
                        listener.onResult(saveWebpSticker(resultBitmap));
                    } else {
                        listener.onResult(ResourceUris.toContentUri(context, cacheDir + File.separator + cacheKey + ".png"));
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
            listener.onResult(null);
        }
    }

    /**
     * Chooses the head variant id to try, or returns 0. If the face's default variant is null or
     * below Constants.MIN_VARIANT_ID, the legacy setting returns that default. Otherwise a sticker
     * bobble type above the minimum is used, or useCache is cleared. If the default is above the
     * minimum, the face-variant setting returns it. Otherwise a bobble type above the minimum
     * wins, one below clears useCache, and a null or equal bobble type returns the default. A
     * default equal to the minimum, or a null sticker or face, returns 0.
     */
    private long getStickerTimestamp() {
        Long stickerTimestamp = 0l;
        if (sticker != null && (face != null) && (face.getDefaultVariantId() == null || face.getDefaultVariantId() < Constants.MIN_VARIANT_ID)) {
            if (HeadPreferences.getInstance().isLegacyVariantEnabled()) {
                stickerTimestamp = face.getDefaultVariantId();
            } else if (sticker.getBobbleType() != null && sticker.getBobbleType() > Constants.MIN_VARIANT_ID) {
                stickerTimestamp = sticker.getBobbleType();
            } else {
                useCache = false;
            }
        } else if (sticker != null && face != null && (face.getDefaultVariantId() != null) && (face.getDefaultVariantId() > Constants.MIN_VARIANT_ID)) {
            if (HeadPreferences.getInstance().isFaceVariantEnabled()) {
                stickerTimestamp = face.getDefaultVariantId();
            } else if (sticker.getBobbleType() != null && sticker.getBobbleType() > Constants.MIN_VARIANT_ID) {
                stickerTimestamp = sticker.getBobbleType();
            } else if (sticker.getBobbleType() != null && sticker.getBobbleType() < Constants.MIN_VARIANT_ID) {
                useCache = false;
            } else {
                stickerTimestamp = face.getDefaultVariantId();
            }
        }
        // The legacy branch can copy a null default variant id into stickerTimestamp. That case,
        // like every unmatched one, returns 0 instead of unboxing null.
        if (stickerTimestamp == null) {
            return 0;
        }
        return stickerTimestamp;
    }

    /**
     * Writes the bitmap as WebP into a fixed subfolder of the private directory, under a
     * millisecond-stamped name, and returns its file Uri. It returns null when the file stays at
     * or above AppSettings' maximum size or anything throws. On both return paths after encoding
     * the bitmap is recycled, so callers must not draw it afterwards.
     */
    private Uri saveWebpSticker(Bitmap resultBitmap) {
        try {
            BobbleApp application = BobbleApp.getInstance();
            AppPreferences settings = application.getSettings();
            File stickersDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "whatsapp");
            // The mkdirs() result is not checked. If the folder cannot be created, opening the
            // stream throws and null is returned.
            stickersDir.mkdirs();
            String fileName = "Sticker_" + System.currentTimeMillis() + ".webp";
            String filePath = stickersDir.getAbsolutePath() + File.separator + fileName;
            File file = new File(filePath);
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            // First try at quality 70. The size check is strictly less-than, so a file exactly at
            // the limit is encoded again.
            resultBitmap.compress(Bitmap.CompressFormat.WEBP, 70, fos);
            fos.flush();
            fos.close();
            if (file.length() < AppSettings.getInstance().getMaxFileSize()) {
                if (resultBitmap != null) {
                    resultBitmap.recycle();
                }
                return Uri.fromFile(file);
            }
            // The second try overwrites the same file at quality 50. If it is still too big, the
            // file stays on disk but null is returned.
            fos = new FileOutputStream(file);
            resultBitmap.compress(Bitmap.CompressFormat.WEBP, 50, fos);
            fos.flush();
            fos.close();
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            if (file.length() < AppSettings.getInstance().getMaxFileSize()) {
                return Uri.fromFile(file);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("Your Error Message", e.getMessage());
        }
        return null;
    }

    /**
     * Builds the head for the isForWhatsApp() path, seeding headBitmap with the thumbnail first.
     * It takes one of three routes. Drawing type 2006 without colour maps uses the shared
     * real-time head engine. Type 2001 swaps the tone on the thumbnail. Other types use the
     * template or colour-map renderers with the combined layer. Wigs and accessories are added in
     * the engine and template routes. A head still null at the end falls back to the thumbnail.
     */
    private void renderBobbleHead() {
        Bitmap combinedLayerBitmap = null;
        headBitmap = null;
        headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        try {
            // parseFilterTone fills colorMapList and addOnsOrder as side effects, so it must run
            // before either is read below. A null return means no usable filter properties.
            BobbleTone filterTone = parseFilterTone();
            List<Point> featurePoints = new ArrayList<>();

            if (face.getFaceFeaturesPoints() != null) {
                // featurePoints stays empty when the face has none stored, which turns off
                // accessories and fails the 72-point checks below.
                featurePoints = FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0);
            }

            int drawingType = 0;
            boolean flag = false;
            int maskType = -1;
            // Set here because getExpressionData, called next, reads faceType to choose a
            // face-type-specific expression.
            faceType = AppUtils.detectFaceType(featurePoints);
            String expressionData = getExpressionData();
            String wigData = getAddOnsData();
            // Face type codes map to a drawing type, a mask type and a flag. An unknown or null
            // code keeps 0, −1 and false, which skips both the engine and the tone-swap routes and
            // leads to the template route.
            if (face.getFaceType() != null) {
                switch (face.getFaceType()) {
                    case "1":
                    case "5":
                        drawingType = 2001;
                        maskType = -1;
                        break;
                    case "3":
                    case "6":
                        drawingType = 2002;
                        maskType = 11;
                        break;
                    case "4":
                    case "7":
                        drawingType = 2003;
                        maskType = -1;
                        break;
                    case "8":
                        drawingType = 2004;
                        maskType = 7;
                        flag = true;
                        break;
                    case "10":
                        drawingType = 2006;
                        maskType = -1;
                        break;
                    case "11":
                        drawingType = 2007;
                        maskType = 11;
                        break;
                    default:
                        break;
                }
            }

            // The real-time route returns at the end of this block whatever happens inside. A
            // failure there leaves the thumbnail loaded at the start in headBitmap and the anchor
            // at run()'s neck values.
            if (drawingType == 2006 && colorMapList.isEmpty()) {
                BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
                // Tone slots follow parseFilterTone: 2 main, 1 shade, 3 highlight, 5 lip, 4 white,
                // each string with "ff" appended. Without filter properties these fields are left
                // unset.
                if (filterTone != null) {
                    headCreationData.tone = filterTone.get(2) + "ff";
                    headCreationData.shade = filterTone.get(1) + "ff";
                    headCreationData.highlight = filterTone.get(3) + "ff";
                    headCreationData.lip = filterTone.get(5) + "ff";
                    headCreationData.white = filterTone.get(4) + "ff";
                }
                if (!TextUtils.isEmpty(expressionData)) {
                    headCreationData.expression = expressionData;
                }
                boolean isAccessoryNotOrderPresent = false;
                boolean isWigAdded = false;

                JSONArray accessoriesArray = new JSONArray();
                // Wigs are added only as a pair: one entry of type wig_alpha_image and one of type
                // wig_front_image, each with a url whose local asset exists. If either is missing,
                // neither is added. With several entries of one type, the last one wins. The alpha
                // entry is flagged overrideAlpha.
                if (!wigData.isEmpty()) {
                    JSONArray mWigArray = new JSONArray(wigData);
                    JSONObject alpha = null;
                    JSONObject theme = null;
                    for (int i = 0; i < mWigArray.length(); i++) {
                        JSONObject mask = (JSONObject) mWigArray.get(i);
                        if (mask.has("url")) {
                            String resourcePath = MediaSaver.getResourcePathFromUrl(context, mask.getString("url"), "resources", "wigsV2");
                            if (FileUtils2.drawableExists(context, resourcePath) && mask.has("type")) {
                                if (mask.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                    mask.put("assetPath", resourcePath);
                                    mask.put("overrideAlpha", true);
                                    alpha = mask;
                                }
                                if (mask.getString("type").equalsIgnoreCase("wig_front_image")) {
                                    mask.put("assetPath", resourcePath);
                                    theme = mask;
                                }
                            }
                        }
                    }
                    if (alpha != null && theme != null) {
                        accessoriesArray.put(alpha);
                        accessoriesArray.put(theme);
                        isWigAdded = true;
                    }
                }
                // addOnsOrder stays at wigs then accessories unless parseFilterTone() read
                // another order.
                JSONArray addOnsOrderArray = new JSONArray(addOnsOrder);
                // Only an "accessories" entry has an effect. Wigs have no case because they were
                // already put first in accessoriesArray, so they precede accessories whatever
                // addOnsOrder says. An entry listed twice adds the accessories twice.
                for (int i = 0; i < addOnsOrderArray.length(); i++) {
                    String addOnsType = addOnsOrderArray.getString(i);
                    switch (addOnsType) {
                        case "accessories":
                            // Accessories need all of these: the gender setting allows them, the
                            // sticker has a non-empty accessory id list, the face has no style,
                            // and there is at least one feature point.
                            if ((isAccessoryAllowed())
                                    && sticker.getAccessories() != null
                                    && (!sticker.getAccessories().isEmpty())
                                    && face.getFaceStyle() == null
                                    && !featurePoints.isEmpty()) {
                                JSONArray accessoriesJSONArray = new JSONArray(sticker.getAccessories());
                                for (int accessoryCount = 0; accessoryCount < accessoriesJSONArray.length(); accessoryCount++) {
                                    AccessoryEntity accessory = AccessoryRepository.findById(accessoriesJSONArray.getLong(accessoryCount));
                                    if (accessory != null) {
                                        // Each accessory's images JSON must carry a front url. Its
                                        // info JSON goes to the engine with assetPath pointing at
                                        // the local file, and accessories whose file is missing
                                        // are skipped silently.
                                        String resourcePath = MediaSaver.getResourcePathFromUrl(context, new JSONObject(accessory.getImages()).getString("front"), "resources", "accessories");
                                        if (FileUtils2.drawableExists(context, resourcePath)) {
                                            JSONObject accessoryJsonObject = new JSONObject(accessory.getInfo());
                                            accessoryJsonObject.put("assetPath", resourcePath);
                                            accessoriesArray.put(accessoryJsonObject);
                                        }
                                    } else {
                                        // A missing accessory row is reported through logException
                                        // and skipped; the loop continues with the next id.
                                        String msg = "";
                                        msg += "accessory == null" + " : " + (accessory == null) + "\n";
                                        msg += "accessoryId : " + accessoriesJSONArray.getLong(accessoryCount) + "\n";
                                        msg += "stickerId : " + sticker.getServerId() + "\n";
                                        msg += "faceId : " + face.getLocalId() + "\n";
                                        AppUtils.logException(logTag, new Exception(msg));
                                    }
                                }
                                // Set whenever the conditions held, even if no accessory file
                                // existed. In that case "[]" or just the wig pair is sent.
                                isAccessoryNotOrderPresent = true;
                            }
                            break;
                    }
                }
                if (isAccessoryNotOrderPresent || isWigAdded) {
                    headCreationData.accessory = accessoriesArray.toString();
                }

                try {
                    try {
                        // lock() and the unlock() in finally bracket all use of the shared
                        // Primary slot, so concurrent tasks do not interleave on it. The inner
                        // catch keeps a failure from skipping the unlock.
                        HeadEngineManager.getInstance().lock();
                        // The Primary slot holds one head keyed by character id. If this character
                        // is not loaded, full change data (defaults, gender, combined layer,
                        // feature points) reloads the slot. Otherwise only the per-sticker
                        // creation data is sent.
                        boolean hasHead = HeadEngineManager.getInstance().isLoaded(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()));
                        BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData;
                        if (!hasHead) {
                            BobbleHeadEngineRTSync.HeadChangeData headChangeData = new BobbleHeadEngineRTSync.HeadChangeData();
                            headChangeData.data = headCreationData;
                            headChangeData.defaults = face.getFaceStateDetails();
                            headChangeData.gender = character.getGender();
                            headChangeData.combinedLayer = face.getCombinedLayerUrl();
                            if (face != null && face.getFaceFeaturesPoints() != null) {
                                headChangeData.featurePoints = (ArrayList<Point>) FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0);
                            }
                            // Loading needs the combined layer file to exist and at least 72
                            // points in the list parsed at the top of this method. Either failure
                            // throws into the catch below and keeps the thumbnail.
                            if (headChangeData.combinedLayer == null || !FileUtils2.exists(headChangeData.combinedLayer)) {
                                throw new Exception("CreateStickerTask : RT : Combined layer not found for a head");
                            }
                            if (headChangeData.featurePoints == null || featurePoints.size() < 72) {
                                throw new Exception("CreateStickerTask : RT : Invalid feature point found for a head");
                            }
                            // An engine error is logged as an event and the slot is marked for
                            // refresh. The returned headData is still used below if it holds an
                            // image.
                            headData = HeadEngineManager.getInstance().getRefreshedHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()), headChangeData);
                            if (headData != null && headData.hasError) {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "CreateStickerTask Primary When HAS false", headData.errorMessage, "",
                                        System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                                HeadEngineManager.getInstance().markForRefresh(HeadEngineManager.HeadSlot.Primary);
                            }
                        } else {
                            // Already loaded: only the per-sticker tone, expression and
                            // accessories are sent for the cached head.
                            headData = HeadEngineManager.getInstance().getHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()), headCreationData);
                            if (headData != null && headData.hasError) {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "CreateStickerTask Primary When HAS true", headData.errorMessage, "",
                                        System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                                HeadEngineManager.getInstance().markForRefresh(HeadEngineManager.HeadSlot.Primary);
                            }
                        }
                        // Eye points move into head-image coordinates: subtract the head rect's
                        // top-left corner, add the chin X offset and subtract the chin Y offset.
                        // These Point objects belong to headData and are changed in place.
                        if (headData != null && headData.headImage != null) {
                            headBitmap = headData.headImage.toBitmap(true);
                            Point leftEye = headData.headFeaturePoints.get(11);
                            leftEye.x -= headData.headRect.left;
                            leftEye.y -= headData.headRect.top;
                            leftEye.x += face.getChinXDiff();
                            leftEye.y -= face.getChinYDiff();
                            Point rightEye = headData.headFeaturePoints.get(22);
                            rightEye.x -= headData.headRect.left;
                            rightEye.y -= headData.headRect.top;
                            rightEye.x += face.getChinXDiff();
                            rightEye.y -= face.getChinYDiff();
                            AppPreferences settings = BobbleApp.getInstance().getSettings();
                            // Outline points are collected only when the outline setting is on,
                            // the head has at least 72 points, and the character's gender is
                            // female, ignoring case.
                            if (settings != null && settings.faceOutlineEnabled() != null && settings.faceOutlineEnabled().get() && headData != null
                                    && headData.headFeaturePoints != null && headData.headFeaturePoints.size() >= 72) {
                                if (character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                                    outlinePoints = new ArrayList<>();
                                    // The 27 calls trace the outline, starting and ending at index
                                    // 14. drawSticker uses the list only when it has exactly that
                                    // size.
                                    addOutlinePoint(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(20), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(17), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(21), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(15), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(71), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(70), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(69), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(52), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(53), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(6), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(8), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(10), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(9), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(7), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(5), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(51), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(50), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(68), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(67), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(66), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(12), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(18), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(16), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(19), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(13), headData.headRect.left, headData.headRect.top);
                                    addOutlinePoint(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                                }
                            }
                            // Euclidean distance. The chin offsets shift both eyes equally, so
                            // they do not change it. Example: eyes at (40, 100) and (100, 100)
                            // give 60.
                            eyeDistance = (float) Math.sqrt(Math.pow((double) (leftEye.x - rightEye.x), 2) + Math.pow((double) (leftEye.y - rightEye.y), 2));
                            // Example: leftEye (40, 150) in a 200×300 head rect gives anchorX 0.2
                            // and anchorY 1 − 150/300 = 0.5, measured from the bottom.
                            anchorX = (float) leftEye.x / headData.headRect.width();
                            anchorY = 1.0f - (float) leftEye.y / headData.headRect.height();
                        } else {
                            eyeDistance = 0;
                            anchorX = 0.5f;
                            anchorY = 0f;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logException(logTag, e);
                    }
                } finally {
                    HeadEngineManager.getInstance().unlock();
                }
                return;
            }

            if (!"mascot".equals(face.getBobbleCategory()) && (face.getAppVersion() != null) && (Integer.valueOf(face.getAppVersion()) >= 4300) && (featurePoints != null)) {
                int count = featurePoints.size();
            }

            // The combined layer comes from FaceCache when it holds this face; otherwise it is
            // decoded from the layer path. A decode failure leaves it null, which skips the
            // template and colour-map routes and keeps the thumbnail.
            if (face.getCombinedLayerUrl() != null) {
                try {
                    if (FaceCache.getInstance().isCached(face)) {
                        combinedLayerBitmap = FaceCache.getInstance().getCombinedLayerBitmap();
                    } else {
                        BobbleMat combinedLayer = new BobbleMat(face.getCombinedLayerUrl());
                        combinedLayerBitmap = combinedLayer.toBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            BobbleMat styleWithDoodleMat = null;

            // The face style image, when present, is rendered as a doodle over the head. A load
            // failure leaves it null, and the plain render is used.
            if (face.getFaceStyle() != null) {
                try {
                    if (FaceCache.getInstance().isCached(face)) {
                        styleWithDoodleMat = FaceCache.getInstance().getFaceMat();
                    } else {
                        styleWithDoodleMat = new BobbleMat(face.getFaceStyle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With exactly 72 points the eye distance uses points 11 and 22. With fewer, it
            // measures from point 5 to p2, whose coordinates add those of points 0 and 1. A list
            // of fewer than six points throws on get(5), and the outer catch ends the method with
            // the thumbnail.
            if (featurePoints != null) {
                if (featurePoints.size() == 72) {
                    Point leftEye = featurePoints.get(11);
                    Point rightEye = featurePoints.get(22);
                    eyeDistance = (float) Math.sqrt(Math.pow((double) (leftEye.x - rightEye.x), 2) + Math.pow((double) (leftEye.y - rightEye.y), 2));
                } else if (featurePoints.size() > 0 && featurePoints.size() < 72 && featurePoints.get(0) != null && featurePoints.get(1) != null && featurePoints.get(5) != null) {
                    Point p1 = featurePoints.get(5);
                    Point p2 = new Point(featurePoints.get(0).x + featurePoints.get(1).x, featurePoints.get(0).y + featurePoints.get(1).y);
                    eyeDistance = (float) Math.sqrt(Math.pow((double) (p1.x - p2.x), 2) + Math.pow((double) (p1.y - p2.y), 2));
                }
            }

            // Drawing type 2001 only recolours the thumbnail, swapping the face's own tone (from
            // its app version or the FaceTone table) for the sticker's filter tone. Versions
            // without substitution support keep the thumbnail as is. Where substitution is
            // supported, a null filter tone throws into the outer catch.
            if (drawingType == 2001) {
                if (FaceUtils.supportsToneSubstitution(face.getAppVersion())) {
                    BobbleTone tone = FaceUtils.getToneForVersion(face.getAppVersion());
                    if (tone == null) {
                        // Tone lookup: FaceTone rows whose main colour equals the face colour tone
                        // and whose gender is the character's or "all". The first row fills slots
                        // 2, 1 and 3.
                        List<FaceTone> faceTones = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone()))
                                .whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                        if (faceTones != null && faceTones.size() > 0) {
                            tone = new BobbleTone();
                            FaceTone faceTone = faceTones.get(0);
                            tone.put(2, FaceUtils.toToneColor(faceTone.getMainColor()));
                            tone.put(1, FaceUtils.toToneColor(faceTone.getShadeColor()));
                            tone.put(3, FaceUtils.toToneColor(faceTone.getHighlightColor()));
                        }
                    }
                    if (filterTone == null) {
                        throw new Exception("bobble tone null for head type bobble_type_one");
                    }
                    BobbleTone newTone = new BobbleTone();
                    newTone.put(2, filterTone.get(2));
                    newTone.put(1, filterTone.get(1));
                    newTone.put(3, filterTone.get(3));
                    if (tone != null && headBitmap != null) {
                        BobbleCommons bobbleCommons = new BobbleCommons();
                        BobbleMat highlightResult = bobbleCommons.substituteColors(new BobbleMat(headBitmap), tone, newTone);
                        headBitmap = highlightResult.toBitmap();
                    }
                }
                sendRenderAnalytics("", "", "bobbleExpressionInCompatible", false, false);
                return;
            } else {
                int limit = 0;
                // App version "1" with drawing type 2004 stops here and keeps the thumbnail.
                if (face.getAppVersion() != null && "1".equals(face.getAppVersion()) && drawingType == 2004) {
                    limit = 1;
                }

                if (limit != 0) {
                    sendRenderAnalytics("", "", "combinedLayerBuggy", false, false);
                    return;
                }
                if (combinedLayerBitmap != null) {
                    if (colorMapList.isEmpty()) {
                        // deformationId was set by getExpressionData above, so the rigged head
                        // uses the sticker's expression.
                        BobbleTemplateGenerator templateGenerator = new BobbleTemplateGenerator(new BobbleMat(combinedLayerBitmap), (ArrayList<Point>) featurePoints, character.getGender());
                        BobbleMat templateMat = FaceUtils.buildRiggedHead(templateGenerator, character.getId(), drawingType, expressionData, deformationId, face.getBobbleCategory(),
                                Constants.ShareTarget.KEYBOARD);
                        BobbleTemplateRenderer templateRenderer = new BobbleTemplateRenderer(templateMat);
                        // The combined layer's alpha rect is the crop applied after rendering,
                        // unless accessories replace it or override alpha.
                        Rect bobbleAlphaRect = new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap));
                        BobbleMat headMat;
                        if (styleWithDoodleMat == null) {
                            headMat = templateRenderer.render(filterTone, maskType, flag, new Rect(), true);
                        } else {
                            headMat = templateRenderer.renderWithDoodle(filterTone, styleWithDoodleMat, getDefaultTone(), (ArrayList<Point>) featurePoints, maskType, flag, bobbleAlphaRect, false);
                        }
                        String maskData = getMaskData();
                        boolean overrideAlpha = false;
                        // Add-ons here need a full 72-point face and a non-mascot category. Unlike
                        // the engine route, a null accessory row throws; the inner catch logs it
                        // and the remaining ids are skipped.
                        if (featurePoints != null && featurePoints.size() >= 72 && !"mascot".equals(face.getBobbleCategory())) {
                            JSONArray accessoriesArray = new JSONArray();
                            if (!wigData.isEmpty()) {
                                JSONArray mWigArray = new JSONArray(wigData);
                                JSONObject alpha = null;
                                JSONObject theme = null;
                                for (int i = 0; i < mWigArray.length(); i++) {
                                    JSONObject mask = (JSONObject) mWigArray.get(i);
                                    if (mask.has("url")) {
                                        String resourcePath = MediaSaver.getResourcePathFromUrl(context, mask.getString("url"), "resources", "wigsV2");
                                        if (FileUtils2.drawableExists(context, resourcePath) && mask.has("type")) {
                                            if (mask.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                                mask.put("assetPath", resourcePath);
                                                mask.put("overrideAlpha", true);
                                                alpha = mask;
                                            }
                                            if (mask.getString("type").equalsIgnoreCase("wig_front_image")) {
                                                mask.put("assetPath", resourcePath);
                                                theme = mask;
                                            }
                                        }
                                    }
                                }
                                if (alpha != null && theme != null) {
                                    accessoriesArray.put(alpha);
                                    accessoriesArray.put(theme);
                                }
                            }
                            JSONArray addOnsOrderArray = new JSONArray(addOnsOrder);
                            for (int i = 0; i < addOnsOrderArray.length(); i++) {
                                String addOnsType = addOnsOrderArray.getString(i);
                                if ("accessories".equals(addOnsType)
                                        && isAccessoryAllowed()
                                        && sticker.getAccessories() != null
                                        && !sticker.getAccessories().isEmpty()
                                        && face.getFaceStyle() == null
                                        && !featurePoints.isEmpty()) {
                                    System.currentTimeMillis();
                                    try {
                                        JSONArray accessoriesJSONArray = new JSONArray(sticker.getAccessories());
                                        for (int accessoryCount = 0; accessoryCount < accessoriesJSONArray.length(); accessoryCount++) {
                                            AccessoryEntity accessory = AccessoryRepository.findById(accessoriesJSONArray.getLong(accessoryCount));
                                            String resourcePath = MediaSaver.getResourcePathFromUrl(context, new JSONObject(accessory.getImages()).getString("front"), "resources", "accessories");
                                            if (FileUtils2.drawableExists(context, resourcePath)) {
                                                JSONObject accessoryJsonObject = new JSONObject(accessory.getInfo());
                                                // overrideAlpha becomes true once any accessory's
                                                // info JSON sets overrideAlpha to true, and it stays
                                                // true.
                                                overrideAlpha = overrideAlpha
                                                        || (accessoryJsonObject.has("overrideAlpha") && accessoryJsonObject.getBoolean("overrideAlpha"));
                                                accessoryJsonObject.put("assetPath", resourcePath);
                                                accessoriesArray.put(accessoryJsonObject);
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(logTag, e);
                                    }
                                }
                            }
                            // After accessories are applied, the crop becomes the whole rendered
                            // mat, and the anchor is recomputed from the renderer's updated eye
                            // points, as in the engine route. A failure is logged and skips the
                            // rest of this step.
                            if (accessoriesArray.length() != 0) {
                                try {
                                    BobbleAccessoryRendererV3 accessoryRenderer = new BobbleAccessoryRendererV3();
                                    headMat = accessoryRenderer.applyAccessories(headMat, (ArrayList<Point>) featurePoints, accessoriesArray.toString());
                                    bobbleAlphaRect = new Rect(0, 0, headMat.getWidth(), headMat.getHeight());
                                    ArrayList<Point> updatedFeaturePoints = accessoryRenderer.getUpdatedFeaturePoints();
                                    Point leftEye = updatedFeaturePoints.get(11);
                                    leftEye.x -= bobbleAlphaRect.left;
                                    leftEye.y -= bobbleAlphaRect.top;
                                    leftEye.x += face.getChinXDiff();
                                    leftEye.y -= face.getChinYDiff();
                                    Point rightEye = updatedFeaturePoints.get(22);
                                    rightEye.x -= bobbleAlphaRect.left;
                                    rightEye.y -= bobbleAlphaRect.top;
                                    rightEye.x += face.getChinXDiff();
                                    rightEye.y -= face.getChinYDiff();
                                    eyeDistance = (float) Math.sqrt(Math.pow((double) (leftEye.x - rightEye.x), 2) + Math.pow((double) (leftEye.y - rightEye.y), 2));
                                    anchorX = (float) leftEye.x / bobbleAlphaRect.width();
                                    anchorY = 1.0f - (float) leftEye.y / bobbleAlphaRect.height();
                                } catch (Exception e) {
                                    AppUtils.logException(logTag, e);
                                }
                            }
                        }
                        Bitmap renderedBitmap = headMat.toBitmap(true);
                        headBitmap = renderedBitmap;
                        // Accessories that override alpha keep the full canvas instead of the alpha crop
                        if (!overrideAlpha) {
                            headBitmap = Bitmap.createBitmap(renderedBitmap, bobbleAlphaRect.left, bobbleAlphaRect.top, bobbleAlphaRect.width(), bobbleAlphaRect.height());
                        }
                        sendRenderAnalytics(expressionData, maskData, "", false, false);
                    } else {
                        if (face.getOriginalImage() == null) {
                            long start = System.currentTimeMillis();
                            String grayImageKey = "grayMat_" + face.getLocalId();
                            Bitmap grayImageBitmap = BitmapCache2.getInstance().getBitmap(grayImageKey);
                            if (grayImageBitmap != null) {
                                BobbleStyleColorMapsGenerator styleMapsGenerator = new BobbleStyleColorMapsGenerator(new BobbleMat(grayImageBitmap), (ArrayList<Point>) featurePoints, new BobbleMat(combinedLayerBitmap), character.getGender());
                                BobbleMat finalColorLayer = styleMapsGenerator.getTemplate(expressionData);
                                BobbleStyleColorMapsRenderer styleMapsRenderer = new BobbleStyleColorMapsRenderer(finalColorLayer, new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap)));
                                BobbleMat mat = null;
                                Rect cropRect = null;
                                // With a face style, the colour maps are rendered with the doodle
                                // and the tone from the face's version or the FaceTone table, and
                                // the renderer's updated crop rect is applied.
                                if (styleWithDoodleMat != null) {
                                    BobbleTone tone = FaceUtils.getToneForVersion(face.getAppVersion());
                                    if (tone == null) {
                                        List<FaceTone> faceTones = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone()))
                                                .whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                                        if (faceTones != null && faceTones.size() > 0) {
                                            tone = new BobbleTone();
                                            FaceTone faceTone = faceTones.get(0);
                                            tone.put(2, FaceUtils.toToneColor(faceTone.getMainColor()));
                                            tone.put(1, FaceUtils.toToneColor(faceTone.getShadeColor()));
                                            tone.put(3, FaceUtils.toToneColor(faceTone.getHighlightColor()));
                                        }
                                    }
                                    mat = styleMapsRenderer.renderWithDoodle(colorMapList, tone, (ArrayList<Point>) featurePoints, styleWithDoodleMat);
                                    cropRect = styleMapsRenderer.getUpdatedCropRect();
                                } else {
                                    mat = styleMapsRenderer.render(colorMapList);
                                }

                                // Only the doodle render yields a crop rect; the plain colour-map
                                // render is used uncropped.
                                headBitmap = mat.toBitmap(true);
                                if (cropRect != null) {
                                    headBitmap = Bitmap
                                            .createBitmap(headBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                                }
                            } else {
                                BobbleCommons bobbleCommons = new BobbleCommons();
                                BobbleMat cleanLayerMat = new BobbleMat(combinedLayerBitmap);
                                BobbleMat grayLayerMat = bobbleCommons.extractGrayFromCombined(cleanLayerMat);
                                grayImageBitmap = grayLayerMat.toBitmap();
                                BobbleStyleColorMapsGenerator styleMapsGenerator = new BobbleStyleColorMapsGenerator(new BobbleMat(grayImageBitmap), (ArrayList<Point>) featurePoints, new BobbleMat(combinedLayerBitmap), character.getGender());
                                BobbleMat finalColorLayer = styleMapsGenerator.getTemplate(expressionData);
                                BobbleStyleColorMapsRenderer styleMapsRenderer = new BobbleStyleColorMapsRenderer(finalColorLayer, new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap)));
                                BobbleMat mat = null;
                                Rect cropRect = null;
                                if (styleWithDoodleMat != null) {
                                    BobbleTone tone = FaceUtils.getToneForVersion(face.getAppVersion());
                                    if (tone == null) {
                                        List<FaceTone> faceTones = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone()))
                                                .whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                                        if (faceTones != null && faceTones.size() > 0) {
                                            tone = new BobbleTone();
                                            FaceTone faceTone = faceTones.get(0);
                                            tone.put(2, FaceUtils.toToneColor(faceTone.getMainColor()));
                                            tone.put(1, FaceUtils.toToneColor(faceTone.getShadeColor()));
                                            tone.put(3, FaceUtils.toToneColor(faceTone.getHighlightColor()));
                                        }
                                    }

                                    mat = styleMapsRenderer.renderWithDoodle(colorMapList, tone, (ArrayList<Point>) featurePoints, styleWithDoodleMat);
                                    cropRect = styleMapsRenderer.getUpdatedCropRect();
                                } else {
                                    mat = styleMapsRenderer.render(colorMapList);
                                }
                                headBitmap = mat.toBitmap(true);
                                if (cropRect != null) {
                                    headBitmap = Bitmap.createBitmap(headBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                                }
                                BitmapCache2.getInstance().putBitmap(grayImageKey, grayImageBitmap);
                            }
                        } else {
                            // An original image feeds the generator directly; no doodle, crop or
                            // gray cache is used.
                            long start = System.currentTimeMillis();
                            BobbleStyleColorMapsGenerator styleMapsGenerator = new BobbleStyleColorMapsGenerator(new BobbleMat(face.getOriginalImage()), (ArrayList<Point>) featurePoints, new BobbleMat(combinedLayerBitmap), character.getGender());
                            BobbleMat finalColorLayer = styleMapsGenerator.getTemplate(expressionData);
                            BobbleStyleColorMapsRenderer styleMapsRenderer = new BobbleStyleColorMapsRenderer(finalColorLayer, new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap)));
                            BobbleMat mat = styleMapsRenderer.render(colorMapList);
                            headBitmap = mat.toBitmap(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
        }

        if (combinedLayerBitmap != null && !combinedLayerBitmap.isRecycled()) {
            combinedLayerBitmap.recycle();
        }

        // A head that is still null, for example after a caught exception, falls back to the
        // thumbnail.
        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
    }

    /**
     * Builds the head for the cached preview path. It follows renderBobbleHead's routes but adds
     * no wigs or accessories. For drawing type 2006 it uses the real-time engine whatever
     * colorMapList holds. In the template route it can apply a mask from getMaskData and take the
     * anchor from the mask's chin point. A head still null at the end falls back to the thumbnail.
     */
    private void renderAlternateHead() {
        Bitmap combinedLayerBitmap = null;
        headBitmap = null;
        headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        Bitmap styleWithDoodleBitmap = null;
        try {
            BobbleTone filterTone = parseFilterTone();
            String expressionData = getExpressionData();
            List<Point> featurePoints = new ArrayList<>();

            if (face.getFaceFeaturesPoints() != null) {
                featurePoints = FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0);
            }

            int drawingType = 0;
            boolean flag = false;
            int maskType = -1;

            if (face.getFaceType() != null) {
                switch (face.getFaceType()) {
                    case "1":
                    case "5":
                        drawingType = 2001;
                        maskType = -1;
                        break;
                    case "3":
                    case "6":
                        drawingType = 2002;
                        maskType = 11;
                        break;
                    case "4":
                    case "7":
                        drawingType = 2003;
                        maskType = -1;
                        break;
                    case "8":
                        drawingType = 2004;
                        maskType = 7;
                        flag = true;
                        break;
                    case "10":
                        drawingType = 2006;
                        maskType = -1;
                        break;
                    case "11":
                        drawingType = 2007;
                        maskType = 7;
                        break;
                }
            }

            // Missing filter properties make filterTone null; the get calls then throw into the
            // outer catch, leaving the thumbnail.
            if (drawingType == 2006) {
                BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();
                headCreationData.tone = filterTone.get(2) + "ff";
                headCreationData.shade = filterTone.get(1) + "ff";
                headCreationData.highlight = filterTone.get(3) + "ff";
                headCreationData.lip = filterTone.get(5) + "ff";
                headCreationData.white = filterTone.get(4) + "ff";
                if (!TextUtils.isEmpty(expressionData)) {
                    headCreationData.expression = expressionData;
                }
                try {
                    // Same Primary-slot handling as renderBobbleHead: a full reload with change
                    // data when this character is not loaded, otherwise only the creation data.
                    boolean hasHead = HeadEngineManager.getInstance().isLoaded(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()));
                    BobbleHeadEngineRTAsync.BobbleHeadEngineRTAsyncCallbackHandler.HeadData headData;
                    if (!hasHead) {
                        BobbleHeadEngineRTSync.HeadChangeData headChangeData = new BobbleHeadEngineRTSync.HeadChangeData();
                        headChangeData.data = headCreationData;
                        headChangeData.defaults = face.getFaceStateDetails();
                        headChangeData.gender = character.getGender();
                        headChangeData.combinedLayer = face.getCombinedLayerUrl();
                        if (face != null && face.getFaceFeaturesPoints() != null) {
                            headChangeData.featurePoints = (ArrayList<Point>) FaceUtils.parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0);
                        }
                        if (headChangeData.combinedLayer == null || !FileUtils2.exists(headChangeData.combinedLayer)) {
                            throw new Exception("StickerSuggestionRunnable : RT : Combined layer not found for a head");
                        }
                        if (headChangeData.featurePoints == null || featurePoints.size() < 72) {
                            throw new Exception("StickerSuggestionRunnable : RT : Invalid feature point found for a head");
                        }
                        headData = HeadEngineManager.getInstance().getRefreshedHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()), headChangeData);
                        if (headData.hasError) {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "StickerSuggestionRunnable Primary When HAS false", headData.errorMessage, "",
                                    System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                        }
                    } else {
                        headData = HeadEngineManager.getInstance().getHead(HeadEngineManager.HeadSlot.Primary, String.valueOf(character.getId()), headCreationData);
                        if (headData.hasError) {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "StickerSuggestionRunnable Primary When HAS true", headData.errorMessage, "",
                                    System.currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                        }
                    }
                    // If the engine returns no image the thumbnail stays, but the eye points are
                    // still read. A null headData throws into the catch.
                    if (headData.headImage != null) {
                        headBitmap = headData.headImage.toBitmap(true);
                    }
                    Point leftEye = headData.headFeaturePoints.get(11);
                    leftEye.x -= headData.headRect.left;
                    leftEye.y -= headData.headRect.top;
                    // As on the WhatsApp path, the chin X offset is added here. Eye distance
                    // is not updated, and outline points are taken before the anchor is set.
                    leftEye.x += face.getChinXDiff();
                    leftEye.y -= face.getChinYDiff();
                    Point rightEye = headData.headFeaturePoints.get(22);
                    rightEye.x -= headData.headRect.left;
                    rightEye.y -= headData.headRect.top;
                    rightEye.x += face.getChinXDiff();
                    rightEye.y -= face.getChinYDiff();
                    AppPreferences settings = BobbleApp.getInstance().getSettings();
                    if (settings != null && settings.faceOutlineEnabled() != null && settings.faceOutlineEnabled().get() && headData != null
                            && headData.headFeaturePoints != null && headData.headFeaturePoints.size() >= 72) {
                        if (character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                            outlinePoints = new ArrayList<>();
                            addOutlinePoint(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(20), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(17), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(21), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(15), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(71), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(70), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(69), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(52), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(53), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(6), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(8), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(10), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(9), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(7), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(5), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(51), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(50), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(68), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(67), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(66), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(12), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(18), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(16), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(19), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(13), headData.headRect.left, headData.headRect.top);
                            addOutlinePoint(headData.headFeaturePoints.get(14), headData.headRect.left, headData.headRect.top);
                        }
                    }
                    // Example: leftEye (60, 240) in a 240×300 rect gives anchorX 0.25 and anchorY
                    // 1 − 240/300 = 0.2.
                    anchorX = (float) leftEye.x / headData.headRect.width();
                    anchorY = 1.0f - (float) leftEye.y / headData.headRect.height();
                } catch (Exception e) {
                    AppUtils.logException(logTag, e);
                    e.printStackTrace();
                }
                return;
            }

            if (face.getCombinedLayerUrl() != null) {
                try {
                    if (FaceCache.getInstance().isCached(face)) {
                        combinedLayerBitmap = FaceCache.getInstance().getCombinedLayerBitmap();
                    } else {
                        BobbleMat combinedLayer = new BobbleMat(face.getCombinedLayerUrl());
                        combinedLayerBitmap = combinedLayer.toBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For a cached face the style comes from FaceCache's mask bitmap; otherwise it is
            // decoded from the style path.
            if (face.getFaceStyle() != null) {
                try {
                    if (FaceCache.getInstance().isCached(face)) {
                        styleWithDoodleBitmap = FaceCache.getInstance().getMaskBitmap();
                    } else {
                        BobbleMat styleWithDoodleMat = new BobbleMat(face.getFaceStyle());
                        styleWithDoodleBitmap = styleWithDoodleMat.toBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Masks need a non-mascot face, an app version of at least 4300 read as an integer,
            // and 72 or more points. A non-numeric version throws NumberFormatException into the
            // outer catch, while a null version short-circuits to false.
            boolean supportsMask = !"mascot".equals(face.getBobbleCategory()) && face.getAppVersion() != null
                    && Integer.valueOf(face.getAppVersion()) >= 4300 && featurePoints != null && featurePoints.size() >= 72;

            if (drawingType == 2001) {
                if (FaceUtils.supportsToneSubstitution(face.getAppVersion())) {
                    BobbleTone tone = FaceUtils.getToneForVersion(face.getAppVersion());
                    if (tone == null) {
                        List<FaceTone> faceTones = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone()))
                                .whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
                        if (faceTones != null && faceTones.size() > 0) {
                            tone = new BobbleTone();
                            FaceTone faceTone = faceTones.get(0);
                            tone.put(2, FaceUtils.toToneColor(faceTone.getMainColor()));
                            tone.put(1, FaceUtils.toToneColor(faceTone.getShadeColor()));
                            tone.put(3, FaceUtils.toToneColor(faceTone.getHighlightColor()));
                        }
                    }
                    if (filterTone == null) {
                        throw new Exception("bobble tone null for head type bobble_type_one");
                    }
                    BobbleTone newTone = new BobbleTone();
                    newTone.put(2, filterTone.get(2));
                    newTone.put(1, filterTone.get(1));
                    newTone.put(3, filterTone.get(3));
                    if (tone != null && headBitmap != null) {
                        BobbleCommons bobbleCommons = new BobbleCommons();
                        BobbleMat highlightResult = bobbleCommons.substituteColors(new BobbleMat(headBitmap), tone, newTone);
                        headBitmap = highlightResult.toBitmap();
                    }
                }
                sendRenderAnalytics("", "", "bobbleExpressionInCompatible", false, false);
                return;
            } else {
                int limit = 0;
                if (face.getAppVersion() != null && "1".equals(face.getAppVersion()) && drawingType == 2004) {
                    limit = 1;
                }

                if (limit != 0) {
                    sendRenderAnalytics("", "", "combinedLayerBuggy", false, false);
                    return;
                }
                // Without a combined layer the thumbnail is kept.
                if (combinedLayerBitmap != null) {
                    // The rigged template is built as in renderBobbleHead, using the deformationId
                    // that getExpressionData set above.
                    BobbleTemplateGenerator templateGenerator = new BobbleTemplateGenerator(new BobbleMat(combinedLayerBitmap), (ArrayList<Point>) featurePoints, character.getGender());
                    BobbleMat templateMat = FaceUtils.buildRiggedHead(templateGenerator, character.getId(), drawingType, expressionData, deformationId, face.getBobbleCategory(),
                            Constants.ShareTarget.KEYBOARD);
                    BobbleTemplateRenderer templateRenderer = new BobbleTemplateRenderer(templateMat);
                    String maskData = getMaskData();
                    // Analytics are recorded before rendering, so they reflect the requested
                    // expression and mask, not whether the mask rendered.
                    sendRenderAnalytics(expressionData, maskData, "", false, false);
                    // Mask route: render the head, then let BobbleMaskRenderer's orientation of
                    // the points pick the mask. "center" and "left" use the centre and side masks
                    // with false. Any other value uses the side mask with true for both render and
                    // getChinPoint. The anchor comes from the mask's chin point. Example: chin
                    // (120, 270) in a 240×300 result gives anchorX 0.5 and anchorY 0.1.
                    if (maskData != null && !maskData.isEmpty() && supportsMask) {
                        try {
                            BobbleMat mat;
                            if (styleWithDoodleBitmap != null) {
                                Rect bobbleAlphaRect = new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap));
                                mat = templateRenderer.renderWithDoodle(filterTone, new BobbleMat(styleWithDoodleBitmap), getDefaultTone(), (ArrayList<Point>) featurePoints, maskType, flag,
                                        bobbleAlphaRect, false);
                            } else {
                                mat = templateRenderer.render(filterTone, maskType, flag, new Rect(), true);
                            }
                            headBitmap = mat.toBitmap();
                            BobbleMaskRenderer maskRenderer = new BobbleMaskRenderer();
                            String orientation = maskRenderer.getOrientation((ArrayList<Point>) featurePoints);
                            if ("center".equals(orientation)) {
                                BobbleMask mask = FaceUtils.createCenterMask(maskData, sticker.getWigId());
                                headBitmap = maskRenderer.render(new BobbleMat(headBitmap), (ArrayList<Point>) featurePoints, mask, false).toBitmap(true);
                                Point chinPoint = mask.getChinPoint();
                                anchorX = (float) chinPoint.x / headBitmap.getWidth();
                                anchorY = 1.0f - (float) chinPoint.y / headBitmap.getHeight();
                            } else if ("left".equals(orientation)) {
                                BobbleMask mask = FaceUtils.createSideMask(maskData, sticker.getWigId());
                                headBitmap = maskRenderer.render(new BobbleMat(headBitmap), (ArrayList<Point>) featurePoints, mask, false).toBitmap(true);
                                Point chinPoint = mask.getChinPoint();
                                anchorX = (float) chinPoint.x / headBitmap.getWidth();
                                anchorY = 1.0f - (float) chinPoint.y / headBitmap.getHeight();
                            } else {
                                BobbleMask mask = FaceUtils.createSideMask(maskData, sticker.getWigId());
                                headBitmap = maskRenderer.render(new BobbleMat(headBitmap), (ArrayList<Point>) featurePoints, mask, true).toBitmap(true);
                                Point chinPoint = mask.getChinPoint(true);
                                anchorX = (float) chinPoint.x / headBitmap.getWidth();
                                anchorY = 1.0f - (float) chinPoint.y / headBitmap.getHeight();
                            }
                        } catch (Exception e) {
                            AppUtils.logException(logTag, e);
                            Rect bobbleAlphaRect = new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap));
                            BobbleMat mat;
                            if (styleWithDoodleBitmap != null) {
                                mat = templateRenderer.renderWithDoodle(filterTone, new BobbleMat(styleWithDoodleBitmap), getDefaultTone(), (ArrayList<Point>) featurePoints, maskType, flag,
                                        bobbleAlphaRect);
                            } else {
                                mat = templateRenderer.render(filterTone, maskType, flag, bobbleAlphaRect, true);
                            }
                            headBitmap = mat.toBitmap(true);
                        }
                    } else {
                        Rect bobbleAlphaRect = new BobbleCommons().getBobbleAlphaRect(new BobbleMat(combinedLayerBitmap));
                        BobbleMat mat;
                        if (styleWithDoodleBitmap != null) {
                            mat = templateRenderer.renderWithDoodle(filterTone, new BobbleMat(styleWithDoodleBitmap), getDefaultTone(), (ArrayList<Point>) featurePoints, maskType, flag,
                                    bobbleAlphaRect, true);
                        } else {
                            mat = templateRenderer.render(filterTone, maskType, flag, bobbleAlphaRect, true);
                        }
                        headBitmap = mat.toBitmap(true);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
        }

        if (combinedLayerBitmap != null && !combinedLayerBitmap.isRecycled()) {
            combinedLayerBitmap.recycle();
        }

        if (styleWithDoodleBitmap != null && !styleWithDoodleBitmap.isRecycled()) {
            styleWithDoodleBitmap.recycle();
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
    }

    /**
     * Loads the stored server-head image for a variant into headBitmap and returns true only when
     * it decodes. If the face has no path for the variant, or the file is gone, cacheKey gets
     * "_fallbackHead" plus a 30-second time bucket and a server head is requested. A file that
     * exists but fails to decode returns false without either step.
     */
    private boolean loadLocalS2Head(Long variantId) {
        if (face != null && face.getVariantImageUrls() != null && face.getVariantImageUrls().get(variantId) != null) {
            Log.d("S2 Head", "S2 head object in face");
            File headFile = new File(face.getVariantImageUrls().get(variantId));
            if (headFile.exists()) {
                headBitmap = BitmapUtils.loadBitmap(context, face.getVariantImageUrls().get(variantId));
                return headBitmap != null;
            }
            Log.d("S2 Head", "S2 head file doesnt exist");
            // The bucket changes every 30 seconds, so fallback renders within one bucket share a
            // cache key. Example: 3,000,000 ms gives 3,000,000 / 1000 / 30 = 100.
            long timeStamp = System.currentTimeMillis() / 1000 / 30;
            cacheKey = cacheKey + "_fallbackHead" + timeStamp;
            requestS2Head(variantId);
            return false;
        }
        Log.d("S2 Head", "S2 head not in file");
        long timeStamp = System.currentTimeMillis() / 1000 / 30;
        cacheKey = cacheKey + "_fallbackHead" + timeStamp;
        requestS2Head(variantId);
        return false;
    }

    /**
     * Applies wigs, accessories and expression to a stored server head, given its variant id.
     * It returns true only when the server-head
     * engine path ran. On any failure, the loaded head is recycled and the thumbnail is used.
     */
    private boolean loadServerHead(long variantId) {
        // Cleared first so that only loadLocalS2Head's result decides what headBitmap holds.
        headBitmap = null;
        isServerHead = loadLocalS2Head(variantId);
        if (!isServerHead) {
            return false;
        }
        // Kept so the loaded variant can be recycled if processing fails below.
        Bitmap mFallbackBitmap = headBitmap;
        try {
            // Called for its side effects on colorMapList and addOnsOrder; the returned tone is
            // not used by the server-head engine.
            parseFilterTone();
            String wigData = getAddOnsData();
            List<Point> featurePointsList = new ArrayList<>();
            // Points for this variant are stored by key. The TreeMap copy orders them by key, Gson
            // turns the values into JSON text, and parseFeaturePoints reads that back as a list. A
            // variant without points keeps an empty list, which turns off accessories.
            if (face.getFeaturePointsByVariant().get(variantId) != null) {
                featurePointsList = FaceUtils.parseFeaturePoints(BobbleApp.getInstance().getGson().toJson(new ArrayList<>(new java.util.TreeMap<>(face.getFeaturePointsByVariant()
                        .get(variantId)).values())), 1, 1, 0, 0);
            }
            faceType = AppUtils.detectFaceType(featurePointsList);
            String expressionData = getExpressionData();
            // With colour maps present the server head is not processed; control falls through to
            // the failure cleanup and false is returned.
            if (colorMapList.isEmpty()) {
                new BobbleServerHeadEngineRTSync.HeadCreationData();
                boolean isAccessoryNotOrderPresent = false;
                boolean isWigAdded = false;

                // Same wig pairing and accessory rules as renderBobbleHead's engine route, except
                // that a missing accessory row is skipped without logging.
                JSONArray accessoriesArray = new JSONArray();
                if (!wigData.isEmpty()) {
                    JSONArray mWigArray = new JSONArray(wigData);
                    JSONObject alpha = null;
                    JSONObject theme = null;
                    for (int i = 0; i < mWigArray.length(); i++) {
                        JSONObject mask = (JSONObject) mWigArray.get(i);
                        if (mask.has("url")) {
                            String resourcePath = MediaSaver.getResourcePathFromUrl(context, mask.getString("url"), "resources", "wigsV2");
                            if (FileUtils2.drawableExists(context, resourcePath) && mask.has("type")) {
                                if (mask.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                    mask.put("assetPath", resourcePath);
                                    mask.put("overrideAlpha", true);
                                    alpha = mask;
                                }
                                if (mask.getString("type").equalsIgnoreCase("wig_front_image")) {
                                    mask.put("assetPath", resourcePath);
                                    theme = mask;
                                }
                            }
                        }
                    }
                    if (alpha != null && theme != null) {
                        accessoriesArray.put(alpha);
                        accessoriesArray.put(theme);
                        isWigAdded = true;
                    }
                }
                JSONArray addOnsOrderArray = new JSONArray(addOnsOrder);
                for (int i = 0; i < addOnsOrderArray.length(); i++) {
                    String addOnsType = addOnsOrderArray.getString(i);
                    switch (addOnsType) {
                        case "accessories":
                            if ((isAccessoryAllowed())
                                    && sticker.getAccessories() != null
                                    && (!sticker.getAccessories().isEmpty())
                                    && face.getFaceStyle() == null
                                    && !featurePointsList.isEmpty()) {
                                JSONArray accessoriesJSONArray = new JSONArray(sticker.getAccessories());
                                for (int accessoryCount = 0; accessoryCount < accessoriesJSONArray.length(); accessoryCount++) {
                                    AccessoryEntity accessory = AccessoryRepository.findById(accessoriesJSONArray.getLong(accessoryCount));
                                    if (accessory == null) {
                                        continue;
                                    }
                                    String resourcePath = MediaSaver.getResourcePathFromUrl(context, new JSONObject(accessory.getImages()).getString("front"), "resources", "accessories");
                                    if (FileUtils2.drawableExists(context, resourcePath)) {
                                        JSONObject accessoryJsonObject = new JSONObject(accessory.getInfo());
                                        accessoryJsonObject.put("assetPath", resourcePath);
                                        accessoriesArray.put(accessoryJsonObject);
                                    }
                                }
                                isAccessoryNotOrderPresent = true;
                            }
                            break;
                    }
                }

                // The graphics context and the engine are sized to the loaded variant image, and
                // the context is activated before the engine is initialised.
                BobbleServerHeadEngineRT serverHeadEngineRT = new BobbleServerHeadEngineRT();
                BobbleGraphicsContext mBobbleGraphicsContext = new BobbleGraphicsContext(headBitmap.getWidth(), headBitmap.getHeight());
                mBobbleGraphicsContext.activate();
                serverHeadEngineRT.init(headBitmap.getWidth(), headBitmap.getHeight());

                // The engine reads the variant image from its path, not from headBitmap.
                // Accessories are set before the expression.
                serverHeadEngineRT.setHeadImageLayer(face.getVariantImageUrls().get(variantId), (ArrayList<Point>) featurePointsList, character.getGender());

                if (isAccessoryNotOrderPresent || isWigAdded) {
                    serverHeadEngineRT.setAccessory(accessoriesArray.toString());
                }

                if (!TextUtils.isEmpty(expressionData)) {
                    serverHeadEngineRT.setExpression(expressionData);
                }

                // Anchor, eye distance and outline points are derived as in the real-time engine
                // route, using the engine's updated feature points and face rect.
                if (serverHeadEngineRT.getImage() != null) {
                    headBitmap = serverHeadEngineRT.getImage().toBitmap(true);
                    Point leftEye = serverHeadEngineRT.getUpdatedFeaturePoints().get(11);
                    leftEye.x = leftEye.x - serverHeadEngineRT.getUpdatedFaceRect().left;
                    leftEye.y = leftEye.y - serverHeadEngineRT.getUpdatedFaceRect().top;
                    leftEye.x = leftEye.x + face.getChinXDiff();
                    leftEye.y = leftEye.y - face.getChinYDiff();
                    Point rightEye = serverHeadEngineRT.getUpdatedFeaturePoints().get(22);
                    rightEye.x = rightEye.x - serverHeadEngineRT.getUpdatedFaceRect().left;
                    rightEye.y = rightEye.y - serverHeadEngineRT.getUpdatedFaceRect().top;
                    rightEye.x = rightEye.x + face.getChinXDiff();
                    rightEye.y = rightEye.y - face.getChinYDiff();

                    AppPreferences settings = BobbleApp.getInstance().getSettings();
                    if (settings != null && settings.faceOutlineEnabled() != null && settings.faceOutlineEnabled().get()
                            && serverHeadEngineRT.getUpdatedFeaturePoints() != null && serverHeadEngineRT.getUpdatedFeaturePoints().size() >= 72) {
                        if (character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                            outlinePoints = new ArrayList<>();
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(14), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(20), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(17), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(21), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(15), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(71), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(70), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(69), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(52), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(53), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(6), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(8), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(10), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(9), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(7), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(5), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(51), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(50), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(68), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(67), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(66), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(12), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(18), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(16), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(19), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(13), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(14), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                        }
                    }

                    eyeDistance = (float) Math.sqrt(Math.pow((double) (leftEye.x - rightEye.x), 2) + Math.pow((double) (leftEye.y - rightEye.y), 2));
                    anchorX = (float) leftEye.x / (float) serverHeadEngineRT.getUpdatedFaceRect().width();
                    anchorY = 1.0f - (float) leftEye.y / (float) serverHeadEngineRT.getUpdatedFaceRect().height();
                } else {
                    eyeDistance = 0;
                    anchorX = 0.5f;
                    anchorY = 0f;
                }
                // Returns true whether or not an image came back. Without an image, headBitmap
                // keeps the loaded variant and the anchor is reset to the bottom centre.
                return true;
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
        }

        // Reached after an exception or when colour maps were present.
        if (mFallbackBitmap != null && !mFallbackBitmap.isRecycled()) {
            mFallbackBitmap.recycle();
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
        return false;
    }

    /**
     * Preview-path counterpart of loadServerHead. It loads the same variant and applies only the
     * expression, with no wigs, accessories or filter tone. It never sets faceType, so
     * getExpressionData uses whatever faceType already holds. In run() it is called before any
     * parseFilterTone call, so colorMapList is still empty here.
     */
    private boolean loadServerHeadPlain(long variantId) {
        headBitmap = null;
        isServerHead = loadLocalS2Head(variantId);
        if (!isServerHead) {
            return false;
        }
        Bitmap mFallbackBitmap = headBitmap;
        try {
            getAddOnsData();
            List<Point> featurePointsList = new ArrayList<>();
            // Same key-ordered point conversion as in loadServerHead.
            if (face.getFeaturePointsByVariant().get(variantId) != null) {
                featurePointsList = FaceUtils.parseFeaturePoints(BobbleApp.getInstance().getGson().toJson(new ArrayList<>(new java.util.TreeMap<>(face.getFeaturePointsByVariant()
                        .get(variantId)).values())), 1, 1, 0, 0);
            }
            String expressionData = getExpressionData();
            if (colorMapList.isEmpty()) {
                new JSONArray();
                BobbleServerHeadEngineRT serverHeadEngineRT = new BobbleServerHeadEngineRT();
                BobbleGraphicsContext mBobbleGraphicsContext = new BobbleGraphicsContext(headBitmap.getWidth(), headBitmap.getHeight());
                mBobbleGraphicsContext.activate();
                serverHeadEngineRT.init(headBitmap.getWidth(), headBitmap.getHeight());
                serverHeadEngineRT.setHeadImageLayer(face.getVariantImageUrls().get(variantId), (ArrayList<Point>) featurePointsList, character.getGender());
                if (!TextUtils.isEmpty(expressionData)) {
                    serverHeadEngineRT.setExpression(expressionData);
                }
                // Anchor, eye distance and outline points are derived exactly as in
                // loadServerHead.
                if (serverHeadEngineRT.getImage() != null) {
                    headBitmap = serverHeadEngineRT.getImage().toBitmap(true);
                    Point leftEye = serverHeadEngineRT.getUpdatedFeaturePoints().get(11);
                    leftEye.x = leftEye.x - serverHeadEngineRT.getUpdatedFaceRect().left;
                    leftEye.y = leftEye.y - serverHeadEngineRT.getUpdatedFaceRect().top;
                    leftEye.x = leftEye.x + face.getChinXDiff();
                    leftEye.y = leftEye.y - face.getChinYDiff();
                    Point rightEye = serverHeadEngineRT.getUpdatedFeaturePoints().get(22);
                    rightEye.x = rightEye.x - serverHeadEngineRT.getUpdatedFaceRect().left;
                    rightEye.y = rightEye.y - serverHeadEngineRT.getUpdatedFaceRect().top;
                    rightEye.x = rightEye.x + face.getChinXDiff();
                    rightEye.y = rightEye.y - face.getChinYDiff();
                    AppPreferences settings = BobbleApp.getInstance().getSettings();
                    if (settings != null && settings.faceOutlineEnabled() != null && settings.faceOutlineEnabled().get()
                            && serverHeadEngineRT.getUpdatedFeaturePoints() != null && serverHeadEngineRT.getUpdatedFeaturePoints().size() >= 72) {
                        if (character != null && character.getGender() != null && character.getGender().equalsIgnoreCase("female")) {
                            outlinePoints = new ArrayList<>();
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(14), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(20), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(17), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(21), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(15), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(71), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(70), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(69), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(52), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(53), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(6), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(8), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(10), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(9), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(7), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(5), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(51), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(50), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(68), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(67), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(66), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(12), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(18), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(16), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(19), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(13), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                            addOutlinePoint(serverHeadEngineRT.getUpdatedFeaturePoints().get(14), serverHeadEngineRT.getUpdatedFaceRect().left,
                                    serverHeadEngineRT.getUpdatedFaceRect().top);
                        }
                    }
                    eyeDistance = (float) Math.sqrt(Math.pow((double) (leftEye.x - rightEye.x), 2) + Math.pow((double) (leftEye.y - rightEye.y), 2));
                    anchorX = (float) leftEye.x / (float) serverHeadEngineRT.getUpdatedFaceRect().width();
                    anchorY = 1.0f - (float) leftEye.y / (float) serverHeadEngineRT.getUpdatedFaceRect().height();
                } else {
                    eyeDistance = 0;
                    anchorX = 0.5f;
                    anchorY = 0f;
                }
                // As in loadServerHead, true is returned even when no image came back.
                return true;
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
        }

        if (mFallbackBitmap != null && !mFallbackBitmap.isRecycled()) {
            mFallbackBitmap.recycle();
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
        return false;
    }

    /**
     * Moves a head feature point into head-bitmap coordinates and appends it to outlinePoints,
     * which the caller must have created. The Point is changed in place. Example: (130, 210) with
     * rect origin (30, 10) and chin offsets X 4, Y 6 becomes (104, 194).
     */
    private void addOutlinePoint(Point point, int x, int y) {
        point.x = point.x - x;
        point.y = point.y - y;
        point.x = point.x + face.getChinXDiff();
        point.y = point.y - face.getChinYDiff();
        outlinePoints.add(point);
    }

    /**
     * Reads filterProperties from the sticker's face properties JSON into a six-slot BobbleTone: 2
     * main, 1 shade, 3 highlight, 0 fixed 000000, 4 fixed F5FAFF, and 5 lip. The lip comes from
     * the JSON or from HeadDataFactory for the face and gender. It then appends colorMap entries
     * and sets addOnsOrder. Without face properties, or with a missing or malformed required key,
     * it returns null and leaves addOnsOrder unchanged.
     */
    private BobbleTone parseFilterTone() {
        BobbleTone bobbleTone = null;
        if (sticker.getFaceProperties() != null) {
            try {
                JSONObject faceDataJson = new JSONObject(sticker.getFaceProperties());
                JSONObject filterPropertiesObject = new JSONObject();
                filterPropertiesObject = faceDataJson.getJSONObject("filterProperties");
                bobbleTone = new BobbleTone();
                bobbleTone.put(2, FaceUtils.toToneColor(filterPropertiesObject.getString("mainColor")));
                bobbleTone.put(1, FaceUtils.toToneColor(filterPropertiesObject.getString("shadeColor")));
                bobbleTone.put(3, FaceUtils.toToneColor(filterPropertiesObject.getString("highlightColor")));
                bobbleTone.put(0, FaceUtils.toToneColor("000000"));
                bobbleTone.put(4, FaceUtils.toToneColor("F5FAFF"));
                if (filterPropertiesObject.has("lipColor")) {
                    bobbleTone.put(5, FaceUtils.toToneColor(filterPropertiesObject.getString("lipColor")));
                } else {
                    bobbleTone.put(5, FaceUtils.toToneColor(HeadDataFactory.getLipColor(face, character.getGender())));
                }
                // Entries are appended, not replaced, so each call adds the sticker's colour maps
                // again. Entries appended before a later parse failure remain.
                if (filterPropertiesObject.has("colorMap")) {
                    JSONArray colorMaps = filterPropertiesObject.getJSONArray("colorMap");
                    if (colorMaps != null) {
                        for (int j = 0; j < colorMaps.length(); j++) {
                            colorMapList.add(FaceUtils.toToneColor(colorMaps.getString(j)));
                        }
                    }
                }
                if (faceDataJson.has("addOnsOrder")) {
                    addOnsOrder = faceDataJson.getString("addOnsOrder");
                } else {
                    addOnsOrder = "[\"wigs\", \"accessories\"]";
                }
            } catch (Exception e) {
                bobbleTone = null;
            }
        }
        return bobbleTone;
    }

    /**
     * Requests a server head at most once per face and variant, as tracked in S2HeadCreator's
     * requested-head map. The original image is preferred over its URL, and nothing is requested
     * when neither exists.
     */
    private void requestS2Head(Long variantId) {
        // The already-requested variants are kept per face local id in S2HeadCreator's companion
        // map and read here through a raw Set cast.
        if (S2HeadCreator.Companion.getFaceBobbleTypes().containsKey(face.getLocalId())
                && ((Set) S2HeadCreator.Companion.getFaceBobbleTypes().get(face.getLocalId())).contains(variantId)) {
            Log.d("S2 Head", "S2 head requested already done");
        } else {
            S2HeadCreator s2HeadCreator = new S2HeadCreator();
            if (face != null && face.getOriginalImage() != null) {
                s2HeadCreator.setFace(face);
                s2HeadCreator.setScreenName(logTag);
                if (character != null && character.getId() != null) {
                    s2HeadCreator.setCharacterId(character.getId());
                }
                s2HeadCreator.createHeadFromFile(context, face.getOriginalImage(), variantId, character.getGender());
            } else if (face != null && face.getOriginalImageUrl() != null) {
                s2HeadCreator.setFace(face);
                s2HeadCreator.setScreenName(logTag);
                if (character != null && character.getId() != null) {
                    s2HeadCreator.setCharacterId(character.getId());
                }
                s2HeadCreator.createHeadFromUrl(context, face.getOriginalImageUrl(), variantId, character.getGender());
            }
        }
    }

    /**
     * Draws the stored sticker. It sizes the face from the background height and the anchor, and
     * builds the character art, recoloured to the skin tone when both preview densities exist. It
     * prepares the text, clips the head to its outline when one was collected, and draws the
     * layers in the order given by the sticker's layer order JSON. Unknown layer names are
     * ignored.
     */
    private void drawSticker(StickerCharacter stickerCharacter, Canvas canvas, Paint paint, int backgroundWidth, int backgroundHeight) {
        Log.e(logTag, "original");
        /*
         * Calculations for face size, text size etc
         */
        float ratio = backgroundBitmap.getWidth() / 600f;

        // ratio, just above, converts 600-wide sticker coordinates to background pixels. The face
        // height is background height / ((1 − anchorY) × 2), then scaled by the face scale and by
        // faceHeight / 300. Example: a 600×600 background with anchorY 0.5, face scale 1.2 and
        // faceHeight 150 gives 600, then 720, then 360. With anchorY 0 the base is half the
        // background height.
        int bobblesize = (int) (backgroundBitmap.getHeight() / ((1 - anchorY) * 2));
        if (face.getFaceScale() != null && face.getFaceScale() != 0.0f) {
            bobblesize = (int) (face.getFaceScale() * bobblesize);
        }
        if (stickerCharacter != null && stickerCharacter.getFaceHeight() != null && stickerCharacter.getFaceHeight() != 0) {
            bobblesize = (int) (bobblesize * (stickerCharacter.getFaceHeight() / 300.0F));
        }

        // A missing head is reloaded from the thumbnail and reported with diagnostics. If it is
        // still null, getWidth below throws and run() returns null.
        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
            File file = new File(face.getThumbnailUrl());

            String msg = "";
            msg += "bobbleBitmap == null" + " : " + (headBitmap == null) + "\n";
            msg += "ExternalStorageDirectory : " + MediaSaver.getStorageRoot().getPath() + "\n";
            msg += "faceObject.getLocalImage() : " + face.getThumbnailUrl() + "\n";
            msg += "faceObject.getLocalImage().exists : " + file.exists() + "\n";
            msg += "faceObject.getBobbleCategory : " + face.getBobbleCategory() + "\n";
            msg += "faceObject.getId : " + face.getLocalId() + "\n";

            AppUtils.logException(logTag, new Exception(msg));
        }
        // The width keeps the head's aspect ratio. Example: a 200×300 head at bobblesize 360 is
        // 240 wide.
        int bobbleWidth = (int) ((float) headBitmap.getWidth() * bobblesize / headBitmap.getHeight());

        // Recolouring needs both density previews and API level 22 or higher; otherwise the plain
        // preview image is used.
        if ((stickerCharacter.getPreviewImageHdpi() != null && !stickerCharacter.getPreviewImageHdpi().isEmpty())
                && (stickerCharacter.getPreviewImageXhdpi() != null && !stickerCharacter.getPreviewImageXhdpi().isEmpty())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inMutable = true;

            Bitmap hdpiBitmap = BitmapUtils.loadMutableBitmap(context, stickerCharacter.getPreviewImageHdpi(), true);
            Bitmap xhdpiBitmap = BitmapUtils.loadMutableBitmap(context, stickerCharacter.getPreviewImageXhdpi(), true);

            // The skin tone is normally the face colour tone. For face type "10" it is converted
            // with toHexColor and prefixed with #. For a server head it is the face's skin colour
            // for the sticker's bobble type.
            String skinTone = face.getFaceColorTone();

            if ("10".equals(face.getFaceType())) {
                skinTone = "#" + FaceUtils.toHexColor(face.getFaceColorTone());
            }

            if (isServerHead) {
                skinTone = face.getSkinColors().get(sticker.getBobbleType());
            }

            // The hdpi preview has its template colours replaced and the skin tone applied, then
            // it is blended with the xhdpi preview. If either result is null, the plain preview is
            // used.
            Bitmap recoloredBitmap = BitmapRecolorer.INSTANCE.recolor(hdpiBitmap, stickerCharacter.getMaskTemplateColors(), stickerCharacter.getMaskReplacementColors(), skinTone, context);

            if (recoloredBitmap != null && xhdpiBitmap != null) {
                this.characterBitmap = BitmapRecolorer.INSTANCE.blendBitmaps(xhdpiBitmap, recoloredBitmap);
            } else {
                this.characterBitmap = BitmapUtils.loadBitmap(context, stickerCharacter.getPreviewImage());
            }
        } else {
            this.characterBitmap = BitmapUtils.loadBitmap(context, stickerCharacter.getPreviewImage());
        }
        // A null characterBitmap skips the rescale and is logged below.
        if (characterBitmap != null && (characterBitmap.getWidth() != backgroundWidth || characterBitmap.getHeight() != backgroundHeight)) {
            // Scaled without filtering to exactly the background size, so it covers the canvas at
            // offset 0, 0.
            characterBitmap = Bitmap.createScaledBitmap(characterBitmap, backgroundWidth, backgroundHeight, false);
        }

        if (characterBitmap == null) {
            Log.d(logTag, "characterBitmap is null for this path : " + stickerCharacter.getPreviewImage());
            Log.d(logTag, "characterBitmap is null for sc : " + stickerCharacter.getLocalId() + " : " + stickerCharacter.getStickerCharacterId());
            Log.d(logTag, "characterBitmap is null for s : " + sticker.getStickerRowId() + " : " + sticker.getServerId());
        }

        textBitmap = null;

        // If the listener's type is not "normal", only "onTheFly" draws, using the listener's
        // text. If it is "normal", the sticker's own type decides: "normal" uses the prebuilt text
        // preview image and "onTheFly" renders the sticker's text content. Any other type draws no
        // text.
        if (!stickerType.equals("normal")) {
            if (stickerType.equals("onTheFly")) {
                drawTextOnTheFly(ratio, stickerCharacter, false);
            }
        } else {
            if (sticker.getType().equals("normal")) {
                // A missing StickerText row throws here, and run() returns null.
                StickerText stickerText = StickerTextRepository.getById(sticker.getTextId());
                textBitmap = BitmapUtils.loadBitmap(context, stickerText.getPreviewImage());
                if (textBitmap != null && (textBitmap.getWidth() != backgroundWidth || textBitmap.getHeight() != backgroundHeight)) {
                    textBitmap = Bitmap.createScaledBitmap(textBitmap, backgroundWidth, backgroundHeight, false);
                }

                if (textBitmap == null) {
                    Log.d(logTag, "textBitmap is null for this path : " + stickerText.getPreviewImage());
                    Log.d(logTag, "textBitmap is null for st : " + stickerText.getLocalId() + " : " + stickerText.getStickerTextId());
                    Log.d(logTag, "textBitmap is null for s : " + sticker.getStickerRowId() + " : " + sticker.getServerId());
                }
            } else if (sticker.getType().equals("onTheFly")) {
                drawTextOnTheFly(ratio, stickerCharacter, true);
            }
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
        if (headBitmap != null) {
            Bitmap outlineBitmap = null;
            // The outline is used only with exactly 27 points, the count the head builders
            // collect.
            if (outlinePoints != null && outlinePoints.size() == 27) {
                Path outlinePath = new Path();
                Path facePath = new Path();

                facePath.moveTo(outlinePoints.get(8).x, outlinePoints.get(8).y);
                outlinePath.moveTo(outlinePoints.get(0).x, outlinePoints.get(0).y);
                // Draw Line from Points
                for (int index = 0; index < outlinePoints.size() - 1; index++) {
                    // Each quadTo passes the segment's start point as its control point, which
                    // traces a straight segment, so both paths are polylines through the points.
                    // facePath covers points 8 to 12 and 14 to 18. The moves at indexes 12 and 13
                    // leave the gap that the curve through 12, 13 and 14 fills below.
                    outlinePath.quadTo(outlinePoints.get(index).x, outlinePoints.get(index).y, outlinePoints.get(index + 1).x, outlinePoints.get(index + 1).y);

                    if (index >= 8 && index <= 11) {
                        facePath.quadTo(outlinePoints.get(index).x, outlinePoints.get(index).y, outlinePoints.get(index + 1).x, outlinePoints.get(index + 1).y);
                    } else if (index == 12 || index == 13) {
                        facePath.moveTo(outlinePoints.get(index + 1).x, outlinePoints.get(index + 1).y);
                    } else if (index >= 14 && index <= 17) {
                        facePath.quadTo(outlinePoints.get(index).x, outlinePoints.get(index).y, outlinePoints.get(index + 1).x, outlinePoints.get(index + 1).y);
                    }
                }

                // The filled outline is drawn in black, then the head is drawn with SRC_IN, which
                // keeps head pixels only where the outline was painted. The result is the head
                // clipped to the outline polygon.
                outlineBitmap = Bitmap.createBitmap(headBitmap.getWidth(), headBitmap.getHeight(), headBitmap.getConfig());
                Paint paintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintOutline.setColor(Color.BLACK);
                Canvas localCanvas = new Canvas(outlineBitmap);
                localCanvas.drawPath(outlinePath, paintOutline);
                paintOutline.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                localCanvas.drawBitmap(headBitmap, 0, 0, paintOutline);

                // Non-server heads always get a 4 px stroke along facePath plus a curve from point
                // 12 through 13 to 14. Server heads get it only when
                // Constants.DRAW_SERVER_HEAD_STROKE is set, with the configured width.
                if (!isServerHead) {
                    Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    facePaint.setColor(Color.BLACK);
                    facePaint.setStyle(Paint.Style.STROKE);
                    facePaint.setStrokeWidth(4F);
                    facePath.moveTo(outlinePoints.get(12).x, outlinePoints.get(12).y);
                    facePath.cubicTo(outlinePoints.get(12).x, outlinePoints.get(12).y, outlinePoints.get(13).x, outlinePoints.get(13).y, outlinePoints.get(14).x, outlinePoints.get(14).y);
                    localCanvas.drawPath(facePath, facePaint);
                } else if (Constants.DRAW_SERVER_HEAD_STROKE) {
                    Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    facePaint.setColor(Color.BLACK);
                    facePaint.setStyle(Paint.Style.STROKE);
                    facePaint.setStrokeWidth(Constants.SERVER_HEAD_STROKE_WIDTH);
                    facePath.moveTo(outlinePoints.get(12).x, outlinePoints.get(12).y);
                    facePath.cubicTo(outlinePoints.get(12).x, outlinePoints.get(12).y, outlinePoints.get(13).x, outlinePoints.get(13).y, outlinePoints.get(14).x, outlinePoints.get(14).y);
                    localCanvas.drawPath(facePath, facePaint);
                }
            }

            // Head and outline overlay are stretched to the same bobbleWidth × bobblesize, so one
            // matrix places both.
            faceBitmap = ScaleBitmap(headBitmap, bobbleWidth, bobblesize);
            if (outlineBitmap != null) {
                faceOverlayBitmap = ScaleBitmap(outlineBitmap, bobbleWidth, bobblesize);
            }
        }

        // The matrix rotates about the anchor inside the face bitmap, then translates so the
        // anchor lands on (faceX × ratio, faceY × ratio). Example: ratio 1, faceX 300, anchorX 0.2
        // and width 240 give left 300 − 48 = 252; faceY 400, bobblesize 360 and anchorY 0.5 give
        // top 400 − 180 = 220. A faceAngle of 90 means no rotation; 80 rotates by 10 degrees.
        Matrix matrix = new Matrix();
        int left = (int) (stickerCharacter.getFaceX() * ratio - anchorX * bobbleWidth);
        int top = (int) (stickerCharacter.getFaceY() * ratio - bobblesize + anchorY * bobblesize);
        matrix.postRotate(90 - stickerCharacter.getFaceAngle(), bobbleWidth * anchorX, bobblesize * (1 - anchorY));
        matrix.postTranslate(left, top);
        // Without a stored order the sticker gets background, text, character, face, and that
        // default is written back into the sticker.
        if (sticker.getLayerOrders() == null) {
            sticker.setLayerOrders("[\"background\",\"text\",\"character\",\"face\"]");
        }

        // The sticker is disabled when its unrotated face box lies fully outside the canvas or has
        // zero size, or when the layer order has no face. Drawing still continues.
        if (left > canvas.getWidth() || top > canvas.getHeight() || bobblesize == 0 || bobbleWidth == 0 || left + bobbleWidth < 0 || top + bobblesize < 0) {
            sticker.setEnabled(false);
        } else if (sticker != null && !sticker.getLayerOrders().contains("face")) {
            sticker.setEnabled(false);
        }

        if (sticker.getLayerOrders() != null) {
            try {
                // Layers are drawn in array order, each over the ones before it. A malformed order
                // string is printed and drawing stops at that point.
                JSONArray jsonArray = new JSONArray(sticker.getLayerOrders());
                for (int layerId = 0; layerId < jsonArray.length(); layerId++) {
                    String layer = jsonArray.getString(layerId);
                    switch (layer) {
                        case "background":
                            // The background image is drawn over the fill colour; if it comes
                            // later in the order, it covers the layers drawn before it.
                            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                            break;

                        case "text":
                            // Listener-typed on-the-fly text is rotated by 90 − textAngle about
                            // the centre of its laid-out block, then the canvas is rotated back so
                            // later layers are not affected. The centre x is textLeft × ratio +
                            // layout width / 2, and the centre y is textTop + textHeight / 2.
                            if (!"normal".equals(stickerType) && layout != null) {
                                if ("onTheFly".equals(stickerType) && textBitmap != null) {
                                    canvas.rotate(90 - stickerCharacter.getTextAngle(), stickerCharacter.getTextLeft() * ratio + layout
                                            .getWidth() / 2, textTop + textHeight / 2);
                                    canvas.drawBitmap(textBitmap, 0, 0, paint);
                                    canvas.rotate(stickerCharacter.getTextAngle() - 90, stickerCharacter.getTextLeft() * ratio + layout
                                            .getWidth() / 2, textTop + textHeight / 2);
                                }
                            } else if (textBitmap != null) {
                                // Prebuilt text previews and the sticker's own on-the-fly text are
                                // drawn unrotated.
                                canvas.drawBitmap(textBitmap, 0, 0, paint);
                            }
                            break;

                        case "character":
                            if (characterBitmap != null) {
                                // With an outline overlay, the full head goes under the character
                                // art so only its uncovered parts show, and the clipped overlay is
                                // drawn again in the face layer. Without one, only the character
                                // art is drawn here.
                                if (faceOverlayBitmap != null && faceBitmap != null) {
                                    canvas.drawBitmap(faceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                                    canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                } else {
                                    canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                }
                            }
                            break;

                        case "face":
                            // The clipped overlay replaces the full head when present.
                            if (faceOverlayBitmap != null) {
                                canvas.drawBitmap(faceOverlayBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            } else {
                                canvas.drawBitmap(faceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending-sticker version of drawSticker: the same face sizing and placement, but no character
     * art, no recolouring and no outline. Its default order is background, text, face.
     */
    private void drawStickerSimple(StickerCharacter stickerCharacter, Canvas canvas, Paint paint, int backgroundWidth, int backgroundHeight) {
        Log.e(logTag, "original");
        /*
         * Calculations for face size, text size etc
         */
        float ratio = backgroundBitmap.getWidth() / 600f;

        // Same sizing as drawSticker: ratio scales 600-wide coordinates, and the face height comes
        // from anchorY, the face scale and faceHeight / 300.
        int bobblesize = (int) (backgroundBitmap.getHeight() / ((1 - anchorY) * 2));
        if (face.getFaceScale() != null && face.getFaceScale() != 0.0f) {
            bobblesize = (int) (face.getFaceScale() * bobblesize);
        }
        if (stickerCharacter != null && stickerCharacter.getFaceHeight() != null && stickerCharacter.getFaceHeight() != 0) {
            bobblesize = (int) (bobblesize * (stickerCharacter.getFaceHeight() / 300.0F));
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
            File file = new File(face.getThumbnailUrl());

            String msg = "";
            msg += "bobbleBitmap == null" + " : " + (headBitmap == null) + "\n";
            msg += "ExternalStorageDirectory : " + MediaSaver.getStorageRoot().getPath() + "\n";
            msg += "faceObject.getLocalImage() : " + face.getThumbnailUrl() + "\n";
            msg += "faceObject.getLocalImage().exists : " + file.exists() + "\n";
            msg += "faceObject.getBobbleCategory : " + face.getBobbleCategory() + "\n";
            msg += "faceObject.getId : " + face.getLocalId() + "\n";

            AppUtils.logException(logTag, new Exception(msg));
        }
        int bobbleWidth = (int) ((float) headBitmap.getWidth() * bobblesize / headBitmap.getHeight());

        textBitmap = null;
        // Only on-the-fly text is drawn here. A sticker of type "normal" has no prebuilt text
        // preview on this path, so textBitmap stays null.
        if (!stickerType.equals("normal")) {
            if (stickerType.equals("onTheFly")) {
                drawTextOnTheFly(ratio, stickerCharacter, false);
            }
        } else {
            if (sticker.getType().equals("onTheFly")) {
                drawTextOnTheFly(ratio, stickerCharacter, true);
            }
        }

        if (headBitmap == null) {
            headBitmap = BitmapUtils.loadBitmap(context, face.getThumbnailUrl());
        }
        faceBitmap = ScaleBitmap(headBitmap, bobbleWidth, bobblesize);
        // Placement matches drawSticker: after a rotation of 90 − faceAngle, the anchor lands on
        // (faceX × ratio, faceY × ratio).
        Matrix matrix = new Matrix();
        int left = (int) (stickerCharacter.getFaceX() * ratio - anchorX * bobbleWidth);
        int top = (int) (stickerCharacter.getFaceY() * ratio - bobblesize + anchorY * bobblesize);
        matrix.postRotate(90 - stickerCharacter.getFaceAngle(), bobbleWidth * anchorX, bobblesize * (1 - anchorY));
        matrix.postTranslate(left, top);
        if (sticker.getLayerOrders() == null) {
            // Default order, written back into the sticker when none is stored.
            sticker.setLayerOrders("[\"background\",\"text\",\"face\"]");
        }


        if (sticker.getLayerOrders() != null) {
            try {
                JSONArray jsonArray = new JSONArray(sticker.getLayerOrders());
                for (int layerId = 0; layerId < jsonArray.length(); layerId++) {
                    String layer = jsonArray.getString(layerId);
                    switch (layer) {
                        case "background":
                            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                            break;

                        case "text":
                            // With listener type "normal", a textBitmap here can only come from
                            // the sticker's own on-the-fly text, drawn unrotated. A non-null
                            // textBitmap means drawTextOnTheFly also set layout, which the
                            // rotation needs.
                            if ("normal".equals(stickerType)) {
                                if (textBitmap != null) {
                                    canvas.drawBitmap(textBitmap, 0, 0, paint);
                                }
                            } else if ("onTheFly".equals(stickerType) && textBitmap != null) {
                                canvas.rotate(90 - stickerCharacter.getTextAngle(), stickerCharacter.getTextLeft() * ratio + layout
                                        .getWidth() / 2, textTop + textHeight / 2);
                                canvas.drawBitmap(textBitmap, 0, 0, paint);
                                canvas.rotate(stickerCharacter.getTextAngle() - 90, stickerCharacter.getTextLeft() * ratio + layout
                                        .getWidth() / 2, textTop + textHeight / 2);
                            }
                            break;

                        case "face":
                            // The face is drawn whenever the order lists it; this path has no
                            // overlay.
                            canvas.drawBitmap(faceBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the sticker's text, or the listener's, into a transparent bitmap the size of the
     * background. The text box is the character's text rectangle scaled by ratio. The size is
     * reduced for width and then for height, the strokes are drawn before the fill, the block is
     * centred vertically, and an optional blur shadow is added. Null or empty text leaves
     * textBitmap null.
     */
    private void drawTextOnTheFly(float ratio, StickerCharacter stickerCharacter, boolean fromSticker) {
        CharSequence text = "";
        if (fromSticker) {
            // Emoji are processed with EmojiCompat only once the app marks it ready; otherwise the
            // raw text is used.
            if (BobbleApp.emojiReady) {
                text = EmojiCompat.get().process(sticker.getTextContent());
            } else {
                text = sticker.getTextContent();
            }
        } else {
            if (BobbleApp.emojiReady) {
                text = EmojiCompat.get().process(textContent);
            } else {
                text = textContent;
            }
        }
        if (text != null && !text.toString().isEmpty()) {
            textBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);
            // Box size in background pixels. Example: text left 100, right 500, top 50 and bottom
            // 200 at ratio 0.8 give a 320×120 box.
            int textBoxWidth = (int) ((stickerCharacter.getTextRight() - stickerCharacter.getTextLeft()) * ratio);
            int textBoxHeight = (int) ((stickerCharacter.getTextBottom() - stickerCharacter.getTextTop()) * ratio);
            TextStyle textStyle = null;
            // Pending stickers read their text style from DataCache, stored ones from the
            // database. A missing style throws, and run() returns null.
            if (sticker.isPending()) {
                textStyle = DataCache.getInstance().textStyleEntries.get(sticker.getTextStyleId());
            } else {
                textStyle = TextStyleRepository.findById(sticker.getTextStyleId());
            }
            int textSize = textStyle.getTextSize();
            TextPaint textFirstPaint = new TextPaint();
            textFirstPaint.setAntiAlias(true);
            textFirstPaint.setColor(Color.parseColor(textStyle.getTextColor()));
            textFirstPaint.setTypeface(AppUtils.getTypefaceForFont(context, textStyle.getFont()));
            textFirstPaint.setStyle(Paint.Style.FILL);

            // Shrink the text until every word fits the box width
            boolean fits = true;
            // The loop keeps lowering the size in steps of 5 until every space-separated word is
            // no wider than the box. If a word is still wider than the box at a size of 5 or
            // less, the loop stops at that size. Empty tokens
            // from repeated spaces measure 0 and always fit.
            do {
                textFirstPaint.setTextSize(textSize);
                for (String token : text.toString().split(" ")) {
                    if (textFirstPaint.measureText(token) > textBoxWidth) {
                        fits = false;
                        break;
                    } else {
                        fits = true;
                    }
                }
                if (!fits) {
                    if (textSize <= 5) {
                        break;
                    }
                    textSize -= 5;
                }
            } while (!fits);

            // Shrink the text until the laid-out block fits the box height
            do {
                // Each pass builds a fresh centred StaticLayout at the current size and compares
                // its height with the box. Example: a box height of 120 with a layout of 150 at
                // size 40, then 115 at 35, keeps 35.
                textFirstPaint.setTextSize(textSize);
                layout = new StaticLayout(text, textFirstPaint, textBoxWidth, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier().floatValue(), textStyle
                        .getLineSpacingExtra().floatValue(), true);
                textHeight = layout.getHeight();
                if (textHeight > textBoxHeight) {
                    fits = false;
                    textSize -= 5;
                } else {
                    fits = true;
                }
            } while (!fits);
            // Centres the block vertically in the box. Example: text top 50 at ratio 0.8, box
            // height 120 and text height 90 give 40 + 15 = 55.
            textTop = (int) (stickerCharacter.getTextTop() * ratio + (textBoxHeight - textHeight) / 2);
            textCanvas.translate(stickerCharacter.getTextLeft() * ratio, textTop);

            // The stroke paint uses the final size and font, so its layouts wrap exactly like the
            // fill layout.
            TextPaint textStrokePaint = new TextPaint();
            textStrokePaint.setTextSize(textSize);
            textStrokePaint.setAntiAlias(true);
            textStrokePaint.setTypeface(AppUtils.getTypefaceForFont(context, textStyle.getFont()));
            textStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            textStrokePaint.setStyle(Paint.Style.STROKE);
            try {
                if (textStyle.isFirstStrokeEnabled() && textStyle.getFirstStrokeColor() != null && textStyle.getFirstStrokeWidth() != null) {
                    // Stroke width is a percentage of the laid-out block height, truncated to
                    // whole pixels. Example: height 90 with width 10 gives 9 px.
                    textStrokePaint.setStrokeWidth((int) (layout.getHeight() * textStyle.getFirstStrokeWidth() * 0.01));
                    textStrokePaint.setColor(Color.parseColor(textStyle.getFirstStrokeColor()));
                    textLayout = new StaticLayout(text, textStrokePaint, textBoxWidth, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier().floatValue(),
                            textStyle.getLineSpacingExtra().floatValue(), true);
                    textLayout.draw(textCanvas);
                }
                if (textStyle.isSecondStrokeEnabled() && textStyle.getSecondStrokeColor() != null && textStyle.getSecondStrokeWidth() != null) {
                    textStrokePaint.setStrokeWidth((int) (layout.getHeight() * textStyle.getSecondStrokeWidth() * 0.01));
                    textStrokePaint.setColor(Color.parseColor(textStyle.getSecondStrokeColor()));
                    textLayout = new StaticLayout(text, textStrokePaint, textBoxWidth, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier().floatValue(),
                            textStyle.getLineSpacingExtra().floatValue(), true);
                    textLayout.draw(textCanvas);
                }
                if (textStyle.isThirdStrokeEnabled() && textStyle.getThirdStrokeColor() != null && textStyle.getThirdStrokeWidth() != null) {
                    textStrokePaint.setStrokeWidth((int) (layout.getHeight() * textStyle.getThirdStrokeWidth() * 0.01));
                    textStrokePaint.setColor(Color.parseColor(textStyle.getThirdStrokeColor()));
                    textLayout = new StaticLayout(text, textStrokePaint, textBoxWidth, Layout.Alignment.ALIGN_CENTER, textStyle.getLineSpacingMultiplier().floatValue(),
                            textStyle.getLineSpacingExtra().floatValue(), true);
                    textLayout.draw(textCanvas);
                }
            } catch (Exception e) {
                // A bad stroke colour loses that stroke and any later ones; the fill is still
                // drawn.
                Log.d(logTag, "stroking exception " + e);
                AppUtils.logException(logTag, e);
            }

            // The fill goes last so it sits on top of every stroke.
            layout.draw(textCanvas);

            textCanvas.translate(-stickerCharacter.getTextLeft() * ratio, -textTop);
            // Shadow radius and offsets scale by ratio and are truncated. An unknown shadow type
            // name makes Blur.valueOf throw, which ends the whole render with a null result.
            if (textStyle.isShadowEnabled()) {
                textBitmap = BitmapUtils.addBlurShadow(textBitmap, textStyle.getShadowColor(), (int) (textStyle.getShadowRadius() * ratio), (int) (textStyle.getShadowDx() * ratio),
                        (int) (textStyle.getShadowDy() * ratio), BlurMaskFilter.Blur.valueOf(textStyle.getShadowType().toUpperCase()));
            }

        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the requested size and leaves the source untouched.
     */
    public Bitmap ScaleBitmap(Bitmap b, int scaledWidth, int scaledHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                Bitmap.Config.ARGB_8888);

        // The bitmap is scaled about the centre of the destination, after drawing the source
        // centred on that point. The result is the source stretched exactly to scaledWidth ×
        // scaledHeight, and the aspect ratio is not kept. A zero target size makes createBitmap
        // throw.
        float scale_x = (float) scaledWidth / (float) b.getWidth();
        float scale_y = (float) scaledHeight / (float) b.getHeight();

        float pivotX = scaledWidth / (float) 2;
        float pivotY = scaledHeight / (float) 2;

        Matrix matrix = new Matrix();
        matrix.setScale(scale_x, scale_y, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(b, pivotX - b.getWidth() / 2, pivotY
                - b.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;

    }

    /**
     * Returns the wig's info JSON when masks are allowed and the sticker's wig is in category
     * mask.v1; otherwise an empty string. Masks are off when the mask mode setting is "no", or
     * when the disabled-gender setting equals the character's gender or "all". With a null
     * character or gender the gender setting is not applied.
     */
    private String getMaskData() {
        String maskData = "";
        BobbleApp application = BobbleApp.getInstance();
        AppPreferences settings = application.getSettings();
        if (settings.maskMode().get().equals("no")) {
            return maskData;
        }
        if (character != null && character.getGender() != null && !settings.maskDisabledGender().get().isEmpty()) {
            if (settings.maskDisabledGender().get().equals(character.getGender()) || settings.maskDisabledGender().get().equals("all")) {
                return maskData;
            }
        }
        if (sticker != null && sticker.getWigId() != null && sticker.getWig() != null && "mask.v1".equals(sticker.getWig().getCategory())) {
            maskData = sticker.getWig().getInfo();
        }

        return maskData;
    }

    /**
     * Returns expression JSON for the sticker, or an empty string when expressions are off through
     * mode "no", the enabled flag or the disabled-gender setting. A primary expression of category
     * deformation.v1 wins; otherwise the secondary one is tried. A found expression also sets
     * deformationId, and its info for the current faceType is preferred over the general info.
     */
    private String getExpressionData() {
        String expressionData = "";
        BobbleApp application = BobbleApp.getInstance();
        AppPreferences settings = application.getSettings();
        if (settings.expressionMode().get().equals("no")) {
            return expressionData;
        }
        if (!settings.expressionEnabled().get()) {
            return expressionData;
        }
        if (character != null && character.getGender() != null && !settings.expressionDisabledGender().get().isEmpty()) {
            if (settings.expressionDisabledGender().get().equals(character.getGender()) || settings.expressionDisabledGender().get().equals("all")) {
                return expressionData;
            }
        }
        if (sticker != null && sticker.getExpressionPrimaryId() != null) {
            ExpressionV2 expressionEntity = ExpressionV2Repository.findById(sticker.getExpressionPrimaryId());
            if (expressionEntity != null && "deformation.v1".equals(expressionEntity.getExpressionCategory())) {
                deformationId = expressionEntity.getExpressionId();
                Logger.log("Expression", "Detected : " + faceType.getValue());
                String mExpression = expressionEntity.getInfoAt(faceType.getValue());
                if (mExpression == null) {
                    expressionData = expressionEntity.getExpressionInfo();
                } else {
                    expressionData = mExpression;
                }
            } else if (sticker.getExpressionSecondaryId() != null) {
                ExpressionV2 expressionEntitySecond = ExpressionV2Repository.findById(sticker.getExpressionSecondaryId());
                if (expressionEntitySecond != null && "deformation.v1".equals(expressionEntitySecond.getExpressionCategory())) {
                    deformationId = expressionEntitySecond.getExpressionId();
                    String mExpression = expressionEntitySecond.getInfoAt(faceType.getValue());
                    if (mExpression == null) {
                        expressionData = expressionEntitySecond.getExpressionInfo();
                    } else {
                        expressionData = mExpression;
                    }
                }
            }
        } else if (sticker != null && sticker.getExpressionSecondaryId() != null) {
            ExpressionV2 expressionEntitySecond = ExpressionV2Repository.findById(sticker.getExpressionSecondaryId());
            if (expressionEntitySecond != null && "deformation.v1".equals(expressionEntitySecond.getExpressionCategory())) {
                deformationId = expressionEntitySecond.getExpressionId();
                expressionData = expressionEntitySecond.getExpressionInfo();
            }
        }
        return expressionData;
    }

    /**
     * Builds the face's stock tone from the first matching FaceTone row. Slots 0 and 4 get fixed
     * colours, and slots 1 to 3 get the row's shade, main and highlight colours. Slot 5 is never
     * set, and with no matching row an empty tone is returned.
     */
    private BobbleTone getDefaultTone() {
        BobbleTone defaultTone = new BobbleTone();
        List<FaceTone> records = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.MainColor.eq(face.getFaceColorTone()))
                .whereOr(FaceToneDao.Properties.Gender.eq(character.getGender()), FaceToneDao.Properties.Gender.eq("all")).list();
        if (records != null && records.size() > 0) {
            FaceTone filterTone = records.get(0);
            defaultTone.put(0, FaceUtils.toToneColor("000000"));
            defaultTone.put(2, FaceUtils.toToneColor(filterTone.getMainColor()));
            defaultTone.put(1, FaceUtils.toToneColor(filterTone.getShadeColor()));
            defaultTone.put(3, FaceUtils.toToneColor(filterTone.getHighlightColor()));
            defaultTone.put(4, FaceUtils.toToneColor("F5FAFF"));
        }
        return defaultTone;
    }

    /**
     * Returns the wig's info JSON only when the sticker has a wig whose type matches one of
     * Constants.WIG_MODELS, ignoring case. Otherwise it returns an empty string, which callers
     * test before parsing.
     */
    private String getAddOnsData() {
        String addOnsData = "";
        if (sticker != null && sticker.getWigId() != null) {
            WigV2Entity wigEntity = WigV2Repository.findById(sticker.getWigId());
            if (wigEntity != null) {
                String[] vipList = Constants.WIG_MODELS;
                for (String wigModel : vipList) {
                    if (wigModel.equalsIgnoreCase(wigEntity.getType())) {
                        return wigEntity.getInfo();
                    }
                }
            }
        }
        return addOnsData;
    }

    /**
     * Accessories are blocked only when the disabled-gender setting is non-empty and equals the
     * character's gender or "all". A null character or gender is never blocked, even by "all".
     */
    private boolean isAccessoryAllowed() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        if (settings.accessoryDisabledGender().get().isEmpty()) {
            return true;
        } else if (character != null && character.getGender() != null && (settings.accessoryDisabledGender().get().equals(character.getGender())
                || settings.accessoryDisabledGender().get().equals("all"))) {
            return false;
        }
        return true;
    }

    /**
     * Gathers render outcome flags for one sticker into a JSON object. The expression and wig
     * flags are true only for non-empty strings, and the head type is mascot or personal depending
     * on the face's category. Any exception, such as one from a null character, is printed and
     * does not reach the caller.
     */
    private void sendRenderAnalytics(String mGifExpression, String mGifMask, String aaocError, boolean isColorMap, boolean isAccessories) {
        try {
            boolean isExpression = ((mGifExpression != null) && (!mGifExpression.isEmpty())) ? true : false;
            boolean isMask = ((mGifMask != null) && (!mGifMask.isEmpty())) ? true : false;
            String headType = (face.getBobbleCategory() != null && face.getBobbleCategory().equals("mascot")) ? "mascot" : "personal";
            JSONObject bobbleStickerAnalytics = new JSONObject();
            bobbleStickerAnalytics.put("headType", headType);
            bobbleStickerAnalytics.put("stickerServerId", sticker.getServerId());
            bobbleStickerAnalytics.put("characterId", character.getId());
            bobbleStickerAnalytics.put("isExpressionValid", isExpression);
            bobbleStickerAnalytics.put("isWigValid", isMask);
            bobbleStickerAnalytics.put("otherData", aaocError);
            bobbleStickerAnalytics.put("isColorMapApplied", isColorMap);
            bobbleStickerAnalytics.put("isAccessoryApplied", isAccessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
