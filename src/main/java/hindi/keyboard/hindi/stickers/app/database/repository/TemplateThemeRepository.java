/*
 * Static save and lookup for template themes. Each call takes the DAO from the BobbleApp
 * singleton's database with no null check, so a missing database throws NullPointerException.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.TemplateTheme;
import hindi.keyboard.hindi.stickers.app.database.TemplateThemeDao;

public class TemplateThemeRepository {
    public static void save(TemplateTheme templateTheme) {
        getDao().insertOrReplace(templateTheme);
    }

    public static TemplateTheme findById(long id) {
        return getDao().load(id);
    }

    public static TemplateThemeDao getDao() {
        return BobbleApp.getInstance().getDatabase().getTemplateThemeDao();
    }
}
