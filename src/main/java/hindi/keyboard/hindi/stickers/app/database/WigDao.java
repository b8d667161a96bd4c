/*
 * Maps WigEntity objects to rows of the WIG table through greenDAO's AbstractDao, keyed by the
 * long id. bindValues turns an entity into statement parameters, readEntity and readKey turn a
 * cursor row back into an entity or key, and createTable and dropTable manage the table itself.
 * The seven columns keep one order across Properties, the CREATE TABLE text, the 1-based bind
 * indexes and the 0-based cursor offsets, so adding or moving a field means changing all of them
 * in step. Dates are kept as INTEGER milliseconds since the epoch.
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
 * DAO for table "WIG".
*/
public class WigDao extends AbstractDao<WigEntity, Long> {

    public static final String TABLENAME = "WIG";

    /**
     * Properties of entity WigEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The type is long.class rather than Long because the id is a primitive, so it can never
         * be null and is always bound.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        /**
         * Declared as Date but stored in an INTEGER column; bindValues and readEntity do the
         * conversion.
         */
        public final static Property UpdatedAt = new Property(5, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
    }


    public WigDao(DaoConfig config) {
        super(config);
    }
    
    public WigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes the column SQLite's row id, which is why
        // updateKeyAfterInsert can copy the insert's row id back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"WIG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"GENDER\" TEXT ," + // 2: gender
                "\"CATEGORY\" TEXT ," + // 3: category
                "\"INFO\" TEXT ," + // 4: info
                "\"UPDATED_AT\" INTEGER ," + // 5: updatedAt
                "\"CREATED_AT\" INTEGER );"); // 6: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WigEntity entity) {
        // Clearing first leaves every unbound index as NULL, so a null field below is stored as
        // NULL rather than whatever the reused statement held for the previous entity.
        stmt.clearBindings();
        // Bound unconditionally: a primitive id of 0 is written as 0, not treated as missing.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // getTime gives milliseconds since the epoch, so a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(6, updatedAt.getTime());
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(7, createdAt.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WigEntity entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type; the
        // two overloads must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt.getTime());
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(7, createdAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor row, so the id sits at
        // offset+0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public WigEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL column comes back as a null
        // String or Date instead of going through getString or getLong.
        WigEntity entity = new WigEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // updatedAt
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // createdAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WigEntity entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing
        // readEntity, overwriting every field, including those whose column is NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WigEntity entity, long rowId) {
        // The row id SQLite returns equals the ID column, so the entity now carries the key it was
        // stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WigEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WigEntity entity) {
        // Always throws: a primitive id has no null state to test, so callers must not ask whether
        // a WigEntity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
