/*
 * Maps ExpressionCategory objects to rows of the EXPRESSION_CATEGORY SQLite table for the greenDAO
 * base class, which makes the calls here. On writes, bindValues fills a prepared statement's
 * parameters in column order. On reads, readEntity pulls the same columns from a cursor, starting
 * at a given offset. The Properties ordinals, the CREATE TABLE column order, the bind positions
 * and the cursor indexes must all stay in step. Static helpers create and drop the table, add the
 * DOWNLOAD_IMAGE flag column and reset it.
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
 * DAO for table "EXPRESSION_CATEGORY".
*/
public class ExpressionCategoryDao extends AbstractDao<ExpressionCategory, Long> {

    public static final String TABLENAME = "EXPRESSION_CATEGORY";

    /** Properties of entity ExpressionCategory. */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor index and one less than its bind position, so
         * imageUrl at ordinal 3 is bound at parameter 4 and read at offset + 3.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property serverUpdatedAt = new Property(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property downloadImage = new Property(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    }

    public ExpressionCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table as it is; with false, creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION_CATEGORY\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 5: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 6: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER);"); // 7: downloadImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_CATEGORY\"";
        db.execSQL(sql);
    }

    public static void addDownloadImageColumn(Database db) {
        // DEFAULT 0 gives rows that existed before this change a false flag. No exception is
        // caught, so running this on a table that already has DOWNLOAD_IMAGE, as createTable
        // builds it, throws to the caller.
        db.execSQL("ALTER TABLE 'EXPRESSION_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    public static void resetDownloadImage(Database db) {
        // There is no WHERE clause, so every category afterwards reads back with downloadImage
        // false.
        db.execSQL("UPDATE 'EXPRESSION_CATEGORY' SET DOWNLOAD_IMAGE=0");
    }

    protected final void bindValues(DatabaseStatement stmt, ExpressionCategory entity) {
        // Clearing first sets every parameter to NULL, so a nullable field skipped below stays
        // NULL instead of keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        // NAME and PRIORITY are NOT NULL columns, so they are bound unconditionally and the entity
        // must carry a name.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
 
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            // The date is stored as milliseconds since the epoch: a Date of 1000 ms becomes the
            // integer 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
 
        // Booleans are written as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(7, entity.isDeleted() ? 1L: 0L);
 
        stmt.bindLong(8, entity.isDownloadImage() ? 1L: 0L);
    }

    protected final void bindValues(SQLiteStatement stmt, ExpressionCategory entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement
        // type; a column change must be made in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
 
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
 
        stmt.bindLong(7, entity.isDeleted() ? 1L: 0L);
 
        stmt.bindLong(8, entity.isDownloadImage() ? 1L: 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The ID is the first of the entity's columns; offset lets those columns start later in a
        // cursor, so offset 8 reads the ID from column 8.
        return cursor.getLong(offset + 0);
    }    

    public ExpressionCategory readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, so SQL NULL becomes Java null rather than
        // whatever getString or getLong returns for NULL.
        ExpressionCategory entity = new ExpressionCategory(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // serverUpdatedAt
            cursor.getShort(offset + 6) != 0, // isDeleted
            cursor.getShort(offset + 7) != 0 // downloadImage
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(ExpressionCategory entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the row ID returned by the
        // insert is the entity's ID and is written back into it.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(ExpressionCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, ExpressionCategory entity, int offset) {
        // Overwrites every field of an existing instance, using the same column positions as the
        // constructor-based readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setPriority(cursor.getInt(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerUpdatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDeleted(cursor.getShort(offset + 6) != 0);
        entity.setDownloadImage(cursor.getShort(offset + 7) != 0);
     }

    @Override
    public boolean hasKey(ExpressionCategory entity) {
        // Every call throws; the ID is a primitive long, so there is never a null key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
