/*
 * Maps Referral objects to the REFERRAL table through greenDAO's AbstractDao, keyed by a Long id
 * that SQLite assigns. A new entity is written with a null id. SQLite then picks the row id, and
 * updateKeyAfterInsert copies it back into the entity. The read and write methods share one
 * layout: _id is cursor column 0 and binding 1, and REFERRAL is column 1 and binding 2.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "REFERRAL".
*/
public class ReferralDao extends AbstractDao<Referral, Long> {

    public static final String TABLENAME = "REFERRAL";

    /**
     * Properties of entity Referral.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id column is named _id rather than ID; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Referral = new Property(1, String.class, "referral", false, "REFERRAL");
    }


    public ReferralDao(DaoConfig config) {
        super(config);
    }
    
    public ReferralDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id. AUTOINCREMENT keeps new ids above any
        // id used before, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"REFERRAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REFERRAL\" TEXT );"); // 1: referral
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REFERRAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Referral entity) {
        // Old bindings are cleared first. A null id is therefore left unbound, the insert sends
        // NULL for _id, and SQLite chooses the new id itself.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String referral = entity.getReferral();
        if (referral != null) {
            stmt.bindString(2, referral);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Referral entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String referral = entity.getReferral();
        if (referral != null) {
            stmt.bindString(2, referral);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The row id is read as a long and boxed, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Referral readEntity(Cursor cursor, int offset) {
        Referral entity = new Referral( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // referral
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Referral entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReferral(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Referral entity, long rowId) {
        // The row id that SQLite returns is the new _id, so it is stored in the entity and
        // returned as its key. For example, if the largest _id ever used is 7, the entity's id
        // becomes 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Referral entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Referral entity) {
        // An entity that has not been inserted has a null id, so this reports false until an
        // insert or a read fills the id in. It dereferences the entity, so null must not be
        // passed.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
