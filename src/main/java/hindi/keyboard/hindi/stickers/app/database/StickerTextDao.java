/*
 * Maps StickerText entities to the ten-column STICKER_TEXT table through greenDAO's AbstractDao,
 * keyed by the entity's local id. Properties, createTable, both bindValues overloads and
 * readEntity share one column order: column n (counted from 0) is bound at parameter n + 1 and
 * read at cursor offset + n. Entities are written through bindValues and rebuilt through the
 * constructor in readEntity, and after an insert they receive their SQLite row id. Unlike
 * StickerCharacterDao, this DAO stores no session and attaches none to entities.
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
* DAO for table STICKER_TEXT.
*/
public class StickerTextDao extends AbstractDao<StickerText, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "STICKER_TEXT";

    /**
     * Properties of entity StickerText.
    */
    public static class Properties {
        /**
         * Property ordinals give the column positions; only id is the primary key, and it is
         * stored in "_id".
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property serverId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property downloadImage = new Property(5, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        /**
         * The three dates are INTEGER millisecond timestamps; bindValues fills MODIFIED_AT from
         * syncedAt and SERVER_UPDATED_AT from updatedAt.
         */
        public final static Property createdAt = new Property(6, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(7, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property serverUpdatedAt = new Property(8, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public StickerTextDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO keeps no reference to it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless; without it, creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is the only NOT NULL column, which is why bindValues binds it without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_TEXT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 5: downloadImage
                "\"CREATED_AT\" INTEGER," + // 6: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 7: modifiedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 8: serverUpdatedAt
                "\"IS_DELETED\" INTEGER);"); // 9: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is missing fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_TEXT\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, StickerText entity) {
        // Clearing first makes every parameter left unbound below NULL, rather than a value left
        // over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        // A null id is left unbound so that AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerTextId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // getName() must not return null, because the column is NOT NULL and Android's bindString
        // rejects a null argument.
        stmt.bindString(3, entity.getName());
 
        String imageUrl = entity.getImage();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        // isImageModified fills DOWNLOAD_IMAGE as 1 or 0, and readEntity reads it back as
        // getShort(offset + 5) != 0.
        stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
 
        Date createdAt = entity.getCreatedAt();
        // Dates are bound as getTime() milliseconds; for example, 2000 ms is stored as 2000 and
        // rebuilt as new Date(2000). A null date stays NULL and reads back as null.
        if (createdAt != null) {
            stmt.bindLong(7, createdAt.getTime());
        }
 
        Date syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            stmt.bindLong(8, syncedAt.getTime());
        }
 
        Date modifiedDate = entity.getUpdatedAt();
        if (modifiedDate != null) {
            stmt.bindLong(9, modifiedDate.getTime());
        }
        stmt.bindLong(10, entity.isDeleted() ? 1L: 0L);
    }

    protected final void bindValues(SQLiteStatement stmt, StickerText entity) {
        // Mirrors the DatabaseStatement overload step for step, so any change to the mapping must
        // be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerTextId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getName());
 
        String imageUrl = entity.getImage();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(7, createdAt.getTime());
        }
 
        Date syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            stmt.bindLong(8, syncedAt.getTime());
        }
 
        Date modifiedDate = entity.getUpdatedAt();
        if (modifiedDate != null) {
            stmt.bindLong(9, modifiedDate.getTime());
        }
        stmt.bindLong(10, entity.isDeleted() ? 1L: 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The primary key is at offset + 0; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public StickerText readEntity(Cursor cursor, int offset) {
        // With offset 0, the ten values are read from columns 0 to 9 in Properties order, and each
        // nullable column is tested with isNull before it is read.
        StickerText entity = new StickerText( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
            cursor.getShort(offset + 5) != 0, // downloadImage
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // modifiedAt
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // serverUpdatedAt
            cursor.getShort(offset + 9) != 0 // isDeleted
        );
        return entity;
    }

    protected final Long updateKeyAfterInsert(StickerText entity, long rowId) {
        // Storing the new row id as the local id makes hasKey true, so later updates and deletes
        // reach this row.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    public Long getKey(StickerText entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    // Rows of this table can be updated.
    @Override
    public void readEntity(Cursor cursor, StickerText entity, int offset) {
        // Refreshing an existing StickerText in place from a cursor always fails here, so new
        // instances must come from readEntity(Cursor, int).
        throw new UnsupportedOperationException("StickerText is filled only through its constructor");
     }

    @Override
    public boolean hasKey(StickerText entity) {
        // A missing local id means the entity has no row in the table yet.
        return entity.getLocalId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true enables the base DAO's update operations for StickerText.
        return true;
    }

}
