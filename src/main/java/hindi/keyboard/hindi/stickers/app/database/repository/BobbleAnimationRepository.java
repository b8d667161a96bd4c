/*
 * Static helpers for animation rows. getDao returns null when the BobbleApp singleton lacks an app
 * context or a database. loadAll passes that on as a null result and findMapByIds as an empty map,
 * while save, delete and findById assume the DAO exists. findMapByIds also consults
 * BobbleAnimationPackRepository, so it returns only animations whose pack is stored.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationDao;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BobbleAnimationRepository {
    private static final String TAG = "BobbleAnimationRepository";

    public static void save(BobbleAnimation bobbleAnimation) {
        getDao().insertOrReplace(bobbleAnimation);
    }

    public static void delete(long animationId) {
        BobbleAnimation bobbleAnimation = findById(animationId);
        getDao().delete(bobbleAnimation);
    }

    public static List<BobbleAnimation> loadAll() {
        if (getDao() != null) {
            return getDao().loadAll();
        }
        return null;
    }

    public static BobbleAnimation findById(long animationId) {
        return getDao().load(animationId);
    }

    public static BobbleAnimationDao getDao() {
        if (BobbleApp.getInstance().getAppContext() != null &&
                BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getBobbleAnimationDao();
        }
        return null;
    }

    public static HashMap<Long, BobbleAnimation> findMapByIds(List<Long> itemRecordIds) {
        // A LinkedHashMap keeps the query's row order even though the declared type is HashMap.
        HashMap<Long, BobbleAnimation> map = new LinkedHashMap<>();
        try {
            if (StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext())){
                BobbleAnimationDao bobbleAnimationDao = getDao();
                if (StringUtils2.isNotNull(bobbleAnimationDao)){
                    List<BobbleAnimation> bobbleAnimations = bobbleAnimationDao.queryBuilder()
                            .where(BobbleAnimationDao.Properties.id.in(itemRecordIds))
                            .list();
                    for (BobbleAnimation bobbleAnimation : bobbleAnimations) {
                        // Each animation costs one more pack lookup. For ids 10 and 11, where only
                        // 10's pack is stored, only the animation fetched for id 10 is kept.
                        AnimationPackRecord animationPackRecord =
                                BobbleAnimationPackRepository.findById(bobbleAnimation.getPackId());
                        if (animationPackRecord != null) {
                            map.put(bobbleAnimation.getBobbleAnimationId(), bobbleAnimation);
                        }
                    }
                }
            }
        } catch (Exception e){
            AppUtils.logException(TAG, e);
        }
        return map;
    }
}
