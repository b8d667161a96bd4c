package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO mapping Cloth to the CLOTH table; bind index = property ordinal + 1, cursor offset =
 * ordinal.
 */
public class ClothDao extends org.a.a.a_2<Cloth, Long> {

    public static final String TABLENAME = "CLOTH";

    /**
     * Properties of entity Cloth.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with createTable column order and the offsets in d().
         */
        public final static org.a.a.g_2 Id = new org.a.a.g_2(0, long.class, "id", true, "ID");
        public final static org.a.a.g_2 Name = new org.a.a.g_2(1, String.class, "name", false, "NAME");
        public final static org.a.a.g_2 Priority = new org.a.a.g_2(2, int.class, "priority", false, "PRIORITY");
        public final static org.a.a.g_2 ImageUrl = new org.a.a.g_2(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static org.a.a.g_2 LocalImage = new org.a.a.g_2(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static org.a.a.g_2 ServerUpdatedAt = new org.a.a.g_2(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static org.a.a.g_2 IsDeleted = new org.a.a.g_2(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static org.a.a.g_2 DownloadImage = new org.a.a.g_2(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static org.a.a.g_2 ClothCategoryId = new org.a.a.g_2(8, Long.class, "clothCategoryId", false, "CLOTH_CATEGORY_ID");
        public final static org.a.a.g_2 BodyId = new org.a.a.g_2(9, Long.class, "bodyId", false, "BODY_ID");
        public final static org.a.a.g_2 BackgroundId = new org.a.a.g_2(10, Long.class, "backgroundId", false, "BACKGROUND_ID");
    };

    private DaoSession daoSession;


    public ClothDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"CLOTH\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 5: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 6: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 7: downloadImage
                "\"CLOTH_CATEGORY_ID\" INTEGER," + // 8: clothCategoryId
                "\"BODY_ID\" INTEGER," + // 9: bodyId
                "\"BACKGROUND_ID\" INTEGER);"); // 10: backgroundId
    }

    public static void addDownloadImageColumn(org.a.a.a.a_2 db) {
        // Unlike the category table, no DEFAULT is given, so existing rows get NULL here, which
        // d() reads as false.
        String sql = "ALTER TABLE 'CLOTH' ADD 'DOWNLOAD_IMAGE' INTEGER";
        db.a(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTH\"";
        db.a(sql);
    }

    /**
     * Clears the download flag on every CLOTH row.
     */
    public static void resetDownloadImage(org.a.a.a.a_2 db) {
        String sql = "UPDATE 'CLOTH' SET DOWNLOAD_IMAGE=0";
        db.a(sql);
    }

    @Override
    protected final void a(org.a.a.a.c_2 stmt, Cloth entity) {
        // Clears earlier bindings so null optional fields are stored as NULL instead of leftover
        // values.
        stmt.d();

        stmt.a(1, entity.getId());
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
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.a(6, serverUpdatedAt.getTime());
        }
        stmt.a(7, entity.isDeleted() ? 1l: 0l);
        stmt.a(8, entity.isDownloadImage() ? 1l: 0l);
 
        Long clothCategoryId = entity.getClothCategoryId();
        // The three foreign ids are optional; a null id leaves the column NULL.
        if (clothCategoryId != null) {
            stmt.a(9, clothCategoryId.longValue());
        }
 
        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.a(10, bodyId.longValue());
        }
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.a(11, backgroundId.longValue());
        }
    }

    @Override
    protected final void a(SQLiteStatement stmt, Cloth entity) {
        // Same binding as the method above, for the platform statement type; index order must stay
        // identical.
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
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
        stmt.bindLong(7, entity.isDeleted() ? 1l: 0l);
        stmt.bindLong(8, entity.isDownloadImage() ? 1l: 0l);
 
        Long clothCategoryId = entity.getClothCategoryId();
        if (clothCategoryId != null) {
            stmt.bindLong(9, clothCategoryId);
        }
 
        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.bindLong(10, bodyId);
        }
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(11, backgroundId);
        }
    }

    @Override
    protected final void b(Cloth entity) {
        super.b(entity);
        entity.attachDao(daoSession);
    }

    @Override
    public Long c(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Cloth d(Cursor cursor, int offset) {
        // The argument order must match the Cloth constructor, which lists fields in column order.
        Cloth entity = new Cloth(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // serverUpdatedAt
            cursor.getShort(offset + 6) != 0, // isDeleted
            cursor.getShort(offset + 7) != 0, // downloadImage
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // clothCategoryId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // bodyId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // backgroundId
        );
        return entity;
    }
    
    @Override
    protected final Long a(Cloth entity, long rowId) {
        // After an insert, the row id assigned by the database is stored back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long a(Cloth entity) {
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
