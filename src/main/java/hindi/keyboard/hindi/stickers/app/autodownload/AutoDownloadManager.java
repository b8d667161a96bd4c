/*
 * Keeps a JSON list of auto-download animation packs in app preferences, merges it with a
 * server-supplied list, downloads the packs that are still missing one after another, and reorders
 * or hides local pack records for display. startAutoDownload loads and merges the lists through
 * getAutoDownloadPacks, prunes the result with filterPacks, then hands it to downloadPackAt.
 * downloadPackAt chains downloads through listener callbacks until the index runs past the end.
 * The static isDownloading flag, guarded by lock, is the state these calls share. The mutators
 * savePack, the mark methods and deletePack each reload the stored list, change it and write the
 * whole list back.
 */
package hindi.keyboard.hindi.stickers.app.autodownload;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AnimationPackCleaner;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadAnimationPack;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * All members are static, so the download flag and the stored preference list are shared by every
 * caller in the process.
 */
public class AutoDownloadManager {

    private static final String TAG = "AutoDownloadManager";
    private static final Object lock = new Object();
    /**
     * Set to true when a download chain starts. It is cleared when getAutoDownloadPacks finds no
     * server content, when filtering leaves nothing to download, or when downloadPackAt passes the
     * last index.
     */
    private static boolean isDownloading = false;

    /**
     * Mutates and returns the same list it is given. A record is removed when it matches a stored
     * pack id and its updatedAt lies after now. For example, a record with id 5 whose updatedAt is
     * tomorrow, plus a stored pack with id 5, means that record is dropped. With no stored packs
     * the list comes back unchanged.
     */
    public static List<AnimationPackRecord> removeUpcomingPacks(Context context, List<AnimationPackRecord> animationPackRecords) {
        List<AutoDownloadAnimationPack> autoDownloadAnimationPackList = AutoDownloadManager.loadPacks(context);

        if (autoDownloadAnimationPackList != null && autoDownloadAnimationPackList.size() != 0) {
            List<AnimationPackRecord> upcomingList = new ArrayList<>();

            for (int i = 0; i < animationPackRecords.size(); i++) {
                AnimationPackRecord animationPackRecord = animationPackRecords.get(i);

                for (AutoDownloadAnimationPack autoDownloadPack : autoDownloadAnimationPackList) {
                    if (autoDownloadPack.bobbleAnimationPackId != null) {
                        if (animationPackRecord.getPackId() == autoDownloadPack.bobbleAnimationPackId) {
                            Date updatedAt = animationPackRecord.getUpdatedAt();

                            // Display date still lies in the future
                            if (updatedAt != null && updatedAt.after(new Date())) {
                                upcomingList.add(animationPackRecords.get(i));
                            }
                        }
                    }
                }
            }

            // Removal is deferred until after the indexed scan, so that removing entries mid-loop
            // cannot shift the indices and skip records.
            for (AnimationPackRecord animationPackRecord : upcomingList) {
                animationPackRecords.remove(animationPackRecord);
            }
        }

        return animationPackRecords;
    }

    /**
     * True when StringUtils2.isNull reports the JSON string as not null.
     */
    private static boolean hasContent(String packsJson) {
        return !StringUtils2.isNull(packsJson);
    }

    private static List<AutoDownloadAnimationPack> parsePacks(String packsJson) {
        // The TypeToken keeps the generic element type, so Gson builds AutoDownloadAnimationPack
        // objects rather than maps.
        Type listType = new TypeToken<List<AutoDownloadAnimationPack>>() {
        }.getType();
        List<AutoDownloadAnimationPack> packs = BobbleApp.getInstance().getGson().fromJson(packsJson, listType);
        // Gson returns null for null or empty input. Substituting an empty list lets callers
        // iterate without a null check.
        if (packs == null) {
            packs = new ArrayList<>();
        }
        return packs;
    }

    private static void savePacks(Context context, List<AutoDownloadAnimationPack> packs) {
        // Serialises the whole list and overwrites the stored preference value.
        BobbleApp.getInstance().getSettings().getAutoDownloadPacksPref().set(BobbleApp.getInstance().getGson().toJson(packs));
    }

    // True if the pack has expired or its display date is still in the future
    private static boolean isUnavailable(AutoDownloadAnimationPack pack) {

        // Both checks parse with BobbleApp.dateFormat. For example, an expireAt of yesterday or a
        // displayAt of tomorrow makes this return true, and two null dates return false. If
        // parsing expireAt throws, displayAt is never checked, and the flag keeps whatever was set
        // before the exception.
        boolean invalidDate = false;
        try {
            if ((pack.expireAt != null) && BobbleApp.dateFormat.parse(pack.expireAt).before(new Date())) {
                invalidDate = true;
            }
            if ((pack.displayAt != null) && BobbleApp.dateFormat.parse(pack.displayAt).after(new Date())) {
                invalidDate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return invalidDate;
    }

    // Keeps only the packs that still need to be downloaded
    private static void filterPacks(Context context, List<AutoDownloadAnimationPack> autoDownloadPackList, boolean onBoarding) {

        // An explicit iterator is used so entries can be removed while scanning. The checks run in
        // this order: local record exists, deleted flag, date window, onboarding type.
        Iterator<AutoDownloadAnimationPack> autoDownloadPackListIterator = autoDownloadPackList.iterator();
        while (autoDownloadPackListIterator.hasNext()) {
            AutoDownloadAnimationPack autoDownloadAnimationPack = autoDownloadPackListIterator.next();

            // Exclude packs that already exist locally
            AnimationPackRecord animationPackRecord = BobbleAnimationPackRepository.findById(autoDownloadAnimationPack.bobbleAnimationPackId);
            // A record found in the repository by this id means the pack is already stored
            // locally, so there is nothing to download.
            if (animationPackRecord != null) {
                autoDownloadPackListIterator.remove();
                continue;
            }

            // Exclude packs marked as deleted
            if (autoDownloadAnimationPack.isDeleted) {
                autoDownloadPackListIterator.remove();
                continue;
            }

            // Exclude packs that are expired or with future display date
            if (isUnavailable(autoDownloadAnimationPack)) {
                autoDownloadPackListIterator.remove();
                continue;
            }

            // startAutoDownload passes false, so on that path every pack that survives the checks
            // above is kept.
            if (onBoarding) {
                // Only onboarding packs are kept during onboarding
                boolean isOnBoardingPack = (autoDownloadAnimationPack.bobbleAnimationDownloadPackType != null) && autoDownloadAnimationPack.bobbleAnimationDownloadPackType.equalsIgnoreCase("onboarding_auto_download");
                // A null pack type, or any type other than onboarding_auto_download
                // (case-insensitive), is dropped in onboarding mode.
                if (!isOnBoardingPack) {
                    autoDownloadPackListIterator.remove();
                }
            }
        }
    }

    /**
     * Parses the server list (bobbleAnimationPackAutoDownloadList, as the config stores it) and the stored auto-download list, carries the stored
     * flags over, and then overwrites the stored list with the merged server list.
     */
    public static List<AutoDownloadAnimationPack> getAutoDownloadPacks(Context context) {
        // Two preference values are read: the server-supplied list and the stored list that
        // earlier runs saved.
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        String availablePacksJson = settings.bobbleAnimationPackAutoDownloadList().get();
        // The merge and save run only on the branch taken when hasContent reports content for the
        // server list. Otherwise the else branch below runs.
        if (!StringUtils2.isFalse(hasContent(availablePacksJson))) {
            String autoDownloadPacksJson = settings.getAutoDownloadPacksPref().get();
            List<AutoDownloadAnimationPack> availablePacks = parsePacks(availablePacksJson);
            // The stored list may be absent. parsePacks then yields an empty list, and the merge
            // below does nothing.
            List<AutoDownloadAnimationPack> autoDownloadPacks = parsePacks(autoDownloadPacksJson);

            // Works in place on availablePacks, copying the stored per-pack flags onto the
            // matching server entries.
            mergeServerPacks(context, availablePacks, autoDownloadPacks);
            // The stored list is replaced by the merged server list, so stored entries whose id no
            // longer comes from the server are dropped here.
            savePacks(context, availablePacks);
            return availablePacks;
        } else {
            // Clears the flag that startAutoDownload set before calling this. The empty list
            // returned leads startAutoDownload to clear it again.
            isDownloading = false;
            return new ArrayList<>();
        }
    }

    /**
     * Runs on the caller's thread up to the first download request, including the preference
     * parsing and repository lookups done by the merge.
     */
    public static void startAutoDownload(Context context) {
        // Double-checked so that only one download chain runs at a time
        if (!isDownloading) {
            synchronized (lock) {
                if (!isDownloading) {
                    // The flag is set before any work, so a concurrent caller that reaches the
                    // outer check afterwards returns immediately.
                    isDownloading = true;
                    List<AutoDownloadAnimationPack> packs = getAutoDownloadPacks(context);
                    filterPacks(context, packs, false);

                    // When at least one pack remains, the flag stays true; downloadPackAt clears
                    // it after the last index.
                    if (packs.size() > 0) {
                        downloadPackAt(context, packs, 0);
                    } else {
                        isDownloading = false;
                    }
                }
            }
        }
    }

    // Carries the stored pack state over to the freshly loaded packs
    private static void mergeServerPacks(Context context, List<AutoDownloadAnimationPack> availablePacks, List<AutoDownloadAnimationPack> autoDownloadPacks) {
        // If either list is null or empty, the server entries keep exactly the values they were
        // parsed with.
        if (availablePacks != null && autoDownloadPacks != null && availablePacks.size() > 0 && autoDownloadPacks.size() > 0) {
            for (AutoDownloadAnimationPack availablePack : availablePacks) {
                for (AutoDownloadAnimationPack autoDownloadAnimationPack : autoDownloadPacks) {

                    if (StringUtils2.isNotNull(availablePack.bobbleAnimationPackId) && StringUtils2.isNotNull(autoDownloadAnimationPack.bobbleAnimationPackId)) {
                        // Ids are compared with equals on the boxed values. Each server entry is
                        // checked against every stored entry.
                        if (availablePack.bobbleAnimationPackId.equals(autoDownloadAnimationPack.bobbleAnimationPackId)) {

                            // The display date and the "new" flag are carried over only when both
                            // entries have a displayAt. For example, a display time written by
                            // markDisplayedNow survives a server refresh once markNotNew has
                            // cleared isShowInNew.
                            if (StringUtils2.isNotNull(autoDownloadAnimationPack.displayAt) && StringUtils2.isNotNull(availablePack.displayAt)) {
                                if (StringUtils2.isFalse(autoDownloadAnimationPack.isShowInNew)) {
                                    // Keep the stored display date once the pack is no longer shown as new
                                    availablePack.displayAt = autoDownloadAnimationPack.displayAt;
                                }
                                availablePack.isShowInNew = autoDownloadAnimationPack.isShowInNew;
                            }
                            // The user-driven flags are always taken from the stored entry,
                            // whatever the server sent.
                            availablePack.downloadedManually = autoDownloadAnimationPack.downloadedManually;
                            availablePack.isDeleted = autoDownloadAnimationPack.isDeleted;

                            // Only packs not marked as deleted are updated
                            if (StringUtils2.isFalse(availablePack.isDeleted)) {
                                // A local record with this id gets its date, priority and ordering
                                // refreshed from the server entry.
                                AnimationPackRecord animationPackRecord = BobbleAnimationPackRepository.findById(availablePack.bobbleAnimationPackId);
                                if (StringUtils2.isNotNull(animationPackRecord)) {
                                    // A pack that exists locally counts as downloaded manually, so it is not removed on expiry
                                    availablePack.downloadedManually = true;

                                    // Skip packs that are expired or with future display date
                                    if (!isUnavailable(availablePack)) {
                                        try {
                                            if (availablePack.displayAt != null) {
                                                // Parses displayAt with a fixed yyyy-MM-dd HH:mm:ss
                                                // pattern in the device time zone. The result
                                                // becomes the record's updatedAt, which
                                                // removeUpcomingPacks and sortAndFilter compare with
                                                // now.
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                                dateFormat.setTimeZone(TimeZone.getDefault());
                                                animationPackRecord.setUpdatedAt(dateFormat.parse(availablePack.displayAt));
                                            }

                                            // A negative server priority leaves the record's
                                            // priority unchanged.
                                            if (availablePack.bobbleAnimationPackPriority >= 0) {
                                                animationPackRecord.setPriority(availablePack.bobbleAnimationPackPriority);
                                            }

                                            // Only a record whose ordering is not_available
                                            // (case-insensitive) takes the pack's download type as
                                            // its ordering.
                                            if(animationPackRecord.getOrdering().equalsIgnoreCase("not_available")){
                                                animationPackRecord.setOrdering(availablePack.bobbleAnimationDownloadPackType);
                                            }
                                            // Remember packs the user may not delete
                                            recordNonDeletablePack(context, availablePack);

                                            // Saved only after all the updates above succeed. Any
                                            // exception in this block skips the save for this
                                            // record, and the loops continue.
                                            BobbleAnimationPackRepository.save(animationPackRecord);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each callback calls this again with index + 1, so downloads run one after another. For
     * example, three packs are requested at indices 0, 1 and 2, and index 3 ends the chain.
     */
    private static void downloadPackAt(Context context, List<AutoDownloadAnimationPack> packs, final int index) {

        // An empty list or an out-of-range index ends the chain. It clears the download flag and
        // notifies subscribers of the reloadGIFPacks string event on the default EventBus.
        if (index < 0 || index >= packs.size()) {
            isDownloading = false;
            EventBus.getDefault().post("reloadGIFPacks");
            return;
        }

        AutoDownloadAnimationPack pack = packs.get(index);

        // Download Started Event
        EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download started", "gif_pack_auto_download_started",
                String.valueOf(pack.bobbleAnimationPackId), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);

        // The pack's id, display date, priority and type are passed through to the request, which
        // uses high network priority.
        AnimationPackRequests.downloadAnimationPack(context, pack.bobbleAnimationPackId, 0, pack.displayAt, pack.bobbleAnimationPackPriority, pack.bobbleAnimationDownloadPackType, pack, false, Priority.HIGH, new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Recording the recent id and the stored pack is submitted to the lightweight
                // pool. The next download is requested straight after the submit, without waiting
                // for this work to finish.
                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                    @Override
                    public Object call() {
                        // The id is appended to the recent list first, then the pack is stored or
                        // replaced by id in the auto-download list.
                        addRecentPackId(context, pack.bobbleAnimationPackId);
                        savePack(context, pack);

                        // Download Completed Event
                        EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download completed ", "gif_pack_auto_download_completed",
                                String.valueOf(pack.bobbleAnimationPackId), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                        return null;
                    }
                });

                // A completed download moves the chain on to the next pack.
                downloadPackAt(context, packs, index + 1);
            }

            @Override
            public void onError(ANError anError) {
                // Download Failed Event
                EventTracker.getInstance().logEventAt("Gif screen", "Auto gif pack download failed", "gif_pack_auto_download_failed",
                        String.valueOf(pack.bobbleAnimationPackId), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                // A failed pack is not recorded, and the chain still moves on, so one error never
                // stops the remaining downloads.
                downloadPackAt(context, packs, index + 1);
            }
        });
    }

    /**
     * Records the id of a pack the user may not delete; it removes nothing.
     */
    private static void recordNonDeletablePack(Context context, AutoDownloadAnimationPack pack) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Only packs whose isDeletableByUser is false have their id recorded in preferences.
        if (!pack.isDeletableByUser) {
            settings.addNonDeletablePackId(pack.bobbleAnimationPackId);
        }
    }

    /**
     * @return the stored auto-download packs, or an empty list if none are stored
     */
    public static List<AutoDownloadAnimationPack> loadPacks(Context context) {
        // return defaults if no saved data
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        Gson gson = BobbleApp.getInstance().getGson();
        Type listType = new TypeToken<List<AutoDownloadAnimationPack>>() {
        }.getType();

        // A null preference value, or JSON that Gson reads as null, yields a new empty list. Each
        // call builds a fresh list, so changes reach storage only through a save.
        String packsJson = settings.getAutoDownloadPacksPref().get();
        if (packsJson != null) {
            List<AutoDownloadAnimationPack> packs = gson.fromJson(packsJson, listType);
            if (packs != null) {
                return packs;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Stores the given list as the auto-download packs.
     */
    public static void savePackList(Context context, List<AutoDownloadAnimationPack> packsList) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        Gson gson = BobbleApp.getInstance().getGson();

        // The whole list is serialised and replaces the stored value; nothing is merged with it.
        String packsJson = gson.toJson(packsList);
        settings.getAutoDownloadPacksPref().set(packsJson);
    }

    /**
     * Adds the pack to the stored list, replacing a stored pack with the same id.
     */
    public static void savePack(Context context, AutoDownloadAnimationPack pack) {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        Gson gson = BobbleApp.getInstance().getGson();

        // The list is reloaded from preferences, so any changes saved since the caller last loaded
        // it are kept.
        List<AutoDownloadAnimationPack> packsList = loadPacks(context);
        int indexPack = -1;
        // The loop does not stop at a match, so if ids repeat, the last matching index is the one
        // replaced.
        for (int i = 0; i < packsList.size(); i++) {
            if (packsList.get(i).bobbleAnimationPackId != null) {
                // Calls longValue on the argument's id, so the pack passed in must have a non-null
                // id.
                if (packsList.get(i).bobbleAnimationPackId.longValue() == pack.bobbleAnimationPackId.longValue()) {
                    indexPack = i;
                }
            }
        }
        if (indexPack == -1) {
            packsList.add(pack);
        } else {
            // Removing and reinserting at the same index keeps the pack's position. For example,
            // with ids 4, 7 and 9, saving id 7 replaces index 1, while saving id 12 appends it.
            packsList.remove(indexPack);
            packsList.add(indexPack, pack);
        }
        String packsJson = gson.toJson(packsList);
        settings.getAutoDownloadPacksPref().set(packsJson);
    }

    /**
     * Appends the pack id to the stored recent pack ids.
     */
    public static void addRecentPackId(Context context, long packIdlong) {
        try {
            AppPreferences settings = BobbleApp.getInstance().getSettings();

            JSONArray jsonRecentPacks;
            // The stored string is read as a JSON array when not empty. Any exception, including
            // malformed JSON, is printed and leaves the preference unchanged.
            if (!settings.getRecentPackIdsPref().get().isEmpty()) {
                //already existing - directly get the existing array and put the new value to existing array
                jsonRecentPacks = new JSONArray(settings.getRecentPackIdsPref().get());
            } else {
                // nothing stored yet, start a new array
                jsonRecentPacks = new JSONArray();
            }
            // No duplicate check is made. For example, a stored [3] plus id 5 becomes [3,5], and
            // adding 5 again gives [3,5,5].
            jsonRecentPacks.put(packIdlong);
            settings.getRecentPackIdsPref().set(jsonRecentPacks.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stored pack with the given id as downloaded manually.
     */
    public static void markDownloadedManually(Context context, long id) {
        // Every stored entry with this id is marked, and the list is written back even when no
        // entry matched.
        List<AutoDownloadAnimationPack> packsList = loadPacks(context);
        for (int i = 0; i < packsList.size(); i++) {
            if (packsList.get(i).bobbleAnimationPackId != null) {
                // The boxed id is unboxed for the comparison; the null check above keeps that
                // unboxing from failing.
                if (packsList.get(i).bobbleAnimationPackId == id) {
                    packsList.get(i).downloadedManually = true;
                }
            }
        }
        savePackList(context, packsList);
    }

    /**
     * Sets the display date of the stored pack with the given id to now.
     */
    public static void markDisplayedNow(Context context, long id) {
        List<AutoDownloadAnimationPack> packsList = loadPacks(context);
        for (int i = 0; i < packsList.size(); i++) {
            if (packsList.get(i).bobbleAnimationPackId != null) {
                if (packsList.get(i).bobbleAnimationPackId == id) {
                    // Formats now with the same text pattern that mergeServerPacks parses, using
                    // the default locale and time zone.
                    SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    packsList.get(i).displayAt = displayTimeFormat.format(new Date());
                }
            }
        }
        savePackList(context, packsList);
    }

    /**
     * Marks the stored pack with the given id as no longer new.
     */
    public static void markNotNew(Context context, long id) {
        // Every stored entry with this id is cleared, and the whole list is saved even if none
        // matched.
        List<AutoDownloadAnimationPack> packsList = loadPacks(context);
        for (int i = 0; i < packsList.size(); i++) {
            if (packsList.get(i).bobbleAnimationPackId != null) {
                if (packsList.get(i).bobbleAnimationPackId == id) {
                    packsList.get(i).isShowInNew = false;
                }
            }
        }
        savePackList(context, packsList);
    }

    /**
     * Moves auto-downloaded packs to the top, sorted by display date,
     * hides packs whose display date lies ahead and flags new packs as visible.
     */
    public static List<AnimationPackRecord> sortAndFilter(Context context, List<AnimationPackRecord> gifPacks, long gifPackId) {
        // The stored list loaded here is a snapshot; the mark calls further down reload and
        // rewrite storage independently of it.
        List<AutoDownloadAnimationPack> autoDownloadAnimationPackList = AutoDownloadManager.loadPacks(context);

        // With no stored packs, gifPacks is returned unchanged, without sorting or visibility
        // changes.
        if (autoDownloadAnimationPackList != null && autoDownloadAnimationPackList.size() != 0) {
            List<AnimationPackRecord> animationPackRecordToMoveTop = new ArrayList<>();
            // Matches are collected in stored-list order, so the front block is ordered the way
            // the stored list is.
            for (AutoDownloadAnimationPack autoDownloadAnimationPack : autoDownloadAnimationPackList) {
                for (AnimationPackRecord gifPack : gifPacks) {
                    if (autoDownloadAnimationPack.bobbleAnimationPackId != null && gifPack.getPackId() == autoDownloadAnimationPack.bobbleAnimationPackId) {
                        animationPackRecordToMoveTop.add(gifPack);
                    }
                }
            }

            // Move auto-downloaded packs to top
            for (AnimationPackRecord animationPackRecord : animationPackRecordToMoveTop) {
                gifPacks.remove(animationPackRecord);
            }
            // Collections.sort is stable, so after the sort below, records with equal updatedAt
            // keep this moved-to-front order.
            gifPacks.addAll(0, animationPackRecordToMoveTop);

            // Newest updatedAt comes first and null dates go last. For example, records updated
            // now, yesterday and null sort in that order.
            Collections.sort(gifPacks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByUpdatedAt((AnimationPackRecord) lhs, (AnimationPackRecord) rhs);
                }

                public int compareByUpdatedAt(AnimationPackRecord lhs, AnimationPackRecord rhs) {
                    if (lhs.getUpdatedAt() == null) {
                        return rhs.getUpdatedAt() == null ? 0 : 1;
                    }

                    if (rhs.getUpdatedAt() == null) {
                        return -1;
                    }

                    if (rhs.getUpdatedAt().after(lhs.getUpdatedAt())) {
                        return 1;
                    }

                    if (lhs.getUpdatedAt().after(rhs.getUpdatedAt())) {
                        return -1;
                    }

                    return 0;
                }
            });

            // Pack 81 always goes first
            List<AnimationPackRecord> animationPackRecords = new ArrayList<>();
            AnimationPackRecord liveImagePack = null;
            // If the first record is not pack 81, the list is rebuilt with the pack 81 record at
            // index 0 and the others in their sorted order. If no such record exists, the order
            // stays as sorted.
            if (!gifPacks.isEmpty() && gifPacks.get(0).getPackId() != 81L) {
                for (AnimationPackRecord gifPack : gifPacks) {
                    if (gifPack.getPackId() != 81L) {
                        animationPackRecords.add(gifPack);
                    } else {
                        liveImagePack = gifPack;
                    }
                }
                if (liveImagePack != null){
                    animationPackRecords.add(0, liveImagePack);
                }

                // The same list object is refilled, so callers holding gifPacks see the new order.
                gifPacks.clear();
                gifPacks.addAll(0, animationPackRecords);
                animationPackRecords.clear();
            }

            // Defer packs before their display date
            List<Long> packIds = new ArrayList<>();
            List<AnimationPackRecord> animationPackRecordsToDisplay = new ArrayList<>();
            // A matching record whose updatedAt lies ahead is set aside, unless it is the
            // requested gifPackId. Otherwise, a pack still flagged as new has its id collected and
            // is marked not new in storage.
            for (int i = 0; i < gifPacks.size(); i++) {
                AnimationPackRecord animationPackRecord = gifPacks.get(i);

                for (AutoDownloadAnimationPack autoDownloadPack : autoDownloadAnimationPackList) {
                    if (autoDownloadPack.bobbleAnimationPackId != null) {
                        if (animationPackRecord.getPackId() == autoDownloadPack.bobbleAnimationPackId) {
                            Date updatedAt = animationPackRecord.getUpdatedAt();

                            // Display date still lies in the future, unless it is the requested pack
                            if (updatedAt != null && updatedAt.after(new Date()) && autoDownloadPack.bobbleAnimationPackId != gifPackId) {
                                animationPackRecordsToDisplay.add(gifPacks.get(i));
                            } else if (autoDownloadPack.isShowInNew) {
                                packIds.add(autoDownloadPack.bobbleAnimationPackId);
                                // Each call reloads, updates and rewrites the stored list.
                                markNotNew(context, autoDownloadPack.bobbleAnimationPackId);
                            }

                            // The requested pack is always marked not new and displayed now, so
                            // the next server merge keeps this display time.
                            if (autoDownloadPack.bobbleAnimationPackId == gifPackId) {
                                markNotNew(context, gifPackId);
                                markDisplayedNow(context, gifPackId);
                            }
                        }
                    }
                }
            }

            // Removal after the scan keeps the indexed loop above from skipping records.
            for (AnimationPackRecord recordToDisplay : animationPackRecordsToDisplay) {
                gifPacks.remove(recordToDisplay);
            }

            // New packs are made visible and saved. The requested-pack check comes after, so if
            // gifPackId is also new it ends invisible; for example, id 12 is set true and then
            // false.
            for (int i = 0; i < gifPacks.size(); i++) {
                 for (int j = 0; j < packIds.size(); j++) {
                    if (gifPacks.get(i).getPackId() == packIds.get(j)) {
                        gifPacks.get(i).setVisible(true);
                        BobbleAnimationPackRepository.save(gifPacks.get(i));
                    }
                }
                if (gifPacks.get(i).getPackId() == gifPackId) {
                    gifPacks.get(i).setVisible(false);
                    BobbleAnimationPackRepository.save(gifPacks.get(i));
                }
            }
        }

        return gifPacks;
    }

    // Removes expired packs that were not downloaded manually
    public static void removeExpiredPacks(Context context) {

        // Without a context there is no work. An empty or missing stored list also returns early.
        if (context == null) {
            return;
        }

        List<AutoDownloadAnimationPack> packList = loadPacks(context);
        if (packList == null || packList.isEmpty()) {
            return;
        }

        for (int i = 0; i < packList.size(); i++) {
            AutoDownloadAnimationPack animationPack = packList.get(i);
            try {
                if (animationPack.expireAt != null) {
                    // Parses expireAt with BobbleApp.dateFormat. A parse failure for one pack is
                    // printed, and the loop continues with the next.
                    if (BobbleApp.dateFormat.parse(animationPack.expireAt).before(new Date())) {
                        // Packs marked as downloaded manually are kept even after expiry;
                        // mergeServerPacks sets this flag for packs that exist locally.
                        if (!animationPack.downloadedManually) {
                            //Delete pack with expired date and not manually added
                            BobbleAnimationPackRepository.delete(animationPack.bobbleAnimationPackId);
                            AnimationPackCleaner.removeAnimationPack(context, animationPack.bobbleAnimationPackId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the stored pack with the given id as deleted.
     */
    public static void deletePack(Context context, long packId) {
        // Loads a fresh copy of the list. savePack below reloads it again and replaces the entry
        // by id, so the deleted flag is persisted.
        List<AutoDownloadAnimationPack> autoDownloadPacks = AutoDownloadManager.loadPacks(context);
        if (autoDownloadPacks != null && autoDownloadPacks.size() != 0) {
            for (AutoDownloadAnimationPack autoDownloadAnimationPack : autoDownloadPacks) {
                // Entries without an id are skipped. Only the first match is marked deleted.
                if (autoDownloadAnimationPack.bobbleAnimationPackId != null && autoDownloadAnimationPack.bobbleAnimationPackId == packId) {
                    autoDownloadAnimationPack.isDeleted = true;
                    AutoDownloadManager.savePack(context, autoDownloadAnimationPack);
                    return;
                }
            }
        }
    }
}
