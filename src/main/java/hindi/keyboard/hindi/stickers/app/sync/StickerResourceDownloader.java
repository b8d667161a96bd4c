/*
 * Downloads the three image files a sticker needs (character, background and text) and tells a
 * listener once a sticker has all of them on disk. requestDownload picks the right download method
 * by the object's runtime type, and isAlreadyRequested records the sticker id under the resource
 * URL so that only the first request for a URL starts a network download. When a download
 * finishes, a pool task stores the local path, saves the entity and calls markDownloadComplete,
 * which re-checks every sticker waiting on that URL. The shared URL-to-ids map is guarded by a
 * static lock. cancelDownload, cancelAll and release stop requests through the URL used as the
 * request tag.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.ResourcePaths;
import hindi.keyboard.hindi.stickers.app.listeners.ResourceDownloadListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class StickerResourceDownloader {

    /**
     * Both locks are static, so they are shared by every instance. downloadLock guards the map and
     * the plain ArrayLists inside it, and every change to those lists happens while it is held.
     * resourceLock makes completeness checks run one at a time.
     */
    private static final Object downloadLock = new Object();
    private static final Object resourceLock = new Object();
    // resource url -> ids of the stickers waiting for that resource
    private ConcurrentHashMap<String, List<Long>> currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
    /**
     * Set to null by release, and checkForResources skips its work while it is null.
     */
    private ResourceDownloadListener listener;
    /**
     * Read once when the object is built; it is used to build resource paths and to check whether
     * the files exist.
     */
    private final Context applicationContext = BobbleApp.getInstance().getApplicationContext();

    public StickerResourceDownloader(ResourceDownloadListener listener) {
        this.currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
        this.listener = listener;
    }

    /**
     * Withdraws one sticker's interest in its resources. The network request for a URL is
     * cancelled only when this sticker was the last one waiting on it.
     */
    public void cancelDownload(long interestedId) {
        Logger.log("StickerResourceDownloader", "cancelDownload for interestedId : " + interestedId);
        removeInterestedId(interestedId);
    }

    /**
     * Cancels every tracked request by its tag, which is the URL set in the download methods, and
     * empties the map. The listener and the map object are kept, so the instance can still accept
     * new requests afterwards, unlike after release.
     */
    public void cancelAll() {
        synchronized (downloadLock) {
            if (currentlyDownloadingUrlMap != null && !currentlyDownloadingUrlMap.isEmpty()) {
                Iterator iterator = currentlyDownloadingUrlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Long>> entry = (Map.Entry<String, List<Long>>) iterator.next();
                    AndroidNetworking.cancel(entry.getKey());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes the id from every URL's waiting list. For example, with {u1:[5], u2:[5,7]}, removing
     * 5 cancels u1 and drops that entry, while u2 becomes [7] and keeps downloading. It also runs
     * while markDownloadComplete already holds downloadLock, which is fine because Java monitors
     * are reentrant.
     */
    private void removeInterestedId(long interestedId) {
        try {
            synchronized (downloadLock) {
                Iterator iterator = currentlyDownloadingUrlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    java.util.Map.Entry<String, List<Long>> entry = (java.util.Map.Entry<String, List<Long>>) iterator.next();
                    if (entry.getValue().contains(interestedId)) {
                        // The request is cancelled only when this id is the single waiter, so
                        // other stickers that share the URL are not affected.
                        if (entry.getValue().size() == 1) {
                            AndroidNetworking.cancel(entry.getKey());
                            iterator.remove();
                        } else {
                            // Long.valueOf makes this call List.remove(Object), which removes by
                            // value; passing the primitive long would not match remove(int index).
                            entry.getValue().remove(Long.valueOf(interestedId));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a download for the URL is already tracked, and adds the id to its list
     * unless it is already there, so duplicates are never stored. Otherwise it registers the URL
     * with this id and returns false, which tells the caller it must start the download itself.
     * The check and the insert happen under one lock, so two callers cannot both get false for the
     * same URL.
     */
    private boolean isAlreadyRequested(String url, long interestedId) {
        synchronized (downloadLock) {
            if (currentlyDownloadingUrlMap.containsKey(url)) {
                if (!currentlyDownloadingUrlMap.get(url).contains(interestedId)) {
                    currentlyDownloadingUrlMap.get(url).add(interestedId);
                    Logger.log("StickerResourceDownloader", "isAlreadyARequestWithGivenUrl : returning true url : " + url + " interestedId : " + interestedId);

                }
                return true;
            }

            List<Long> interestedIds = new ArrayList<>();
            interestedIds.add(interestedId);
            currentlyDownloadingUrlMap.put(url, interestedIds);
            Logger.log("StickerResourceDownloader", "isAlreadyARequestWithGivenUrl : returning false url : " + url + " interestedId : " + interestedId);

            return false;
        }
    }

    /**
     * paths[0] is the target directory and paths[1] is the file name, as the library's
     * download(url, dirPath, fileName) expects. The tag is the URL itself, which lets the cancel
     * calls elsewhere find this request. The cancelling threshold is the library's completion
     * percentage beyond which a cancel is ignored.
     */
    private void downloadStickerCharacter(final String url, final StickerCharacter stickerCharacter) {
        Logger.log("StickerResourceDownloader", "download resource url : " + url);
        final String[] paths = ResourcePaths.getResourcePaths(applicationContext, stickerCharacter);
        AndroidNetworking
                .download(url, paths[0], paths[1])
                .setTag(url)
                .setPercentageThresholdForCancelling(AppUtils.getImageQualityForConnection())
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    // Logs the timing and reports an "api_call" event. Its label carries the
                    // character id, its value joins bytesSent, bytesReceived and isFromCache with
                    // underscores, and its timestamp is in seconds.
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("StickerResourceDownloader", "api_call_download_sticker_character_"
                                + stickerCharacter.getStickerCharacterId() + " timeTakenInMillis : "
                                + timeTakenInMillis + " bytesSent : "
                                + bytesSent + " bytesReceived : "
                                + bytesReceived + " isFromCache : "
                                + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_sticker_character_" + stickerCharacter.getStickerCharacterId(),
                                String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    // Saving and checking run on the lightweight pool rather than in the callback.
                    // The save must come before markDownloadComplete, because checkForResources
                    // reloads the sticker from the repository and tests the stored paths.
                    @Override
                    public void onDownloadComplete() {
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                // The stored path is the directory and the file name joined with
                                // the platform separator, which is the same location the file was
                                // written to.
                                stickerCharacter.setPreviewImage(paths[0] + File.separator + paths[1]);
                                stickerCharacter.setImageModified(false);
                                StickerCharacterRepository.save(stickerCharacter);
                                markDownloadComplete(url);

                                return null;
                            }
                        });
                    }

                    // Only the URL entry is dropped, and the waiting stickers are not notified. A
                    // later requestDownload for the same URL finds no entry and starts a fresh
                    // download. The null check covers an error that arrives after release has
                    // cleared the map.
                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "stickerCharacter id : " + stickerCharacter.getLocalId());
                        Logger.log("StickerResourceDownloader", "downloadStickerCharacter error stickerCharacter id : " + stickerCharacter.getLocalId());
                        Logger.log("StickerResourceDownloader", "downloadStickerCharacter remove url on error : " + url);
                        synchronized (downloadLock) {
                            if (currentlyDownloadingUrlMap == null) return;
                            currentlyDownloadingUrlMap.remove(url);
                            Logger.log("StickerResourceDownloader", "downloadStickerCharacter error currentlyDownloadingUrlMap size after removal on error: " + currentlyDownloadingUrlMap.size());
                        }
                    }
                });
    }

    /**
     * Works the same way as the character download, but stores the result with setLocalPath, the
     * field checkForResources reads for backgrounds, and uses the background id in its analytics
     * label.
     */
    private void downloadStickerBackground(final String url, final StickerBackgroundEntity stickerBackground) {
        Logger.log("StickerResourceDownloader", "download resource url : " + url);
        final String[] paths = ResourcePaths.getResourcePaths(applicationContext, stickerBackground);
        AndroidNetworking
                .download(url, paths[0], paths[1])
                .setTag(url)
                .setPercentageThresholdForCancelling(AppUtils.getImageQualityForConnection())
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("StickerResourceDownloader", "api_call_download_sticker_background_"
                                + stickerBackground.getBackgroundId() + " timeTakenInMillis : "
                                + timeTakenInMillis + " bytesSent : "
                                + bytesSent + " bytesReceived : "
                                + bytesReceived + " isFromCache : "
                                + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_sticker_background_" + stickerBackground.getBackgroundId(),
                                String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    // The background is saved before the completion check for the same reason as
                    // for characters: the check reads the saved path back through the sticker.
                    @Override
                    public void onDownloadComplete() {
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                stickerBackground.setLocalPath(paths[0] + File.separator + paths[1]);
                                stickerBackground.setImageModified(false);
                                StickerBackgroundRepository.save(stickerBackground);
                                markDownloadComplete(url);

                                return null;
                            }
                        });
                    }

                    // Drops the URL so that it can be requested again. The null check covers
                    // callbacks that arrive after release.
                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "stickerBackground id : " + stickerBackground.getRowId());
                        Logger.log("StickerResourceDownloader", "downloadStickerBackground error stickerBackground id : " + stickerBackground.getRowId());
                        Logger.log("StickerResourceDownloader", "downloadStickerBackground remove url on error : " + url);
                        synchronized (downloadLock) {
                            if (currentlyDownloadingUrlMap == null) return;
                            currentlyDownloadingUrlMap.remove(url);
                            Logger.log("StickerResourceDownloader", "downloadStickerBackground error currentlyDownloadingUrlMap size after removal on error: " + currentlyDownloadingUrlMap.size());
                        }
                    }
                });
    }

    /**
     * Works the same way as the character download, but for the text image, saved through
     * StickerTextRepository under the preview image field.
     */
    private void downloadStickerText(final String url, final StickerText stickerText) {
        Logger.log("StickerResourceDownloader", "download resource url : " + url);
        final String[] paths = ResourcePaths.getResourcePaths(applicationContext, stickerText);
        AndroidNetworking
                .download(url, paths[0], paths[1])
                .setTag(url)
                .setPercentageThresholdForCancelling(AppUtils.getImageQualityForConnection())
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("StickerResourceDownloader", "api_call_download_sticker_text_"
                                + stickerText.getStickerTextId() + " timeTakenInMillis : "
                                + timeTakenInMillis + " bytesSent : "
                                + bytesSent + " bytesReceived : "
                                + bytesReceived + " isFromCache : "
                                + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "download_sticker_text_" + stickerText.getStickerTextId(),
                                String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache,
                                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                })
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    // Stores the text image path and saves it before the waiting stickers are
                    // re-checked.
                    @Override
                    public void onDownloadComplete() {
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                            @Override
                            public Object call() {
                                stickerText.setPreviewImage(paths[0] + File.separator + paths[1]);
                                stickerText.setImageModified(false);
                                StickerTextRepository.save(stickerText);
                                markDownloadComplete(url);

                                return null;
                            }
                        });
                    }

                    // Drops the URL on failure. Stickers waiting on it stay registered under any
                    // other URLs they requested.
                    @Override
                    public void onError(ANError error) {
                        ErrorResponseHandler.logErrorDetails(error, "stickerText id : " + stickerText.getLocalId());
                        Logger.log("StickerResourceDownloader", "downloadStickerText error stickerText id : " + stickerText.getLocalId());
                        Logger.log("StickerResourceDownloader", "downloadStickerText remove url on error : " + url);
                        synchronized (downloadLock) {
                            if (currentlyDownloadingUrlMap == null) return;
                            currentlyDownloadingUrlMap.remove(url);
                            Logger.log("StickerResourceDownloader", "downloadStickerText error currentlyDownloadingUrlMap size after removal on error: " + currentlyDownloadingUrlMap.size());
                        }
                    }
                });
    }

    /**
     * Re-checks every sticker waiting on the URL, then removes the entry whether or not those
     * stickers are now complete. For example, sticker 5 waits on character URL c and background
     * URL b. When c finishes, 5 is checked, its background file is still missing, and c's entry is
     * removed. When b finishes, 5 is checked again, all three files exist, and the listener is
     * told.
     */
    private void markDownloadComplete(String url) {
        Logger.log("StickerResourceDownloader", "markDownloadComplete url : " + url);
        synchronized (downloadLock) {
            List<Long> interestedIds = new ArrayList<>();
            // If the URL is no longer tracked, for instance after it was cancelled or released,
            // the list stays empty and no sticker is checked.
            if (currentlyDownloadingUrlMap != null && currentlyDownloadingUrlMap.containsKey(url)) {
                interestedIds = currentlyDownloadingUrlMap.get(url);
            }
            if (interestedIds != null) {
                // copy: checkForResources may remove ids from this list
                for (long interestedId : new ArrayList<>(interestedIds)) {
                    checkForResources(interestedId);
                }
            }
            Logger.log("StickerResourceDownloader", "markDownloadComplete remove url: " + url);
            // Removing the entry again is harmless when checkForResources has already removed it
            // through removeInterestedId.
            if (currentlyDownloadingUrlMap != null) {
                currentlyDownloadingUrlMap.remove(url);
            }
            Logger.log("StickerResourceDownloader", "markDownloadComplete currentlyDownloadingUrlMap size after removal: " + currentlyDownloadingUrlMap.size());

        }
    }

    /**
     * A sticker counts as complete only if its character, background and text each have a non-null
     * path and FileUtils2.drawableExists reports the file as present. A resource saved under a
     * path whose file is missing therefore still counts as not downloaded.
     */
    private void checkForResources(long id) {
        Logger.log("StickerResourceDownloader", "checkForResources id : " + id);
        if(listener != null) {
            synchronized (resourceLock) {
                StickerEntity stickerEntity = StickerRepository.getById(id);
                StickerCharacter stickerCharacter = stickerEntity != null ? stickerEntity.getCharacter() : null;
                boolean hasAllResources = (stickerEntity != null
                        && stickerCharacter != null
                        && stickerCharacter.getPreviewImage() != null
                        && FileUtils2.drawableExists(applicationContext, stickerCharacter.getPreviewImage())
                        && stickerEntity.getBackground() != null
                        && stickerEntity.getBackground().getLocalPath() != null
                        && FileUtils2.drawableExists(applicationContext, stickerEntity.getBackground().getLocalPath())
                        && stickerEntity.getText() != null
                        && stickerEntity.getText().getPreviewImage() != null
                        && FileUtils2.drawableExists(applicationContext, stickerEntity.getText().getPreviewImage()));
                // The listener is notified before the id is removed. Removing it then cancels any
                // URL where this sticker was the only waiter, and leaves shared URLs downloading
                // for the others.
                if (hasAllResources) {
                    notifyOnCompleteDownload(id);
                    removeInterestedId(id);
                    Logger.log("StickerResourceDownloader", "has All resources : " + id);

                } else {
                    Logger.log("StickerResourceDownloader", "does not has All resources : " + id);
                }
            }
        }
    }

    /**
     * Does what cancelAll does, and then clears both the listener and the map reference. The null
     * checks in the error callbacks and in markDownloadComplete exist for callbacks that arrive
     * after this.
     */
    public void release() {
        synchronized (downloadLock) {
            if (currentlyDownloadingUrlMap != null && !currentlyDownloadingUrlMap.isEmpty()) {
                Iterator iterator = currentlyDownloadingUrlMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Long>> entry = (Map.Entry<String, List<Long>>) iterator.next();
                    AndroidNetworking.cancel(entry.getKey());
                    iterator.remove();
                }
            }
            this.listener = null;
            this.currentlyDownloadingUrlMap = null;
        }
    }

    /**
     * Synchronizes on the listener object itself, so calls to onDownloadComplete on that listener
     * do not overlap when made through this method.
     */
    public void notifyOnCompleteDownload(long id) {
        synchronized (this.listener) {
            Logger.log("StickerResourceDownloader", "notifyOnCompleteDownload for id : " + id);
            this.listener.onDownloadComplete(id);
        }
    }

    /**
     * A null object matches none of the instanceof checks, and any other type is ignored. A
     * resource with a null URL is skipped before it is registered. For example, if stickers 5 and
     * 7 share background URL b, the request for 5 registers b and starts the download, while the
     * request for 7 only adds 7 to b's list, and both are checked when b finishes.
     */
    public void requestDownload(Object object, long interestedId) {
        if (object instanceof StickerCharacter) {
            StickerCharacter stickerCharacter = (StickerCharacter) object;
            if (stickerCharacter != null && stickerCharacter.getImage() != null
                    && !isAlreadyRequested(stickerCharacter.getImage(), interestedId)) {
                downloadStickerCharacter(stickerCharacter.getImage(), stickerCharacter);
            }
        } else if (object instanceof StickerBackgroundEntity) {
            StickerBackgroundEntity stickerBackground = (StickerBackgroundEntity) object;
            if (stickerBackground != null && stickerBackground.getImageUrl() != null
                    && !isAlreadyRequested(stickerBackground.getImageUrl(), interestedId)) {
                downloadStickerBackground(stickerBackground.getImageUrl(), stickerBackground);
            }
        } else if (object instanceof StickerText) {
            StickerText stickerText = (StickerText) object;
            if (stickerText != null && stickerText.getImage() != null
                    && !isAlreadyRequested(stickerText.getImage(), interestedId)) {
                downloadStickerText(stickerText.getImage(), stickerText);
            }
        }
    }

}
