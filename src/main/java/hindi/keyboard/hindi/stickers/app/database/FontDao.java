package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps Font rows to the FONT table. The column order in createTable, the Properties ordinals, the
 * bind indexes and the cursor offsets must stay aligned.
 */
public class FontDao extends org.a.a.a_2<Font, Long> {

    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity Font.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so it can never be null and is always written explicitly.
         */
        public final static org.a.a.g_2 a = new org.a.a.g_2(0, long.class, "id", true, "ID");
        public final static org.a.a.g_2 b = new org.a.a.g_2(1, String.class, "name", false, "NAME");
        public final static org.a.a.g_2 c = new org.a.a.g_2(2, String.class, "serverUrl", false, "SERVER_URL");
        public final static org.a.a.g_2 d = new org.a.a.g_2(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static org.a.a.g_2 e = new org.a.a.g_2(4, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static org.a.a.g_2 f = new org.a.a.g_2(5, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static org.a.a.g_2 g = new org.a.a.g_2(6, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static org.a.a.g_2 h = new org.a.a.g_2(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static org.a.a.g_2 i = new org.a.a.g_2(8, boolean.class, "downloadFont", false, "DOWNLOAD_FONT");
    }

    public FontDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // An existing table is left untouched when ifNotExists is true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.a("CREATE TABLE " + constraint + "\"FONT\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"SERVER_URL\" TEXT," + // 2: serverUrl
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"CREATED_AT\" INTEGER," + // 4: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 5: modifiedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 6: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"DOWNLOAD_FONT\" INTEGER);"); // 8: downloadFont
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"";
        db.a(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void a(org.a.a.a.c_2 stmt, Font entity) {
        stmt.d();
        // Always bound because the id is primitive. Unlike the nullable-key tables, no rowid is
        // generated from a missing value.
        stmt.a(1, entity.getFontId());
        // Always bound for the NOT NULL NAME column. A null here throws from bindString on the
        // SQLiteStatement path.
        stmt.a(2, entity.getFontFile());

        String serverUrl = entity.getFontFileUrl();
        if (serverUrl != null) {
            stmt.a(3, serverUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.a(4, localPath);
        }

        // Nullable dates are stored as epoch milliseconds, and they are left NULL when absent.
        java.util.Date createdAt = entity.getExpiresAt();
        if (createdAt != null) {
            stmt.a(5, createdAt.getTime());
        }

        java.util.Date modifiedAt = entity.getDownloadedAt();
        if (modifiedAt != null) {
            stmt.a(6, modifiedAt.getTime());
        }

        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.a(7, serverUpdatedAt.getTime());
        }
        // Flags are always written as 1L or 0L.
        stmt.a(8, entity.isDeleted() ? 1L: 0L);
        stmt.a(9, entity.isFileModified() ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void a(SQLiteStatement stmt, Font entity) {
        // Clearing prevents values from a previous entity leaking into the columns skipped below.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFontId());
        stmt.bindString(2, entity.getFontFile());

        String serverUrl = entity.getFontFileUrl();
        if (serverUrl != null) {
            stmt.bindString(3, serverUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        java.util.Date createdAt = entity.getExpiresAt();
        if (createdAt != null) {
            stmt.bindLong(5, createdAt.getTime());
        }

        java.util.Date modifiedAt = entity.getDownloadedAt();
        if (modifiedAt != null) {
            stmt.bindLong(6, modifiedAt.getTime());
        }

        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.isFileModified() ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long c(Cursor cursor, int offset) {
        // Read as a primitive because the ID column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Font d(Cursor cursor, int offset) {
        // Arguments follow column order. Each field is read at offset + ordinal.
        Font entity = new Font(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serverUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createdAt
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // modifiedAt
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // serverUpdatedAt
                cursor.getShort(offset + 7) != 0, // isDeleted
                cursor.getShort(offset + 8) != 0 // downloadFont
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long a(Font entity, long rowId) {
        // Writes the inserted rowid back into the entity's key.
        entity.setFontId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long a(Font entity) {
        if(entity != null) {
            return entity.getFontId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean a() {
        return true;
    }
}
