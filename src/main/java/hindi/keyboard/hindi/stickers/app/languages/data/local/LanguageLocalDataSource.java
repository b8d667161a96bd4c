package hindi.keyboard.hindi.stickers.app.languages.data.local;

import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LanguageLocalDataSource {
    private final BobbleRoomDB roomDb;
    private static LanguageLocalDataSource instance;

    private LanguageLocalDataSource() {
        roomDb = BobbleRoomDB.Companion.getInstance();
    }

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized LanguageLocalDataSource getInstance() {
        if (instance == null) {
            instance = new LanguageLocalDataSource();
        }
        return instance;
    }

    /*
    * Caches the given layouts when the first one has a valid id
    * and no disabled layouts are stored yet.
    * @param layouts Layouts to cache
    * */
    public void cacheLayouts(List<LayoutsModel> layouts) {
        // Layouts must be non-empty, since the first element is read unguarded and an empty list
        // throws IndexOutOfBoundsException. Caching is skipped when the first id is -1 or when any
        // disabled layout is already stored, so existing user selections are not overwritten.
        if (layouts.get(0).getId() != -1 && roomDb.getLayoutsDao().getByEnabled(false).size() == 0) {
            roomDb.getLayoutsDao().insertAll(layouts);
        }
    }

    /**
     * Stores the given layouts, as seeded or fetched.
     * @param layouts Layouts to store
     */
    public void insertLayouts(List<LayoutsModel> layouts) {
        roomDb.getLayoutsDao().insertAll(layouts);
    }

    /*
    * Returns installed layouts form DB.
    * @return installed languages
    * */
    public Single<List<LayoutsModel>> getInstalledLayouts() {
        return Single.fromCallable(new Callable() {
            @Override
            public List<LayoutsModel> call() {
                // Installed layouts are queried with the first state flag true and the second
                // false.
                return roomDb.getLayoutsDao().getBySuggestedAndDownloaded(true, false);
            }
        });
    }

    /*
    * Returns all available layouts form DB.
    * @return all layouts
    * */
    public Single<List<LayoutsModel>> getAvailableLayouts() {
        return Single.fromCallable(new Callable() {
            @Override
            public List<LayoutsModel> call() {
                // Same query as installed layouts but with the first flag false.
                return roomDb.getLayoutsDao().getBySuggestedAndDownloaded(false, false);
            }
        });
    }

    /*
    * Returns all layouts form DB with the given layout ids.
    * @param layoutIds ArrayList of layout ids
    * @return all layouts
    * */
    public Single<List<LayoutsModel>> getLayoutsByIds(List<Long> layoutIds) {
        // Returns layouts in the order of layoutIds rather than the DB order. Ids with no stored
        // layout are dropped, and a repeated id yields the same layout again.
        return Single.fromCallable(() -> {
            List<LayoutsModel> layouts = roomDb.getLayoutsDao().getByIds(layoutIds);
            List<LayoutsModel> orderedLayouts = new ArrayList<>();
            for (Long id : layoutIds) {
                // The inner loop stops at the first match, so each id contributes at most one
                // layout.
                for(LayoutsModel l : layouts) {
                    if (id == l.getId()) {
                        orderedLayouts.add(l);
                        break;
                    }
                }
            }
            return orderedLayouts;
        });
    }

    /*
    * Returns all layouts form DB.
    * @return all layouts
    * */
    public Single<List<LayoutsModel>> getAllLayouts() {
        return Single.fromCallable(new Callable() {
            @Override
            public List<LayoutsModel> call() {
                return roomDb.getLayoutsDao().getAll();
            }
        });
    }

    /*
    * Returns all enabled layouts form DB.
    * @return enabled languages
    * */
    public Single<List<LayoutsModel>> getEnabledLayouts() {
        return Single.fromCallable(() -> roomDb.getLayoutsDao().getByEnabled(true));
    }

    /*
    * Returns all layouts form DB for the given language.
    * @return layouts of the given language
    * */
    public Single<List<LayoutsModel>> getLayouts(long languageId) {
        return Single.fromCallable(() -> roomDb.getLayoutsDao().getByGroup(languageId));
    }

    /**
     * @param languageId language whose layouts are returned
     * @return layouts in the saved order, preceded by the layouts of the top language
     */
    public Single<List<LayoutsModel>> getOrderedLayouts(long languageId) {
        // Builds the list in three steps: layouts in saved order, then unordered leftovers, then
        // the top language's layouts put in front. For example, layouts [A,B,C], saved order [C,A]
        // and top-language layouts [T] give [T,C,A,B].
        return Single.fromCallable(() -> {
            List<LayoutsModel> layouts = roomDb.getLayoutsDao().getByGroup(languageId);
            // A null or empty saved order leaves the DB order of the language's layouts unchanged.
            List<Long> orderedList = LanguagePreferences.getInstance().getSuggestionLayoutList(languageId);
            List<LayoutsModel> orderedLayouts = roomDb.getLayoutsDao().getChildren(LanguageUtils.getPrimaryLanguageId());
            List<LayoutsModel> finalList = new ArrayList<>();

            //Apply saved ordering
            if (orderedList != null && orderedList.size() > 0) {
                for (long orderedLayoutId : orderedList) {
                    // Saved ids with no matching layout are skipped.
                    for (LayoutsModel l : layouts) {
                        if (l.getId() == orderedLayoutId) {
                            finalList.add(l);
                            // Removing each matched layout keeps it from being added again by the
                            // addAll below. Breaking right after the removal means the loop never
                            // iterates over the modified list.
                            layouts.remove(l);
                            break;
                        }
                    }
                }
            }
            finalList.addAll(layouts);

            //Put the layouts of the top language first
            finalList.addAll(0, orderedLayouts);

            return finalList;
        });
    }

    /*
    * Saves the layout selection to DB.
    * @param enabledIds All enabled layouts
    * @param disableIds All disabled layouts
    * @param languageId language of the layouts
    * */
    public Single<List<LayoutsModel>> saveLayoutSelection(List<Long> enabledIds, List<Long> disableIds, long languageId) {
        return Single.fromCallable(new Callable() {
            @Override
            public List<LayoutsModel> call() {
                // Null or empty id lists are skipped, so either list may be omitted.
                if (enabledIds != null && enabledIds.size() > 0) {
                    roomDb.getLayoutsDao().updateEnabledByIds(enabledIds, true);
                }
                if (disableIds != null && disableIds.size() > 0) {
                    roomDb.getLayoutsDao().updateEnabledByIds(disableIds, false);
                    // The disabled-layouts preference is only updated when something was actually
                    // disabled, and apply() persists it.
                    LanguagePreferences.getInstance().addDeletedLanguage(String.valueOf(languageId));
                    LanguagePreferences.getInstance().apply();
                }
                // Returns the language's layouts as they are after both updates.
                return roomDb.getLayoutsDao().getByGroup(languageId);
            }
        });
    }

    /*
    * Enable or disable layouts.
    * This will save layouts selection to DB
    * @param layoutIds layout ids for which enabled state needs to be changed
    * @param enable enabled state
    * */
    public Single<List<LayoutsModel>> setLayoutsEnabled(List<Long> layoutIds, boolean enable) {
        return Single.fromCallable(new Callable() {
            @Override
            public List<LayoutsModel> call() {
                roomDb.getLayoutsDao().updateEnabledByIds(layoutIds, enable);
                // Returns every enabled layout across all languages, not only the ones just
                // changed.
                List<LayoutsModel> layouts = roomDb.getLayoutsDao().getByEnabled(true);
                for (LayoutsModel l : layouts) {
                    // Moves the top layout to the front. The break right after reordering avoids
                    // iterating further over the modified list.
                    if (l.getId() == LanguageUtils.getSecondaryLanguageId()) {
                        layouts.remove(l);
                        layouts.add(0, l);
                        break;
                    }
                }
                return layouts;
            }
        });
    }

    /**
     * Stores the selected layout position of a language.
     * @param languageId language id
     * @param position layout position
     * @return number of rows updated
     */
    public Single<Long> updateCurrentPosition(long languageId, long position) {
        return Single.fromCallable(new Callable() {
            @Override
            public Long call() throws Exception {
                // Widens the DAO count to long to match the declared return type.
                return (long) roomDb.getLayoutsDao().updateCurrentPosition(languageId, position);
            }
        });
    }

    /*
    * Get layout by given id
    * @param id id for which layout is required
    * @return layout object
    * */
    public LayoutsModel getLayoutById(long id) {
        // Returns null when no layout has this id; if several match, the first is used.
        LayoutsModel layout = null;
        List<LayoutsModel> layouts = roomDb.getLayoutsDao().getById(id);
        if (layouts != null && layouts.size() > 0) {
            layout = layouts.get(0);
        }
        return layout;
    }

    /*
    * Save layout. This method will save layout against given layout model
    * @param layout layout details need to be saved
    * */
    public void saveLayout(LayoutsModel layout) {
        roomDb.getLayoutsDao().insert(layout);
    }

    public List<LayoutsModel> getLayoutsByLanguage(long languageId) {
        return roomDb.getLayoutsDao().getChildren(languageId);
    }

    /**
    * Returns all enabled layouts form DB.
    * @return enabled layouts
     */
    public List<LayoutsModel> listEnabledLayouts() {
        return roomDb.getLayoutsDao().getByEnabled(true);
    }

    public void updateResourcePath(long id, LanguageDownloadManager.DownloadType fileType, String filePath, int version) {
        Logger.log("LanguageDebugging", "updateResourcePath:languageId" + id + ":fileType:" + fileType + ":path:" + filePath);
        // Each download type updates its own path column. Types not listed fall to default, leave
        // the DB untouched and still get logged.
        switch (fileType) {
            case TYPE_DICTIONARY:
                roomDb.getLayoutsDao().updateDictionaryUri(id, filePath);
                break;

            case TYPE_MERGED_DICTIONARY:
                roomDb.getLayoutsDao().updateMergedDictionaryUri(id, filePath);
                break;

            case TYPE_LATIN_EMOJI_MAPPING:
                roomDb.getLayoutsDao().updateLatinKeywordEmojiMappingUri(id, filePath);
                break;

            case TYPE_EMOJI_MAPPING:
                roomDb.getLayoutsDao().updateKeywordEmojiMappingUri(id, filePath);
                break;

            case TYPE_TRANSLITERATION_MAPPING_URL:
                roomDb.getLayoutsDao().updateTransliterationMappingUri(id, filePath);
                break;

            case TYPE_TRANSLITERATION_REGEX_MAPPING_URL:
                roomDb.getLayoutsDao().updateTransliterationRegexMappingUri(id, filePath);
                break;

            case TYPE_TRANSLITERATION_CHARACTER_MAPPING_URL:
                roomDb.getLayoutsDao().updateTransliterationCharacterMappingUri(id, filePath);
                break;

            case TYPE_EMOJI_SUGGESTION_MODEL_RESOURCES_URL:
                roomDb.getLayoutsDao().updateEmojiSuggestionModelResourcesFileUri(id, filePath);
                break;

            case TYPE_COMBINED_EMOJI_SUGGESTION_MODEL_RESOURCES:
                roomDb.getLayoutsDao().updateCombinedEmojiSuggestionModelResourcesFileUri(id, filePath);
                break;

            case TYPE_WORD_PREDICTION_MODEL_RESOURCES_URL:
                roomDb.getLayoutsDao().updateWordPredictionModelResourcesFileUri(id, filePath);
                break;

                case TYPE_APPNEXT_BROWSER_MAPPING:
                roomDb.getLayoutsDao().updateAppnextBrowserCategoryMappingUri(id, filePath);
                break;

            case TYPE_APPNEXT_PLAYSTORE_MAPPING:
                roomDb.getLayoutsDao().updateAppnextPlaystoreCategoryMappingUri(id, filePath);
                break;

            case TYPE_APPNEXT_BROWSER_DICTIONARY:
                roomDb.getLayoutsDao().updateAppnextBrowserCategoryDictionaryUri(id, filePath);
                break;

            case TYPE_APPNEXT_PLAYSTORE_DICTIONARY:
                roomDb.getLayoutsDao().updateAppnextPlaystoreCategoryDictionaryUri(id, filePath);
                break;

            case TYPE_TRANSLITERATION_MODEL_URL:
                // Strips every ".zip" occurrence so the stored path names the unpacked model, e.g.
                // "/m/model.zip" becomes "/m/model".
                filePath = filePath.replace(".zip", "");
                roomDb.getLayoutsDao().updateTransliterationModelUri(id, filePath);
                break;

            default:
                break;

        }
    }

    public void updateLocalVersion(long id, int version) {
        roomDb.getLayoutsDao().updateLocalVersion(id, version);
    }
}
