/*
 * Defines a ten-table SQLite schema through Room and hands out the data-access objects that read
 * and write it. Room calls createOpenHelper once to build the open helper. Its delegate creates
 * every table on a fresh database, drops them on destructive migration, checks that each live
 * table matches the expected columns and indices, and on open records the database and starts
 * change tracking. createInvalidationTracker names the same tables so observers hear of writes,
 * and clearAllTables empties them all in one transaction. Each DAO getter builds its object on
 * first call and returns that same instance afterwards, passing this database to the DAO's
 * constructor. The table list is repeated in five places (create, drop, validate, tracker, clear),
 * so adding or renaming a table means changing all five together.
 */
package hindi.keyboard.hindi.stickers.app.roomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao;
import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao_Impl;
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao;
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao_Impl;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao_Impl;

import com.brirera.youmoji.YouMojiDao;
import com.brirera.youmoji.YouMojiDaoImpl;

import hindi.keyboard.hindi.stickers.app.poptext.PopTextFontDao;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextFontDaoImpl;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ClipboardDao;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ClipboardDaoImpl;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.LayoutsDao;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.LayoutsModelDaoImpl;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.MoodDao;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.MoodDaoImpl;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.PhraseDao;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.PhraseDaoImpl;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ThemePromptsDao;
import hindi.keyboard.hindi.stickers.app.roomDB.dao.ThemePromptsDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BobbleRoomDB_Impl extends BobbleRoomDB {
  /**
   * Each DAO field starts null and is assigned at most once, by its getter below. Being volatile
   * lets the unlocked fast-path read in the getter see an instance that another thread fully built
   * and published under the lock.
   */
  private volatile PhraseDao _phraseDao;

  private volatile ClipboardDao _clipboardDao;

  private volatile MovieGifDao _movieGifDao;

  private volatile RecentGifMoviesDao _recentGifMoviesDao;

  private volatile LayoutsDao _layoutsDao;

  private volatile YouMojiDao _youMojiDao;

  private volatile PopTextFontDao _popTextFontDao;

  private volatile MoodDao _moodDao;

  private volatile ThemePromptsDao _themePromptsDao;

  private volatile ServerFontsDao _serverFontsDao;

  /**
   * Builds the helper Room uses for every connection. A RoomOpenHelper wraps the delegate below,
   * schema version 13 and two hash strings, and is then installed as the callback of a platform
   * helper made by the factory held in the configuration. Room's base class keeps the returned
   * helper, and clearAllTables later reaches it through getOpenHelper().
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 13 given to the delegate is the schema version. RoomOpenHelper compares the first hash
    // string passed at the end of this delegate with the one stored in room_master_table when it
    // opens the database. Any change to the tables below therefore needs a new version, a
    // migration and a matching new hash in both places.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With AUTOINCREMENT, SQLite records the highest id ever used in sqlite_sequence and never
        // hands out a smaller one. Ids of deleted rows are therefore not reused, even after
        // clearAllTables empties the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `temp` INTEGER NOT NULL, `clipboard` TEXT NOT NULL, `isMarked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `temp` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `timestamp` INTEGER, `phrase` TEXT NOT NULL)");
        // BuggyLocalModel and RecentGifMoviesModel declare their key as a table constraint without
        // AUTOINCREMENT, so the caller supplies the id. A second row with an existing id collides
        // with the first. In RecentGifMoviesModel the key is TEXT rather than INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifMoviesModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // LayoutsModel has 62 columns and a caller-supplied integer id. Only id, the two version
        // columns, the flag-like and position columns, localTimestamp and
        // personalizedDictionaryDecayMinThreshold are NOT NULL. Every text column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `fullName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `dictionaryFileChecksum` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationMappingFileChecksum` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationCharacterMappingFileChecksum` TEXT, `mergedDictionaryUri` TEXT, `mergedDictionaryFileChecksum` TEXT, `isDownloaded` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `autoSelect` INTEGER NOT NULL, `autoDownload` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `emojiSuggestionModelResourcesFileURL` TEXT, `emojiSuggestionModelResourcesFileUri` TEXT, `combinedEmojiSuggestionModelResourcesFileUri` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `wordPredictionResourcesFileChecksum` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL, `transliterationAlgoUsageOrders` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `YouMojiModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `filterName` TEXT, `mode` TEXT, `timeStamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)");
        // Makes url unique across PopTextFont rows, so inserting a font whose url equals an
        // existing row's url violates this index. onValidateSchema expects this exact index name,
        // the unique flag and the single url column. Changing any of these here alone makes
        // validation fail.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mood_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` TEXT NOT NULL)");
        // theme_prompts keys on a caller-supplied id. text and ctaText are the only NOT NULL text
        // columns, while the counters such as countShown and lastShownKeyboardCount are all NOT
        // NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // ServerFontsModel has its own AUTOINCREMENT id plus a separate NOT NULL font_id. Nothing
        // here makes font_id unique, so several rows may share one font_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `font_id` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL)");
        // room_master_table stores the schema identity in a single row. Its identity_hash is the
        // same string passed to RoomOpenHelper at the end of this delegate, and INSERT OR REPLACE
        // keeps only one row with that id even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2f542b2e7d4ab1b6385c95730a8c8310')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
        _db.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentGifMoviesModel`");
        _db.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `YouMojiModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PopTextFont`");
        _db.execSQL("DROP TABLE IF EXISTS `mood_table`");
        _db.execSQL("DROP TABLE IF EXISTS `theme_prompts`");
        _db.execSQL("DROP TABLE IF EXISTS `ServerFontsModel`");
        // mCallbacks can be null when no callback was registered. The index loop caches the size
        // and calls the callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count, 5 here. The capacities of the other column maps
        // follow the same rule.
        final HashMap<String, TableInfo.Column> _columnsClipboardModel = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, declared type, not-null flag, position in the primary key (1
        // for id, 0 elsewhere), default value (none) and origin. A column declared NOT NULL in
        // createAllTables must have true in the third argument.
        _columnsClipboardModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsClipboardModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
        _columnsClipboardModel.put("clipboard", new TableInfo.Column("clipboard", "TEXT", true, 0, null, 1));
        _columnsClipboardModel.put("isMarked", new TableInfo.Column("isMarked", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the table has no foreign keys and no indices. An index
        // created by a migration but not listed here makes equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysClipboardModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClipboardModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClipboardModel = new TableInfo("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
        // TableInfo.read inspects the schema actually present in the file. The comparison
        // therefore checks what a migration really produced, not what createAllTables would have
        // built.
        final TableInfo _existingClipboardModel = TableInfo.read(_db, "ClipboardModel");
        // Example: if a migration had created ClipboardModel without isMarked, the live
        // description has 4 columns against the expected 5. equals fails and the message prints
        // both for comparison.
        if (! _infoClipboardModel.equals(_existingClipboardModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.android.inputmethod.keyboard.clipboard.model.ClipboardModel).\n"
                  + " Expected:\n" + _infoClipboardModel + "\n"
                  + " Found:\n" + _existingClipboardModel);
        }
        final HashMap<String, TableInfo.Column> _columnsPhraseModel = new HashMap<String, TableInfo.Column>(5);
        _columnsPhraseModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPhraseModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
        _columnsPhraseModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1));
        // timestamp is this table's only nullable column, matching the plain INTEGER declaration
        // in createAllTables. A migration that added it as INTEGER NOT NULL would stop validation
        // at this table.
        _columnsPhraseModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsPhraseModel.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhraseModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhraseModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhraseModel = new TableInfo("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
        final TableInfo _existingPhraseModel = TableInfo.read(_db, "PhraseModel");
        if (! _infoPhraseModel.equals(_existingPhraseModel)) {
          return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.android.inputmethod.keyboard.clipboard.model.PhraseModel).\n"
                  + " Expected:\n" + _infoPhraseModel + "\n"
                  + " Found:\n" + _existingPhraseModel);
        }
        final HashMap<String, TableInfo.Column> _columnsBuggyLocalModel = new HashMap<String, TableInfo.Column>(3);
        _columnsBuggyLocalModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // gifText is nullable and timeStamp is not, mirroring the CREATE statement. id is position
        // 1 of the primary key even though it is declared as a table constraint there.
        _columnsBuggyLocalModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
        _columnsBuggyLocalModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuggyLocalModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuggyLocalModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuggyLocalModel = new TableInfo("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
        final TableInfo _existingBuggyLocalModel = TableInfo.read(_db, "BuggyLocalModel");
        if (! _infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
          return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel).\n"
                  + " Expected:\n" + _infoBuggyLocalModel + "\n"
                  + " Found:\n" + _existingBuggyLocalModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentGifMoviesModel = new HashMap<String, TableInfo.Column>(6);
        // The primary key here is TEXT, the only non-integer key in the schema. Its declared type
        // must stay TEXT for the comparison to pass.
        _columnsRecentGifMoviesModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRecentGifMoviesModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
        // gifPackId, height and width are nullable integers, so a row can be stored without
        // dimensions.
        _columnsRecentGifMoviesModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
        _columnsRecentGifMoviesModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsRecentGifMoviesModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsRecentGifMoviesModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentGifMoviesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentGifMoviesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentGifMoviesModel = new TableInfo("RecentGifMoviesModel", _columnsRecentGifMoviesModel, _foreignKeysRecentGifMoviesModel, _indicesRecentGifMoviesModel);
        final TableInfo _existingRecentGifMoviesModel = TableInfo.read(_db, "RecentGifMoviesModel");
        if (! _infoRecentGifMoviesModel.equals(_existingRecentGifMoviesModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentGifMoviesModel(com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel).\n"
                  + " Expected:\n" + _infoRecentGifMoviesModel + "\n"
                  + " Found:\n" + _existingRecentGifMoviesModel);
        }
        // 62 entries follow, one per column of LayoutsModel. Forgetting to add a new column here
        // while adding it to createAllTables makes every existing install fail at this table.
        final HashMap<String, TableInfo.Column> _columnsLayoutsModel = new HashMap<String, TableInfo.Column>(62);
        _columnsLayoutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLayoutsModel.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("localVersion", new TableInfo.Column("localVersion", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("defaultSuggestions", new TableInfo.Column("defaultSuggestions", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("dictionaryFileChecksum", new TableInfo.Column("dictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationMappingFileChecksum", new TableInfo.Column("transliterationMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingURL", new TableInfo.Column("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationCharacterMappingFileChecksum", new TableInfo.Column("transliterationCharacterMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("mergedDictionaryFileChecksum", new TableInfo.Column("mergedDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isPopular", new TableInfo.Column("isPopular", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("autoSelect", new TableInfo.Column("autoSelect", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("isSuggested", new TableInfo.Column("isSuggested", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("characterIdentifier", new TableInfo.Column("characterIdentifier", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("emojiSuggestionModelResourcesFileURL", new TableInfo.Column("emojiSuggestionModelResourcesFileURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("emojiSuggestionModelResourcesFileUri", new TableInfo.Column("emojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("combinedEmojiSuggestionModelResourcesFileUri", new TableInfo.Column("combinedEmojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("wordPredictionModelResourcesFileURL", new TableInfo.Column("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("wordPredictionModelResourcesFileUri", new TableInfo.Column("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("wordPredictionResourcesFileChecksum", new TableInfo.Column("wordPredictionResourcesFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURL", new TableInfo.Column("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURI", new TableInfo.Column("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingURL", new TableInfo.Column("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingURI", new TableInfo.Column("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingFileChecksum", new TableInfo.Column("appnextBrowserCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new TableInfo.Column("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, 1));
        _columnsLayoutsModel.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, 1));
        // personalizedDictionaryDecayMinThreshold is a NOT NULL integer, so a migration adding it
        // must also give it a default value that SQLite accepts for existing rows.
        _columnsLayoutsModel.put("personalizedDictionaryDecayMinThreshold", new TableInfo.Column("personalizedDictionaryDecayMinThreshold", "INTEGER", true, 0, null, 1));
        _columnsLayoutsModel.put("transliterationAlgoUsageOrders", new TableInfo.Column("transliterationAlgoUsageOrders", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLayoutsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLayoutsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLayoutsModel = new TableInfo("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
        final TableInfo _existingLayoutsModel = TableInfo.read(_db, "LayoutsModel");
        // The failure message names the entity class that maps to LayoutsModel. This is the only
        // part of the message that points a maintainer at the model to compare.
        if (! _infoLayoutsModel.equals(_existingLayoutsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel).\n"
                  + " Expected:\n" + _infoLayoutsModel + "\n"
                  + " Found:\n" + _existingLayoutsModel);
        }
        // YouMojiModel keeps an AUTOINCREMENT id and nullable path, filterName and mode. Only
        // timeStamp is required.
        final HashMap<String, TableInfo.Column> _columnsYouMojiModel = new HashMap<String, TableInfo.Column>(5);
        _columnsYouMojiModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsYouMojiModel.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsYouMojiModel.put("filterName", new TableInfo.Column("filterName", "TEXT", false, 0, null, 1));
        _columnsYouMojiModel.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, 1));
        _columnsYouMojiModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYouMojiModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYouMojiModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYouMojiModel = new TableInfo("YouMojiModel", _columnsYouMojiModel, _foreignKeysYouMojiModel, _indicesYouMojiModel);
        final TableInfo _existingYouMojiModel = TableInfo.read(_db, "YouMojiModel");
        if (! _infoYouMojiModel.equals(_existingYouMojiModel)) {
          return new RoomOpenHelper.ValidationResult(false, "YouMojiModel(com.brirera.youmoji.YouMojiModel).\n"
                  + " Expected:\n" + _infoYouMojiModel + "\n"
                  + " Found:\n" + _existingYouMojiModel);
        }
        final HashMap<String, TableInfo.Column> _columnsPopTextFont = new HashMap<String, TableInfo.Column>(7);
        _columnsPopTextFont.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // url, name and localPath are NOT NULL text. url is also covered by the unique index
        // checked below.
        _columnsPopTextFont.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        _columnsPopTextFont.put("backgroundImagePath", new TableInfo.Column("backgroundImagePath", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("backgroundImageUrl", new TableInfo.Column("backgroundImageUrl", "TEXT", false, 0, null, 1));
        _columnsPopTextFont.put("supportedLanguages", new TableInfo.Column("supportedLanguages", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPopTextFont = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the single index. The Index entry's name, unique flag and column list
        // must all equal those of the CREATE UNIQUE INDEX statement for equals to succeed.
        final HashSet<TableInfo.Index> _indicesPopTextFont = new HashSet<TableInfo.Index>(1);
        _indicesPopTextFont.add(new TableInfo.Index("index_PopTextFont_url", true, Arrays.asList("url")));
        final TableInfo _infoPopTextFont = new TableInfo("PopTextFont", _columnsPopTextFont, _foreignKeysPopTextFont, _indicesPopTextFont);
        final TableInfo _existingPopTextFont = TableInfo.read(_db, "PopTextFont");
        if (! _infoPopTextFont.equals(_existingPopTextFont)) {
          return new RoomOpenHelper.ValidationResult(false, "PopTextFont(hindi.keyboard.hindi.stickers.app.poptext.storage.FontEntity).\n"
                  + " Expected:\n" + _infoPopTextFont + "\n"
                  + " Found:\n" + _existingPopTextFont);
        }
        final HashMap<String, TableInfo.Column> _columnsMoodTable = new HashMap<String, TableInfo.Column>(4);
        _columnsMoodTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMoodTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMoodTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsMoodTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMoodTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMoodTable = new HashSet<TableInfo.Index>(0);
        // The table is named mood_table while the message names its entity class separately.
        // TableInfo.read must be given the table name, not the class name.
        final TableInfo _infoMoodTable = new TableInfo("mood_table", _columnsMoodTable, _foreignKeysMoodTable, _indicesMoodTable);
        final TableInfo _existingMoodTable = TableInfo.read(_db, "mood_table");
        if (! _infoMoodTable.equals(_existingMoodTable)) {
          return new RoomOpenHelper.ValidationResult(false, "mood_table(hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData).\n"
                  + " Expected:\n" + _infoMoodTable + "\n"
                  + " Found:\n" + _existingMoodTable);
        }
        // theme_prompts has 17 columns, matching the capacity and the CREATE statement in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsThemePrompts = new HashMap<String, TableInfo.Column>(17);
        _columnsThemePrompts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsThemePrompts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("textMaxLines", new TableInfo.Column("textMaxLines", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, 1));
        // text and ctaText are the two required text columns here. All colour and tracker columns
        // are nullable.
        _columnsThemePrompts.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsThemePrompts.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("ctaBackgroundColor", new TableInfo.Column("ctaBackgroundColor", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("ctaText", new TableInfo.Column("ctaText", "TEXT", true, 0, null, 1));
        _columnsThemePrompts.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
        _columnsThemePrompts.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, 1));
        _columnsThemePrompts.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThemePrompts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThemePrompts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThemePrompts = new TableInfo("theme_prompts", _columnsThemePrompts, _foreignKeysThemePrompts, _indicesThemePrompts);
        final TableInfo _existingThemePrompts = TableInfo.read(_db, "theme_prompts");
        if (! _infoThemePrompts.equals(_existingThemePrompts)) {
          return new RoomOpenHelper.ValidationResult(false, "theme_prompts(hindi.keyboard.hindi.stickers.app.model.ThemePrompts).\n"
                  + " Expected:\n" + _infoThemePrompts + "\n"
                  + " Found:\n" + _existingThemePrompts);
        }
        // 8 columns for ServerFontsModel, with id as the key and font_id as a separate required
        // integer.
        final HashMap<String, TableInfo.Column> _columnsServerFontsModel = new HashMap<String, TableInfo.Column>(8);
        _columnsServerFontsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsServerFontsModel.put("font_id", new TableInfo.Column("font_id", "INTEGER", true, 0, null, 1));
        _columnsServerFontsModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsServerFontsModel.put("supportedLanguageCodes", new TableInfo.Column("supportedLanguageCodes", "TEXT", false, 0, null, 1));
        _columnsServerFontsModel.put("characterMappings", new TableInfo.Column("characterMappings", "TEXT", false, 0, null, 1));
        // timeStamp is nullable in this table, while isNew and isShown are not. Flipping either
        // flag's nullability in SQL without changing it here breaks validation.
        _columnsServerFontsModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, 1));
        _columnsServerFontsModel.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
        _columnsServerFontsModel.put("isShown", new TableInfo.Column("isShown", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerFontsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerFontsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerFontsModel = new TableInfo("ServerFontsModel", _columnsServerFontsModel, _foreignKeysServerFontsModel, _indicesServerFontsModel);
        final TableInfo _existingServerFontsModel = TableInfo.read(_db, "ServerFontsModel");
        if (! _infoServerFontsModel.equals(_existingServerFontsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerFontsModel(com.android.inputmethod.keyboard.fonts.ServerFontsModel).\n"
                  + " Expected:\n" + _infoServerFontsModel + "\n"
                  + " Found:\n" + _existingServerFontsModel);
        }
        // Reached only after all ten tables compared equal. The null message is used only on
        // success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2f542b2e7d4ab1b6385c95730a8c8310", "4e63c4feb05b33e8105a507060744283");
    // Installs the RoomOpenHelper as the platform callback, so create, upgrade, downgrade and open
    // events reach the delegate above. configuration.name supplies the database file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The factory comes from the Room builder configuration and decides the concrete helper class.
    // The helper returned here is the one Room keeps for every later connection.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClipboardModel","PhraseModel","BuggyLocalModel","RecentGifMoviesModel","LayoutsModel","YouMojiModel","PopTextFont","mood_table","theme_prompts","ServerFontsModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes run in one transaction through Room's own beginTransaction, so either
      // every table is emptied or, if a statement throws, setTransactionSuccessful is skipped and
      // endTransaction rolls them all back.
      super.beginTransaction();
      // No table has foreign keys, so the order of the deletes carries no constraint. A DELETE
      // without WHERE leaves sqlite_sequence untouched, so AUTOINCREMENT ids keep counting upward
      // afterwards.
      _db.execSQL("DELETE FROM `ClipboardModel`");
      _db.execSQL("DELETE FROM `PhraseModel`");
      _db.execSQL("DELETE FROM `BuggyLocalModel`");
      _db.execSQL("DELETE FROM `RecentGifMoviesModel`");
      _db.execSQL("DELETE FROM `LayoutsModel`");
      _db.execSQL("DELETE FROM `YouMojiModel`");
      _db.execSQL("DELETE FROM `PopTextFont`");
      _db.execSQL("DELETE FROM `mood_table`");
      _db.execSQL("DELETE FROM `theme_prompts`");
      _db.execSQL("DELETE FROM `ServerFontsModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. It is therefore skipped when an outer
      // transaction opened by the caller is still active after endTransaction. Otherwise VACUUM
      // rebuilds the file so that freed pages are returned.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PhraseDao getPhraseDao() {
    if (_phraseDao != null) {
      return _phraseDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock because another thread may have created the DAO between the
        // unlocked null check and acquiring the lock. Without this check, two instances could be
        // built and one of them lost.
        if(_phraseDao == null) {
          _phraseDao = new PhraseDaoImpl(this);
        }
        return _phraseDao;
      }
    }
  }

  @Override
  public ClipboardDao getClipboardDao() {
    if (_clipboardDao != null) {
      return _clipboardDao;
    } else {
      synchronized(this) {
        if(_clipboardDao == null) {
          _clipboardDao = new ClipboardDaoImpl(this);
        }
        return _clipboardDao;
      }
    }
  }

  @Override
  public MovieGifDao getMovieGifDao() {
    if (_movieGifDao != null) {
      return _movieGifDao;
    } else {
      synchronized(this) {
        if(_movieGifDao == null) {
          _movieGifDao = new MovieGifDao_Impl(this);
        }
        return _movieGifDao;
      }
    }
  }

  @Override
  public RecentGifMoviesDao getRecentGifMoviesDao() {
    if (_recentGifMoviesDao != null) {
      return _recentGifMoviesDao;
    } else {
      synchronized(this) {
        if(_recentGifMoviesDao == null) {
          _recentGifMoviesDao = new RecentGifMoviesDao_Impl(this);
        }
        return _recentGifMoviesDao;
      }
    }
  }

  @Override
  public LayoutsDao getLayoutsDao() {
    if (_layoutsDao != null) {
      return _layoutsDao;
    } else {
      synchronized(this) {
        if(_layoutsDao == null) {
          _layoutsDao = new LayoutsModelDaoImpl(this);
        }
        return _layoutsDao;
      }
    }
  }

  @Override
  public YouMojiDao getYoumojiDao() {
    if (_youMojiDao != null) {
      return _youMojiDao;
    } else {
      synchronized(this) {
        if(_youMojiDao == null) {
          _youMojiDao = new YouMojiDaoImpl(this);
        }
        return _youMojiDao;
      }
    }
  }

  @Override
  public PopTextFontDao getPopTextFontDao() {
    if (_popTextFontDao != null) {
      return _popTextFontDao;
    } else {
      synchronized(this) {
        if(_popTextFontDao == null) {
          _popTextFontDao = new PopTextFontDaoImpl(this);
        }
        return _popTextFontDao;
      }
    }
  }

  @Override
  public MoodDao getMoodDao() {
    if (_moodDao != null) {
      return _moodDao;
    } else {
      synchronized(this) {
        if(_moodDao == null) {
          _moodDao = new MoodDaoImpl(this);
        }
        return _moodDao;
      }
    }
  }

  @Override
  public ThemePromptsDao getThemePromptsDao() {
    if (_themePromptsDao != null) {
      return _themePromptsDao;
    } else {
      synchronized(this) {
        if(_themePromptsDao == null) {
          _themePromptsDao = new ThemePromptsDaoImpl(this);
        }
        return _themePromptsDao;
      }
    }
  }

  @Override
  public ServerFontsDao getServerFontsDao() {
    if (_serverFontsDao != null) {
      return _serverFontsDao;
    } else {
      synchronized(this) {
        if(_serverFontsDao == null) {
          _serverFontsDao = new ServerFontsDao_Impl(this);
        }
        return _serverFontsDao;
      }
    }
  }
}
