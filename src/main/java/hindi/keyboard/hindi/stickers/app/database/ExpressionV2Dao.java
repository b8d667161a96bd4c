/*
 * Maps ExpressionV2 objects to the EXPRESSION_V2 table for the greenDAO base class. bindValues
 * writes an object into statement parameters, and the constructor-based readEntity builds a new
 * object from cursor columns. The entity's accessors are named differently from the columns:
 * getExpressionId maps to ID, getExpressionName to NAME, getExpressionCategory to CATEGORY,
 * getExpressionInfo to INFO and getExtendedExpressionInfo to ADDITIONAL_EXPRESSION_INFO. Dates are
 * stored as epoch milliseconds. Filling an existing instance from a cursor is refused.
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
 * DAO for table "EXPRESSION_V2".
*/
public class ExpressionV2Dao extends AbstractDao<ExpressionV2, Long> {

    public static final String TABLENAME = "EXPRESSION_V2";

    /** Properties of entity ExpressionV2. */
    public static class Properties {
        /**
         * These names follow the columns, not the entity's accessors; each ordinal plus one is the
         * bind position, so info at ordinal 3 is bound at parameter 4 and read at offset + 3.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property info = new Property(3, String.class, "info", false, "INFO");
        public final static Property updatedAt = new Property(4, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property createdAt = new Property(5, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property additionalExpressionInfo = new Property(6, String.class, "additionalExpressionInfo", false, "ADDITIONAL_EXPRESSION_INFO");
    }

    public ExpressionV2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table made here already has ADDITIONAL_EXPRESSION_INFO, so calling
        // addAdditionalExpressionInfoColumn on it fails, and that failure is only logged.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_V2\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"CATEGORY\" TEXT NOT NULL ," + // 2: category
                "\"INFO\" TEXT," + // 3: info
                "\"UPDATED_AT\" INTEGER," + // 4: updatedAt
                "\"CREATED_AT\" INTEGER," + // 5: createdAt
                "\"ADDITIONAL_EXPRESSION_INFO\" TEXT);"); // 6: additionalExpressionInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_V2\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, ExpressionV2 entity) {
        // Clearing first sets every parameter to NULL, so a nullable field skipped below stays
        // NULL instead of keeping a value from an earlier entity.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getExpressionId());
        // NAME and CATEGORY are NOT NULL columns and are bound unconditionally, so the entity's
        // name and category must be non-null.
        stmt.bindString(2, entity.getExpressionName());
        stmt.bindString(3, entity.getExpressionCategory());
 
        String expressionInfo = entity.getExpressionInfo();
        if (expressionInfo != null) {
            stmt.bindString(4, expressionInfo);
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Both dates are stored as milliseconds since the epoch: an updatedAt of 1000 ms is
            // written as 1000 and read back as new Date(1000).
            stmt.bindLong(5, updatedAt.getTime());
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(6, createdAt.getTime());
        }
 
        String additionalExpressionInfo = entity.getExtendedExpressionInfo();
        if (additionalExpressionInfo != null) {
            stmt.bindString(7, additionalExpressionInfo);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, ExpressionV2 entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement
        // type; a column change must be made in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getExpressionId());
        stmt.bindString(2, entity.getExpressionName());
        stmt.bindString(3, entity.getExpressionCategory());
 
        String expressionInfo = entity.getExpressionInfo();
        if (expressionInfo != null) {
            stmt.bindString(4, expressionInfo);
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, updatedAt.getTime());
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(6, createdAt.getTime());
        }
 
        String additionalExpressionInfo = entity.getExtendedExpressionInfo();
        if (additionalExpressionInfo != null) {
            stmt.bindString(7, additionalExpressionInfo);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    public ExpressionV2 readEntity(Cursor cursor, int offset) {
        // The constructor takes the columns in table order, and each nullable one is checked with
        // isNull so SQL NULL becomes Java null.
        ExpressionV2 entity = new ExpressionV2(
            cursor.getLong(offset + 0), // expressionId
            cursor.getString(offset + 1), // expressionName
            cursor.getString(offset + 2), // expressionCategory
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // expressionInfo
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // updatedAt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createdAt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // additionalExpressionInfo
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(ExpressionV2 entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the row ID returned by the
        // insert becomes the entity's ID through setExpressionId.
        entity.setExpressionId(rowId);
        return rowId;
    }
    
    public Long getKey(ExpressionV2 entity) {
        if(entity != null) {
            return entity.getExpressionId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionV2 entity, int offset) {
        // Every call throws, so ExpressionV2 objects come only from the constructor-based
        // readEntity above.
        throw new UnsupportedOperationException("ExpressionV2 is filled only through its constructor");
     }

    @Override
    public boolean hasKey(ExpressionV2 entity) {
        // Every call throws; the ID is a primitive long, so there is never a null key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    // Failure (e.g. the column already exists) is only logged.
    public static void addAdditionalExpressionInfoColumn(Database db) {
        try {
            // Rows that existed before this change get NULL in the new column, which readEntity
            // turns into a null additionalExpressionInfo.
            db.execSQL("ALTER TABLE 'EXPRESSION_V2' ADD 'ADDITIONAL_EXPRESSION_INFO' TEXT");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
