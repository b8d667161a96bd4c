/*
 * Static helpers for sticker text rows: save stamps the item's synced time with now before
 * insert-or-replace, and getById loads by primary key through a DAO fetched from the app database
 * on each call.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.StickerTextDao;

import java.util.Date;

public class StickerTextRepository {
    public static void save(StickerText item){
        item.setSyncedAt(new Date());
        getDao().insertOrReplace(item);
    }

    public static StickerText getById(long id){
        return getDao().load(id);
    }

    public static StickerTextDao getDao(){
        return BobbleApp.getInstance().getDatabase().getStickerTextDao();
    }
}
