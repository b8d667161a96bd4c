/*
 * Static helpers for cloud bubble rows, each using the DAO from the BobbleApp singleton's
 * database.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;

import java.util.Date;

public class CloudBubbleForTemplateRepository {

    public static void save(CloudBubbleForTemplate cloudBubble) {
        // The stamp is set on every save, so replacing an existing row also replaces its earlier
        // localCreatedAt.
        cloudBubble.setLocalCreatedAt(new Date());
        getDao().insertOrReplace(cloudBubble);
    }

    public static void delete(Context context, long recordId) {
        // Runs only when the BobbleApp singleton has an app context and the DAO is available.
        if (BobbleApp.getInstance().getAppContext() != null && getDao() != null) {
            CloudBubbleForTemplate cloudBubble = findById(recordId);
            getDao().delete(cloudBubble);
        }
    }

    public static CloudBubbleForTemplate findById(long recordId) {
        return getDao().load(recordId);
    }

    public static CloudBubbleForTemplateDao getDao() {
        return BobbleApp.getInstance().getDatabase().getCloudBubbleForTemplateDao();
    }
}
