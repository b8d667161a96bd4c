/*
 * Background job that downloads sticker packs listed for auto-download in app settings.
 * getCategoriesToDownload parses the current list and the previously saved list, copies
 * per-category user state from old entries to matching fresh ones, and saves the merged list. It
 * then drops packs that are already in the database, deleted, expired or not yet due. doWork
 * downloads each remaining pack one by one, blocking until that pack's callback or a two-minute
 * timeout. An empty list counts as success.
 */
package hindi.keyboard.hindi.stickers.app.managers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadStickerCategory;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StickerPackAutoDownloadManager extends Worker {
    public StickerPackAutoDownloadManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = BobbleApp.getInstance().getAppContext();
        List<AutoDownloadStickerCategory> identifiedCategoryList = getCategoriesToDownload(context);
        if (identifiedCategoryList.size() > 0) {
            boolean success = true;
            for (AutoDownloadStickerCategory category : identifiedCategoryList) {
                // The &= operator does not short-circuit, so every pack is attempted even after an
                // earlier one failed.
                success &=
                        downloadCategory(context, category);
            }
            // A single false result makes the whole run report failure.
            return success ? Result.success() : Result.failure();
        }
        return Result.success();
    }

    // Downloads the pack through the store's request (its archive, then its items in the
    // database); true once the pack is stored. The answers arrive on the main thread, so the
    // worker's thread waits for them.
    private boolean downloadCategory(Context context, AutoDownloadStickerCategory category) {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the callback, which can only capture effectively final locals,
        // hand its result back to this thread.
        final boolean[] stored = {false};
        AnimationPackRequests.downloadStickerPack(context, -1, category.stickerCategoryId, 0, false, true, category, true,
                Priority.MEDIUM, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        stored[0] = true;
                        done.countDown();
                    }

                    @Override
                    public void onError(ANError error) {
                        done.countDown();
                    }
                });
        try {
            // On timeout the wait simply ends. stored[0] is then still false, and the pack counts
            // as failed even if its callback fires later.
            done.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // The interrupt flag is restored. The method returns whatever the callback had
            // recorded by then.
            Thread.currentThread().interrupt();
        }
        return stored[0];
    }


    private static List<AutoDownloadStickerCategory> getCategoriesToDownload(Context context) {

        Logger.log("AUTODOWNLOAD STICKERPACKS FINAL START");
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();

        String categoriesJson = appPreferences.autoDownloadStickerCategories().get();
        // With no category JSON configured, nothing is saved and nothing is downloaded.
        if (StringUtils2.isFalse(hasValue(categoriesJson))) {
            return new ArrayList<>();
        }

        String oldCategoriesJson = appPreferences.savedAutoDownloadStickerCategories().get();
        List<AutoDownloadStickerCategory> freshCategories = parseCategories(categoriesJson);
        List<AutoDownloadStickerCategory> oldCategories = parseCategories(oldCategoriesJson);
        // With no saved list, for instance on the first run, modification times are generated so
        // that every fresh entry has one.
        if(oldCategories.size()==0)
        {
            setModifiedDates(freshCategories);
        }

        mergeCategoryState(context, freshCategories, oldCategories);

        // The save happens before filtering, so the stored list keeps installed, deleted and
        // expired packs along with their state for the next merge.
        saveCategories(context, freshCategories);
        removeInvalidCategories(context, freshCategories);
        return freshCategories;
    }


    private static boolean hasValue(String categoriesJson) {
        return !StringUtils2.isEmpty(categoriesJson);
    }

    private static List<AutoDownloadStickerCategory> parseCategories(String categoriesJson) {
        List<AutoDownloadStickerCategory> categories =
                new com.google.gson.Gson().fromJson(
                        categoriesJson,
                        new com.google.gson.reflect.TypeToken<List<AutoDownloadStickerCategory>>() {
                        }.getType()
                );
        // Gson yields null for a null or empty string, which becomes an empty list here.
        categories = categories == null ? new ArrayList<>() : categories;
        return categories;
    }

    private static void saveCategories(Context context, List<AutoDownloadStickerCategory> freshCategories) {
        BobbleApp.getInstance().getSettings().savedAutoDownloadStickerCategories().set(BobbleApp.getInstance().getGson().toJson(freshCategories));
    }

    /**
     * Returns true when expireAt is in the past or displayAt is still in the future. If a date
     * fails to parse, the result reflects only the checks done before the failure, so an
     * unparseable expireAt gives false.
     */
    private static boolean isExpired(AutoDownloadStickerCategory category) {
        boolean expired = false;
        try {
            expired = category.expireAt != null && BobbleApp.dateFormat.parse(category.expireAt).before(new Date());
            if (category.displayAt != null && BobbleApp.dateFormat.parse(category.displayAt).after(new Date()))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    /**
     * The calendar is changed in place, so the offsets add up. At 10:00 with four entries the
     * times are 10:00, 09:00, 07:00 and 04:00, and the lenient calendar rolls past midnight into
     * the previous day.
     */
    private static void setModifiedDates(List<AutoDownloadStickerCategory> freshCategories) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        for (int i = 0; i < freshCategories.size(); i++) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get
                    (Calendar.HOUR_OF_DAY) - i);
            freshCategories.get(i).modifiedAt = dateFormat.format(calendar.getTime());
        }

    }


    /**
     * Fresh and old entries are paired by non-empty equal stickerCategoryId. Entries without a
     * match keep their fresh values.
     */
    private static void mergeCategoryState(Context context, List<AutoDownloadStickerCategory> freshCategories, List<AutoDownloadStickerCategory> oldCategories) {
        for (AutoDownloadStickerCategory freshCategory : freshCategories) {
            for (AutoDownloadStickerCategory oldCategory : oldCategories) {
                if (StringUtils2.isNotEmpty(freshCategory.stickerCategoryId)
                        && StringUtils2.isNotEmpty(oldCategory.stickerCategoryId)
                        && freshCategory.stickerCategoryId.equals(oldCategory.stickerCategoryId)) {

                    // isShowInNew and isDownloaded are carried over only when both entries have a
                    // displayAt and the old entry is no longer shown in new.
                    if (StringUtils2.isNotEmpty((Object) oldCategory.displayAt) && StringUtils2.isNotEmpty((Object) freshCategory.displayAt)) {
                        if (StringUtils2.isFalse(oldCategory.isShowInNew)) {
                            freshCategory.isShowInNew = oldCategory.isShowInNew;
                            freshCategory.isDownloaded = oldCategory.isDownloaded;
                        }
                    }

                    // User-driven state and the modification time always carry over from the saved
                    // entry.
                    freshCategory.downloadedManually=oldCategory.downloadedManually;
                    freshCategory.isDeleted=oldCategory.isDeleted;
                    freshCategory.modifiedAt=oldCategory.modifiedAt;

                    // A pack not yet auto-downloaded or deleted, yet present in the category
                    // database, is marked as manually downloaded.
                    if(StringUtils2.isFalse(freshCategory.isDownloaded) && StringUtils2.isFalse(freshCategory.isDeleted))
                    {
                        if(StringUtils2.isNotEmpty(StickerCategoryRepository.findById(freshCategory.stickerCategoryId.longValue())))
                        {
                            freshCategory.downloadedManually=true;
                        }
                    }
                }
            }
        }
    }

    /**
     * A pack is removed when it is already in the category database, deleted, expired or not yet
     * due for display. Only the remaining packs are downloaded.
     */
    private static void removeInvalidCategories(Context context, List<AutoDownloadStickerCategory> freshCategories) {
        Iterator iterator = freshCategories.iterator();
        while (iterator.hasNext()) {
            AutoDownloadStickerCategory category = (AutoDownloadStickerCategory) iterator.next();
            if(StickerCategoryRepository.findById(category.stickerCategoryId.longValue())!=null)
            {
                iterator.remove();
                continue;
            }
            if(category.isDeleted)
            {
                iterator.remove();
                continue;
            }
            if (isExpired(category)) {
                iterator.remove();
                continue;
            }
        }
    }
}
