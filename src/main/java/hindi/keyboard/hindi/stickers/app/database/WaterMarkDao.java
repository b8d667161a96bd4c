/*
 * Maps WaterMark objects to rows of the WATER_MARK table through greenDAO's AbstractDao, keyed by
 * the url text. createTable and dropTable run the DDL. bindValues writes an entity's fields into
 * an insert or update statement, and readEntity and readKey rebuild objects and keys from a cursor
 * row. Properties, the CREATE TABLE column list, the bind indexes and the cursor offsets all
 * follow one order, url then path, so a column change must touch all of them together.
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
 * DAO for table "WATER_MARK".
*/
public class WaterMarkDao extends AbstractDao<WaterMark, String> {

    public static final String TABLENAME = "WATER_MARK";

    /**
     * Properties of entity WaterMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position, which the cursor reads use as offset+0; true marks
         * URL as the primary key.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }


    public WaterMarkDao(DaoConfig config) {
        super(config);
    }
    
    public WaterMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WATER_MARK\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"PATH\" TEXT );"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WATER_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WaterMark entity) {
        // Clearing first matters because the statement may be reused: a null field is skipped
        // below, so without the clear it would keep the previous entity's value instead of binding
        // NULL.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WaterMark entity) {
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public WaterMark readEntity(Cursor cursor, int offset) {
        WaterMark entity = new WaterMark( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WaterMark entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(WaterMark entity, long rowId) {
        // The key is the url itself, so the SQLite row id is ignored and the entity is left
        // unchanged.
        return entity.getUrl();
    }
    
    @Override
    public String getKey(WaterMark entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WaterMark entity) {
        // An entity with a null url has no key; unlike getKey, this dereferences entity, so entity
        // must not be null.
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
