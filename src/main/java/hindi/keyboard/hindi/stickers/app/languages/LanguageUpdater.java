/*
 * Refreshes the stored keyboard layouts from the language API and reconciles them with the Room
 * layouts table. fetchLanguages gates the request on language seeding and a throttle interval. It
 * runs the request and processSchema on the io scheduler and delivers results on the main thread,
 * where success records the call time in ApiCallPrefs. processSchema turns the schema into
 * LayoutsModel rows through buildLayoutModels, and saveLanguages compares them by id with the
 * table: rows no longer served lose their files and rows, new rows are inserted, and every served
 * row is updated with its local state carried over. The enabled layouts are then passed to
 * LanguageDownloadManager.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import hindi.keyboard.hindi.stickers.app.languages.data.network.LanguageNetworkDataSource;
import hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiKeyboardLanguages;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageLayouts;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageSchema;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageUpdater {
    private static LanguageUpdater instance = null;

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static LanguageUpdater getInstance() {
        if (instance == null) {
            synchronized (LanguageUpdater.class) {
                instance = new LanguageUpdater();
            }
        }
        return instance;
    }


    /**
     * Fetches the language schema unless seeding is incomplete or, for a non-user call, the last
     * successful fetch falls within the configured interval. isWifiAvailable is only passed on to
     * the network source.
     */
    public void fetchLanguages(final boolean isFromUserAction, boolean isWifiAvailable) {
        if (LanguagePreferences.getInstance().isLanguageSeeded() == false) {
            return;
        }
        long lastLanguageResponseTime = ApiCallPrefs.getInstance().getLastConfigCallTimestamp();
        // The interval pref is in seconds; multiplying by 1000L in long arithmetic gives
        // milliseconds, e.g. 86400 becomes 86,400,000 ms.
        long languageResponseInterval = ApiCallPrefs.getInstance().getKbRequestLanguageApiRequestInterval() * 1000l;
        // A stored time of 0 means no fetch has succeeded yet, so the throttle does not apply, and
        // a user action always proceeds. Example: with an interval of 3,600,000 ms and the last
        // fetch ten minutes ago, a background call returns here.
        if (isFromUserAction == false && lastLanguageResponseTime > 0 && System.currentTimeMillis() - lastLanguageResponseTime < languageResponseInterval) {
            return;
        };

            // subscribeOn puts both the request and the map step on the io scheduler, so the
            // database work in processSchema stays off the main thread; observeOn moves only the
            // observer callbacks to the main thread.
            LanguageNetworkDataSource.getInstance().fetchLanguages(isWifiAvailable).subscribeOn(Schedulers.io())
                    .map(new Function<ApiLanguageSchema, List<LayoutsModel>>() {
                        @Override
                        public List<LayoutsModel> apply(ApiLanguageSchema response) throws Exception {
                            return processSchema(response);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<LayoutsModel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<LayoutsModel> layoutModels) {
                            onLayoutsFetched(layoutModels);
                        }

                        public void onLayoutsFetched(List<LayoutsModel> layoutModels) {
                            // The timestamp is written only on success, after processSchema has
                            // already saved the layouts. Errors leave it unchanged, so the next
                            // background call tries again. apply() persists the pref change.
                            ApiCallPrefs.getInstance().setLastConfigCallTimestamp(System.currentTimeMillis());
                            ApiCallPrefs.getInstance().apply();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures, including exceptions thrown inside processSchema, are only
                            // printed; the timestamp stays as it was.
                            e.printStackTrace();
                        }
                    });
    }

    /**
     * Saves the layouts as a side effect and always returns an empty list, so onSuccess receives
     * no layouts. A null response or an empty language list leaves the table untouched, so an
     * empty server answer never deletes stored layouts.
     */
    private List processSchema(ApiLanguageSchema response) {
        if (response != null && response.getKeyboardLanguages() != null && response.getKeyboardLanguages().size() > 0) {
            List<LayoutsModel> layoutList = buildLayoutModels(response.getKeyboardLanguages());
            saveLanguages(layoutList);
        }
        return new ArrayList<LayoutsModel>();
    }

    /**
     * Builds one LayoutsModel per layout across all languages, in server order. The first pass
     * copies transliteration URLs and checksums from each layout onto its parent language, so that
     * fromLanguageLayout finds them on the language object.
     */
    private List<LayoutsModel> buildLayoutModels(List<ApiKeyboardLanguages> kbLanguages) {
        List<LayoutsModel> layoutList = new ArrayList<>();
        int languageIndex = 0;
        for (ApiKeyboardLanguages apiKbLanguage : kbLanguages) {
            List<ApiLanguageLayouts> layouts = apiKbLanguage.getLayouts();
            if (layouts != null) {
                for (ApiLanguageLayouts apiLanguageLayouts : layouts) {
                    // Only non-null values are copied, so when several layouts of one language
                    // carry the same field, the last non-null value wins.
                    if (apiLanguageLayouts.getTransliterationMappingURL() != null) {
                        apiKbLanguage.setTransliterationMappingURL(apiLanguageLayouts.getTransliterationMappingURL());
                    }
                    if (apiLanguageLayouts.getTransliterationRegexMappingURL() != null) {
                        apiKbLanguage.setTransliterationRegexMappingURL(apiLanguageLayouts.getTransliterationRegexMappingURL());
                    }
                    if (apiLanguageLayouts.getTransliterationCharacterMappingURL() != null) {
                        apiKbLanguage.setTransliterationCharacterMappingURL(apiLanguageLayouts.getTransliterationCharacterMappingURL());
                    }
                    if (apiLanguageLayouts.getTransliterationMappingFileChecksum() != null) {
                        apiKbLanguage.setTransliterationMappingFileChecksum(apiLanguageLayouts.getTransliterationMappingFileChecksum());
                    }
                    if (apiLanguageLayouts.getTransliterationCharacterMappingFileChecksum() != null) {
                        apiKbLanguage.setTransliterationCharacterMappingFileChecksum(apiLanguageLayouts.getTransliterationCharacterMappingFileChecksum());
                    }
                    if (apiLanguageLayouts.getTransliterationModelFileURL() != null) {
                        apiKbLanguage.setTransliterationModelURL(apiLanguageLayouts.getTransliterationModelFileURL());
                    }
                    // Stores the same object back at its own index, so the list keeps its size and
                    // order.
                    kbLanguages.set(languageIndex, apiKbLanguage);
                }
            }
            languageIndex++;

        }
        // Each layout gets the next power of two, counted across all languages (1, 2, 4, 8 and so
        // on), so every layout has its own bit. Because this is an int, the 32nd layout gets
        // Integer.MIN_VALUE and later layouts get 0.
        int positionLayover = 1;
        for (ApiKeyboardLanguages apiKbLanguage : kbLanguages) {
            List<ApiLanguageLayouts> layouts = apiKbLanguage.getLayouts();
            if (layouts != null) {
                for (ApiLanguageLayouts apiLanguageLayouts : layouts) {
                    LayoutsModel layoutModel = LayoutsModel.fromLanguageLayout(apiLanguageLayouts, apiKbLanguage, positionLayover);
                    positionLayover = positionLayover * 2;
                    layoutList.add(layoutModel);
                }
            }
        }
        return layoutList;
    }

    /**
     * Reconciles the server layouts with the table. The DB snapshot is read once before any
     * change, so the removed and new sets come from the same state. Deletion comes before
     * insertion, and updateLocalState runs after the inserts so its update calls also reach the
     * new rows.
     */
    private void saveLanguages(List<LayoutsModel> layoutList) {
        List<LayoutsModel> dbLayoutsModels = BobbleRoomDB.Companion.getInstance().getLayoutsDao().getAll();
        List<LayoutsModel> removedLayoutModels = findRemovedLayouts(layoutList, dbLayoutsModels);
        List<LayoutsModel> newLayoutModels = findNewLayouts(layoutList, dbLayoutsModels);
        deleteLayouts(removedLayoutModels);
        insertLayouts(newLayoutModels);
        updateLocalState(layoutList, dbLayoutsModels);
        // Re-reads the table so the download manager gets only enabled rows, including the local
        // fields just written.
        List<LayoutsModel> updatedLayoutModels = BobbleRoomDB.Companion.getInstance().getLayoutsDao().getByEnabled(true);
        LanguageDownloadManager.getInstance().updateLanguages(updatedLayoutModels);
    }

    /**
     * Copies device-only state (position, download flag, file URIs) from each matching DB row onto
     * the server layout, so the row update keeps downloaded files while taking the new server
     * metadata. Layouts with no match, which are the ones just inserted, keep their server values.
     */
    private void updateLocalState(List<LayoutsModel> layoutList, List<LayoutsModel> dbLayoutsModels) {
        // One try block wraps the whole loop, so an exception leaves the later layouts un-updated.
        try {
            int index = 1;
            for (LayoutsModel layoutsModel : layoutList) {
                for (LayoutsModel dbModel : dbLayoutsModels) {
                    // match with dbModel
                    if (layoutsModel.getId() == dbModel.getId()) {
                        layoutsModel.setCurrentPosition(dbModel.getCurrentPosition()); // keep currentPosition
                        layoutsModel.setDownloaded(dbModel.isDownloaded()); // keep downloaded status
                        layoutsModel.setDictionaryUri(dbModel.getDictionaryUri()); // keep file path
                        layoutsModel.setKeywordEmojiMappingUri(dbModel.getKeywordEmojiMappingUri());
                        layoutsModel.setLatinKeywordEmojiMappingUri(dbModel.getLatinKeywordEmojiMappingUri());
                        layoutsModel.setTransliterationMappingUri(dbModel.getTransliterationMappingUri());
                        layoutsModel.setTransliterationRegexMappingUri(dbModel.getTransliterationRegexMappingUri());
                        layoutsModel.setTransliterationCharacterMappingUri(dbModel.getTransliterationCharacterMappingUri());
                        layoutsModel.setMergedDictionaryUri(dbModel.getMergedDictionaryUri());
                        layoutsModel.setEmojiSuggestionModelResourcesFileUri(dbModel.getEmojiSuggestionModelResourcesFileUri());
                        layoutsModel.setWordPredictionModelResourcesFileUri(dbModel.getWordPredictionModelResourcesFileUri());
                        layoutsModel.setAppnextPlaystoreCategoryMappingURI(dbModel.getAppnextPlaystoreCategoryMappingURI());
                        layoutsModel.setAppnextBrowserCategoryMappingURI(dbModel.getAppnextBrowserCategoryMappingURI());
                        layoutsModel.setAppnextPlaystoreCategoryDictionaryURI(dbModel.getAppnextPlaystoreCategoryDictionaryURI());
                        layoutsModel.setAppnextBrowserCategoryDictionaryURI(dbModel.getAppnextBrowserCategoryDictionaryURI());
                        layoutsModel.setTransliterationModelURI(dbModel.getTransliterationModelURI());
                        // When the server changes the transliteration order or the decay
                        // threshold, ActiveLanguages is told so that its in-memory layout reflects
                        // the change.
                        if (!StringUtils2.areEqual(layoutsModel.getTransliterationAlgoUsageOrders(), dbModel.getTransliterationAlgoUsageOrders())) {
                            ActiveLanguages.getInstance().updateTransliterationOrders(layoutsModel);
                        }
                        if(layoutsModel.getPersonalizedDictionaryDecayMinThreshold() != dbModel.getPersonalizedDictionaryDecayMinThreshold()){
                            ActiveLanguages.getInstance().updateDecayThreshold(layoutsModel);
                        }
                        break;
                    }
                }
                // index runs 1, 11, 21 and so on, so one run stamps layouts 10 ms apart in server
                // order; for three layouts at time T the stamps are T+1, T+11 and T+21.
                layoutsModel.setLocalTimestamp(System.currentTimeMillis() + index);
                Logger.log("LanguageDebugs", "id:" + layoutsModel.getLanguageId() + ":name:" + layoutsModel.getLanguageName() + ":timestamp:" + layoutsModel.getLocalTimestamp());
                BobbleRoomDB.Companion.getInstance().getLayoutsDao().update(layoutsModel);
                index = index + 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each new layout; an exception stops the remaining inserts and is only printed.
     */
    private void insertLayouts(List<LayoutsModel> layoutList) {
        try {
            for (LayoutsModel layoutsModel : layoutList) {
                BobbleRoomDB.Companion.getInstance().getLayoutsDao().insert(layoutsModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each stale layout's directory before its row; an exception stops the remaining
     * deletions. The path is built from the language id alone.
     */
    private void deleteLayouts(List<LayoutsModel> layoutList) {
        try {
            for (LayoutsModel layoutsModel : layoutList) {
                // delete the language's files
                String directory = getLanguageDirectory(layoutsModel.getLanguageId());
                // getLanguageDirectory also calls mkdirs on this path, so the directory may be
                // created just before it is deleted.
                FileUtils2.deleteDirectory(directory);
                BobbleRoomDB.Companion.getInstance().getLayoutsDao().delete(layoutsModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the server layouts whose id is absent from the DB snapshot, found by a nested scan
     * over both lists.
     */
    private List<LayoutsModel> findNewLayouts(List<LayoutsModel> layoutList, List<LayoutsModel> dbLayoutsModels) {
        List<LayoutsModel> newLayoutsModels = new ArrayList<>(); // all layouts which are in layoutList but not in dbLayoutsModels
        try {
            for (LayoutsModel layoutsModel : layoutList) {
                boolean matched = false;
                for (LayoutsModel dbModel : dbLayoutsModels) {
                    if (dbModel.getId() == layoutsModel.getId()) {
                        matched = true;
                        break;
                    }
                }
                if (matched == false) {
                    newLayoutsModels.add(layoutsModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newLayoutsModels;
    }

    /**
     * Mirror of findNewLayouts: returns the DB row objects whose id is absent from the server
     * list.
     */
    private List<LayoutsModel> findRemovedLayouts(List<LayoutsModel> layoutList, List<LayoutsModel> dbLayoutsModels) {
        List<LayoutsModel> removedLayoutsModels = new ArrayList<>(); // all layouts which are in dbLayoutsModels but not in layoutList
        try {
            for (LayoutsModel dbModel : dbLayoutsModels) {
                boolean matched = false;
                for (LayoutsModel layoutsModel : layoutList) {
                    if (dbModel.getId() == layoutsModel.getId()) {
                        matched = true;
                        break;
                    }
                }
                if (matched == false) {
                    removedLayoutsModels.add(dbModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removedLayoutsModels;
    }

    /**
     * Builds <private dir>/resources/languages/bobble_keyboard_language_<languageId>, calling
     * mkdirs at each level; the mkdirs results are ignored.
     */
    private String getLanguageDirectory(long languageId) {
        String privateDirectory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources";
        new File(privateDirectory).mkdirs();
        privateDirectory = privateDirectory + File.separator + "languages";
        new File(privateDirectory).mkdirs();
        privateDirectory = privateDirectory + File.separator + "bobble_keyboard_language_" + languageId;
        new File(privateDirectory).mkdirs();
        return privateDirectory;
    }


}
