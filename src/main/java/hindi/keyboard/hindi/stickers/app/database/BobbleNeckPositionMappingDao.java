/*
 * Maps BobbleNeckPositionMapping objects to the BOBBLE_NECK_POSITION_MAPPING table through
 * greenDAO's AbstractDao. One column order (id, timestamp, parentId, x, y) is shared by the
 * Properties ordinals, the CREATE TABLE text, the 1-based statement bindings and the cursor reads,
 * so a column change has to be made in all four places. A null id on insert lets SQLite pick the
 * row id, which updateKeyAfterInsert then writes back into the entity.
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
 * DAO for table "BOBBLE_NECK_POSITION_MAPPING".
*/
public class BobbleNeckPositionMappingDao extends AbstractDao<BobbleNeckPositionMapping, Long> {

    public static final String TABLENAME = "BOBBLE_NECK_POSITION_MAPPING";

    /**
     * Properties of entity BobbleNeckPositionMapping.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and in every cursor read; the last
         * argument is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property X = new Property(3, float.class, "x", false, "X");
        public final static Property Y = new Property(4, float.class, "y", false, "Y");
    }


    public BobbleNeckPositionMappingDao(DaoConfig config) {
        super(config);
    }
    
    public BobbleNeckPositionMappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign ids that are never reused from deleted rows. PARENT_ID
        // is the only nullable column.
        db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_NECK_POSITION_MAPPING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 1: timestamp
                "\"PARENT_ID\" INTEGER ," + // 2: parentId
                "\"X\" REAL NOT NULL ," + // 3: x
                "\"Y\" REAL NOT NULL );"); // 4: y
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_NECK_POSITION_MAPPING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BobbleNeckPositionMapping entity) {
        // Clearing first matters because a null id or parentId skips its bind. The slot then stays
        // SQL NULL instead of keeping a value from the previous entity bound to the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the Properties ordinal.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
        // Floats are widened to double for binding and read back with getFloat, so they round-trip
        // unchanged.
        stmt.bindDouble(4, entity.getX());
        stmt.bindDouble(5, entity.getY());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BobbleNeckPositionMapping entity) {
        // Same bindings as the DatabaseStatement overload above; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
        stmt.bindDouble(4, entity.getX());
        stmt.bindDouble(5, entity.getY());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads rows
        // that carry extra columns in front.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BobbleNeckPositionMapping readEntity(Cursor cursor, int offset) {
        BobbleNeckPositionMapping entity = new BobbleNeckPositionMapping( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
            cursor.getFloat(offset + 3), // x
            cursor.getFloat(offset + 4) // y
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BobbleNeckPositionMapping entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setX(cursor.getFloat(offset + 3));
        entity.setY(cursor.getFloat(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BobbleNeckPositionMapping entity, long rowId) {
        // Writes the SQLite row id back into the entity, so it carries its key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BobbleNeckPositionMapping entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BobbleNeckPositionMapping entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
