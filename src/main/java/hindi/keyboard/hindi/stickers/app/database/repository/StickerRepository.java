/*
 * Static helpers over the sticker table, each reaching its DAO through the application singleton's
 * database on every call. save stamps an end date before insert-or-replace. update, findById and
 * getByIds first require a non-null app context and swallow exceptions, so failures show up only
 * as a no-op, a null or a partial or empty map.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StickerRepository {

    private static final String LOG_TAG = "StickerRepository";

    /**
     * Mutates the passed item by setting its end date to now; insert-or-replace then overwrites
     * any row with the same key.
     */
    public static void save(StickerEntity item){
        item.setEndDate(new Date());
        getDao().insertOrReplace(item);
    }

    public static boolean isEmpty() {
        return getDao().count() == 0L;
    }

    /**
     * Synchronized on the class, so calls to this method run one at a time. It returns silently
     * when the context or the item fails the null check, and DAO errors are only printed.
     */
    public static synchronized void update(StickerEntity item) {
        try{
            if(!StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext()) || !StringUtils2.isNotNull(item)){
                return;
            }
            getDao().update(item);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void delete(StickerEntity item) {
        getDao().delete(item);
    }

    public static List<StickerEntity> getAll(){
        return getDao().loadAll();
    }

    public static StickerEntity getById(long id){
        return getDao().load(id);
    }
    /**
     * Matches the server id column, not the primary key that getById uses. Returns null on no
     * match, on a missing context or DAO, or after any logged exception.
     */
    public static StickerEntity findById(long id) {
        StickerEntity entity = null;
        try {
            if (StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext())) {
                StickerDao dao = getDao();
                if (StringUtils2.isNotNull(dao)) {
                    entity = dao.queryBuilder().where(StickerDao.Properties.serverIdColumn.eq(id)).unique();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(LOG_TAG, e);
        }

        return entity;
    }

    public static StickerDao getDao(){
        return BobbleApp.getInstance().getDatabase().getStickerDao();
    }

    /**
     * The query matches server ids, but the map is keyed by getStickerId and keeps the order in
     * which the query returns rows. Example: for ids [5, 7] where sticker 7's category is gone,
     * the map has one entry. An exception partway through returns the entries collected so far.
     */
    public static HashMap<Long, StickerEntity> getByIds(List<Long> ids) {
        HashMap<Long, StickerEntity> result = new LinkedHashMap<>();
        try {
            if (StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext())) {
                StickerDao dao = getDao();
                if (StringUtils2.isNotNull(dao)) {
                    List<StickerEntity> entityList = dao.queryBuilder().where(StickerDao.Properties.serverIdColumn.in(ids)).list();
                    for (StickerEntity entity : entityList) {
                        // only keep stickers whose category is still stored
                        if (StickerCategoryRepository.findById(entity.getCategoryId()) != null) {
                            result.put(entity.getStickerId(), entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(LOG_TAG, e);
        }
        return result;
    }
}
