/*
 * Takes a server response JSON on a background thread and handles its sounds, watermarks and
 * images arrays in turn. Each raw array is stored in EmojiStickerPrefs, sound and WebP downloads
 * start through EmojiDownloader, and EmojiStickerConfig is told to refresh. The image, GIF and
 * watermark URLs collected along the way become the input of one unique WorkManager job run by
 * BigMojiAnimationWorker. handleBigMojiResponse is the only public entry. Each private helper
 * catches its own exceptions, so a malformed section does not stop the other sections or the
 * scheduling of the job.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.util.Pair;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.workmanagersync.BigMojiAnimationWorker;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigMojiResponseHandler {

    public static void handleBigMojiResponse(Context context, JSONObject responseObject) {
        // Each call gets its own CompositeDisposable holding just this subscription, so the
        // subscription can be cleared whether the Single succeeds or fails.
        CompositeDisposable disposables = new CompositeDisposable();
        // The callable runs on an io thread and its result is observed on the main thread;
        // scheduleAnimationWork always returns 0L, so success only triggers cleanup.
        io.reactivex.Single.fromCallable(() -> scheduleAnimationWork(context, responseObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        // result is the Long produced by scheduleAnimationWork; nothing reads its
                        // value.
                        finish((Long) result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    public void finish(Long suggestions) {
                        disposables.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, including exceptions thrown while building the work request, end
                        // up here and are dropped after the subscription is cleared.
                        disposables.clear();
                    }
                });
    }

    /**
     * Sounds are handled first, then watermarks, then images; all sound downloads are therefore
     * requested before any WebP download starts.
     */
    private static Long scheduleAnimationWork(Context context, JSONObject responseObject) {

        Logger.log("BigMojiDebugging", "handleBigMojiResponse");
        handleSounds(context,responseObject);
        List<String> watermarkList = handleWatermarks(responseObject);

        Pair<List<String>, List<String>> filterPair = handleImages(context, responseObject);

        List<String> imagesList = filterPair.first;
        List<String> animationsList = filterPair.second;

        // The job waits until the device has a network connection and the battery is not low.
        Constraints constraints =
                new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(true)
                        .build();

        // WorkManager Data has a serialized size limit; if the URL arrays exceed it, build throws,
        // the exception reaches onError, and nothing is enqueued.
        Data input = new Data.Builder()
                .putStringArray("imagesList", imagesList.toArray(new String[0]))
                .putStringArray("animationsList", animationsList.toArray(new String[0]))
                .putStringArray("watermarkList", watermarkList.toArray(new String[0]))
                .build();

        final OneTimeWorkRequest updateSubsWorkRequest =
                new OneTimeWorkRequest.Builder(BigMojiAnimationWorker.class)
                        .addTag("EmojiCreatorWorkManager")
                        .setInputData(input)
                        .setConstraints(constraints)
                        .build();

        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager != null) {
            // REPLACE cancels any pending or running job with this name and enqueues this one, so
            // only the latest response's lists are worked on. If getWorkManager returns null,
            // nothing is scheduled but the method still returns normally.
            workManager.enqueueUniqueWork("EmojiCreatorWorkManager", ExistingWorkPolicy.REPLACE, updateSubsWorkRequest);
        }
        return 0L;
    }

    /**
     * Walks the images entries: "url" goes to the first list, "gifURL" to the second, and
     * "webpURL" is downloaded at once rather than by the worker. For example, [{url:a, gifURL:b},
     * {webpURL:c}] returns (["a"], ["b"]) and starts one WebP download for c.
     */
    private static Pair<List<String>, List<String>> handleImages(Context context, JSONObject responseObject) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleImages");
        List<String> imagesUrlList = new ArrayList<>();
        List<String> animationsList = new ArrayList<>();
        try {
            if (responseObject.has("images")) {
                JSONArray pictureAndCorrespondingEmojis = responseObject.getJSONArray("images");
                String finalPartnerData = pictureAndCorrespondingEmojis.toString();
                // The whole array is saved before any entry is parsed, so it stays stored even if
                // a later entry throws.
                EmojiStickerPrefs.getInstance().setPictureAndCorrespondingEmojis(finalPartnerData);
                EmojiStickerPrefs.getInstance().applyEdits();
                if (pictureAndCorrespondingEmojis != null && pictureAndCorrespondingEmojis.length() > 0) {
                    for (int i = 0; i < pictureAndCorrespondingEmojis.length(); i++) {
                        JSONObject singlePictureAndCorrespondingEmojis = pictureAndCorrespondingEmojis.getJSONObject(i);
                        if (singlePictureAndCorrespondingEmojis.has("url")) {
                            String url = singlePictureAndCorrespondingEmojis.getString("url");
                            imagesUrlList.add(url);
                        }
                        if (singlePictureAndCorrespondingEmojis.has("gifURL")) {
                            String gifUrl = singlePictureAndCorrespondingEmojis.getString("gifURL");
                            animationsList.add(gifUrl);
                        }
                        if (singlePictureAndCorrespondingEmojis.has("webpURL")) {
                            String bigEmojiURL = singlePictureAndCorrespondingEmojis.getString("webpURL");
                            // "WebPForEmojis" becomes the file-name prefix and request tag inside
                            // EmojiDownloader, not a folder name.
                            EmojiDownloader.getInstance().downloadEmojiWebP(context, bigEmojiURL,"WebPForEmojis");
                        }

                    }
                }
                // Reached only if every entry parsed without an exception. On failure, the lists
                // gathered up to the bad entry are still returned.
                EmojiStickerConfig.getInstance().updateImages();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return new Pair<>(imagesUrlList, animationsList);
    }

    /**
     * Sounds are downloaded directly and return no URLs, since the worker receives only images,
     * animations and watermarks. Each entry can trigger up to two downloads, one for
     * "enlargeAudioURL" and one for "sendAudioURL".
     */
    private static void handleSounds(Context context, JSONObject responseObject) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleSounds");
        try {
            if (responseObject.has("sounds")) {
                JSONArray soundAndCorrespondingEmojis = responseObject.getJSONArray("sounds");
                String finalPartnerData = soundAndCorrespondingEmojis.toString();
                EmojiStickerPrefs.getInstance().setSoundAndCorrespondingEmojis(finalPartnerData);

                if (soundAndCorrespondingEmojis != null && soundAndCorrespondingEmojis.length() > 0) {
                    for (int i = 0; i < soundAndCorrespondingEmojis.length(); i++) {
                        JSONObject singleSoundAndCorrespondingEmojis = soundAndCorrespondingEmojis.getJSONObject(i);
                        if (singleSoundAndCorrespondingEmojis.has("enlargeAudioURL")) {
                            String enlargeSoundURL = singleSoundAndCorrespondingEmojis.getString("enlargeAudioURL");
                            if (enlargeSoundURL != null) {
                                EmojiDownloader.getInstance().downloadEmojiSound(context, enlargeSoundURL,"SoundForEmojis");
                            }
                        }
                        if (singleSoundAndCorrespondingEmojis.has("sendAudioURL")) {
                            String sendSoundURL = singleSoundAndCorrespondingEmojis.getString("sendAudioURL");
                            if (sendSoundURL != null) {
                                EmojiDownloader.getInstance().downloadEmojiSound(context, sendSoundURL,"SoundForEmojis");
                            }
                        }

                    }
                }
                EmojiStickerConfig.getInstance().updateSounds();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Watermark URLs sit one level deeper, inside each entry's "placements" array. For example,
     * one entry with two placements that have a url and another entry with one such placement
     * yield three URLs, in that order.
     */
    private static List<String> handleWatermarks(JSONObject responseObject) {
        Logger.log("BigMojiDebugging", "ResponseUtil:handleWaterMarks");
        List<String> watermarksUrlList = new ArrayList<>();
        try {
            if (responseObject.has("watermarks")) {
                JSONArray waterMarkAndCorrespondingEmojis = responseObject.getJSONArray("watermarks");
                String finalWaterMarkJsonArray = waterMarkAndCorrespondingEmojis.toString();
                EmojiStickerPrefs.getInstance().setWatermarkAndCorrespondingEmojis(finalWaterMarkJsonArray);
                if (waterMarkAndCorrespondingEmojis != null && waterMarkAndCorrespondingEmojis.length() > 0) {
                    for (int i = 0; i < waterMarkAndCorrespondingEmojis.length(); i++) {
                        JSONObject singleWaterMarkAndCorrespondingEmojis = waterMarkAndCorrespondingEmojis.getJSONObject(i);
                        if (singleWaterMarkAndCorrespondingEmojis.has("placements")) {
                            JSONArray placements = singleWaterMarkAndCorrespondingEmojis.getJSONArray("placements");
                            if (placements != null && placements.length() > 0) {
                                for (int j = 0; j < placements.length(); j++) {
                                    JSONObject singlePlacement = placements.getJSONObject(j);
                                    if (singlePlacement.has("url")) {
                                        String singleWaterMarkURL = singlePlacement.getString("url");
                                        watermarksUrlList.add(singleWaterMarkURL);
                                    }
                                }
                            }
                        }
                    }
                }
                // Skipped if parsing threw; the URLs collected before the failure are still
                // returned.
                EmojiStickerConfig.getInstance().updateWatermarks();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return watermarksUrlList;
    }
}
