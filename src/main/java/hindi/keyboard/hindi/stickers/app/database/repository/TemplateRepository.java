/*
 * Static access to template rows through a DAO fetched from the app database on every call. save
 * sets the download time to now before insert-or-replace. delete by id first loads the row by
 * primary key and passes that entity to the DAO's delete.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;

import java.util.Date;
import java.util.List;

public class TemplateRepository {

    public static void save(Template item){
        item.setDownloadedAt(new Date());
        getDao().insertOrReplace(item);
    }

    public static void delete(long id){
        getDao().delete(getById(id));
    }

    public static List<Template> getAll(){
        return getDao().loadAll();
    }

    public static Template getById(long id){
        return getDao().load(id);
    }

    public static TemplateDao getDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateDao();
    }
}
