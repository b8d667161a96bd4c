/*
 * Declares data access for LayoutsModel records: single insert, delete and update, a list insert
 * that returns a long array, and a bulk update of the enabled flag by ids. It also declares list
 * queries by ids, group id, parent id, id, the enabled flag, and the suggested and downloaded
 * flags. Every method from updateCurrentPosition on takes a languageId. updateCurrentPosition also
 * takes a position and returns an int, updateLocalVersion takes an int version, and each of the
 * rest takes a String uri and returns nothing.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.List;

public interface LayoutsDao {

    void insert(LayoutsModel layout);

    int delete(LayoutsModel layout);

    int update(LayoutsModel layout);

    long[] insertAll(List<LayoutsModel> layouts);

    List<LayoutsModel> getAll();

    void updateEnabledByIds(List<Long> ids, boolean enabled);

    List<LayoutsModel> getByIds(List<Long> ids);

    List<LayoutsModel> getByGroup(long groupId);

    List<LayoutsModel> getChildren(long parentId);

    /**
     * Returns a List even though it takes a single id.
     */
    List<LayoutsModel> getById(long id);

    List<LayoutsModel> getByEnabled(boolean enabled);

    List<LayoutsModel> getBySuggestedAndDownloaded(boolean isSuggested, boolean isDownloaded);

    int updateCurrentPosition(long languageId, long position);

    void updateLocalVersion(long languageId, int version);

    void updateDictionaryUri(long languageId, String uri);

    void updateKeywordEmojiMappingUri(long languageId, String uri);

    void updateLatinKeywordEmojiMappingUri(long languageId, String uri);

    void updateTransliterationMappingUri(long languageId, String uri);

    void updateTransliterationModelUri(long languageId, String uri);

    void updateTransliterationRegexMappingUri(long languageId, String uri);

    void updateTransliterationCharacterMappingUri(long languageId, String uri);

    void updateMergedDictionaryUri(long languageId, String uri);

    void updateEmojiSuggestionModelResourcesFileUri(long languageId, String uri);

    void updateCombinedEmojiSuggestionModelResourcesFileUri(long languageId, String uri);

    void updateWordPredictionModelResourcesFileUri(long languageId, String uri);

    void updateAppnextBrowserCategoryMappingUri(long languageId, String uri);

    void updateAppnextPlaystoreCategoryMappingUri(long languageId, String uri);

    void updateAppnextBrowserCategoryDictionaryUri(long languageId, String uri);

    void updateAppnextPlaystoreCategoryDictionaryUri(long languageId, String uri);
}
