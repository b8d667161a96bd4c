/*
 * Opens the app's greenDAO database through one process-wide helper, keeps write-ahead logging off
 * and otherwise defers to the generated open helper.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Helper class that initializes database instance
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * The first call fixes the context and database name; later calls return that same helper even
     * if they pass a different name.
     */
    public static DatabaseHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new DatabaseHelper(context, name);
        }

        return instance;
    }
    
    @Override
    protected Database wrap(SQLiteDatabase db) {
    	return super.wrap(db);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        // The argument is ignored and false is always passed on, so a request to enable
        // write-ahead logging disables it.
        super.setWriteAheadLoggingEnabled(false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }


}
