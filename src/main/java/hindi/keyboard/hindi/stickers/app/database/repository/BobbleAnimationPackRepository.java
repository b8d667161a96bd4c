/*
 * Static helpers for animation pack rows, each working through the DAO taken from the BobbleApp
 * singleton's database. delete and getIds first check that an app context and a DAO exist;
 * otherwise delete does nothing and getIds returns an empty list. save, isEmpty, loadAll and
 * findById assume both are present.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationPackDao;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BobbleAnimationPackRepository {

    public static void save(AnimationPackRecord animationPackRecord) {
        getDao().insertOrReplace(animationPackRecord);
    }

    public static boolean isEmpty() {
        return getDao().count() == 0;
    }

    public static void delete(long packId) {
        if (BobbleApp.getInstance().getAppContext() != null && getDao() != null) {
            // Looking the record up first turns a packId with no row into a no-op, rather than a
            // delete call with null.
            AnimationPackRecord animationPackRecord = findById(packId);
            if (animationPackRecord != null) {
                getDao().delete(animationPackRecord);
            }
        }
    }

    public static List<AnimationPackRecord> loadAll() {
        return getDao().loadAll();
    }

    public static AnimationPackRecord findById(long packId) {
        return getDao().load(packId);
    }

    public static BobbleAnimationPackDao getDao() {
        return BobbleApp.getInstance().getDatabase().getBobbleAnimationPackDao();
    }

    public static List<Long> getIds() {
        // A LinkedHashSet keeps ids in query order and drops repeats: packs 5, 3, 5 give [5, 3].
        Set<Long> bobbleAnimationPackList = new LinkedHashSet<>();
        if (BobbleApp.getInstance().getAppContext() != null) {
            BobbleAnimationPackDao bobbleAnimationPackDao = getDao();
            if (bobbleAnimationPackDao != null) {
                List<AnimationPackRecord> packRecords = bobbleAnimationPackDao.queryBuilder()
                        .list();
                if (StringUtils2.isNotEmpty(packRecords)) {
                    for (AnimationPackRecord bobbleAnimationPack : packRecords) {
                        bobbleAnimationPackList.add(bobbleAnimationPack.getPackId());
                    }
                }
            }
        }
        // Callers always get a new list, and it is empty rather than null when there is no
        // context, no DAO or no row.
        List<Long> packIds = new ArrayList<>();
        if (StringUtils2.isFalse(bobbleAnimationPackList.isEmpty())){
            packIds.addAll(bobbleAnimationPackList);
        }
        return packIds;
    }
}
