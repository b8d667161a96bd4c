/*
 * Maps BackgroundCategory objects to the BACKGROUND_CATEGORY table through greenDAO's AbstractDao,
 * and adds two schema helpers for migrations. Writes go through bindValues, which turns the Date
 * into epoch milliseconds and the two booleans into 1 or 0; readEntity reverses those conversions.
 * One column order (ID, NAME, PRIORITY, IMAGE_URL, LOCAL_IMAGE, SERVER_UPDATED_AT, IS_DELETED,
 * DOWNLOAD_IMAGE) is shared by createTable, the Properties ordinals, the cursor offsets counted
 * from 0 and the bind indexes counted from 1. addDownloadImageColumn brings a table that lacks
 * DOWNLOAD_IMAGE up to that layout, and resetDownloadImage clears the flag on every row.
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
 * DAO for table "BACKGROUND_CATEGORY".
*/
public class BackgroundCategoryDao extends AbstractDao<BackgroundCategory, Long> {

    public static final String TABLENAME = "BACKGROUND_CATEGORY";

    /**
     * Properties of entity BackgroundCategory.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset read in readEntity, and the last argument is the
         * column name used in the SQL.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property serverUpdatedAt = new Property(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property downloadImage = new Property(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    };


    public BackgroundCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and PRIORITY are NOT NULL, which matches bindValues binding them without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND_CATEGORY\" (" +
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BACKGROUND_CATEGORY'";
        db.execSQL(sql);
    }

    /**
     * Add new column into background category table for database migrations.
     *
     * @param db database object
     */
    public static void addDownloadImageColumn(Database db) {
        // DEFAULT 0 gives every row that existed before the migration a stored 0, which readEntity
        // turns into downloadImage false. Running this on a table that already has the column
        // makes SQLite raise a duplicate column error.
        db.execSQL("ALTER TABLE 'BACKGROUND_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    /**
     * Reset the DOWNLOAD_IMAGE flag in all the background categories.
     *
     * @param db database object
     */
    public static void resetDownloadImage(Database db) {
        // There is no WHERE clause, so every row's flag becomes 0 and each category then reads
        // back with downloadImage false.
        db.execSQL("UPDATE 'BACKGROUND_CATEGORY' SET DOWNLOAD_IMAGE=0");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BackgroundCategory entity) {
        // Clearing first keeps a null optional field from inheriting the value bound for the
        // previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // name is bound without a null check, so it must be set before insert or update; its
        // column is NOT NULL.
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
 
        // Dates are stored as milliseconds since the epoch: new Date(1000L) is written as 1000 and
        // read back as the same instant.
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(6, serverUpdatedAt.getTime());
        }
        // Booleans are written as 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(7, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(8, entity.isDownloadImage() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BackgroundCategory entity) {
        // Mirrors the DatabaseStatement overload line for line for the platform statement type;
        // the two must change together.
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public BackgroundCategory readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. name and priority are read
        // without null checks because their columns are NOT NULL.
        BackgroundCategory entity = new BackgroundCategory(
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
    
    @Override
    protected final Long updateKeyAfterInsert(BackgroundCategory entity, long rowId) {
        // The INTEGER PRIMARY KEY column holds the SQLite rowid, so the row id becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BackgroundCategory entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, BackgroundCategory entity, int offset) {
        // Refills an existing object using the same offsets and conversions as the
        // constructor-based readEntity.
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
    public boolean hasKey(BackgroundCategory entity) {
        // Any call ends in UnsupportedOperationException; the primitive long id has no null state
        // to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
