/*
 * Stores and reads faces through the DAO of the database session, without null checks: save stamps
 * the sync time and writes the face, deleteById loads the face before deleting it, and getAll and
 * findById read directly.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceDao;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.Date;
import java.util.List;

public class FaceRepository {

  public static void save(Face face) {
    Logger.log("FACE", "new face data added s2 face ");
    // Sets syncedAt to the current time on the caller's own object before the write.
    face.setSyncedAt(new Date());
    getDao().insertOrReplace(face);
  }

  public static void deleteById(long id) {
    // An id with no stored face passes null to delete.
    getDao().delete(findById(id));
  }

  public static List<Face> getAll() {
    return getDao().loadAll();
  }

  public static Face findById(long id) {
    return getDao().load(id);
  }

  public static FaceDao getDao() {
    return BobbleApp.getInstance().getDatabase().getFaceDao();
  }
}
