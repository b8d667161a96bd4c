/*
 * Static access to accessory rows. Each call fetches the accessory DAO from the BobbleApp
 * singleton's database with no null check, so a missing database throws NullPointerException.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AccessoryDao;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;

public class AccessoryRepository {
    public static void save(AccessoryEntity accessoryEntity) {
        getDao().insertOrReplace(accessoryEntity);
    }

    public static AccessoryEntity findById(long id) {
        return getDao().load(id);
    }

    public static AccessoryDao getDao() {
        return BobbleApp.getInstance().getDatabase().getAccessoryDao();
    }
}
