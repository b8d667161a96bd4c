/*
 * Persists UserProfile objects in the USER_PROFILE table through greenDAO, with CLOUD_ACCOUNT_ID
 * as the INTEGER primary key that the entity reaches through getId and setId. bindValues writes
 * the eight columns in ordinal order and leaves null fields as SQL NULL, while the two readEntity
 * methods read them back, one building a new object through its constructor and one overwriting an
 * existing object through setters. Several columns are filled from getters whose names differ from
 * the column names, and the setter path mirrors those same pairings.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_PROFILE".
*/
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile, for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is a primitive long stored in CLOUD_ACCOUNT_ID; every other property is
         * nullable.
         */
        public final static Property CloudAccountId = new Property(0, long.class, "cloudAccountId", true, "CLOUD_ACCOUNT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        /**
         * PROFILE_IMAGE_PATH and PROFILE_IMAGE_URL are the columns written from getNickname and
         * getEmail in bindValues and read back through setNickname and setEmail.
         */
        public final static Property ProfileImagePath = new Property(4, String.class, "profileImagePath", false, "PROFILE_IMAGE_PATH");
        public final static Property ProfileImageUrl = new Property(5, String.class, "profileImageURL", false, "PROFILE_IMAGE_URL");
        public final static Property SyncStatus = new Property(6, Integer.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property ImageSyncStatus = new Property(7, Integer.class, "imageSyncStatus", false, "IMAGE_SYNC_STATUS");
    }

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column is NOT NULL. Being an INTEGER PRIMARY KEY, it is SQLite's row id
        // alias, which updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" + //
                "\"CLOUD_ACCOUNT_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: cloudAccountId
                "\"NAME\" TEXT," + // 1: name
                "\"GENDER\" TEXT," + // 2: gender
                "\"BIRTHDAY\" TEXT," + // 3: birthday
                "\"PROFILE_IMAGE_PATH\" TEXT," + // 4: profileImagePath
                "\"PROFILE_IMAGE_URL\" TEXT," + // 5: profileImageURL
                "\"SYNC_STATUS\" INTEGER," + // 6: syncStatus
                "\"IMAGE_SYNC_STATUS\" INTEGER);"); // 7: imageSyncStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"";
        db.execSQL(sql);
    }

    /**
     * Parameters use index = ordinal + 1, so CLOUD_ACCOUNT_ID (ordinal 0) is bound at 1 and
     * IMAGE_SYNC_STATUS (ordinal 7) at 8. After clearBindings, any null field stays unbound and is
     * stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        stmt.clearBindings();
 
        // getId supplies the CLOUD_ACCOUNT_ID value and is bound unconditionally.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
 
        // PROFILE_IMAGE_PATH takes the value of getNickname, and PROFILE_IMAGE_URL below takes
        // getEmail.
        String profileImagePath = entity.getNickname();
        if (profileImagePath != null) {
            stmt.bindString(5, profileImagePath);
        }
 
        String profileImageURL = entity.getEmail();
        if (profileImageURL != null) {
            stmt.bindString(6, profileImageURL);
        }
 
        // SYNC_STATUS is filled from getCreateStatus and IMAGE_SYNC_STATUS below from
        // getUpdateStatus.
        Integer syncStatus = entity.getCreateStatus();
        if (syncStatus != null) {
            stmt.bindLong(7, syncStatus);
        }
 
        Integer imageSyncStatus = entity.getUpdateStatus();
        if (imageSyncStatus != null) {
            stmt.bindLong(8, imageSyncStatus);
        }
    }

    /**
     * Twin of the DatabaseStatement overload for a raw Android SQLiteStatement; both must keep the
     * same indexes and getter pairings.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
 
        String profileImagePath = entity.getNickname();
        if (profileImagePath != null) {
            stmt.bindString(5, profileImagePath);
        }
 
        String profileImageURL = entity.getEmail();
        if (profileImageURL != null) {
            stmt.bindString(6, profileImageURL);
        }
 
        Integer syncStatus = entity.getCreateStatus();
        if (syncStatus != null) {
            stmt.bindLong(7, syncStatus);
        }
 
        Integer imageSyncStatus = entity.getUpdateStatus();
        if (imageSyncStatus != null) {
            stmt.bindLong(8, imageSyncStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Constructs a new profile with the eight column values passed positionally from offset + 0 to
     * offset + 7, turning SQL NULL into null for every column but the key.
     */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        UserProfile entity = new UserProfile( //
            cursor.getLong(offset + 0), // cloudAccountId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profileImagePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profileImageURL
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // syncStatus
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // imageSyncStatus
        );
        return entity;
    }
    
    /**
     * Stores SQLite's new row id as the profile's cloud account id and returns it as the key; row
     * id 12 gives id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Refreshes an existing profile in place, pairing columns with setters exactly as bindValues
     * pairs them with getters (for example column 4 with setNickname), so a write followed by this
     * read returns the same field values.
     */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUpdateStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    /**
     * Any call to hasKey for a UserProfile ends in UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(UserProfile entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
