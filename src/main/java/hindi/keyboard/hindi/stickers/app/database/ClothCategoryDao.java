package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO mapping ClothCategory to the CLOTH_CATEGORY table; bind indexes are 1-based and cursor
 * offsets 0-based, so column N in Properties binds at N+1.
 */
public class ClothCategoryDao extends org.a.a.a_2<ClothCategory, Long> {

    public static final String TABLENAME = "CLOTH_CATEGORY";

    /**
     * Properties of entity ClothCategory.
     */
    public static class Properties {
        /**
         * The ordinal of each property must match its column position in createTable and its
         * cursor offset in d().
         */
        public final static org.a.a.g_2 Id = new org.a.a.g_2(0, long.class, "id", true, "ID");
        public final static org.a.a.g_2 Name = new org.a.a.g_2(1, String.class, "name", false, "NAME");
        public final static org.a.a.g_2 Gender = new org.a.a.g_2(2, String.class, "gender", false, "GENDER");
        public final static org.a.a.g_2 Priority = new org.a.a.g_2(3, int.class, "priority", false, "PRIORITY");
        public final static org.a.a.g_2 ImageUrl = new org.a.a.g_2(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static org.a.a.g_2 LocalImage = new org.a.a.g_2(5, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static org.a.a.g_2 ServerUpdatedAt = new org.a.a.g_2(6, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static org.a.a.g_2 IsDeleted = new org.a.a.g_2(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static org.a.a.g_2 DownloadImage = new org.a.a.g_2(8, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    };


    public ClothCategoryDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GENDER is NOT NULL, so a ClothCategory with a null gender cannot be stored.
        db.a("CREATE TABLE " + constraint + "\"CLOTH_CATEGORY\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"GENDER\" TEXT NOT NULL ," + // 2: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 5: localImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 6: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER);"); // 8: downloadImage
    }

    /**
     * Clears the download flag on every row.
     */
    public static void resetDownloadImage(org.a.a.a.a_2 db) {
        String sql = "UPDATE 'CLOTH_CATEGORY' SET DOWNLOAD_IMAGE=0";
        db.a(sql);
    }

    public static void addDownloadImageColumn(org.a.a.a.a_2 db) {
        // Existing rows get 0 from the DEFAULT, so after this upgrade no image is marked for
        // download.
        String sql = "ALTER TABLE 'CLOTH_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0";
        db.a(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTH_CATEGORY\"";
        db.a(sql);
    }

    @Override
    protected final void a(org.a.a.a.c_2 stmt, ClothCategory entity) {
        // Bindings are cleared first so a null optional field stays NULL instead of keeping the
        // value from the previous entity bound to this reused statement.
        stmt.d();

        stmt.a(1, entity.getId());
        // Name and gender are bound with no null check, matching their NOT NULL columns.
        stmt.a(2, entity.getName());
        stmt.a(3, entity.getGender());
        stmt.a(4, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.a(5, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.a(6, localImage);
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            // Dates are stored as epoch milliseconds; for example Date(1000) is stored as 1000.
            stmt.a(7, serverUpdatedAt.getTime());
        }
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        stmt.a(8, entity.isDeleted() ? 1l: 0l);
        stmt.a(9, entity.isDownloadImage() ? 1l: 0l);
    }

    @Override
    protected final void a(SQLiteStatement stmt, ClothCategory entity) {
        // Same binding as the method above, for the platform statement type.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getGender());
        stmt.bindLong(4, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(6, localImage);
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1l: 0l);
        stmt.bindLong(9, entity.isDownloadImage() ? 1l: 0l);
    }

    @Override
    public Long c(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ClothCategory d(Cursor cursor, int offset) {
        // A NULL in IS_DELETED or DOWNLOAD_IMAGE reads as 0 and so as false.
        ClothCategory entity = new ClothCategory(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // gender
            cursor.getInt(offset + 3), // priority
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localImage
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // serverUpdatedAt
            cursor.getShort(offset + 7) != 0, // isDeleted
            cursor.getShort(offset + 8) != 0 // downloadImage
        );
        return entity;
    }
    
    @Override
    protected final Long a(ClothCategory entity, long rowId) {
        // After an insert, the row id assigned by the database is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long a(ClothCategory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
}
