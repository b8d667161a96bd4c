/*
 * Static access to user profile rows through the DAO from the BobbleApp singleton's database, with
 * a save that tolerates a locked database.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.database.sqlite.SQLiteDatabaseLockedException;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.UserProfileDao;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.List;

public class UserProfileRepository {
    static final String TAG = "UserProfileRepository";

    public static void save(UserProfile userProfile) {
        try {
            getDao().insertOrReplace(userProfile);
        } catch (SQLiteDatabaseLockedException exception) {
            AppUtils.logException(TAG, exception);
        }
    }

    public static UserProfileDao getDao() {
        return BobbleApp.getInstance().getDatabase().getUserProfileDao();
    }

    public static UserProfile getFirst() {
        UserProfile userProfile = null;
        // Loads every profile and returns the first one in loadAll's order, or null when there are
        // none.
        List<UserProfile> userProfileList = getDao().loadAll();
        if (userProfileList != null && userProfileList.size() > 0) {
            userProfile = userProfileList.get(0);
        }
        return userProfile;
    }

    public static UserProfile findById(long id) {
        return getDao().load(id);
    }
}
