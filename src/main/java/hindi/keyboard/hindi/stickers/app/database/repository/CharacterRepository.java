/*
 * Stores and queries the user's characters and keeps a stored head count in step with them. Every
 * save and delete is followed by keepHeadCount, which recomputes countVisible and puts the result
 * in the app settings. countVisible and loadVisible return nothing unless storage permission is
 * granted. The two markPending methods flag a character as not_sent with a fresh modification time
 * and update it in place, without recounting.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CharacterRepository {

    public static void save(Character character) {
        // The insert has to come first, or the recount would miss this character.
        getDao().insertOrReplace(character);
        keepHeadCount();
    }

    /** The number of the user's heads, which the sticker and GIF tabs and panels read. */
    private static void keepHeadCount() {
        // This runs a full countVisible query, with a face lookup and a file check per character,
        // on every save and delete.
        BobbleApp.getInstance().getSettings().headCount().put(countVisible());
    }

    public static boolean isEmpty() {
        return getDao().count() == 0;
    }

    /** Stores the head with its new age group. */
    public static void updateAgeGroup(Character character, String ageGroup) {
        character.setAgeSegmentIdentifier(ageGroup);
        save(character);
    }

    public static void delete(long characterId) {
        // With no database, both the delete and the recount are skipped.
        if (getDao() != null) {
            Character character = findById(characterId);
            getDao().delete(character);
            keepHeadCount();
        }
    }

    public static List<Character> loadAll() {
        return getDao().loadAll();
    }

    public static Character findById(long id) {
        return getDao().load(id);
    }

    public static CharacterDao getDao() {
        if (BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getCharacterDao();
        }
        return null;
    }

    /**
     * Counts only undeleted characters of category 1 whose face has a thumbnail URL that
     * FileUtils2.drawableExists accepts. It returns 0 without storage permission or a database.
     */
    public static int countVisible() {
        Context appContext = BobbleApp.getInstance().getAppContext();
        List<Character> characters = new ArrayList<>();
        if (AppUtils.hasStoragePermission(appContext)) {
            try {
                CharacterDao characterDao = getDao();
                if (characterDao != null) {
                    characters = characterDao.queryBuilder()
                            .where(CharacterDao.Properties.IsDeleted.eq(false))
                            .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                            .orderDesc(CharacterDao.Properties.CreatedAt).list();
                    // The iterator's remove drops rows safely while the list is being walked:
                    // three rows with one missing face give a count of 2.
                    Iterator<Character> iterator = characters.iterator();
                    while (iterator.hasNext()) {
                        Character character = iterator.next();
                        Face face = FaceRepository.findById(character.getFaceId());
                        if (face == null || face.getThumbnailUrl() == null ||
                                !FileUtils2.drawableExists(appContext, face.getThumbnailUrl())) {
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is printed and sent as an analytics event inside its own try, so a
                // logging failure cannot escape. The method then returns the size of the list as
                // it stood when the error occurred.
                try {
                    e.printStackTrace();
                    EventTracker.getInstance().logEventAt("GIf store screen", "Settings Value Exception",
                            "settings_value_exception", e.getMessage(),
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } catch (Exception loggingError) {
                    loggingError.printStackTrace();
                }
            }
        }
        return characters.size();
    }

    /**
     * Newest first. Unlike countVisible, there is no IsDeleted filter and no face check, so this
     * list can be longer than the stored head count. It is empty without permission or a database,
     * or on any exception.
     */
    public static List<Character> loadVisible() {
        Context appContext = BobbleApp.getInstance().getAppContext();
        List<Character> characters = new ArrayList<>();
        if (AppUtils.hasStoragePermission(appContext)) {
            try {
                CharacterDao characterDao = getDao();
                if (characterDao != null) {
                    // Characters of category 1 or 2, ordered by createdAt.
                    characters = characterDao.queryBuilder()
                            .whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L),
                                    CharacterDao.Properties.CharacterCategoryId.eq(2L))
                            .orderDesc(CharacterDao.Properties.CreatedAt).list();
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return characters;
    }

    /**
     * Returns the first character whose HeadSuggestionId matches, or null when none matches or
     * there is no database; with several matches, the query's row order decides which one is
     * returned.
     */
    public static Character findByCustomId(long headSuggestionId) {
        CharacterDao characterDao = getDao();
        List<Character> characters = new ArrayList<>();
        if (StringUtils2.isNotNull(characterDao)){
            characters = characterDao.queryBuilder().where(CharacterDao.Properties.HeadSuggestionId.eq(headSuggestionId)).list();
        }
        if (StringUtils2.isNotNull(characters) && StringUtils2.isFalse(characters.isEmpty())) {
            return characters.get(0);
        }
        return null;
    }

    /**
     * Sets the sync status to not_sent, stamps modifiedAt with the current time and stores
     * fileName through setRelation, then updates the existing row. Errors are logged, not thrown.
     */
    public static void markPendingWithFileName(Character character, String fileName) {
        try {
            CharacterDao characterDao = getDao();
            if (StringUtils2.isNotNull(characterDao)){
                character.setSyncStatus("not_sent");
                character.setModifiedAt(new Date());
                character.setRelation(fileName);
                characterDao.update(character);
            }
        } catch (Exception e) {
            AppUtils.logException(CharacterRepository.class.getSimpleName(), e);
        }
    }

    /**
     * Works like markPendingWithFileName, except that the path is written through
     * setAgeSegmentIdentifier.
     */
    public static void markPendingWithPath(Character character, String path) {
        try {
            CharacterDao characterDao = getDao();
            if (StringUtils2.isNotNull(characterDao)){
                character.setSyncStatus("not_sent");
                character.setModifiedAt(new Date());
                character.setAgeSegmentIdentifier(path);
                characterDao.update(character);
            }
        } catch (Exception e) {
            AppUtils.logException(CharacterRepository.class.getSimpleName(), e);
        }
    }
}
