/*
 * Downloads a sticker pack zip chosen by screen density, unzips it on a background pool, and
 * writes the pack's JSON metadata into the local repositories: backgrounds, fonts, characters,
 * texts, text styles, expressions, wigs, stickers, mascots, accessories and the category itself.
 * Progress goes to views held by the shared activeDownloads list. The network listener writes
 * percentages below 94, then the extraction steps write 95 to 100 on the UI thread. The outcome is
 * posted on the EventBus as a PackUpdateEvent or ToggleState, the category's entries are removed
 * from activeDownloads, and the caller's optional DownloadListener is told the result.
 * extractStickerPack runs only from the completion callback that requestStickerPackDownload
 * installs.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.PackUpdateEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiMascot;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerBackground;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerText;
import hindi.keyboard.hindi.stickers.app.api.ApiTextStyle;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundDao;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacterDao;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.StickerTextDao;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.model.ActiveStickerPackDownloads;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadStickerCategory;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ZipUtils;

/**
 * Single shared downloader; getInstance builds it with the application context, and all pack work
 * goes through requestStickerPackDownload.
 */
public class StickerPackDownloader {
    /**
     * Stays null until the first getInstance call.
     */
    private static StickerPackDownloader instance;
    /**
     * Application-wide context from BobbleApp, used for repositories, drawable lookups,
     * notifications and resource downloads, so it does not depend on any screen being alive.
     */
    private final Context appContext;
    /**
     * Serves as the log tag, the networking request tag and the screen name handed to
     * S2HeadCreator and ResourceDownloader.
     */
    public static final String TAG = "j";
    /**
     * Shared by the network callbacks, the extraction pool and the UI thread, so every access here
     * locks on the list itself. This class only reads and removes entries, matching them by
     * sticker category id; an entry's progress view reference can return null from get(), and such
     * entries are skipped.
     */
    public final static List<ActiveStickerPackDownloads> activeDownloads = new ArrayList<>();

    /**
     * BobbleApp must already be initialised, because its application context is read here once and
     * kept.
     */
    private StickerPackDownloader() {
        appContext = BobbleApp.getInstance().getApplicationContext();
    }

    /**
     * Returns the shared downloader, creating it on the first call inside a lock on the class.
     */
    public static StickerPackDownloader getInstance() {
        if (instance == null) {
            synchronized (StickerPackDownloader.class) {
                instance = new StickerPackDownloader();
            }
        }
        return instance;
    }

    /**
     * Picks the pack URL for this device, downloads it to resources/stickerPack/<id>.zip and, on
     * completion, hands it to extractStickerPack with every flag passed through unchanged. type -1
     * is the pack-update path and -2 marks auto-download in saveStickerPackItems. isSilent and
     * autoSendStickerCategory decide which events and analytics follow. Any exception while
     * building the request is caught here, so the method never throws.
     */
    public void requestStickerPackDownload(final int type, final long stickerCategoryId, final JSONObject stickerDownload, boolean isAutoUpdate, final AutoDownloadStickerCategory autoSendStickerCategory, final DownloadListener onDownloadFailed, Priority requestPriority, final boolean isSilent, final boolean isForced) {
        try {
            BobbleApp.getInstance().getSettings();
            // Guards against extracting the same pack twice if completion is reported more than once
            boolean downloadCompleted[] = {false};
            String downloadLink = null;
            // A DPI category of 240 or lower takes fileUrlHDPI; anything higher takes
            // fileUrlXHDPI. For example, 240 reads the HDPI key and 320 reads the XHDPI key. If
            // the chosen key is absent, the other key is not tried and the link stays null.
            if ((DevicePrefs.getInstance().getMobileDpiCategory() <= 240)) {
                if (stickerDownload.has("fileUrlHDPI"))
                    try {
                        downloadLink = stickerDownload.getString("fileUrlHDPI");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            } else {
                if (stickerDownload.has("fileUrlXHDPI"))
                    try {
                        downloadLink = stickerDownload.getString("fileUrlXHDPI");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

            // With no link the method returns before any request is made. No event is posted, the
            // listener is not called and activeDownloads is left as it was.
            if (downloadLink == null) {
                Logger.debug(TAG, "requestStickerPackDownload downloadLink is null");
                return;
            }

            Logger.debug(TAG, "requestStickerPackDownload downloadLink : " + downloadLink);

            // mkdirs does nothing when the folder already exists, and its result is not checked.
            final File directory = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources");
            directory.mkdirs();

            // The same folder receives the zip and serves as the unzip target. Extraction later
            // looks for pack files under sticker_category_<id> inside it.
            final String filePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerPack";
            File stickerPackDirectory = new File(filePath);
            stickerPackDirectory.mkdirs();
            // Named by category id, so a new download of the same pack, such as 42.zip for id 42,
            // overwrites the earlier archive.
            final String filename = stickerCategoryId + ".zip";

            // The request carries the class tag and the caller's priority. The analytics, progress
            // and completion listeners are attached before startDownload.
            AndroidNetworking.download(downloadLink, filePath, filename)
                    .setTag(TAG)
                    .setPriority(requestPriority)
                    .build()
                    .setAnalyticsListener(new AnalyticsListener() {
                        @Override
                        public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                            Logger.debug(TAG, "api_call_download_sticker_pack_" + DevicePrefs.getInstance().getMobileDpiString() + "_" + stickerCategoryId + " timeTakenInMillis : " + timeTakenInMillis
                                    + " bytesSent : " + bytesSent
                                    + " bytesReceived : " + bytesReceived
                                    + " isFromCache : " + isFromCache);
                            // Sends one api_call event per response. It carries the timing, a
                            // bytesSent_bytesReceived_fromCache string and a timestamp in seconds.
                            EventTracker.getInstance().logEventAt("api_call", "download_sticker_pack_" + DevicePrefs.getInstance().getMobileDpiString() + "_" + stickerCategoryId, String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                    })
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                            // Locks the list because extraction threads remove entries from it and
                            // update views through it.
                            synchronized (activeDownloads) {
                                for (final ActiveStickerPackDownloads activeDownload : activeDownloads) {
                                    if (activeDownload.getStickerCategoryId() == stickerCategoryId && activeDownload.getProgressView() != null && activeDownload.getProgressView().get() != null) {
                                        // A zero total means the size is unknown, so no percentage
                                        // is computed and the division by zero is avoided.
                                        if (totalBytes != 0) {
                                            // Only values below 94 are written; the extraction
                                            // steps supply 95 and above. For example, 46 of 50
                                            // bytes gives 4600/50 = 92 and shows "92%", while 47
                                            // of 50 gives 94 and is skipped.
                                            if ((100 * bytesDownloaded) / totalBytes < 94)
                                                activeDownload.getProgressView().get().setText(String.valueOf((100 * bytesDownloaded) / totalBytes) + "%");
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The flag sits in a one-element array so the anonymous listener can
                            // change it while the local variable stays effectively final.
                            if (!downloadCompleted[0]) {
                                downloadCompleted[0] = true;
                                // The archive path is the download folder plus the id-based file
                                // name, and the same folder is the unzip target.
                                extractStickerPack(type, stickerCategoryId, filePath + File.separator + filename, filePath, stickerDownload, isAutoUpdate, autoSendStickerCategory, onDownloadFailed, isSilent, isForced);
                            }
                        }

                        @Override
                        public void onError(final ANError error) {
                            // Matches are gathered first and removed afterwards, because removing
                            // from the list inside its for-each loop would throw
                            // ConcurrentModificationException.
                            List<ActiveStickerPackDownloads> toRemove = new ArrayList<>();
                            synchronized (activeDownloads) {
                                for (final ActiveStickerPackDownloads activeDownload : activeDownloads) {
                                    if (activeDownload.getStickerCategoryId() == stickerCategoryId) {
                                        toRemove.add(activeDownload);
                                    }
                                }
                                if (toRemove.size() != 0) {
                                    for (final ActiveStickerPackDownloads activeDownload : toRemove) {
                                        activeDownloads.remove(activeDownload);
                                    }
                                }
                            }
                            // As on success, a non-silent download of type -1 reports a failed
                            // pack update. Silent requests and other types (the store row's
                            // position) post a ToggleState instead, so the toggle the user pressed
                            // can be reset.
                            if(!isSilent && type==-1) {
                                // Sends the same pair of flags that the completion path sends when
                                // the pack's data could not be saved.
                                PackUpdateEvent packUpdateEvent = new PackUpdateEvent(stickerCategoryId, true, false,isAutoUpdate);
                                EventBus.getDefault().post(packUpdateEvent);
                                // This failure event is logged only when isAutoUpdate is false.
                                if(!isAutoUpdate){
                                    EventTracker.getInstance().logEventAt("Auto Update", "Auto Pack update failure", "auto_pack_update_failure", String.valueOf(stickerCategoryId), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                }
                            }else{
                                // The fourth argument is false here. The completion path passes
                                // metadataSaved in that position, so listeners read this as an
                                // unsuccessful toggle.
                                EventBus.getDefault().post(new ToggleState(false,type,stickerCategoryId,false,isSilent));
                                // Auto-download failures are counted only for requests that came
                                // with an AutoDownloadStickerCategory.
                                if(autoSendStickerCategory!=null) {
                                    EventTracker.getInstance().logEventAt("EmojiApp Screen", "Auto pack download failed", "pack_auto_download_failed", String.valueOf(stickerCategoryId), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                }
                            }
                            // The caller's listener hears of the failure after the events are
                            // posted, and it receives the network error unchanged.
                            if (onDownloadFailed != null) {
                                onDownloadFailed.onError(error);
                            }
                        }
                    });
        } catch (Exception e) {
            // Anything thrown while building the request ends here. No event or callback follows.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the lightweight pool. It unzips the archive, saves each metadata section in a fixed
     * order while moving progress through 95 to 100, then posts the result events. After that it
     * fetches follow-up resources, clears the category's activeDownloads entries and calls the
     * caller's listener. metadataSaved starts true and turns false only through a JSONException
     * here or a false return from saveStickerPackItems. An unsuccessful unzip leaves it true.
     */
    private void extractStickerPack(final int type, final long stickerCategoryId, final String filePath, final String unzipFolder, final JSONObject stickerPack, final boolean isAutoUpdate, final AutoDownloadStickerCategory autoSendStickerCategory, final DownloadListener onDownloadFailed, final boolean isSilent, final boolean isForced) {
        ExecutorSingleton executorSingleton = ExecutorSingleton.getInstance();
        // The returned Future is not kept, so nothing waits for or cancels the extraction.
        executorSingleton.getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                Logger.debug(TAG, "extractStickerPack filePath "+filePath);
                Logger.debug(TAG, "extractStickerPack unzipFolder "+unzipFolder);
                // The archive is unpacked into the folder that holds it. When unzip reports
                // failure, every metadata section is skipped, but the steps after it still run.
                boolean success = ZipUtils.unzip(filePath, unzipFolder);
                // Stays empty unless the pack has a stickerCategories object; it is the name shown
                // in notifications.
                String stickerName="";
                boolean metadataSaved = true;
                if (success) {
                    Logger.debug(TAG, "extractStickerPack zip successful");
                    try {
                        Gson gson = BobbleApp.getInstance().getGson();
                        // Each call only queues a UI update, so the work here does not wait for
                        // the view to change.
                        updateDownloadProgress(stickerCategoryId, 95);
                        // Every section is optional, and a missing key skips that section. The
                        // helper methods swallow their own JSONExceptions, so a bad section there
                        // does not clear metadataSaved.
                        if (stickerPack.has("stickerBackgrounds")) {
                            saveStickerBackgrounds(stickerPack, stickerCategoryId, unzipFolder);
                        }
                        updateDownloadProgress(stickerCategoryId, 96);
                        if (stickerPack.has("fonts")) {
                            saveFonts(stickerPack);
                        }
                        updateDownloadProgress(stickerCategoryId, 97);
                        if (stickerPack.has("stickerCharacters")) {
                            saveStickerCharacters(stickerPack, stickerCategoryId, unzipFolder);
                        }
                        if (stickerPack.has("stickerTexts")) {
                            saveStickerTexts(stickerPack, stickerCategoryId, unzipFolder);
                        }
                        if (stickerPack.has("textStyles")) {
                            // Each element is written back to JSON text and parsed by Gson into
                            // the API type, then wrapped in its database entity and saved. The
                            // expression and wig sections below follow the same pattern.
                            JSONArray textStyles = stickerPack.getJSONArray("textStyles");
                            for (int i = 0; i < textStyles.length(); i++) {
                                JSONObject obj = (JSONObject) textStyles.get(i);
                                ApiTextStyle textStyle = gson.fromJson(obj.toString(), ApiTextStyle.class);
                                TextStyleRepository.save(new TextStyle(textStyle, appContext));
                            }
                        }
                        if (stickerPack.has("expressionsV2")) {
                            JSONArray expressions = stickerPack.getJSONArray("expressionsV2");
                            for (int i = 0; i < expressions.length(); i++) {
                                JSONObject obj = (JSONObject) expressions.get(i);
                                ApiExpressionV2 apiExpression = gson.fromJson(obj.toString(), ApiExpressionV2.class);
                                ExpressionV2Repository.save(new ExpressionV2(apiExpression));
                            }
                        }
                        if (stickerPack.has("stickerWigs")) {
                            JSONArray wigs = stickerPack.getJSONArray("stickerWigs");
                            for (int i = 0; i < wigs.length(); i++) {
                                JSONObject obj = (JSONObject) wigs.get(i);
                                ApiWig apiWig = gson.fromJson(obj.toString(), ApiWig.class);
                                WigRepository.save(new WigEntity(apiWig));
                            }
                        }
                        updateDownloadProgress(stickerCategoryId, 98);
                        // stickerCategories is a single object, not an array. It is turned into
                        // the category entity that saveStickerPackItems finally stores.
                        if (stickerPack.has("stickerCategories")) {
                            JSONObject obj = stickerPack.getJSONObject("stickerCategories");
                            ApiStickerCategory apiStickerCategory = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiStickerCategory.class);
                            StickerCategoryEntity stickerCategory = new StickerCategoryEntity(apiStickerCategory, appContext,autoSendStickerCategory);
                            // If the category image was unpacked, its path is stored and both
                            // image flags are cleared. Otherwise only imageModified is set to
                            // true.
                            if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCategory.getStickerCategoryImage())) {
                                Logger.debug(TAG, "extractStickerPack stickerCategories File exists");
                                stickerCategory.setLocalPath(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCategory.getStickerCategoryImage());
                                stickerCategory.setImageModified(false);
                                stickerCategory.setSelectedImageModified(false);
                            } else {
                                stickerCategory.setImageModified(true);
                                Logger.debug(TAG, "extractStickerPack stickerCategories File does not exists");
                            }

                            // Every category saved through this path is marked as a default
                            // category.
                            stickerCategory.setDefaultCategory(true);
                            stickerName = stickerCategory.getName();
                            // saveStickerPackItems catches its own JSONExceptions and reports them
                            // as false, which becomes the overall result.
                            metadataSaved = saveStickerPackItems(type, stickerCategory, stickerPack, isForced);
                        }
                        updateDownloadProgress(stickerCategoryId, 99);

                    } catch (JSONException e) {
                        AppUtils.logException(TAG, e);
                        metadataSaved = false;
                    }
                } else {
                    Logger.debug(TAG, "extractStickerPack zip unsuccessful");
                }
                // Reaches 100% on every path, including an unsuccessful unzip or a failed save.
                updateDownloadProgress(stickerCategoryId, 100);
                // The category is marked as downloaded whether or not its data was saved.
                AutoDownloadManager2.markDownloaded(appContext, stickerCategoryId);
                AppPreferences settings = BobbleApp.getInstance().getSettings();
                // Only a non-silent type -1 request takes the pack-update branch. Every other
                // combination posts a ToggleState.
                if (type == -1 && !isSilent) {
                    if (type == -2) {
                        EventBus.getDefault().post(new ToggleState(false, type, stickerCategoryId,metadataSaved,isSilent));
                    } else {
                        // The flags are (!metadataSaved, metadataSaved). A successful save
                        // therefore sends (false, true), and a failed one sends (true, false),
                        // matching the network-error path.
                        PackUpdateEvent packUpdateEvent = new PackUpdateEvent(stickerCategoryId, !metadataSaved, metadataSaved,isAutoUpdate);
                        EventBus.getDefault().post(packUpdateEvent);
                        // As on the failure path, this analytics event is sent only when
                        // isAutoUpdate is false.
                        if(!isAutoUpdate){
                            EventTracker.getInstance().logEventAt("Auto Update", "Auto Pack update completed", "auto_pack_update_completed", String.valueOf(stickerCategoryId), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                        // A notification appears only for auto-updates while the app is in the
                        // background. The stored notification_on_off value must also match the
                        // pattern "true" as a whole string, so "True" or "true " shows nothing.
                        if(isAutoUpdate&& DeviceUtils.isAppInBackground(appContext)){
                            Setting setting = PreferencesRepository.findByKey(appContext,"notification_on_off");
                            if(setting!=null && setting.getValue().matches("true"))
                            AppUtils.showStickerNotification(appContext,stickerCategoryId,stickerName,"Updated");
                        }
                    }
                } else {
                    // The toggle is posted whenever the earlier branch is not taken, including type
                    // -1 with isSilent set; it tells success unless the pack's data was not saved.
                    EventBus.getDefault().post(new ToggleState(false, type, stickerCategoryId,metadataSaved,isSilent));
                    // Same notification rule as the update branch, with the text "Downloaded".
                    if(isAutoUpdate&& DeviceUtils.isAppInBackground(appContext)){
                        Setting setting = PreferencesRepository.findByKey(appContext,"notification_on_off");
                        if(setting!=null && setting.getValue().matches("true"))
                                AppUtils.showStickerNotification(appContext,stickerCategoryId,stickerName,"Downloaded");
                    }
                    // Completed auto-downloads are counted only when an
                    // AutoDownloadStickerCategory came with the request.
                    if(autoSendStickerCategory!=null) {
                        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Auto pack download completed", "pack_auto_download_completed", String.valueOf(stickerCategoryId), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                }
                // With no watermark configured, animation templates are requested for this
                // category's live stickers that have resources. With a watermark configured, only
                // that watermark is fetched, and only if it is not already stored. Both run
                // whatever metadataSaved is.
                if (settings.stickerWatermark().get().isEmpty()) {
                    // Selects stickers of this category that have hasResources set and are not
                    // soft-deleted.
                    List<StickerEntity> stickerItems = StickerRepository.getDao().queryBuilder()
                            .where(StickerDao.Properties.stickerCategoryIdColumn.eq(stickerCategoryId))
                            .where(StickerDao.Properties.hasResourcesColumn.eq(true))
                            .where(StickerDao.Properties.isDeletedColumn.eq(false))
                            .list();
                    for (StickerEntity stickerItem : stickerItems) {
                        ResourceDownloader.getInstance().downloadStickerTemplateAnimation(stickerItem, null, null, appContext);
                    }
                } else {
                    // The watermark record is looked up by the configured setting value itself.
                    if (WaterMarkRepository.findByKey(settings.stickerWatermark().get()) == null) {
                        ResourceDownloader.getInstance().downloadWatermark(appContext, settings.stickerWatermark().get(), "sticker_watermark");
                    }
                }
                // Entries are removed only after the events and resource requests, so progress
                // views stay registered until then. Progress updates queued earlier may reach the
                // UI after removal and then find no entry.
                List<ActiveStickerPackDownloads> toRemove = new ArrayList<>();
                synchronized (activeDownloads) {
                    for (final ActiveStickerPackDownloads activeDownload : activeDownloads) {
                        if (activeDownload.getStickerCategoryId() == stickerCategoryId) {
                            toRemove.add(activeDownload);
                        }
                    }
                    if (toRemove.size() != 0) {
                        for (final ActiveStickerPackDownloads activeDownload : toRemove) {
                            activeDownloads.remove(activeDownload);
                        }
                    }
                }

                // Despite its name, this listener is also told of success. It gets
                // onDownloadComplete when the metadata was saved, and otherwise onError with a
                // fresh, empty ANError.
                if (onDownloadFailed != null) {
                    if (metadataSaved) {
                        onDownloadFailed.onDownloadComplete();
                    } else {
                        onDownloadFailed.onError(new ANError());
                    }
                }

                return null;
            }
        });
    }

    /**
     * For each background, it first uses the unpacked file, then a bundled drawable, and otherwise
     * marks the image as modified. It then upserts the entity by server id. A JSONException ends
     * the loop silently, so the remaining backgrounds are skipped without reaching the caller.
     */
    private void saveStickerBackgrounds(JSONObject stickerPack, long stickerCategoryId, String unzipFolder) {
        try {
            JSONArray stickerBackgrounds = stickerPack.getJSONArray("stickerBackgrounds");

            for (int i = 0; i < stickerBackgrounds.length(); i++) {
                JSONObject obj = (JSONObject) stickerBackgrounds.get(i);
                ApiStickerBackground apiStickerBackground = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiStickerBackground.class);
                StickerBackgroundEntity stickerBackground = new StickerBackgroundEntity(apiStickerBackground, appContext);

                // Unpacked files are expected at <unzipFolder>/sticker_category_<id>/<image name>.
                if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerBackground.getStickerBackgroundImage())) {
                    Logger.debug(TAG, "extractStickerPack stickerBackgrounds File exists");
                    stickerBackground.setLocalPath(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerBackground.getStickerBackgroundImage());
                    stickerBackground.setImageModified(false);
                } else {
                    // The fallback stores a drawable name rather than a file path. An image named
                    // bg.png is looked up as the drawable bg, and bg is stored as the local path.
                    if (FileUtils2.drawableExists(appContext, FileUtils2.removeExtension(apiStickerBackground.getStickerBackgroundImage()))) {
                        stickerBackground.setLocalPath(FileUtils2.removeExtension(apiStickerBackground.getStickerBackgroundImage()));
                        stickerBackground.setImageModified(false);
                    } else {
                        stickerBackground.setImageModified(true);
                        Logger.debug(TAG, "extractStickerPack stickerBackgrounds File does not exists");
                    }
                }

                // Matches stored rows by server id, which is the background id from the feed.
                List<StickerBackgroundEntity> stickerBackgroundItem = StickerBackgroundRepository.getDao().queryBuilder()
                        .where(StickerBackgroundDao.Properties.serverId.eq(stickerBackground.getBackgroundId()))
                        .list();
                // An empty result means the background is new, so it is inserted as a fresh row.
                if (stickerBackgroundItem != null && stickerBackgroundItem.size() == 0) {
                    StickerBackgroundRepository.save(stickerBackground);
                } else {
                    // The same new entity takes each existing row id in turn before saving, so
                    // every stored duplicate is overwritten with the incoming data.
                    for (StickerBackgroundEntity stickerBackgroundEntity : stickerBackgroundItem) {
                        stickerBackground.setRowId(stickerBackgroundEntity.getRowId());
                        StickerBackgroundRepository.save(stickerBackground);
                    }
                }
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Converts each feed character to an entity, maps its face tone to a local id and resolves up
     * to three images. It then upserts by server id. A JSONException ends the loop silently.
     */
    private void saveStickerCharacters(JSONObject stickerPack, long stickerCategoryId, String unzipFolder) {
        try {
            JSONArray stickerCharacters = stickerPack.getJSONArray("stickerCharacters");
            for (int i = 0; i < stickerCharacters.length(); i++) {
                JSONObject obj = (JSONObject) stickerCharacters.get(i);
                ApiStickerCharacter apiStickerCharacter = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiStickerCharacter.class);
                StickerCharacter stickerCharacter = new StickerCharacter(apiStickerCharacter, appContext);
                // The feed gives the face tone's server id. It is replaced with the local id of
                // the first stored FaceTone that has that ServerId. With no match, the server
                // value is kept.
                if (stickerCharacter.getFaceTone() != null) {
                    List<FaceTone> faceToneEntity = FaceToneRepository.getDao().queryBuilder()
                            .where(FaceToneDao.Properties.ServerId.eq(stickerCharacter.getFaceTone()))
                            .list();
                    if (faceToneEntity != null && faceToneEntity.size() > 0) {
                        stickerCharacter.setFaceTone(faceToneEntity.get(0).getId());
                    }
                }

                // The main image fills previewImage, the alpha image fills previewImageXhdpi and
                // the mask image fills previewImageHdpi. Each image is resolved as an unpacked
                // file first, then as a bundled drawable.
                if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getStickerCharacterImage())) {
                    Logger.debug(TAG, "extractStickerPack stickerCharacters File exists");
                    stickerCharacter.setPreviewImage(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getStickerCharacterImage());
                    // Each image check overwrites imageModified, so only the last image checked
                    // decides it. If the main image is found but the mask is missing, the flag
                    // ends up true.
                    stickerCharacter.setImageModified(false);
                } else {
                    if (FileUtils2.drawableExists(appContext, FileUtils2.removeExtension(apiStickerCharacter.getStickerCharacterImage()))) {
                        stickerCharacter.setPreviewImage(FileUtils2.removeExtension(apiStickerCharacter.getStickerCharacterImage()));
                        stickerCharacter.setImageModified(false);
                    } else {
                        stickerCharacter.setImageModified(true);
                        Logger.debug(TAG, "extractStickerPack stickerCharacters File does not exists");
                    }
                }

                // The alpha image is optional; a null or empty name skips its check entirely.
                if (apiStickerCharacter.getstickerCharacterAlphaImage() != null && !apiStickerCharacter.getstickerCharacterAlphaImage().isEmpty()) {

                    if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getstickerCharacterAlphaImage())) {
                        Logger.debug(TAG, "extractStickerPack stickerCharactersAlpha File exists");
                        stickerCharacter.setPreviewImageXhdpi(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getstickerCharacterAlphaImage());
                        stickerCharacter.setImageModified(false);
                    } else {
                        if (FileUtils2.drawableExists(appContext, FileUtils2.removeExtension(apiStickerCharacter.getstickerCharacterAlphaImage()))) {
                            stickerCharacter.setPreviewImageXhdpi(FileUtils2.removeExtension(apiStickerCharacter.getstickerCharacterAlphaImage()));
                            stickerCharacter.setImageModified(false);
                        } else {
                            stickerCharacter.setImageModified(true);
                            Logger.debug(TAG, "extractStickerPack stickerCharactersAlpha File does not exists");
                        }
                    }
                }

                // The mask image is optional in the same way and is checked last, so its result is
                // the one that sets imageModified.
                if (apiStickerCharacter.getstickerCharacterMaskImage() != null && !apiStickerCharacter.getstickerCharacterMaskImage().isEmpty()) {

                    if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getstickerCharacterMaskImage())) {
                        Logger.debug(TAG, "extractStickerPack stickerCharactersmask File exists");
                        stickerCharacter.setPreviewImageHdpi(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerCharacter.getstickerCharacterMaskImage());
                        stickerCharacter.setImageModified(false);
                    } else {
                        if (FileUtils2.drawableExists(appContext, FileUtils2.removeExtension(apiStickerCharacter.getstickerCharacterMaskImage()))) {
                            stickerCharacter.setPreviewImageHdpi(FileUtils2.removeExtension(apiStickerCharacter.getstickerCharacterMaskImage()));
                            stickerCharacter.setImageModified(false);
                        } else {
                            stickerCharacter.setImageModified(true);
                            Logger.debug(TAG, "extractStickerPack stickerCharactersMask File does not exists");
                        }
                    }

                }

                // Rows are matched by server id. Each match lends its local id to the new entity,
                // which is then saved over it.
                List<StickerCharacter> stickerCharacterItem = StickerCharacterRepository.getDao().queryBuilder()
                        .where(StickerCharacterDao.Properties.serverId.eq(stickerCharacter.getStickerCharacterId()))
                        .list();
                if (stickerCharacterItem != null && stickerCharacterItem.size() == 0) {
                    StickerCharacterRepository.save(stickerCharacter);
                } else {
                    for (StickerCharacter stickerCharacterEntity : stickerCharacterItem) {
                        stickerCharacter.setLocalId(stickerCharacterEntity.getLocalId());
                        StickerCharacterRepository.save(stickerCharacter);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Same resolve-then-upsert pattern as the characters, with one preview image per text. Rows
     * are matched by sticker text server id, and a JSONException ends the loop silently.
     */
    private void saveStickerTexts(JSONObject stickerPack, long stickerCategoryId, String unzipFolder) {
        try {
            JSONArray stickerTexts = stickerPack.getJSONArray("stickerTexts");

            for (int i = 0; i < stickerTexts.length(); i++) {
                JSONObject obj = (JSONObject) stickerTexts.get(i);
                ApiStickerText apiStickerText = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiStickerText.class);
                StickerText stickerText = new StickerText(apiStickerText, appContext);
                if (FileUtils2.exists(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerText.getStickerTextImage())) {
                    Logger.debug(TAG, "extractStickerPack stickerTexts File exists");
                    stickerText.setPreviewImage(unzipFolder + "/sticker_category_" + stickerCategoryId + "/" + apiStickerText.getStickerTextImage());
                    stickerText.setImageModified(false);
                } else {
                    if (FileUtils2.drawableExists(appContext, FileUtils2.removeExtension(apiStickerText.getStickerTextImage()))) {
                        stickerText.setPreviewImage(FileUtils2.removeExtension(apiStickerText.getStickerTextImage()));
                        stickerText.setImageModified(false);
                    } else {
                        stickerText.setImageModified(true);
                        Logger.debug(TAG, "extractStickerPack stickerTexts File does not exists");
                    }
                }

                List<StickerText> stickerTextItem = StickerTextRepository.getDao().queryBuilder()
                        .where(StickerTextDao.Properties.serverId.eq(stickerText.getStickerTextId()))
                        .list();
                if (stickerTextItem != null && stickerTextItem.size() == 0) {
                    StickerTextRepository.save(stickerText);
                } else {
                    for (StickerText stickerTextEntity : stickerTextItem) {
                        stickerText.setLocalId(stickerTextEntity.getLocalId());
                        StickerTextRepository.save(stickerText);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Saves each font from the feed and starts a download only when its file still needs fetching.
     * A JSONException stops the remaining fonts silently.
     */
    private void saveFonts(JSONObject stickerPack) {
        try {
            JSONArray fonts = stickerPack.getJSONArray("fonts");

            for (int i = 0; i < fonts.length(); i++) {
                JSONObject obj = (JSONObject) fonts.get(i);
                ApiFont apiFont = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiFont.class);
                Font font = new Font(apiFont);

                // A stored font keeps its local file path and file flag. If the stored font has
                // fileModified false, no download is started, and the existing file is reused.
                Font existingFont = FontRepository.findById(font.getFontId());
                if (existingFont != null) {
                    font.setLocalPath(existingFont.getLocalPath());
                    font.setFileModified(existingFont.isFileModified());
                } else {
                    // A font seen for the first time has no local file yet, so it is marked for
                    // download.
                    font.setFileModified(true);
                }


                FontRepository.save(font);
                // The download is requested after the record is saved, for new fonts and for
                // stored fonts still flagged as modified.
                if (font.isFileModified())
                    ResourceDownloader.getInstance().downloadFont(font, appContext);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Saves the stickers, mascots, accessories and V2 wigs, folds the stickers' genders into the
     * category tag, and finally stores the category. It returns true only when that final save is
     * reached. On a JSONException it returns false, the category is not saved, and earlier rows
     * remain.
     */
    private boolean saveStickerPackItems(final int type, StickerCategoryEntity stickerCategory, JSONObject stickerPack, boolean isForced) {
        try {
            if (stickerPack.has("watermarkOriginalUrl")) {
                stickerPack.getString("watermarkOriginalUrl");
            }

            String gender = "";

            // On the update path, the stored category's modifiedAt and tag are carried over. The
            // stored tag becomes the starting value for the gender fold.
            if (type == -1) {
                StickerCategoryEntity stickerCategoryItem = StickerCategoryRepository.findById(stickerCategory.getStickerCategoryId());
                if (stickerCategoryItem != null) {

                    if (stickerCategoryItem.getModifiedAt() != null) {
                        stickerCategory.setModifiedAt(stickerCategoryItem.getModifiedAt());
                    }

                    if (stickerCategoryItem.getTag() != null) {
                        gender = stickerCategoryItem.getTag();
                    }
                }
            }

            if (type == -2) {
                stickerCategory.setAutoDownload(true);
            }

            if (stickerPack.has("stickers")) {
                JSONArray stickers = stickerPack.getJSONArray("stickers");
                // The current face and character are read once for the whole loop. Without a
                // character, localGender stays null and no S2 heads are requested.
                Face face = HeadManager.getInstance().getFace();
                Character character = HeadManager.getInstance().getCharacter();
                String localGender = null;
                if (character != null) {
                    localGender = character.getGender();
                }
                List<Long> stickerServerIds = new ArrayList<>();
                for (int i = 0; i < stickers.length(); i++) {
                    JSONObject obj = (JSONObject) stickers.get(i);
                    ApiSticker apiSticker = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiSticker.class);
                    // This runs for every sticker in the feed, including ones marked deleted,
                    // because it comes before the deleted check.
                    ensureS2Head(face, apiSticker.getBobbleType(), localGender);
                    StickerEntity sticker = new StickerEntity(apiSticker);
                    if (!sticker.isDeleted()) {
                        // Collects the ids of live stickers so that the isForced step can find
                        // stored stickers missing from the feed.
                        stickerServerIds.add(sticker.getStickerId());

                        // A category whose stickers have mixed genders is tagged "all"
                        if (!gender.isEmpty() && !gender.equals("all")) {
                            // For example, starting from an empty tag with stickers "male", "male"
                            // and "female", the tag becomes "male", stays "male" and then becomes
                            // "all". Once it is "all", no later sticker changes it.
                            if (gender.equals(apiSticker.getStickerGender())) {
                                gender = apiSticker.getStickerGender();
                            } else {
                                gender = "all";
                            }
                        } else if (!gender.equals("all")) {
                            gender = apiSticker.getStickerGender();
                        }


                        // Stored rows with category id 1 are excluded from this match, so they are
                        // neither updated nor marked deleted here.
                        List<StickerEntity> stickerItem = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(sticker.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq((long) 1))
                                .list();

                        String stickerShareWatermark = null;
                        // A missing key or the literal string "null" leaves the share watermark
                        // unset.
                        if (obj.has("stickerShareWatermark")) {
                            stickerShareWatermark = obj.getString("stickerShareWatermark");
                        }
                        // A new sticker gets the current time as its start date and starts
                        // unflagged. Existing rows are overwritten without setting either of
                        // these.
                        if (stickerItem != null && stickerItem.size() == 0) {
                            sticker.setStartDate(new Date());
                            sticker.setFlagged(false);
                            if (stickerShareWatermark != null && !stickerShareWatermark.equals("null")) {
                                sticker.setShareWatermark(stickerShareWatermark);
                            }
                            StickerRepository.save(sticker);
                        } else if (stickerItem != null) {
                            for (StickerEntity stickerEntity : stickerItem) {
                                // Each stored row with this server id receives the incoming data
                                // under its own row id.
                                sticker.setStickerRowId(stickerEntity.getStickerRowId());
                                if (stickerShareWatermark != null && !stickerShareWatermark.equals("null")) {
                                    sticker.setShareWatermark(stickerShareWatermark);
                                }
                                StickerRepository.save(sticker);
                            }
                        }
                    } else {
                        // A sticker marked deleted in the feed is soft-deleted in every stored row
                        // outside category 1; no row is removed.
                        List<StickerEntity> stickerItems = StickerRepository.getDao().queryBuilder()
                                .where(StickerDao.Properties.serverIdColumn.eq(sticker.getStickerId()))
                                .where(StickerDao.Properties.stickerCategoryIdColumn.notEq((long) 1))
                                .list();
                        for (StickerEntity stickerItem : stickerItems) {
                            stickerItem.setDeleted(true);
                            StickerRepository.save(stickerItem);
                        }

                    }
                }


                // Mark stored stickers that are no longer part of the pack as deleted
                if (isForced) {
                    // The match covers every stored sticker of the category, whether or not it is
                    // already deleted. For example, with stored ids 10, 11 and 12 and feed ids 10
                    // and 12, only 11 is marked deleted. The list lookup is linear for each stored
                    // sticker.
                    List<StickerEntity> existingStickerItems = StickerRepository.getDao().queryBuilder()
                            .where(StickerDao.Properties.stickerCategoryIdColumn.eq(stickerCategory.getStickerCategoryId()))
                            .list();
                    for (StickerEntity existingSticker : existingStickerItems) {
                        if (!stickerServerIds.contains(existingSticker.getStickerId())) {
                            existingSticker.setDeleted(true);
                            StickerRepository.save(existingSticker);
                        }
                    }
                }
            }

            if (stickerPack.has("mascots")) {
                JSONArray mascots = stickerPack.getJSONArray("mascots");

                for (int i = 0; i < mascots.length(); i++) {
                    JSONObject obj = (JSONObject) mascots.get(i);
                    ApiMascot apiMascot = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiMascot.class);
                    Mascot mascot = new Mascot(apiMascot, appContext);

                    // Stored image names are carried over first. Then any name that is not an
                    // existing drawable is cleared, so a stale name never survives.
                    Mascot existingMascot = MascotRepository.findById(mascot.getMascotId());
                    if (existingMascot != null) {
                        mascot.setOriginalImage(existingMascot.getOriginalImage());
                        mascot.setCombinedLayer(existingMascot.getCombinedLayer());
                    }

                    if (mascot.getOriginalImage() != null && !FileUtils2.drawableExists(appContext, mascot.getOriginalImage())) {
                        mascot.setOriginalImage(null);
                    }

                    if (mascot.getCombinedLayer() != null && !FileUtils2.drawableExists(appContext, mascot.getCombinedLayer())) {
                        mascot.setCombinedLayer(null);
                    }
                    MascotRepository.save(mascot);

                    // A download is started only when no usable combined layer remains and the
                    // feed supplies an HDPI URL.
                    if (mascot.getCombinedLayer() == null && mascot.getCombinedLayerHdpi() != null)
                        ResourceDownloader.getInstance().downloadMascotImage(mascot.getCombinedLayerHdpi(), appContext, TAG, mascot, Priority.HIGH, "combinedLayer");
                }
            }

            if (stickerPack.has("accessories")) {
                JSONArray accessories = stickerPack.getJSONArray("accessories");

                for (int i = 0; i < accessories.length(); i++) {
                    JSONObject obj = (JSONObject) accessories.get(i);
                    ApiAccessory apiAccessory = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiAccessory.class);

                    AccessoryRepository.save(new AccessoryEntity(apiAccessory));
                    // accessoryImages is itself a JSON string and must have a front key. If it
                    // does not, getString throws, the remaining accessories and sections are
                    // skipped, and the method returns false.
                    JSONObject jsonObject = new JSONObject(apiAccessory.getAccessoryImages());
                    String imageUrl = jsonObject.getString("front");
                    // The image is fetched only when the resource path derived from its URL is not
                    // an existing drawable.
                    if (!FileUtils2.drawableExists(appContext, MediaSaver.getResourcePathFromUrl(appContext, imageUrl, "resources", "accessories"))) {
                        ResourceDownloader.getInstance().downloadAccessory(imageUrl, appContext, TAG, Priority.HIGH);
                    }
                }
            }

            if (stickerPack.has("wigsV2")) {
                JSONArray wigsV2 = stickerPack.getJSONArray("wigsV2");

                for (int i = 0; i < wigsV2.length(); i++) {
                    JSONObject obj = (JSONObject) wigsV2.get(i);
                    // The nested wigInfo value is replaced by its JSON text before parsing, so the
                    // API object receives it as a string.
                    if (obj.has("wigInfo")) {
                        obj.put("wigInfo", obj.get("wigInfo").toString());
                    }

                    ApiWigV2 apiWigV2 = BobbleApp.getInstance().getGson().fromJson(obj.toString(), ApiWigV2.class);
                    WigV2Entity wigV2 = new WigV2Entity(apiWigV2);
                    WigV2Repository.save(wigV2);

                    if (wigV2.getImages() != null && !wigV2.getImages().isEmpty()) {
                        // images is stored as JSON array text. Every entry with a url is checked
                        // against its derived resource path and downloaded if that path is
                        // missing.
                        JSONArray images = new JSONArray(wigV2.getImages());

                        for (int j = 0; j < images.length(); j++) {
                            JSONObject imgObj = (JSONObject) images.get(j);
                            if (imgObj.has("url")) {
                                String imgUrl = imgObj.getString("url");

                                if (!FileUtils2.drawableExists(appContext, MediaSaver.getResourcePathFromUrl(appContext, imgUrl, "resources", "wigsV2"))) {
                                    ResourceDownloader.getInstance().downloadWig(imgUrl, appContext, TAG, Priority.HIGH);
                                }

                            }
                        }
                    }

                }
            }


            // With no live stickers the tag keeps its starting value, either empty or the stored
            // tag on the update path. The category is always saved with autoDownload true.
            stickerCategory.setTag(gender);
            stickerCategory.setAutoDownload(true);
            StickerCategoryRepository.save(stickerCategory);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks S2HeadCreator to build a head of the given type for this face, unless the map held by
     * S2HeadCreator already lists that type for the face's local id. It uses the face's local
     * original image when there is one, otherwise its original image URL, and does nothing when
     * neither exists.
     */
    private void requestS2Head(Face face, Long headType, String gender) {
        // face is dereferenced before the later null checks. ensureS2Head, the only caller shown,
        // passes a non-null face.
        if (S2HeadCreator.Companion.getFaceBobbleTypes().containsKey(face.getLocalId()) && S2HeadCreator.Companion.getFaceBobbleTypes().get(face.getLocalId()).contains(headType)) {
            Log.d("S2 Head", "S2 head requested already done");
            return;
        }
        S2HeadCreator s2HeadCreator = new S2HeadCreator();
        // A local original image is preferred, so the URL is used only when no local file path is
        // set.
        if (face != null && face.getOriginalImage() != null) {
            s2HeadCreator.setFace(face);
            s2HeadCreator.setScreenName(TAG);
            s2HeadCreator.createHeadFromFile(appContext, face.getOriginalImage(), headType, gender);
        } else if (face != null && face.getOriginalImageUrl() != null) {
            s2HeadCreator.setFace(face);
            s2HeadCreator.setScreenName(TAG);
            s2HeadCreator.createHeadFromUrl(appContext, face.getOriginalImageUrl(), headType, gender);
        }
    }

    /**
     * Requests a head only when face, head type and gender are all present and the face has no
     * variant image URL for that head type. For example, a null gender, when no character is set,
     * skips the request.
     */
    private void ensureS2Head(Face face, Long headType, String gender) {
        if (face != null && headType != null && gender != null) {
            if (face.getVariantImageUrls() != null && face.getVariantImageUrls().get(headType) != null) {
                Log.d("S2 Head", "S2 head object in face");
            } else {
                requestS2Head(face, headType, gender);
            }
        }
    }

    /**
     * Queues a percentage update on the UI thread through the bolts UI executor, because the
     * progress views may only be touched there. It locks the shared list like the other readers.
     * The caller does not wait for the update to run.
     */
    private void updateDownloadProgress(final long stickerCategoryId, final int progress) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                synchronized (activeDownloads) {
                    for (final ActiveStickerPackDownloads activeDownload : activeDownloads) {
                        // The same category-id match and null checks as the network progress
                        // listener, so every registered view for the pack shows the same value.
                        if (activeDownload.getStickerCategoryId() == stickerCategoryId && activeDownload.getProgressView() != null && activeDownload.getProgressView().get() != null) {
                            activeDownload.getProgressView().get().setText(String.valueOf(progress) + "%");
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
