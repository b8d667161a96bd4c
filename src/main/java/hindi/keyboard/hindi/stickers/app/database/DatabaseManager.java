/*
 * Gives the app one shared greenDAO session. initDatabase opens a writable database through the
 * helper singleton, stores a new session in a static field and then initializes backups.
 * getSession asks the app to initialize when no session exists yet.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.custom.DatabaseException;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BackupManager;

import org.greenrobot.greendao.database.Database;

/**
 * Database manager class to manage database instances throughout the Application
 */
public class DatabaseManager {

	private static DaoSession session;


    private DatabaseManager() {}

    public static DatabaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first use of getInstance, and class
     * initialization ensures this happens once.
     */
    private static class InstanceHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }


    public void initDefault() {
        initDatabase("BobbleDb.db");
    }

    /*
    Bobble database is initialized using this method
    Every call re-initializes DaoMaster and DaoSession
     */
    public void initDatabase(String dbName) {
        // Because the helper is a singleton, dbName takes effect only on the first call in the
        // process.
        DatabaseHelper helper = DatabaseHelper.getInstance(BobbleApp.getInstance().getAppContext(), dbName);

        Database db = helper.getWritableDb();
        // A null database is only logged here; no exception is thrown.
        if (db == null) {
            final DatabaseException e = new DatabaseException("Bobble db is null while fetching helper.getWritableDb()");
            AppUtils.logException("BobbleDaoDatabase", e);
        }
        final DaoMaster daoMaster = new DaoMaster(db);
        session = daoMaster.newSession();
        BackupManager.init(BobbleApp.getInstance().getAppContext());
    }


	public DaoSession getSession() {
        // The static field is read again after the app-level init, so a session created during
        // that init is the one returned.
        if(session == null)
            BobbleApp.getInstance().initDatabase();
		return session;
	}

}
