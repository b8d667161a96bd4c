/*
 * Maps ClothCategory entities to the CLOTH_CATEGORY SQLite table for greenDAO's AbstractDao. The
 * static methods create, drop and alter the table and reset the download flag for all rows. The
 * instance overrides convert one entity to statement parameters and one cursor row back to an
 * entity. All of these rely on the same nine-column layout: a Properties ordinal n is column n in
 * createTable, parameter n+1 when binding and cursor offset+n when reading, so adding or moving a
 * column means changing every one of them together.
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

public class ClothCategoryDao extends AbstractDao<ClothCategory, Long> {

    public static final String TABLENAME = "CLOTH_CATEGORY";

    /**
     * Properties of entity ClothCategory.
     */
    public static class Properties {
        /**
         * The ordinal of each property must match its column position in createTable and its
         * cursor offset in readEntity().
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property Priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(5, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property ServerUpdatedAt = new Property(6, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(7, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property DownloadImage = new Property(8, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    };


    public ClothCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOTH_CATEGORY\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"GENDER\" TEXT NOT NULL ," + // 2: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 5: localImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 6: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 7: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER);"); // 8: downloadImage
    }

    /**
     * Clears the download flag on every row.
     */
    public static void resetDownloadImage(Database db) {
        // There is no WHERE clause, so rows marked deleted are changed too.
        db.execSQL("UPDATE 'CLOTH_CATEGORY' SET DOWNLOAD_IMAGE=0");
    }

    public static void addDownloadImageColumn(Database db) {
        // DEFAULT 0 gives every existing row 0 in the new column, which reads back as false.
        db.execSQL("ALTER TABLE 'CLOTH_CATEGORY' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTH_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClothCategory entity) {
        // Clearing first turns every parameter back to NULL, so a nullable field skipped below is
        // stored as NULL rather than as a value left from the previous entity bound to this
        // statement.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // Name and gender are bound without a null check, matching their NOT NULL columns, so both
        // must be set before the entity is written.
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
 
        // Dates are stored as milliseconds since the epoch; readEntity turns them back into dates
        // with new Date(long).
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        // Booleans are stored as 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(8, entity.isDeleted() ? 1l: 0l);
        stmt.bindLong(9, entity.isDownloadImage() ? 1l: 0l);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClothCategory entity) {
        // Same bindings as the DatabaseStatement overload, parameter for parameter, so a column
        // change must be made in both.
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
 
        Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(7, serverUpdatedAt.getTime());
        }
        stmt.bindLong(8, entity.isDeleted() ? 1l: 0l);
        stmt.bindLong(9, entity.isDownloadImage() ? 1l: 0l);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ClothCategory readEntity(Cursor cursor, int offset) {
        // Reads the row's columns starting at offset, so the same entity can be read from a cursor
        // whose row holds other columns first; with offset 3, imageUrl comes from cursor column 7.
        ClothCategory entity = new ClothCategory(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // gender
            cursor.getInt(offset + 3), // priority
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localImage
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // serverUpdatedAt
            cursor.getShort(offset + 7) != 0, // isDeleted
            cursor.getShort(offset + 8) != 0 // downloadImage
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(ClothCategory entity, long rowId) {
        // The ID column is INTEGER PRIMARY KEY, so SQLite's new row id is the id value, and it is
        // written back into the entity here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClothCategory entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so a non-null
        // entity never yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, ClothCategory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setGender(cursor.getString(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerUpdatedAt(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
        entity.setDownloadImage(cursor.getShort(offset + 8) != 0);
     }

    @Override
    public boolean hasKey(ClothCategory entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
