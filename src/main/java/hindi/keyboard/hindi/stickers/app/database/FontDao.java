/*
 * Maps Font objects to and from the FONT SQLite table through greenDAO's AbstractDao, keyed by a
 * primitive long in column "ID". Because that key is primitive and declared NOT NULL, slot 1 is
 * always bound from getFontId and readKey reads it without a null test. The bindValues overloads
 * write slots 1 to 9 by position, readEntity builds a new Font from the same columns starting at a
 * cursor offset, and updateKeyAfterInsert writes the row id back to the entity. Properties
 * ordinals, DDL order, bind slots and cursor offsets are matched only by position.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class FontDao extends AbstractDao<Font, Long> {

    public static final String TABLENAME = "FONT";

    /**
     * Properties of entity Font.
     */
    public static class Properties {
        /**
         * The key is a primitive long stored in "ID", not "_id", so no entity can carry a missing
         * key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ServerUrl = new Property(2, String.class, "serverUrl", false, "SERVER_URL");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property CreatedAt = new Property(4, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(5, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property ServerUpdatedAt = new Property(6, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(7, boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * Ordinal 8 is the last column, the one written from isFileModified in bindValues.
         */
        public final static Property DownloadFont = new Property(8, boolean.class, "downloadFont", false, "DOWNLOAD_FONT");
    }

    public FontDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left in place.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "ID INTEGER PRIMARY KEY NOT NULL" aliases SQLite's rowid; NAME is the other NOT NULL
        // column.
        db.execSQL("CREATE TABLE " + constraint + "\"FONT\" (" +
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
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Font entity) {
        // Clearing first keeps values from the statement's previous use out of any slot skipped
        // below for a null value.
        stmt.clearBindings();
        // The id is always bound, so the row takes exactly the entity's value, e.g. an id of 0 is
        // stored as 0 and not auto-assigned.
        stmt.bindLong(1, entity.getFontId());
        // Slot 2 feeds the NOT NULL NAME column with no null test, so getFontFile must return a
        // value.
        stmt.bindString(2, entity.getFontFile());

        String serverUrl = entity.getFontFileUrl();
        if (serverUrl != null) {
            stmt.bindString(3, serverUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        // Slots 5 to 7 take three Dates as epoch milliseconds, in this order; a null Date leaves
        // its slot NULL.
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
        // Both flags are always bound, as 1 for true and 0 for false.
        stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.isFileModified() ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Font entity) {
        // Mirrors the DatabaseStatement overload slot for slot; keep the two identical.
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
    public Long readKey(Cursor cursor, int offset) {
        // No isNull test is needed because the ID column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Font readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order, e.g. offset 2 reads the id from
        // column 2 and the last flag from column 10; the flags are true for any nonzero value.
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
    protected final Long updateKeyAfterInsert(Font entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id equals the key, so this is either the id that was
        // bound or the one SQLite chose.
        entity.setFontId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Font entity) {
        // Returns the primitive id boxed, or null for a null entity.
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
    public void readEntity(Cursor cursor, Font entity, int offset) {
        // Refreshing an existing Font object from a cursor always throws; rows load only as new
        // objects.
        throw new UnsupportedOperationException("Font is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Font entity) {
        // Any call throws, so callers must not rely on hasKey for Font.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this entity to be updated in place.
        return true;
    }
}
