/*
 * Static helpers for campaign rows that tolerate a missing database. In that case save does
 * nothing, findById returns null and isEmpty reports true, because each method checks the DAO from
 * getDao before using it.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.CampaignDao;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;

public class CampaignRepository {
    public static void save(CampaignEntity campaignEntity) {
        CampaignDao campaignDao = getDao();
        if (campaignDao != null) {
            campaignDao.insertOrReplace(campaignEntity);
        }
    }

    public static CampaignDao getDao() {
        if (BobbleApp.getInstance().getDatabase() != null) {
            return BobbleApp.getInstance().getDatabase().getCampaignDao();
        }
        return null;
    }

    public static CampaignEntity findById(long id) {
        CampaignDao campaignDao = getDao();
        if (campaignDao != null) {
            return campaignDao.load(id);
        }
        return null;
    }

    public static boolean isEmpty() {
        CampaignDao campaignDao = getDao();
        // Reports empty both when there is no database and when the table has zero rows, so
        // callers cannot tell the two cases apart.
        return campaignDao == null || campaignDao.count() == 0;
    }
}
