/*
 * Static save and lookup for version-two wig rows. Each call takes the DAO from the BobbleApp
 * singleton's database without a null check, so a missing database throws NullPointerException.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.WigV2Dao;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;

public class WigV2Repository {

    public static void save(WigV2Entity wigV2Entity) {
        getDao().insertOrReplace(wigV2Entity);
    }

    public static WigV2Entity findById(long id) {
        return getDao().load(id);
    }

    public static WigV2Dao getDao() {
        return BobbleApp.getInstance().getDatabase().getWigV2Dao();
    }

}
