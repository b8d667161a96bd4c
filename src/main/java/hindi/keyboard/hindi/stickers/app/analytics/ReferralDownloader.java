/*
 * Downloads sticker packs, animation packs and celeb templates whose ids arrive in referral
 * invitation data, and counts how many downloads are still running. Each download method merges
 * the invited ids with ids left pending in preferences as a JSON array string. It starts a
 * background download for each id that has no local record, writes the still-missing ids back as
 * pending, and returns the id of an item already stored. The download listeners shrink the saved
 * pending lists, remove ids from the in-flight lists, and lower a shared counter. That counter
 * reports progress through EventBus or through a system notification, and posts a completion event
 * when it reaches zero.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics2.NamedSize;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import androidx.core.app.NotificationCompat;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDownloader {
    private final String TAG = ReferralDownloader.class.getSimpleName();
    private static ReferralDownloader instance = null;
    private Context context;
    /**
     * progressCount is the number of downloads started and not yet finished. totalCount is the
     * number started since progressCount last returned to zero. Together they give the
     * notification percentage.
     */
    private int progressCount = 0, totalCount = 0;
    private AppPreferences preferences;
    /**
     * When true, progress updates are posted as EventBus events. When false, they update the
     * system notification instead.
     */
    private boolean eventsEnabled = true;

    private NotificationManager notificationManager;
    /**
     * A fixed id, so each notify call replaces the same notification instead of stacking new ones.
     */
    private final int NOTIFICATION_ID = 111;
    /**
     * Created on the first progress notification and reused, so later updates change only the text
     * and the progress bar.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Ids of sticker packs whose requests are in flight. They are added when a request starts and
     * removed in its listener while holding this list's lock.
     */
    private List<Long> stickerPacksDownloading = new ArrayList<>();
    private List<Long> animationPacksDownloading = new ArrayList<>();
    /**
     * Holds template server ids, not local template ids.
     */
    private List<Long> storiesDownloading = new ArrayList<>();

    private ReferralDownloader() {
        context = BobbleApp.getInstance().getApplicationContext();
        preferences = BobbleApp.getInstance().getSettings();

    }

    public static ReferralDownloader getInstance() {
        if (instance == null) {
            synchronized (ReferralDownloader.class) {
                instance = new ReferralDownloader();
            }
        }
        return instance;
    }

    /**
     * Returns the category id of the last merged pack that already exists locally, or 0. Example:
     * invitation {downloadPacks:[5,7]} with saved pending [7,9] merges to [5,7,9]. If only 7 is
     * stored locally, 5 and 9 are saved as pending and downloaded when the network is up, and 7's
     * category id is returned.
     */
    public long downloadStickerPacks(JSONObject invitationData, boolean publishEvents) {
        long stickerPackId = 0;
        // An empty object means there is nothing to merge, so nothing is downloaded, the
        // preference is left as it is, and 0 is returned.
        if (!invitationData.toString().equals("{}")) {
            try {
                JSONArray packsToDownloadArray = new JSONArray();
                // This tests for the key's text anywhere in the serialized object. getString
                // returns an array value as its JSON text, so the ids parse whether they were
                // stored as an array or as a string.
                if (invitationData.toString().contains("downloadPacks")) {
                    JSONArray invitedIds = new JSONArray(invitationData.getString("downloadPacks"));
                    for (int i = 0; i < invitedIds.length(); i++) {
                        packsToDownloadArray.put(invitedIds.getLong(i));
                    }
                }
                // Appends ids saved by earlier calls that are not already in the list, so
                // unfinished downloads are retried. An empty preference string is skipped because
                // it would not parse as an array.
                if (!preferences.downloadedStickerPacksPref().get().isEmpty()) {
                    JSONArray savedStickerPackIds = new JSONArray(preferences.downloadedStickerPacksPref().get());
                    for (int j = 0; j < savedStickerPackIds.length(); j++) {
                        boolean found = false;
                        for (int i = 0; i < packsToDownloadArray.length(); i++) {
                            // Only saved ids are checked against the list. Duplicates inside the
                            // invitation array itself stay, and each copy is processed.
                            if (savedStickerPackIds.getLong(j) == packsToDownloadArray.getLong(i)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            //add new (not found) pack id to the array.
                            packsToDownloadArray.put(savedStickerPackIds.getLong(j));
                        }
                    }
                }
                // new array with pending packs to be downloaded in it.
                JSONArray pendingPacksToDownload = new JSONArray();

                // looping packs to be downloaded.
                for (int i = 0; i < packsToDownloadArray.length(); i++) {
                    long stickerPackIdToDownload = packsToDownloadArray.getLong(i);
                    StickerCategoryEntity stickerPack = StickerCategoryRepository.findById(stickerPackIdToDownload);
                    // A pack counts as missing when no local category row has this id.
                    if (stickerPack == null) {
                        // saving id to pendingPacksToDownload array.
                        // add the pack id here
                        pendingPacksToDownload.put(stickerPackIdToDownload);
                        Logger.log(TAG, "stickerpack to be downloaded "+stickerPackIdToDownload);

                        // With no network, the id is still kept as pending for a later call, but
                        // no request starts and no counter changes.
                        if (NetworkInfoHelper.isNetworkAvailable(context)) {
                            // Both counters rise before the request starts. decrementProgressCount
                            // ignores calls while progressCount is 0, so a callback arriving
                            // before the increment would not be counted.
                            incrementProgressCount();
                            incrementTotalCount();
                            stickerPacksDownloading.add(stickerPackIdToDownload);
                            Logger.log(TAG, "download start for sticker pack  " + stickerPackIdToDownload);

                            // Starts the pack download at immediate priority. The listener below
                            // runs once the request completes or fails.
                            AnimationPackRequests.downloadStickerPack(context, -1, stickerPackIdToDownload, 0, false, false, null, false, Priority.IMMEDIATE, new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // On success, the id leaves the in-flight list and is dropped
                                    // from the saved pending list, so later calls will not fetch
                                    // it again.
                                    decrementProgressCount();
                                    removeStickerPack(stickerPackIdToDownload);
                                    try {
                                        // Rebuilds the saved list without this id: every other
                                        // entry is copied into a new array, and its text is stored
                                        // back.
                                        JSONArray syncedPacks = new JSONArray(preferences.downloadedStickerPacksPref().get());
                                        JSONArray syncedFilePacks = new JSONArray();
                                        for (int j = 0; j < syncedPacks.length(); j++) {
                                            //removing the stickerPack Id from the shared pref
                                            if (syncedPacks.getLong(j) != stickerPackIdToDownload) {
                                                syncedFilePacks.put(syncedPacks.getLong(j));
                                            }
                                        }
                                        preferences.downloadedStickerPacksPref().set(syncedFilePacks.toString());
                                        Logger.log(TAG, "download Complete for sticker pack " + stickerPackIdToDownload);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A failure also lowers the counter and clears the in-flight
                                    // entry. Otherwise the batch could never reach its completion
                                    // event.
                                    Logger.log(TAG, "download Error for sticker pack " + stickerPackIdToDownload);
                                    decrementProgressCount();
                                    removeStickerPack(stickerPackIdToDownload);
                                    // After a connection error the id stays in the saved pending
                                    // list, so a later call retries it. Any other error drops the
                                    // id, just as a success does.
                                    if (!"connectionError".equalsIgnoreCase(anError.getErrorDetail())) {
                                        try {
                                            JSONArray syncedPacks = new JSONArray(preferences.downloadedStickerPacksPref().get());
                                            JSONArray syncedFilePacks = new JSONArray();
                                            for (int j = 0; j < syncedPacks.length(); j++) {
                                                //removing the stickerPack Id from the shared pref
                                                if (syncedPacks.getLong(j) != stickerPackIdToDownload) {
                                                    syncedFilePacks.put(syncedPacks.getLong(j));
                                                }
                                            }
                                            preferences.downloadedStickerPacksPref().set(syncedFilePacks.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // When several packs already exist locally, the last one in merged order
                        // sets the returned id.
                        stickerPackId = stickerPack.getStickerCategoryId();
                    }

                }
                // Replaces the saved list with this call's missing ids, whether or not their
                // downloads could start. Ids found locally are removed from it.
                preferences.downloadedStickerPacksPref().set(pendingPacksToDownload.toString());
                // An event is posted only when some pack was already present. Its sizeBytes field
                // carries the pack id, not a size.
                if(publishEvents && stickerPackId !=0){
                    NamedSize namedSize = new NamedSize();
                    namedSize.name = "referral_type_sticker";
                    namedSize.sizeBytes = stickerPackId;
                    EventBus.getDefault().post(namedSize);
                }
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
        }
        return stickerPackId;
    }

    /**
     * Follows the same merge, download and rewrite flow as downloadStickerPacks. It reads the
     * downloadAnimationPacks key and the animation-pack preference, and checks ids against local
     * animation pack records. Returns the pack id of the last record found, or 0.
     */
    public long downloadAnimationPacks(JSONObject invitationData, boolean publishEvents) {
        long animationPackId = 0;
        if (!invitationData.toString().equals("{}")) {
            try {
                JSONArray packsToDownloadArray = new JSONArray();
                if (invitationData.toString().contains("downloadAnimationPacks")) {
                    JSONArray invitedIds = new JSONArray(invitationData.getString("downloadAnimationPacks"));
                    for (int i = 0; i < invitedIds.length(); i++) {
                        packsToDownloadArray.put(invitedIds.getLong(i));
                    }
                }
                // Skipping an empty string avoids a JSONException that would abort the whole call
                // through the catch below.
                if (!preferences.downloadedAnimationPacksPref().get().isEmpty()) {
                    JSONArray savedAnimationPackIds = new JSONArray(preferences.downloadedAnimationPacksPref().get());
                    for (int j = 0; j < savedAnimationPackIds.length(); j++) {
                        boolean found = false;
                        for (int i = 0; i < packsToDownloadArray.length(); i++) {
                            if (savedAnimationPackIds.getLong(j) == packsToDownloadArray.getLong(i)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            //add new (not found) pack id to the array.
                            packsToDownloadArray.put(savedAnimationPackIds.getLong(j));
                        }
                    }
                }

                // new array with pending packs to be downloaded in it.
                JSONArray pendingPacksToDownload = new JSONArray();

                // looping packs to be downloaded.
                for (int i = 0; i < packsToDownloadArray.length(); i++) {
                    long animationPackIdToDownload = packsToDownloadArray.getLong(i);
                    AnimationPackRecord animationPackRecord = BobbleAnimationPackRepository.findById(animationPackIdToDownload);

                    // A missing record puts the id on the pending list. Its download starts only
                    // when a network is available.
                    if (animationPackRecord == null) {
                        // saving id to pendingPacksToDownload array.
                        // add the pack id here
                        pendingPacksToDownload.put(animationPackIdToDownload);
                        Logger.log(TAG, "animation pack to be downloaded "+animationPackIdToDownload);

                        if (NetworkInfoHelper.isNetworkAvailable(context)) {
                            incrementProgressCount();
                            incrementTotalCount();
                            animationPacksDownloading.add(animationPackIdToDownload);
                            Logger.log(TAG, "animation pack downloaded started for " + animationPackIdToDownload);

                            // Passes the id with the "deep_link_pack_type" label at immediate
                            // priority. Success and failure update the same counter and the
                            // animation in-flight list.
                            AnimationPackRequests.downloadAnimationPack(context, animationPackIdToDownload, 0, null, -1, "deep_link_pack_type", null, false,
                                    Priority.IMMEDIATE, new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            decrementProgressCount();
                                            removeAnimationPack(animationPackIdToDownload);
                                            try {
                                                JSONArray syncedPacks = new JSONArray(preferences.downloadedAnimationPacksPref().get());
                                                JSONArray syncedFilePacks = new JSONArray();
                                                for (int j = 0; j < syncedPacks.length(); j++) {
                                                    //removing the animation pack id from the shared pref
                                                    if (syncedPacks.getLong(j) != animationPackIdToDownload) {
                                                        syncedFilePacks.put(syncedPacks.getLong(j));
                                                    }
                                                }
                                                preferences.downloadedAnimationPacksPref().set(syncedFilePacks.toString());
                                                Logger.log(TAG, "animation pack downloaded complete for  " + animationPackIdToDownload);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Logger.log(TAG, "animation pack error for  " + animationPackIdToDownload);
                                            decrementProgressCount();
                                            removeAnimationPack(animationPackIdToDownload);
                                            // As with sticker packs, a connection error keeps the
                                            // id pending for a retry, and any other error removes
                                            // it.
                                            if (!"connectionError".equalsIgnoreCase(anError.getErrorDetail())) {
                                                try {
                                                    JSONArray syncedPacks = new JSONArray(preferences.downloadedAnimationPacksPref().get());
                                                    JSONArray syncedFilePacks = new JSONArray();
                                                    for (int j = 0; j < syncedPacks.length(); j++) {
                                                        //removing the animation pack id from the shared pref
                                                        if (syncedPacks.getLong(j) != animationPackIdToDownload) {
                                                            syncedFilePacks.put(syncedPacks.getLong(j));
                                                        }
                                                    }
                                                    preferences.downloadedAnimationPacksPref().set(syncedFilePacks.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // If more than one animation pack exists locally, the last one found is
                        // returned.
                        animationPackId = animationPackRecord.getPackId();
                    }
                }

                // Stores only this call's missing ids. Ids already present are no longer tracked.
                preferences.downloadedAnimationPacksPref().set(pendingPacksToDownload.toString());
                // The id goes out in the event's sizeBytes field, under its own event name.
                if(publishEvents && animationPackId !=0){
                    NamedSize namedSize = new NamedSize();
                    namedSize.name = "referral_type_animation";
                    namedSize.sizeBytes = animationPackId;
                    EventBus.getDefault().post(namedSize);
                }
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
        }
        return animationPackId;
    }

    /**
     * Templates follow the same flow with two differences. There is no early exit for an empty
     * object, so an empty invitation still merges and rewrites the saved list. A template counts
     * as present only if a row with this server id has category type "celeb". Returns the local
     * template id of the last present template, or 0.
     */
    public long downloadStories(JSONObject invitationData, boolean publishEvents){
        long storyId = 0;
        try {
            JSONArray packsToDownloadArray = new JSONArray();
            if (invitationData.toString().contains("downloadTemplates")) {
                JSONArray invitedIds = new JSONArray(invitationData.getString("downloadTemplates"));
                for (int i = 0; i < invitedIds.length(); i++) {
                    packsToDownloadArray.put(invitedIds.getLong(i));
                }
            }
            // The saved template ids are server ids, compared one for one with the invited ids.
            if (!preferences.downloadedTemplatesPref().get().isEmpty()) {
                JSONArray savedTemplateIds = new JSONArray(preferences.downloadedTemplatesPref().get());
                for (int j = 0; j < savedTemplateIds.length(); j++) {
                    boolean found = false;
                    for (int i = 0; i < packsToDownloadArray.length(); i++) {
                        if (savedTemplateIds.getLong(j) == packsToDownloadArray.getLong(i)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        //add new (not found) pack id to the array.
                        packsToDownloadArray.put(savedTemplateIds.getLong(j));
                    }
                }
            }

            // new array with pending packs to be downloaded in it.
            JSONArray pendingPacksToDownload = new JSONArray();

            // looping packs to be downloaded.
            for (int i = 0; i < packsToDownloadArray.length(); i++) {
                long templateIdToDownload = packsToDownloadArray.getLong(i);
                // look up the celeb template with this server id
                List<Template> list = TemplateRepository.getDao().queryBuilder()
                        .where(TemplateDao.Properties.ServerId.eq(templateIdToDownload))
                        .where(TemplateDao.Properties.CategoryType.eq("celeb")).limit(1).build().list();
                // limit(1) returns at most one row. An empty list leaves template null, so the id
                // is treated as missing.
                Template template = null;
                if (list.size() > 0)
                    template = list.get(0);


                if (template == null) {
                    // saving id to pendingPacksToDownload array.
                    // add the pack id here
                    pendingPacksToDownload.put(templateIdToDownload);
                    Logger.log(TAG, "story to be downloaded "+templateIdToDownload);

                    // Offline, the server id is only kept as pending, and the counters stay
                    // unchanged.
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        incrementProgressCount();
                        incrementTotalCount();
                        storiesDownloading.add(templateIdToDownload);
                        Logger.log(TAG, "story downloaded started for " + templateIdToDownload);

                        // Requests a single template by its server id. The listener trims the
                        // saved template list in the same way the pack listeners do.
                        AnimationPackRequests.fetchSingleTemplate(context, templateIdToDownload, true, new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                decrementProgressCount();
                                removeStory(templateIdToDownload);
                                try {
                                    JSONArray syncedTemplates = new JSONArray(preferences.downloadedTemplatesPref().get());
                                    JSONArray syncedFilePacks = new JSONArray();
                                    for (int j = 0; j < syncedTemplates.length(); j++) {
                                        //removing the template id from the shared pref
                                        if (syncedTemplates.getLong(j) != templateIdToDownload) {
                                            syncedFilePacks.put(syncedTemplates.getLong(j));
                                        }
                                    }
                                    preferences.downloadedTemplatesPref().set(syncedFilePacks.toString());
                                    Logger.log(TAG, "story download complete for  "+ templateIdToDownload);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                Logger.log(TAG, "download error for story" + templateIdToDownload);
                                decrementProgressCount();
                                removeStory(templateIdToDownload);
                                // Only an error other than a connection error removes the id from
                                // the saved pending templates.
                                if (!anError.getErrorDetail().equalsIgnoreCase("connectionError")) {
                                    try {
                                        JSONArray syncedTemplates = new JSONArray(preferences.downloadedTemplatesPref().get());
                                        JSONArray syncedFilePacks = new JSONArray();
                                        for (int j = 0; j < syncedTemplates.length(); j++) {
                                            //removing the template id from the shared pref
                                            if (syncedTemplates.getLong(j) != templateIdToDownload) {
                                                syncedFilePacks.put(syncedTemplates.getLong(j));
                                            }
                                        }
                                        preferences.downloadedTemplatesPref().set(syncedFilePacks.toString());
                                        Logger.log(TAG, "story download complete for  "+ templateIdToDownload);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
                else{
                    // The return value is the local template id, while the pending and in-flight
                    // lists hold server ids.
                    storyId = template.getTemplateId();
                }
            }
            // Rewrites the saved templates with this call's missing server ids only.
            preferences.downloadedTemplatesPref().set(pendingPacksToDownload.toString());
            if(publishEvents && storyId !=0){
                NamedSize namedSize = new NamedSize();
                namedSize.name = "referral_type_story";
                namedSize.sizeBytes = storyId;
                EventBus.getDefault().post(namedSize);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return storyId;
    }

    /**
     * Locks on the singleton, the same monitor every counter method uses, so increments from the
     * loops and decrements from callbacks do not interleave.
     */
    private void incrementProgressCount() {
        synchronized (instance) {
            progressCount++;
        }
    }

    private void incrementTotalCount() {
        synchronized (instance) {
            totalCount++;
        }
    }

    /**
     * Does nothing when the count is already 0, so extra callbacks cannot push it below zero.
     * Example: after three starts, three completions report progress three times, and the third
     * also resets totalCount and posts referral_type_complete.
     */
    private void decrementProgressCount() {
        synchronized (instance) {
            if (progressCount != 0) {
                progressCount--;
                NamedSize namedSize = new NamedSize();
                namedSize.name = "referral_type_progress";
                // With events disabled, progress goes to the notification instead. The completion
                // event below is posted in both modes.
                if(eventsEnabled){
                    EventBus.getDefault().post(namedSize);
                }else {
                    showProgressNotification();
                }
                // Resetting totalCount starts a new batch, so later percentages cover only
                // downloads begun after this point. The notification update above has already run
                // with the old total.
                if (progressCount == 0){
                    totalCount = 0;
                    NamedSize completeEvent = new NamedSize();
                    completeEvent.name = "referral_type_complete";
                    EventBus.getDefault().post(completeEvent);
                    // A toast confirms completion only while the application reports that it is
                    // resetting.
                    if(BobbleApp.getInstance().getResetting())
                        Toast.makeText(context, context.getString(R.string.referral_download_complete), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Searches for the first matching id and removes it by index. The == comparison unboxes the
     * stored Long, so ids compare by value. An id not in the list is ignored.
     */
    private void removeStickerPack(long packId) {
        synchronized (stickerPacksDownloading) {
            int index = -1;
            for (int i = 0; i < stickerPacksDownloading.size(); i++) {
                if (stickerPacksDownloading.get(i) == packId) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                stickerPacksDownloading.remove(index);
            }
        }

    }

    /**
     * Same index-based removal as for sticker packs, under the animation list's own lock.
     */
    private void removeAnimationPack(long packId) {
        synchronized (animationPacksDownloading) {
            int index = -1;
            for (int i = 0; i < animationPacksDownloading.size(); i++) {
                if (animationPacksDownloading.get(i) == packId) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                animationPacksDownloading.remove(index);
            }
        }

    }

    /**
     * Removes a template server id from the in-flight stories, under that list's lock.
     */
    private void removeStory(long storyId) {
        synchronized (storiesDownloading) {
            int index = -1;
            for (int i = 0; i < storiesDownloading.size(); i++) {
                if (storiesDownloading.get(i) == storyId) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                storiesDownloading.remove(index);
            }
        }

    }

    public int getProgressCount() {
        return progressCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the counter directly, outside the instance lock, and posts no event.
     */
    public void setTotalCount(int totalCount){
        this.totalCount = totalCount;
    }

    /**
     * Like setTotalCount, this bypasses the zero check and the completion event in
     * decrementProgressCount.
     */
    public void setProgressCount(int progress){
        this.progressCount = progress;
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    /**
     * Changes where progress goes only for later decrementProgressCount calls. The completion
     * event is posted either way.
     */
    public void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    /**
     * Shows or updates the single download notification with the share of the current batch that
     * has finished.
     */
    private void showProgressNotification() {
        // Get a notification builder
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setContentTitle(context.getString(R.string.bobble))
                    .setSmallIcon(R.drawable.ic_referral_download_notification)
                    .setContentText(context.getString(R.string.referral_string));
        }

        // The finished share of the batch. With totalCount 4 and progressCount 1, (4 - 1) * 100 /
        // 4 = 75. Integer division truncates, so 2 of 3 finished gives 66.
        long percentage = ((totalCount - progressCount) * 100) / totalCount;
        // When nothing is left, the text switches to the completed message, and setProgress(0, 0,
        // false) removes the progress bar.
        if (progressCount == 0) {
            notificationBuilder.setContentTitle(context.getString(R.string.bobble)).setSmallIcon(R.drawable.ic_referral_download_notification).setContentText(context.getString(R.string.download_completed));
            notificationBuilder.setProgress(0, 0, false);
        } else {
            notificationBuilder.setProgress(100, (int) percentage, false);
        }

        if (notificationManager != null) {
            // Android O and later require a channel id on each notification, so it is set just
            // before build.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("hindi.keyboard.hindi.stickers.app.MEDIUM");
            }
            Notification notification = notificationBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        Logger.log(TAG, "showing notification for progress");

    }

    /**
     * contains boxes the long into a Long and compares with equals, so it matches by value. The
     * check runs under the same lock used for removal.
     */
    public boolean isStickerPackDownloading(long stickerId){
        boolean isDownloading = false;
        synchronized (stickerPacksDownloading){
            if(stickerPacksDownloading.contains(stickerId)){
                isDownloading = true;
            }
        }
        return isDownloading;
    }
}
