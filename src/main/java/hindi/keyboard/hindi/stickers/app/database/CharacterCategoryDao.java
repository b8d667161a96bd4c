/*
 * Maps CharacterCategoryRecord objects to the CHARACTER_CATEGORY SQLite table for greenDAO. Static
 * helpers create or drop the table and upgrade an existing table with the DOWNLOAD_IMAGE column.
 * The two bindValues overloads write an entity into statement slots 1 to 9, and readEntity
 * rebuilds it from cursor columns 0 to 8 in the same order. That column order is shared by
 * createTable, the bind indexes, readEntity and the Properties ordinals, so all four must change
 * together.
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
 * DAO for table "CHARACTER_CATEGORY".
 */
public class CharacterCategoryDao extends AbstractDao<CharacterCategoryRecord, Long> {

    public static final String TABLENAME = "CHARACTER_CATEGORY";

    public CharacterCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER_CATEGORY\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
                "\"IS_TEAM_GENERATED\" INTEGER," + // 5: isTeamGenerated
                "\"SERVER_UPDATED_AT\" INTEGER," + // 6: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER);"); // 8: downloadImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER_CATEGORY\"";
        db.execSQL(sql);
    }

    /**
     * Upgrade step for a table created without DOWNLOAD_IMAGE; it has to run before
     * setDownloadImageDefault, whose UPDATE names that column.
     */
    public static void addDownloadImageColumn(Database database) {
        database.execSQL("ALTER TABLE 'CHARACTER_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER");
    }

    public static void setDownloadImageDefault(Database database) {
        // Sets DOWNLOAD_IMAGE to 0 on every existing row, so a row that had a different value is
        // reset as well.
        database.execSQL("UPDATE 'CHARACTER_CATEGORY' SET DOWNLOAD_IMAGE=0");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CharacterCategoryRecord entity) {
        // The statement is reused, so bindings are cleared first: a slot skipped below for a null
        // value must end up NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        // The LOCAL_IMAGE column is filled from getStatus().
        String localImage = entity.getStatus();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        // Booleans are stored as 1 or 0; column 6, IS_TEAM_GENERATED, takes isFeatured(), and
        // column 9, DOWNLOAD_IMAGE, takes isImageModified().
        stmt.bindLong(6, entity.isFeatured() ? 1L: 0L);
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            // Dates are stored as epoch milliseconds: a Date of 1000 ms is bound as 1000, and
            // readEntity turns it back into new Date(1000).
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.isImageModified() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CharacterCategoryRecord entity) {
        // Same bindings as the SQLiteStatement overload; the two must stay in step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getStatus();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        stmt.bindLong(6, entity.isFeatured() ? 1L: 0L);
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.isImageModified() ? 1L: 0L);
    }

    /** Reads the primary key at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first column of the entity's block, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity starting at the given column offset. */
    @Override
    public CharacterCategoryRecord readEntity(Cursor cursor, int offset) {
        // Nullable text and date columns become null when the cursor holds NULL; boolean columns
        // are read as shorts, and any non-zero value means true.
        CharacterCategoryRecord entity = new CharacterCategoryRecord(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
            cursor.getShort(offset + 5) != 0, // isTeamGenerated
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // serverUpdatedAt
            cursor.getShort(offset + 7) != 0, // isDeleted
            cursor.getShort(offset + 8) != 0 // downloadImage
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CharacterCategoryRecord entity, long rowId) {
        // Writes the SQLite row id back into the entity, so later updates reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CharacterCategoryRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CharacterCategoryRecord entity, int offset) {
        // Refilling an existing instance is refused; entities come only from the other readEntity,
        // which uses the constructor.
        throw new UnsupportedOperationException("CharacterCategoryRecord is filled only through its constructor");
     }

    @Override
    public boolean hasKey(CharacterCategoryRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity CharacterCategoryRecord.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 and the column names match createTable and the cursor offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property IsTeamGenerated = new Property(5, boolean.class, "isTeamGenerated", false, "IS_TEAM_GENERATED");
        public final static Property ServerUpdatedAt = new Property(6, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property DownloadImage = new Property(8, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    }

}
