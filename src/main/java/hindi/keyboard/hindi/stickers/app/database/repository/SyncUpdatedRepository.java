/*
 * Saves sync records by insert-or-replace through a DAO taken from the application's database.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;

public class SyncUpdatedRepository {

    public static void save(SyncUpdated item){
        getDao().insertOrReplace(item);
    }

    public static SyncUpdatedDao getDao(){
        SyncUpdatedDao dao = null;
        // Yields a null DAO when the application has no database object, so callers of getDao,
        // including save, must run only once it exists.
        if(BobbleApp.getInstance().getDatabase() != null){
            dao = BobbleApp.getInstance().getDatabase().getSyncUpdatedDao();
        }
        return dao;
    }


}
