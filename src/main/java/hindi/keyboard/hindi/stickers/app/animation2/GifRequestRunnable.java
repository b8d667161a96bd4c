/*
 * Renders one animation request into an output file. run() first swaps in translated on-the-fly
 * text, then prepareAnimationJson() rewrites the record's stored JSON so the background,
 * foreground, drawables and head assets point at local files, and the 2D engine renders that JSON
 * to GIF, WebM or WebP. All inputs (face, character, animation record, text, output path and
 * format) are copied from the GifConverter callback at construction. Results, cancellation and the
 * first rendered frame go back through that same callback. prepareAnimationJson must run before
 * the cache decision in run(), because it sets hasHeads, paletteMat and the summed head rendering
 * times that run() reads afterwards. Cancellation is polled between steps and reported to the
 * callback at most once, and a delayed runnable may show a "taking longer" toast while rendering
 * is still unfinished.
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

import androidx.emoji.text.EmojiCompat;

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
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.BobbleData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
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
 * Implements Runnable so that the whole render happens inside run(). It also implements the
 * engine's first-frame listener, so the engine can hand back a preview bitmap while render() is
 * still executing.
 */
public class GifRequestRunnable implements BobbleAnimationEngine2D.IFirstFrameListener, Runnable
{

    /**
     * Used as the log tag and also passed to S2HeadCreator as the screen name when a head variant
     * has to be created.
     */
    private final String tag;
    /**
     * Only used as the log tag when a delivered first frame is null.
     */
    private final String frameCallbackName;
    private GifConverter callback;
    private Face face;
    private hindi.keyboard.hindi.stickers.app.database.Character character;
    private BobbleAnimation animationRecord;
    /**
     * Starts as the callback's text and may be replaced in run() by a translation taken from the
     * record's translation JSON, before any drawable is built from it.
     */
    private String onTheFlyText;
    private Constants.ShareTarget languageSource;
    private Context context;
    private AppPreferences settings;
    /**
     * Set by prepareAnimationJson only when the palette file exists and loads without throwing;
     * while it stays null, run() renders but tells the callback not to store the result.
     */
    private BobbleMat paletteMat = null;
    /**
     * Becomes true only after engine.render() returns and is reset to false on engine or other
     * errors; the timeout runnable reads it to skip the toast once rendering is done.
     */
    private boolean rendered = false;
    /**
     * Set while walking a non-empty heads_assets array; when true, run() refuses to store the
     * result if the face is dirty.
     */
    private boolean hasHeads = false;
    /**
     * Delay in milliseconds before the slow-render toast check runs.
     */
    private final long firstFrameTimeoutMs = 10000;
    private BobbleApp app;
    /**
     * Handler() binds to the Looper of the constructing thread, so the constructor must run on a
     * thread that has a Looper, and the timeout runnable later executes on that thread.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    private String outputPath;
    private GifConverter.OutputFormat outputFormat;
    private boolean alphaChannel;
    /**
     * The four timing fields below are sums over every asset of every head rendered by
     * FaceUtils.renderHead, and they are forwarded unchanged to onRenderComplete.
     */
    private long expressionRenderingTime = 0;
    private long accessoriesRenderingTime = 0;
    private long wigsRenderingTime = 0;
    private long headRenderingTime = 0;
    /**
     * Starts from the callback and is cleared by resolveHeadTimestamp whenever no usable
     * sort-order timestamp is found.
     */
    private boolean needsRetry = false;
    /**
     * Holds the result of the last hasHeadFile check; as a field it keeps its value across head
     * assets, so a true from an earlier asset still applies to later assets whose timestamp does
     * not pass the threshold.
     */
    private boolean headReady = false;
    /**
     * Once set, it stays true, so the empty cancellation result is delivered at most once and
     * every later check reports cancellation.
     */
    private boolean cancelReported = false;

    public GifRequestRunnable(GifConverter callback)
    {
        tag = GifRequestRunnable.class.getSimpleName();
        frameCallbackName = "onFirstFrameResult";
        this.callback = callback;
        this.face = callback.getFace();
        this.character = callback.getCharacter();
        this.animationRecord = callback.getAnimation();
        this.onTheFlyText = callback.getOnTheFlyText();
        this.languageSource = callback.getShareTarget();
        this.context = callback.getContext();
        settings = BobbleApp.getInstance().getSettings();
        this.outputPath = callback.getOutputPath();
        this.app = BobbleApp.getInstance();
        handler = new Handler();
        timeoutRunnable = createTimeoutRunnable();
        this.outputFormat = callback.getOutputFormat();
        this.alphaChannel = callback.isAlphaChannel();
        needsRetry = callback.isRetryNeeded();
    }

    @Override
    public void run()
    {
        // Without an animation record there is nothing to render, so an empty result with zeroed
        // timings is reported immediately.
        if (this.animationRecord == null)
        {
            callback.onRenderResult(null, "", 0, 0, 0, 0, 0, 0);
            return;
        }
        if (cancelIfRequested())
        {
            return;
        }
        // The translations JSON maps locale strings to text. The full locale string is tried
        // first, then the bare language code of the parsed locale, so a request for a regional
        // locale can fall back to a key holding only its language.
        String translationsJsonStr = animationRecord.getOtfTextTranslations();
        BobbleApp.getInstance().getSettings();
        if (StringUtils2.isNotEmpty(translationsJsonStr))
        {
            String targetLanguageLocaleStr = "";
            // Keyboard shares follow the locale of the keyboard layout currently in use; every
            // other share target uses the language saved in the app settings.
            if (languageSource == Constants.ShareTarget.KEYBOARD)
            {
                targetLanguageLocaleStr = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            }
            else
            {
                targetLanguageLocaleStr = settings.languageLocale().get();
            }
            Locale locale = LocaleUtils.constructLocaleFromString(targetLanguageLocaleStr);
            String tmrp;
            // An unparsable locale gives an empty key, which is only looked up when the exact
            // locale key is missing.
            if (locale == null)
            {
                tmrp = "";
            }
            else
            {
                tmrp = locale.getLanguage();
            }
            // If the JSON cannot be parsed, the text supplied by the callback is kept unchanged.
            try
            {
                JSONObject translationsJSON = new JSONObject(translationsJsonStr);
                if (translationsJSON.has(targetLanguageLocaleStr))
                {
                    onTheFlyText = translationsJSON.getString(targetLanguageLocaleStr);
                }
                else if (translationsJSON.has(tmrp))
                {
                    onTheFlyText = translationsJSON.getString(tmrp);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            Logger.d("BUGGY", "gifRunnable");
            // The start time is taken before JSON preparation, so the reported running time covers
            // asset resolution, head rendering and the engine render together.
            long startTime = System.currentTimeMillis();
            if (cancelIfRequested())
            {
                return;
            }
            // Returns an empty string when it is cancelled, when a required file is missing, or on
            // any failure. As a side effect it fills paletteMat, hasHeads and the timing sums that
            // the following steps rely on.
            final String animationJson = prepareAnimationJson();
            if (cancelIfRequested())
            {
                return;
            }
            // A missing output path or an empty prepared JSON ends the run with an empty result.
            if (StringUtils2.isEmpty(outputPath) || ((animationJson != null) && animationJson.isEmpty()))
            {
                callback.onRenderResult(null, "", 0, 0, 0, 0, 0, 0);
                return;
            }
            // No need to render again
            if (FileUtils2.drawableExists(context, outputPath))
            {
                callback.onRenderComplete(outputPath, "{}", 0, expressionRenderingTime, wigsRenderingTime, accessoriesRenderingTime, headRenderingTime, 0, false);
                return;
            }
            // Because && binds tighter than ||, the timeout is scheduled when the toast setting is
            // on and the app is not visible, or when the app is locked and not paused. The
            // runnable re-checks its own conditions when it fires.
            if (settings.slowRenderToastEnabled().get() && !app.getAppVisible() || app.getLocked() && !app.getPaused())
            {
                handler.postDelayed(timeoutRunnable, firstFrameTimeoutMs);
            }
            BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();
            // This flag decides whether onRenderComplete is told to keep the output in the cache;
            // the checks below can only turn it off.
            boolean shouldStore = true;
            if (hasHeads)
            {
                // Animations with heads are only stored in cache when the face allows it
                if (face.isDirty())
                {
                    shouldStore = false;
                }
            }
            // If the paletteMap is null due to some reason render it but, do not store it in cache
            if (paletteMat == null || context == null)
            {
                shouldStore = false;
            }
            // Text containing surrogate pairs (e.g. emoji) is rendered without storing it in cache
            else if (containsSurrogate(onTheFlyText))
            {
                shouldStore = false;
            }
            // Set the output path based on the output format
            switch (outputFormat)
            {
                case ANIMATION_GIF:
                    engine.setOutputGIF(outputPath);
                    break;
                case ANIMATION_WEBM:
                    engine.setOutputWEBM(outputPath);
                    break;
                case ANIMATION_WEBP:
                    engine.setOutputWEBP(outputPath);
                    engine.setAlphaChannelWEBP(alphaChannel);
                    break;
                default:
                    break;
            }
            // For a seeded face whose default variant id passes the timestamp threshold, every
            // head timeline height is multiplied by the stored height scale before the engine sees
            // the JSON.
            if (DataSeeder.isSeededFace(face.getLocalId()) && face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.TIMESTAMP_THRESHOLD)
            {
                String resultJson = scaleHeights(animationJson);
                engine.setAnimationJsonData(resultJson);
            }
            else
            {
                engine.setAnimationJsonData(animationJson);
            }
            // set engine to use Surface scaling for resolution
            if (callback.isHighResolution())
            {
                int year_class = YearClass.get(context);
                if (year_class == 2011)
                {
                    engine.setSurfaceScaling(1.33f);
                }
                else if (year_class == 2012)
                {
                    engine.setSurfaceScaling(1.7f);
                }
                else if (year_class >= 2013)
                {
                    engine.setSurfaceScaling(2.02f);
                }
            }
            // init engine
            if (cancelIfRequested())
            {
                return;
            }
            engine.init();
            if (cancelIfRequested())
            {
                return;
            }
            // rendering
            if (engine.hasError())
            {
                Logger.d(tag, "hasError with errorMessage" + engine.getErrorMessage());
                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "ENGINE 2D ERROR", engine.getErrorMessage(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                callback.onRenderResult(null, "", 0, 0, 0, 0, 0, 0);
                rendered = false;
            }
            else
            {
                // The callback is marked unfinished for the span of render(), which is called
                // synchronously here. The first-frame listener is registered only for that same
                // span, so onFirstFrame can only fire while render() is executing.
                callback.setRenderFinished(false);
                engine.setFirstFrameListener(this);
                engine.render();
                engine.unRegisterFirstFrameListener();
                callback.setRenderFinished(true);
                rendered = true;
                long totalRunningTimeInMs = System.currentTimeMillis() - startTime;
                // Running-time statistics are kept only for animations that are not new, split
                // between hidden and visible records.
                if (!animationRecord.isNewAnimation())
                {
                    if (animationRecord.isHidden())
                    {
                        BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(totalRunningTimeInMs);
                    }
                    else
                    {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(totalRunningTimeInMs);
                    }
                }
                // Integer division truncates the value, so for example 2999 ms is reported as 2 s.
                long totalRunningTimeInSec = totalRunningTimeInMs / 1000;
                if (cancelIfRequested())
                {
                    return;
                }
                try
                {
                    // The engine status JSON is parsed only to read total_init_time. getLong
                    // throws if that key is absent, and this catch only prints the exception.
                    JSONObject jsonObject2D = new JSONObject(engine.getStatusJSON());
                    // The record is flagged to show a watermark just before completion is
                    // reported.
                    animationRecord.showWatermark = true;
                    callback.onRenderComplete(outputPath, engine.getStatusJSON(), totalRunningTimeInSec, expressionRenderingTime, wigsRenderingTime, accessoriesRenderingTime, headRenderingTime, jsonObject2D.getLong("total_init_time"), shouldStore);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception thrown during preparation or rendering ends the run with an empty
            // result and leaves rendered false.
            e.printStackTrace();
            callback.onRenderResult(null, "", 0, 0, 0, 0, 0, 0);
            rendered = false;
        }
    }

    public String scaleHeights(String animationJson)
    {
        try
        {
            JSONObject animationJsonObject = new JSONObject(animationJson);
            if (animationJsonObject.has("animation_foreground_character"))
            {
                JSONObject foregroundObject = animationJsonObject.getJSONObject("animation_foreground_character");
                if (foregroundObject.has("heads"))
                {
                    JSONArray animationHeadsJsonArray = foregroundObject.getJSONArray("heads");
                    for (int j = 0; j < animationHeadsJsonArray.length(); j++)
                    {
                        JSONObject animationObject = animationHeadsJsonArray.getJSONObject(j);
                        if (animationObject.has("timeline"))
                        {
                            JSONArray timelineJsonArray = animationObject.getJSONArray("timeline");
                            for (int t = 0; t < timelineJsonArray.length(); t++)
                            {
                                JSONObject timelineObject = timelineJsonArray.getJSONObject(t);
                                if (timelineObject.has("height"))
                                {
                                    double height = timelineObject.getDouble("height");
                                    // The scale is read again for each timeline entry, so all
                                    // entries of one call use whatever value ContentPrefs returns
                                    // at that moment.
                                    Float heightScale = ContentPrefs.getInstance().getHeightScale();
                                    double newheightvalue = height * (heightScale);
                                    timelineObject.put("height", newheightvalue);
                                }
                            }
                        }
                    }
                }
            }
            animationJson = animationJsonObject.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return animationJson;
    }

    public String prepareAnimationJson()
    {
        if (animationRecord != null)
        {
            if (cancelIfRequested())
            {
                return "";
            }
            // Pack assets live under the app storage path, in the resources folder, inside a
            // subfolder named after the record's pack id; the trailing separator lets file names
            // be appended directly.
            String animationPackPrefixPath = AppPrefs.getInstance().getStoragePath() + File.separator + "resources" + File.separator + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + animationRecord.getPackId() + File.separator;
            try
            {
                JSONObject animationJsonObject = new JSONObject(animationRecord.getInfo());
                // Background Path
                if (animationJsonObject.has("animation_background"))
                {
                    JSONObject bgJson = animationJsonObject.getJSONObject("animation_background");
                    if (bgJson.has("filename"))
                    {
                        if (FileUtils2.drawableExists(context, animationPackPrefixPath + bgJson.getString("filename")))
                        {
                            bgJson.put("path", animationPackPrefixPath + bgJson.getString("filename"));
                            animationJsonObject.put("animation_background", bgJson);
                        }
                        else
                        {
                            EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background", "file_not_present_at_" + animationPackPrefixPath + bgJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            return "";
                        }
                    }
                }
                // Palette mat path
                if (animationJsonObject.has("palette_and_mapping_filename"))
                {
                    String path = animationPackPrefixPath + animationJsonObject.getString("palette_and_mapping_filename");
                    if (FileUtils2.drawableExists(context, path))
                    {
                        try
                        {
                            paletteMat = new BobbleMat(path);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                // Palette mat info
                if (animationJsonObject.has("palette_and_mapping_info"))
                {
                    JSONObject paletteAndMappingJson = animationJsonObject.getJSONObject("palette_and_mapping_info");
                    if (paletteAndMappingJson.has("width") && paletteAndMappingJson.has("height") && paletteAndMappingJson.has("data"))
                    {
                        int width = paletteAndMappingJson.getInt("width");
                        int height = paletteAndMappingJson.getInt("height");
                        byte[] paletteBytes = Base64.decode(paletteAndMappingJson.getString("data"), Base64.DEFAULT);
                    }
                }
                if (cancelIfRequested())
                {
                    return "";
                }
                // The foreground file is looked up in a fixed priority: autoPlay records use the
                // pack, hidden and new records use the thumbnail URL as a local path, selected
                // records use the JSON's own path directory, and all others use the pack. In every
                // branch a missing file logs the problem and aborts the request.
                if (animationJsonObject.has("animation_foreground_character"))
                {
                    JSONObject foregroundCharacterJson = animationJsonObject.getJSONObject("animation_foreground_character");
                    logRenderSize(foregroundCharacterJson, animationRecord);
                    // getString throws when the foreground has no "path" key, which the outer
                    // catch turns into an empty result, so a path key is required even for
                    // branches that replace it.
                    String path = foregroundCharacterJson.getString("path");
                    if (foregroundCharacterJson.has("filename"))
                    {
                        if (animationRecord.autoPlay)
                        {
                            if (FileUtils2.drawableExists(context, animationPackPrefixPath + foregroundCharacterJson.getString("filename")))
                            {
                                foregroundCharacterJson.put("path", animationPackPrefixPath + foregroundCharacterJson.getString("filename"));
                            }
                            else
                            {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character", "file_not_present_at_" + animationPackPrefixPath + foregroundCharacterJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                        else if (animationRecord.isHidden())
                        {
                            if (FileUtils2.drawableExists(context, animationRecord.getThumbnailUrl()))
                            {
                                foregroundCharacterJson.put("path", animationRecord.getThumbnailUrl());
                                Logger.d("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + foregroundCharacterJson.get("path"));
                            }
                            else
                            {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character", "file_not_present_at_" + foregroundCharacterJson.getString("path") + File.separator + foregroundCharacterJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                        else if (animationRecord.isNewAnimation())
                        {
                            if (FileUtils2.drawableExists(context, animationRecord.getThumbnailUrl()))
                            {
                                foregroundCharacterJson.put("path", animationRecord.getThumbnailUrl());
                                Logger.d("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + foregroundCharacterJson.get("path"));
                            }
                            else
                            {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + foregroundCharacterJson.getString("path") + File.separator + foregroundCharacterJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                        else if (animationRecord.isSelected())
                        {
                            if (FileUtils2.drawableExists(context, path + File.separator + foregroundCharacterJson.getString("filename")))
                            {
                                foregroundCharacterJson.put("path", path + File.separator + foregroundCharacterJson.getString("filename"));
                            }
                            else
                            {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + foregroundCharacterJson.getString("path") + File.separator + foregroundCharacterJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                        else
                        {
                            if (FileUtils2.drawableExists(context, animationPackPrefixPath + foregroundCharacterJson.getString("filename")))
                            {
                                foregroundCharacterJson.put("path", animationPackPrefixPath + foregroundCharacterJson.getString("filename"));
                            }
                            else
                            {
                                EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local", "file_not_present_at_" + animationPackPrefixPath + foregroundCharacterJson.getString("filename"), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                return "";
                            }
                        }
                    }
                    if (cancelIfRequested())
                    {
                        return "";
                    }
                    // The drawable list is rebuilt in its original order, keeping only entries
                    // whose file can be resolved. Entries with no type or an unrecognised type are
                    // dropped, and the engine never sees them.
                    if (foregroundCharacterJson.has("drawable"))
                    {
                        JSONArray drawableJsonArray = foregroundCharacterJson.getJSONArray("drawable");
                        JSONArray newDrawableArray = new JSONArray();
                        for (int j = 0; j < drawableJsonArray.length(); j++)
                        {
                            JSONObject drawableJson = drawableJsonArray.getJSONObject(j);
                            if (drawableJson.has("type"))
                            {
                                String drawableType = drawableJson.getString("type");
                                // Watermarks are only added when the record has a description. A
                                // custom watermark setting takes precedence over the
                                // description-based file; if the chosen file is missing, the
                                // default watermark is used instead.
                                if ("watermark".equals(drawableType) && animationRecord.getDescription() != null)
                                {
                                    if (!settings.customWatermark().get().isEmpty())
                                    {
                                        String onGoingPath = null;
                                        // The file name taken from the custom watermark setting is
                                        // used to locate its downloaded copy under
                                        // resources/watermark.
                                        String storageType = MediaSaver.getFileNameFromPath(settings.customWatermark().get());
                                        onGoingPath = MediaSaver.getResourcePathFromUrl(context, storageType, "resources", "watermark");
                                        String localWatermark = onGoingPath;
                                        if (FileUtils2.drawableExists(context, localWatermark))
                                        {
                                            drawableJson.put("path", localWatermark);
                                            newDrawableArray.put(drawableJson);
                                        }
                                        else
                                        {
                                            // Fallback path: the directory is created, the bundled
                                            // default watermark bitmap is written once if it is
                                            // not already on disk, and the watermark drawable is
                                            // kept only if that file now exists.
                                            MediaSaver.createResourceSubdirectory(context, "resources", "watermark");
                                            localWatermark = MediaSaver.getResourcePath(context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils2.drawableExists(context, localWatermark))
                                            {
                                                Bitmap wmk = BitmapUtils.loadBitmap(context, "default_watermark");
                                                if (wmk != null)
                                                {
                                                    MediaSaver.saveBitmap(wmk, localWatermark);
                                                }
                                            }
                                            if (FileUtils2.drawableExists(context, localWatermark))
                                            {
                                                drawableJson.put("path", localWatermark);
                                                newDrawableArray.put(drawableJson);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Without a custom watermark, the description is treated
                                        // as the source of the watermark and is mapped to its
                                        // local copy under resources/watermark.
                                        String defaultWatermark = MediaSaver.getResourcePathFromUrl(context, animationRecord.getDescription(), "resources", "watermark");
                                        if (FileUtils2.drawableExists(context, defaultWatermark))
                                        {
                                            drawableJson.put("path", defaultWatermark);
                                            newDrawableArray.put(drawableJson);
                                        }
                                        else
                                        {
                                            MediaSaver.createResourceSubdirectory(context, "resources", "watermark");
                                            defaultWatermark = MediaSaver.getResourcePath(context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils2.drawableExists(context, defaultWatermark))
                                            {
                                                Bitmap wmk = BitmapUtils.loadBitmap(context, "default_watermark");
                                                if (wmk != null)
                                                {
                                                    MediaSaver.saveBitmap(wmk, defaultWatermark);
                                                }
                                            }
                                            if (FileUtils2.drawableExists(context, defaultWatermark))
                                            {
                                                drawableJson.put("path", defaultWatermark);
                                                newDrawableArray.put(drawableJson);
                                            }
                                        }
                                    }
                                }
                                else if ("on_the_fly".equals(drawableType))
                                {
                                    // The on-the-fly text is rendered into a bitmap sized by this
                                    // drawable's width and height; with empty text the drawable is
                                    // dropped.
                                    if (onTheFlyText != null && !onTheFlyText.isEmpty())
                                    {
                                        String onTheflyPath = drawOnTheFlyText(drawableJson, onTheFlyText, animationRecord.getId());
                                        drawableJson.put("path", onTheflyPath);
                                        newDrawableArray.put(drawableJson);
                                    }
                                }
                                else if ("text".equals(drawableType))
                                {
                                    if (animationRecord.isNewAnimation())
                                    {
                                        // Pre-made text images are kept only when there is no
                                        // on-the-fly text, so on-the-fly text replaces them rather
                                        // than being drawn over them.
                                        if ((onTheFlyText == null || onTheFlyText.isEmpty()) && drawableJson.has("filename"))
                                        {
                                            if (FileUtils2.drawableExists(context, animationRecord.getAnimationUrl()))
                                            {
                                                drawableJson.put("path", animationRecord.getAnimationUrl());
                                                newDrawableArray.put(drawableJson);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if ((onTheFlyText == null || onTheFlyText.isEmpty()) && drawableJson.has("filename"))
                                        {
                                            // Selected records look for the text image next to the
                                            // foreground path; other records look for it in the
                                            // pack folder.
                                            if (animationRecord.isSelected())
                                            {
                                                if (FileUtils2.drawableExists(context, path + File.separator + drawableJson.getString("filename")))
                                                {
                                                    drawableJson.put("path", path + File.separator + drawableJson.getString("filename"));
                                                    newDrawableArray.put(drawableJson);
                                                }
                                            }
                                            else if (FileUtils2.drawableExists(context, animationPackPrefixPath + drawableJson.getString("filename")))
                                            {
                                                drawableJson.put("path", animationPackPrefixPath + drawableJson.getString("filename"));
                                                newDrawableArray.put(drawableJson);
                                            }
                                        }
                                    }
                                }
                                else if ("static".equals(drawableType))
                                {
                                    // Static drawables are only ever looked up in the pack folder.
                                    if (drawableJson.has("filename") && FileUtils2.drawableExists(context, animationPackPrefixPath + drawableJson.getString("filename")))
                                    {
                                        drawableJson.put("path", animationPackPrefixPath + drawableJson.getString("filename"));
                                        newDrawableArray.put(drawableJson);
                                    }
                                }
                            }
                        }
                        foregroundCharacterJson.put("drawable", newDrawableArray);
                    }
                    animationJsonObject.put("animation_foreground_character", foregroundCharacterJson);
                }
                if (cancelIfRequested())
                {
                    return "";
                }
                // For each head, every asset is rendered for this face and character through
                // FaceUtils.renderHead. Its timings are added to the totals, its path is set to
                // either a ready variant image or the freshly rendered file, and chin and
                // eye-centre points are added when the face has chin offsets.
                if (animationJsonObject.has("heads_assets"))
                {
                    JSONArray headJsonArray = animationJsonObject.getJSONArray("heads_assets");
                    JSONArray newHeadJsonArray = new JSONArray();
                    for (int j = 0; j < headJsonArray.length(); j++)
                    {
                        // Set inside the loop, so an empty heads_assets array leaves hasHeads
                        // false.
                        hasHeads = true;
                        JSONObject singleHeadJson = headJsonArray.getJSONObject(j);
                        Long wigId = null;
                        // wigV2 may be a number, JSON null, or the string "null"; the latter two
                        // leave wigId null, and a value that cannot be read as a long is caught
                        // and also leaves it null.
                        if (singleHeadJson.has("wigV2"))
                        {
                            try
                            {
                                if ((singleHeadJson.get("wigV2") != null) && !singleHeadJson.getString("wigV2").equalsIgnoreCase("null"))
                                {
                                    wigId = singleHeadJson.getLong("wigV2");
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // These defaults only survive when a head has no assets, which yields a
                        // head chin of [0.5, 1].
                        float centerX = 0.5f;
                        float centerY = 0;
                        if (singleHeadJson.has("assets"))
                        {
                            JSONArray singleHeadAssetsJsonArray = singleHeadJson.getJSONArray("assets");
                            JSONArray newSingleHeadAssetsJsonArray = new JSONArray();
                            for (int i = 0; i < singleHeadAssetsJsonArray.length(); i++)
                            {
                                JSONObject assetJson = singleHeadAssetsJsonArray.getJSONObject(i);
                                BobbleData data = FaceUtils.renderHead(context, assetJson, face, character, null, Constants.ShareTarget.GIF, wigId);
                                expressionRenderingTime = expressionRenderingTime + data.expressionRenderingTime;
                                accessoriesRenderingTime = accessoriesRenderingTime + data.accessoriesRenderingTime;
                                wigsRenderingTime = wigsRenderingTime + data.wigsRenderingTime;
                                headRenderingTime = headRenderingTime + data.headRenderingTime;
                                // A timestamp above the threshold selects a prepared head variant.
                                // If that variant file is ready, its path replaces the rendered
                                // one and the record's sort order is set to the timestamp;
                                // otherwise hasHeadFile may request that the variant be created.
                                long timestamp = resolveHeadTimestamp();
                                if (timestamp > Constants.TIMESTAMP_THRESHOLD)
                                {
                                    if (headReady = updateHeadReady(timestamp))
                                    {
                                        animationRecord.setSortOrder(timestamp);
                                        assetJson.put("path", face.getVariantImageUrls().get(timestamp));
                                    }
                                }
                                // When no ready variant applies, the asset uses the path produced
                                // by renderHead for this request.
                                if (!headReady)
                                {
                                    assetJson.put("path", data.path);
                                }
                                // The face-over-neck point is overwritten for every asset, so the
                                // head-level chin ends up taken from the face values read during
                                // the last asset.
                                centerX = face.getFaceOverNeckX();
                                centerY = face.getFaceOverNeckY();
                                // The chin point is skipped when either side of the head rectangle
                                // is 0, which also avoids dividing by zero. Y values are flipped
                                // with 1 - y. Example: faceOverNeckX 0.5, chinXDiff 20 and width
                                // 200 give x 0.6; faceOverNeckY 0.3, chinYDiff 40 and height 400
                                // give y 1 - 0.3 - 0.1 = 0.6.
                                if (data.headRectWidth != 0 && data.headRectheight != 0)
                                    if (face.getChinXDiff() != null && face.getChinYDiff() != null)
                                    {
                                        JSONArray chinJsonArray = new JSONArray();
                                        chinJsonArray.put(data.faceOverNeckX + (float) face.getChinXDiff() / data.headRectWidth);
                                        chinJsonArray.put(1 - data.faceOverNeckY - (float) face.getChinYDiff() / data.headRectheight);
                                        assetJson.put("chin", chinJsonArray);
                                        JSONArray eyeCenterJsonArray = new JSONArray();
                                        eyeCenterJsonArray.put(data.eyeCenterX);
                                        // The eye-centre y is shifted by the same normalised chin
                                        // offset as the chin y.
                                        eyeCenterJsonArray.put(1 - data.eyeCenterY - (float) face.getChinYDiff() / data.headRectheight);
                                        assetJson.put("eye_center", eyeCenterJsonArray);
                                    }
                                newSingleHeadAssetsJsonArray.put(assetJson);
                            }
                            singleHeadJson.put("assets", newSingleHeadAssetsJsonArray);
                        }
                        // The head-level chin stores y flipped as 1 - centerY, matching the
                        // per-asset points.
                        JSONArray headChinJsonArray = new JSONArray();
                        headChinJsonArray.put(centerX);
                        headChinJsonArray.put(1 - centerY);
                        singleHeadJson.put("chin", headChinJsonArray);
                        newHeadJsonArray.put(singleHeadJson);
                    }
                    animationJsonObject.put("heads_assets", newHeadJsonArray);
                }
                return animationJsonObject.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Reached only when the record is null or an exception was thrown above; both cases are
        // logged and produce an empty result.
        EventTracker.getInstance().logEventAt("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        return "";
    }

    private long resolveHeadTimestamp()
    {
        long timeStamp = 0;
        // Check If there is a requirement for the offset
        if (animationRecord == null || face == null || (face.getDefaultVariantId() != null && face.getDefaultVariantId() >= Constants.TIMESTAMP_THRESHOLD))
        {
            if (animationRecord != null && face != null && (face.getDefaultVariantId() != null && face.getDefaultVariantId() > Constants.TIMESTAMP_THRESHOLD))
            {
                // When the preference asks for it, the face's own default variant id wins over any
                // sort order stored on the record.
                if (ContentPrefs.getInstance().preferFaceTimestamp())
                {
                    timeStamp = face.getDefaultVariantId();
                }
                // If the sort order has been already determined and is greater than the threshold, use the set sort order
                else
                {
                    // A sort order above the threshold is reused. A sort order below it yields 0
                    // and clears needsRetry. A null sort order, or one exactly at the threshold,
                    // falls back to the face's default variant id.
                    if (animationRecord.getSortOrder() != null && animationRecord.getSortOrder() > Constants.TIMESTAMP_THRESHOLD)
                    {
                        timeStamp = animationRecord.getSortOrder();
                    }
                    else if (animationRecord.getSortOrder() != null && animationRecord.getSortOrder() < Constants.TIMESTAMP_THRESHOLD)
                    {
                        needsRetry = false;
                    }
                    else
                    {
                        timeStamp = face.getDefaultVariantId();
                    }
                }
            }
        }
        else
        {
            // From here the face's default variant id is null or below the threshold. With sort
            // order disabled, 0 is returned and needsRetry is cleared.
            if (ContentPrefs.getInstance().isSortOrderDisabled())
            {
                needsRetry = false;
                return timeStamp;
            }
            // If the sort order is already set, use it
            if (animationRecord.getSortOrder() != null && animationRecord.getSortOrder() > Constants.TIMESTAMP_THRESHOLD)
            {
                timeStamp = animationRecord.getSortOrder();
                return timeStamp;
            }
            needsRetry = false;
        }
        return timeStamp;
    }

    private boolean hasHeadFile(Long timestamp)
    {
        if (null != face && null != face.getVariantImageUrls() && (null != face.getVariantImageUrls().get(timestamp)))
        {
            Log.d("S2 Head", "S2 head object in face");
            File headFile = new File(face.getVariantImageUrls().get(timestamp));
            if (headFile.exists())
            {
                headFile.getAbsolutePath();
                Bitmap src = BitmapUtils.loadBitmap(context, face.getVariantImageUrls().get(timestamp));
                if (src != null)
                {
                    return true;
                }
            }
            else
            {
                Logger.d("S2 Head GIF", "S2 head file doesnt exist");
                requestHeadRender(timestamp);
                return false;
            }
        }
        else
        {
            Log.d("S2 Head GIF", "S2 head not in file ");
            requestHeadRender(timestamp);
            return false;
        }
        return false;
    }

    private void requestHeadRender(Long timestamp)
    {
        // Creation is skipped when S2HeadCreator's per-face map already holds this timestamp for
        // this face's local id.
        if (S2HeadCreator.Companion.getFaceBobbleTypes().containsKey(face.getLocalId()))
        {
            Set timestampSet = (Set) S2HeadCreator.Companion.getFaceBobbleTypes().get(face.getLocalId());
            if (timestampSet.contains(timestamp))
            {
                Log.d("S2 Head", "S2 head requested already done");
                return;
            }
        }
        // The original image is preferred over the image path as the source; a face with neither
        // gets no request. The gender is passed as null when there is no character.
        S2HeadCreator s2HeadCreator = new S2HeadCreator();
        if (null != face && face.getOriginalImage() != null)
        {
            s2HeadCreator.setFace(face);
            s2HeadCreator.setScreenName(tag);
            if (null != character && character.getCharacterId() != null)
            {
                s2HeadCreator.setCharacterId(character.getCharacterId());
            }
            s2HeadCreator.createHeadFromFile(context, face.getOriginalImage(), timestamp, null != character ? character.getGender() : null);
        }
        else if (null != face && face.getImagePath() != null)
        {
            s2HeadCreator.setFace(face);
            s2HeadCreator.setScreenName(tag);
            if (null != character && character.getCharacterId() != null)
            {
                s2HeadCreator.setCharacterId(character.getCharacterId());
            }
            s2HeadCreator.createHeadFromFile(context, face.getImagePath(), timestamp, null != character ? character.getGender() : null);
        }
    }

    private boolean updateHeadReady(long timestamp)
    {
        headReady = hasHeadFile(timestamp);
        return headReady;
    }

    // Draws the text into a cached bitmap and returns the path of that bitmap
    private String drawOnTheFlyText(JSONObject onTheFlyTextObj, String onTheFlyText, long sortOrder)
    {
        String hash = null;
        try
        {
            // The cache key combines the text length, the passed id and the text with spaces,
            // slashes and line breaks removed. Example: "a b" with id 7 gives "3onTheFly_7_ab",
            // while "ab" gives "2onTheFly_7_ab", so the length prefix keeps texts that differ only
            // in stripped characters apart.
            hash = onTheFlyText.length() + "onTheFly_" + sortOrder + "_" + onTheFlyText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            CharSequence text = onTheFlyText;
            // The emoji-processed text is used for the layouts, while the plain string is still
            // used to measure single words.
            if (BobbleApp.emojiReady)
            {
                text = EmojiCompat.get().process(onTheFlyText);
            }
            Bitmap bmp = null;
            // The defaults are size 350 and black, overridden by fontProperties. A colour without
            // a leading # gets one added, and a parse failure keeps whatever values were read
            // before it.
            float textSize = 350;
            String fontColor = "#000000";
            // Width and height are required; if either is missing, the outer catch skips drawing,
            // but the cache path is still returned.
            final int height = onTheFlyTextObj.getInt("height");
            final int width = onTheFlyTextObj.getInt("width");
            TextPaint textPaint = null;
            StaticLayout layout = null;
            long fontId = 0;
            try
            {
                if (onTheFlyTextObj.has("fontProperties"))
                {
                    JSONObject fontPropertiesObj = onTheFlyTextObj.getJSONObject("fontProperties");
                    if (fontPropertiesObj.has("fontColor"))
                    {
                        fontColor = fontPropertiesObj.getString("fontColor");
                        if (!fontColor.startsWith("#"))
                        {
                            fontColor = "#" + fontColor;
                        }
                    }
                    if (fontPropertiesObj.has("fontId"))
                    {
                        fontId = fontPropertiesObj.getLong("fontId");
                    }
                    if (fontPropertiesObj.has("fontSize"))
                    {
                        textSize = fontPropertiesObj.getInt("fontSize");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor(fontColor));
            textPaint.setTypeface(AppUtils.getTypefaceForFont(context, fontId));
            textPaint.setStyle(Paint.Style.FILL);
            // Shrinking happens in two phases, in steps of 5. First the size drops until every
            // space-separated word fits the width on its own, so no word has to be broken. Then it
            // drops further until the wrapped, centred layout fits the height. Example: if a word
            // measures 560 px against a width of 500 at size 350, the sizes 345, 340 and so on are
            // tried.
            for (; ; )
            {
                boolean proceedToNewLayout = true;
                textPaint.setTextSize(textSize);
                for (String word : onTheFlyText.split(" "))
                {
                    if (textPaint.measureText(word) > width)
                    {
                        textSize = textSize - 5;
                        proceedToNewLayout = false;
                        break;
                    }
                }
                if (!proceedToNewLayout)
                {
                    continue;
                }
                do
                {
                    textPaint.setTextSize(textSize);
                    proceedToNewLayout = true;
                    layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                    if (layout.getHeight() > height)
                    {
                        textSize = textSize - 5;
                        proceedToNewLayout = false;
                    }
                } while (!proceedToNewLayout);
                break;
            }
            // The stroke paint uses the final fitted size and the same typeface, so the outline
            // layout wraps exactly like the fill layout.
            TextPaint strokePaint = new TextPaint();
            strokePaint.setTextSize(textSize);
            strokePaint.setAntiAlias(true);
            strokePaint.setTypeface(AppUtils.getTypefaceForFont(context, fontId));
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStyle(Paint.Style.STROKE);
            // line up text to center of canvas
            canvas.translate((canvas.getWidth() - layout.getWidth()) / 2, (canvas.getHeight() - layout.getHeight()) / 2);
            String strokeColor = null;
            int strokeWidth = 0;
            try
            {
                if (onTheFlyTextObj.has("textStrokeProperties"))
                {
                    JSONObject textStrokePropertiesObj = onTheFlyTextObj.getJSONObject("textStrokeProperties");
                    if (textStrokePropertiesObj.has("strokeColor") && textStrokePropertiesObj.has("strokeWidth"))
                    {
                        strokeColor = textStrokePropertiesObj.getString("strokeColor");
                        if (!strokeColor.startsWith("#"))
                        {
                            strokeColor = "#" + strokeColor;
                        }
                        strokeWidth = textStrokePropertiesObj.getInt("strokeWidth");
                        // The stroke width is a percentage of the layout height; for example, a
                        // layout 300 px tall with strokeWidth 5 gets a 15 px stroke. The stroke is
                        // drawn before the fill so that the fill sits on top of the outline.
                        strokePaint.setStrokeWidth((int) ((float) layout.getHeight() * strokeWidth * 0.01));
                        strokePaint.setColor(Color.parseColor(strokeColor));
                        StaticLayout strokeLayout = new StaticLayout(text, strokePaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true); // draw text to the Canvas center
                        strokeLayout.draw(canvas);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            layout.draw(canvas);
            try
            {
                // A shadow needs all five keys. shadowType is upper-cased and must then name a
                // BlurMaskFilter.Blur constant, otherwise valueOf throws and the bitmap is kept
                // without a shadow.
                if (onTheFlyTextObj.has("textShadowProperties"))
                {
                    JSONObject textShadowPropertiesObj = onTheFlyTextObj.getJSONObject("textShadowProperties");
                    if (textShadowPropertiesObj.has("shadowColor") && textShadowPropertiesObj.has("shadowRadius") && textShadowPropertiesObj.has("shadowX") && textShadowPropertiesObj.has("shadowY") && textShadowPropertiesObj.has("shadowType"))
                    {
                        String shadowColor = textShadowPropertiesObj.getString("shadowColor");
                        if (!shadowColor.startsWith("#"))
                        {
                            shadowColor = "#" + shadowColor;
                        }
                        int shadowRadius = textShadowPropertiesObj.getInt("shadowRadius");
                        int shadowX = textShadowPropertiesObj.getInt("shadowX");
                        int shadowY = textShadowPropertiesObj.getInt("shadowY");
                        String shadowType = textShadowPropertiesObj.getString("shadowType").toUpperCase();
                        bmp = BitmapUtils.addBlurShadow(bmp, shadowColor, shadowRadius, shadowX, shadowY, BlurMaskFilter.Blur.valueOf(shadowType));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The bitmap is cached under the same key that forms the returned file name.
            BitmapCache2.getInstance().putBitmap(hash, bmp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The path is built from the key whether or not drawing and caching succeeded.
        return BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + hash + ".png";
    }

    public Runnable createTimeoutRunnable()
    {
        return new Runnable()
        {

            @Override
            public void run()
            {
                if (BobbleApp.getInstance().getResetting())
                {
                    if (!rendered && settings.slowRenderToastEnabled().get() && !BobbleApp.getInstance().getAppVisible() && !callback.isHighResolution())
                    {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Before the toast, the inner check re-tests cancellation and
                                // visibility, and then marks the app visible, so later timeout
                                // runnables see the flag set and skip their own toast.
                                if (!callback.isCancelled() && !app.getAppVisible())
                                {
                                    app.setAppVisible(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                else
                {
                    if (!rendered && app.getLocked() && !app.getPaused() && !callback.isHighResolution())
                    {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Same pattern for the locked state: setting paused after showing
                                // the toast makes later checks in this branch skip.
                                if (!callback.isCancelled() && !app.getPaused())
                                {
                                    app.setPaused(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * When the callback reports cancellation, an empty result is sent to it once. Returns whether
     * the render was cancelled, so the caller stops.
     */
    private boolean cancelIfRequested()
    {
        if ((callback != null) && callback.isCancelled() && !cancelReported)
        {
            cancelReported = true;
            Logger.log("CANCELLED_BOBBLE_ANIMATION");
            callback.onRenderResult(null, "", 0, 0, 0, 0, 0, 0);
        }
        // With a null callback nothing is reported and the current flag is returned.
        return cancelReported;
    }

    private void logRenderSize(JSONObject foregroundCharacterJson, BobbleAnimation animation)
    {
        if (animation != null)
        {
            try
            {
                if (animation.isHidden())
                {
                    // Hidden animations take their size from the record's scale values, truncated
                    // to long, and pass them to the hidden-animation logger in height, width
                    // order.
                    long buggyCharacterWidth = (long) animation.scaleX;
                    long buggyCharacterHeight = (long) animation.scaleY;
                    if (!animation.isNewAnimation())
                    {
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(buggyCharacterHeight, buggyCharacterWidth);
                    }
                }
                else
                {
                    long height = 0;
                    // For other animations, width and height come from the foreground JSON, and a
                    // missing key or one holding "null" or JSON null counts as 0.
                    if (foregroundCharacterJson.has("height") && (foregroundCharacterJson.get("height") != null) && !foregroundCharacterJson.getString("height").equalsIgnoreCase("null"))
                    {
                        height = foregroundCharacterJson.getLong("height");
                    }
                    long width = 0;
                    if (foregroundCharacterJson.has("width") && (foregroundCharacterJson.get("width") != null) && !foregroundCharacterJson.getString("width").equalsIgnoreCase("null"))
                    {
                        width = foregroundCharacterJson.getLong("width");
                    }
                    if (!animation.isNewAnimation())
                    {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(width, height);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private boolean containsSurrogate(String text)
    {
        if (text == null || text.isEmpty())
        {
            return false;
        }
        for (int i = 0, l = text.length() - 1; i < l; ++i)
        {
            if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1)))
            {
                return true;
            }
        }
        return false;
    }

    public synchronized void deliverFrame(final Bitmap bitmap)
    {
        try
        {
            if (bitmap != null)
            {
                callback.deliverFirstFrame(bitmap);
            }
            else
            {
                Logger.d(frameCallbackName, "returned frame is null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstFrame(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            deliverFrame(bitmap);
        }
    }
}
