package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for table "TEMPLATE_THEME".
*/
public class TemplateThemeDao extends org.a.a.a_2<TemplateTheme, Long> {

    /**
     * Table name used by createTable, dropTable and the migration helpers below.
     */
    public static final String TABLENAME = "TEMPLATE_THEME";

    /**
     * Properties of entity TemplateTheme.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike TEMPLATE, the key is a primitive long in column "ID", so every theme row must
         * carry an explicit id.
         */
        public final static org.a.a.g_2 Id = new org.a.a.g_2(0, long.class, "id", true, "ID");
        public final static org.a.a.g_2 Name = new org.a.a.g_2(1, String.class, "name", false, "NAME");
        public final static org.a.a.g_2 Priority = new org.a.a.g_2(2, int.class, "priority", false, "PRIORITY");
        public final static org.a.a.g_2 ImageUrl = new org.a.a.g_2(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static org.a.a.g_2 LocalImage = new org.a.a.g_2(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static org.a.a.g_2 ServerUpdatedAt = new org.a.a.g_2(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static org.a.a.g_2 IsDeleted = new org.a.a.g_2(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static org.a.a.g_2 DownloadImage = new org.a.a.g_2(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    }


    public TemplateThemeDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The ID column has no AUTOINCREMENT; the caller supplies the key, which is always bound.
        db.a("CREATE TABLE " + constraint + "\"TEMPLATE_THEME\" (" +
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_THEME\"";
        db.a(sql);
    }

    /**
     * Binds positions 1 to 8 as column ordinals plus one; id, name and priority are always bound,
     * and name must be non-null to satisfy its NOT NULL column.
     */
    @Override
    protected final void a(org.a.a.a.c_2 stmt, TemplateTheme entity)
    {
        stmt.d();
        stmt.a(1, entity.getId());
        stmt.a(2, entity.getName());
        stmt.a(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.a(4, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null)
        {
            stmt.a(5, localImage);
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.a(6, serverUpdatedAt.getTime());
        }
        stmt.a(7, entity.getIsDeleted() ? 1L : 0L);
        stmt.a(8, entity.getDownloadImage() ? 1L : 0L);
    }

    /**
     * Mirror of the method above for the platform SQLiteStatement; keep the two in step.
     */
    @Override
    protected final void a(SQLiteStatement stmt, TemplateTheme entity)
    {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getLocalImage();
        if (localImage != null)
        {
            stmt.bindString(5, localImage);
        }
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
        stmt.bindLong(7, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindLong(8, entity.getDownloadImage() ? 1L : 0L);
    }

    /**
     * The key column is NOT NULL, so no null check is made before reading it.
     */
    @Override
    public Long c(android.database.Cursor cursor, int offset)
    {
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a TemplateTheme from consecutive columns starting at offset; NULL boolean columns
     * read as false.
     */
    @Override
    public TemplateTheme d(android.database.Cursor cursor, int offset)
    {
        TemplateTheme entity = new TemplateTheme(
                (long) cursor.getLong(offset + 0), // id
                (String) cursor.getString(offset + 1), // name
                (int) cursor.getInt(offset + 2), // priority
                cursor.isNull(offset + 3) ? null : (String) cursor.getString(offset + 3), // imageUrl
                cursor.isNull(offset + 4) ? null : (String) cursor.getString(offset + 4), // localImage
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // serverUpdatedAt
                (boolean) (cursor.getShort(offset + 6) != 0), // isDeleted
                (boolean) (cursor.getShort(offset + 7) != 0) // downloadImage
        );
        return entity;
    }

    /**
     * Writes the row id returned by insert back into the entity's id.
     */
    @Override
    protected final Long a(TemplateTheme entity, long rowId)
    {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long a(TemplateTheme entity) {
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

    /**
     * Migration step; existing rows get 0 for DOWNLOAD_IMAGE, which reads as false.
     */
    public static void addDownloadImageColumn(org.a.a.a.a_2 db)
    {
        db.a("ALTER TABLE '" + TABLENAME + "' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    /**
     * Sets DOWNLOAD_IMAGE to 0 for every theme row.
     */
    public static void resetDownloadImage(org.a.a.a.a_2 db)
    {
        String sql = "UPDATE '" + TABLENAME + "' SET DOWNLOAD_IMAGE=0";
        db.a(sql);
    }
}
