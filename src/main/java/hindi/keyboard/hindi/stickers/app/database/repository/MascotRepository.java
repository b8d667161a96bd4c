/*
 * Static wrappers that save a mascot with insertOrReplace and load one by id, both through the DAO
 * of the database session without null checks.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.MascotDao;

public class MascotRepository {

  public static void save(Mascot mascot) {
    getDao().insertOrReplace(mascot);
  }

  public static Mascot findById(long id) {
    return getDao().load(id);
  }

  public static MascotDao getDao() {
    return BobbleApp.getInstance().getDatabase().getMascotDao();
  }
}
