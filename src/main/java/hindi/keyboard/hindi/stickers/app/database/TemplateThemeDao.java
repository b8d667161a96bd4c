/*
 * Maps TemplateTheme objects to rows of the TEMPLATE_THEME table for greenDAO, following the same
 * pattern as the TEMPLATE mapping. Properties give eight columns by ordinal, and createTable lays
 * them out in that order. bindValues binds at parameter ordinal + 1, and readEntity reads at
 * cursor column offset + ordinal. The key is a primitive long in column ID that is always bound,
 * so each row's id comes from the entity instead of being generated. Two static helpers add the
 * DOWNLOAD_IMAGE column and reset it across all rows.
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
 * DAO for table "TEMPLATE_THEME".
*/
public class TemplateThemeDao extends AbstractDao<TemplateTheme, Long> {

    public static final String TABLENAME = "TEMPLATE_THEME";

    /**
     * Properties of entity TemplateTheme.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * A primitive long key on column ID, so every entity always carries a key value.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property ServerUpdatedAt = new Property(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property DownloadImage = new Property(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    }


    public TemplateThemeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY NOT NULL aliases the rowid but has no AUTOINCREMENT. NAME and
        // PRIORITY are NOT NULL, and bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_THEME\" (" +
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
        // ifExists true avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_THEME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateTheme entity)
    {
        // Resets all parameters to NULL so optional image and date fields skipped below do not
        // carry over from a previously bound entity.
        stmt.clearBindings();
        // The id is always bound, so inserts use the entity's own id, and two themes with the same
        // id collide on the primary key.
        stmt.bindLong(1, entity.getId());
        // bindString rejects null, so getName must return a non-null value.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        // IMAGE_URL is filled from getImage, and LOCAL_IMAGE below from getPreviewImage.
        String imageUrl = entity.getImage();
        if (imageUrl != null)
        {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null)
        {
            stmt.bindString(5, localImage);
        }
 
        // Stored as epoch milliseconds; readEntity rebuilds it with new Date(long).
        Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
        stmt.bindLong(7, entity.isDeleted() ? 1L : 0L);
        // DOWNLOAD_IMAGE gets isImageModified as 1 or 0.
        stmt.bindLong(8, entity.isImageModified() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateTheme entity)
    {
        // Mirrors the DatabaseStatement version above, index for index; both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImage();
        if (imageUrl != null)
        {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null)
        {
            stmt.bindString(5, localImage);
        }
 
        Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
        stmt.bindLong(7, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(8, entity.isImageModified() ? 1L : 0L);
    }

    @Override
    public Long readKey(android.database.Cursor cursor, int offset)
    {
        // ID is NOT NULL, so the key is read directly with no null check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public TemplateTheme readEntity(android.database.Cursor cursor, int offset)
    {
        // Reads each column at offset + ordinal; for example, offset 2 reads priority from cursor
        // column 4. Nullable text and date columns are checked with isNull first, and the two
        // boolean columns become true for any non-zero value.
        TemplateTheme entity = new TemplateTheme(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // priority
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // serverUpdatedAt
                cursor.getShort(offset + 6) != 0, // isDeleted
                cursor.getShort(offset + 7) != 0 // downloadImage
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(TemplateTheme entity, long rowId)
    {
        // Because ID aliases the rowid, rowId equals the id bound at insert, so the entity keeps
        // its own id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateTheme entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, TemplateTheme entity, int offset) {
        // Always throws, so TemplateTheme objects come only from the constructor-based readEntity.
        throw new UnsupportedOperationException("TemplateTheme is filled only through its constructor");
     }

    @Override
    public boolean hasKey(TemplateTheme entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void addDownloadImageColumn(Database db)
    {
        // DEFAULT 0 fills the new column with 0 for every existing row, matching what bindValues
        // writes for false.
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    public static void resetDownloadImage(Database db)
    {
        // There is no WHERE clause, so every theme row is reset to 0.
        db.execSQL("UPDATE '" + TABLENAME + "' SET DOWNLOAD_IMAGE=0");
    }
}
