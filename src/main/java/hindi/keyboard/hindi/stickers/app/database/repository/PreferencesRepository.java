/*
 * Stores and reads Setting records keyed by a string, through a DAO that exists only when the app
 * context and the database session both exist. save skips the write and findByKey returns null
 * when that DAO is unavailable.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.PreferencesDao;

public class PreferencesRepository {

  public static void save(Setting preferences) {
    // getDao runs again on the next line, so its checks are made twice per call.
    if (StringUtils2.isNotNull(getDao())) {
      getDao().insertOrReplace(preferences);
    }
  }

  /**
   * The context argument is not used. The key is passed straight to load.
   */
  public static Setting findByKey(Context context, String key) {
    if (StringUtils2.isNotNull(getDao())) {
      return getDao().load(key);
    }
    return null;
  }

  public static PreferencesDao getDao() {
    if (BobbleApp.getInstance().getAppContext() != null && BobbleApp.getInstance().getDatabase() != null) {
      return BobbleApp.getInstance().getDatabase().getPreferencesDao();
    }
    return null;
  }


}
