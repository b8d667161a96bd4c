package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;

import java.util.Date;
import java.util.List;

/**
 * Static helpers over the template table.
 */
public class TemplateRepository {

    /**
     * Overwrites the downloaded time with now before storing.
     */
    public static void save(Template item){
        item.setDownloadedAt(new Date());
        getDao().e(item);
    }

    /**
     * Loads the row first and passes it to the DAO; an unknown id hands the DAO a null.
     */
    public static void delete(long id){
        getDao().f(getById(id));
    }

    public static List<Template> getAll(){
        return getDao().e();
    }

    public static Template getById(long id){
        return getDao().c(id);
    }

    public static TemplateDao getDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateDao();
    }
}
