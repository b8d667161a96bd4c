package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;

import java.util.Date;

public class CloudBubbleForTemplateRepository {

    public static void save(CloudBubbleForTemplate advancedStickerForTemplate) {
        // The local created time is overwritten with now on every save.
        advancedStickerForTemplate.setLocalCreatedAt(new Date());
        getDao().insertOrReplace(advancedStickerForTemplate);
    }

    /**
     * The context argument is not used; a missing record id is still passed to the DAO.
     */
    public static void delete(Context context, long recordId) {
        if (BobbleApp.getInstance().getAppContext() != null && getDao() != null) {
            CloudBubbleForTemplate characterNew = findById(recordId);
            getDao().delete(characterNew);
        }
    }

    public static CloudBubbleForTemplate findById(long characterId) {
        return getDao().load(characterId);
    }

    public static CloudBubbleForTemplateDao getDao() {
        return BobbleApp.getInstance().getDatabase().getCloudBubbleForTemplateDao();
    }
}
