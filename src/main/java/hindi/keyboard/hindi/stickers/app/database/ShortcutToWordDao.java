/*
 * Maps ShortcutToWord objects to the SHORTCUT_TO_WORD table through greenDAO's AbstractDao, keyed
 * by the shortcut string. createTable and dropTable manage the table. The base class then uses
 * bindValues when writing, and readKey or readEntity when turning cursor rows into objects. Every
 * method relies on one layout: SHORTCUT is cursor column 0 and binding 1, and WORD is column 1 and
 * binding 2. Because SHORTCUT is the primary key, each shortcut maps to at most one word.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "SHORTCUT_TO_WORD".
*/
public class ShortcutToWordDao extends AbstractDao<ShortcutToWord, String> {

    public static final String TABLENAME = "SHORTCUT_TO_WORD";

    /**
     * Properties of entity ShortcutToWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor columns, and only SHORTCUT carries the primary-key flag. These
         * constants must match the column order in createTable.
         */
        public final static Property Shortcut = new Property(0, String.class, "shortcut", true, "SHORTCUT");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
    }


    public ShortcutToWordDao(DaoConfig config) {
        super(config);
    }
    
    public ShortcutToWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists adds IF NOT EXISTS, so a repeated call does nothing. Without it, creating an
        // existing table raises an SQL error.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORTCUT_TO_WORD\" (" + //
                "\"SHORTCUT\" TEXT PRIMARY KEY NOT NULL ," + // 0: shortcut
                "\"WORD\" TEXT );"); // 1: word
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORTCUT_TO_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortcutToWord entity) {
        // Earlier bindings are cleared so nothing carries over between rows, and a null field is
        // stored as NULL. A null shortcut breaks the NOT NULL primary key, and inserting a second
        // row with the same shortcut violates the key.
        stmt.clearBindings();
 
        String shortcut = entity.getShortcut();
        if (shortcut != null) {
            stmt.bindString(1, shortcut);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortcutToWord entity) {
        stmt.clearBindings();
 
        String shortcut = entity.getShortcut();
        if (shortcut != null) {
            stmt.bindString(1, shortcut);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ShortcutToWord readEntity(Cursor cursor, int offset) {
        // The offset lets the cursor hold other columns first. For example, with offset 1,
        // SHORTCUT is read from column 1 and WORD from column 2.
        ShortcutToWord entity = new ShortcutToWord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // shortcut
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // word
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShortcutToWord entity, int offset) {
        entity.setShortcut(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ShortcutToWord entity, long rowId) {
        return entity.getShortcut();
    }
    
    @Override
    public String getKey(ShortcutToWord entity) {
        if(entity != null) {
            return entity.getShortcut();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortcutToWord entity) {
        return entity.getShortcut() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
