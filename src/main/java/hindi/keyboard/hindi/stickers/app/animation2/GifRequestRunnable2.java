/*
 * Renders one animated sticker to a file on a worker thread. run picks localized on-the-fly text,
 * and buildAnimationJson rewrites the animation's stored JSON so that the assets it keeps carry
 * resolved file paths. The 2D animation engine then renders that JSON to GIF, WEBM or WEBP at the
 * callback's output path. Head assets are filled from face data, swapping in a prebuilt head
 * variant when one is ready and requesting it in the background when it is not. Flags and timing
 * totals set while building the JSON are read later in run, and every result, cancellation and
 * first frame goes back through the AnimationCallback.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.EventLogger.BobbleAnimationRenderingTimeLogger;
import com.android.inputmethod.EventLogger.BuggyRenderingTimeLogger;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.facebook.device.yearclass.YearClass;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.BobbleData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves a single request: cancelReported and the timing totals are never reset, so
 * reusing an instance would carry them over into the next render.
 */
public class GifRequestRunnable2 implements BobbleAnimationEngine2D.IFirstFrameListener, Runnable {
    /**
     * Set true in buildAnimationJson as soon as heads_assets holds at least one entry; run reads
     * it afterwards to decide whether a head is available.
     */
    private boolean hasHeads = false;
    /**
     * Delay before the timeout runnable checks for a stalled render: 10000 ms, which is 10
     * seconds.
     */
    private final long timeoutMillis = 10000;
    /**
     * Becomes true only after render returns without an engine error; the timeout runnable reads
     * it to skip its toast once output exists.
     */
    private boolean isRendered = false;
    /**
     * Latch for cancelIfStopped, so the empty cancellation result reaches the callback at most
     * once.
     */
    private boolean cancelReported = false;
    private Runnable timeoutRunnable;
    private BobbleApp app;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this object.
     */
    private Handler handler;
    private AnimationCallback.OutputFormat outputFormat;
    private boolean alphaChannel;
    /**
     * Rendering-time totals, summed from every head asset's BobbleData in buildAnimationJson and
     * passed unchanged to onAnimationRendered.
     */
    private long wigsRenderingTime = 0;
    private long expressionRenderingTime = 0;
    private long accessoriesRenderingTime = 0;
    private long headRenderingTime = 0;
    /**
     * Result of the latest checkS2HeadReady call; when a later asset skips that check, the earlier
     * value still decides which path the asset gets.
     */
    private boolean s2HeadReady = false;
    /**
     * Cleared by getHeadTimestamp in the cases where no head variant timestamp is chosen.
     */
    private boolean canLoadHead = true;
    private final String TAG = GifRequestRunnable2.class.getSimpleName();

    /**
     * Synchronized hand-off of a frame to the callback; a null frame is only logged, and any
     * exception thrown by the callback is printed rather than passed on to the caller.
     */
    public synchronized void deliverFrame(Bitmap frame) {
        try {
            if (frame != null) {
                callback.onFirstFrameReady(frame);
            } else {
                Logger.log("onFirstFrameResult", "returned frame is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Engine listener hook, registered just before render and removed right after it; null frames
     * are dropped here before deliverFrame is called.
     */
    @Override
    public void onFirstFrame(Bitmap frame) {
        if (frame != null) {
            deliverFrame(frame);

        }
    }

    private final String firstFrameTag = "onFirstFrameResult";
    private AnimationCallback callback;
    private String gifPath;

    private Face face;

    private hindi.keyboard.hindi.stickers.app.database.Character character;

    private BobbleAnimation item;

    private Context context;

    /**
     * Starts as the callback's text and may be replaced by a translation in run; whether it is
     * null or empty decides how text and on-the-fly drawables are resolved.
     */
    private String onTheFlyText;

    /**
     * Loaded from the pack's palette file in buildAnimationJson; stays null when the file is
     * absent or fails to load, which keeps canRenderOne false.
     */
    private BobbleMat paletteMat = null;

    private AppPreferences settings;

    /**
     * Where the share is going; KEYBOARD makes the translation lookup use the current keyboard
     * layout's locale instead of the app language preference.
     */
    private Constants.ShareTarget languageSource;

    /**
     * Every request input is read from the callback once here, so later changes on the callback
     * side are not seen; cancellation is the exception, since it is polled through isCancelled.
     */
    public GifRequestRunnable2(AnimationCallback callback) {
        this.callback = callback;
        this.face = callback.getFace();
        this.character = callback.getCharacter();
        this.item = callback.getBobbleAnimation();
        this.onTheFlyText = callback.getOnTheFlyText();
        this.languageSource = callback.getShareTarget();
        this.context = callback.getContext();
        this.settings = BobbleApp.getInstance().getSettings();
        this.gifPath = callback.getOutputPath();
        this.app = BobbleApp.getInstance();
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one or it throws.
        this.handler = new Handler();
        this.timeoutRunnable = createTimeoutRunnable();
        outputFormat = callback.getOutputFormat();
        alphaChannel = callback.hasAlphaChannel();
    }

    @Override
    public void run() {
        // A missing animation yields the empty result: a null bitmap, an empty status and all six
        // numbers zero.
        if (item == null) {
            Logger.log(TAG, "run");
            callback.onAnimationResult(null, "", 0, 0, 0, 0, 0, 0);
            return;
        }
        // When the request is cancelled, an empty result is reported once and run stops here;
        // the same holds at every later call.
        if (cancelIfStopped()) return;

        String otfTextTranslations = item.getOtfTextTranslations();
        BobbleApp.getInstance().getSettings();
        if (StringUtils2.isNotEmpty(otfTextTranslations)) {
            String locale;
            if (languageSource == Constants.ShareTarget.KEYBOARD) {
                locale = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                locale = settings.getLanguageLocalePref().get();
            }

            Locale loc = LocaleUtils.constructLocaleFromString(locale);

            String mainLocale;

            // A null Locale leaves mainLocale empty, so the fallback lookup can only match an
            // empty-string key.
            if (loc == null) {
                mainLocale = "";
            } else {
                mainLocale = loc.getLanguage();
            }

            // The exact locale string is tried first, then its bare language; for example, a
            // locale of hi_IN whose language is hi falls back to a hi key. If neither key exists
            // or parsing fails, onTheFlyText keeps the callback's value.
            try {
                JSONObject otfAllTranslations = new JSONObject(otfTextTranslations);
                if (otfAllTranslations.has(locale)) {
                    onTheFlyText = otfAllTranslations.getString(locale);
                } else if (otfAllTranslations.has(mainLocale)) {
                    onTheFlyText = otfAllTranslations.getString(mainLocale);
                }
            } catch (Exception rte) {
                rte.printStackTrace();
            }
        }

        try {
            long totalTime;
            Logger.log(TAG, "gifRunnable");
            // startTime covers JSON building, engine init and render, so the reported total
            // includes all three.
            long startTime = System.currentTimeMillis();

            if (cancelIfStopped()) return;
            String jsonData = buildAnimationJson();

            if (cancelIfStopped()) return;
            // An empty JSON string is how buildAnimationJson reports a missing file or a parse
            // failure; it ends the request here with the empty result.
            if (StringUtils2.isEmpty(gifPath) || (jsonData != null && jsonData.isEmpty())) {
                Logger.log(TAG, "Found empty GIFPath or jsonInfo");
                callback.onAnimationResult(null, "", 0, 0, 0, 0, 0,
                        0);
                return;
            }

            // headNotAvailable stays 1 unless the JSON had heads and the face is not dirty.
            // canRenderOne needs it to stay 1, together with a loaded palette, a context and text
            // free of surrogate pairs. Example: no heads, a loaded palette and the text Hello give
            // true, and adding an emoji outside the Basic Multilingual Plane makes it false.
            int headNotAvailable = 1;
            boolean canRenderOne = false;
            // Nothing is rendered when the output file already exists
            if (!FileUtils2.drawableExists(context, gifPath)) {
                // Java precedence groups this as (delay-toast pref on and app not visible) or
                // (locked and not paused); either case arms the timeout runnable for
                // timeoutMillis.
                if (settings.getShowDelayToastPref().get() && !app.getAppVisible() ||
                        app.getLocked() && !app.getPaused()) {
                    handler.postDelayed(timeoutRunnable, this.timeoutMillis);
                }

                // A fresh engine is made for each request; output, JSON and scaling are set on it
                // before init, and init comes before render.
                BobbleAnimationEngine2D bobbleAnimationEngine = new BobbleAnimationEngine2D();
                if (hasHeads && !face.isDirty()) {
                    headNotAvailable = 0;
                }

                if (paletteMat != null && context != null &&
                        !containsSurrogatePair(onTheFlyText) && headNotAvailable != 0) {
                    canRenderOne = true;
                }
                // Quality starts from the app setting and is overridden by a webp_quality key in
                // the built JSON's foreground character. A missing foreground object throws inside
                // the try, so the setting is kept. The value is applied only for WEBP output.
                int webpQuality = AppSettings.getInstance().getYoumojiQualityLevel();
                try {
                    JSONObject animationJson = new JSONObject(jsonData);
                    JSONObject fontAnimationForegroundCharacter = animationJson.getJSONObject("animation_foreground_character");
                    if (fontAnimationForegroundCharacter.has("webp_quality")) {
                        webpQuality = fontAnimationForegroundCharacter.getInt("webp_quality");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A format without a case here sets no output path on the engine.
                switch (outputFormat) {
                    case ANIMATION_GIF:
                        bobbleAnimationEngine.setOutputGIF(gifPath);
                        break;
                    case ANIMATION_WEBM:
                        bobbleAnimationEngine.setOutputWEBM(gifPath);
                        break;
                    case ANIMATION_WEBP:
                        bobbleAnimationEngine.setOutputWEBP(gifPath);
                        bobbleAnimationEngine.setAlphaChannelWEBP(alphaChannel);
                        bobbleAnimationEngine.setQuality(webpQuality);
                        break;
                }

                // Mascot faces with a default variant id above LONG_999 get their head timeline
                // heights scaled before the JSON reaches the engine.
                if (DataSeeder.isMascotId(face.getLocalId()) && face.getDefaultVariantId() != null &&
                        face.getDefaultVariantId() > Constants.LONG_999) {
                    jsonData = scaleTimelineHeights(jsonData);
                }


                bobbleAnimationEngine.setAnimationJsonData(jsonData);
                // Scaling grows with the device year class: 2011 gives 1.33, 2012 gives 1.7, and
                // 2013 or later gives 2.02. Any earlier or unknown class leaves the engine's
                // default.
                if (callback.shouldScaleSurface()) {
                    int deviceYearClass = YearClass.get(context);
                    if (deviceYearClass == 2011) {
                        bobbleAnimationEngine.setSurfaceScaling(1.33f);
                    } else if (deviceYearClass == 2012) {
                        bobbleAnimationEngine.setSurfaceScaling(1.7f);
                    } else if (deviceYearClass >= 2013) {
                        bobbleAnimationEngine.setSurfaceScaling(2.02f);
                    }
                }

                // Cancellation is checked on both sides of init, so a request cancelled during
                // init does not go on to render.
                if (cancelIfStopped()) return;
                bobbleAnimationEngine.init();
                if (cancelIfStopped()) return;

                // An engine error is logged with its message and reported as the empty result.
                if (bobbleAnimationEngine.hasError()) {
                    Logger.log(TAG, "hasError with errorMessage" + bobbleAnimationEngine.getErrorMessage());
                    EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "ENGINE 2D ERROR", bobbleAnimationEngine.getErrorMessage(),
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    callback.onAnimationResult(null, "", 0, 0, 0, 0, 0,
                            0);
                    isRendered = false;
                } else {

                    // setRendered brackets the render call so the callback can tell that a render
                    // is in progress; the first-frame listener is set before render and removed
                    // after it returns.
                    callback.setRendered(false);
                    bobbleAnimationEngine.setFirstFrameListener(this);
                    bobbleAnimationEngine.render();
                    bobbleAnimationEngine.unRegisterFirstFrameListener();
                    callback.setRendered(true);
                    isRendered = true;
                    // Milliseconds go to the timing loggers, which skip new animations; hidden
                    // ones go to the buggy logger. The value is then cut to whole seconds, so 2750
                    // ms becomes 2.
                    totalTime = System.currentTimeMillis() - startTime;
                    if (!item.isNewAnimation()) {
                        if (item.isHidden())
                            BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(totalTime);
                        else BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(totalTime);
                    }
                    totalTime = totalTime / (1000);
                    if (cancelIfStopped()) return;
                    try {
                        // The status JSON must hold total_init_time; if it or the status cannot be
                        // parsed, the exception is only printed and the callback receives neither
                        // a result nor a rendered call.
                        JSONObject myresponse = new JSONObject(bobbleAnimationEngine.getStatusJSON());
                        item.showWatermark = true;

                        // check for file size
                        File imageFile = new File(gifPath);
                        // Output at or above the configured maximum size is reported with its
                        // size, package and version details, and the caller gets the empty result
                        // instead of the path.
                        if (imageFile.length() >= AppSettings.getInstance().getMaxGifFileSize()) {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gif_id", item.getBobbleAnimationId());
                            jsonObject.put("package_name", callback.packageName);
                            jsonObject.put("filesize", imageFile.length());
                            jsonObject.put("package_app_version", DeviceUtils.getPackageVersionCode(callback.packageName));
                            EventTracker.getInstance().logEventAt("ERROR LOG", "Transparent GIF Share Failed", "transparent_gif_share_failed", jsonObject.toString(),
                                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                            Logger.log(TAG, "Found big gif");
                            callback.onAnimationResult(null, "", 0, 0, 0, 0, 0,
                                    0);
                        } else {
                            Logger.log(TAG, "Found valid gif");
                            // Delivers the path, the raw status JSON, total seconds, the four
                            // accumulated head timings, the engine's init time and canRenderOne.
                            callback.onAnimationRendered(gifPath, bobbleAnimationEngine.getStatusJSON(), totalTime, expressionRenderingTime,
                                    wigsRenderingTime, accessoriesRenderingTime, headRenderingTime, myresponse.getLong("total_init_time"), canRenderOne);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reusing an existing file still reports the head timings gathered while the JSON
                // was built, with zero total and init time.
                callback.onAnimationRendered(gifPath, "{}", 0, expressionRenderingTime,
                        wigsRenderingTime, accessoriesRenderingTime, headRenderingTime, 0, canRenderOne);
            }


        } catch (Exception e) {
            // Any exception in building or rendering ends in the empty result and marks the output
            // as not rendered.
            e.printStackTrace();

            Logger.log(TAG, "Found exception");
            callback.onAnimationResult(null, "", 0, 0, 0, 0, 0,
                    0);
            isRendered = false;
        }

    }

    /**
     * Multiplies the height of every timeline frame in each head of the foreground character by
     * the content height factor; a height of 0.4 with factor 1.5 becomes 0.6. Objects without the
     * expected keys are left as they are, and any parse failure returns the input string
     * unchanged.
     */
    public String scaleTimelineHeights(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("animation_foreground_character")) {
                JSONObject fgc = jsonObject.getJSONObject("animation_foreground_character");
                if (fgc.has("heads")) {
                    JSONArray heads = fgc.getJSONArray("heads");
                    for (int i = 0; i < heads.length(); i++) {
                        JSONObject head = heads.getJSONObject(i);
                        if (head.has("timeline")) {
                            JSONArray timelineFrames = head.getJSONArray("timeline");
                            for (int index = 0; index < timelineFrames.length(); index++) {
                                JSONObject timelineFrame = timelineFrames.getJSONObject(index);
                                if (timelineFrame.has("height")) {
                                    Double height = timelineFrame.getDouble("height");
                                    float timelineHeightMultiplyingFactor = ContentPrefs.getInstance().getTimelineHeightFactor();
                                    height = height * timelineHeightMultiplyingFactor;
                                    timelineFrame.put("height", height);
                                }
                            }
                        }
                    }
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return jsonData;
        }
    }

    /**
     * Parses the animation's stored info and rewrites it. It resolves file paths for the
     * background, the foreground character and its drawables, loads the palette, and fills head
     * assets from the face. A missing required file, any exception or a cancellation returns an
     * empty string, which run treats as failure.
     */
    public String buildAnimationJson() {
        if (item != null) {
            if (cancelIfStopped()) return "";
            // Pack directory layout: the private directory, resources, the animation pack folder
            // and a per-pack folder named with the pack id. It ends in a separator so file names
            // can be appended directly.
            String animationPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources"
                    + File.separator + "bobbleAnimationPack" + File.separator
                    + "bobble_animation_pack_" + item.getPackId() + File.separator;

            try {
                JSONObject jsonObject = new JSONObject(item.getInfo());

                if (jsonObject.has("animation_background")) {
                    JSONObject fontAnimationBackgorund = jsonObject.getJSONObject("animation_background");

                    // A background that names a file must have that file present; otherwise the
                    // failure is logged and the whole build stops.
                    if (fontAnimationBackgorund.has("filename"))
                        if (FileUtils2.drawableExists(context, animationPath + fontAnimationBackgorund.getString("filename"))) {
                            fontAnimationBackgorund.put("path", animationPath + fontAnimationBackgorund.getString("filename"));
                            jsonObject.put("animation_background", fontAnimationBackgorund);
                        } else {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background", "file_not_present_at_" + animationPath + fontAnimationBackgorund.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            return "";
                        }

                }

                // The palette is optional: a missing file or a load error leaves paletteMat null
                // and the build continues.
                if (jsonObject.has("palette_and_mapping_filename")) {
                    String file = animationPath + jsonObject.getString("palette_and_mapping_filename");
                    if (FileUtils2.drawableExists(context, file)) {
                        try {
                            paletteMat = new BobbleMat(file);
                        } catch (Exception e) {
                            // Do Nothing
                        }
                    }
                }

                if (jsonObject.has("palette_and_mapping_info")) {
                    JSONObject paletteAndMappingInfo = jsonObject.getJSONObject("palette_and_mapping_info");

                    // If data is not valid Base64, decode throws and the outer catch ends the
                    // build with an empty string.
                    if (paletteAndMappingInfo.has("width") && paletteAndMappingInfo.has("height") && paletteAndMappingInfo.has("data")) {
                        paletteAndMappingInfo.getInt("width");
                        paletteAndMappingInfo.getInt("height");

                        Base64.decode(paletteAndMappingInfo.getString("data"), Base64.DEFAULT);
                    }
                }

                if (cancelIfStopped()) return "";

                if (jsonObject.has("animation_foreground_character")) {
                    JSONObject fontAnimationForegroundCharacter = jsonObject.getJSONObject("animation_foreground_character");
                    // Sizes are logged before any path rewriting. The path key must exist, or
                    // getString throws and the build fails.
                    logRenderingSize(fontAnimationForegroundCharacter, item);
                    // fontURLPart keeps the original path value; the selected-item branches below
                    // join it with file names even after path has been overwritten.
                    String fontURLPart = fontAnimationForegroundCharacter.getString("path");
                    if (fontAnimationForegroundCharacter.has("filename")) {

                        // A GIF file, when given, replaces the regular foreground file
                        if (fontAnimationForegroundCharacter.has("gifFilename")) {
                            if (!fontAnimationForegroundCharacter.isNull("gifFilename")) {
                                fontAnimationForegroundCharacter.put("filename", fontAnimationForegroundCharacter.getString("gifFilename"));
                                fontAnimationForegroundCharacter.put("type", "gif");
                            }
                        }

                        // Exactly one source is chosen for the foreground file, in this priority:
                        // autoPlay uses the pack directory, hidden and new animations use the
                        // item's thumbnail location, selected items use the original path, and all
                        // others use the pack directory. A missing file at the chosen source logs
                        // an event and returns an empty string.
                        if (item.autoPlay) {
                            if (FileUtils2.drawableExists(context, animationPath + fontAnimationForegroundCharacter.getString("filename"))) {
                                fontAnimationForegroundCharacter.put("path", animationPath + fontAnimationForegroundCharacter.getString("filename"));
                            } else {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character", "file_not_present_at_" + animationPath + fontAnimationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        } else if (item.isHidden()) {
                            if (FileUtils2.drawableExists(context, item.getThumbnailUrl())) {
                                fontAnimationForegroundCharacter.put("path", item.getThumbnailUrl());
                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + fontAnimationForegroundCharacter.get("path"));
                            } else {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character", "file_not_present_at_" + fontAnimationForegroundCharacter.getString("path") + File.separator + fontAnimationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        } else if (item.isNewAnimation()) {
                            if (FileUtils2.drawableExists(context, item.getThumbnailUrl())) {
                                fontAnimationForegroundCharacter.put("path", item.getThumbnailUrl());
                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + fontAnimationForegroundCharacter.get("path"));
                            } else {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + fontAnimationForegroundCharacter.getString("path") + File.separator + fontAnimationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";

                            }
                        } else if (item.isSelected()) {
                            if (FileUtils2.drawableExists(context, fontURLPart + File.separator + fontAnimationForegroundCharacter.getString("filename"))) {
                                fontAnimationForegroundCharacter.put("path", fontURLPart + File.separator + fontAnimationForegroundCharacter.getString("filename"));

                            } else {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + fontAnimationForegroundCharacter.getString("path") + File.separator + fontAnimationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        } else {
                            if (FileUtils2.drawableExists(context, animationPath + fontAnimationForegroundCharacter.getString("filename"))) {
                                fontAnimationForegroundCharacter.put("path", animationPath + fontAnimationForegroundCharacter.getString("filename"));
                            } else {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local", "file_not_present_at_" + animationPath + fontAnimationForegroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                    }

                    if (cancelIfStopped()) return "";
                    // Drawables are rebuilt into a new array; entries without a type, of an
                    // unknown type, or whose file cannot be resolved are dropped rather than
                    // passed to the engine without a path.
                    if (fontAnimationForegroundCharacter.has("drawable")) {

                        JSONArray drawable = fontAnimationForegroundCharacter.getJSONArray("drawable");
                        JSONArray updatablDrawable = new JSONArray();

                        for (int i = 0; i < drawable.length(); i++) {

                            JSONObject drawableObj = drawable.getJSONObject(i);

                            if (!drawableObj.has("type"))
                                continue;

                            String type = drawableObj.getString("type");

                            if ("watermark".equals(type)) {
                                // Watermarks need a non-null description. With no watermark URL
                                // preference, the description is treated as the watermark URL;
                                // otherwise the preference's file name is used.
                                if (item.getDescription() != null) {

                                    if (settings.getWatermarkUrlPref().get().isEmpty()) {

                                        String watermarkUrl = item.getDescription();
                                        String watermarkPath = MediaSaver.getResourcePathFromUrl(context, watermarkUrl, "resources", "watermark");

                                        if (FileUtils2.drawableExists(context, watermarkPath)) {
                                            drawableObj.put("path", watermarkPath);
                                            updatablDrawable.put(drawableObj);
                                        } else {

                                            // Fallback: the bundled default watermark is written
                                            // once to the watermark folder and then reused. If it
                                            // cannot be loaded or saved, the watermark drawable is
                                            // left out.
                                            MediaSaver.createResourceSubdirectory(context, "resources", "watermark");

                                            String watermarkDefault = "default_watermark.png";
                                            watermarkPath = MediaSaver.getResourcePath(context, watermarkDefault, "resources", "watermark");

                                            if (!FileUtils2.drawableExists(context, watermarkPath)) {
                                                Bitmap watermarkBitmap = BitmapUtils.loadBitmap(context, "default_watermark");
                                                if (watermarkBitmap != null) {
                                                    MediaSaver.saveBitmap(watermarkBitmap, watermarkPath);
                                                }

                                            }
                                            if (FileUtils2.drawableExists(context, watermarkPath)) {
                                                drawableObj.put("path", watermarkPath);
                                                updatablDrawable.put(drawableObj);
                                            }
                                        }
                                    } else {

                                        String url = settings.getWatermarkUrlPref().get();
                                        String watermarkPath = MediaSaver.getResourcePathFromUrl(context, MediaSaver.getFileNameFromPath(url),
                                                "resources", "watermark");

                                        if (FileUtils2.drawableExists(context, watermarkPath)) {
                                            drawableObj.put("path", watermarkPath);
                                            updatablDrawable.put(drawableObj);
                                        } else {

                                            MediaSaver.createResourceSubdirectory(context, "resources", "watermark");

                                            String watermarkDefault = "default_watermark.png";
                                            watermarkPath = MediaSaver.getResourcePath(context, watermarkDefault, "resources", "watermark");

                                            if (!FileUtils2.drawableExists(context, watermarkPath)) {
                                                Bitmap watermarkBitmap = BitmapUtils.loadBitmap(context, "default_watermark");
                                                if (watermarkBitmap != null) {
                                                    MediaSaver.saveBitmap(watermarkBitmap, watermarkPath);
                                                }

                                            }
                                            if (FileUtils2.drawableExists(context, watermarkPath)) {
                                                drawableObj.put("path", watermarkPath);
                                                updatablDrawable.put(drawableObj);
                                            }
                                        }
                                    }
                                }
                            } else if ("on_the_fly".equals(type)) {
                                // A null on-the-fly text drops this drawable; an empty string is
                                // still rendered into a bitmap.
                                if (onTheFlyText != null) {
                                    String filePath = renderOnTheFlyText(drawableObj, onTheFlyText, item.getBobbleAnimationId());
                                    drawableObj.put("path", filePath);
                                    updatablDrawable.put(drawableObj);
                                }
                            } else if ("text".equals(type)) {
                                // Text drawables are kept only when there is no on-the-fly text.
                                // New animations take the item's animation URL as the file; others
                                // resolve the drawable's filename against the original path when
                                // selected, or against the pack directory otherwise.
                                if (item.isNewAnimation()) {
                                    if (onTheFlyText == null || onTheFlyText.isEmpty()) {
                                        if (drawableObj.has("filename")) {
                                            String filePath = item.getAnimationUrl();
                                            if (FileUtils2.drawableExists(context, filePath)) {
                                                drawableObj.put("path", item.getAnimationUrl());
                                                updatablDrawable.put(drawableObj);
                                            }

                                        }
                                    }
                                } else if (onTheFlyText == null || onTheFlyText.isEmpty()) {
                                    if (drawableObj.has("filename")) {
                                        if (item.isSelected()) {
                                            String filePath = fontURLPart + File.separator + drawableObj.getString("filename");
                                            if (FileUtils2.drawableExists(context, filePath)) {
                                                drawableObj.put("path", fontURLPart + File.separator + drawableObj.getString("filename"));
                                                updatablDrawable.put(drawableObj);
                                            }

                                        } else {
                                            String filePath = animationPath + drawableObj.getString("filename");
                                            if (FileUtils2.drawableExists(context, filePath)) {
                                                drawableObj.put("path", animationPath + drawableObj.getString("filename"));
                                                updatablDrawable.put(drawableObj);
                                            }
                                        }
                                    }
                                }
                            } else if ("static".equals(type)) {

                                // Static drawables always resolve against the pack directory and
                                // are dropped when the file is missing.
                                if (drawableObj.has("filename")) {
                                    String filePath = animationPath + drawableObj.getString("filename");
                                    if (FileUtils2.drawableExists(context, filePath)) {
                                        drawableObj.put("path", animationPath + drawableObj.getString("filename"));
                                        updatablDrawable.put(drawableObj);
                                    }

                                }
                            }
                        }
                        // Replacing the array is what removes unresolved drawables from the JSON
                        // the engine sees.
                        fontAnimationForegroundCharacter.put("drawable", updatablDrawable);
                    }
                    jsonObject.put("animation_foreground_character", fontAnimationForegroundCharacter);
                }

                if (cancelIfStopped()) return "";
                if (jsonObject.has("heads_assets")) {

                    JSONArray animationHeadAssets = jsonObject.getJSONArray("heads_assets");
                    JSONArray updatedAnimationHeadAssets = new JSONArray();
                    for (int i = 0; i < animationHeadAssets.length(); i++) {

                        // Set on every entry, so any non-empty heads_assets leaves it true.
                        hasHeads = true;

                        JSONObject headAssets = animationHeadAssets.getJSONObject(i);


                        // wigV2 may be absent, JSON null or the text null, and each leaves wigId
                        // null. A value that cannot be read as a long is printed and also leaves
                        // it null.
                        Long wigId = null;
                        if (headAssets.has("wigV2")) {
                            try {
                                if (headAssets.get("wigV2") != null && !headAssets.getString("wigV2").equalsIgnoreCase("null")) {
                                    wigId = headAssets.getLong("wigV2");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        float faceOverNeckX = 0.5f;
                        float faceOverNeckY = 0.0f;

                        if (headAssets.has("assets")) {
                            JSONArray array = headAssets.getJSONArray("assets");
                            JSONArray updatedAccessoryArray = new JSONArray();


                            for (int x = 0; x < array.length(); x++) {
                                JSONObject asset = array.getJSONObject(x);
                                // One BobbleData is made per asset; its four render times are
                                // added to the running totals that are reported after rendering.
                                BobbleData bobbleData = FaceUtils.createBobbleData(context, asset, face, character, null, Constants.ShareTarget.GIF, wigId);
                                expressionRenderingTime = expressionRenderingTime + bobbleData.expressionRenderingTime;
                                accessoriesRenderingTime = accessoriesRenderingTime + bobbleData.accessoriesRenderingTime;
                                wigsRenderingTime = wigsRenderingTime + bobbleData.wigsRenderingTime;
                                headRenderingTime = headRenderingTime + bobbleData.headRenderingTime;

                                // A timestamp above LONG_999 that has a ready head variant image
                                // replaces the asset path and sets the item's sort order to that
                                // timestamp. When the timestamp is too small, the check is skipped
                                // and s2HeadReady keeps its earlier value.
                                final long timeStamp = getHeadTimestamp();
                                if ((timeStamp > Constants.LONG_999) && (checkS2HeadReady(timeStamp))) {
                                    item.setSortOrder(timeStamp);
                                    asset.put("path", face.getVariantImageUrls().get(timeStamp));
                                }
                                // Without a ready variant, the generated BobbleData path is used.
                                if (!s2HeadReady) {
                                    asset.put("path", bobbleData.path);
                                }
                                faceOverNeckX = face.getFaceOverNeckX();
                                faceOverNeckY = face.getFaceOverNeckY();
                                // Chin and eye centre are fractions of the head rectangle with y
                                // flipped. Example: faceOverNeckX 0.5, chin x diff 20 and width
                                // 400 give 0.55; faceOverNeckY 0.2, chin y diff 40 and height 400
                                // give 1 - 0.2 - 0.1 = 0.7. A zero width or height, or a missing
                                // diff, skips both.
                                if (bobbleData.headRectWidth != 0 && bobbleData.headRectheight != 0 && face.getChinXDiff() != null && face.getChinYDiff() != null) {
                                    JSONArray chin = new JSONArray();
                                    chin.put(bobbleData.faceOverNeckX + ((float) face.getChinXDiff().intValue()) / bobbleData.headRectWidth);
                                    chin.put((1.0f - bobbleData.faceOverNeckY) - ((float) face.getChinYDiff().intValue()) / bobbleData.headRectheight);
                                    asset.put("chin", chin);
                                    JSONArray eyeCenter = new JSONArray();
                                    eyeCenter.put(bobbleData.eyeCenterX);
                                    eyeCenter.put((1.0f - bobbleData.eyeCenterY) - ((float) face.getChinYDiff().intValue()) / bobbleData.headRectheight);
                                    asset.put("eye_center", eyeCenter);
                                }

                                updatedAccessoryArray.put(asset);
                            }

                            headAssets.put("assets", updatedAccessoryArray);

                        }


                        // The head-level chin uses the face's neck offsets read while processing
                        // the last asset, or 0.5 and 1.0 when the head has no assets.
                        JSONArray chin = new JSONArray();
                        chin.put(faceOverNeckX);
                        chin.put(1.0f - faceOverNeckY);

                        headAssets.put("chin", chin);
                        updatedAnimationHeadAssets.put(headAssets);
                    }

                    jsonObject.put("heads_assets", updatedAnimationHeadAssets);
                }

                return jsonObject.toString();
            } catch (Exception rte) {
                rte.printStackTrace();
            }
        }
        // Reached for a null item and also after any exception in the try block, so the same event
        // covers both cases.
        EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        return "";
    }

    // Picks the head variant timestamp to render, or 0 when no variant applies
    private long getHeadTimestamp() {
        // There are two cases, split by the face's default variant id. With none, or one below
        // LONG_999, the item's bobble type is used only if head variants are enabled and it
        // exceeds LONG_999. With one above LONG_999, the face variant wins when that preference is
        // on, then a bobble type above LONG_999; a bobble type below LONG_999 gives 0, and a null
        // or equal one falls back to the face variant. A default variant exactly equal to LONG_999
        // matches neither case and gives 0.
        long timestamp = 0;
        if (item != null && face != null && (face.getDefaultVariantId() == null || face.getDefaultVariantId() < Constants.LONG_999)) {

            if (ContentPrefs.getInstance().isS2HeadDisabled()) {
                canLoadHead = false;
            } else if ((item.getBobbleType() != null) && (item.getBobbleType() > Constants.LONG_999)) {
                timestamp = item.getBobbleType();
            } else {

                canLoadHead = false;
            }

        }
        if (item != null && face != null && face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.LONG_999) {

            if (ContentPrefs.getInstance().isUseFaceVariant()) {
                timestamp = face.getDefaultVariantId();
            } else if ((item.getBobbleType() != null) && (item.getBobbleType() > Constants.LONG_999)) {
                timestamp = item.getBobbleType();
            } else if ((item.getBobbleType() != null) && (item.getBobbleType() < Constants.LONG_999)) {

                canLoadHead = false;
            } else {
                timestamp = face.getDefaultVariantId();
            }


        }
        return timestamp;
    }

    /**
     * Ready means the face maps the timestamp to a file path, the file exists and it decodes to a
     * bitmap. A missing mapping or missing file requests the head in the background; a file that
     * fails to decode returns false without a request.
     */
    private boolean isS2HeadReady(Long timestamp) {
        if (face != null && face.getVariantImageUrls() != null && face.getVariantImageUrls().get(timestamp) != null) {
            Log.d("S2 Head", "S2 head object in face");

            File headFile = new File(face.getVariantImageUrls().get(timestamp));
            if (headFile.exists()) {
                headFile.getAbsolutePath();
                Bitmap thumbnailBitmap = BitmapUtils.loadBitmap(context, face.getVariantImageUrls().get(timestamp));
                if (thumbnailBitmap != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                Logger.log("S2 Head GIF", "S2 head file doesnt exist");
                requestS2Head(timestamp);
                return false;
            }
        }
        Log.d("S2 Head GIF", "S2 head not in file ");
        requestS2Head(timestamp);
        return false;

    }

    /**
     * Skips the request when the creator's shared map already lists this timestamp for the face's
     * local id. Otherwise it builds from the local original image if present, else from its URL,
     * else does nothing. The character id and gender are passed when a character is known.
     */
    private void requestS2Head(Long timestamp) {
        if (S2HeadCreator.Companion.getFaceBobbleTypes().containsKey(face.getLocalId())
                && ((Set) S2HeadCreator.Companion.getFaceBobbleTypes().get(face.getLocalId())).contains(timestamp)) {
            Log.d("S2 Head", "S2 head requested already done");
            return;
        } else {
            S2HeadCreator s2HeadCreator = new S2HeadCreator();
            if (face != null && face.getOriginalImage() != null) {
                s2HeadCreator.setFace(face);
                s2HeadCreator.setScreenName(TAG);
                if (character != null && character.getLocalId() != null) {
                    s2HeadCreator.setCharacterId(character.getLocalId());
                }
                s2HeadCreator.createHeadFromFile(context, face.getOriginalImage(), timestamp, character != null ? character.getGender() : null);
            } else if (face != null && face.getOriginalImageUrl() != null) {
                s2HeadCreator.setFace(face);
                s2HeadCreator.setScreenName(TAG);
                if (character != null && character.getLocalId() != null) {
                    s2HeadCreator.setCharacterId(character.getLocalId());
                }
                s2HeadCreator.createHeadFromUrl(context, face.getOriginalImageUrl(), timestamp, character != null ? character.getGender() : null);
            }
        }

    }

    /**
     * Stores the answer in s2HeadReady, which buildAnimationJson reads right after to choose the
     * asset path.
     */
    private boolean checkS2HeadReady(long timeStamp) {
        s2HeadReady = isS2HeadReady(timeStamp);
        return s2HeadReady;
    }

    /**
     * Draws the text into a bitmap of the drawable's width and height and stores it in the bitmap
     * cache under a key built from the text and animation id. It returns the cache file path for
     * that key, even if drawing failed part way.
     */
    private String renderOnTheFlyText(JSONObject drawableJSON, String text, long gifId) {

        String cacheKey = null;
        try {
            // The key is the original length, a fixed marker, the animation id and the text
            // stripped of spaces, slashes and line breaks; Hi there with id 42 gives
            // 8onTheFly_42_Hithere. The length prefix separates texts that strip to the same
            // letters but differ in length, such as Hi there and Hithere.
            cacheKey = text.length() + "onTheFly_" + gifId + "_" + text.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");

            // Defaults apply when fontProperties or one of its keys is missing: black, size 350
            // and font id 0. A color without a leading # gets one, so FF0000 becomes #FF0000.
            String fontColor = "#000000";
            int fontSize = 350;
            long fontId = 0;
            // width and height are required; a missing one throws into the outer catch and nothing
            // is drawn.
            int width = drawableJSON.getInt("width");
            int height = drawableJSON.getInt("height");
            try {
                if (drawableJSON.has("fontProperties")) {
                    JSONObject fontProperties = drawableJSON.getJSONObject("fontProperties");
                    if (fontProperties.has("fontColor")) {
                        fontColor = fontProperties.getString("fontColor");
                        if (!fontColor.startsWith("#")) {
                            fontColor = "#" + fontColor;
                        }
                    }

                    if (fontProperties.has("fontId")) {
                        fontId = fontProperties.getLong("fontId");
                    }

                    if (fontProperties.has("fontSize")) {
                        fontSize = fontProperties.getInt("fontSize");
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(myBitmap);


            TextPaint mPaint = new TextPaint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.parseColor(fontColor));
            mPaint.setTypeface(AppUtils.getTypefaceForFont(context, fontId));
            mPaint.setStyle(Paint.Style.FILL);

            boolean canFinish = true;

            // Shrinks the font until every word fits the width and the text fits the height
            while (true) {
                // Each pass shrinks by 5: if any single word is wider than the bitmap at the
                // current size, or the wrapped layout is taller than the bitmap, fontSize drops by
                // 5 and the loop retries. Example: width 300 and a longest word 320 px wide at
                // size 350 lead to 345, then 340, until the word fits.
                mPaint.setTextSize(fontSize);
                String[] words = text.split(" ");
                for (String word : words) {
                    float wordWidth = mPaint.measureText(word);
                    if (wordWidth > width) {
                        canFinish = false;
                        fontSize -= 5;
                        break;
                    }
                    // Reset after every word that fits, so after the loop it is true only if no
                    // word broke out as too wide.
                    canFinish = true;

                }

                if (canFinish) {
                    mPaint.setTextSize(fontSize);

                    // StaticLayout wraps at the bitmap width and centres each line horizontally.
                    StaticLayout mTextLayout = new StaticLayout(text, mPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

                    canFinish = true;
                    if (mTextLayout.getHeight() > height) {
                        canFinish = false;
                        fontSize -= 5;
                    }
                    if (canFinish) {

                        TextPaint strokePaint = new TextPaint();
                        strokePaint.setTextSize(fontSize);
                        strokePaint.setAntiAlias(true);
                        strokePaint.setTypeface(AppUtils.getTypefaceForFont(context, fontId));
                        strokePaint.setStrokeJoin(Paint.Join.ROUND);
                        strokePaint.setStyle(Paint.Style.STROKE);

                        // The layout's width equals the bitmap width, so the horizontal shift is
                        // zero and only the vertical offset centres the text block.
                        myCanvas.translate((myCanvas.getWidth() - mTextLayout.getWidth()) / 2,
                                (myCanvas.getHeight() - mTextLayout.getHeight()) / 2);
                        try {
                            // The stroke is drawn before the fill, so the fill covers the stroke's
                            // inner half and leaves an outline. Example: a layout 200 px tall with
                            // strokeWidth 5 gives a 10 px stroke.
                            if (drawableJSON.has("textStrokeProperties")) {
                                JSONObject textStrokeProperties = drawableJSON.getJSONObject("textStrokeProperties");
                                if (textStrokeProperties.has("strokeColor") && textStrokeProperties.has("strokeWidth")) {

                                    String strokeColor = textStrokeProperties.getString("strokeColor");
                                    if (!strokeColor.startsWith("#")) {
                                        strokeColor = "#" + strokeColor;
                                    }
                                    // strokeWidth is a percentage of the text height
                                    double strokeWidth = (float) mTextLayout.getHeight() * textStrokeProperties.getInt("strokeWidth") * 0.01;
                                    strokePaint.setStrokeWidth((int) strokeWidth);
                                    strokePaint.setColor(Color.parseColor(strokeColor));
                                    StaticLayout strokeLayout = new StaticLayout(text, strokePaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                                    strokeLayout.draw(myCanvas);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mTextLayout.draw(myCanvas);

                        try {
                            if (drawableJSON.has("textShadowProperties")) {
                                JSONObject textShadowProperties = drawableJSON.getJSONObject("textShadowProperties");

                                // A shadow needs all five keys. shadowType is upper-cased and must
                                // name a BlurMaskFilter.Blur value such as NORMAL or OUTER;
                                // otherwise valueOf throws, and the shadow is skipped while the
                                // text remains.
                                if (textShadowProperties.has("shadowColor") && textShadowProperties.has("shadowRadius") &&
                                        textShadowProperties.has("shadowX") && textShadowProperties.has("shadowY") &&
                                        textShadowProperties.has("shadowType")) {
                                    String shadowColor = textShadowProperties.getString("shadowColor");
                                    int shadowRadius = textShadowProperties.getInt("shadowRadius");
                                    int shadowX = textShadowProperties.getInt("shadowX");
                                    int shadowY = textShadowProperties.getInt("shadowY");
                                    BlurMaskFilter.Blur shadowType = BlurMaskFilter.Blur.valueOf(textShadowProperties.getString("shadowType").toUpperCase());

                                    if (!shadowColor.startsWith("#")) {
                                        shadowColor = "#" + shadowColor;
                                    }
                                    // addBlurShadow returns the bitmap that gets cached, so the
                                    // shadow has to be applied before the cache put.
                                    myBitmap = BitmapUtils.addBlurShadow(myBitmap,
                                            shadowColor,
                                            shadowRadius,
                                            shadowX,
                                            shadowY,
                                            shadowType);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Caching ends the loop; the file path returned below points at this cache
                        // entry.
                        BitmapCache2.getInstance().putBitmap(cacheKey, myBitmap);
                        break;
                    }
                }
            }


        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + cacheKey + ".png";
    }

    /**
     * Runs on the handler thread after timeoutMillis. It posts a delay toast to the main executor
     * when nothing has been rendered and the surface is not being scaled, and the posted task
     * rechecks cancellation. In the resetting state it requires the delay-toast pref and an
     * invisible app, then marks the app visible; otherwise it requires the app to be locked and
     * not paused, then marks it paused. Either flag makes later checks fail, so another request
     * does not toast again until the flag changes.
     */
    public Runnable createTimeoutRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (BobbleApp.getInstance().getResetting()) {
                    if (!isRendered && settings.getShowDelayToastPref().get() &&
                            !BobbleApp.getInstance().getAppVisible() && !callback.shouldScaleSurface()) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!callback.isCancelled() && !app.getAppVisible()) {
                                    app.setAppVisible(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else  if(!isRendered && app.getLocked() && !app.getPaused() && !callback.shouldScaleSurface()) {
                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!callback.isCancelled() && !app.getPaused()) {
                                app.setPaused(true);
                                Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Returns false while not cancelled or when callback is null; once a cancellation is reported,
     * it keeps returning true. buildAnimationJson returns an empty string on it, and the check
     * that follows in run then returns at once without a second report.
     */
    private boolean cancelIfStopped() {
        if (callback != null && callback.isCancelled() && !cancelReported) {
            cancelReported = true;
            Logger.log(TAG, "CANCELLED_BOBBLE_ANIMATION");
            callback.onAnimationResult(null, "", 0, 0, 0, 0, 0,
                    0);
        }
        return cancelReported;
    }


    /**
     * Feeds the timing loggers with the output size and skips new animations. Hidden items log
     * scaleX and scaleY truncated to whole numbers, so 120.7 becomes 120, passed height first.
     * Others read width and height from the foreground JSON, using 0 for a missing or null value.
     * Any exception is printed and ignored.
     */
    private void logRenderingSize(JSONObject fontAnimationForegroundCharacter, BobbleAnimation bobbleAnimation) {
        try {

            if (bobbleAnimation != null) {
                if (bobbleAnimation.isHidden()) {
                    long width = (long) bobbleAnimation.scaleX;
                    long height = (long) bobbleAnimation.scaleY;
                    if (!bobbleAnimation.isNewAnimation())
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(height, width);
                } else {
                    long height = fontAnimationForegroundCharacter.has("height") && fontAnimationForegroundCharacter.get("height") != null && !fontAnimationForegroundCharacter.getString("height").equalsIgnoreCase("null") ? fontAnimationForegroundCharacter.getLong("height") : 0;
                    long width = fontAnimationForegroundCharacter.has("width") && fontAnimationForegroundCharacter.get("width") != null && !fontAnimationForegroundCharacter.getString("width").equalsIgnoreCase("null") ? fontAnimationForegroundCharacter.getLong("width") : 0;
                    if (!bobbleAnimation.isNewAnimation())
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(width, height);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Checks each adjacent char pair for a high-low surrogate pair, that is, a code point outside
     * the Basic Multilingual Plane, as most emoji are. Null, empty and one-char strings return
     * false.
     */
    private boolean containsSurrogatePair(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length() - 1; i++) {
            if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
                return true;
            }
        }
        return false;
    }

}
