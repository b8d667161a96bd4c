/*
 * Returns the log events DAO of the application database session, or logs and returns null when
 * getting it throws, for example when there is no session.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.database.LogEventsDao;

public class LogEventsRepository {

  public static LogEventsDao getDao() {

    try {
      return BobbleApp.getInstance().getDatabase().getLogEventsDao();
    } catch (Exception e) {
      AppUtils.logException("LogEventsRepository", e);
      return null;
    }
  }
}
