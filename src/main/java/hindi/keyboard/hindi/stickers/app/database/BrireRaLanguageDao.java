/*
 * Persists keyboard language records in a single SQLite table through greenDAO's AbstractDao,
 * which calls the hooks defined here. createTable and dropTable manage the schema. The two
 * bindValues overloads copy a record's 72 fields into statement slots 1 to 72 for inserts and
 * updates. The two readEntity methods copy a cursor row back, either into a new record or into one
 * already in memory. After an insert the new row id comes back through updateKeyAfterInsert, and
 * getKey, hasKey and readKey give the base class the primary key for lookups and for choosing
 * between update and insert. The static add methods extend a table that lacks later columns, and
 * the Properties class exposes every column as a query descriptor.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * Maps KeyboardLanguageRecord entities to rows of BOBBLE_KEYBOARD_LANGUAGE, keyed by a Long row id. The
 * column order in createTable, the bind indices, the cursor offsets and the Properties ordinals
 * must all stay in step. Adding a column means changing all four places and adding a migration
 * method below.
 */
public class BrireRaLanguageDao extends AbstractDao<KeyboardLanguageRecord, Long> {

    /**
     * The table name also appears as a literal inside createTable, dropTable and every ALTER TABLE
     * statement below, not taken from this constant. Renaming the table means changing all of
     * those strings together with this value.
     */
    public static final String TABLENAME = "BOBBLE_KEYBOARD_LANGUAGE";

    /**
     * DaoConfig carries the column metadata and prepared statements the base class works with, and
     * daoSession ties this DAO to the session that created it. Nothing else is set up here, so all
     * table-specific behaviour comes from the overrides below.
     */
    public BrireRaLanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

        /**
         * Builds the whole schema in one CREATE TABLE, so a fresh database gets all 72 columns at
         * once and needs none of the migration methods further down. Wrapper Integer, Float and
         * String fields map to nullable INTEGER, REAL and TEXT columns. Primitive long and boolean
         * fields map to INTEGER NOT NULL, mostly with DEFAULT 0, and booleans are kept as 0 or 1.
         * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the SQLite row id and ids of deleted
         * rows are not handed out again.
         */
        public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "BOBBLE_KEYBOARD_LANGUAGE", so running it against a database that already has the table
        // does nothing. With false, the same call raises an error from execSQL because the table
        // exists. The trailing space in the prefix keeps it apart from the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing index comment on each column is its 0-based position, which is the cursor
        // offset used in readEntity and the Properties ordinal. Its bind index is that number plus one.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_KEYBOARD_LANGUAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LANGUAGE_ID\" INTEGER," + // 1: languageId
                "\"LANGUAGE_CODE\" TEXT," + // 2: languageCode
                "\"LANGUAGE_TERRITORY\" TEXT," + // 3: languageTerritory
                "\"LANGUAGE_NAME\" TEXT," + // 4: languageName
                "\"LANGUAGE_NATIVE_NAME\" TEXT," + // 5: languageNativeName
                "\"CURRENT_VERSION\" INTEGER," + // 6: currentVersion
                "\"RESOURCE_URL\" TEXT," + // 7: resourceUrl
                "\"RECOMMENDATION_SCORE\" INTEGER DEFAULT 0," + // 8: recommendationScore
                "\"DICTIONARY_FILE_URL\" TEXT," + // 9: dictionaryFileURL
                "\"DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 10: dictionaryFileUpdatedLocalTimestamp
                "\"DICTIONARY_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 11: dictionaryFileUpdatedTimestamp
                "\"TRANSLITERATION_MAPPING_V1_FILE_URL\" TEXT," + // 12: transliterationMappingV1FileURL
                "\"TRANSLITERATION_MAPPING_V1_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 13: transliterationMappingV1FileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_MAPPING_V1_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 14: transliterationMappingV1FileUpdatedTimestamp
                "\"TRANSLITERATION_MAPPING_V2_FILE_URL\" TEXT," + // 15: transliterationMappingV2FileURL
                "\"TRANSLITERATION_MAPPING_V2_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 16: transliterationMappingV2FileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_MAPPING_V2_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 17: transliterationMappingV2FileUpdatedTimestamp
                "\"TRANSLITERATION_MAPPING_V3_FILE_URL\" TEXT," + // 18: transliterationMappingV3FileURL
                "\"TRANSLITERATION_MAPPING_V3_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 19: transliterationMappingV3FileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_MAPPING_V3_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 20: transliterationMappingV3FileUpdatedTimestamp
                "\"TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_URL\" TEXT," + // 21: transliterationNeuralNetworkModelFileURL
                "\"TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 22: transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 23: transliterationNeuralNetworkModelFileUpdatedTimestamp
                "\"TRANSLITERATION_TARGET_VOCABULARY_FILE_URL\" TEXT," + // 24: transliterationTargetVocabularyFileURL
                "\"TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 25: transliterationTargetVocabularyFileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 26: transliterationTargetVocabularyFileUpdatedTimestamp
                "\"TRANSLITERATION_ENGLISH_VOCABULARY_FILE_URL\" TEXT," + // 27: transliterationEnglishVocabularyFileURL
                "\"TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 28: transliterationEnglishVocabularyFileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 29: transliterationEnglishVocabularyFileUpdatedTimestamp
                "\"KEYWORD_EMOJI_MAPPING_FILE_URL\" TEXT," + // 30: keywordEmojiMappingFileURL
                "\"KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 31: keywordEmojiMappingFileUpdatedLocalTimeStamp
                "\"KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 32: keywordEmojiMappingFileUpdatedTimestamp
                "\"PURE_DICTIONARY_FILE_URL\" TEXT," + // 33: pureDictionaryFileURL
                "\"PURE_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 34: pureDictionaryFileUpdatedLocalTimestamp
                "\"PURE_DICTIONARY_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 35: pureDictionaryFileUpdatedTimestamp
                "\"LATIN_DICTIONARY_FILE_URL\" TEXT," + // 36: latinDictionaryFileURL
                "\"LATIN_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 37: latinDictionaryFileUpdatedLocalTimestamp
                "\"LATIN_DICTIONARY_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 38: latinDictionaryFileUpdatedTimestamp
                "\"LATIN_KEYWORD_EMOJI_MAPPING_FILE_URL\" TEXT," + // 39: latinKeywordEmojiMappingFileURL
                "\"LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 40: latinKeywordEmojiMappingFileUpdatedLocalTimestamp
                "\"LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 41: latinKeywordEmojiMappingFileUpdatedTimestamp
                "\"AUTO_CORRECT_THRESHOLD\" REAL DEFAULT 0.185," + // 42: autoCorrectThreshold
                "\"AUTO_CORRECT_THRESHOLD_LOW\" REAL," + // 43: autoCorrectThresholdLow
                "\"AUTO_CORRECT_THRESHOLD_MEDIUM\" REAL," + // 44: autoCorrectThresholdMedium
                "\"AUTO_CORRECT_THRESHOLD_HIGH\" REAL," + // 45: autoCorrectThresholdHigh
                "\"IS_VALID_DICTIONARY\" INTEGER NOT NULL DEFAULT 0," + // 46: isValidDictionary
                "\"IS_VALID_PURE_DICTIONARY\" INTEGER NOT NULL DEFAULT 0," + // 47: isValidPureDictionary
                "\"IS_DOWNLOADED\" INTEGER NOT NULL DEFAULT 0," + // 48: isDownloaded
                "\"IS_SELECTED\" INTEGER NOT NULL DEFAULT 0," + // 49: isSelected
                "\"ENABLE_TRANSLITERATION\" INTEGER NOT NULL DEFAULT 0," + // 50: enableTransliteration
                "\"IS_IN_TRANSLITERATION\" INTEGER NOT NULL DEFAULT 0," + // 51: isInTransliteration
                "\"DOWNLOADED_AT\" INTEGER NOT NULL," + // 52: downloadedAt
                "\"IS_AUTO_DOWNLOADED\" INTEGER NOT NULL DEFAULT 0," + // 53: isAutoDownloaded
                "\"INDEX_ORDER\" INTEGER NOT NULL DEFAULT 0," + // 54: indexOrder
                "\"LANGUAGE_DESCRIPTION\" TEXT," + // 55: languageDescription
                "\"TRANSILITERATION_DESCRIPTION\" TEXT," + // 56: transiliterationDescription
                "\"TRANSLITERATION_MAPPING_V4_FILE_URL\" TEXT," + // 57: transliterationMappingV4FileURL
                "\"TRANSLITERATION_MAPPING_V4_FILE_UPDATED_LOCAL_TIME_STAMP\" INTEGER NOT NULL DEFAULT 0," + // 58: transliterationMappingV4FileUpdatedLocalTimeStamp
                "\"TRANSLITERATION_MAPPING_V4_FILE_UPDATED_TIMESTAMP\" INTEGER NOT NULL DEFAULT 0," + // 59: transliterationMappingV4FileUpdatedTimestamp
                "\"SHORTCUTS\" TEXT," + // 60: shortcuts
                "\"DICTIONARY_FILE_CHECKSUM\" TEXT," + // 61: dictionaryFileChecksum
                "\"TRANSLITERATION_MAPPING_V1_FILE_CHECKSUM\" TEXT," + // 62: transliterationMappingV1FileChecksum
                "\"TRANSLITERATION_MAPPING_V2_FILE_CHECKSUM\" TEXT," + // 63: transliterationMappingV2FileChecksum
                "\"TRANSLITERATION_MAPPING_V3_FILE_CHECKSUM\" TEXT," + // 64: transliterationMappingV3FileChecksum
                "\"TRANSLITERATION_MAPPING_V4_FILE_CHECKSUM\" TEXT," + // 65: transliterationMappingV4FileChecksum
                "\"KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM\" TEXT," + // 66: keywordEmojiMappingFileChecksum
                "\"PURE_DICTIONARY_FILE_CHECKSUM\" TEXT," + // 67: pureDictionaryFileChecksum
                "\"LATIN_DICTIONARY_FILE_CHECKSUM\" TEXT," + // 68: latinDictionaryFileChecksum
                "\"LATIN_KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM\" TEXT," + // 69: latinKeywordEmojiMappingFileChecksum
                "\"TRANSLITERATION_CHARACTER_MAPPING_URL\" TEXT," + // 70: transliterationCharacterMappingURL
                "\"TRANSLITERATION_CHARACTER_MAPPING_FILE_CHECKSUM\" TEXT);"); // 71: transliterationCharacterMappingFileChecksum
    }

        /**
         * Removes the table together with every row in it, with no copy of the data. A schema
         * rebuild made of this call followed by createTable therefore loses all stored languages.
         * With ifExists false, dropping a table that is not there raises an error; with true, the
         * call does nothing in that case.
         */
        public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_KEYBOARD_LANGUAGE\"";
        db.execSQL(sql);
    }

    /**
     * Copies one record into the 72 parameter slots of a greenDAO statement. A slot number is the
     * column position plus one; for example, downloadedAt at column 52 goes to slot 53. This
     * overload and the SQLiteStatement one below bind the same slots in the same way. A change to
     * one must be made to the other, or the two statement paths would write different rows.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyboardLanguageRecord entity) {
        // The same prepared statement is reused for many records, so the previous values are
        // cleared first. Otherwise a null field in this record would leave the last record's value
        // in that slot instead of NULL. After clearing, every slot this method skips reads as
        // NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, and for an INTEGER PRIMARY KEY column that makes SQLite
        // choose the next row id on insert. That id then comes back through updateKeyAfterInsert.
        // A set id is written as given, so it collides with any existing row that holds the same
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer fields are widened to long for bindLong, since SQLite INTEGER has no separate
        // 32-bit form. readEntity narrows them back with getInt, so any value that started as an
        // Integer round-trips unchanged.
        Integer languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(2, languageId);
        }
 
        // Strings go to bindString as they are, and only a null reference leaves the slot NULL.
        // This keeps null apart from a stored value when readEntity checks isNull.
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(3, languageCode);
        }
 
        String languageTerritory = entity.getLanguageTerritory();
        if (languageTerritory != null) {
            stmt.bindString(4, languageTerritory);
        }
 
        String languageName = entity.getLanguageName();
        if (languageName != null) {
            stmt.bindString(5, languageName);
        }
 
        String languageNativeName = entity.getLanguageNativeName();
        if (languageNativeName != null) {
            stmt.bindString(6, languageNativeName);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            stmt.bindLong(7, currentVersion);
        }
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(8, resourceUrl);
        }
 
        // recommendationScore has DEFAULT 0 in createTable, but a column default only applies when
        // an INSERT gives no value for that column. If the statement names this column, a null
        // field stores NULL here, and readEntity then returns null rather than 0.
        Integer recommendationScore = entity.getRecommendationScore();
        if (recommendationScore != null) {
            stmt.bindLong(9, recommendationScore);
        }
 
        String dictionaryFileURL = entity.getDictionaryFileUrl();
        if (dictionaryFileURL != null) {
            stmt.bindString(10, dictionaryFileURL);
        }
        // The timestamp getters return primitive long, so these slots are bound on every call with
        // no null check. This matches the NOT NULL columns they feed.
        stmt.bindLong(11, entity.getDictionaryFileUpdatedLocalTimestamp());
        stmt.bindLong(12, entity.getDictionaryFileUpdatedTimestamp());
 
        // Each downloadable file uses the same three-slot pattern: a nullable URL, then its
        // LocalTimeStamp value and its plain Timestamp value, both non-null longs. For this
        // mapping file those are slots 13, 14 and 15, fed from columns 12, 13 and 14.
        String transliterationMappingV1FileURL = entity.getTransliterationMappingV1FileUrl();
        if (transliterationMappingV1FileURL != null) {
            stmt.bindString(13, transliterationMappingV1FileURL);
        }
        stmt.bindLong(14, entity.getTransliterationMappingV1FileUpdatedLocalTimeStamp());
        stmt.bindLong(15, entity.getTransliterationMappingV1FileUpdatedTimestamp());
 
        String transliterationMappingV2FileURL = entity.getTransliterationMappingV2FileUrl();
        if (transliterationMappingV2FileURL != null) {
            stmt.bindString(16, transliterationMappingV2FileURL);
        }
        stmt.bindLong(17, entity.getTransliterationMappingV2FileUpdatedLocalTimeStamp());
        stmt.bindLong(18, entity.getTransliterationMappingV2FileUpdatedTimestamp());
 
        String transliterationMappingV3FileURL = entity.getTransliterationMappingV3FileUrl();
        if (transliterationMappingV3FileURL != null) {
            stmt.bindString(19, transliterationMappingV3FileURL);
        }
        stmt.bindLong(20, entity.getTransliterationMappingV3FileUpdatedLocalTimeStamp());
        stmt.bindLong(21, entity.getTransliterationMappingV3FileUpdatedTimestamp());
 
        String transliterationNeuralNetworkModelFileURL = entity.getTransliterationNeuralNetworkModelFileUrl();
        if (transliterationNeuralNetworkModelFileURL != null) {
            stmt.bindString(22, transliterationNeuralNetworkModelFileURL);
        }
        stmt.bindLong(23, entity.getTransliterationNeuralNetworkModelFileUpdatedLocalTimeStamp());
        stmt.bindLong(24, entity.getTransliterationNeuralNetworkModelFileUpdatedTimestamp());
 
        String transliterationTargetVocabularyFileURL = entity.getTransliterationTargetVocabularyFileUrl();
        if (transliterationTargetVocabularyFileURL != null) {
            stmt.bindString(25, transliterationTargetVocabularyFileURL);
        }
        stmt.bindLong(26, entity.getTransliterationTargetVocabularyFileUpdatedLocalTimeStamp());
        stmt.bindLong(27, entity.getTransliterationTargetVocabularyFileUpdatedTimestamp());
 
        String transliterationEnglishVocabularyFileURL = entity.getTransliterationEnglishVocabularyFileUrl();
        if (transliterationEnglishVocabularyFileURL != null) {
            stmt.bindString(28, transliterationEnglishVocabularyFileURL);
        }
        stmt.bindLong(29, entity.getTransliterationEnglishVocabularyFileUpdatedLocalTimeStamp());
        stmt.bindLong(30, entity.getTransliterationEnglishVocabularyFileUpdatedTimestamp());
 
        String keywordEmojiMappingFileURL = entity.getKeywordEmojiMappingFileUrl();
        if (keywordEmojiMappingFileURL != null) {
            stmt.bindString(31, keywordEmojiMappingFileURL);
        }
        stmt.bindLong(32, entity.getKeywordEmojiMappingFileUpdatedLocalTimeStamp());
        stmt.bindLong(33, entity.getKeywordEmojiMappingFileUpdatedTimestamp());
 
        String pureDictionaryFileURL = entity.getPureDictionaryFileUrl();
        if (pureDictionaryFileURL != null) {
            stmt.bindString(34, pureDictionaryFileURL);
        }
        stmt.bindLong(35, entity.getPureDictionaryFileUpdatedLocalTimestamp());
        stmt.bindLong(36, entity.getPureDictionaryFileUpdatedTimestamp());
 
        String latinDictionaryFileURL = entity.getLatinDictionaryFileUrl();
        if (latinDictionaryFileURL != null) {
            stmt.bindString(37, latinDictionaryFileURL);
        }
        stmt.bindLong(38, entity.getLatinDictionaryFileUpdatedLocalTimestamp());
        stmt.bindLong(39, entity.getLatinDictionaryFileUpdatedTimestamp());
 
        String latinKeywordEmojiMappingFileURL = entity.getLatinKeywordEmojiMappingFileUrl();
        if (latinKeywordEmojiMappingFileURL != null) {
            stmt.bindString(40, latinKeywordEmojiMappingFileURL);
        }
        stmt.bindLong(41, entity.getLatinKeywordEmojiMappingFileUpdatedLocalTimestamp());
        stmt.bindLong(42, entity.getLatinKeywordEmojiMappingFileUpdatedTimestamp());
 
        // Float thresholds are widened to double for bindDouble and stored as REAL. The widening
        // is exact but exposes float rounding: 0.185f is stored as about 0.18500000238. readEntity
        // narrows it back with getFloat and gets 0.185f again. A null leaves the slot NULL, which
        // does not bring in the column's DEFAULT 0.185 when the statement names the column.
        Float autoCorrectThreshold = entity.getAutoCorrectThreshold();
        if (autoCorrectThreshold != null) {
            stmt.bindDouble(43, autoCorrectThreshold);
        }
 
        Float autoCorrectThresholdLow = entity.getAutoCorrectThresholdLow();
        if (autoCorrectThresholdLow != null) {
            stmt.bindDouble(44, autoCorrectThresholdLow);
        }
 
        Float autoCorrectThresholdMedium = entity.getAutoCorrectThresholdMedium();
        if (autoCorrectThresholdMedium != null) {
            stmt.bindDouble(45, autoCorrectThresholdMedium);
        }
 
        Float autoCorrectThresholdHigh = entity.getAutoCorrectThresholdHigh();
        if (autoCorrectThresholdHigh != null) {
            stmt.bindDouble(46, autoCorrectThresholdHigh);
        }
        // Each boolean becomes 1 or 0, which readEntity turns back into a flag with a non-zero
        // test. The getters are primitive, so none of these slots is left NULL.
        stmt.bindLong(47, entity.isValidDictionary() ? 1L: 0L);
        stmt.bindLong(48, entity.isValidPureDictionary() ? 1L: 0L);
        stmt.bindLong(49, entity.isDownloaded() ? 1L: 0L);
        stmt.bindLong(50, entity.isSelected() ? 1L: 0L);
        stmt.bindLong(51, entity.enableTransliteration() ? 1L: 0L);
        stmt.bindLong(52, entity.isInTransliteration() ? 1L: 0L);
        // downloadedAt is the only NOT NULL column in createTable without a DEFAULT, so every
        // write has to supply it. This unconditional bind does that for every record.
        stmt.bindLong(53, entity.getDownloadedAt());
        stmt.bindLong(54, entity.isAutoDownloaded() ? 1L: 0L);
        // indexOrder is bound as a full long, but both readEntity methods read it back with
        // getShort. Only values from -32768 to 32767 therefore round-trip unchanged.
        stmt.bindLong(55, entity.getIndexOrder());
 
        String languageDescription = entity.getLanguageDescription();
        if (languageDescription != null) {
            stmt.bindString(56, languageDescription);
        }
 
        String transiliterationDescription = entity.getTransiliterationDescription();
        if (transiliterationDescription != null) {
            stmt.bindString(57, transiliterationDescription);
        }
 
        String transliterationMappingV4FileURL = entity.getTransliterationMappingV4FileUrl();
        if (transliterationMappingV4FileURL != null) {
            stmt.bindString(58, transliterationMappingV4FileURL);
        }
        stmt.bindLong(59, entity.getTransliterationMappingV4FileUpdatedLocalTimeStamp());
        stmt.bindLong(60, entity.getTransliterationMappingV4FileUpdatedTimestamp());
 
        // shortcuts is kept as one TEXT value exactly as the record holds it. Any structure inside
        // that string is left to the record and its callers.
        String shortcuts = entity.getShortcuts();
        if (shortcuts != null) {
            stmt.bindString(61, shortcuts);
        }
 
        String dictionaryFileChecksum = entity.getDictionaryFileChecksum();
        if (dictionaryFileChecksum != null) {
            // Checksums are plain nullable TEXT with no timestamps of their own. They sit together
            // in slots 62 to 70 after shortcuts, not beside the URL each one belongs to, so their
            // slot numbers cannot be worked out from the URL groups above.
            stmt.bindString(62, dictionaryFileChecksum);
        }
 
        String transliterationMappingV1FileChecksum = entity.getTransliterationMappingV1FileChecksum();
        if (transliterationMappingV1FileChecksum != null) {
            stmt.bindString(63, transliterationMappingV1FileChecksum);
        }
 
        String transliterationMappingV2FileChecksum = entity.getTransliterationMappingV2FileChecksum();
        if (transliterationMappingV2FileChecksum != null) {
            stmt.bindString(64, transliterationMappingV2FileChecksum);
        }
 
        String transliterationMappingV3FileChecksum = entity.getTransliterationMappingV3FileChecksum();
        if (transliterationMappingV3FileChecksum != null) {
            stmt.bindString(65, transliterationMappingV3FileChecksum);
        }
 
        String transliterationMappingV4FileChecksum = entity.getTransliterationMappingV4FileChecksum();
        if (transliterationMappingV4FileChecksum != null) {
            stmt.bindString(66, transliterationMappingV4FileChecksum);
        }
 
        String keywordEmojiMappingFileChecksum = entity.getKeywordEmojiMappingFileChecksum();
        if (keywordEmojiMappingFileChecksum != null) {
            stmt.bindString(67, keywordEmojiMappingFileChecksum);
        }
 
        String pureDictionaryFileChecksum = entity.getPureDictionaryFileChecksum();
        if (pureDictionaryFileChecksum != null) {
            stmt.bindString(68, pureDictionaryFileChecksum);
        }
 
        String latinDictionaryFileChecksum = entity.getLatinDictionaryFileChecksum();
        if (latinDictionaryFileChecksum != null) {
            stmt.bindString(69, latinDictionaryFileChecksum);
        }
 
        String latinKeywordEmojiMappingFileChecksum = entity.getLatinKeywordEmojiMappingFileChecksum();
        if (latinKeywordEmojiMappingFileChecksum != null) {
            stmt.bindString(70, latinKeywordEmojiMappingFileChecksum);
        }
 
        // The last two slots, 71 and 72, hold columns 70 and 71. These come last in createTable
        // and are the columns that addCharacterMappingColumns adds to tables that lack them.
        String transliterationCharacterMappingURL = entity.getTransliterationCharacterMappingUrl();
        if (transliterationCharacterMappingURL != null) {
            stmt.bindString(71, transliterationCharacterMappingURL);
        }
 
        String transliterationCharacterMappingFileChecksum = entity.getTransliterationCharacterMappingFileChecksum();
        if (transliterationCharacterMappingFileChecksum != null) {
            stmt.bindString(72, transliterationCharacterMappingFileChecksum);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload above, written against the framework
     * SQLiteStatement directly. The slot numbers, null checks and 1/0 boolean encoding must stay
     * identical between the two methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, KeyboardLanguageRecord entity) {
        // Cleared for the same reason as in the other overload: without it, a field that is null
        // in this record would keep the value bound for the previous one.
        statement.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        Integer languageId = entity.getLanguageId();
        if (languageId != null) {
            statement.bindLong(2, languageId);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            statement.bindString(3, languageCode);
        }
 
        String languageTerritory = entity.getLanguageTerritory();
        if (languageTerritory != null) {
            statement.bindString(4, languageTerritory);
        }
 
        String languageName = entity.getLanguageName();
        if (languageName != null) {
            statement.bindString(5, languageName);
        }
 
        String languageNativeName = entity.getLanguageNativeName();
        if (languageNativeName != null) {
            statement.bindString(6, languageNativeName);
        }
 
        Integer currentVersion = entity.getCurrentVersion();
        if (currentVersion != null) {
            statement.bindLong(7, currentVersion);
        }
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            statement.bindString(8, resourceUrl);
        }
 
        Integer recommendationScore = entity.getRecommendationScore();
        if (recommendationScore != null) {
            statement.bindLong(9, recommendationScore);
        }
 
        String dictionaryFileURL = entity.getDictionaryFileUrl();
        if (dictionaryFileURL != null) {
            statement.bindString(10, dictionaryFileURL);
        }
        // Bound without a check, like every primitive field, because the NOT NULL columns behind
        // these slots must never be left empty.
        statement.bindLong(11, entity.getDictionaryFileUpdatedLocalTimestamp());
        statement.bindLong(12, entity.getDictionaryFileUpdatedTimestamp());
 
        String transliterationMappingV1FileURL = entity.getTransliterationMappingV1FileUrl();
        if (transliterationMappingV1FileURL != null) {
            statement.bindString(13, transliterationMappingV1FileURL);
        }
        statement.bindLong(14, entity.getTransliterationMappingV1FileUpdatedLocalTimeStamp());
        statement.bindLong(15, entity.getTransliterationMappingV1FileUpdatedTimestamp());
 
        String transliterationMappingV2FileURL = entity.getTransliterationMappingV2FileUrl();
        if (transliterationMappingV2FileURL != null) {
            statement.bindString(16, transliterationMappingV2FileURL);
        }
        statement.bindLong(17, entity.getTransliterationMappingV2FileUpdatedLocalTimeStamp());
        statement.bindLong(18, entity.getTransliterationMappingV2FileUpdatedTimestamp());
 
        String transliterationMappingV3FileURL = entity.getTransliterationMappingV3FileUrl();
        if (transliterationMappingV3FileURL != null) {
            statement.bindString(19, transliterationMappingV3FileURL);
        }
        statement.bindLong(20, entity.getTransliterationMappingV3FileUpdatedLocalTimeStamp());
        statement.bindLong(21, entity.getTransliterationMappingV3FileUpdatedTimestamp());
 
        String transliterationNeuralNetworkModelFileURL = entity.getTransliterationNeuralNetworkModelFileUrl();
        if (transliterationNeuralNetworkModelFileURL != null) {
            statement.bindString(22, transliterationNeuralNetworkModelFileURL);
        }
        statement.bindLong(23, entity.getTransliterationNeuralNetworkModelFileUpdatedLocalTimeStamp());
        statement.bindLong(24, entity.getTransliterationNeuralNetworkModelFileUpdatedTimestamp());
 
        String transliterationTargetVocabularyFileURL = entity.getTransliterationTargetVocabularyFileUrl();
        if (transliterationTargetVocabularyFileURL != null) {
            statement.bindString(25, transliterationTargetVocabularyFileURL);
        }
        statement.bindLong(26, entity.getTransliterationTargetVocabularyFileUpdatedLocalTimeStamp());
        statement.bindLong(27, entity.getTransliterationTargetVocabularyFileUpdatedTimestamp());
 
        String transliterationEnglishVocabularyFileURL = entity.getTransliterationEnglishVocabularyFileUrl();
        if (transliterationEnglishVocabularyFileURL != null) {
            statement.bindString(28, transliterationEnglishVocabularyFileURL);
        }
        statement.bindLong(29, entity.getTransliterationEnglishVocabularyFileUpdatedLocalTimeStamp());
        statement.bindLong(30, entity.getTransliterationEnglishVocabularyFileUpdatedTimestamp());
 
        String keywordEmojiMappingFileURL = entity.getKeywordEmojiMappingFileUrl();
        if (keywordEmojiMappingFileURL != null) {
            statement.bindString(31, keywordEmojiMappingFileURL);
        }
        statement.bindLong(32, entity.getKeywordEmojiMappingFileUpdatedLocalTimeStamp());
        statement.bindLong(33, entity.getKeywordEmojiMappingFileUpdatedTimestamp());
 
        String pureDictionaryFileURL = entity.getPureDictionaryFileUrl();
        if (pureDictionaryFileURL != null) {
            statement.bindString(34, pureDictionaryFileURL);
        }
        statement.bindLong(35, entity.getPureDictionaryFileUpdatedLocalTimestamp());
        statement.bindLong(36, entity.getPureDictionaryFileUpdatedTimestamp());
 
        String latinDictionaryFileURL = entity.getLatinDictionaryFileUrl();
        if (latinDictionaryFileURL != null) {
            statement.bindString(37, latinDictionaryFileURL);
        }
        statement.bindLong(38, entity.getLatinDictionaryFileUpdatedLocalTimestamp());
        statement.bindLong(39, entity.getLatinDictionaryFileUpdatedTimestamp());
 
        String latinKeywordEmojiMappingFileURL = entity.getLatinKeywordEmojiMappingFileUrl();
        if (latinKeywordEmojiMappingFileURL != null) {
            statement.bindString(40, latinKeywordEmojiMappingFileURL);
        }
        statement.bindLong(41, entity.getLatinKeywordEmojiMappingFileUpdatedLocalTimestamp());
        statement.bindLong(42, entity.getLatinKeywordEmojiMappingFileUpdatedTimestamp());
 
        // The float-to-double widening happens here as in the other overload, so 0.185f is stored
        // as about 0.18500000238 and reads back as 0.185f.
        Float autoCorrectThreshold = entity.getAutoCorrectThreshold();
        if (autoCorrectThreshold != null) {
            statement.bindDouble(43, autoCorrectThreshold);
        }
 
        Float autoCorrectThresholdLow = entity.getAutoCorrectThresholdLow();
        if (autoCorrectThresholdLow != null) {
            statement.bindDouble(44, autoCorrectThresholdLow);
        }
 
        Float autoCorrectThresholdMedium = entity.getAutoCorrectThresholdMedium();
        if (autoCorrectThresholdMedium != null) {
            statement.bindDouble(45, autoCorrectThresholdMedium);
        }
 
        Float autoCorrectThresholdHigh = entity.getAutoCorrectThresholdHigh();
        if (autoCorrectThresholdHigh != null) {
            statement.bindDouble(46, autoCorrectThresholdHigh);
        }
        // Written as 1 for true and 0 for false, matching the != 0 test used by both readEntity
        // methods.
        statement.bindLong(47, entity.isValidDictionary() ? 1L: 0L);
        statement.bindLong(48, entity.isValidPureDictionary() ? 1L: 0L);
        statement.bindLong(49, entity.isDownloaded() ? 1L: 0L);
        statement.bindLong(50, entity.isSelected() ? 1L: 0L);
        statement.bindLong(51, entity.enableTransliteration() ? 1L: 0L);
        statement.bindLong(52, entity.isInTransliteration() ? 1L: 0L);
        // downloadedAt has to be bound here too, since its column is NOT NULL with no DEFAULT.
        statement.bindLong(53, entity.getDownloadedAt());
        statement.bindLong(54, entity.isAutoDownloaded() ? 1L: 0L);
        statement.bindLong(55, entity.getIndexOrder());
 
        String languageDescription = entity.getLanguageDescription();
        if (languageDescription != null) {
            statement.bindString(56, languageDescription);
        }
 
        String transiliterationDescription = entity.getTransiliterationDescription();
        if (transiliterationDescription != null) {
            statement.bindString(57, transiliterationDescription);
        }
 
        String transliterationMappingV4FileURL = entity.getTransliterationMappingV4FileUrl();
        if (transliterationMappingV4FileURL != null) {
            statement.bindString(58, transliterationMappingV4FileURL);
        }
        statement.bindLong(59, entity.getTransliterationMappingV4FileUpdatedLocalTimeStamp());
        statement.bindLong(60, entity.getTransliterationMappingV4FileUpdatedTimestamp());
 
        String shortcuts = entity.getShortcuts();
        if (shortcuts != null) {
            statement.bindString(61, shortcuts);
        }
 
        String dictionaryFileChecksum = entity.getDictionaryFileChecksum();
        if (dictionaryFileChecksum != null) {
            statement.bindString(62, dictionaryFileChecksum);
        }
 
        String transliterationMappingV1FileChecksum = entity.getTransliterationMappingV1FileChecksum();
        if (transliterationMappingV1FileChecksum != null) {
            statement.bindString(63, transliterationMappingV1FileChecksum);
        }
 
        String transliterationMappingV2FileChecksum = entity.getTransliterationMappingV2FileChecksum();
        if (transliterationMappingV2FileChecksum != null) {
            statement.bindString(64, transliterationMappingV2FileChecksum);
        }
 
        String transliterationMappingV3FileChecksum = entity.getTransliterationMappingV3FileChecksum();
        if (transliterationMappingV3FileChecksum != null) {
            statement.bindString(65, transliterationMappingV3FileChecksum);
        }
 
        String transliterationMappingV4FileChecksum = entity.getTransliterationMappingV4FileChecksum();
        if (transliterationMappingV4FileChecksum != null) {
            statement.bindString(66, transliterationMappingV4FileChecksum);
        }
 
        String keywordEmojiMappingFileChecksum = entity.getKeywordEmojiMappingFileChecksum();
        if (keywordEmojiMappingFileChecksum != null) {
            statement.bindString(67, keywordEmojiMappingFileChecksum);
        }
 
        String pureDictionaryFileChecksum = entity.getPureDictionaryFileChecksum();
        if (pureDictionaryFileChecksum != null) {
            statement.bindString(68, pureDictionaryFileChecksum);
        }
 
        String latinDictionaryFileChecksum = entity.getLatinDictionaryFileChecksum();
        if (latinDictionaryFileChecksum != null) {
            statement.bindString(69, latinDictionaryFileChecksum);
        }
 
        String latinKeywordEmojiMappingFileChecksum = entity.getLatinKeywordEmojiMappingFileChecksum();
        if (latinKeywordEmojiMappingFileChecksum != null) {
            statement.bindString(70, latinKeywordEmojiMappingFileChecksum);
        }
 
        String transliterationCharacterMappingURL = entity.getTransliterationCharacterMappingUrl();
        if (transliterationCharacterMappingURL != null) {
            statement.bindString(71, transliterationCharacterMappingURL);
        }
 
        // Slot 72 is the highest index bound. Binding past the statement's parameter count raises
        // an error, so the statement built for this table needs one slot for each of the 72
        // columns.
        String transliterationCharacterMappingFileChecksum = entity.getTransliterationCharacterMappingFileChecksum();
        if (transliterationCharacterMappingFileChecksum != null) {
            statement.bindString(72, transliterationCharacterMappingFileChecksum);
        }
    }

    /**
     * Returns the primary key of the row at the cursor without building a record, so the base
     * class can look for an already-loaded instance first. With offset 0 it reads column 0. A NULL
     * id gives null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds a new record from one cursor row, passing all 72 columns to the constructor in column
     * order. offset is where this table's columns start in the row: 0 for a plain query, or larger
     * when another table's columns come first. For example, with offset 3 the id comes from column
     * 3 and the last checksum from column 74.
     */
    @Override
    public KeyboardLanguageRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that SQL NULL becomes Java null. Long
        // and boolean columns are read directly because they fill primitive parameters. Booleans
        // use getShort(...) != 0, so 1 and any other non-zero value read as true. The
        // constructor's parameter order must match this list exactly. Many neighbouring parameters
        // share a type, so a swapped pair would still compile and quietly mix up two fields.
        KeyboardLanguageRecord entity = new KeyboardLanguageRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // languageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // languageCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // languageTerritory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // languageName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // languageNativeName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // currentVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // resourceUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // recommendationScore
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dictionaryFileURL
            cursor.getLong(offset + 10), // dictionaryFileUpdatedLocalTimestamp
            cursor.getLong(offset + 11), // dictionaryFileUpdatedTimestamp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // transliterationMappingV1FileURL
            cursor.getLong(offset + 13), // transliterationMappingV1FileUpdatedLocalTimeStamp
            cursor.getLong(offset + 14), // transliterationMappingV1FileUpdatedTimestamp
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // transliterationMappingV2FileURL
            cursor.getLong(offset + 16), // transliterationMappingV2FileUpdatedLocalTimeStamp
            cursor.getLong(offset + 17), // transliterationMappingV2FileUpdatedTimestamp
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // transliterationMappingV3FileURL
            cursor.getLong(offset + 19), // transliterationMappingV3FileUpdatedLocalTimeStamp
            cursor.getLong(offset + 20), // transliterationMappingV3FileUpdatedTimestamp
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // transliterationNeuralNetworkModelFileURL
            cursor.getLong(offset + 22), // transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp
            cursor.getLong(offset + 23), // transliterationNeuralNetworkModelFileUpdatedTimestamp
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // transliterationTargetVocabularyFileURL
            cursor.getLong(offset + 25), // transliterationTargetVocabularyFileUpdatedLocalTimeStamp
            cursor.getLong(offset + 26), // transliterationTargetVocabularyFileUpdatedTimestamp
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // transliterationEnglishVocabularyFileURL
            cursor.getLong(offset + 28), // transliterationEnglishVocabularyFileUpdatedLocalTimeStamp
            cursor.getLong(offset + 29), // transliterationEnglishVocabularyFileUpdatedTimestamp
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // keywordEmojiMappingFileURL
            cursor.getLong(offset + 31), // keywordEmojiMappingFileUpdatedLocalTimeStamp
            cursor.getLong(offset + 32), // keywordEmojiMappingFileUpdatedTimestamp
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // pureDictionaryFileURL
            cursor.getLong(offset + 34), // pureDictionaryFileUpdatedLocalTimestamp
            cursor.getLong(offset + 35), // pureDictionaryFileUpdatedTimestamp
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // latinDictionaryFileURL
            cursor.getLong(offset + 37), // latinDictionaryFileUpdatedLocalTimestamp
            cursor.getLong(offset + 38), // latinDictionaryFileUpdatedTimestamp
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // latinKeywordEmojiMappingFileURL
            cursor.getLong(offset + 40), // latinKeywordEmojiMappingFileUpdatedLocalTimestamp
            cursor.getLong(offset + 41), // latinKeywordEmojiMappingFileUpdatedTimestamp
            cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42), // autoCorrectThreshold
            cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43), // autoCorrectThresholdLow
            cursor.isNull(offset + 44) ? null : cursor.getFloat(offset + 44), // autoCorrectThresholdMedium
            cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45), // autoCorrectThresholdHigh
            cursor.getShort(offset + 46) != 0, // isValidDictionary
            cursor.getShort(offset + 47) != 0, // isValidPureDictionary
            cursor.getShort(offset + 48) != 0, // isDownloaded
            cursor.getShort(offset + 49) != 0, // isSelected
            cursor.getShort(offset + 50) != 0, // enableTransliteration
            cursor.getShort(offset + 51) != 0, // isInTransliteration
            cursor.getLong(offset + 52), // downloadedAt
            cursor.getShort(offset + 53) != 0, // isAutoDownloaded
            cursor.getShort(offset + 54), // indexOrder
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // languageDescription
            cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // transiliterationDescription
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // transliterationMappingV4FileURL
            cursor.getLong(offset + 58), // transliterationMappingV4FileUpdatedLocalTimeStamp
            cursor.getLong(offset + 59), // transliterationMappingV4FileUpdatedTimestamp
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // shortcuts
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // dictionaryFileChecksum
            cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62), // transliterationMappingV1FileChecksum
            cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63), // transliterationMappingV2FileChecksum
            cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // transliterationMappingV3FileChecksum
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // transliterationMappingV4FileChecksum
            cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66), // keywordEmojiMappingFileChecksum
            cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67), // pureDictionaryFileChecksum
            cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68), // latinDictionaryFileChecksum
            cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69), // latinKeywordEmojiMappingFileChecksum
            cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70), // transliterationCharacterMappingURL
            cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71) // transliterationCharacterMappingFileChecksum
        );
        // The new record has its id from column 0 and nothing more is done to it here. Any caching
        // or session tracking of it is left to the caller.
        return entity;
    }
    
    /**
     * Called after an insert with the row id SQLite returned. Because _id is INTEGER PRIMARY KEY,
     * that row id is the key, so writing it back gives the in-memory record the same id as its
     * row. The returned value is the key the base class uses for the record from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(KeyboardLanguageRecord entity, long rowId) {
        // Without this, the record would keep a null id after insert and hasKey would stay false.
        // A later save of the same object would then insert a second row instead of updating the
        // first.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null record gives a null key here instead of a NullPointerException. A record whose id is
     * unset also gives null.
     */
    @Override
    public Long getKey(KeyboardLanguageRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Overwrites every field of an existing record with the row at offset, using the same column
     * order as the constructor-based readEntity above. This is the path for refreshing an instance
     * already in memory. Both readers must change together, or a refreshed record would differ
     * from a freshly loaded one.
     */
    @Override
    public void readEntity(Cursor cursor, KeyboardLanguageRecord entity, int offset) {
        // The id is overwritten too, so reading a row with another key into this record changes
        // which row the record stands for.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguageId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLanguageCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguageTerritory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLanguageName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLanguageNativeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setResourceUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecommendationScore(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDictionaryFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Read without an isNull check, like every primitive field. On a table made by createTable
        // these columns are NOT NULL, so each row holds a number.
        entity.setDictionaryFileUpdatedLocalTimestamp(cursor.getLong(offset + 10));
        entity.setDictionaryFileUpdatedTimestamp(cursor.getLong(offset + 11));
        entity.setTransliterationMappingV1FileUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTransliterationMappingV1FileUpdatedLocalTimeStamp(cursor.getLong(offset + 13));
        entity.setTransliterationMappingV1FileUpdatedTimestamp(cursor.getLong(offset + 14));
        entity.setTransliterationMappingV2FileUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTransliterationMappingV2FileUpdatedLocalTimeStamp(cursor.getLong(offset + 16));
        entity.setTransliterationMappingV2FileUpdatedTimestamp(cursor.getLong(offset + 17));
        entity.setTransliterationMappingV3FileUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTransliterationMappingV3FileUpdatedLocalTimeStamp(cursor.getLong(offset + 19));
        entity.setTransliterationMappingV3FileUpdatedTimestamp(cursor.getLong(offset + 20));
        entity.setTransliterationNeuralNetworkModelFileUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTransliterationNeuralNetworkModelFileUpdatedLocalTimeStamp(cursor.getLong(offset + 22));
        entity.setTransliterationNeuralNetworkModelFileUpdatedTimestamp(cursor.getLong(offset + 23));
        entity.setTransliterationTargetVocabularyFileUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTransliterationTargetVocabularyFileUpdatedLocalTimeStamp(cursor.getLong(offset + 25));
        entity.setTransliterationTargetVocabularyFileUpdatedTimestamp(cursor.getLong(offset + 26));
        entity.setTransliterationEnglishVocabularyFileUrl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTransliterationEnglishVocabularyFileUpdatedLocalTimeStamp(cursor.getLong(offset + 28));
        entity.setTransliterationEnglishVocabularyFileUpdatedTimestamp(cursor.getLong(offset + 29));
        entity.setKeywordEmojiMappingFileUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setKeywordEmojiMappingFileUpdatedLocalTimeStamp(cursor.getLong(offset + 31));
        entity.setKeywordEmojiMappingFileUpdatedTimestamp(cursor.getLong(offset + 32));
        entity.setPureDictionaryFileUrl(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPureDictionaryFileUpdatedLocalTimestamp(cursor.getLong(offset + 34));
        entity.setPureDictionaryFileUpdatedTimestamp(cursor.getLong(offset + 35));
        entity.setLatinDictionaryFileUrl(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setLatinDictionaryFileUpdatedLocalTimestamp(cursor.getLong(offset + 37));
        entity.setLatinDictionaryFileUpdatedTimestamp(cursor.getLong(offset + 38));
        entity.setLatinKeywordEmojiMappingFileUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setLatinKeywordEmojiMappingFileUpdatedLocalTimestamp(cursor.getLong(offset + 40));
        entity.setLatinKeywordEmojiMappingFileUpdatedTimestamp(cursor.getLong(offset + 41));
        // A NULL threshold comes back as null. Otherwise getFloat narrows the stored double, so a
        // stored 0.18500000238 reads as 0.185f.
        entity.setAutoCorrectThreshold(cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42));
        entity.setAutoCorrectThresholdLow(cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43));
        entity.setAutoCorrectThresholdMedium(cursor.isNull(offset + 44) ? null : cursor.getFloat(offset + 44));
        entity.setAutoCorrectThresholdHigh(cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45));
        // Any non-zero stored integer sets the flag and 0 clears it. The writers in this class
        // store only 1 and 0.
        entity.setValidDictionary(cursor.getShort(offset + 46) != 0);
        entity.setValidPureDictionary(cursor.getShort(offset + 47) != 0);
        entity.setDownloaded(cursor.getShort(offset + 48) != 0);
        entity.setSelected(cursor.getShort(offset + 49) != 0);
        entity.setEnableTransliteration(cursor.getShort(offset + 50) != 0);
        entity.setInTransliteration(cursor.getShort(offset + 51) != 0);
        entity.setDownloadedAt(cursor.getLong(offset + 52));
        entity.setAutoDownloaded(cursor.getShort(offset + 53) != 0);
        // Read as a short, as in the constructor path, so the range that round-trips is that of a
        // Java short, -32768 to 32767.
        entity.setIndexOrder(cursor.getShort(offset + 54));
        entity.setLanguageDescription(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setTransiliterationDescription(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setTransliterationMappingV4FileUrl(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setTransliterationMappingV4FileUpdatedLocalTimeStamp(cursor.getLong(offset + 58));
        entity.setTransliterationMappingV4FileUpdatedTimestamp(cursor.getLong(offset + 59));
        entity.setShortcuts(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setDictionaryFileChecksum(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setTransliterationMappingV1FileChecksum(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setTransliterationMappingV2FileChecksum(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setTransliterationMappingV3FileChecksum(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setTransliterationMappingV4FileChecksum(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setKeywordEmojiMappingFileChecksum(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        entity.setPureDictionaryFileChecksum(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
        entity.setLatinDictionaryFileChecksum(cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68));
        entity.setLatinKeywordEmojiMappingFileChecksum(cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69));
        entity.setTransliterationCharacterMappingUrl(cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70));
        entity.setTransliterationCharacterMappingFileChecksum(cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71));
     }

    /**
     * Tells the base class whether the record already has a row, which save uses to choose between
     * update and insert. The test only checks that the id is set, not that a row with that id
     * exists. Unlike getKey, it calls getId directly, so the record passed in must not be null.
     */
    @Override
    public boolean hasKey(KeyboardLanguageRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Always true here, so the base class treats these records as changeable rather than
     * read-only.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Adds the two description columns, 55 and 56 in createTable, to a table that lacks them. Both
     * ALTER statements share one try. If the first throws, for example because
     * LANGUAGE_DESCRIPTION already exists, the second is never attempted. The exception is printed
     * and swallowed, so the caller cannot tell that anything failed.
     */
    public static void addLanguageDescriptionColumns(Database db) {
        // SQLite's ADD COLUMN appends each new column at the end of the table. Running the add
        // methods in the order they appear in this file therefore gives the same column order as
        // createTable. SQLite accepts the single-quoted names here as identifiers.
        try {
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'LANGUAGE_DESCRIPTION' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSILITERATION_DESCRIPTION' TEXT");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the three V4 mapping columns, 57 to 59. The timestamp columns get DEFAULT 0 but no NOT
     * NULL, so existing rows are filled with 0, yet the columns will accept NULL, unlike the same
     * columns in a table made by createTable. A failure on the URL column stops the two timestamp
     * columns from being added.
     */
    public static void addTransliterationV4Columns(Database db) {
        try {
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V4_FILE_URL' TEXT");
            // Existing rows get 0 in this column as soon as it is added, so readEntity finds a
            // number rather than NULL for them.
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V4_FILE_UPDATED_LOCAL_TIME_STAMP' INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V4_FILE_UPDATED_TIMESTAMP' INTEGER DEFAULT 0");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the single column 60, so a failure here skips nothing else. As with the other add
     * methods, the exception is printed and the method returns normally.
     */
    public static void addShortcutsColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'SHORTCUTS' TEXT");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the nine checksum columns, 61 to 69, as nullable TEXT, so every existing row reads null
     * for each checksum. They run in one try in createTable order, so an exception on any
     * statement leaves the ones after it unadded.
     */
    public static void addChecksumColumns(Database db) {
        // For example, if DICTIONARY_FILE_CHECKSUM is already present, this first statement fails
        // with a duplicate column error and none of the other eight run, even if those columns are
        // missing.
        try {
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'DICTIONARY_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V1_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V2_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V3_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_MAPPING_V4_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'PURE_DICTIONARY_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'LATIN_DICTIONARY_FILE_CHECKSUM' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'LATIN_KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM' TEXT");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the transliteration character mapping columns
     */
    public static void addCharacterMappingColumns(Database db) {
        // Follows the same single-try pattern as the other add methods. The checksum column is
        // only attempted when the URL column was added without error. These are columns 70 and 71,
        // the last two in createTable.
        try {
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_CHARACTER_MAPPING_URL' TEXT");
            db.execSQL("ALTER TABLE 'BOBBLE_KEYBOARD_LANGUAGE' ADD 'TRANSLITERATION_CHARACTER_MAPPING_FILE_CHECKSUM' TEXT");
        } catch(Exception e) {
            // Printing the stack trace is the only record of a failed migration. The method
            // returns normally whether both columns, one or neither was added.
            e.printStackTrace();
        }
    }

    /**
     * Column descriptors used for building queries. The first argument is the 0-based column
     * position, and it must equal the cursor offset used in readEntity. The boolean marks the primary key,
     * which is only ID, mapped to _id.
     */
    public static class Properties {

        /**
         * The key descriptor maps the field name id to the column _id rather than ID. A query
         * condition built from Properties.ID is written against _id, so that column string must
         * match createTable exactly.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        public final static Property LANGUAGE_ID = new Property(1, Integer.class, "languageId", false, "LANGUAGE_ID");
        public final static Property LANGUAGE_CODE = new Property(2, String.class, "languageCode", false, "LANGUAGE_CODE");
        public final static Property LANGUAGE_TERRITORY = new Property(3, String.class, "languageTerritory", false, "LANGUAGE_TERRITORY");
        public final static Property LANGUAGE_NAME = new Property(4, String.class, "languageName", false, "LANGUAGE_NAME");
        public final static Property LANGUAGE_NATIVE_NAME = new Property(5, String.class, "languageNativeName", false, "LANGUAGE_NATIVE_NAME");
        public final static Property CURRENT_VERSION = new Property(6, Integer.class, "currentVersion", false, "CURRENT_VERSION");
        public final static Property RESOURCE_URL = new Property(7, String.class, "resourceUrl", false, "RESOURCE_URL");
        public final static Property RECOMMENDATION_SCORE = new Property(8, Integer.class, "recommendationScore", false, "RECOMMENDATION_SCORE");
        public final static Property DICTIONARY_FILE_URL = new Property(9, String.class, "dictionaryFileURL", false, "DICTIONARY_FILE_URL");
        /**
         * Timestamp descriptors use primitive long.class, matching their non-null columns, while
         * the URL descriptors around them use String.class for nullable TEXT.
         */
        public final static Property DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP = new Property(10, long.class, "dictionaryFileUpdatedLocalTimestamp", false, "DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP");
        public final static Property DICTIONARY_FILE_UPDATED_TIMESTAMP = new Property(11, long.class, "dictionaryFileUpdatedTimestamp", false, "DICTIONARY_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_MAPPING_V1_FILE_URL = new Property(12, String.class, "transliterationMappingV1FileURL", false, "TRANSLITERATION_MAPPING_V1_FILE_URL");
        public final static Property TRANSLITERATION_MAPPING_V1_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(13, long.class, "transliterationMappingV1FileUpdatedLocalTimeStamp", false, "TRANSLITERATION_MAPPING_V1_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_MAPPING_V1_FILE_UPDATED_TIMESTAMP = new Property(14, long.class, "transliterationMappingV1FileUpdatedTimestamp", false, "TRANSLITERATION_MAPPING_V1_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_MAPPING_V2_FILE_URL = new Property(15, String.class, "transliterationMappingV2FileURL", false, "TRANSLITERATION_MAPPING_V2_FILE_URL");
        public final static Property TRANSLITERATION_MAPPING_V2_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(16, long.class, "transliterationMappingV2FileUpdatedLocalTimeStamp", false, "TRANSLITERATION_MAPPING_V2_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_MAPPING_V2_FILE_UPDATED_TIMESTAMP = new Property(17, long.class, "transliterationMappingV2FileUpdatedTimestamp", false, "TRANSLITERATION_MAPPING_V2_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_MAPPING_V3_FILE_URL = new Property(18, String.class, "transliterationMappingV3FileURL", false, "TRANSLITERATION_MAPPING_V3_FILE_URL");
        public final static Property TRANSLITERATION_MAPPING_V3_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(19, long.class, "transliterationMappingV3FileUpdatedLocalTimeStamp", false, "TRANSLITERATION_MAPPING_V3_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_MAPPING_V3_FILE_UPDATED_TIMESTAMP = new Property(20, long.class, "transliterationMappingV3FileUpdatedTimestamp", false, "TRANSLITERATION_MAPPING_V3_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_URL = new Property(21, String.class, "transliterationNeuralNetworkModelFileURL", false, "TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_URL");
        public final static Property TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(22, long.class, "transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp", false, "TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_TIMESTAMP = new Property(23, long.class, "transliterationNeuralNetworkModelFileUpdatedTimestamp", false, "TRANSLITERATION_NEURAL_NETWORK_MODEL_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_TARGET_VOCABULARY_FILE_URL = new Property(24, String.class, "transliterationTargetVocabularyFileURL", false, "TRANSLITERATION_TARGET_VOCABULARY_FILE_URL");
        public final static Property TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(25, long.class, "transliterationTargetVocabularyFileUpdatedLocalTimeStamp", false, "TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_TIMESTAMP = new Property(26, long.class, "transliterationTargetVocabularyFileUpdatedTimestamp", false, "TRANSLITERATION_TARGET_VOCABULARY_FILE_UPDATED_TIMESTAMP");
        public final static Property TRANSLITERATION_ENGLISH_VOCABULARY_FILE_URL = new Property(27, String.class, "transliterationEnglishVocabularyFileURL", false, "TRANSLITERATION_ENGLISH_VOCABULARY_FILE_URL");
        public final static Property TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(28, long.class, "transliterationEnglishVocabularyFileUpdatedLocalTimeStamp", false, "TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_TIMESTAMP = new Property(29, long.class, "transliterationEnglishVocabularyFileUpdatedTimestamp", false, "TRANSLITERATION_ENGLISH_VOCABULARY_FILE_UPDATED_TIMESTAMP");
        public final static Property KEYWORD_EMOJI_MAPPING_FILE_URL = new Property(30, String.class, "keywordEmojiMappingFileURL", false, "KEYWORD_EMOJI_MAPPING_FILE_URL");
        public final static Property KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(31, long.class, "keywordEmojiMappingFileUpdatedLocalTimeStamp", false, "KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP = new Property(32, long.class, "keywordEmojiMappingFileUpdatedTimestamp", false, "KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP");
        public final static Property PURE_DICTIONARY_FILE_URL = new Property(33, String.class, "pureDictionaryFileURL", false, "PURE_DICTIONARY_FILE_URL");
        public final static Property PURE_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP = new Property(34, long.class, "pureDictionaryFileUpdatedLocalTimestamp", false, "PURE_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP");
        public final static Property PURE_DICTIONARY_FILE_UPDATED_TIMESTAMP = new Property(35, long.class, "pureDictionaryFileUpdatedTimestamp", false, "PURE_DICTIONARY_FILE_UPDATED_TIMESTAMP");
        public final static Property LATIN_DICTIONARY_FILE_URL = new Property(36, String.class, "latinDictionaryFileURL", false, "LATIN_DICTIONARY_FILE_URL");
        public final static Property LATIN_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP = new Property(37, long.class, "latinDictionaryFileUpdatedLocalTimestamp", false, "LATIN_DICTIONARY_FILE_UPDATED_LOCAL_TIMESTAMP");
        public final static Property LATIN_DICTIONARY_FILE_UPDATED_TIMESTAMP = new Property(38, long.class, "latinDictionaryFileUpdatedTimestamp", false, "LATIN_DICTIONARY_FILE_UPDATED_TIMESTAMP");
        public final static Property LATIN_KEYWORD_EMOJI_MAPPING_FILE_URL = new Property(39, String.class, "latinKeywordEmojiMappingFileURL", false, "LATIN_KEYWORD_EMOJI_MAPPING_FILE_URL");
        public final static Property LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIMESTAMP = new Property(40, long.class, "latinKeywordEmojiMappingFileUpdatedLocalTimestamp", false, "LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_LOCAL_TIMESTAMP");
        public final static Property LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP = new Property(41, long.class, "latinKeywordEmojiMappingFileUpdatedTimestamp", false, "LATIN_KEYWORD_EMOJI_MAPPING_FILE_UPDATED_TIMESTAMP");
        /**
         * The four thresholds use Float.class because their REAL columns may hold NULL. Only
         * AUTO_CORRECT_THRESHOLD has a DEFAULT, 0.185, in createTable.
         */
        public final static Property AUTO_CORRECT_THRESHOLD = new Property(42, Float.class, "autoCorrectThreshold", false, "AUTO_CORRECT_THRESHOLD");
        public final static Property AUTO_CORRECT_THRESHOLD_LOW = new Property(43, Float.class, "autoCorrectThresholdLow", false, "AUTO_CORRECT_THRESHOLD_LOW");
        public final static Property AUTO_CORRECT_THRESHOLD_MEDIUM = new Property(44, Float.class, "autoCorrectThresholdMedium", false, "AUTO_CORRECT_THRESHOLD_MEDIUM");
        public final static Property AUTO_CORRECT_THRESHOLD_HIGH = new Property(45, Float.class, "autoCorrectThresholdHigh", false, "AUTO_CORRECT_THRESHOLD_HIGH");
        /**
         * The boolean descriptors stand for INTEGER columns that hold 0 or 1 as written by
         * bindValues, which is what a stored row actually contains when it is compared in a query.
         */
        public final static Property IS_VALID_DICTIONARY = new Property(46, boolean.class, "isValidDictionary", false, "IS_VALID_DICTIONARY");
        public final static Property IS_VALID_PURE_DICTIONARY = new Property(47, boolean.class, "isValidPureDictionary", false, "IS_VALID_PURE_DICTIONARY");
        public final static Property IS_DOWNLOADED = new Property(48, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property IS_SELECTED = new Property(49, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property ENABLE_TRANSLITERATION = new Property(50, boolean.class, "enableTransliteration", false, "ENABLE_TRANSLITERATION");
        public final static Property IS_IN_TRANSLITERATION = new Property(51, boolean.class, "isInTransliteration", false, "IS_IN_TRANSLITERATION");
        public final static Property DOWNLOADED_AT = new Property(52, long.class, "downloadedAt", false, "DOWNLOADED_AT");
        public final static Property IS_AUTO_DOWNLOADED = new Property(53, boolean.class, "isAutoDownloaded", false, "IS_AUTO_DOWNLOADED");
        /**
         * Declared as long.class, although both readers take this column with getShort and pass a
         * short to the record. The descriptor type plays no part in how rows are read in this
         * class.
         */
        public final static Property INDEX_ORDER = new Property(54, long.class, "indexOrder", false, "INDEX_ORDER");
        public final static Property LANGUAGE_DESCRIPTION = new Property(55, String.class, "languageDescription", false, "LANGUAGE_DESCRIPTION");
        public final static Property TRANSILITERATION_DESCRIPTION = new Property(56, String.class, "transiliterationDescription", false, "TRANSILITERATION_DESCRIPTION");
        public final static Property TRANSLITERATION_MAPPING_V4_FILE_URL = new Property(57, String.class, "transliterationMappingV4FileURL", false, "TRANSLITERATION_MAPPING_V4_FILE_URL");
        public final static Property TRANSLITERATION_MAPPING_V4_FILE_UPDATED_LOCAL_TIME_STAMP = new Property(58, long.class, "transliterationMappingV4FileUpdatedLocalTimeStamp", false, "TRANSLITERATION_MAPPING_V4_FILE_UPDATED_LOCAL_TIME_STAMP");
        public final static Property TRANSLITERATION_MAPPING_V4_FILE_UPDATED_TIMESTAMP = new Property(59, long.class, "transliterationMappingV4FileUpdatedTimestamp", false, "TRANSLITERATION_MAPPING_V4_FILE_UPDATED_TIMESTAMP");
        public final static Property SHORTCUTS = new Property(60, String.class, "shortcuts", false, "SHORTCUTS");
        public final static Property DICTIONARY_FILE_CHECKSUM = new Property(61, String.class, "dictionaryFileChecksum", false, "DICTIONARY_FILE_CHECKSUM");
        public final static Property TRANSLITERATION_MAPPING_V1_FILE_CHECKSUM = new Property(62, String.class, "transliterationMappingV1FileChecksum", false, "TRANSLITERATION_MAPPING_V1_FILE_CHECKSUM");
        public final static Property TRANSLITERATION_MAPPING_V2_FILE_CHECKSUM = new Property(63, String.class, "transliterationMappingV2FileChecksum", false, "TRANSLITERATION_MAPPING_V2_FILE_CHECKSUM");
        public final static Property TRANSLITERATION_MAPPING_V3_FILE_CHECKSUM = new Property(64, String.class, "transliterationMappingV3FileChecksum", false, "TRANSLITERATION_MAPPING_V3_FILE_CHECKSUM");
        public final static Property TRANSLITERATION_MAPPING_V4_FILE_CHECKSUM = new Property(65, String.class, "transliterationMappingV4FileChecksum", false, "TRANSLITERATION_MAPPING_V4_FILE_CHECKSUM");
        public final static Property KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM = new Property(66, String.class, "keywordEmojiMappingFileChecksum", false, "KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM");
        public final static Property PURE_DICTIONARY_FILE_CHECKSUM = new Property(67, String.class, "pureDictionaryFileChecksum", false, "PURE_DICTIONARY_FILE_CHECKSUM");
        public final static Property LATIN_DICTIONARY_FILE_CHECKSUM = new Property(68, String.class, "latinDictionaryFileChecksum", false, "LATIN_DICTIONARY_FILE_CHECKSUM");
        public final static Property LATIN_KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM = new Property(69, String.class, "latinKeywordEmojiMappingFileChecksum", false, "LATIN_KEYWORD_EMOJI_MAPPING_FILE_CHECKSUM");
        public final static Property TRANSLITERATION_CHARACTER_MAPPING_URL = new Property(70, String.class, "transliterationCharacterMappingURL", false, "TRANSLITERATION_CHARACTER_MAPPING_URL");
        /**
         * Ordinal 71 is the last, so there are 72 descriptors. This count matches the 72 columns
         * of createTable and the 72 slots bound by each bindValues overload.
         */
        public final static Property TRANSLITERATION_CHARACTER_MAPPING_FILE_CHECKSUM = new Property(71, String.class, "transliterationCharacterMappingFileChecksum", false, "TRANSLITERATION_CHARACTER_MAPPING_FILE_CHECKSUM");
    }

}
