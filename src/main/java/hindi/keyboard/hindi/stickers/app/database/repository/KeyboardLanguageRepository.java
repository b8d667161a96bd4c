/*
 * Reads and clears stored keyboard language records. getDao returns a DAO only when the BobbleApp
 * singleton has both an app context and a database, and each method checks for null before using
 * it.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.BrireRaLanguageDao;
import hindi.keyboard.hindi.stickers.app.database.KeyboardLanguageRecord;

import java.util.List;

public class KeyboardLanguageRepository {

    public static BrireRaLanguageDao getDao() {
        if (BobbleApp.getInstance().getAppContext() != null &&
                BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getBrireRaLanguageDao();
        }
        return null;
    }

    public static List<KeyboardLanguageRecord> getAll() {
        BrireRaLanguageDao dao = getDao();
        if (dao == null) {
            return null;
        }
        // Both where clauses must hold, so only languages that are downloaded and also selected
        // are returned. A null result means there is no database; an empty list means no such
        // language exists.
        return dao.queryBuilder()
                .where(BrireRaLanguageDao.Properties.IS_DOWNLOADED.eq(true))
                .where(BrireRaLanguageDao.Properties.IS_SELECTED.eq(true))
                .list();
    }

    public static void clear() {
        BrireRaLanguageDao dao = getDao();
        if (dao == null) {
            return;
        }
        dao.deleteAll();
    }

    public static KeyboardLanguageRecord findById(long id) {
        BrireRaLanguageDao dao = getDao();
        if (dao == null) {
            return null;
        }
        return dao.load(id);
    }

}
