/*
 * Maps AccessoryEntity objects to the ACCESSORY table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, bindValues writes an entity's five fields into a prepared
 * statement, and the two readEntity methods rebuild or refill an entity from a cursor row. All of
 * them rely on one column order (ID, GENDER, IMAGES, INFO, TYPE), which the Properties ordinals
 * also follow. Cursor offsets count from 0 in that order and statement bind indexes count from 1,
 * so GENDER is column 1 but bind index 2. After an insert, the new row id is written back into the
 * entity.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "ACCESSORY".
*/
public class AccessoryDao extends AbstractDao<AccessoryEntity, Long> {

    /**
     * Matches the table name written out in createTable and dropTable; a rename has to change all
     * three.
     */
    public static final String TABLENAME = "ACCESSORY";

    /**
     * Properties of entity AccessoryEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals match the column order in createTable and the cursor offsets read in readEntity.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property gender = new Property(1, String.class, "gender", false, "GENDER");
        public final static Property images = new Property(2, String.class, "images", false, "IMAGES");
        public final static Property info = new Property(3, String.class, "info", false, "INFO");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
    };


    public AccessoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESSORY\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"GENDER\" TEXT," + // 1: gender
                "\"IMAGES\" TEXT," + // 2: images
                "\"INFO\" TEXT," + // 3: info
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESSORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccessoryEntity entity) {
        // Statements are reused across entities, so bindings are cleared first. A null string
        // field is then skipped and its parameter stays NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
        // id is a primitive long, so it is always bound, even when it is 0.
        stmt.bindLong(1, entity.getId());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(2, gender);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(3, images);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccessoryEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type; a
        // column change has to be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(2, gender);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(3, images);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AccessoryEntity readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, for example 0 for a
        // plain query. The isNull checks keep NULL text columns as null Java strings.
        AccessoryEntity entity = new AccessoryEntity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gender
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // images
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // type
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(AccessoryEntity entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column holds the rowid, so the returned row id becomes
        // the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccessoryEntity entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, AccessoryEntity entity, int offset) {
        // Refills an existing object field by field, reading the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGender(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    public boolean hasKey(AccessoryEntity entity) {
        // Any call ends in UnsupportedOperationException. The id is a primitive long, so there is
        // no null state that could mark an unsaved entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
