package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/** 
 * DAO for table "EXPRESSION_CATEGORY".
*/
public class ExpressionCategoryDao extends org.a.a.a_2 {

    /**
     * Table name used in every SQL string below; renaming it here alone leaves createTable,
     * dropTable and the ALTER/UPDATE statements pointing at the old table.
     */
    public static final String TABLENAME = "EXPRESSION_CATEGORY";

    /** Properties of entity ExpressionCategory. */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal; it must match the cursor offsets
         * in readEntity and be one less than the bind index in bindValues.
         */
        public final static org.a.a.g_2 id = new org.a.a.g_2(0, long.class, "id", true, "ID");
        public final static org.a.a.g_2 name = new org.a.a.g_2(1, String.class, "name", false, "NAME");
        public final static org.a.a.g_2 priority = new org.a.a.g_2(2, int.class, "priority", false, "PRIORITY");
        public final static org.a.a.g_2 imageUrl = new org.a.a.g_2(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static org.a.a.g_2 localImage = new org.a.a.g_2(4, String.class, "localImage", false, "LOCAL_IMAGE");
        /**
         * Stored as epoch milliseconds in an INTEGER column, through Date.getTime() on write and
         * new Date(long) on read.
         */
        public final static org.a.a.g_2 serverUpdatedAt = new org.a.a.g_2(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        /**
         * Booleans are stored as INTEGER 0 or 1, and any nonzero value reads back as true.
         */
        public final static org.a.a.g_2 isDeleted = new org.a.a.g_2(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static org.a.a.g_2 downloadImage = new org.a.a.g_2(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    }

    // Untyped entry points of the base DAO, delegating to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((ExpressionCategory) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((ExpressionCategory) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ExpressionCategory) entity);
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (ExpressionCategory) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public ExpressionCategoryDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there, so
        // calling it again is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"EXPRESSION_CATEGORY\" (" +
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
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION_CATEGORY\"";
        db.a(sql);
    }

    public static void addDownloadImageColumn(org.a.a.a.a_2 db) {
        // The ALTER TABLE is not guarded, so running it on a table that already has DOWNLOAD_IMAGE
        // throws; call it only on databases created without that column. DEFAULT 0 makes existing
        // rows read back as false.
        String sql = "ALTER TABLE 'EXPRESSION_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0";
        db.a(sql);
    }

    public static void resetDownloadImage(org.a.a.a.a_2 db) {
        // This clears the flag on every row, with no WHERE clause.
        String sql = "UPDATE 'EXPRESSION_CATEGORY' SET DOWNLOAD_IMAGE=0";
        db.a(sql);
    }

    protected final void bindValues(org.a.a.a.c_2 stmt, ExpressionCategory entity) {
        // Bindings are cleared first because the statement is reused; a null field that is skipped
        // below must be bound as SQL NULL, not left with the previous row's value.
        stmt.d();
 
        // Bind indexes start at 1, so each is the column ordinal plus one. For example, IMAGE_URL
        // at ordinal 3 binds at index 4.
        stmt.a(1, entity.getId());
        // NAME is NOT NULL and is bound without a null check, so the entity must always have a
        // name.
        stmt.a(2, entity.getName());
        stmt.a(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.a(4, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.a(5, localImage);
        }
 
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.a(6, serverUpdatedAt.getTime());
        }
 
        stmt.a(7, entity.isDeleted() ? 1L: 0L);
 
        stmt.a(8, entity.isDownloadImage() ? 1L: 0L);
    }

    protected final void bindValues(SQLiteStatement stmt, ExpressionCategory entity) {
        // Same as the other overload: clearing first turns the skipped nulls below into SQL NULL.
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
        // offset is where this entity's columns start in the cursor row. It is 0 for a plain query
        // and larger when other columns come first.
        return cursor.getLong(offset + 0);
    }    

    public ExpressionCategory readEntity(Cursor cursor, int offset) {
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
        // The generated rowid is written back into the entity after insert, so the entity carries
        // the key the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(ExpressionCategory entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean a() {
        // Always returns true.
        return true;
    }
    
}
