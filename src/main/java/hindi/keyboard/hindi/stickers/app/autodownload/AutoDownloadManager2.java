/*
 * Keeps a server-supplied list of sticker packs in preferences, downloads the packs not yet stored
 * on the device, and uses that list to order, date and hide the installed packs shown to the user.
 * startAutoDownload merges the server JSON with the stored JSON, saves the merge, drops packs that
 * are installed, deleted or outside their display window, and downloads the rest one at a time
 * through chained callbacks. The stored list is the shared state: each helper reloads it with
 * getCategories, changes flags such as isShowInNew, isDeleted or displayAt, and writes the whole
 * list back with saveCategories.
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
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadStickerCategory;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StickerCleaner;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AutoDownloadManager2 {

    /**
     * Monitor that startAutoDownload holds while it checks and sets isDownloading and builds the
     * download list.
     */
    private static final Object lock;
    private static final String TAG = "AutoDownloadManager2";
    /**
     * True from the moment startAutoDownload claims a run until downloadPackAt passes the end of
     * the list, or until refreshCategories or startAutoDownload finds nothing to fetch; while
     * true, further startAutoDownload calls return at once.
     */
    private static boolean isDownloading = false;

    static {
        lock = new Object();
    }

    private AutoDownloadManager2() {

    }

    /**
     * Returns the negation of StringUtils2.isNotEmpty, so refreshCategories bails out when this
     * yields true.
     */
    private static boolean isNotEmpty(String json) {
        return !StringUtils2.isNotEmpty((Object) json);
    }

    /**
     * When Gson yields null, an empty list is returned instead, so callers can read size() and
     * iterate without null checks.
     */
    private static List<AutoDownloadStickerCategory> parseCategories(String json) {
        Type listType = new TypeToken<List<AutoDownloadStickerCategory>>() {
        }.getType();
        List<AutoDownloadStickerCategory> categories = new Gson().fromJson(json, listType);
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * Overwrites the whole stored list; every helper that edits one pack reloads the list first
     * and then saves it all through here.
     */
    private static void saveCategories(Context context, List<AutoDownloadStickerCategory> categories) {
        BobbleApp.getInstance().getSettings().getStoredCategories()
                .set(BobbleApp.getInstance().getGson().toJson(categories));
    }

    /**
     * Each call parses a fresh list from preferences, so changes made to the returned objects last
     * only once they are passed to saveCategories; a missing string or a null parse gives an empty
     * list.
     */
    public static List<AutoDownloadStickerCategory> getCategories(Context context) {
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        Gson gson = BobbleApp.getInstance().getGson();
        List<AutoDownloadStickerCategory> categories = null;
        String json = appPreferences.getStoredCategories().get();
        if (json != null) {
            Type listType = new TypeToken<List<AutoDownloadStickerCategory>>() {
            }.getType();
            categories = gson.fromJson(json, listType);
        }
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * A pack counts as expired when its expireAt is already past or its displayAt is still ahead;
     * if parsing throws, the exception is printed and whatever was decided before the throw is
     * returned, which is false when the expireAt parse fails.
     */
    private static boolean isExpired(AutoDownloadStickerCategory category) {
        boolean expired = false;
        try {
            if (category.expireAt != null
                    && BobbleApp.dateFormat.parse(category.expireAt).before(new Date())) {
                expired = true;
            }
            if (category.displayAt != null
                    && BobbleApp.dateFormat.parse(category.displayAt).after(new Date())) {
                expired = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return expired;
    }

    /**
     * Builds the download queue: the server list takes the per-pack flags saved earlier, is stored
     * whole, and is then reduced to the packs that still need fetching.
     */
    private static List<AutoDownloadStickerCategory> refreshCategories(Context context) {
        Logger.log("AUTODOWNLOAD STICKERPACKS FINAL START");
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        String serverJson = appPreferences.getServerCategoriesJson().get();
        List<AutoDownloadStickerCategory> serverCategories;
        // With no usable server JSON, the run flag is cleared here because startAutoDownload will
        // receive an empty list.
        if (StringUtils2.isTrue(isNotEmpty(serverJson))) {
            isDownloading = false;
            return new ArrayList<>();
        }
        String storedJson = appPreferences.getStoredCategories().get();
        serverCategories = parseCategories(serverJson);
        List<AutoDownloadStickerCategory> storedCategories = parseCategories(storedJson);

        // Only on the first run, when nothing has been stored yet, do packs get synthetic modified
        // times; later runs copy modifiedAt from the stored entries in mergeCategoryState.
        if (storedCategories.size() == 0) {
            updateModifiedTimes(serverCategories);
        }
        mergeCategoryState(context, serverCategories, storedCategories);
        // The merged list is saved before the filter below, so the stored list keeps installed,
        // deleted and expired packs and their flags survive the next merge.
        saveCategories(context, serverCategories);
        removeExpiredCategories(context, serverCategories);

        return serverCategories;
    }

    /**
     * The flag is checked once without the lock and again inside it, so only one caller starts the
     * download chain; the lock is released once the first download is requested, while the flag
     * stays set until the chain ends.
     */
    public static void startAutoDownload(Context context) {
        if (!isDownloading) {
            synchronized (lock) {
                if (!isDownloading) {
                    isDownloading = true;
                    List<AutoDownloadStickerCategory> categories = refreshCategories(context);
                    if (categories.size() > 0) {
                        downloadPackAt(context, categories, 0);
                    } else {
                        isDownloading = false;
                    }
                }
            }
        }
    }


    /**
     * Update modified times relative to other stickers
     *
     * @param categories List of categories to update
     */
    private static void updateModifiedTimes(List<AutoDownloadStickerCategory> categories) {
        // Calendar is reused, so each step subtracts i more hours from the previous value: at
        // 10:00 four packs get 10:00, 09:00, 07:00 and 04:00, and Calendar's lenient mode rolls
        // negative hours into the previous day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (int i = 0; i < categories.size(); i++) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - i);
            categories.get(i).modifiedAt = dateFormat.format(calendar.getTime());
        }
    }

    /**
     * For each server pack, finds stored packs with an equal id and copies their local state onto
     * the server object, which is the one later saved.
     */
    private static void mergeCategoryState(Context context, List<AutoDownloadStickerCategory> categories, List<AutoDownloadStickerCategory> storedCategories) {
        for (AutoDownloadStickerCategory serverCategory : categories) {
            for (AutoDownloadStickerCategory storedCategory : storedCategories) {
                if (StringUtils2.isNotNull(serverCategory.stickerCategoryId)
                        && StringUtils2.isNotNull(storedCategory.stickerCategoryId)
                        && serverCategory.stickerCategoryId.equals(storedCategory.stickerCategoryId)) {
                    // isShowInNew and isDownloaded are carried over only when both copies have a
                    // displayAt and the stored pack is still flagged as new; otherwise the server
                    // values stay.
                    if (StringUtils2.isNotNull((Object) storedCategory.displayAt)
                            && StringUtils2.isNotNull((Object) serverCategory.displayAt)
                            && StringUtils2.isTrue(storedCategory.isShowInNew)) {
                        serverCategory.isShowInNew = storedCategory.isShowInNew;
                        serverCategory.isDownloaded = storedCategory.isDownloaded;
                    }
                    // These three values always come from the stored copy, so a deletion or a
                    // manual download recorded earlier is not reset by a new server list.
                    serverCategory.downloadedManually = storedCategory.downloadedManually;
                    serverCategory.isDeleted = storedCategory.isDeleted;
                    serverCategory.modifiedAt = storedCategory.modifiedAt;

                    // A downloaded and deleted pack that is still stored counts as manually downloaded
                    if (StringUtils2.isTrue(serverCategory.isDownloaded)
                            && StringUtils2.isTrue(serverCategory.isDeleted)) {
                        // The database lookup decides it: only if the pack row is still present is
                        // downloadedManually forced to true.
                        StickerCategoryEntity stickerCategoryEntity = StickerCategoryRepository
                                .findById(serverCategory.stickerCategoryId);
                        if (StringUtils2.isNotNull(
                                stickerCategoryEntity)) {
                            serverCategory.downloadedManually = true;
                        }
                    }

                }
            }
        }
    }

    /**
     * Removes packs in place through the iterator, so the list passed in becomes the download
     * queue.
     */
    private static void removeExpiredCategories(Context context, List<AutoDownloadStickerCategory> categories) {
        Iterator<AutoDownloadStickerCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            AutoDownloadStickerCategory category = iterator.next();
            // Packs already stored locally are not downloaded again
            StickerCategoryEntity stickerCategoryEntity = StickerCategoryRepository
                    .findById(category.stickerCategoryId);
            if (stickerCategoryEntity != null) {
                iterator.remove();
                continue;
            }
            // isDeleted is set by deletePack and brought over by mergeCategoryState, which keeps a
            // pack the user removed from being fetched again.
            if (category.isDeleted) {
                iterator.remove();
                continue;
            }
            // A pack whose displayAt lies in the future is dropped here too, since isExpired
            // treats it like an expired one.
            if (isExpired(category)) {
                iterator.remove();
            }
        }
    }

    /**
     * Downloads one pack per call and asks for the next from its callback, so the packs load one
     * after another in list order; an index outside the list ends the chain.
     */
    private static void downloadPackAt(final Context context, final List<AutoDownloadStickerCategory> categories, final int index) {
        if (index >= 0 && index < categories.size()) {
            AutoDownloadStickerCategory c = categories.get(index);
            // AutoDownload started event
            EventTracker.getInstance().logEventAt("EmojiApp Screen", "Auto pack download started", "pack_auto_download_started", c.stickerCategoryId + "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            AnimationPackRequests.downloadStickerPack(context, -1, c.stickerCategoryId, 0, false, true, c, true,
                    Priority.HIGH, new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Success and failure both move on to index + 1, so one failed pack
                            // does not stop the rest of the queue.
                            downloadPackAt(context, categories, index + 1);
                        }

                        @Override
                        public void onError(ANError error) {
                            downloadPackAt(context, categories, index + 1);
                        }
                    });
        } else {
            // End of the chain: the run flag is cleared so a new startAutoDownload can begin, and
            // a reloadStickerPacks event is posted for whatever refreshes the pack list.
            isDownloading = false;
            EventBus.getDefault().post("reloadStickerPacks");
        }
    }

    /**
     * Sorts and filters the given list in place and returns the same list; it also writes to
     * preferences through clearShowInNew and updateDisplayOrder and saves entities whose
     * auto-download flag changes.
     */
    public static List<StickerCategoryEntity> arrangeStickerPacks(Context context, List<StickerCategoryEntity> stickerCategories, final long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories == null || categories.size() == 0) {
            return stickerCategories;
        }
        final List<Long> newDownloadedList = new ArrayList<>();
        final List<StickerCategoryEntity> listToBeRemoved = new ArrayList<>();
        final List<StickerCategoryEntity> listToBeMoved = new ArrayList<>();
        final List<StickerCategoryEntity> finalListToBeRemoved = new ArrayList<>();
        // Collect packs from the auto-download list, in that list's order.
        for (AutoDownloadStickerCategory category : categories) {
            for (StickerCategoryEntity stickerCategory : stickerCategories) {
                // Entities are gathered in the order of the stored auto-download list, not in the
                // order of stickerCategories.
                if (category.stickerCategoryId == stickerCategory.getStickerCategoryId()) {
                    listToBeRemoved.add(stickerCategory);
                }
            }
        }
        // Newest modifiedAt first, with entities lacking a date placed after all dated ones.
        Collections.sort(stickerCategories, new Comparator<StickerCategoryEntity>() {
            @Override
            public int compare(StickerCategoryEntity o1, StickerCategoryEntity o2) {
                if (o1.getModifiedAt() == null && o2.getModifiedAt() == null) return 0;
                if (o2.getModifiedAt() == null) return -1;
                if (o1.getModifiedAt() == null) return 1;

                if (o1.getModifiedAt().after(o2.getModifiedAt())) return -1;
                if (o2.getModifiedAt().after(o1.getModifiedAt())) return 1;
                return 0;
            }
        });
        // Auto-download packs are taken out of the sorted list and put back at the top in the
        // stored list's order, ahead of every sorted pack.
        for (StickerCategoryEntity stickerCategory : listToBeRemoved) {
            stickerCategories.remove(stickerCategory);
            listToBeMoved.add(stickerCategory);
        }
        // Adding newly retrieved list back in unsorted order at top.
        stickerCategories.addAll(0, listToBeMoved);

        final List<StickerCategoryEntity> listOfShowIn= new ArrayList<>();
        // Unless pack 405 already heads the list, it is moved to the front and the others keep
        // their relative order; if the list has no 405, its order is unchanged.
        if (StringUtils2.isNotEmpty(stickerCategories) && stickerCategories.get(0).getStickerCategoryId() != 405) {
            StickerCategoryEntity miscStickerCategory = null;
            for (StickerCategoryEntity stickerCategory : stickerCategories) {
                if (stickerCategory.getStickerCategoryId() != 405) {
                    listOfShowIn.add(stickerCategory);
                } else {
                    miscStickerCategory = stickerCategory;
                }
            }
            if (miscStickerCategory != null) {
                listOfShowIn.add(0, miscStickerCategory);
            }
            stickerCategories.clear();
            stickerCategories.addAll(0, listOfShowIn);
        }
        // The categories list here is the snapshot read at the start; clearShowInNew and
        // updateDisplayOrder reload and rewrite preferences, so the snapshot keeps its old flags
        // for the rest of this loop.
        for (int k = 0; k < stickerCategories.size(); k++) {

            StickerCategoryEntity stickerCategory = stickerCategories.get(k);
            for (AutoDownloadStickerCategory category : categories) {
                if (category.stickerCategoryId != null && stickerCategory != null) {
                    if (stickerCategory.getStickerCategoryId() == category.stickerCategoryId) {
                        Date displayDate = null;
                        if (category.displayAt != null) {
                            try {
                                displayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(category.displayAt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A pack whose display time is still ahead is hidden unless it is
                        // earlierOpenedPack; a pack already visible and still flagged as new is
                        // recorded for the auto-download mark and has its new flag cleared.
                        if (displayDate != null && (displayDate.after(new Date()) && category.stickerCategoryId != earlierOpenedPack)) {
                            finalListToBeRemoved.add(stickerCategories.get(k));
                        } else if (category.isShowInNew) {
                            newDownloadedList.add(category.stickerCategoryId);
                            clearShowInNew(context, category.stickerCategoryId);
                        }
                        // The opened pack loses its new flag and gets displayAt set to now, which
                        // moves it within the stored order.
                        if (category.stickerCategoryId == earlierOpenedPack) {
                            clearShowInNew(context, earlierOpenedPack);
                            updateDisplayOrder(context, earlierOpenedPack);
                        }
                    }
                }
            }
        }
        for (StickerCategoryEntity affectedCategory : finalListToBeRemoved) {
            stickerCategories.remove(affectedCategory);
        }
        // The earlierOpenedPack check comes after the loop over new packs, so if the opened pack
        // was also marked new, its final auto-download value is false.
        for (int m = 0; m < stickerCategories.size(); m++) {
            if (stickerCategories.get(m) != null) {
                for (int l = 0; l < newDownloadedList.size(); l++) {
                    if (stickerCategories.get(m).getStickerCategoryId() == newDownloadedList.get(l)) {
                        stickerCategories.get(m).setAutoDownload(true);
                        StickerCategoryRepository.save(stickerCategories.get(m));
                    }
                }
                if (stickerCategories.get(m).getStickerCategoryId() == earlierOpenedPack){
                    stickerCategories.get(m).setAutoDownload(false);
                    StickerCategoryRepository.save(stickerCategories.get(m));
                }
            }
        }
        return stickerCategories;
    }

    /**
     * Sets the database modifiedAt of packs that are now visible and still flagged as new, plus
     * the opened pack; the stored list itself is not saved here.
     */
    public static void updatePackDates(Context context, long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories == null || categories.size() == 0) {
            return;
        }
        // Uses the natural ordering of AutoDownloadStickerCategory, which sets the order in which
        // entities are saved.
        Collections.sort(categories);
        for (AutoDownloadStickerCategory category : categories) {
            Date displayDate = null;
            Date modifiedDate = null;
            if (category.stickerCategoryId != null) {
                if (category.displayAt != null) {
                    try {
                        displayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(category.displayAt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Either the pack's display time has passed while it is still flagged as new, or
                // it is the pack just opened; earlierOpenedPack qualifies even with no displayAt.
                if ((displayDate != null && displayDate.before(new Date()) && category.isShowInNew) || category.stickerCategoryId == earlierOpenedPack) {
                    StickerCategoryEntity stickerCategory = StickerCategoryRepository.findById(category.stickerCategoryId);
                    if (stickerCategory != null) {
                        if (category.modifiedAt != null) {
                            try {
                                modifiedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(category.modifiedAt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The stored modifiedAt is kept only when it is later than displayAt and
                        // the entity is neither auto-downloaded nor a default category; in every
                        // other case, including an unparseable date, the entity is stamped with
                        // the current time.
                        if (displayDate != null && modifiedDate != null && displayDate.before(modifiedDate) && !stickerCategory.isAutoDownload() && !stickerCategory.isDefaultCategory()) {
                            stickerCategory.setModifiedAt(modifiedDate);
                        } else {
                            stickerCategory.setModifiedAt(new Date());
                        }
                        StickerCategoryRepository.save(stickerCategory);
                    }
                }
            }
        }
    }

    /**
     * Removes from the given list, in place, every entity whose stored displayAt parses to a
     * future time; entities with no stored match, no displayAt or an unparseable one stay.
     */
    public static List<StickerCategoryEntity> filterFuturePacks(Context context, List<StickerCategoryEntity> stickerCategories) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories == null || categories.size() == 0) {
            return stickerCategories;
        }
        final List<StickerCategoryEntity> listToBeRemoved = new ArrayList<>();
        for (int k = 0; k < stickerCategories.size(); k++) {
            StickerCategoryEntity stickerCategory = stickerCategories.get(k);
            for (AutoDownloadStickerCategory category : categories) {
                if (category.stickerCategoryId != null) {
                    if (stickerCategory.getStickerCategoryId() == category.stickerCategoryId) {
                        Date displayDate = null;
                        if (category.displayAt != null) {
                            try {
                                displayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(category.displayAt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (displayDate != null && displayDate.after(new Date())) {
                            listToBeRemoved.add(stickerCategories.get(k));
                        }
                    }
                }
            }
        }
        for (StickerCategoryEntity affectedCategory : listToBeRemoved) {
            stickerCategories.remove(affectedCategory);
        }
        return stickerCategories;
    }

    /**
     * Only the first pack with a matching id is flagged, and the list is saved even when no id
     * matches.
     */
    public static void markDownloaded(Context context, long packId) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories == null || categories.size() == 0) {
            return;
        }
        for (AutoDownloadStickerCategory category : categories) {
            if (category.stickerCategoryId == packId) {
                category.isDownloaded = true;
                break;
            }
        }
        saveCategories(context, categories);
    }

    /**
     * Replaces the stored entry whose id matches the given pack, or appends the pack if none
     * matches; category.stickerCategoryId must be non-null because longValue is called on it.
     */
    private static void saveCategory(Context context, AutoDownloadStickerCategory category) {
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        Gson gson = BobbleApp.getInstance().getGson();
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        int index = -1;
        // The loop does not break, so with duplicate ids the last matching index is the one
        // replaced.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).stickerCategoryId != null && categories.get(i).stickerCategoryId == category.stickerCategoryId.longValue()) {
                index = i;
            }
        }
        if (index == -1) {
            categories.add(category);
        } else {
            categories.remove(index);
            categories.add(index, category);
        }
        appPreferences.getStoredCategories().set(gson.toJson(categories));
    }

    /**
     * Stamps the opened pack's displayAt with the current time, then orders the stored list by
     * displayAt, latest first, leaving index 0 where it is.
     */
    private static void updateDisplayOrder(Context context, long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).stickerCategoryId != null && categories.get(i).stickerCategoryId == earlierOpenedPack) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                categories.get(i).displayAt = dateFormat.format(new Date());
            }
        }
        // Bubble sort over indexes 1 to size - 1: for displayAt values [x, t1, t3, t2] with t3
        // after t2 after t1, one pass swaps at j = 1 and j = 2, giving [x, t3, t2, t1]; a pair in
        // which either date is missing or unparseable is never swapped.
        for (int i = 1; i < categories.size() - 1; i++) {
            for (int j = 1; j < categories.size() - 1; j++) {
                Date date1 = null;
                Date date2 = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    if (categories.get(j).displayAt != null) date1 = dateFormat.parse(categories.get(j).displayAt);
                    if (categories.get(j + 1).displayAt != null) date2 = dateFormat.parse(categories.get(j + 1).displayAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date1 != null && date2 != null && date2.after(date1)) {
                    Collections.swap(categories, j, j + 1);
                }
            }
        }
        saveCategories(context, categories);
    }

    /**
     * Clears the new flag for every stored entry with this id and saves the list.
     */
    private static void clearShowInNew(Context context, long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).stickerCategoryId != null && categories.get(i).stickerCategoryId == earlierOpenedPack) {
                categories.get(i).isShowInNew = false;
            }
        }
        saveCategories(context, categories);
    }

    /**
     * Flags every stored entry with this id as manually downloaded, which makes it eligible for
     * removeDownloadedPacks once it expires.
     */
    public static void markDownloadedManually(Context context, long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).stickerCategoryId != null && categories.get(i).stickerCategoryId == earlierOpenedPack) {
                categories.get(i).downloadedManually = true;
            }
        }
        saveCategories(context, categories);
    }

    /**
     * Records the pack as shown: displayAt becomes now, it stops counting as new, and it is
     * treated as manually downloaded from then on.
     */
    public static void markPackShown(Context context, long earlierOpenedPack) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).stickerCategoryId != null && categories.get(i).stickerCategoryId == earlierOpenedPack) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                categories.get(i).displayAt = dateFormat.format(new Date());
                categories.get(i).isShowInNew = false;
                categories.get(i).downloadedManually = true;
            }
        }
        saveCategories(context, categories);
    }

    /**
     * Deletes from the database and from storage every manually downloaded pack that isExpired
     * reports as expired, which includes packs whose displayAt is still ahead; the stored list is
     * left unchanged.
     */
    public static void removeDownloadedPacks(Context context) {
        if (StringUtils2.isUnavailable(context)) {
            return;
        }
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories != null && !categories.isEmpty()) {
            for (AutoDownloadStickerCategory category : categories) {
                // Each pack has its own try block, so a failure while deleting one pack does not
                // stop the rest of the loop.
                try {
                    if (StringUtils2.isTrue(category.downloadedManually)
                            && isExpired(category)) {
                        StickerCategoryRepository.deleteById(category.stickerCategoryId);
                        StickerCleaner.removeStickerPack(context, category.stickerCategoryId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Marks the first stored entry with this id as deleted; the flag then passes through
     * mergeCategoryState, so removeExpiredCategories leaves the pack out of later auto-download
     * runs.
     */
    public static void deletePack(Context context, long stickerPackId) {
        final List<AutoDownloadStickerCategory> categories = getCategories(context);
        if (categories == null || categories.size() == 0) {
            return;
        }
        for (AutoDownloadStickerCategory category : categories) {
            if (category.stickerCategoryId == stickerPackId) {
                category.isDeleted = true;
                saveCategory(context, category);
                break;
            }
        }
    }

}
