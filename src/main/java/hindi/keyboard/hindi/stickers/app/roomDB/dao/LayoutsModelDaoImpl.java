/*
 * Stores LayoutsModel rows in a Room-managed SQLite table and rebuilds them as objects. The
 * constructor builds reusable insert, delete and full-row update adapters, plus one shared
 * single-column UPDATE for each resource URI, the local version and the current position, all
 * bound to the same RoomDatabase. Every write opens its own transaction, which rolls back unless
 * setTransactionSuccessful is reached. Every read binds its arguments, walks a cursor and fills a
 * LayoutsModel column by column. Booleans are stored as 1 or 0, and the transliteration order list
 * is stored as JSON through one shared converter, so the write and read paths must change in step.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hindi.keyboard.hindi.stickers.app.prompts.JsonConverters;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LayoutsDao on top of a RoomDatabase. Writes delegate to the adapters and shared
 * statements built in the constructor. Reads repeat one cursor-to-object mapping per query. Column
 * names appear as string literals in several places: the insert SQL, the update SQL, each SELECT
 * mapping and each single-column UPDATE. Adding, renaming or reordering a column therefore means
 * editing all of them together. Every entry point is blocking and calls
 * assertNotSuspendingTransaction first, or soon after binding, before it touches the database.
 */
public final class LayoutsModelDaoImpl implements LayoutsDao {
    /**
     * Database that every adapter, shared statement and query here is tied to. It provides the
     * begin, mark-successful and end transaction calls that wrap each write. It also provides
     * compileStatement, used by updateEnabledByIds, and the query entry that DBUtil.query uses for
     * each read. Room rejects these calls on the main thread unless the database was built to
     * allow main-thread queries, so callers must run on a background thread.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole LayoutsModel rows with INSERT OR REPLACE. Both insert and insertAll go through
     * it. Its bind method fixes the mapping from entity getters to the 62 positional parameters,
     * so that method is the only place defining what each stored column receives on insert.
     */
    private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;

    /**
     * Deletes the row whose id equals the entity's id. Only getId is read from the entity passed
     * to delete, so its other fields can hold any values without changing the outcome.
     */
    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __deletionAdapterOfLayoutsModel;

    /**
     * Rewrites every column of the row whose id equals the entity's id. It binds 63 parameters:
     * the same 62 values an insert uses, then the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __updateAdapterOfLayoutsModel;

    /**
     * Holds the one compiled UPDATE for currentPosition. acquire hands the statement out and
     * release hands it back, so every acquire must be paired with a release even when execution
     * throws. The finally block in updateCurrentPosition does this.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentPosition;

    /**
     * This field and the similar ones below each set one column for all rows whose languageId
     * equals the bound key. Each is created once in the constructor and keeps its compiled
     * statement for reuse. While one thread holds it, acquire on another thread compiles a
     * separate copy instead of waiting.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDictionaryUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateKeywordEmojiMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateLatinKeywordEmojiMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationModelUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationRegexMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationCharacterMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMergedDictionaryUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateWordPredictionModelResourcesFileUri;

    /**
     * Only this statement and the currentPosition one bind a number as the new value. The other
     * single-column statements bind nullable text.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalVersion;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserCategoryMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri;

    /**
     * Turns the transliteration algorithm order list into JSON text when the insert and update
     * adapters bind position 62. It turns that text back into a list when each query rebuilds a
     * row. One instance serves every adapter and query in this DAO, so both directions always use
     * the same conversion rules.
     */
    private final JsonConverters converter = new JsonConverters();

    /**
     * Builds every adapter and shared statement for the given database. Only the SQL text and the
     * binding rules are fixed here. Each adapter compiles its statement the first time it is
     * acquired, so constructing the DAO runs no SQL and cannot fail on a schema mismatch. Such
     * errors surface on the first call that uses the affected statement.
     */
    public LayoutsModelDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Insertion adapter: createQuery supplies the SQL and bind copies one entity into the
        // compiled statement. insert calls bind once; insertAll calls it once per list element and
        // executes after each binding.
        this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Lists 62 columns followed by 62 placeholders. The bind method below fills them
                // strictly by number, so the column order here and the parameter numbers there
                // must change together. With OR REPLACE, a stored row that conflicts with the new
                // one on a unique constraint is deleted before the new row is written.
                // Re-inserting a layout therefore overwrites all of its columns instead of raising
                // a constraint error.
                return "INSERT OR REPLACE INTO `LayoutsModel` (`id`,`languageId`,`languageName`,`languageLocale`,`languageCode`,`currentVersion`,`localVersion`,`type`,`identifier`,`shortName`,`fullName`,`description`,`defaultSuggestions`,`dictionaryURL`,`dictionaryUri`,`dictionaryFileChecksum`,`keywordEmojiMappingURL`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingURL`,`latinKeywordEmojiMappingUri`,`transliterationRegexMappingURL`,`transliterationRegexMappingUri`,`transliterationMappingURL`,`transliterationMappingUri`,`transliterationMappingFileChecksum`,`transliterationCharacterMappingURL`,`transliterationCharacterMappingUri`,`transliterationCharacterMappingFileChecksum`,`mergedDictionaryUri`,`mergedDictionaryFileChecksum`,`isDownloaded`,`isPopular`,`currentPosition`,`previewImageUrl`,`autoSelect`,`autoDownload`,`shortcuts`,`localTimestamp`,`isSuggested`,`characterIdentifier`,`emojiSuggestionModelResourcesFileURL`,`emojiSuggestionModelResourcesFileUri`,`combinedEmojiSuggestionModelResourcesFileUri`,`wordPredictionModelResourcesFileURL`,`wordPredictionModelResourcesFileUri`,`wordPredictionResourcesFileChecksum`,`appnextPlaystoreCategoryMappingURL`,`appnextPlaystoreCategoryMappingURI`,`appnextPlaystoreCategoryMappingFileChecksum`,`appnextBrowserCategoryMappingURL`,`appnextBrowserCategoryMappingURI`,`appnextBrowserCategoryMappingFileChecksum`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryFileChecksum`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextBrowserCategoryDictionaryFileChecksum`,`transliterationModelURL`,`transliterationModelURI`,`personalizedDictionaryDecayMinThreshold`,`transliterationAlgoUsageOrders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final LayoutsModel entity) {
                // Position 1 is id and position 2 is languageId, both primitives bound directly.
                // Every later text column passes through a null check first, because Android's
                // SQLite bindString rejects a null argument. A null getter result is stored as SQL
                // NULL instead.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLanguageId());
                // This null-or-text pattern repeats for every String field up to position 60. The
                // column gets NULL when the getter returns null and the text otherwise.
                // Cursor.getString returns null for a NULL column on the read side, so a null
                // value comes back unchanged.
                if (entity.getLanguageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguageName());
                }
                if (entity.getLanguageLocale() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLanguageLocale());
                }
                if (entity.getLanguageCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLanguageCode());
                }
                // currentVersion and localVersion are ints widened to long for binding. The
                // queries read them back with getInt, so only int-range values ever reach this
                // point. updateLocalVersion can also change localVersion alone, without rewriting
                // the row.
                statement.bindLong(6, entity.getCurrentVersion());
                statement.bindLong(7, entity.getLocalVersion());
                if (entity.getType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getType());
                }
                if (entity.getIdentifier() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIdentifier());
                }
                if (entity.getShortName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getShortName());
                }
                if (entity.getFullName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFullName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDescription());
                }
                if (entity.getDefaultSuggestions() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDefaultSuggestions());
                }
                // The dictionary URL, URI and checksum occupy positions 14 to 16 as three
                // independent nullable text columns. updateDictionaryUri can later replace
                // position 15 alone for a whole languageId, leaving the URL and checksum as they
                // were.
                if (entity.getDictionaryURL() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDictionaryURL());
                }
                if (entity.getDictionaryUri() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDictionaryUri());
                }
                if (entity.getDictionaryFileChecksum() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDictionaryFileChecksum());
                }
                if (entity.getKeywordEmojiMappingURL() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getKeywordEmojiMappingURL());
                }
                if (entity.getKeywordEmojiMappingUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getKeywordEmojiMappingUri());
                }
                if (entity.getLatinKeywordEmojiMappingURL() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getLatinKeywordEmojiMappingURL());
                }
                if (entity.getLatinKeywordEmojiMappingUri() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getLatinKeywordEmojiMappingUri());
                }
                if (entity.getTransliterationRegexMappingURL() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getTransliterationRegexMappingURL());
                }
                if (entity.getTransliterationRegexMappingUri() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTransliterationRegexMappingUri());
                }
                if (entity.getTransliterationMappingURL() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getTransliterationMappingURL());
                }
                if (entity.getTransliterationMappingUri() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTransliterationMappingUri());
                }
                if (entity.getTransliterationMappingFileChecksum() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getTransliterationMappingFileChecksum());
                }
                if (entity.getTransliterationCharacterMappingURL() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getTransliterationCharacterMappingURL());
                }
                if (entity.getTransliterationCharacterMappingUri() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getTransliterationCharacterMappingUri());
                }
                if (entity.getTransliterationCharacterMappingFileChecksum() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getTransliterationCharacterMappingFileChecksum());
                }
                if (entity.getMergedDictionaryUri() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMergedDictionaryUri());
                }
                if (entity.getMergedDictionaryFileChecksum() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMergedDictionaryFileChecksum());
                }
                // Booleans are stored as 1 for true and 0 for false. The read paths turn any
                // nonzero value into true. getByEnabled and getBySuggestedAndDownloaded, however,
                // filter with equality against exactly 1 or 0, so a row holding any other number
                // would read back as true yet match neither filter value.
                final int _tmp = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(31, _tmp);
                final int _tmp_1 = entity.isPopular() ? 1 : 0;
                statement.bindLong(32, _tmp_1);
                // currentPosition is the first sort key of getAll and getByEnabled.
                // updateCurrentPosition later rewrites it for every row that shares a languageId.
                statement.bindLong(33, entity.getCurrentPosition());
                if (entity.getPreviewImageUrl() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getPreviewImageUrl());
                }
                // autoSelect at position 35 and autoDownload at position 36 use the same 1/0
                // encoding as isDownloaded and isPopular at positions 31 and 32.
                final int _tmp_2 = entity.isAutoSelect() ? 1 : 0;
                statement.bindLong(35, _tmp_2);
                final int _tmp_3 = entity.isAutoDownload() ? 1 : 0;
                statement.bindLong(36, _tmp_3);
                if (entity.getShortcuts() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getShortcuts());
                }
                // localTimestamp breaks ties in getAll and getByEnabled, and it is the only sort
                // key in getBySuggestedAndDownloaded and getByGroup.
                statement.bindLong(38, entity.getLocalTimestamp());
                final int _tmp_4 = entity.isSuggested() ? 1 : 0;
                statement.bindLong(39, _tmp_4);
                // characterIdentifier at position 40 is plain nullable text with no update method
                // of its own. It changes only through a full insert or update of the entity.
                if (entity.getCharacterIdentifier() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getCharacterIdentifier());
                }
                if (entity.getEmojiSuggestionModelResourcesFileURL() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getEmojiSuggestionModelResourcesFileURL());
                }
                if (entity.getEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getCombinedEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getCombinedEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getWordPredictionModelResourcesFileURL() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getWordPredictionModelResourcesFileURL());
                }
                if (entity.getWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getWordPredictionModelResourcesFileUri());
                }
                if (entity.getWordPredictionResourcesFileChecksum() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getWordPredictionResourcesFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURL() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getAppnextPlaystoreCategoryMappingURL());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURI() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getAppnextPlaystoreCategoryMappingURI());
                }
                if (entity.getAppnextPlaystoreCategoryMappingFileChecksum() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getAppnextPlaystoreCategoryMappingFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryMappingURL() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getAppnextBrowserCategoryMappingURL());
                }
                if (entity.getAppnextBrowserCategoryMappingURI() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getAppnextBrowserCategoryMappingURI());
                }
                if (entity.getAppnextBrowserCategoryMappingFileChecksum() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getAppnextBrowserCategoryMappingFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURL() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getAppnextPlaystoreCategoryDictionaryURL());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURI() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getAppnextPlaystoreCategoryDictionaryURI());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, entity.getAppnextPlaystoreCategoryDictionaryFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURL() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getAppnextBrowserCategoryDictionaryURL());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURI() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getAppnextBrowserCategoryDictionaryURI());
                }
                if (entity.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getAppnextBrowserCategoryDictionaryFileChecksum());
                }
                if (entity.getTransliterationModelURL() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, entity.getTransliterationModelURL());
                }
                if (entity.getTransliterationModelURI() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, entity.getTransliterationModelURI());
                }
                // personalizedDictionaryDecayMinThreshold is an int bound as a long. Unlike the
                // text columns it has no NULL branch, so the value, possibly 0, is always stored.
                statement.bindLong(61, entity.getPersonalizedDictionaryDecayMinThreshold());
                // A List of strings has no SQLite type, so it is serialized to JSON text by the
                // shared converter. When the converter yields null, the column gets NULL. Every
                // query passes this column back through jsonToStringList when it rebuilds the
                // entity.
                final String _tmp_5 = converter.stringListToJson(entity.getTransliterationAlgoUsageOrders());
                if (_tmp_5 == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, _tmp_5);
                }
            }
        };
        // Deletion adapter: handle(entity) binds the entity's id to the single placeholder,
        // executes, and returns the number of rows removed.
        this.__deletionAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches on id alone. Deleting an entity whose id is not in the table removes
                // nothing, and delete then returns 0 instead of throwing.
                return "DELETE FROM `LayoutsModel` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final LayoutsModel entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Update adapter: handle(entity) binds all column values and the key, executes, and
        // returns how many rows changed. It returns 0 when no row has that id.
        this.__updateAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // With OR ABORT, a constraint violation undoes this statement and throws. The
                // exception leaves update() before setTransactionSuccessful, so endTransaction
                // rolls back. The WHERE id uses parameter 63, one past the 62 SET values.
                return "UPDATE OR ABORT `LayoutsModel` SET `id` = ?,`languageId` = ?,`languageName` = ?,`languageLocale` = ?,`languageCode` = ?,`currentVersion` = ?,`localVersion` = ?,`type` = ?,`identifier` = ?,`shortName` = ?,`fullName` = ?,`description` = ?,`defaultSuggestions` = ?,`dictionaryURL` = ?,`dictionaryUri` = ?,`dictionaryFileChecksum` = ?,`keywordEmojiMappingURL` = ?,`keywordEmojiMappingUri` = ?,`latinKeywordEmojiMappingURL` = ?,`latinKeywordEmojiMappingUri` = ?,`transliterationRegexMappingURL` = ?,`transliterationRegexMappingUri` = ?,`transliterationMappingURL` = ?,`transliterationMappingUri` = ?,`transliterationMappingFileChecksum` = ?,`transliterationCharacterMappingURL` = ?,`transliterationCharacterMappingUri` = ?,`transliterationCharacterMappingFileChecksum` = ?,`mergedDictionaryUri` = ?,`mergedDictionaryFileChecksum` = ?,`isDownloaded` = ?,`isPopular` = ?,`currentPosition` = ?,`previewImageUrl` = ?,`autoSelect` = ?,`autoDownload` = ?,`shortcuts` = ?,`localTimestamp` = ?,`isSuggested` = ?,`characterIdentifier` = ?,`emojiSuggestionModelResourcesFileURL` = ?,`emojiSuggestionModelResourcesFileUri` = ?,`combinedEmojiSuggestionModelResourcesFileUri` = ?,`wordPredictionModelResourcesFileURL` = ?,`wordPredictionModelResourcesFileUri` = ?,`wordPredictionResourcesFileChecksum` = ?,`appnextPlaystoreCategoryMappingURL` = ?,`appnextPlaystoreCategoryMappingURI` = ?,`appnextPlaystoreCategoryMappingFileChecksum` = ?,`appnextBrowserCategoryMappingURL` = ?,`appnextBrowserCategoryMappingURI` = ?,`appnextBrowserCategoryMappingFileChecksum` = ?,`appnextPlaystoreCategoryDictionaryURL` = ?,`appnextPlaystoreCategoryDictionaryURI` = ?,`appnextPlaystoreCategoryDictionaryFileChecksum` = ?,`appnextBrowserCategoryDictionaryURL` = ?,`appnextBrowserCategoryDictionaryURI` = ?,`appnextBrowserCategoryDictionaryFileChecksum` = ?,`transliterationModelURL` = ?,`transliterationModelURI` = ?,`personalizedDictionaryDecayMinThreshold` = ?,`transliterationAlgoUsageOrders` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, final LayoutsModel entity) {
                // Positions 1 to 62 are bound exactly as in the insertion adapter above. The two
                // bind methods must stay identical whenever a column is added, removed or moved,
                // or values will land in the wrong columns.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLanguageId());
                if (entity.getLanguageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguageName());
                }
                if (entity.getLanguageLocale() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLanguageLocale());
                }
                if (entity.getLanguageCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLanguageCode());
                }
                statement.bindLong(6, entity.getCurrentVersion());
                statement.bindLong(7, entity.getLocalVersion());
                if (entity.getType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getType());
                }
                if (entity.getIdentifier() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIdentifier());
                }
                if (entity.getShortName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getShortName());
                }
                if (entity.getFullName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFullName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDescription());
                }
                if (entity.getDefaultSuggestions() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDefaultSuggestions());
                }
                if (entity.getDictionaryURL() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDictionaryURL());
                }
                if (entity.getDictionaryUri() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDictionaryUri());
                }
                if (entity.getDictionaryFileChecksum() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDictionaryFileChecksum());
                }
                if (entity.getKeywordEmojiMappingURL() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getKeywordEmojiMappingURL());
                }
                if (entity.getKeywordEmojiMappingUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getKeywordEmojiMappingUri());
                }
                if (entity.getLatinKeywordEmojiMappingURL() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getLatinKeywordEmojiMappingURL());
                }
                if (entity.getLatinKeywordEmojiMappingUri() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getLatinKeywordEmojiMappingUri());
                }
                if (entity.getTransliterationRegexMappingURL() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getTransliterationRegexMappingURL());
                }
                if (entity.getTransliterationRegexMappingUri() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTransliterationRegexMappingUri());
                }
                if (entity.getTransliterationMappingURL() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getTransliterationMappingURL());
                }
                if (entity.getTransliterationMappingUri() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTransliterationMappingUri());
                }
                if (entity.getTransliterationMappingFileChecksum() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getTransliterationMappingFileChecksum());
                }
                if (entity.getTransliterationCharacterMappingURL() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getTransliterationCharacterMappingURL());
                }
                if (entity.getTransliterationCharacterMappingUri() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getTransliterationCharacterMappingUri());
                }
                if (entity.getTransliterationCharacterMappingFileChecksum() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getTransliterationCharacterMappingFileChecksum());
                }
                if (entity.getMergedDictionaryUri() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMergedDictionaryUri());
                }
                if (entity.getMergedDictionaryFileChecksum() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMergedDictionaryFileChecksum());
                }
                final int _tmp = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(31, _tmp);
                final int _tmp_1 = entity.isPopular() ? 1 : 0;
                statement.bindLong(32, _tmp_1);
                statement.bindLong(33, entity.getCurrentPosition());
                if (entity.getPreviewImageUrl() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getPreviewImageUrl());
                }
                final int _tmp_2 = entity.isAutoSelect() ? 1 : 0;
                statement.bindLong(35, _tmp_2);
                final int _tmp_3 = entity.isAutoDownload() ? 1 : 0;
                statement.bindLong(36, _tmp_3);
                if (entity.getShortcuts() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getShortcuts());
                }
                statement.bindLong(38, entity.getLocalTimestamp());
                final int _tmp_4 = entity.isSuggested() ? 1 : 0;
                statement.bindLong(39, _tmp_4);
                if (entity.getCharacterIdentifier() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getCharacterIdentifier());
                }
                if (entity.getEmojiSuggestionModelResourcesFileURL() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getEmojiSuggestionModelResourcesFileURL());
                }
                if (entity.getEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getCombinedEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getCombinedEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getWordPredictionModelResourcesFileURL() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getWordPredictionModelResourcesFileURL());
                }
                if (entity.getWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getWordPredictionModelResourcesFileUri());
                }
                if (entity.getWordPredictionResourcesFileChecksum() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getWordPredictionResourcesFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURL() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getAppnextPlaystoreCategoryMappingURL());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURI() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getAppnextPlaystoreCategoryMappingURI());
                }
                if (entity.getAppnextPlaystoreCategoryMappingFileChecksum() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getAppnextPlaystoreCategoryMappingFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryMappingURL() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getAppnextBrowserCategoryMappingURL());
                }
                if (entity.getAppnextBrowserCategoryMappingURI() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getAppnextBrowserCategoryMappingURI());
                }
                if (entity.getAppnextBrowserCategoryMappingFileChecksum() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getAppnextBrowserCategoryMappingFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURL() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getAppnextPlaystoreCategoryDictionaryURL());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURI() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getAppnextPlaystoreCategoryDictionaryURI());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, entity.getAppnextPlaystoreCategoryDictionaryFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURL() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getAppnextBrowserCategoryDictionaryURL());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURI() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getAppnextBrowserCategoryDictionaryURI());
                }
                if (entity.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getAppnextBrowserCategoryDictionaryFileChecksum());
                }
                if (entity.getTransliterationModelURL() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, entity.getTransliterationModelURL());
                }
                if (entity.getTransliterationModelURI() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, entity.getTransliterationModelURI());
                }
                statement.bindLong(61, entity.getPersonalizedDictionaryDecayMinThreshold());
                final String _tmp_5 = converter.stringListToJson(entity.getTransliterationAlgoUsageOrders());
                if (_tmp_5 == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, _tmp_5);
                }
                // The key comes from the same getId() that filled position 1, so SET id = ? writes
                // back the value the row was matched on. For an entity with id 5, the statement
                // effectively runs SET id = 5 … WHERE id = 5. This path therefore cannot move a
                // row to a different id.
                statement.bindLong(63, entity.getId());
            }
        };
        // Shared statement for updateCurrentPosition, compiled once and then reused. Its two
        // parameters are the new position and the languageId to match.
        this.__preparedStmtOfUpdateCurrentPosition = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Because it matches on languageId rather than id, every row carrying that
                // languageId receives the same position in one call.
                final String _query = "UPDATE LayoutsModel SET currentPosition = ? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Sets dictionaryUri for all rows of one languageId. Parameter 1 is the new text,
                // bound as NULL when absent, and parameter 2 is the languageId.
                final String _query = "UPDATE LayoutsModel SET dictionaryUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET keywordEmojiMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLatinKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET latinKeywordEmojiMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTransliterationMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTransliterationModelUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The target column is transliterationModelURI, spelled with capitals exactly as
                // at position 60 of the insert and update SQL. It is not the
                // transliterationMappingUri column written by the statement above.
                final String _query = "UPDATE LayoutsModel SET transliterationModelURI=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTransliterationRegexMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationRegexMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTransliterationCharacterMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationCharacterMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMergedDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET mergedDictionaryUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET emojiSuggestionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET combinedEmojiSuggestionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateWordPredictionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET wordPredictionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLocalVersion = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // localVersion is set on its own here. updateLocalVersion binds the version as a
                // number at parameter 1 and the languageId at parameter 2.
                final String _query = "UPDATE LayoutsModel SET localVersion=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAppnextBrowserCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // This statement and the next three target the category mapping and dictionary
                // columns whose names end in URI. Their spelling matches positions 51, 48, 57 and
                // 54 of the insert SQL.
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryMappingURI=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryMappingURI=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryURI=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryURI=? WHERE languageId = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one layout inside its own transaction. The row id produced by the insert
     * is not returned; insertAll is the variant that returns ids.
     */
    @Override
    public void insert(final LayoutsModel item) {
        // Throws if reached from a coroutine context inherited from a suspending transaction that
        // this thread does not hold. This stops the write from running outside that transaction.
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls back, so a failed write leaves nothing behind. Inside a caller's open
        // transaction, this one nests and commits only when the outer one does.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLayoutsModel.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final List<LayoutsModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Because all inserts share this transaction, an exception on, say, the third of five
            // items also rolls back the first two. Nothing is committed unless every element is
            // written.
            final long[] _result = __insertionAdapterOfLayoutsModel.insertAndReturnIdsArray(items);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final LayoutsModel item) {
        __db.assertNotSuspendingTransaction();
        // _total starts at 0 and receives the adapter's count. delete uses the same shape. The
        // count is returned from inside try only after setTransactionSuccessful, so the caller
        // sees it only when the write was marked for commit.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfLayoutsModel.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final LayoutsModel item) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfLayoutsModel.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateCurrentPosition(final long languageId, final long position) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement, or a fresh copy if another caller holds
        // it. Bindings left from an earlier call are overwritten below before it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentPosition.acquire();
        int _argIndex = 1;
        // Index 1 is the SET value and index 2 is the WHERE languageId.
        _stmt.bindLong(_argIndex, position);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        // The transaction opens after both parameters are bound. From here on, the finally block
        // runs both endTransaction and release, whatever happens.
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports how many rows the UPDATE changed. That number is
            // returned only after the transaction is marked successful.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits or rolls back depending on whether setTransactionSuccessful
            // ran. release then frees the shared statement for the next caller. Skipping release
            // would force every later call to compile its own copy.
            __db.endTransaction();
            __preparedStmtOfUpdateCurrentPosition.release(_stmt);
        }
    }

    @Override
    public void updateDictionaryUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDictionaryUri.acquire();
        int _argIndex = 1;
        // A null value is bound as SQL NULL rather than passed to bindString, which would reject
        // it.
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        // Parameter 2 is the WHERE key. For updateDictionaryUri(7, "x"), the statement runs as SET
        // dictionaryUri = 'x' WHERE languageId = 7.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released. This order holds on both the
            // success and the exception path.
            __db.endTransaction();
            __preparedStmtOfUpdateDictionaryUri.release(_stmt);
        }
    }

    @Override
    public void updateKeywordEmojiMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        // Each single-column update runs in its own transaction, so several calls in a row commit
        // separately. A caller that needs them applied together has to open an outer transaction
        // around them; these inner ones then nest inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateKeywordEmojiMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateLatinKeywordEmojiMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        // Uses its own shared statement, so this update and the keyword one above never compete
        // for the same compiled statement object.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLatinKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateLatinKeywordEmojiMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateTransliterationMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // A languageId with no rows makes executeUpdateDelete return 0. That value is dropped
            // here, so the caller gets no signal that nothing changed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTransliterationMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateTransliterationModelUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationModelUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        // As in every single-column update, the long bound here is matched against languageId, not
        // the row's id.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTransliterationModelUri.release(_stmt);
        }
    }

    @Override
    public void updateTransliterationRegexMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationRegexMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        // Runs inside its own short transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and the UPDATE is rolled back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTransliterationRegexMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateTransliterationCharacterMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransliterationCharacterMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTransliterationCharacterMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateMergedDictionaryUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMergedDictionaryUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Updates zero, one or many rows depending on how many layouts share the languageId.
            // No row count is returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMergedDictionaryUri.release(_stmt);
        }
    }

    @Override
    public void updateEmojiSuggestionModelResourcesFileUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    @Override
    public void updateCombinedEmojiSuggestionModelResourcesFileUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    @Override
    public void updateWordPredictionModelResourcesFileUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWordPredictionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released after endTransaction in every case, so a failed update
            // does not keep the shared statement locked.
            __preparedStmtOfUpdateWordPredictionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Writes version into localVersion for rows whose languageId equals id. The count of changed
     * rows is not returned.
     */
    @Override
    public void updateLocalVersion(final long id, final int version) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalVersion.acquire();
        int _argIndex = 1;
        // No null branch is needed, since an int cannot be null; the int is widened to long. For
        // example, updateLocalVersion(3, 12) runs SET localVersion = 12 WHERE languageId = 3.
        _stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction here as well. It frees the shared localVersion
            // statement even when the UPDATE throws.
            __preparedStmtOfUpdateLocalVersion.release(_stmt);
        }
    }

    @Override
    public void updateAppnextBrowserCategoryMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextBrowserCategoryMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAppnextBrowserCategoryMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateAppnextPlaystoreCategoryMappingUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri.release(_stmt);
        }
    }

    @Override
    public void updateAppnextBrowserCategoryDictionaryUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.release(_stmt);
        }
    }

    @Override
    public void updateAppnextPlaystoreCategoryDictionaryUri(final long id, final String value) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        if (value == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, value);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.release(_stmt);
        }
    }

    @Override
    public List<LayoutsModel> getByEnabled(final boolean enabled) {
        // Rows are ordered by currentPosition ascending. For example, positions 0, 0 and 1 with
        // timestamps 20, 10 and 5 come back as (0,10), (0,20), (1,5).
        final String _sql = "SELECT * FROM LayoutsModel WHERE isDownloaded = ? ORDER BY currentPosition ASC, localTimestamp ASC";
        // Takes a pooled RoomSQLiteQuery sized for one argument. release in the finally block
        // returns it to the pool, so it must not be used once this method has returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The flag is turned into 1 or 0 to match the encoding the adapters write into
        // isDownloaded.
        final int _tmp = enabled ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        // DBUtil.query runs the statement without requesting a copied cursor and without a
        // cancellation signal. The cursor stays open until the finally block, and all rows are
        // read into objects before that.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query rather than assumed from
            // SELECT *. A column missing from the table makes getColumnIndexOrThrow throw
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            // Pre-sizes the list to the cursor's row count, so appending each built object does
            // not make the list grow.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // The cursor starts before the first row, so the loop visits each row exactly once and
            // skips the body entirely when the result is empty.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id is passed to the constructor, and every other field is set afterwards
                // through a setter. The order of setters does not matter, since each reads its own
                // column index.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                // getString yields null for a NULL column, so a name stored as NULL by the
                // adapters' null branch comes back as null.
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                // getInt returns 0 for a NULL column, so a NULL version would surface as 0 rather
                // than failing.
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Any nonzero stored value reads as true, and only 0 gives false.
                _tmpIsDownloaded = _tmp_1 != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_2 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_3 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_4 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                // localTimestamp is read as a long with no narrowing, matching the bindLong on the
                // write side.
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_5 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_6;
                // Holds the raw JSON text of the order list, or null when the column is NULL.
                // jsonToStringList on the next lines turns it back into the list that
                // stringListToJson wrote.
                _tmp_6 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_6);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            // Contains fully built objects that do not depend on the cursor, which the finally
            // block closes right after.
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if mapping throws, for
            // example when a column is absent or the JSON conversion fails.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose isSuggested and isDownloaded both equal the given flags, earliest
     * localTimestamp first. For (true, false), the query binds 1 then 0 and returns suggested
     * layouts that are not downloaded. No currentPosition ordering applies here.
     */
    @Override
    public List<LayoutsModel> getBySuggestedAndDownloaded(final boolean isSuggested,
            final boolean isDownloaded) {
        final String _sql = "SELECT * FROM LayoutsModel WHERE isSuggested = ? AND isDownloaded = ? ORDER BY localTimestamp ASC";
        // Acquired for two arguments. Bind indices 1 and 2 follow the order of the WHERE clause:
        // isSuggested first, then isDownloaded.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp = isSuggested ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = isDownloaded ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_1);
        // The assertion runs after binding but before the cursor opens. Reads do not start a
        // transaction of their own.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp_2;
                // The _tmp_2 numbering continues here because _tmp and _tmp_1 already hold the two
                // bound flags above.
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_2 != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_3 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_4 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_5 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_6 != 0;
                // For rows returned here, isSuggested always equals the isSuggested argument. The
                // filter requires exactly 1 or 0, and those read back as true and false.
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_7);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            // An empty list means no layout has this particular combination of flags.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every layout whose languageId equals groupId, earliest localTimestamp first.
     * getChildren selects the same rows but has no ORDER BY.
     */
    @Override
    public List<LayoutsModel> getByGroup(final long groupId) {
        // ORDER BY without a direction sorts ascending, so the earliest localTimestamp comes
        // first.
        final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ? ORDER BY localTimestamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // groupId is bound against languageId, the same key the single-column update methods
        // match.
        _statement.bindLong(_argIndex, groupId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                // Every row returned here has a languageId equal to groupId, since that column is
                // the only filter.
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                // isDownloaded is not filtered in this query, so the list can mix downloaded and
                // not-downloaded layouts of the group.
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_5);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            // An empty list means no layout carries that languageId.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches rows whose id appears in the given list, using one query with one placeholder per
     * element. With no ORDER BY, the result order need not follow the list. A duplicated id still
     * returns its row once, and unknown ids are skipped. An empty list builds IN (), which SQLite
     * accepts and which matches nothing.
     */
    @Override
    public List<LayoutsModel> getByIds(final List<Long> ids) {
        // The SQL is built on each call because the placeholder count depends on the list size, so
        // it cannot be one fixed prepared string like the other queries.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM LayoutsModel WHERE id IN (");
        final int _inputSize = ids.size();
        // For three ids this appends ?,?,? and yields SELECT * FROM LayoutsModel WHERE id IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, since the IN list is the only parameterized
        // part. SQLite caps the number of bound parameters per statement, so an extremely long
        // list fails when the query runs.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Elements are bound from index 1 in list order. This loop uses the name _item, so the row
        // object further down is called _item_1.
        for (Long _item : ids) {
            // A null element binds SQL NULL. NULL never compares equal inside IN, so that element
            // matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item.longValue());
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item_1;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Each returned layout's id is one of the requested ids. Callers must pair results
                // with requests by getId, not by position in the input list.
                _item_1 = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item_1.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item_1.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item_1.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item_1.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item_1.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item_1.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item_1.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item_1.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item_1.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item_1.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item_1.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item_1.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item_1.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item_1.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item_1.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item_1.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item_1.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item_1.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item_1.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item_1.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item_1.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item_1.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item_1.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item_1.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item_1.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item_1.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item_1.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_1 != 0;
                _item_1.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_2 != 0;
                _item_1.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item_1.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item_1.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_3 != 0;
                _item_1.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_4 != 0;
                _item_1.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item_1.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item_1.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_5 != 0;
                _item_1.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item_1.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item_1.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item_1.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item_1.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item_1.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item_1.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item_1.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item_1.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item_1.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item_1.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item_1.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item_1.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item_1.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item_1.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item_1.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item_1.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item_1.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item_1.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item_1.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item_1.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item_1.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item_1.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_6);
                _item_1.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item_1);
            }
            // The list can be shorter than ids, when ids are missing or repeated, but it is never
            // longer.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every layout sorted by currentPosition. This is the same ordering as getByEnabled,
     * without the isDownloaded filter.
     */
    @Override
    public List<LayoutsModel> getAll() {
        final String _sql = "SELECT * FROM LayoutsModel ORDER BY currentPosition ASC, localTimestamp ASC";
        // Acquired with zero arguments because the SQL has no placeholders. The pooled object
        // still has to be released in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Loads the whole table into objects at once. Every column of every row is built,
        // including the JSON list, so the cost grows with the number of layouts.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                // Runs the JSON conversion for every row, the most expensive step per row in a
                // full-table read.
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_5);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows whose id equals the argument, as a list. An unknown id gives an empty list,
     * so callers should check isEmpty rather than null.
     */
    @Override
    public List<LayoutsModel> getById(final long id) {
        final String _sql = "SELECT * FROM LayoutsModel WHERE id = ?";
        // Acquired for a single argument, the id compared in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id read back here equals the bound id, because it is the only filter.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_5);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            // No ORDER BY is needed when ids are unique, since at most one row can match. The
            // result is still a list, as the signature requires.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all layouts whose languageId equals groupId with no ORDER BY, so their order is
     * whatever SQLite produces. getByGroup gives the same rows in localTimestamp order.
     */
    @Override
    public List<LayoutsModel> getChildren(final long groupId) {
        // Same WHERE clause as getByGroup; the only difference is that no sort is applied.
        final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Like getByGroup, this binds groupId as a long against languageId.
        _statement.bindLong(_argIndex, groupId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                // languageId equals groupId for every row built here, because it is the query's
                // filter column.
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final String _tmpPreviewImageUrl;
                _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
                _item.setPreviewImageUrl(_tmpPreviewImageUrl);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                final List<String> _tmpTransliterationAlgoUsageOrders;
                _tmpTransliterationAlgoUsageOrders = converter.jsonToStringList(_tmp_5);
                _item.setTransliterationAlgoUsageOrders(_tmpTransliterationAlgoUsageOrders);
                _result.add(_item);
            }
            // Returns an empty list, not null, when the group has no layouts.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets isDownloaded to isEnabled for every row whose id is in ids, with one statement and one
     * transaction. For ids [4, 7] and true, it runs UPDATE LayoutsModel SET isDownloaded = 1 WHERE
     * id IN (4, 7). getByEnabled(true) then includes those rows. The changed-row count is not
     * returned.
     */
    @Override
    public void updateEnabledByIds(final List<Long> ids, final boolean isEnabled) {
        // Checked before the SQL is built, whereas the queries check after binding. Either way,
        // nothing reaches the database before the check.
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE LayoutsModel SET isDownloaded = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        // The id placeholders follow the single flag placeholder, so with n ids the statement
        // holds n+1 parameters. With [4, 7], that is three parameters.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call rather than taken from a shared statement, because the placeholder
        // count changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The flag is turned into 1 or 0 to match what the adapters write and what getByEnabled
        // filters on.
        final int _tmp = isEnabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Ids start at parameter 2 because parameter 1 carries the flag. A null id binds NULL and
        // matches no row.
        _argIndex = 2;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item.longValue());
            }
            _argIndex++;
        }
        // The transaction begins after all bindings. An empty ids list still runs the UPDATE,
        // whose IN () matches nothing.
        __db.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is dropped, so there is no way to tell
            // how many of the ids existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
