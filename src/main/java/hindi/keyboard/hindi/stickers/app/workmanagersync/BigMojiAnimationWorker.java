/*
 * Runs as a WorkManager job that downloads the emoji images, emoji animations and sticker
 * watermarks listed in its input data. Each download is recorded in the WaterMark repository,
 * keyed by its URL. It then renders an animated WebP "big moji" for every emoji in
 * EmojiStickerConfig's GIF map, using the native 2D animation engine. A URL already recorded with
 * an existing file is not downloaded again, and an output file that already exists is not rendered
 * again. Because of this, a rerun only repeats the work that is still missing. Any failed download
 * makes the job ask WorkManager to retry, but rendering still runs first.
 */
package hindi.keyboard.hindi.stickers.app.workmanagersync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;

import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.animation2.BigMojiRequest;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prompts.BigMojiInfo;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigMojiAnimationWorker extends Worker {
    private static final String logTag = BigMojiAnimationWorker.class.getName();
    /**
     * Kept for the file and resource helpers that need a Context.
     */
    private Context context;

    public BigMojiAnimationWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Set by any failed download. The loops keep going, so one failure does not stop the
        // remaining URLs from being tried.
        boolean shouldRetry = false;
        Data inputData = getInputData();
        // An absent key yields null, and that list is then skipped entirely.
        String[] imagesList = inputData.getStringArray("imagesList");
        String[] animationsList = inputData.getStringArray("animationsList");
        String[] watermakrsList = inputData.getStringArray("watermarkList");
        if (imagesList != null) {
            for (String imageUrl : imagesList) {
                if (!downloadEmojiImage(imageUrl, "ReplacedImagesForEmojis")) {
                    shouldRetry = true;
                }
            }
        }

        if (animationsList != null) {
            for (String animationUrl : animationsList) {
                if (!downloadEmojiImage(animationUrl, "ReplacedAnimationsForEmojis")) {
                    shouldRetry = true;
                }
            }
        }
        if (watermakrsList != null) {
            for (String watemarkUrl : watermakrsList) {
                if (!downloadStickerWatermark(watemarkUrl, "EmojiAsStickerWaterMark")) {
                    shouldRetry = true;
                }
            }
        }

        // createAllBigMojis is evaluated before the download flag is checked, so rendering always
        // runs. It always returns true, which leaves the result to depend on the downloads alone.
        boolean success = createAllBigMojis() && !shouldRetry;

        if (success) {
            return ListenableWorker.Result.success();
        } else {
            // On retry, URLs already fetched pass isAlreadyDownloaded and finished outputs are
            // skipped, so only the failed downloads are repeated.
            return ListenableWorker.Result.retry();
        }

    }

    private boolean createAllBigMojis() {
        // The watermark for each emoji is the first entry listed under its own key, or else the
        // first entry under "default". A key that is present but maps to an empty list gets no
        // watermark at all rather than the default one.
        for (String emojiKey : EmojiStickerConfig.getInstance().getGifUrls().keySet()) {
            String gifUrl = EmojiStickerConfig.getInstance().getGifUrls().get(emojiKey);
            BigMojiInfo mojiInfo = null;
            if (EmojiStickerConfig.getInstance().getWatermarks().containsKey(emojiKey)) {
                ArrayList<BigMojiInfo> infoList = EmojiStickerConfig.getInstance().getWatermarks().get(emojiKey);
                if (infoList != null && infoList.size() > 0) {
                    mojiInfo = infoList.get(0);
                }
            } else {
                ArrayList<BigMojiInfo> infoList = EmojiStickerConfig.getInstance().getWatermarks().get("default");
                if (infoList != null && infoList.size() > 0) {
                    mojiInfo = infoList.get(0);
                }
            }
            // The GIF URL from the config is handed over as the animation source path.
            createAnimatedBigMoji(emojiKey, gifUrl, mojiInfo);
        }

        return true;
    }

    /**
     * Returns false only when a real download fails. An already-downloaded URL, a null or empty
     * URL and the literal text "null" all count as success. After a successful download the path
     * is saved and the config's watermark data is refreshed.
     */
    public boolean downloadStickerWatermark(String imageUrl, String resourceSubDir) {
        if (isAlreadyDownloaded(imageUrl)) {
            return true;
        }
        if (StringUtils2.isNullOrEmpty(imageUrl)) {
            return true;
        }
        if (imageUrl.equalsIgnoreCase("null")) {
            return true;
        } else {
            String[] paths = buildPaths(imageUrl, resourceSubDir, "EmojiStickerWatermark");
            // executeForDownload runs synchronously, which blocks this worker thread until the
            // file is written or the download fails.
            if (AndroidNetworking.download(imageUrl, paths[0], paths[1]).build().executeForDownload().isSuccess()) {
                saveDownloadPath(imageUrl, paths);
                EmojiStickerConfig.getInstance().updateWatermarks();
                return true;
            } else {
                return false;
            }
        }


    }

    /**
     * Works like downloadStickerWatermark but stores into the emojiImagesForSticker directory and
     * refreshes the config's image data. Images and animations share that directory and are told
     * apart only by the file-name prefix.
     */
    public boolean downloadEmojiImage(String imageUrl, String resourceSubDir) {
        if (isAlreadyDownloaded(imageUrl)) {
            return true;
        }
        if (StringUtils2.isNullOrEmpty(imageUrl)) {
            return true;
        }
        if (imageUrl.equalsIgnoreCase("null")) {
            return true;
        } else {
            String[] paths = buildPaths(imageUrl, resourceSubDir, "emojiImagesForSticker");
            if (AndroidNetworking.download(imageUrl, paths[0], paths[1]).build().executeForDownload().isSuccess()) {
                saveDownloadPath(imageUrl, paths);
                EmojiStickerConfig.getInstance().updateImages();
                return true;
            } else {
                return false;
            }
        }


    }

    /**
     * True only when a record exists for the URL and the file at its saved path still exists. Any
     * exception gives false, so the URL is downloaded again.
     */
    private boolean isAlreadyDownloaded(String imageUrl) {
        try {
            WaterMark entity = WaterMarkRepository.findByKey(imageUrl);
            if (entity != null) {
                String resourceDir = entity.getPath();
                if (FileUtils2.drawableExists(context, resourceDir)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the target directory and the file name as a two-element array. The subdirectory
     * label is prepended to the guessed file name without a separator. For example, subdirectory
     * "ReplacedImagesForEmojis" and a URL ending in smile.png give the name
     * ReplacedImagesForEmojissmile.png.
     */
    private String[] buildPaths(String imageUrl, String resourceSubDir, String directoryName) {
        String[] paths = new String[2];
        new File(AppPrefs.getInstance().getResourcesBasePath() + File.separator + "resources").mkdirs();
        new File(AppPrefs.getInstance().getResourcesBasePath() + File.separator + "resources" + File.separator + directoryName).mkdirs();
        paths[0] = AppPrefs.getInstance().getResourcesBasePath() + File.separator + "resources" + File.separator + directoryName;
        paths[1] = resourceSubDir + URLUtil.guessFileName(imageUrl, null, null);
        return paths;
    }

    /**
     * Inserts a record or updates the existing one for this URL, storing the full path as
     * directory plus separator plus file name.
     */
    private void saveDownloadPath(String url, String[] paths) {
        WaterMark waterMark;
        waterMark = WaterMarkRepository.findByKey(url);
        if (waterMark == null) {
            waterMark = new WaterMark(url, paths[0] + File.separator + paths[1]);

        } else {
            waterMark.setPath(paths[0] + File.separator + paths[1]);
        }
        WaterMarkRepository.save(waterMark);
    }

    /**
     * The output name is the source file name without its extension. When a watermark URL exists,
     * an underscore and the watermark's name without extension are added, then ".webp". For
     * example, smile.gif with logo.png becomes smile_logo.webp, so changing the watermark produces
     * a new file. If the output already exists, the method only logs its size and returns, even
     * when the file is oversized.
     */
    public void createAnimatedBigMoji(String emoji, String emojiImgPath, BigMojiInfo watermark) {
        Logger.log(logTag, "createAnimatedBigMoji");

        MediaSaver.createResourceSubdirectory(context, "resources", "emojiAnimationsWhatsapp");
        String emojiAnimationName = FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(emojiImgPath));

        if (watermark != null && watermark.url != null)
            emojiAnimationName = emojiAnimationName + "_" + FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(watermark.url));

        emojiAnimationName = emojiAnimationName + ".webp";
        String GIFPath = MediaSaver.getResourcePath(context, emojiAnimationName, "resources", "emojiAnimationsWhatsapp");
        if (FileUtils2.drawableExists(context, GIFPath)) {
            File file = new File(GIFPath);
            if (file.length() >= AppSettings.getInstance().getMaxGifFileSize()) {
                Logger.log(logTag, "createAnimatedSticker GIF size is big : " + emojiImgPath + " : size:" + file.length());
            } else {
                Logger.log(logTag, "createAnimatedSticker Returning valid GIF " + emojiImgPath);
            }
            return;
        }
        // Requests WebP output for this emoji.
        BigMojiRequest bigMojiRequest = new BigMojiRequest(context, emoji, emojiImgPath, GIFPath, watermark, BigMojiRequest.AnimationType.ANIMATION_WEBP, true, "");

        renderAnimation(bigMojiRequest);
    }

    private void renderAnimation(BigMojiRequest bigMojiRequest) {
        Logger.log(logTag, "START " + bigMojiRequest.getEmoji());

        // An empty string means the scene JSON could not be built, and then rendering is skipped.
        String jsonString = buildAnimationJson(bigMojiRequest);
        if (StringUtils2.isNullOrEmpty(bigMojiRequest.getSourcePath())
                || StringUtils2.isNullOrEmpty(bigMojiRequest.getOutputPath()) || jsonString.isEmpty()) {
            Logger.log(logTag, "Found empty GIFPath or jsonInfo");
            return;
        }

        // Rechecks the output here so this method also holds up when called on its own.
        if (FileUtils2.drawableExists(bigMojiRequest.getContext(), bigMojiRequest.getOutputPath())) {
            return;
        }

        try {
            BobbleAnimationEngine2D bobbleAnimationEngine2D = new BobbleAnimationEngine2D();
            switch (bigMojiRequest.getAnimationType()) {
                case ANIMATION_WEBP:
                    bobbleAnimationEngine2D.setOutputWEBP(bigMojiRequest.getOutputPath());
                    bobbleAnimationEngine2D.setAlphaChannelWEBP(bigMojiRequest.hasAlphaChannel());
                    // The quality setting is applied only to WebP output.
                    bobbleAnimationEngine2D.setQuality(AppSettings.getInstance().getYoumojiQualityLevel());
                    break;
                case ANIMATION_GIF:
                    bobbleAnimationEngine2D.setOutputGIF(bigMojiRequest.getOutputPath());
                    break;
                case ANIMATION_WEBM:
                    bobbleAnimationEngine2D.setOutputWEBM(bigMojiRequest.getOutputPath());
                    break;
                default:
                    break;
            }
            bobbleAnimationEngine2D.setAnimationJsonData(jsonString);
            bobbleAnimationEngine2D.init();
            // The engine must be initialised before rendering. If initialisation reports an error,
            // it is logged and no file is rendered.
            if (bobbleAnimationEngine2D.hasError()) {
                Logger.log(logTag, "hasError with errorMessage" + bobbleAnimationEngine2D.getErrorMessage());
            } else {
                bobbleAnimationEngine2D.render();
                try {
                    File file = new File(bigMojiRequest.getOutputPath());
                    // A file at or above the size limit is kept but reported as an error event
                    // with the emoji, package, file size and package version. The event timestamp
                    // is given in seconds.
                    if (file.length() >= AppSettings.getInstance().getMaxGifFileSize()) {
                        Logger.log(logTag, "Found big gif");
                        JSONObject properties = new JSONObject();
                        properties.put("emoji_text", bigMojiRequest.getEmoji());
                        properties.put("package_name", bigMojiRequest.getPackageName());
                        properties.put("filesize", file.length());
                        properties.put("package_app_version", DeviceUtils.getPackageVersionCode(bigMojiRequest.getPackageName()));
                        EventTracker.getInstance().logEventAt("ERROR LOG", "Transparent BigMoji Animation Share Failed",
                                "transparent_bigmoji_animation_share_failed", properties.toString(), System.currentTimeMillis() / 1000, StepCount.THREE);
                    } else {
                        Logger.log(logTag, "Found valid gif");
                        Logger.log(logTag, "END " + bigMojiRequest.getEmoji());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the scene the engine renders. It has a background color of three zeros and no head
     * assets. The foreground is a gif layer at 512 by 512 taken from the source path, with a
     * timestamped file name. When a watermark image is available, it is added as a drawable of
     * that layer. Any exception makes the method return an empty string.
     */
    private String buildAnimationJson(BigMojiRequest bigMojiRequest) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0);
            jsonArray.put(0);
            jsonArray.put(0);
            jsonObject.put("background_color", jsonArray);
            jsonObject.put("heads_assets", new JSONArray());
            JSONObject characterJsonObject = new JSONObject();
            characterJsonObject.put("type", "gif");
            characterJsonObject.put("path", bigMojiRequest.getSourcePath());
            characterJsonObject.put("filename", System.currentTimeMillis() + ".webp");
            characterJsonObject.put("height", 512);
            characterJsonObject.put("width", 512);
            BigMojiInfo watermarkConfig = bigMojiRequest.getWatermark();
            String watermarkImagePath = "";
            // The downloaded watermark file is used if its record and file exist. Otherwise a
            // default_watermark.png under resources/watermark is used, written once from the
            // bundled default_watermark bitmap. If that bitmap cannot be loaded, the animation
            // gets no watermark.
            if (StringUtils2.isNotNull(watermarkConfig) && StringUtils2.isNotNull(watermarkConfig.url)) {
                WaterMark waterMark = WaterMarkRepository.findByKey(watermarkConfig.url);
                if (waterMark != null && FileUtils2.drawableExists(bigMojiRequest.getContext(), waterMark.getPath())) {
                    watermarkImagePath = waterMark.getPath();
                }
                if (StringUtils2.isNullOrEmpty(watermarkImagePath)) {
                    MediaSaver.createResourceSubdirectory(context, "resources", "watermark");
                    watermarkImagePath = MediaSaver.getResourcePath(context, "default_watermark.png", "resources", "watermark");
                    if (!FileUtils2.drawableExists(context, watermarkImagePath)) {
                        Bitmap bitmap = BitmapUtils.loadBitmap(context, "default_watermark");
                        if (bitmap != null) {
                            MediaSaver.saveBitmap(bitmap, watermarkImagePath);
                        } else {
                            watermarkImagePath = "";
                        }
                    }
                }
            }
            if (FileUtils2.drawableExists(context, watermarkImagePath)) {

                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(watermarkImagePath);
                    if (bitmap != null) {
                        // The height keeps the image's aspect ratio at the configured width. For
                        // example, a 200 by 100 image gives ratio 2, so a width of 100 becomes a
                        // height of 50.
                        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                        double watermarkHeight = watermarkConfig.width / ratio;

                        JSONObject watermarkObject = new JSONObject();
                        watermarkObject.put("origin_x", 0.5);
                        watermarkObject.put("origin_y", 0.5);
                        watermarkObject.put("left", watermarkConfig.left);
                        watermarkObject.put("top", watermarkConfig.top);

                        watermarkObject.put("rotation", 0);
                        watermarkObject.put("height", watermarkHeight);
                        watermarkObject.put("width", watermarkConfig.width);
                        watermarkObject.put("opacity", 1);
                        watermarkObject.put("time", 0);

                        JSONArray watermarkArray = new JSONArray();
                        watermarkArray.put(watermarkObject);

                        JSONObject drawableObject = new JSONObject();
                        drawableObject.put("timeline", watermarkArray);
                        drawableObject.put("z-index", 1);
                        drawableObject.put("path", watermarkImagePath);
                        drawableObject.put("type", "watermark");

                        JSONArray drawableArray = new JSONArray();
                        drawableArray.put(drawableObject);
                        characterJsonObject.put("drawable", drawableArray);
                    }
                } catch (JSONException exception) {
                    // the animation is still built without the watermark
                    exception.printStackTrace();
                }
            }
            jsonObject.put("animation_foreground_character", characterJsonObject);
            // Returns the scene JSON that renderAnimation hands to the engine.
            return jsonObject.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
