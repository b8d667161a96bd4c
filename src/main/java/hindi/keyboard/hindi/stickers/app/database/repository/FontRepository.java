/*
 * Stamps and saves fonts, lists them and finds them by id or by name through the DAO of the
 * database session. Only getDao checks for a missing session; the other methods call through its
 * result directly.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.DaoSession;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.FontDao;

import java.util.Date;
import java.util.List;

public class FontRepository {

  /**
   * Stamps the current time before passing the font to insertOrReplace. Throws if getDao returns null.
   */
  public static void save(Font font) {
    font.setDownloadedAt(new Date());
    getDao().insertOrReplace(font);
  }

  public static List<Font> getAll() {
    return getDao().loadAll();
  }

  public static Font findById(long id) {
    return getDao().load(id);
  }

  /**
   * The context argument is not used; returns every font whose Name equals fontName, so there can
   * be several.
   */
  public static List<Font> findByName(Context context, String fontName) {
    return getDao().queryBuilder().where(FontDao.Properties.Name.eq(fontName)).list();
  }

  public static FontDao getDao() {
    DaoSession daoSession = BobbleApp.getInstance().getDatabase();
    if (daoSession != null) {
      return daoSession.getFontDao();
    }
    return null;
  }
}
