/*
 * Loads a fixed set of bundled sticker data into the local greenDAO database: characters, texts,
 * backgrounds, text styles, fonts, stickers and categories. Each kind is built as an in-memory
 * list by its own static builder and then saved through its repository. seedDatabase drives the
 * run and must save characters, texts and backgrounds before stickers. Each sticker row is built
 * with the server ids of its parts, and the sticker loop swaps them for the keys of the rows it
 * finds in those tables. Characters, texts, backgrounds and stickers first look for a stored row
 * with the same server id and copy its key onto the new entity, while text styles, fonts and
 * categories are saved as built. Every builder parses its dates with the shared dateFormat inside
 * one try block, so a failed parse shortens that list rather than stopping the seed.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundDao;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacterDao;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.StickerTextDao;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import static hindi.keyboard.hindi.stickers.app.BobbleApp.dateFormat;

/**
 * Holds no state of its own, since every member is static. Each builder starts from a new
 * ArrayList on every call, so one run's lists are never shared with another's.
 */
public class StickerSeeder {
    /**
     * Runs the seven stages in a fixed order and returns nothing. A failure inside a builder only
     * shortens that builder's list. Exceptions thrown by the queries or saves here are not caught,
     * so they reach the caller and stop the later stages. On a second call, the server-id lookups
     * find the rows saved by the first call and copy their keys onto the fresh entities. Text
     * styles, fonts and categories have no lookup, so what saving them again does is left to their
     * repositories.
     */
    public static void seedDatabase(Context context) {


        // The list is rebuilt from scratch on each call; nothing here caches it between runs.
        List<StickerCharacter> stickerCharacters = buildCharacters();
        for (StickerCharacter stickerCharacter : stickerCharacters) {
            // Matches the serverId column against getStickerCharacterId. For character 1170, the
            // query returns every stored row whose serverId is 1170, whatever local key that row
            // has.
            List<StickerCharacter> stickerCharacterList = StickerCharacterRepository.getDao().queryBuilder().where(StickerCharacterDao.Properties.serverId.eq(stickerCharacter.getStickerCharacterId())).list();
            // A null or empty result leaves the key the builder gave the entity. With several
            // matches, only the first row's key is taken, so stored rows that share a server id
            // are not merged.
            if (!(stickerCharacterList == null || stickerCharacterList.size() == 0)) {
                // Copying the stored localId makes the save below carry the key of the existing
                // row. That key is the one the sticker loop later reads back, so stickers saved
                // earlier and now keep pointing at the same number.
                stickerCharacter.setLocalId(stickerCharacterList.get(0).getLocalId());
            }
            // Characters are saved one at a time, in builder order. The sticker lookup later in
            // this method only finds characters that have been saved by this point, which is why
            // this loop must come first.
            StickerCharacterRepository.save(stickerCharacter);
        }


        // Texts use the same lookup-then-save pattern as characters. They are keyed by
        // getStickerTextId against the serverId column of StickerTextDao.
        List<StickerText> stickerTexts = buildTexts();
        for (StickerText stickerText : stickerTexts) {

            // Text server ids and character server ids overlap as numbers (1010 is both a
            // character and a text). That does no harm, because each query only reads its own
            // table.
            List<StickerText> stickerTextList = StickerTextRepository.getDao().queryBuilder().where(StickerTextDao.Properties.serverId.eq(stickerText.getStickerTextId())).list();
            // When there is no match, the entity is saved with its built key. When there are
            // several, the first match's localId wins.
            if (!(stickerTextList == null || stickerTextList.size() == 0)) {
                stickerText.setLocalId(stickerTextList.get(0).getLocalId());
            }
            // This loop has to finish before the sticker loop, which resolves each sticker's text
            // id against the rows saved here.
            StickerTextRepository.save(stickerText);
        }


        // Backgrounds are keyed by a row id rather than a local id. Here getRowId and setRowId
        // play the part that getLocalId and setLocalId play for characters and texts.
        List<StickerBackgroundEntity> stickerbackgrounds = buildBackgrounds();
        for (StickerBackgroundEntity stickerBackgroundEntity : stickerbackgrounds) {
            // For example, background 981 is matched on serverId 981. Text 981 also exists, but it
            // lives in a different table, so neither lookup can see the other.
            List<StickerBackgroundEntity> stickerBackgroundEntities = StickerBackgroundRepository.getDao().queryBuilder().where(StickerBackgroundDao.Properties.serverId.eq(stickerBackgroundEntity.getBackgroundId())).list();
            // As above, a null or empty result keeps the built row id, and several matches yield
            // the first one's key.
            if (!(stickerBackgroundEntities == null || stickerBackgroundEntities.size() == 0)) {
                stickerBackgroundEntity.setRowId(stickerBackgroundEntities.get(0).getRowId());
            }
            // Saved before the sticker loop, because 24 of the 34 sticker rows name background 981
            // and all of them resolve through the row stored here.
            StickerBackgroundRepository.save(stickerBackgroundEntity);
        }


        // Text styles are saved without any server-id lookup, so their ids (196, 198, 383 and so
        // on) reach save exactly as written. The sticker rows carry matching numbers in one of
        // their id positions, and the loop below does not translate those.
        List<TextStyle> textStyles = buildTextStyles();
        for (TextStyle textStyle : textStyles) {
            // Each style is saved in builder order. The last value on every style row (20, 23, 26,
            // 31, 34, 37 or 39) matches a font id from buildFonts.
            TextStyleRepository.save(textStyle);
        }

        // Fonts are saved as built, with no lookup. This happens after the text styles that name
        // them by id, so nothing in this method depends on fonts being saved first.
        List<Font> fonts = buildFonts();
        for (Font font : fonts) {
            FontRepository.save(font);
        }

        // getCharacterId, getTextId and getBackgroundId start out holding the server ids written
        // in buildStickers. For sticker 1719 those are character 952, text 792 and background 755.
        List<StickerEntity> stickerEntities = buildStickers();
        // Each sticker runs four lookups before it is saved: three to resolve its parts and one to
        // find an existing copy of itself.
        for (StickerEntity stickerEntity : stickerEntities) {
            // Replace the server ids of the parts with the local ids of the stored rows
            List<StickerCharacter> stickerCharacterList = StickerCharacterRepository.getDao().queryBuilder().where(StickerCharacterDao.Properties.serverId.eq(stickerEntity.getCharacterId())).list();
            // If no character row has that server id, the setter is skipped and the sticker is
            // saved with the server id left in place.
            if (!(stickerCharacterList == null || stickerCharacterList.size() == 0)) {
                // Trace: if getCharacterId returns 952 and the stored character with serverId 952
                // has localId 40, the sticker is saved with character id 40.
                stickerEntity.setCharacterId(stickerCharacterList.get(0).getLocalId());
            }
            // The text id is resolved the same way, against the serverId column of the text table.
            List<StickerText> stickerTextList = StickerTextRepository.getDao().queryBuilder().where(StickerTextDao.Properties.serverId.eq(stickerEntity.getTextId())).list();
            if (!(stickerTextList == null || stickerTextList.size() == 0)) {
                // Only the first matching text's localId is used. If there is no match, the server
                // id stays in place.
                stickerEntity.setTextId(stickerTextList.get(0).getLocalId());
            }
            // Background resolution uses getRowId instead of getLocalId, matching the key the
            // background loop copied.
            List<StickerBackgroundEntity> stickerBackgroundEntities = StickerBackgroundRepository.getDao().queryBuilder().where(StickerBackgroundDao.Properties.serverId.eq(stickerEntity.getBackgroundId())).list();
            if (!(stickerBackgroundEntities == null || stickerBackgroundEntities.size() == 0)) {
                // Many stickers name background 981, so they all receive the row id of the single
                // first row found for that server id.
                stickerEntity.setBackgroundId(stickerBackgroundEntities.get(0).getRowId());
            }

            // The value 1 is the id that buildCategories gives the "Recently Used" category.
            Long stickerCategoryId = Long.valueOf(1L);
            // Two where calls on a greenDAO QueryBuilder are combined with AND. A row matches only
            // if its serverIdColumn equals this sticker's id and its stickerCategoryIdColumn is
            // anything other than 1. A stored copy of sticker 1719 filed under category 1 is never
            // matched, while one filed under category 26 is.
            List<StickerEntity> stickerList = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.serverIdColumn.eq(stickerEntity.getStickerId())).where(StickerDao.Properties.stickerCategoryIdColumn.notEq(stickerCategoryId)).list();
            // When nothing matches (for example on a first run, or when the only stored copy sits
            // in category 1), the entity keeps the row id it was built with.
            if (!(stickerList == null || stickerList.size() == 0)) {
                // Taking the matched stickerRowId makes the save below carry that row's key,
                // instead of the one set by the builder.
                stickerEntity.setStickerRowId(stickerList.get(0).getStickerRowId());
            }
            // Saved only after the category, text and background ids have been resolved, so the
            // stored row holds whatever each lookup produced.
            StickerRepository.save(stickerEntity);
        }

        // Categories come last. buildCategories is the only builder that takes the context.
        List<StickerCategoryEntity> stickerCategoryEntities = buildCategories(context);
        for (StickerCategoryEntity stickerCategoryEntity : stickerCategoryEntities) {
            // Saved as built, in list order, starting with category 1, with no server-id lookup.
            StickerCategoryRepository.save(stickerCategoryEntity);
        }
    }


    /**
     * Returns one character per listed row, in the order written. The first two constructor values
     * are equal on every row (1170, 1170 and so on), and seedDatabase looks characters up by
     * getStickerCharacterId. If a parse throws partway through, the list holds only the rows added
     * before it.
     */
    public static List<StickerCharacter> buildCharacters() {
        // Starts empty, so a failure on the first row returns an empty list, and the seed loop
        // then saves no characters.
        List<StickerCharacter> stickerCharacters = new ArrayList<>();

        // The dateFormat.parse calls can throw. A single try around all the adds means the first
        // failure skips every row after it.
        try {
            // Each row carries, before its date, a gender string ("male", "female" or "all"),
            // three float values, four int values and a 90.0f value. This class passes all of them
            // through unchanged and reads none of them.
            stickerCharacters.add(new StickerCharacter(1170L, 1170L, "sticker_character_567262ca0a968", null, "sticker_character_567262ca0a968", false, false, "female", 286.0f, 311.0f, 96.0f, 32, 431, 564, 584, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:38"), false, false, null, null, 286, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1171L, 1171L, "sticker_character_567262ce0d9d7", null, "sticker_character_567262ce0d9d7", false, false, "male", 424.0f, 307.0f, 95.0f, 39, 442, 569, 592, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 296, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1172L, 1172L, "sticker_character_567262d182fb9", null, "sticker_character_567262d182fb9", false, false, "female", 241.0f, 297.0f, 82.0f, 115, 461, 380, 588, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1173L, 1173L, "sticker_character_567262d53d192", null, "sticker_character_567262d53d192", false, false, "male", 167.0f, 401.0f, 105.0f, 287, 143, 578, 577, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 247, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1174L, 1174L, "sticker_character_567262d954c35", null, "sticker_character_567262d954c35", false, false, "female", 289.0f, 274.0f, 95.0f, 35, 434, 575, 586, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 257, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1175L, 1175L, "sticker_character_567262dc9e1e9", null, "sticker_character_567262dc9e1e9", false, false, "male", 283.0f, 285.0f, 99.0f, 49, 432, 555, 587, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1176L, 1176L, "sticker_character_567262e0bf424", null, "sticker_character_567262e0bf424", false, false, "female", 206.0f, 290.0f, 101.0f, 31, 444, 576, 579, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 286, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1177L, 1177L, "sticker_character_567262e428068", null, "sticker_character_567262e428068", false, false, "male", 243.0f, 283.0f, 98.0f, 29, 421, 570, 585, 90.0f, null, null, dateFormat.parse("2015-12-21 09:40:39"), false, false, null, null, 281, 7L, null, null, null, null));
            // Server ids are not listed in ascending order (1140 follows 1177). Insertion order is
            // also save order, so rows are stored as listed.
            stickerCharacters.add(new StickerCharacter(1140L, 1140L, "sticker_character_56697efe8d2c0", null, "sticker_character_56697efe8d2c0", false, false, "male", 221.21f, 261.22f, 97.0f, 173, 353, 579, 583, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:03"), false, false, null, null, 256, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1141L, 1141L, "sticker_character_56697f082299c", null, "sticker_character_56697f082299c", false, false, "all", 218.1f, 324.1f, 113.0f, 261, 321, 590, 592, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 300, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1164L, 1164L, "sticker_character_56725c855ae4f", null, "sticker_character_56725c855ae4f", false, false, "female", 298.42f, 234.45f, 90.0f, 37, 375, 569, 588, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 230, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1165L, 1165L, "sticker_character_56725c89ddad0", null, "sticker_character_56725c89ddad0", false, false, "female", 298.3f, 303.32f, 99.0f, 38, 377, 568, 568, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 256, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1166L, 1166L, "sticker_character_56725c8d542c4", null, "sticker_character_56725c8d542c4", false, false, "female", 277.32f, 309.3f, 81.0f, 86, 394, 507, 576, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 262, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1167L, 1167L, "sticker_character_56725c90df01f", null, "sticker_character_56725c90df01f", false, false, "male", 332.11f, 244.11f, 113.0f, 154, 404, 540, 565, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 240, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1168L, 1168L, "sticker_character_56725c94593b8", null, "sticker_character_56725c94593b8", false, false, "female", 280.2f, 269.21f, 85.0f, 102, 404, 486, 578, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 256, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1169L, 1169L, "sticker_character_56725c97b8a33", null, "sticker_character_56725c97b8a33", false, false, "male", 279.2f, 266.22f, 90.0f, 136, 442, 453, 592, 90.0f, null, null, dateFormat.parse("2015-12-21 10:31:04"), false, false, null, null, 251, 7L, null, null, null, null));
            // Rows are grouped by parse date, one group per parse timestamp. The date is the only
            // value that varies inside a group besides the ids, names, gender and numbers.
            stickerCharacters.add(new StickerCharacter(1005L, 1005L, "sticker_character_566926190750e", null, "sticker_character_566926190750e", false, false, "male", 163.1f, 326.1f, 90.0f, 289, 183, 493, 455, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 250, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1006L, 1006L, "sticker_character_5669261d016a2", null, "sticker_character_5669261d016a2", false, false, "all", 159.11f, 401.1f, 90.0f, 271, 188, 548, 437, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 251, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1009L, 1009L, "sticker_character_566926297b50a", null, "sticker_character_566926297b50a", false, false, "male", 101.0f, 389.0f, 85.0f, 279, 344, 548, 454, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 276, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1010L, 1010L, "sticker_character_5669262d27159", null, "sticker_character_5669262d27159", false, false, "male", 155.0f, 467.0f, 99.0f, 302, 175, 536, 434, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 272, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1015L, 1015L, "sticker_character_566926417d541", null, "sticker_character_566926417d541", false, false, "female", 381.19f, 360.22f, 97.0f, 128, 184, 297, 431, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 199, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1163L, 1163L, "sticker_character_567258abed1b0", null, "sticker_character_567258abed1b0", false, false, "female", 197.31f, 326.32f, 99.0f, 113, 490, 481, 590, 90.0f, null, null, dateFormat.parse("2015-12-21 10:34:39"), false, false, null, null, 289, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1038L, 1038L, "sticker_character_56693ac51d635", null, "sticker_character_56693ac51d635", false, false, "male", 208.21f, 359.22f, 103.0f, 319, 116, 589, 514, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:01"), false, false, null, null, 267, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1041L, 1041L, "sticker_character_56693ad68137a", null, "sticker_character_56693ad68137a", false, false, "female", 180.21f, 342.22f, 90.0f, 276, 86, 594, 471, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:01"), false, false, null, null, 276, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1045L, 1045L, "sticker_character_56693af30e2c4", null, "sticker_character_56693af30e2c4", false, false, "male", 292.21f, 268.22f, 101.0f, 63, 397, 542, 584, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:01"), false, false, null, null, 246, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(1046L, 1046L, "sticker_character_56693af887ea7", null, "sticker_character_56693af887ea7", false, false, "female", 427.32f, 268.31f, 96.0f, 8, 222, 392, 580, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:01"), false, false, null, null, 238, 7L, null, null, null, null));
            // Characters 952, 954, 959 and 960 are the ones named by stickers 1719, 1721, 1726 and
            // 1727.
            stickerCharacters.add(new StickerCharacter(952L, 952L, "sticker_character_56686fc0b4a7e", null, "sticker_character_56686fc0b4a7e", false, false, "male", 402.0f, 300.0f, 76.0f, 29, 275, 329, 553, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:31"), false, false, null, null, 270, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(954L, 954L, "sticker_character_56686fcd07a98", null, "sticker_character_56686fcd07a98", false, false, "male", 163.0f, 290.0f, 102.0f, 266, 116, 581, 549, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:31"), false, false, null, null, 266, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(959L, 959L, "sticker_character_56686fee3d42d", null, "sticker_character_56686fee3d42d", false, false, "male", 365.0f, 284.0f, 54.0f, 33, 416, 577, 586, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:31"), false, false, null, null, 256, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(960L, 960L, "sticker_character_56686ff506483", null, "sticker_character_56686ff506483", false, false, "male", 167.0f, 299.0f, 93.0f, 290, 138, 571, 550, 90.0f, null, null, dateFormat.parse("2015-12-21 10:37:31"), false, false, null, null, 261, 7L, null, null, null, null));
            // Characters 977, 978, 981 and 982 are named by stickers 1744, 1745, 1748 and 1749.
            // All four of those stickers also use background 981.
            stickerCharacters.add(new StickerCharacter(977L, 977L, "sticker_character_56687d603cb35", null, "sticker_character_56687d603cb35", false, false, "female", 298.21f, 269.21f, 108.0f, 19, 290, 319, 584, 90.0f, null, null, dateFormat.parse("2015-12-21 10:57:00"), false, false, null, null, 259, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(978L, 978L, "sticker_character_56687d64d512f", null, "sticker_character_56687d64d512f", false, false, "female", 218.31f, 267.35f, 90.0f, 270, 326, 583, 588, 90.0f, null, null, dateFormat.parse("2015-12-21 10:57:00"), false, false, null, null, 246, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(981L, 981L, "sticker_character_56687d71b6e74", null, "sticker_character_56687d71b6e74", false, false, "female", 374.21f, 304.22f, 95.0f, 11, 368, 335, 586, 90.0f, null, null, dateFormat.parse("2015-12-21 10:57:00"), false, false, null, null, 286, 7L, null, null, null, null));
            stickerCharacters.add(new StickerCharacter(982L, 982L, "sticker_character_56687d758dbb5", null, "sticker_character_56687d758dbb5", false, false, "female", 126.11f, 271.1f, 90.0f, 183, 282, 570, 573, 90.0f, null, null, dateFormat.parse("2015-12-21 10:57:00"), false, false, null, null, 251, 7L, null, null, null, null));


        } catch (Exception e) {
            // Only prints the stack trace and returns normally, so seedDatabase cannot tell a
            // short list from a full one.
            e.printStackTrace();
        }
        // Returns the list even after a caught failure, holding every row added before it.
        return stickerCharacters;
    }

    /**
     * Returns one text per listed row, in order. It follows the same pattern as buildCharacters:
     * two equal leading ids, a name given twice, then a flag, two nulls, a parsed date and a final
     * flag.
     */
    public static List<StickerText> buildTexts() {
        // Starts empty, so a parse failure on the first row yields no texts and the sticker text
        // lookups all come back empty.
        List<StickerText> stickerTexts = new ArrayList<>();

        // As in the other builders, one try covers every row, so the first parse failure stops all
        // the adds after it.
        try {
            // Text 1010 pairs with character 1170 on sticker 1948. The texts from 1010 to 1017
            // line up one-to-one with characters 1170 to 1177 on stickers 1948 to 1955.
            stickerTexts.add(new StickerText(1010L, 1010L, "sticker_text_567262cb677b3", null, "sticker_text_567262cb677b3", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1011L, 1011L, "sticker_text_567262cf66bbd", null, "sticker_text_567262cf66bbd", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1012L, 1012L, "sticker_text_567262d2a1366", null, "sticker_text_567262d2a1366", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1013L, 1013L, "sticker_text_567262d6b0594", null, "sticker_text_567262d6b0594", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1014L, 1014L, "sticker_text_567262da6a1c9", null, "sticker_text_567262da6a1c9", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1015L, 1015L, "sticker_text_567262de383b5", null, "sticker_text_567262de383b5", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1016L, 1016L, "sticker_text_567262e1dd703", null, "sticker_text_567262e1dd703", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            stickerTexts.add(new StickerText(1017L, 1017L, "sticker_text_567262e547b56", null, "sticker_text_567262e547b56", false, null, null, dateFormat.parse("2015-12-17 07:24:23"), false));
            // Texts 980 and 981 appear on stickers 1907 and 1908, alongside characters 1140 and
            // 1141.
            stickerTexts.add(new StickerText(980L, 980L, "sticker_text_56697f01c4932", null, "sticker_text_56697f01c4932", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(981L, 981L, "sticker_text_56697f0c0cd54", null, "sticker_text_56697f0c0cd54", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1004L, 1004L, "sticker_text_56725c86c36bd", null, "sticker_text_56725c86c36bd", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1005L, 1005L, "sticker_text_56725c8b0cb71", null, "sticker_text_56725c8b0cb71", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1006L, 1006L, "sticker_text_56725c8e57bc7", null, "sticker_text_56725c8e57bc7", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1007L, 1007L, "sticker_text_56725c920d9b2", null, "sticker_text_56725c920d9b2", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1008L, 1008L, "sticker_text_56725c954a578", null, "sticker_text_56725c954a578", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            stickerTexts.add(new StickerText(1009L, 1009L, "sticker_text_56725c98d240e", null, "sticker_text_56725c98d240e", false, null, null, dateFormat.parse("2015-12-17 07:24:44"), false));
            // Texts 845, 846, 849, 850 and 855 pair with characters 1005, 1006, 1009, 1010 and
            // 1015 on stickers 1772 to 1782.
            stickerTexts.add(new StickerText(845L, 845L, "sticker_text_5669261a48d43", null, "sticker_text_5669261a48d43", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(846L, 846L, "sticker_text_5669261e56a23", null, "sticker_text_5669261e56a23", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(849L, 849L, "sticker_text_5669262ae304d", null, "sticker_text_5669262ae304d", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(850L, 850L, "sticker_text_5669262e67013", null, "sticker_text_5669262e67013", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(855L, 855L, "sticker_text_56692642bcff3", null, "sticker_text_56692642bcff3", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(1003L, 1003L, "sticker_text_567258ad0a1b6", null, "sticker_text_567258ad0a1b6", false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerTexts.add(new StickerText(792L, 792L, "sticker_text_56686fc2ede78", null, "sticker_text_56686fc2ede78", false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerTexts.add(new StickerText(794L, 794L, "sticker_text_56686fcf54811", null, "sticker_text_56686fcf54811", false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerTexts.add(new StickerText(799L, 799L, "sticker_text_56686ff09e7a9", null, "sticker_text_56686ff09e7a9", false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerTexts.add(new StickerText(800L, 800L, "sticker_text_56686ff75b7f7", null, "sticker_text_56686ff75b7f7", false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerTexts.add(new StickerText(817L, 817L, "sticker_text_56687d6239e79", null, "sticker_text_56687d6239e79", false, null, null, dateFormat.parse("2015-12-17 07:27:29"), false));
            stickerTexts.add(new StickerText(818L, 818L, "sticker_text_56687d6706258", null, "sticker_text_56687d6706258", false, null, null, dateFormat.parse("2015-12-17 07:27:29"), false));
            stickerTexts.add(new StickerText(821L, 821L, "sticker_text_56687d7329f4a", null, "sticker_text_56687d7329f4a", false, null, null, dateFormat.parse("2015-12-17 07:27:29"), false));
            stickerTexts.add(new StickerText(822L, 822L, "sticker_text_56687d76e4e85", null, "sticker_text_56687d76e4e85", false, null, null, dateFormat.parse("2015-12-17 07:27:29"), false));
            stickerTexts.add(new StickerText(878L, 878L, "sticker_text_56693ac70edbf", null, "sticker_text_56693ac70edbf", false, null, null, dateFormat.parse("2015-12-17 07:27:49"), false));
            stickerTexts.add(new StickerText(881L, 881L, "sticker_text_56693ad9cd5a0", null, "sticker_text_56693ad9cd5a0", false, null, null, dateFormat.parse("2015-12-17 07:27:49"), false));
            stickerTexts.add(new StickerText(885L, 885L, "sticker_text_56693af4d721a", null, "sticker_text_56693af4d721a", false, null, null, dateFormat.parse("2015-12-17 07:27:49"), false));
            stickerTexts.add(new StickerText(886L, 886L, "sticker_text_56693afa464dd", null, "sticker_text_56693afa464dd", false, null, null, dateFormat.parse("2015-12-17 07:27:49"), false));

        } catch (Exception e) {
            // Prints the stack trace and falls through to the return, just as buildCharacters
            // does.
            e.printStackTrace();
        }
        // The list comes back with whatever was added before any failure.
        return stickerTexts;
    }

    /**
     * Returns the background entities in listed order. Every row has the same shape: two equal
     * ids, a name given twice, two false flags, the int 8, a false flag, two nulls, a parsed date
     * and a false flag.
     */
    public static List<StickerBackgroundEntity> buildBackgrounds() {
        List<StickerBackgroundEntity> stickerBackgroundEntities = new ArrayList<>();

        // One try covers all rows, so a parse failure ends the list at that row.
        try {
            StickerBackgroundEntity stickerBackgroundEntity;
            stickerBackgroundEntities.add(stickerBackgroundEntity = new StickerBackgroundEntity(808L, 808L, "sticker_background_566926174c53a", null, "sticker_background_566926174c53a", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            // Backgrounds 808 and 809 belong to stickers 1772 and 1773, the first rows of category
            // 31.
            stickerBackgroundEntities.add(new StickerBackgroundEntity(809L, 809L, "sticker_background_5669261bc17ab", null, "sticker_background_5669261bc17ab", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));

            stickerBackgroundEntities.add(new StickerBackgroundEntity(812L, 812L, "sticker_background_5669262819ee2", null, "sticker_background_5669262819ee2", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerBackgroundEntities.add(new StickerBackgroundEntity(813L, 813L, "sticker_background_5669262c25532", null, "sticker_background_5669262c25532", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            stickerBackgroundEntities.add(new StickerBackgroundEntity(818L, 818L, "sticker_background_566926400d072", null, "sticker_background_566926400d072", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            // Background 966 is named only by sticker 1941.
            stickerBackgroundEntities.add(new StickerBackgroundEntity(966L, 966L, "sticker_background_567258aab7b26", null, "sticker_background_567258aab7b26", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:25:59"), false));
            // Backgrounds 755, 757, 762 and 763 belong to the four category-26 stickers 1719,
            // 1721, 1726 and 1727.
            stickerBackgroundEntities.add(new StickerBackgroundEntity(755L, 755L, "sticker_background_56686fbeb5a35", null, "sticker_background_56686fbeb5a35", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerBackgroundEntities.add(new StickerBackgroundEntity(757L, 757L, "sticker_background_56686fcb12cb3", null, "sticker_background_56686fcb12cb3", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerBackgroundEntities.add(new StickerBackgroundEntity(762L, 762L, "sticker_background_56686feca2f01", null, "sticker_background_56686feca2f01", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            stickerBackgroundEntities.add(new StickerBackgroundEntity(763L, 763L, "sticker_background_56686ff2cb543", null, "sticker_background_56686ff2cb543", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 07:26:37"), false));
            // The lowercase l suffix on 981l is the same long literal as 981L. This row's name
            // does not follow the sticker_background_ pattern used by the rows above it.
            stickerBackgroundEntities.add(new StickerBackgroundEntity(981l, 981l, "transparentbg_bottomline_fix", null, "transparentbg_bottomline_fix", false, false, 8, false, null, null, dateFormat.parse("2015-12-17 10:52:34"), false));


        } catch (Exception e) {
            // Failure handling matches the other builders: print the trace and return what was
            // built.
            e.printStackTrace();
        }
        // Holds only rows added before any failure.
        return stickerBackgroundEntities;
    }

    /**
     * Returns the sticker rows in listed order, each with two parsed dates. If either date on any
     * row fails to parse, the list stops before that row. The ids in the character, text and
     * background positions are server ids, which seedDatabase translates before saving.
     */
    public static List<StickerEntity> buildStickers() {
        // Starts empty. If no rows are added, the seed loop saves no stickers and makes no
        // lookups.
        List<StickerEntity> stickerEntities = new ArrayList<>();

        // One try covers every row. With two parse calls per row, a failure in either one stops
        // all later rows.
        try {
            // For sticker 1719, the last run of ids reads 26, 755, 952, 792 and 196. These match
            // category 26, background 755, character 952, text 792 and text style 196 from the
            // other builders. The JSON strings for filter colours and layer names are stored as
            // given, and nothing here parses them.
            stickerEntities.add(new StickerEntity(1719L, 1719L, "normal", "", false, 3, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 18:16:30"), dateFormat.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nGbjab4", null, null, null, null, 26L, 755L, 952L, 792L, 196L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1721L, 1721L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 18:16:30"), dateFormat.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/qBr75Nq", null, null, null, null, 26L, 757L, 954L, 794L, 198L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1726L, 1726L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 18:16:30"), dateFormat.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1aa\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4zJbz84", null, null, null, null, 26L, 762L, 959L, 799L, 204L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // The 400L near the end of this row is the only use of text style 400.
            stickerEntities.add(new StickerEntity(1727L, 1727L, "normal", "", false, 0, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 18:16:30"), dateFormat.parse("2015-12-21 11:16:34"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 2L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ecd1a9\",\"shadeColor\":\"d4ab82\",\"highlightColor\":\"ffe5bd\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4dANzkn", null, null, null, null, 26L, 763L, 960L, 800L, 400L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // Stickers 1744 to 1749 sit in category 28 and all use background 981. Their text
            // styles (212, 214, 216 and 217) are the ones built with a first flag of true and the
            // int 7.
            stickerEntities.add(new StickerEntity(1744L, 1744L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 19:14:10"), dateFormat.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/p18x5Gq", null, null, null, null, 28L, 981L, 977L, 817L, 212L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1745L, 1745L, "normal", "", false, 1, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 19:14:10"), dateFormat.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pg1787n", null, null, null, null, 28L, 981L, 978L, 818L, 214L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1748L, 1748L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 19:14:10"), dateFormat.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pQlza7q", null, null, null, null, 28L, 981L, 981L, 821L, 216L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1749L, 1749L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-09 19:14:10"), dateFormat.parse("2015-12-21 11:17:26"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 8L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffdfbc\",\"shadeColor\":\"fcd09f\",\"highlightColor\":\"fdecda\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/qj7QExp", null, null, null, null, 28L, 981L, 982L, 822L, 217L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // Category 31 starts here. Stickers 1772 to 1777 share text style 391, while 1782 uses
            // 393 and 1941 uses 395.
            stickerEntities.add(new StickerEntity(1772L, 1772L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 07:14:15"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pYroJZ4", null, null, null, null, 31L, 808L, 1005L, 845L, 391L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1773L, 1773L, "normal", "", false, 3, "all", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 07:14:15"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/ne5Yyzn", null, null, null, null, 31L, 809L, 1006L, 846L, 391L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1776L, 1776L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 07:14:16"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 2L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4RX2JYq", null, null, null, null, 31L, 812L, 1009L, 849L, 391L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1777L, 1777L, "normal", "", false, 5, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 07:14:16"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/40Bb9Aq", null, null, null, null, 31L, 813L, 1010L, 850L, 391L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1782L, 1782L, "normal", "", false, 4, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 07:14:16"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/p18x98q", null, null, null, null, 31L, 818L, 1015L, 855L, 393L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1941L, 1941L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:39:42"), dateFormat.parse("2015-12-21 11:18:32"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fcf4f4\",\"shadeColor\":\"f0e7e7\",\"highlightColor\":\"fff5f5\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/40BbJYq", null, null, null, null, 31L, 966L, 1163L, 1003L, 395L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // Sticker 1805 lists its layer names as background, text, character, face, while most
            // rows use background, character, text, face. Sticker 1813 shares this order.
            stickerEntities.add(new StickerEntity(1805L, 1805L, "normal", "", false, 3, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 08:42:36"), dateFormat.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"text\",\"character\",\"face\"]", "http://share.stickerapp.example/40BbYAq", null, null, null, null, 34L, 981L, 1038L, 878L, 396L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1808L, 1808L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 08:42:36"), dateFormat.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/p18xY8q", null, null, null, null, 34L, 981L, 1041L, 881L, 396L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1812L, 1812L, "normal", "", false, 0, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 08:42:36"), dateFormat.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 4L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fede9f\",\"shadeColor\":\"f7c37f\",\"highlightColor\":\"ffebc3\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pg17zan", null, null, null, null, 34L, 981L, 1045L, 885L, 398L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1813L, 1813L, "normal", "", false, 1, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 08:42:36"), dateFormat.parse("2015-12-21 11:19:15"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"ffe2c0\",\"shadeColor\":\"ffd590\",\"highlightColor\":\"fff2e0\"}}", "[\"background\",\"text\",\"character\",\"face\"]", "http://share.stickerapp.example/pQlzvBq", null, null, null, null, 34L, 981L, 1046L, 886L, 396L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // Category 44 rows use text style 385 with characters 1140, 1141, 1167 and 1169, and
            // 387 or 389 with the others. 385, 387 and 389 all take font 39 in buildTextStyles.
            stickerEntities.add(new StickerEntity(1907L, 1907L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 13:33:05"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nwg2MGn", null, null, null, null, 44L, 981L, 1140L, 980L, 385L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1908L, 1908L, "normal", "", false, 0, "all", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-10 13:33:05"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nZ6mERn", null, null, null, null, 44L, 981L, 1141L, 981L, 385L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1942L, 1942L, "normal", "", false, 2, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4kgABW4", null, null, null, null, 44L, 981L, 1164L, 1004L, 387L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1943L, 1943L, "normal", "", false, 4, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/p18xJEq", null, null, null, null, 44L, 981L, 1165L, 1005L, 387L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1944L, 1944L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/q7E5JO4", null, null, null, null, 44L, 981L, 1166L, 1006L, 387L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1945L, 1945L, "normal", "", false, 5, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pg17DDn", null, null, null, null, 44L, 981L, 1167L, 1007L, 385L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1946L, 1946L, "normal", "", false, 6, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 5L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/qye81Pq", null, null, null, null, 44L, 981L, 1168L, 1008L, 389L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1947L, 1947L, "normal", "", false, 7, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 06:56:26"), dateFormat.parse("2015-12-21 11:24:39"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"fae5c8\",\"shadeColor\":\"edcb9a\",\"highlightColor\":\"fcf1e2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/pQlz2wq", null, null, null, null, 44L, 981L, 1169L, 1009L, 385L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // Category 59 rows alternate text style 383 and 384 with the gender string. Female
            // rows take 383 and male rows take 384, and their filter JSON repeats one colour in
            // all three fields.
            stickerEntities.add(new StickerEntity(1948L, 1948L, "normal", "", false, 7, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 7L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4ADL7ep", null, null, null, null, 59L, 981L, 1170L, 1010L, 383L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1949L, 1949L, "normal", "", false, 1, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/qj7Q6Gp", null, null, null, null, 59L, 981L, 1171L, 1011L, 384L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1950L, 1950L, "normal", "", false, 0, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nlyjOQq", null, null, null, null, 59L, 981L, 1172L, 1012L, 383L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1951L, 1951L, "normal", "", false, 2, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 1L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nwg2aGn", null, null, null, null, 59L, 981L, 1173L, 1013L, 384L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1952L, 1952L, "normal", "", false, 3, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nZ6maRn", null, null, null, null, 59L, 981L, 1174L, 1014L, 383L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1953L, 1953L, "normal", "", false, 4, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4DryQyq", null, null, null, null, 59L, 981L, 1175L, 1015L, 384L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            stickerEntities.add(new StickerEntity(1954L, 1954L, "normal", "", false, 5, "female", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 6L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/4KPDK5n", null, null, null, null, 59L, 981L, 1176L, 1016L, 383L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));
            // As the last sticker row, its id 1955 pairs with character 1177 and text 1017, the
            // last entries in those builders.
            stickerEntities.add(new StickerEntity(1955L, 1955L, "normal", "", false, 6, "male", false, 2, 1, "#40000000", 2, "solid", "#FFFFFF", null, null, dateFormat.parse("2015-12-17 07:23:18"), dateFormat.parse("2015-12-21 11:25:33"), false, true, true, true, null, null, "sent", null, null, "https://assets.stickerapp.example/watermark/sticker_branding.png", 3L, "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"f5e0c2\",\"shadeColor\":\"f5e0c2\",\"highlightColor\":\"f5e0c2\"}}", "[\"background\",\"character\",\"text\",\"face\"]", "http://share.stickerapp.example/nGbjl34", null, null, null, null, 59L, 981L, 1177L, 1017L, 384L, null, null, null, "", Long.valueOf(12L), true, Long.valueOf(0L), null, null));

        }catch (Exception e) {
            // Failure handling matches the other builders: print the trace and return the partial
            // list.
            e.printStackTrace();
        }
        // The returned entities are still unsaved. seedDatabase changes their part ids before each
        // save.
        return stickerEntities;
    }

    /**
     * Returns the text styles in listed order. The first value on each row is the style id that
     * sticker rows carry, and the last is a font id from buildFonts. Every row uses 350 as its
     * second value and "solid" as its only string besides the colours, and all of these pass
     * through unchanged.
     */
    public static List<TextStyle> buildTextStyles() {
        List<TextStyle> textStyles = new ArrayList<>();
        // One try covers all rows; a parse failure ends the list at that row.
        try {
            TextStyle textStyle;
            // Style 196 names font 26, as do 198, 204 and 400. Those are the styles of the
            // category-26 stickers.
            textStyles.add(textStyle = new TextStyle(196L, 350, "#1b2c49", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:26:37"), false, Float.valueOf(1f), Float.valueOf(0f), 26L));
            textStyles.add(new TextStyle(198L, 350, "#aa4247", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:26:37"), false, Float.valueOf(1f), Float.valueOf(0f), 26L));
            textStyles.add(new TextStyle(204L, 350, "#d74550", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:26:37"), false, Float.valueOf(1f), Float.valueOf(0f), 26L));
            // Styles 212 to 217 set the first flag to true, use 7 where most rows use 1, and give
            // a light colour in the first of the three colour slots. All four name font 20.
            textStyles.add(new TextStyle(212L, 350, "#427fa4", true, false, false, 7, 1, 1, "#fbf2a6", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:27:29"), false, Float.valueOf(1f), Float.valueOf(0f), 20L));
            textStyles.add(new TextStyle(214L, 350, "#e62f2f", true, false, false, 7, 1, 1, "#fbf2a6", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:27:29"), false, Float.valueOf(1f), Float.valueOf(0f), 20L));
            textStyles.add(new TextStyle(216L, 350, "#51c290", true, false, false, 7, 1, 1, "#fdf29f", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:27:29"), false, Float.valueOf(1f), Float.valueOf(0f), 20L));
            textStyles.add(new TextStyle(217L, 350, "#e17b24", true, false, false, 7, 1, 1, "#fdf29f", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-17 07:27:29"), false, Float.valueOf(1f), Float.valueOf(0f), 20L));
            textStyles.add(new TextStyle(400L, 350, "#56988f", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:16:34"), false, Float.valueOf(1f), Float.valueOf(0f), 26L));
            // Styles 391 and 393 name font 34, while 395 names font 31, even though all three are
            // used by category-31 stickers.
            textStyles.add(new TextStyle(391L, 350, "#d56868", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:18:32"), false, Float.valueOf(1f), Float.valueOf(0f), 34L));
            textStyles.add(new TextStyle(393L, 350, "#a186be", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:18:32"), false, Float.valueOf(1f), Float.valueOf(0f), 34L));
            textStyles.add(new TextStyle(395L, 350, "#a186be", false, false, false, 1, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:18:32"), false, Float.valueOf(1f), Float.valueOf(0f), 31L));
            textStyles.add(new TextStyle(396L, 350, "#ffe23f", true, false, false, 8, 1, 1, "#d97d32", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:19:15"), false, Float.valueOf(1f), Float.valueOf(0f), 37L));
            // Style 398 differs from 396 in only two places: its second flag is true, and it uses
            // 5 where 396 uses 1. It is used only by sticker 1812.
            textStyles.add(new TextStyle(398L, 350, "#ffe23f", true, true, false, 8, 5, 1, "#d97d32", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:19:15"), false, Float.valueOf(1f), Float.valueOf(0f), 37L));
            textStyles.add(new TextStyle(385L, 350, "#f8c51e", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:24:39"), false, Float.valueOf(1f), Float.valueOf(0f), 39L));
            textStyles.add(new TextStyle(387L, 350, "#f59d1e", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:24:39"), false, Float.valueOf(1f), Float.valueOf(0f), 39L));
            textStyles.add(new TextStyle(389L, 350, "#4fcdfe", true, false, false, 8, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 1, "solid", null, null, dateFormat.parse("2015-12-21 11:24:39"), false, Float.valueOf(1f), Float.valueOf(0f), 39L));
            // Styles 383 and 384 use 4 where the other rows use 1, and both name font 23.
            textStyles.add(new TextStyle(383L, 350, "#bd5459", true, false, false, 7, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 4, "solid", null, null, dateFormat.parse("2015-12-21 11:25:33"), false, Float.valueOf(1f), Float.valueOf(0f), 23L));
            textStyles.add(new TextStyle(384L, 350, "#75aacf", true, false, false, 7, 1, 1, "#000000", "#000000", "#000000", false, 1, 1, "#000000", 4, "solid", null, null, dateFormat.parse("2015-12-21 11:25:33"), false, Float.valueOf(1f), Float.valueOf(0f), 23L));

        } catch (Exception e) {
            // Prints the trace and falls through to the return.
            e.printStackTrace();
        }
        // Whatever styles were added before a failure are returned.
        return textStyles;

    }

    /**
     * Returns the fonts in listed order, each with an id, a name, a .ttf file name and a parse
     * date. The ids 20 to 39 are the values that the text styles carry in their last position.
     */
    public static List<Font> buildFonts() {
        List<Font> fonts = new ArrayList<>();

        // One try covers all rows; a parse failure ends the list at that row.
        try {
            fonts.add(new Font(20L, "goodgirl_daily", null, "goodgirl_daily.ttf", null, null, dateFormat.parse("2015-06-30 05:23:29"), false, false));
            fonts.add(new Font(23L, "soup_daily", null, "soup_daily.ttf", null, null, dateFormat.parse("2015-06-30 05:38:55"), false, false));
            fonts.add(new Font(26L, "handofjj", null, "handofjj.ttf", null, null, dateFormat.parse("2015-10-20 06:04:43"), false, false));
            // Fonts 31 and 34 have names that differ only by an extra underscore, and they point
            // to different files, so they are separate fonts.
            fonts.add(new Font(31L, "Vintage_fair", null, "vintage.ttf", null, null, dateFormat.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font(34L, "Vintage__fair", null, "vintage_fair_2.ttf", null, null, dateFormat.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font(37L, "obelix", null, "obelix.ttf", null, null, dateFormat.parse("2015-12-10 08:58:07"), false, false));
            fonts.add(new Font(39L, "zhafira", null, "zhafira.ttf", null, null, dateFormat.parse("2015-12-17 06:43:06"), false, false));
        } catch (Exception e) {
            // Handled like the other builders: print the trace and return the partial list.
            e.printStackTrace();
        }
        // Fonts are saved without a lookup, so these ids are stored exactly as written.
        return fonts;
    }

    /**
     * Returns the categories, starting with category 1 and then the six categories that the
     * sticker rows name (28, 34, 26, 44, 31 and 59). The banner folder is chosen from DevicePrefs
     * before any row is built, and every banner except category 1's is that folder plus a file
     * name.
     */
    public static List<StickerCategoryEntity> buildCategories(Context context) {
        List<StickerCategoryEntity> stickerCategoryEntities = new ArrayList<>();
        // The DPI check sits inside the same try as the date parses, so an exception from
        // DevicePrefs also ends with an empty list.
        try {
            String imageUrlPrefix;
            // 240 dpi devices get the hdpi banners, all others the xhdpi ones
            if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
                // The prefix ends with a slash, so plain concatenation with a file name gives a
                // full path.
                imageUrlPrefix = "http://categories.stickerapp.example/hdpi/";
            } else {
                // Any density value other than 240 falls here, including zero or an unset value.
                imageUrlPrefix = "http://categories.stickerapp.example/xhdpi/";
            }
            // Category 1 has a much higher number in its third position (900000 against 10 for the
            // others) and no banner URL. It is the only row with a selected-icon name.
            // seedDatabase's notEq check skips stored stickers filed under this id.
            stickerCategoryEntities.add(new StickerCategoryEntity(1L, "Recently Used", 900000, null, "category_recent", null, "category_recent_selected", dateFormat.parse("2015-06-11 11:11:16"), false, false, false, null, "not_sent", true, 1, 0, dateFormat.parse("2015-06-11 11:11:16"), null, true, null, 0, 0, "all", false, "priority", false));
            // On a device where getMobileDpiCategory returns 240, this banner is the hdpi folder
            // path followed by sticker_category_banner_image_56687d4f206b3.jpg. On any other
            // device, the xhdpi folder is used instead.
            stickerCategoryEntities.add(new StickerCategoryEntity(28L, "School ke Nakhrein", 10, null, "sticker_category_icon_image_5677be6660d36", null, null, dateFormat.parse("2015-12-22 08:26:57"), false, false, false, null, "not_sent", true, 1, 7, dateFormat.parse("2015-05-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_56687d4f206b3.jpg", true, "http://share.stickerapp.example/nEJQozq", 0, 0, "all", false, "priority", false));
            stickerCategoryEntities.add(new StickerCategoryEntity(34L, "Only for BAE", 10, null, "sticker_category_icon_image_5677c08759465", null, null, dateFormat.parse("2015-12-22 08:26:57"), false, false, false, null, "not_sent", true, 1, 6, dateFormat.parse("2015-06-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_56693abc5021a.jpg", true, "http://share.stickerapp.example/qrmGAQn", 0, 0, "all", false, "priority", false));
            stickerCategoryEntities.add(new StickerCategoryEntity(26L, "THARKI LAUNDA", 10, null, "sticker_category_icon_image_5677be0bd2614", null, null, dateFormat.parse("2015-12-22 08:26:59"), false, false, false, null, "not_sent", true, 1, 6, dateFormat.parse("2015-07-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_56686fbe063cb.jpg", true, "http://share.stickerapp.example/4dANLOn", 0, 0, "all", false, "priority", false));
            stickerCategoryEntities.add(new StickerCategoryEntity(44L, "Greetings & Wishes", 10, null, "sticker_category_icon_image_5677c4a202b3b", null, null, dateFormat.parse("2015-12-22 08:27:07"), false, false, false, null, "not_sent", true, 1, 8, dateFormat.parse("2015-08-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_56697efc23bd4.jpg", true, "http://share.stickerapp.example/4DryJlq", 0, 0, "all", false, "priority", false));
            stickerCategoryEntities.add(new StickerCategoryEntity(31L, "Deal with it", 10, null, "sticker_category_icon_image_5677bf444f44e", null, null, dateFormat.parse("2015-12-22 08:27:10"), false, false, false, null, "not_sent", true, 1, 14, dateFormat.parse("2015-09-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_5676727b1a2a5.jpg", true, "http://share.stickerapp.example/qXxM2mq", 0, 0, "all", false, "priority", false));
            // Category 59 holds the eight stickers from 1948 to 1955. As the last row, it is saved
            // after all the others.
            stickerCategoryEntities.add(new StickerCategoryEntity(59L, "New Bobblingo", 10, null, "sticker_category_icon_image_5677c436f3763", null, null, dateFormat.parse("2015-12-22 09:17:23"), false, false, false, null, "not_sent", true, 1, 8, dateFormat.parse("2015-10-11 11:11:16"), imageUrlPrefix + "sticker_category_banner_image_567262c8839a5.jpg", true, "http://share.stickerapp.example/4RX2WKq", 0, 0, "all", false, "priority", false));
        } catch (Exception e) {
            // Prints the trace and falls through, so seedDatabase saves whatever categories were
            // built before the failure.
            e.printStackTrace();
        }
        // The list is returned unsaved; seedDatabase saves each entry in order.
        return stickerCategoryEntities;
    }
}
