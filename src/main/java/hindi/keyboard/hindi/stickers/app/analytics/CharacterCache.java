/*
 * Keeps one shared in-memory list of characters and looks up a character by the value of its
 * gender field. On construction it loads every character that is not marked deleted and whose
 * ServerSyncId is 1 or 2, with the most recently modified first. It then records the gender of the
 * first character whose face yields a head path. findCharacterByName tries the character currently
 * selected in settings, then falls back to the cached list.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.constants.AppConstants;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;

import java.util.Iterator;
import java.util.List;

public class CharacterCache {
    /**
     * Created on the first getInstance call. clear sets it back to null, so the next call builds a
     * new instance and reloads from the database.
     */
    private static CharacterCache instance = null;
    private Context context;
    private List<Character> characters;
    /**
     * Holds a gender value taken from the chosen character, not a display name. It stays null if
     * no loaded character has a usable head.
     */
    private String characterName; // latest character being added

    private CharacterCache() {
        context = BobbleApp.getInstance().getApplicationContext();
        loadCharacters();
    }

    /**
     * The null check runs outside the synchronized block, so the lock only surrounds the
     * constructor call.
     */
    public static CharacterCache getInstance() {
        if (instance == null) {
            synchronized (CharacterCache.class) {
                instance = new CharacterCache();
            }
        }
        return instance;
    }

    public void loadCharacters() {

        // The OR group on ServerSyncId is combined with the IsDeleted condition, so a row must be
        // undeleted and have ServerSyncId 1 or 2. Descending ModifiedAt puts the newest row at
        // index 0.
        characters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false)).whereOr(
                CharacterDao.Properties.ServerSyncId.eq(1L),
                CharacterDao.Properties.ServerSyncId.eq(2L))
                .orderDesc(CharacterDao.Properties.ModifiedAt).list();

        Character latestCharacter = null;

        // The list is newest first, so the first character whose face row exists and gives a
        // non-null head path is the latest usable one. The loop stops there.
        Iterator<Character> iterator = characters.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            Face head = FaceRepository.findById(character.getFaceId());
            if (head != null && S2HeadCreator.Companion.getHeadPath(head) != null) {
                latestCharacter = character;
                break;
            }
        }

        // If no character qualifies, characterName keeps its previous value, which is null after a
        // first load.
        if (latestCharacter != null) {
            characterName = latestCharacter.getGender();
        }

    }

    /** Drops the cache; the next getInstance() loads the characters afresh. */
    public void clear() {
        instance = null;
    }

    /**
     * Returns the selected character only if its id is set (not 0 and not the default id), it
     * still exists, and its gender equals the argument. Otherwise it returns the first cached
     * character with that gender, or null if there is none.
     */
    public Character findCharacterByName(String characterName){
        // check the user's current head first
        if(context != null){
            long selectedCharacterId = BobbleApp.getInstance().getSettings().currentCharacterId().get();
            if(selectedCharacterId != 0 && selectedCharacterId !=AppConstants.DEFAULT_CHARACTER_ID){
                Character character = CharacterRepository.findById(selectedCharacterId);
                if(character != null && characterName.equals(character.getGender())){
                    return character;
                }
            }
        }
        // characters is null only before loadCharacters has assigned it, so this guard covers a
        // lookup made during that window.
        if (characters != null) {
            for (Character character : characters) {
                if (character.getGender().equals(characterName)) {
                    return character;
                }
            }
        }
        return null;
    }

}
