/*
 * Maps Cloth entities to the CLOTH SQLite table for greenDAO's AbstractDao, using eleven columns
 * of which the last three hold nullable ids for a cloth category, a body and a background. Static
 * helpers create, drop and alter the table and reset the download flag for every row. On writes,
 * bindValues turns a Cloth into statement parameters. On reads, readEntity builds a new Cloth
 * through its full constructor, and attachEntity hands the DAO's session to that entity. The
 * Properties ordinals, createTable column order, bind indexes and cursor offsets must all agree:
 * ordinal n is column n, parameter n+1 and cursor offset+n.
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

public class ClothDao extends AbstractDao<Cloth, Long> {

    public static final String TABLENAME = "CLOTH";

    /**
     * Properties of entity Cloth.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with createTable column order and the offsets in readEntity().
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property ServerUpdatedAt = new Property(5, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property DownloadImage = new Property(7, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ClothCategoryId = new Property(8, Long.class, "clothCategoryId", false, "CLOTH_CATEGORY_ID");
        public final static Property BodyId = new Property(9, Long.class, "bodyId", false, "BODY_ID");
        public final static Property BackgroundId = new Property(10, Long.class, "backgroundId", false, "BACKGROUND_ID");
    };

    /**
     * Kept from the constructor so that attachEntity can pass it on to each Cloth.
     */
    private DaoSession daoSession;


    public ClothDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so a repeated call leaves an
        // existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOTH\" (" +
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

    public static void addDownloadImageColumn(Database db) {
        // Unlike the category table, no DEFAULT is given, so existing rows get NULL here, which
        // readEntity() reads as false.
        db.execSQL("ALTER TABLE 'CLOTH' ADD 'DOWNLOAD_IMAGE' INTEGER");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTH\"";
        db.execSQL(sql);
    }

    public static void resetDownloadImage(Database db) {
        // Sets DOWNLOAD_IMAGE to 0 on every row, with no WHERE clause, so each cloth then reads
        // back with its download flag false.
        db.execSQL("UPDATE 'CLOTH' SET DOWNLOAD_IMAGE=0");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cloth entity) {
        // Clearing resets all eleven parameters to NULL, so each nullable field skipped below is
        // stored as NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // Name is bound with no null check because its column is NOT NULL, so a Cloth must have a
        // name before it is written.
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
 
        // The three link ids are bound only when set and are NULL otherwise; for example, a Cloth
        // with bodyId 12 and no category binds 12 at parameter 10 and leaves parameters 9 and 11
        // NULL.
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
    protected final void bindValues(SQLiteStatement stmt, Cloth entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter, so any column change has
        // to be made in both.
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
    protected final void attachEntity(Cloth entity) {
        // Runs the base class handling first, then gives the Cloth this DAO's session so that it
        // holds the session and its ClothDao.
        super.attachEntity(entity);
        entity.attachDao(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Cloth readEntity(Cursor cursor, int offset) {
        // Builds the Cloth from the columns starting at offset; with offset 2, backgroundId comes
        // from cursor column 12 and is null when that column is NULL. Flags are read with
        // getShort, and any non-zero value counts as true.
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
    protected final Long updateKeyAfterInsert(Cloth entity, long rowId) {
        // Because ID is INTEGER PRIMARY KEY, the row id SQLite assigns is the id itself, so it is
        // copied into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Cloth entity) {
        // Null only for a null entity, since a present Cloth always has a primitive id to box.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Cloth entity, int offset) {
        throw new UnsupportedOperationException("Cloth is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Cloth entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
