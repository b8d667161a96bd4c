/*
 * Maps SyncUpdated entities to rows of the SYNC_UPDATED SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads copy an entity's fields into statement
 * parameters for writes, and readKey and readEntity rebuild keys and entities from a cursor
 * starting at a given column offset. Column positions are shared by the CREATE TABLE text, the
 * Properties ordinals, the bind indexes (one higher, since parameters count from 1) and the cursor
 * offsets, so all of them must change together. The key is the nullable Long id, which
 * updateKeyAfterInsert fills from the insert's row id.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/** 
 * DAO for table "SYNC_UPDATED".
*/
public class SyncUpdatedDao extends AbstractDao<SyncUpdated, Long> {

    public static final String TABLENAME = "SYNC_UPDATED";

    /**
     * Properties of entity SyncUpdated.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; each
         * ordinal equals the column's index in the table and its offset in a cursor row.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property type = new Property(2, String.class, "Type", false, "TYPE");
        public final static Property gender = new Property(3, String.class, "Gender", false, "GENDER");
        public final static Property category = new Property(4, String.class, "Category", false, "CATEGORY");
        public final static Property lastUpdatedAt = new Property(5, Date.class, "lastUpdatedAt", false, "LAST_UPDATED_AT");
    }


    public SyncUpdatedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, this statement fails on a table that already exists. _id is an
        // INTEGER PRIMARY KEY, so SQLite uses it as the row id; NAME is the only NOT NULL column,
        // and LAST_UPDATED_AT holds a Date as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_UPDATED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: Name
                "\"TYPE\" TEXT," + // 2: Type
                "\"GENDER\" TEXT," + // 3: Gender
                "\"CATEGORY\" TEXT," + // 4: Category
                "\"LAST_UPDATED_AT\" INTEGER);"); // 5: lastUpdatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_UPDATED\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, SyncUpdated entity) {
        // Cleared first because the statement may be reused: a null field below is skipped rather
        // than bound, and clearing makes it go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here, as NAME is NOT NULL; the entity's name must be set before it is
        // written.
        stmt.bindString(2, entity.getName());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds since the epoch; readEntity turns it back into a Date with
            // new Date(long).
            stmt.bindLong(6, createdAt.getTime());
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
     * bind the same indexes in the same way.
     */
    protected final void bindValues(SQLiteStatement stmt, SyncUpdated entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(6, createdAt.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Offset is the cursor index of this entity's first column, so it is nonzero when these
        // columns follow others in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public SyncUpdated readEntity(Cursor cursor, int offset) {
        SyncUpdated entity = new SyncUpdated( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailUrl
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // createdAt
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(SyncUpdated entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find its row;
        // with an INTEGER PRIMARY KEY the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(SyncUpdated entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, SyncUpdated entity, int offset) {
        // Refreshing an existing object in place always throws; entities are only created by the
        // other readEntity.
        throw new UnsupportedOperationException("SyncUpdated is filled only through its constructor");
     }

    @Override
    public boolean hasKey(SyncUpdated entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
