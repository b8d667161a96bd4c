/*
 * Downloads template background images and face images into the resource cache, saves their local
 * paths to the database, and tells one subscribed listener when a template has every file it
 * needs. Callers pass a Template or Face and an interested id to requestDownload.
 * isAlreadyRequested keys currentlyDownloadingUrlMap by image url, so several ids share one
 * download. When a file arrives, a pool task saves its path and calls markDownloadComplete, which
 * runs checkForResources for each waiting id; that id is read as a template local id whose
 * background and actor faces must exist on disk. A failed download just drops its url entry.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.ResourceCache;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.ResourceDownloadListener;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateResourceDownloader {
    /**
     * Lazily created by getInstance; every caller shares this one instance, its map and its
     * listener.
     */
    private static TemplateResourceDownloader instance = null;
    /**
     * Guards currentlyDownloadingUrlMap. It is taken before resourceLock when both are held, as in
     * markDownloadComplete calling checkForResources.
     */
    private static final Object downloadLock = new Object();
    /**
     * Serialises checkForResources, so two finished downloads never check resources or notify at
     * the same time.
     */
    private static final Object resourceLock = new Object();

    private ResourceDownloadListener listener;
    /**
     * Maps an image url to the interested ids waiting on it. A url is present only while its
     * download is running. The inner lists are plain ArrayLists, so they are read and changed only
     * under downloadLock.
     */
    private ConcurrentHashMap<String, List<Long>> currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
    private final Context context = BobbleApp.getInstance().getApplicationContext();
    /**
     * Every template and face file is written here as template_bg_<localId>.png or
     * face_<localId>.png.
     */
    private final String downloadDirectory = ResourceCache.getInstance().getCachePath();

    private TemplateResourceDownloader() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static TemplateResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (TemplateResourceDownloader.class) {
                instance = new TemplateResourceDownloader();
            }
        }
        return instance;
    }

    /**
     * Stops waiting for this id on every url. A download is cancelled only when this id was the
     * last one waiting for it.
     */
    public void cancelDownload(long interestedId) {
        Logger.log("TemplateResourceDownloader", "cancelDownload for interestedId : " + interestedId);
        removeInterest(interestedId);
    }

    //This method remove the id from currently downloading url list. In case of entry contains
    //only one id i.e size()==1 then it will also cancel the download taking place for that specific
    //url and clean it from the map
    private void removeInterest(long id) {
        try {
            synchronized (downloadLock) {
                // Removing through the iterator lets entries be dropped while the map is walked.
                // Example: with {A:[7], B:[7,9]}, removing 7 cancels and drops A and leaves B as
                // [9].
                for (Iterator<Map.Entry<String, List<Long>>> it = currentlyDownloadingUrlMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, List<Long>> entry = it.next();
                    if (entry.getValue().contains(id)) {
                        if (entry.getValue().size() == 1) {
                            AndroidNetworking.cancel(entry.getKey());
                            it.remove();
                        } else {
                            entry.getValue().remove(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the template's background image under its url as tag. On success, a pool task
     * updates the database and then calls markDownloadComplete. On error, the url entry is dropped
     * without notifying anyone.
     */
    private void downloadTemplate(final Template template) {
        Logger.log("TemplateResourceDownloader", "downloadTemplate template id : " + template.getLocalId());
        String url = template.getImageUrl();
        Logger.log("TemplateResourceDownloader", "downloadFace template url : " + url);

        // The file is named after this template's local id, even though every template with the
        // same url is later pointed at it.
        final String fileName = "template_bg_" + template.getLocalId();

        AndroidNetworking.download(url, downloadDirectory, fileName + ".png")
                .setTag(url)
                .setPercentageThresholdForCancelling(AppUtils.getImageQualityForConnection())
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("TemplateResourceDownloader", "api_call_download_template_" + template.getTemplateId() +
                                " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);

                        //---- analytics ----//
                        EventTracker.getInstance().logEventAt("api_call", "download_template_" + template.getTemplateId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000L, StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The database writes run on the lightweight pool instead of the download
                // callback.
                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
                    @Override
                    public Object call() {
                        // Clears any cached copy under this file name, so the freshly written file
                        // is read on next use.
                        ResourceCache.getInstance().clearResource(fileName);

                        // Every template sharing this image url gets the same file. Example:
                        // templates with local ids 3 and 5 share one url, and only 3 was
                        // requested; both end up pointing at template_bg_3.png.
                        List<Template> queryList = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ImageUrl.eq(url))
                                .list();

                        if (queryList.size() > 0) {
                            for (Template temp : queryList) {
                                temp.setThumbnailUrl(downloadDirectory + File.separator + fileName + ".png");
                                temp.setImageModified(false);
                                Logger.log("TemplateResourceDownloader", "template database updated for id " + temp.getLocalId());
                                TemplateRepository.save(temp);
                            }
                        }
                        // This runs only after the thumbnail paths are saved, so checkForResources
                        // finds the file path it tests.
                        markDownloadComplete(url);
                        return null;
                    }
                });
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.logErrorDetails(anError, "downloadTemplate id : " + template.getLocalId());
                Logger.log("TemplateResourceDownloader", "downloadTemplate error template id : " + template.getLocalId());
                Logger.log("TemplateResourceDownloader", "downloadTemplate remove url on error : " + url);
                // The whole url entry goes, so every id waiting on it stops waiting without a
                // callback; a later requestDownload starts a fresh download.
                synchronized (downloadLock) {
                    currentlyDownloadingUrlMap.remove(url);
                    Logger.log("TemplateResourceDownloader", "downloadTemplate error currentlyDownloadingUrlMap size after removal: " + currentlyDownloadingUrlMap.size());
                }
            }
        });
    }

    /**
     * Same flow as downloadTemplate, but only this one Face object is updated and saved, not every
     * row sharing its url.
     */
    private void downloadFace(final Face face) {
        Logger.log("TemplateResourceDownloader", "downloadFace face id : " + face.getLocalId());
        String url = face.getImageUrl();
        Logger.log("TemplateResourceDownloader", "downloadFace face url : " + url);

        final String fileName = "face_" + face.getLocalId();

        AndroidNetworking.download(url, downloadDirectory, fileName + ".png")
                .setTag(url)
                .setPercentageThresholdForCancelling(AppUtils.getImageQualityForConnection())
                .setPriority(Priority.HIGH)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("TemplateResourceDownloader", "api_call_download_face_" + face.getFaceId() +
                                " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);

                        //---- analytics ----//
                        EventTracker.getInstance().logEventAt("api_call", "download_face_" + face.getFaceId(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000L, StepCount.THREE);
                    }
                }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
                    @Override
                    public Object call() {
                        ResourceCache.getInstance().clearResource(fileName);
                        // The stored path is the file in downloadDirectory named after the face's
                        // local id.
                        face.setThumbnailUrl(downloadDirectory + File.separator + fileName + ".png");
                        face.setImageModified(false);
                        FaceRepository.save(face);
                        markDownloadComplete(url);
                        return null;
                    }
                });
            }

            @Override
            public void onError(ANError anError) {
                ErrorResponseHandler.logErrorDetails(anError, "downloadFace id : " + face.getLocalId());
                Logger.log("TemplateResourceDownloader", "downloadFace error face id : " + face.getLocalId());
                Logger.log("TemplateResourceDownloader", "downloadFace remove url on error : " + url);
                synchronized (downloadLock) {
                    currentlyDownloadingUrlMap.remove(url);
                    Logger.log("TemplateResourceDownloader", "downloadFace error currentlyDownloadingUrlMap size after removal: " + currentlyDownloadingUrlMap.size());
                }
            }
        });
    }

    //Logic :
    //if the url is not in the map, the map entry is set to a list holding only this id and
    //false is returned, so the download starts.
    //if the url is in the map, this id is added to that list unless already there, and true is returned.
    private boolean isAlreadyRequested(String url, long interestedId) {
        synchronized (downloadLock) {
            // An id that asks again for a url it already waits on stays in the list once, and
            // shares the running download. False means the caller should start the download.
            if (!currentlyDownloadingUrlMap.containsKey(url)) {
                // The first request for a url creates its list with just this id; the caller then
                // starts the download.
                List<Long> interestedIds = new ArrayList<>();
                interestedIds.add(interestedId);
                currentlyDownloadingUrlMap.put(url, interestedIds);
                Logger.log("TemplateResourceDownloader", "isAlreadyARequestWithGivenUrl : returning false" + " url : " + url + " interestedId : " + interestedId);
                return false;
            } else {
                // The contains check keeps an id in the list once. Example: asking twice with id 7
                // for url A leaves A:[7].
                if (!currentlyDownloadingUrlMap.get(url).contains(interestedId)) {
                    currentlyDownloadingUrlMap.get(url).add(interestedId);
                }
                Logger.log("TemplateResourceDownloader", "isAlreadyARequestWithGivenUrl : returning true" + " url : " + url + " interestedId : " + interestedId);
                return true;
            }
        }
    }

    // Checks the resources of every id waiting for the given url, then removes the url
    // from the map of currently downloading urls.
    private void markDownloadComplete(String url) {
        Logger.log("TemplateResourceDownloader", "markDownloadComplete url : " + url);
        synchronized (downloadLock) {
            List<Long> interestedIds = new ArrayList<>();
            // If the url entry is already gone, for example dropped by removeInterest, the empty
            // list means no id is checked.
            if (currentlyDownloadingUrlMap.containsKey(url)) {
                interestedIds = currentlyDownloadingUrlMap.get(url);
            }

            // Each check may call removeInterest on this same list while the loop runs, so the
            // loop walks over a copy of the list.
            if (interestedIds != null) {
                for (Long interestedId : new ArrayList<>(interestedIds)) {
                    // downloadLock is already held here. checkForResources can call
                    // removeInterest, which takes it again; Java monitors are reentrant, so the
                    // same thread gets through.
                    checkForResources(interestedId);
                }
            }
            Logger.log("TemplateResourceDownloader", "markDownloadComplete remove url: " + url);
            // The entry is removed even for ids whose check failed. Those ids stay listed only
            // under urls still downloading.
            currentlyDownloadingUrlMap.remove(url);
            Logger.log("TemplateResourceDownloader", "markDownloadComplete currentlyDownloadingUrlMap size after removal: " + currentlyDownloadingUrlMap.size());
        }
    }

    /**
     * Does nothing without a listener. The id is looked up as a template local id. It succeeds
     * only when each actor whose character has a face id has a face with an existing head
     * drawable, and the template thumbnail exists. Example: template 7 waits on background A and
     * face B; when A lands first, the face check fails; when B lands, both pass and 7 is notified.
     */
    private void checkForResources(long id) {
        Logger.log("TemplateResourceDownloader", "checkForResources id : " + id);
        if (listener != null) {
            synchronized (resourceLock) {
                boolean isSuccess = true;

                Template template = TemplateRepository.getById(id);

                QueryBuilder<TemplateActor> queryBuilder = TemplateActorRepository.getDao().queryBuilder();
                WhereCondition where = TemplateActorDao.Properties.TemplateId.eq(template.getLocalId());
                List<TemplateActor> list = queryBuilder.where(where).list();

                for (TemplateActor templateActor : list) {
                    Character character = CharacterRepository.findById(templateActor.getCharacterId());
                    // Characters that are missing or have no face id do not block success.
                    if (character != null && character.getFaceId() != null) {
                        Face face = FaceRepository.findById(character.getFaceId());
                        // S2HeadCreator gives the head path for the face; a null path or a missing
                        // drawable both count as not ready.
                        if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null ||
                                !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                            isSuccess = false;
                        }
                    }
                }

                if (template.getThumbnailUrl() == null || !FileUtils2.drawableExists(context, template.getThumbnailUrl())) {
                    Logger.log("TemplateResourceDownloader", "hasAllResources template is not present for url : " + template.getImageUrl());
                    isSuccess = false;
                }

                if (isSuccess) {
                    notifyOnCompleteDownload(id);
                    // Once notified, the id is dropped from every url it waits on. Downloads that
                    // only this id waited for are cancelled.
                    removeInterest(id);
                }
            }
        }
    }

    /**
     * Subscribing forgets every pending interest, so ids requested before this call are never
     * notified. Their downloads, when they finish, find no map entry to check.
     */
    public void subscribe(ResourceDownloadListener listener) {
        Logger.log("TemplateResourceDownloader", "subscribe");
        AndroidNetworking.cancel("TemplateResourceDownloader");

        synchronized (downloadLock) {
            if (currentlyDownloadingUrlMap != null) {
                currentlyDownloadingUrlMap.clear();
            } else {
                currentlyDownloadingUrlMap = new ConcurrentHashMap<>();
            }
        }
        // The listener is set after the map is cleared, so checks for the old interests cannot
        // reach the new listener.
        this.listener = listener;
    }

    /**
     * With no listener, checkForResources returns at once, and finished downloads still save their
     * paths.
     */
    public void unSubscribe() {
        Logger.log("TemplateResourceDownloader", "unSubscribe");
        this.listener = null;
    }

    /**
     * Called from checkForResources only after it has found a listener set. Synchronising on the
     * listener serialises its callbacks.
     */
    public void notifyOnCompleteDownload(long id) {
        synchronized (listener) {
            Logger.log("TemplateResourceDownloader", "notifyOnCompleteDownload for id : " + id);
            listener.onDownloadComplete(id);
        }
    }

    /**
     * Objects other than Template or Face, and ones with a null image url, are ignored. A url
     * already downloading only gains the id, and no second download starts.
     */
    public void requestDownload(Object downloadObject, long interestedId) {
        if (downloadObject instanceof Template) {
            Logger.log("TemplateResourceDownloader", "requestDownload template interestedId : " + interestedId);
            Template template = (Template) downloadObject;
            if (template != null && template.getImageUrl() != null && !isAlreadyRequested(template.getImageUrl(), interestedId)) {
                downloadTemplate(template);
            }
        } else if (downloadObject instanceof Face) {
            Logger.log("TemplateResourceDownloader", "requestDownload Face interestedId : " + interestedId);
            Face face = (Face) downloadObject;
            if (face != null && face.getImageUrl() != null && !isAlreadyRequested(face.getImageUrl(), interestedId)) {
                downloadFace(face);
            }
        }
    }
}
