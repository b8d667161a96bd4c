/*
 * Null-checked lookups for face tones: getDao returns null without an app context or database, and
 * the other methods then report the table as empty or return null.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;

public class FaceToneRepository {

  public static boolean isEmpty() {
    FaceToneDao dao = getDao();
    // A missing DAO counts as empty, so true can mean either no rows or no database.
    return dao == null || dao.count() == 0L;
  }

  public static FaceTone findById(long faceToneId) {
    FaceToneDao dao = FaceToneRepository.getDao();
    if (dao != null) {
      return dao.load(faceToneId);
    }
    return null;
  }

  public static FaceToneDao getDao() {
    if (BobbleApp.getInstance().getAppContext() != null
        && BobbleApp.getInstance().getDatabase() != null) {
      return BobbleApp.getInstance().getDatabase().getFaceToneDao();
    }
    return null;
  }
}
