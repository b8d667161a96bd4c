/*
 * Static save and lookup for watermark rows, which are keyed by a pack name string rather than a
 * numeric id.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.database.sqlite.SQLiteDatabaseLockedException;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.database.WaterMarkDao;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

public class WaterMarkRepository {
    static final String TAG = "WaterMarkRepository";
    public static void save(WaterMark waterMark) {
        try {
            getDao().insertOrReplace(waterMark);
        } catch (SQLiteDatabaseLockedException exception) {
            AppUtils.logException(TAG, exception);
        }
    }

    public static WaterMark findByKey(String packName) {
        return getDao().load(packName);
    }

    public static WaterMarkDao getDao() {
        return BobbleApp.getInstance().getDatabase().getWaterMarkDao();
    }
}
