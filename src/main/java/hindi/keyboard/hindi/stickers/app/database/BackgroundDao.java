/*
 * Maps Background objects to the BACKGROUND table through greenDAO's AbstractDao and hands each
 * loaded entity the session it came from. bindValues writes the ten fields into a statement,
 * converting the Date to epoch milliseconds and the booleans to 1 or 0. The constructor-based
 * readEntity rebuilds an entity from those columns, and attachEntity then calls Background.attach
 * so the object holds this DAO's session. One column order, from ID through
 * BACKGROUND_CATEGORY_ID, is shared by createTable, the Properties ordinals, the cursor offsets
 * counted from 0 and the bind indexes counted from 1. Static helpers add and reset the
 * DOWNLOAD_IMAGE column for migrations.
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
 * DAO for table "BACKGROUND".
 */
public class BackgroundDao extends AbstractDao<Background, Long> {

    public static final String TABLENAME = "BACKGROUND";
    /**
     * Kept so that attachEntity can pass it to each loaded Background.
     */
    private DaoSession daoSession;

    public BackgroundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Add new column into {@link Background} table for database migration.
     *
     * @param db database object
     */
    public static void addDownloadImageColumn(Database db) {
        // Unlike the category table's migration, no DEFAULT is given. Rows that existed before the
        // change therefore hold NULL in DOWNLOAD_IMAGE until they are written again or
        // resetDownloadImage sets them to 0. Running this on a table that already has the column
        // makes SQLite raise a duplicate column error.
        db.execSQL("ALTER TABLE 'BACKGROUND' ADD 'DOWNLOAD_IMAGE' INTEGER");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME, GENDER and PRIORITY are NOT NULL. BACKGROUND_CATEGORY_ID is a plain nullable
        // INTEGER with no foreign key constraint declared.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"GENDER\" TEXT NOT NULL ," + // 2: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 5: localImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 6: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 8: downloadImage
                "\"BACKGROUND_CATEGORY_ID\" INTEGER);"); // 9: backgroundCategoryId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND\"";
        db.execSQL(sql);
    }

    /**
     * Reset the downloadImage field of all the stored background images in the table.
     *
     * @param db database object
     */
    public static void resetDownloadImage(Database db) {
        // There is no WHERE clause, so every row's DOWNLOAD_IMAGE becomes 0, including rows that
        // held NULL after addDownloadImageColumn.
        db.execSQL("UPDATE 'BACKGROUND' SET DOWNLOAD_IMAGE=0");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Background entity) {
        // Clearing first keeps a null optional field from inheriting the value bound for the
        // previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // name and gender are bound without null checks, so both must be set before insert or
        // update; their columns are NOT NULL.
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

        // The Date is stored as epoch milliseconds: new Date(1000L) goes in as 1000, and
        // readEntity turns 1000 back into the same instant.
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.isDownloadImage() ? 1L : 0L);

        // backgroundCategoryId is a boxed Long; a null leaves parameter 10 unbound, which stores
        // NULL.
        Long backgroundCategoryId = entity.getBackgroundCategoryId();
        if (backgroundCategoryId != null) {
            stmt.bindLong(10, backgroundCategoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Background entity) {
        // Mirrors the DatabaseStatement overload line for line for the platform statement type;
        // the two must change together.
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

        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1L : 0L);
        stmt.bindLong(9, entity.isDownloadImage() ? 1L : 0L);

        Long backgroundCategoryId = entity.getBackgroundCategoryId();
        if (backgroundCategoryId != null) {
            stmt.bindLong(10, backgroundCategoryId);
        }
    }

    @Override
    protected final void attachEntity(Background entity) {
        // After the base class step, the entity receives this DAO's session, and Background.attach
        // looks up its BackgroundDao from that session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Background readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. name, gender and priority are
        // read without null checks because their columns are NOT NULL.
        Background entity = new Background(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // gender
                cursor.getInt(offset + 3), // priority
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localImage
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // serverUpdatedAt
                cursor.getShort(offset + 7) != 0, // isDeleted
                cursor.getShort(offset + 8) != 0, // downloadImage
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // backgroundCategoryId
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(Background entity, long rowId) {
        // The INTEGER PRIMARY KEY column holds the SQLite rowid, so the row id becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Background entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Background entity, int offset) {
        // Background has no setters other than setId, so refilling an existing object is not
        // supported here, and any call to this overload throws.
        throw new UnsupportedOperationException("Background is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Background entity) {
        // Any call ends in UnsupportedOperationException; the primitive long id has no null state
        // to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Background.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and sits one below the bind index.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property imageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localImage = new Property(5, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property serverUpdatedAt = new Property(6, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property downloadImage = new Property(8, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property backgroundCategoryId = new Property(9, Long.class, "backgroundCategoryId", false, "BACKGROUND_CATEGORY_ID");
    }

}
