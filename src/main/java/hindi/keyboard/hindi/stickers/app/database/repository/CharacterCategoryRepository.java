/*
 * Static helpers for character category rows. Every call takes the DAO from the BobbleApp
 * singleton's database without a null check, and isEmpty answers true only when the row count is
 * zero.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;

public class CharacterCategoryRepository {

    public static void save(CharacterCategoryRecord characterCategory) {
        getDao().insertOrReplace(characterCategory);
    }

    public static boolean isEmpty(Context context) {
        return getDao().count() == 0;
    }

    public static CharacterCategoryRecord findById(long id) {
        return getDao().load(id);
    }

    public static CharacterCategoryDao getDao() {
        return BobbleApp.getInstance().getDatabase().getCharacterCategoryDao();
    }

}
