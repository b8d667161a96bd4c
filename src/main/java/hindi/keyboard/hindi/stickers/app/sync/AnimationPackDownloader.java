/*
 * Downloads an animation pack zip, unpacks it into the app's private resources folder, and stores
 * the pack's metadata in the local repositories: fonts, expressions, wigs, accessories, animations
 * and the pack record. A caller starts with requestAnimationPackDownload; when the network
 * download finishes, extraction runs on a lightweight background pool and reports back through the
 * caller's DownloadListener. Progress for each pack goes to any ProgressBar registered in the
 * shared activeDownloads list: network bytes fill it to below 94, extraction steps set 95 to 99,
 * and the end sets 100. A pack's entries leave that list on a network error or when extraction
 * ends, and EventBus string events announce auto-download failure or completion.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.widget.ProgressBar;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ZipUtils;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimation;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackData;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationDao;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationPackDao;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.model.ActiveBobbleAnimationPackDownloads;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import bolts.Task;
import de.greenrobot.event.EventBus;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared downloader; the constructor is private, so callers go through getInstance.
 */
public class AnimationPackDownloader {
    public static final String TAG = "c";
    /**
     * Application context from the app singleton, used for file checks and for the follow-up
     * resource downloads.
     */
    private final Context context;
    private static AnimationPackDownloader instance = null;
    /**
     * Downloads currently shown to the user. Every read and write in this class synchronizes on
     * this list. Entries are matched by pack id, so several entries for one pack are all updated
     * and removed together.
     */
    public static final List<ActiveBobbleAnimationPackDownloads> activeDownloads = new ArrayList<>();

    private AnimationPackDownloader() {
        this.context = BobbleApp.getInstance().getApplicationContext();
    }

    /**
     * Creates the downloader on first use and returns the stored instance afterwards.
     */
    public static AnimationPackDownloader getInstance() {
        if (instance == null) {
            synchronized (AnimationPackDownloader.class) {
                instance = new AnimationPackDownloader();
            }
        }
        return instance;
    }

    /**
     * Starts the network download of one pack zip; the remaining arguments pass unchanged to
     * extraction. Nothing reaches the listener if the density has no URL or if building the
     * request throws; otherwise the listener hears from extraction or from a network error.
     */
    public void requestAnimationPackDownload(final long packId, final String updatedAt, final int priority, final BobbleAnimationPackData bobbleAnimationPackData, final String ordering, Priority requestPriority, final DownloadListener listener) {
        try {
            final AppPreferences settings = BobbleApp.getInstance().getSettings();
            // Devices at density 240 or below get the HDPI file, higher ones the XHDPI file; for
            // example 240 picks HDPI and 320 picks XHDPI.
            String fileUrl = DevicePrefs.getInstance().getMobileDpiCategory() <= 240 ? bobbleAnimationPackData.getFileUrlHDPI() : bobbleAnimationPackData.getFileUrlXHDPI();
            if (fileUrl == null) {
                Logger.log(TAG, "requestAnimationPackDownload downloadLink is null");
                return;
            }
            String tag = TAG;
            Logger.log(tag, "requestAnimationPackDownload downloadLink : " + fileUrl);
            // Both folder levels are made before the request, since the download writes packId.zip
            // straight into the bobbleAnimationPack folder.
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
            final String directory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimationPack";
            new File(directory).mkdirs();
            final String fileName = packId + ".zip";
            AndroidNetworking.download(fileUrl, directory, fileName).setTag(tag).setPriority(requestPriority).build().setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // Locks the shared list so this iteration cannot race with entries being added
                    // or removed on other threads.
                    synchronized (AnimationPackDownloader.activeDownloads) {
                        Iterator it = AnimationPackDownloader.activeDownloads.iterator();
                        while (it.hasNext()) {
                            ActiveBobbleAnimationPackDownloads activeBobbleAnimationPackDownloads = (ActiveBobbleAnimationPackDownloads) it.next();
                            // Only entries for this pack with a live progress view are updated,
                            // and a totalBytes of zero is skipped to avoid dividing by zero. For
                            // 470 of 500 bytes the percentage is 94, so the bar is left alone;
                            // long arithmetic keeps bytesDownloaded*100 from overflowing.
                            if (activeBobbleAnimationPackDownloads.getBobbleAnimationPackId() == packId && activeBobbleAnimationPackDownloads.getProgressView() != null && activeBobbleAnimationPackDownloads.getProgressView().get() != null && totalBytes != 0) {
                                // The download fills the bar up to 94%, the remaining steps are set while extracting
                                if (((bytesDownloaded * 100) / totalBytes) < 94) {
                                    ((ProgressBar) activeBobbleAnimationPackDownloads.getProgressView().get()).setProgress((int) ((bytesDownloaded * 100) / totalBytes));
                                }
                            }
                        }
                    }
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    Logger.log(AnimationPackDownloader.TAG, "requestAnimationPackDownload onComplete success");
                    // The zip path is directory/packId.zip and it is unpacked into that same
                    // directory, so the pack folder ends up beside the zip.
                    AnimationPackDownloader.this.extractAnimationPack(packId, directory + File.separator + fileName, directory, bobbleAnimationPackData, updatedAt, priority, ordering, listener, settings);
                }

                @Override
                public void onError(ANError anError) {
                    // The caller hears of the failure first; then every entry for this pack is
                    // dropped so its progress view is no longer tracked.
                    listener.onError(anError);
                    // Matching entries are gathered first and removed afterwards, because removing
                    // from activeDownloads while iterating it would throw
                    // ConcurrentModificationException.
                    ArrayList packDownloads = new ArrayList();
                    synchronized (AnimationPackDownloader.activeDownloads) {
                        Iterator activeIterator = AnimationPackDownloader.activeDownloads.iterator();
                        while (activeIterator.hasNext()) {
                            ActiveBobbleAnimationPackDownloads download = (ActiveBobbleAnimationPackDownloads) activeIterator.next();
                            if (download.getBobbleAnimationPackId() == packId) {
                                packDownloads.add(download);
                            }
                        }
                        if (packDownloads.size() != 0) {
                            Iterator packIterator = packDownloads.iterator();
                            while (packIterator.hasNext()) {
                                AnimationPackDownloader.activeDownloads.remove((ActiveBobbleAnimationPackDownloads) packIterator.next());
                            }
                        }
                    }
                    // Posted on any network error, whichever pack failed.
                    EventBus.getDefault().post("bobbbleAnimationAutoPackDownloadFailed");
                }
            });
        } catch (Exception e) {
            // Setup failures are only printed; the listener gets neither completion nor error.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the lightweight pool once the zip is on disk. Success needs a true unzip result and
     * an existing pack folder; metadata is then saved in a fixed order with progress rising from
     * 95 to 99. The listener gets onDownloadComplete unless a JSONException occurred, and onError
     * in that case or when unzipping fails. After either branch progress is set to 100 and the
     * pack's entries are removed.
     */
    private void extractAnimationPack(final long packId, final String filePath, final String unzipFolder, final BobbleAnimationPackData bobbleAnimationPackData, final String updatedAt, final int priority, final String ordering, final DownloadListener listener, final AppPreferences appPreferences) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                return runExtraction();
            }

            public Objects runExtraction() {
                Logger.log(AnimationPackDownloader.TAG, "extractAnimationPack filePath " + filePath);
                Logger.log(AnimationPackDownloader.TAG, "extractAnimationPack unzipFolder " + unzipFolder);
                boolean unzip = ZipUtils.unzip(filePath, unzipFolder);
                // The zip must contain a folder named bobble_animation_pack_<packId>; for pack 12
                // that is unzipFolder/bobble_animation_pack_12.
                boolean drawableExists = FileUtils2.drawableExists(AnimationPackDownloader.this.context, unzipFolder + "/bobble_animation_pack_" + packId);
                if (unzip && drawableExists) {
                    Logger.log(AnimationPackDownloader.TAG, "extractBobbleAnimationPack zip successful");
                    // Cleared only by a JSONException; a ParseException from updatedAt is printed
                    // and the run still counts as a success.
                    boolean metadataSaved = true;
                    try {
                        // Each stage sets a fixed step on the bar: 95 before fonts, 96 before
                        // expressions, 97 before wigs and accessories, 98 before animations, 99
                        // before the pack record.
                        AnimationPackDownloader.this.updateDownloadProgress(packId, 95);
                        if (bobbleAnimationPackData.getFonts() != null) {
                            for (ApiFont apiFont : bobbleAnimationPackData.getFonts()) {
                                Font font = new Font(apiFont);
                                // A font already stored keeps its local path and modified flag, so
                                // a file on disk is reused; a new font is flagged modified, which
                                // triggers its download below.
                                Font storedFont = FontRepository.findById(font.getFontId());
                                if (storedFont != null) {
                                    font.setLocalPath(storedFont.getLocalPath());
                                    font.setFileModified(storedFont.isFileModified());
                                } else {
                                    font.setFileModified(true);
                                }
                                FontRepository.save(font);
                                // Only modified fonts are fetched, so a stored font whose flag is
                                // false is not downloaded again.
                                if (font.isFileModified()) {
                                    ResourceDownloader.getInstance().downloadFont(font, AnimationPackDownloader.this.context);
                                }
                            }
                        }
                        AnimationPackDownloader.this.updateDownloadProgress(packId, 96);
                        if (bobbleAnimationPackData.getExpressionsV2() != null) {
                            for (ApiExpressionV2 apiExpressionV2 : bobbleAnimationPackData.getExpressionsV2()) {
                                ExpressionV2Repository.save(new ExpressionV2(apiExpressionV2));
                            }
                        }
                        AnimationPackDownloader.this.updateDownloadProgress(packId, 97);
                        if (bobbleAnimationPackData.getWigsV2() != null) {
                            for (ApiWigV2 apiWigV2 : bobbleAnimationPackData.getWigsV2()) {
                                WigV2Entity wigV2Entity = new WigV2Entity(apiWigV2);
                                WigV2Repository.save(wigV2Entity);
                                // The wig's images field is read as a JSON array of objects; each
                                // with a url is downloaded at high priority unless its file
                                // already exists under resources/wigsV2. A malformed array throws
                                // JSONException and stops the remaining metadata steps.
                                if (!(wigV2Entity.getImages() == null || wigV2Entity.getImages().isEmpty())) {
                                    JSONArray images = new JSONArray(wigV2Entity.getImages());
                                    for (int i = 0; i < images.length(); i++) {
                                        JSONObject image = (JSONObject) images.get(i);
                                        if (image.has("url")) {
                                            String imageUrl = image.getString("url");
                                            if (!FileUtils2.drawableExists(AnimationPackDownloader.this.context, MediaSaver.getResourcePathFromUrl(AnimationPackDownloader.this.context, imageUrl, "resources", "wigsV2"))) {
                                                ResourceDownloader.getInstance().downloadWig(imageUrl, AnimationPackDownloader.this.context, AnimationPackDownloader.TAG, Priority.HIGH);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (bobbleAnimationPackData.getAccessories() != null) {
                            for (ApiAccessory apiAccessory : bobbleAnimationPackData.getAccessories()) {
                                AccessoryRepository.save(new AccessoryEntity(apiAccessory));
                                // getString throws JSONException when the images have no front
                                // key, which ends the metadata steps and makes the listener get
                                // onError.
                                String frontImage = new JSONObject(apiAccessory.getAccessoryImages()).getString("front");
                                if (!FileUtils2.drawableExists(AnimationPackDownloader.this.context, MediaSaver.getResourcePathFromUrl(AnimationPackDownloader.this.context, frontImage, "resources", "accessories"))) {
                                    ResourceDownloader.getInstance().downloadAccessory(frontImage, AnimationPackDownloader.this.context, AnimationPackDownloader.TAG, Priority.HIGH);
                                }
                            }
                        }
                        AnimationPackDownloader.this.updateDownloadProgress(packId, 98);
                        if (bobbleAnimationPackData.getBobbleAnimations() != null) {
                            for (ApiBobbleAnimation apiBobbleAnimation : bobbleAnimationPackData.getBobbleAnimations()) {
                                BobbleAnimation bobbleAnimation = new BobbleAnimation(apiBobbleAnimation);
                                String bobbleAnimationShareWatermark = apiBobbleAnimation.getBobbleAnimationShareWatermark();
                                // A watermark that is null or the text "null" leaves the
                                // description from the API object; otherwise the watermark URL
                                // becomes the description, which the watermark loop below
                                // downloads from.
                                if (!(bobbleAnimationShareWatermark == null || bobbleAnimationShareWatermark.equals("null"))) {
                                    bobbleAnimation.setDescription(bobbleAnimationShareWatermark);
                                }
                                BobbleAnimationRepository.save(bobbleAnimation);
                            }
                        }
                        AnimationPackDownloader.this.updateDownloadProgress(packId, 99);
                        if (bobbleAnimationPackData.getBobbleAnimationPacks() != null) {
                            String gender = "";
                            // A pack record is built only when the response carries pack details;
                            // without them the animations above are still stored but no record is
                            // saved.
                            AnimationPackRecord animationPackRecord = new AnimationPackRecord(AnimationPackDownloader.this.context, bobbleAnimationPackData.getBobbleAnimationPacks());
                            // The thumbnail is set only when the icon file named by the API exists
                            // inside the unpacked pack folder.
                            if (FileUtils2.exists(unzipFolder + "/bobble_animation_pack_" + packId + "/" + bobbleAnimationPackData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage())) {
                                animationPackRecord.setThumbnail(unzipFolder + "/bobble_animation_pack_" + packId + "/" + bobbleAnimationPackData.getBobbleAnimationPacks().getBobbleAnimationPackIconImage());
                            }
                            if (bobbleAnimationPackData.getBobbleAnimations() != null) {
                                // A pack whose animations have different genders is marked unisex
                                for (ApiBobbleAnimation apiBobbleAnimation : bobbleAnimationPackData.getBobbleAnimations()) {
                                    // Only animations of this pack count, and the first match sets
                                    // the value because gender starts empty. Trace: male then male
                                    // stays male; male then female becomes unisex, and unisex
                                    // never changes back.
                                    if (apiBobbleAnimation.getBobbleAnimationPack() == animationPackRecord.getPackId()) {
                                        if (gender.isEmpty() || gender.equals("unisex") || gender.equals(apiBobbleAnimation.getBobbleAnimationGender())) {
                                            if (!gender.equals("unisex")) {
                                                gender = apiBobbleAnimation.getBobbleAnimationGender();
                                            }
                                        } else {
                                            gender = "unisex";
                                        }
                                    }
                                }
                                if (bobbleAnimationPackData.getBobbleAnimations().size() > 0 && bobbleAnimationPackData.getBobbleAnimations().get(0) != null) {
                                    // Only the first animation's info is checked: an empty heads
                                    // array under animation_foreground_character marks the pack as
                                    // one without heads. A missing key throws JSONException.
                                    JSONArray heads = new JSONObject(((ApiBobbleAnimation) bobbleAnimationPackData.getBobbleAnimations().get(0)).getBobbleAnimationInfo()).getJSONObject("animation_foreground_character").getJSONArray("heads");
                                    if (heads != null && heads.length() < 1) {
                                        appPreferences.addPackWithoutHeads(Long.valueOf(animationPackRecord.getPackId()));
                                    }
                                }
                            }
                            if (updatedAt != null) {
                                // updatedAt must match BobbleApp.dateFormat; a null value stamps
                                // the current time instead.
                                animationPackRecord.setUpdatedAt(BobbleApp.dateFormat.parse(updatedAt));
                            } else {
                                animationPackRecord.setUpdatedAt(new Date());
                            }
                            int packPriority = priority;
                            // A negative priority leaves the record's priority as the constructor
                            // set it.
                            if (packPriority >= 0) {
                                animationPackRecord.setPriority(Integer.valueOf(packPriority));
                            }
                            // The pack's gender is kept in the description field; it stays empty
                            // if no animation matched the pack.
                            animationPackRecord.setDescription(gender);
                            animationPackRecord.setOrdering(ordering);
                            animationPackRecord.setVisible(true);
                            BobbleAnimationPackRepository.save(animationPackRecord);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        metadataSaved = false;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reads back every stored animation with this pack id, including ones saved
                    // before this run, so watermarks and head flags cover the whole pack. This
                    // also runs after a JSONException.
                    List animations = BobbleAnimationRepository.getDao().queryBuilder().where(BobbleAnimationDao.Properties.bobbleAnimationPackId.eq(Long.valueOf(packId))).list();
                    // File names already requested in this pass, so animations sharing one
                    // watermark trigger a single download.
                    ArrayList queuedWatermarks = new ArrayList();
                    Iterator it = animations.iterator();
                    while (it.hasNext()) {
                        BobbleAnimation storedAnimation = (BobbleAnimation) it.next();
                        // A watermark is fetched only if no file exists at its resources/watermark
                        // path and its file name was not queued earlier in this loop. Its result
                        // is only logged and does not change what the listener receives.
                        if (!FileUtils2.drawableExists(AnimationPackDownloader.this.context, MediaSaver.getResourcePathFromUrl(AnimationPackDownloader.this.context, storedAnimation.getDescription(), "resources", "watermark")) && !queuedWatermarks.contains(MediaSaver.getFileNameFromPath(storedAnimation.getDescription()))) {
                            AndroidNetworking.download(storedAnimation.getDescription(), MediaSaver.getResourceSubdirectory(AnimationPackDownloader.this.context, "resources", "watermark"), MediaSaver.getFileNameFromPath(storedAnimation.getDescription())).setTag(AnimationPackDownloader.TAG).build().startDownload(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    Logger.log(AnimationPackDownloader.TAG, "requestAnimationWatermarkDownload onComplete success");
                                }

                                @Override
                                public void onError(ANError anError) {
                                    Logger.log(AnimationPackDownloader.TAG, anError.toString());
                                }
                            });
                            queuedWatermarks.add(MediaSaver.getFileNameFromPath(storedAnimation.getDescription()));
                        }
                        JSONArray heads = null;
                        // A bad or missing info JSON is printed and skipped for this animation
                        // instead of ending the loop.
                        try {
                            heads = new JSONObject(storedAnimation.getInfo()).getJSONObject("animation_foreground_character").getJSONArray("heads");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        if (heads != null && heads.length() < 1) {
                            appPreferences.addAnimationWithoutHeads(Long.valueOf(storedAnimation.getBobbleAnimationId()));
                        }
                    }
                    if (metadataSaved) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onError(new ANError());
                    }
                } else {
                    Logger.log(AnimationPackDownloader.TAG, "extractAnimationPack zip unsuccessful");
                    listener.onError(new ANError());
                }
                // Runs after success and failure alike, filling the bar before its entries are
                // dropped below.
                AnimationPackDownloader.this.updateDownloadProgress(packId, 100);
                // Looks up packs still typed onboarding_auto_download, highest priority first; the
                // event is posted when these checks find that list empty while the onboarding
                // auto-download setting is on.
                List autoDownloadPacks = BobbleAnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.eq("onboarding_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.priority).list();
                if (StringUtils2.isNotNull(autoDownloadPacks) && StringUtils2.isTrue(autoDownloadPacks.isEmpty()) && StringUtils2.isTrue(appPreferences.getOnboardingAutoDownloadSetting().get().booleanValue())) {
                    EventBus.getDefault().post("bobbbleAnimationAutoPackDownloaded");
                }
                // Same cleanup as the network error path: collect this pack's entries, then remove
                // them outside the iteration.
                ArrayList packDownloads = new ArrayList();
                synchronized (AnimationPackDownloader.activeDownloads) {
                    Iterator activeIterator = AnimationPackDownloader.activeDownloads.iterator();
                    while (activeIterator.hasNext()) {
                        ActiveBobbleAnimationPackDownloads download = (ActiveBobbleAnimationPackDownloads) activeIterator.next();
                        if (download.getBobbleAnimationPackId() == packId) {
                            packDownloads.add(download);
                        }
                    }
                    if (packDownloads.size() != 0) {
                        Iterator packIterator = packDownloads.iterator();
                        while (packIterator.hasNext()) {
                            AnimationPackDownloader.activeDownloads.remove((ActiveBobbleAnimationPackDownloads) packIterator.next());
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sets the given value on each live progress view registered for the pack. The work is posted
     * to the UI thread through Bolts, because extraction calls this from a pool thread and Android
     * views may only be changed on the main thread. The update is queued, so it can land after the
     * caller has moved on.
     */
    private void updateDownloadProgress(final long packId, final int progress) {
        Task.call(new Callable<Object>() {
            public Object call() {
                synchronized (AnimationPackDownloader.activeDownloads) {
                    Iterator it = AnimationPackDownloader.activeDownloads.iterator();
                    while (it.hasNext()) {
                        ActiveBobbleAnimationPackDownloads download = (ActiveBobbleAnimationPackDownloads) it.next();
                        if (download.getBobbleAnimationPackId() == packId && download.getProgressView() != null && download.getProgressView().get() != null) {
                            ((ProgressBar) download.getProgressView().get()).setProgress(progress);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
