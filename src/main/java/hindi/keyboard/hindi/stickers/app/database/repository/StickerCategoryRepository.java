/*
 * Null-checked access to stored sticker categories: getDao returns null when there is no database
 * session. The other methods then skip the write, return null or an empty list, or report the
 * table as empty. deleteById loads the entity first and deletes it only when it exists.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.DaoSession;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryRepository {

  public static void save(StickerCategoryEntity category) {
    if (getDao() != null) {
      getDao().insertOrReplace(category);
    }
  }

  public static boolean isEmpty() {
    StickerCategoryDao dao = getDao();
    // A missing DAO counts as empty.
    return dao == null || dao.count() == 0L;
  }

  public static void deleteById(long id) {
    // Loading first means an unknown id is ignored rather than passed to delete.
    StickerCategoryEntity entity = findById(id);
    StickerCategoryDao dao = getDao();
    if (dao != null && entity != null) {
      dao.delete(entity);
    }
  }

  public static List<StickerCategoryEntity> getAll() {
    if (getDao() != null) {
      return getDao().loadAll();
    }
    return new ArrayList<>();
  }

  public static StickerCategoryEntity findById(long id) {
    if (getDao() != null) {
      return getDao().load(id);
    }
    return null;
  }

  public static StickerCategoryDao getDao() {
    DaoSession daoSession = BobbleApp.getInstance().getDatabase();
    if (daoSession == null) {
      return null;
    }
    return daoSession.getStickerCategoryDao();
  }
}
