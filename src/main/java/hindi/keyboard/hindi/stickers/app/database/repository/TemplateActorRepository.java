/*
 * Static access to template actor rows through a DAO fetched from the app database on every call.
 * save sets the modified time to now before insert-or-replace. delete by id loads the row by
 * primary key and then deletes that loaded entity, so it takes two DAO calls.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;

import java.util.Date;
import java.util.List;

public class TemplateActorRepository {

    public static void save(TemplateActor item){
        item.setModifiedAt(new Date());
        getDao().insertOrReplace(item);
    }

    public static void delete(long id){
        getDao().delete(getById(id));
    }

    public static List<TemplateActor> getAll(){
        return getDao().loadAll();
    }

    public static TemplateActor getById(long id){
        return getDao().load(id);
    }

    public static TemplateActorDao getDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateActorDao();
    }


}
