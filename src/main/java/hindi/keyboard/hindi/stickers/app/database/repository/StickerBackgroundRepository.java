/*
 * Static wrappers that save and load sticker backgrounds through the DAO of the database session,
 * without null checks.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundDao;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;

import java.util.Date;

public class StickerBackgroundRepository {

  public static void save(StickerBackgroundEntity background) {
    // expiresAt is set to the current time on every save, overwriting any value the caller set.
    background.setExpiresAt(new Date());
    getDao().insertOrReplace(background);
  }

  public static StickerBackgroundEntity findById(long id) {
    return getDao().load(id);
  }

  public static StickerBackgroundDao getDao() {
    return BobbleApp.getInstance().getDatabase().getStickerBackgroundDao();
  }
}
