/*
 * Maps Body objects to the BODY table through greenDAO, with id in column ID and name in column
 * NAME. The primitive id is always bound on insert, so the caller, not SQLite, chooses each row's
 * key.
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
 * DAO for table "BODY".
*/
public class BodyDao extends AbstractDao<Body, Long> {

    public static final String TABLENAME = "BODY";

    /**
     * Properties of entity Body.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column ID, not _id, is the primary key; the ordinal is its position in cursor reads.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public BodyDao(DaoConfig config) {
        super(config);
    }
    
    public BodyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID the SQLite row id, so a plain insert with an id already
        // present fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"BODY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BODY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Body entity) {
        stmt.clearBindings();
        // The id is bound even when it is 0, so a Body that was never given an id is stored under
        // key 0.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // A null name skips the bind and leaves slot 2 as SQL NULL after clearBindings.
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Body entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Never null, because ID is a primary key that is always bound.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Body readEntity(Cursor cursor, int offset) {
        Body entity = new Body( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Body entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Body entity, long rowId) {
        // rowId equals the bound id because ID is the row id, so this rewrite keeps the same
        // value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Body entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Body entity) {
        // Always throws, since a primitive key has no unset value to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
