package hindi.keyboard.hindi.stickers.app.database.repository;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;

import java.util.Date;
import java.util.List;

/**
 * Static helpers over the template actor table.
 */
public class TemplateActorRepository {

    /**
     * Overwrites the synced time with now before storing.
     */
    public static void save(TemplateActor item){
        item.setSyncedAt(new Date());
        getDao().e(item);
    }

    /**
     * Loads the row first and passes it to the DAO; an unknown id hands the DAO a null.
     */
    public static void delete(long id){
        getDao().f(getById(id));
    }

    public static List<TemplateActor> getAll(){
        return getDao().e();
    }

    public static TemplateActor getById(long id){
        return getDao().c(id);
    }

    public static TemplateActorDao getDao(){
        return BobbleApp.getInstance().getDatabase().getTemplateActorDao();
    }


}
