/*
 * Static save and lookup for wig rows. Each call takes the DAO from the BobbleApp singleton's
 * database without a null check, so a missing database throws NullPointerException.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.WigDao;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;

public class WigRepository {

    public static void save(WigEntity wigEntity) {
        getDao().insertOrReplace(wigEntity);
    }

    public static WigEntity findById(long id) {
        return getDao().load(id);
    }

    public static WigDao getDao() {
        return BobbleApp.getInstance().getDatabase().getWigDao();
    }

}
