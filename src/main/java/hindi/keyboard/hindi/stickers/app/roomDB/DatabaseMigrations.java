/*
 * Supplies the Room Migration objects for every step from schema version 1 to 13. Version 1 to 2
 * is delegated to AppDBMigration, and every later step is built by createMissingTables, which runs
 * the same fixed list of CREATE statements whatever the step. Because each statement uses IF NOT
 * EXISTS, a step only adds what the database lacks, and running several steps in a row repeats
 * harmlessly. Each later getter builds a fresh Migration, and Room picks the steps by their start
 * and end versions.
 */
package hindi.keyboard.hindi.stickers.app.roomDB;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.inputmethod.keyboard.gifMovies.AppDBMigration;

/**
 * Upgrade steps of BobbleRoomDB up to schema version 13. Step 1 to 2 adds the gif tables
 * (AppDBMigration); each later step creates the tables of version 13 that the older database
 * does not have yet.
 */
public class DatabaseMigrations {

    /**
     * Built eagerly when the class loads and never replaced. The getters keep no state, so one
     * object serves every caller.
     */
    public static final DatabaseMigrations instance = new DatabaseMigrations();

    /** The tables of schema version 13, as BobbleRoomDB_Impl creates them. */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `temp` INTEGER NOT NULL, `clipboard` TEXT NOT NULL, `isMarked` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `temp` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `timestamp` INTEGER, `phrase` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `RecentGifMoviesModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `fullName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `dictionaryFileChecksum` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationMappingFileChecksum` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationCharacterMappingFileChecksum` TEXT, `mergedDictionaryUri` TEXT, `mergedDictionaryFileChecksum` TEXT, `isDownloaded` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `autoSelect` INTEGER NOT NULL, `autoDownload` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `emojiSuggestionModelResourcesFileURL` TEXT, `emojiSuggestionModelResourcesFileUri` TEXT, `combinedEmojiSuggestionModelResourcesFileUri` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `wordPredictionResourcesFileChecksum` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL, `transliterationAlgoUsageOrders` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `YouMojiModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `filterName` TEXT, `mode` TEXT, `timeStamp` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)",
            "CREATE TABLE IF NOT EXISTS `mood_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `font_id` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL)"
    };

    /**
     * The two versions only label the step for Room. The body ignores them and always runs the
     * full TABLES list, so the 5-to-6 and 12-to-13 steps, for example, execute identical SQL.
     */
    private Migration createMissingTables(int startVersion, int endVersion) {
        return new Migration(startVersion, endVersion) {
            // Room calls this with the open database when an upgrade crosses this step's versions.
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // Statements run in array order, which matters for the PopTextFont index. Its
                // CREATE INDEX comes after the CREATE TABLE it refers to, and moving it earlier
                // would fail on a database that lacks that table.
                for (String sql : TABLES) {
                    // A table that already exists is left exactly as it is, whatever its columns,
                    // because IF NOT EXISTS skips the whole statement. The unique index on
                    // PopTextFont.url cannot be built if two existing rows share a url, and
                    // execSQL then throws, which fails the upgrade.
                    database.execSQL(sql);
                }
            }
        };
    }

    public Migration getMigration1To2() {
        // Returns the shared constant from AppDBMigration, so every call gives the same object,
        // unlike the later getters, which each build a new one.
        return AppDBMigration.MIGRATION_1_2;
    }

    public Migration getMigration2To3() {
        // An upgrade from 2 to 13 runs the table loop eleven times, once per step, and after the
        // first pass every later statement does nothing.
        return createMissingTables(2, 3);
    }

    public Migration getMigration3To4() {
        return createMissingTables(3, 4);
    }

    public Migration getMigration4To5() {
        return createMissingTables(4, 5);
    }

    public Migration getMigration5To6() {
        return createMissingTables(5, 6);
    }

    public Migration getMigration6To7() {
        return createMissingTables(6, 7);
    }

    public Migration getMigration7To8() {
        return createMissingTables(7, 8);
    }

    public Migration getMigration8To9() {
        return createMissingTables(8, 9);
    }

    public Migration getMigration9To10() {
        return createMissingTables(9, 10);
    }

    public Migration getMigration10To11() {
        return createMissingTables(10, 11);
    }

    public Migration getMigration11To12() {
        return createMissingTables(11, 12);
    }

    public Migration getMigration12To13() {
        // The last step in the chain. An upgrade from version 1 uses every getter's migration in
        // turn, ending here.
        return createMissingTables(12, 13);
    }
}
