/*
 * Singleton that downloads emoji sound and WebP files with AndroidNetworking into per-kind folders
 * under the app's private directory. After each completed download, it records the URL-to-path
 * mapping in WaterMarkRepository on a lightweight pool and tells EmojiStickerConfig to refresh. A
 * URL is skipped when its record exists and the stored path still checks out, so repeated
 * responses do not download it again. A failed download is only logged and leaves no record, so a
 * later call with the same URL tries again.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.webkit.URLUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Downloads sound and WebP files for emojis and records their local paths.
 */

public class EmojiDownloader {

    /**
     * Created lazily, and only inside the class lock in getInstance.
     */
    private static EmojiDownloader instance = null;

    /**
     * Private constructor will prevent instantiation from other classes
     */
    private EmojiDownloader() {
    }

    /**
     * Returns singleton instance of object
     *
     * @return EmojiDownloader - An instance of class
     */
    public static EmojiDownloader getInstance() {
        // The null check and creation both happen under the class lock, so concurrent first calls
        // get the same instance.
        synchronized (EmojiDownloader.class) {
            if (instance == null) instance = new EmojiDownloader();
            return instance;
        }
    }










    /**
     * Checks whether a file has been downloaded for the given url.<br>
     *
     * @param imageUrl The image url.<br>
     * @return boolean - True if the file has been downloaded; otherwise false.<br>
     */
    private boolean isAlreadyDownloaded(Context context, String imageUrl) {
        //Check the stored record
        try {
            WaterMark fileEntity = WaterMarkRepository.findByKey(imageUrl);
            // No record for the URL means it has never been saved as downloaded.
            if (fileEntity == null) return false;
            //Check whether file exist at that path
            return FileUtils2.drawableExists(context, fileEntity.getPath());
        } catch (Exception exception) {
            // Any failure in the lookup or the file check counts as not downloaded, so the caller
            // downloads the file again.
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the path where to download the file
     *
     * @param emoji          - Emoji text
     * @param imageUrl       - The image url
     * @param subFolder-The folder where images will be saved
     * @return - Array containing : location, file name
     */
    private String[] buildDownloadPaths(String emoji,
                                        String imageUrl,
                                        String subFolder) {
        String[] paths = new String[2];

        final File pathFile = new File(AppPrefs.getInstance()
                .getPrivateDirectory() + File.separator + "resources");
        // Both folders are created here because the download writes straight into paths[0]; mkdirs
        // returning false when they already exist is ignored.
        pathFile.mkdirs();
        final File subPathFile = new File(AppPrefs.getInstance()
                .getPrivateDirectory() + File.separator + "resources" + File.separator + subFolder);
        subPathFile.mkdirs();
        String path = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + subFolder;
        // The emoji string is used as a prefix on the guessed name. For example, emoji
        // "SoundForEmojis" with a URL ending in /a.mp3 gives "SoundForEmojisa.mp3".
        String fileName = emoji + URLUtil.guessFileName(imageUrl, null, null);
        paths[0] = path;
        paths[1] = fileName;
        return paths;
    }


    /**
     * Upsert keyed by URL: downloading the same URL again overwrites the stored path instead of
     * adding a second row.
     */
    private void saveDownloadRecord(String imageUrl, String[] paths) {
        WaterMark fileEntity = WaterMarkRepository.findByKey(imageUrl);
        if (fileEntity == null) {
            fileEntity = new WaterMark(imageUrl, paths[0] + File.separator + paths[1]);
        } else {
            fileEntity.setPath(paths[0] + File.separator + paths[1]);
        }

        WaterMarkRepository.save(fileEntity);
    }


    public void downloadEmojiSound(
            final Context context,
            final String imageUrl,
            final String emoji
    ) {
        // The record check runs before the blank check, so a blank URL still causes one repository
        // lookup before being skipped.
        if (isAlreadyDownloaded(context, imageUrl)) return;
        if (StringUtils2.isBlank(imageUrl)) return;
        final String[] paths = buildDownloadPaths(
                emoji, imageUrl, "emojiSoundsForSticker");
        Logger.log("BigMojiDebugging", "Downloading Sound for emoji:" + emoji + ":imageUrl:" + imageUrl);
        AndroidNetworking
                .download(imageUrl, paths[0], paths[1])
                .setTag(emoji)
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("BigMojiDownloader", "api_call_download_EmojiAS_StickerSounds_ timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        // The event time is in whole seconds, from currentTimeMillis divided by
                        // 1000; the byte counts and cache flag are joined with underscores into
                        // one field.
                        EventTracker.getInstance().logEventAt("api_call", "_download_EmojiAS_StickerSounds_",
                                String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                })
                .startDownload(
                        new com.androidnetworking.interfaces.DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Logger.log("BigMojiDebugging", "Downloaded Sound for emoji:" + emoji + ":imageUrl:" + imageUrl);
                                // Saving the record and refreshing the config happen on the
                                // lightweight pool rather than in the callback. If saving throws,
                                // no record exists, and the next call downloads the file again.
                                ExecutorSingleton.getInstance().getSupplier().getLightweightPool()
                                        .submit(new Callable() {
                                            @Override
                                            public Object call() {
                                                try {
                                                    saveDownloadRecord(imageUrl, paths);
                                                    EmojiStickerConfig.getInstance().updateSounds();
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }

                            @Override
                            public void onError(ANError error) {
                                // Only logged; no record is written, so the URL stays eligible for
                                // download.
                                ErrorResponseHandler.logErrorDetails(error, "requestSoundsDownloadForEAAS");
                            }
                        }
                );

    }




    /**
     * Same flow as downloadEmojiSound, but it saves into emojiWebPsForSticker, has no analytics
     * listener, and refreshes images instead of sounds.
     */
    public void downloadEmojiWebP(
            final Context context,
            final String imageUrl,
            final String emoji
    ) {
        if (isAlreadyDownloaded(context, imageUrl)) return;
        if (StringUtils2.isBlank(imageUrl)) return;
        final String[] paths = buildDownloadPaths(
                emoji, imageUrl, "emojiWebPsForSticker");

        AndroidNetworking
                .download(imageUrl, paths[0], paths[1])
                .setTag(emoji)
                .setPriority(Priority.HIGH)
                .build()
                .startDownload(
                        new com.androidnetworking.interfaces.DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                ExecutorSingleton.getInstance().getSupplier().getLightweightPool()
                                        .submit(new Callable() {
                                            @Override
                                            public Object call() {
                                                try {
                                                    saveDownloadRecord(imageUrl, paths);
                                                    // Runs only after saveDownloadRecord returns, so the
                                                    // refresh can find the new path.
                                                    EmojiStickerConfig.getInstance().updateImages();
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                                return null;
                                            }
                                        });
                            }

                            @Override
                            public void onError(ANError error) {
                                // Only logged; with no record saved, a later response with this
                                // URL retries the download.
                                ErrorResponseHandler.logErrorDetails(error, "requestEmojiStickerWebPDownload");
                            }
                        }
                );

    }
}
