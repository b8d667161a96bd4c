/*
 * Static save and lookup for text styles, using the DAO from the BobbleApp singleton's database.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.TextStyleDao;

import java.util.Date;

public class TextStyleRepository {

    public static void save(TextStyle textStyle) {
        // Every save resets syncedAt to the current time, even when it replaces an existing row.
        textStyle.setSyncedAt(new Date());
        getDao().insertOrReplace(textStyle);
    }

    public static TextStyle findById(long id) {
        return getDao().load(id);
    }

    public static TextStyleDao getDao() {
        return BobbleApp.getInstance().getDatabase().getTextStyleDao();
    }
}
