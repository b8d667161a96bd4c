/*
 * Maps CloudBubbleForTemplate objects to rows of one SQLite table through greenDAO's AbstractDao,
 * using seventeen columns whose order is fixed by the ordinals in Properties. Writes go through
 * the two bindValues overloads, which copy entity getters into 1-based statement parameters. Reads
 * go through readEntity, which builds a new entity from cursor columns starting at a given offset.
 * After an insert, updateKeyAfterInsert copies the database row id back into the entity, and
 * attachEntity hands the entity the shared DaoSession. The static createTable, dropTable and
 * addSyncColumns methods run schema SQL directly against a Database.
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
 * DAO for table "CLOUD_BUBBLE_FOR_TEMPLATE".
*/
public class CloudBubbleForTemplateDao extends AbstractDao<CloudBubbleForTemplate, Long> {

    /**
     * addSyncColumns builds its ALTER TABLE statements from this name, but createTable and
     * dropTable spell the same name out inline, so a rename has to change all three.
     */
    public static final String TABLENAME = "CLOUD_BUBBLE_FOR_TEMPLATE";

    /**
     * Properties of entity CloudBubbleForTemplate.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. That ordinal is the column position in
         * createTable, the cursor position offset+N in readEntity, and the parameter N+1 in
         * bindValues; for example, templateId with ordinal 16 is read at offset+16 and bound at
         * index 17. Only id is marked as primary key, and it maps to the _id column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property serverId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property x = new Property(3, Float.class, "x", false, "X");
        public final static Property y = new Property(4, Float.class, "y", false, "Y");
        public final static Property slope = new Property(5, Float.class, "slope", false, "SLOPE");
        public final static Property width = new Property(6, Integer.class, "width", false, "WIDTH");
        /**
         * Declared as primitive boolean, so bindValues always binds it as 1 or 0 instead of
         * skipping it, and readEntity treats any nonzero stored value as true.
         */
        public final static Property show = new Property(7, boolean.class, "show", false, "SHOW");
        public final static Property maxEMS = new Property(8, Integer.class, "maxEMS", false, "MAX_EMS");
        public final static Property type = new Property(9, String.class, "type", false, "TYPE");
        /**
         * Date properties are stored as INTEGER milliseconds from Date.getTime() and rebuilt with
         * new Date(long) when read.
         */
        public final static Property serverUpdatedAt = new Property(10, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(11, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property createdAt = new Property(12, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(13, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property serverSyncId = new Property(14, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property syncStatus = new Property(15, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property templateId = new Property(16, Long.class, "templateId", false, "TEMPLATE_ID");
    }

    /**
     * The session passed in at construction, which attachEntity hands to each entity.
     */
    private DaoSession daoSession;


    public CloudBubbleForTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_BUBBLE_FOR_TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"TEXT\" TEXT," + // 2: text
                "\"X\" REAL," + // 3: x
                "\"Y\" REAL," + // 4: y
                "\"SLOPE\" REAL," + // 5: slope
                "\"WIDTH\" INTEGER," + // 6: width
                "\"SHOW\" INTEGER," + // 7: show
                "\"MAX_EMS\" INTEGER," + // 8: maxEMS
                "\"TYPE\" TEXT," + // 9: type
                "\"SERVER_UPDATED_AT\" INTEGER," + // 10: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 11: isDeleted
                "\"CREATED_AT\" INTEGER," + // 12: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 13: modifiedAt
                "\"SERVER_SYNC_ID\" INTEGER," + // 14: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 15: syncStatus
                "\"TEMPLATE_ID\" INTEGER);"); // 16: templateId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_BUBBLE_FOR_TEMPLATE\"";
        db.execSQL(sql);
    }
    
    /**
     * Adds SERVER_SYNC_ID and SYNC_STATUS to a table that lacks them. createTable already includes
     * both, and SQLite rejects adding a column that already exists; nothing here catches that
     * error, so this must only run on tables without these columns.
     */
    public static void addSyncColumns(Database db) {
    	db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SERVER_SYNC_ID' INTEGER");
    	// The DEFAULT clause gives rows already in the table the value 'not_sent' in the new
    	// column.
    	db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
	}

    /**
     * Fills a prepared statement from the entity, using each property's ordinal plus one as the
     * parameter index. Null fields are not bound, so after clearBindings they go in as SQL NULL.
     */
    protected final void bindValues(DatabaseStatement stmt, CloudBubbleForTemplate entity) {
        // Clearing first matters when a statement is reused for another entity; without it, a null
        // field would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite then assigns a new row id to this INTEGER PRIMARY
        // KEY column; updateKeyAfterInsert later copies that id back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getBubbleId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String text = entity.getBubbleText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Float x = entity.getBubbleX();
        if (x != null) {
            // The Float is widened to double for binding, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(4, x);
        }
 
        Float y = entity.getBubbleY();
        if (y != null) {
            stmt.bindDouble(5, y);
        }
 
        Float slope = entity.getBubbleAngle();
        if (slope != null) {
            stmt.bindDouble(6, slope);
        }
 
        Integer width = entity.getBubbleWidth();
        if (width != null) {
            stmt.bindLong(7, width);
        }
        stmt.bindLong(8, entity.getBubbleShow() ? 1L: 0L);
 
        Integer maxEMS = entity.getBubbleMaxEMS();
        if (maxEMS != null) {
            stmt.bindLong(9, maxEMS);
        }
 
        String type = entity.getBubbleType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            // Stored as epoch milliseconds; for example, a Date 1.5 seconds past the epoch binds
            // 1500.
            stmt.bindLong(11, serverUpdatedAt.getTime());
        }
        stmt.bindLong(12, entity.isDeleted() ? 1L: 0L);
 
        java.util.Date createdAt = entity.getLocalUpdatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getLocalCreatedAt();
        if (modifiedAt != null) {
            stmt.bindLong(14, modifiedAt.getTime());
        }
 
        Long serverSyncId = entity.getLocalId();
        if (serverSyncId != null) {
            stmt.bindLong(15, serverSyncId);
        }
 
        String syncStatus = entity.getLocalText();
        if (syncStatus != null) {
            stmt.bindString(16, syncStatus);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(17, templateId);
        }
    }
    
    /**
     * Does the same binding as the DatabaseStatement overload, but against the platform
     * SQLiteStatement. The two overloads must keep identical index-to-getter pairs, or rows
     * written through one path would read back differently.
     */
    protected final void bindValues(SQLiteStatement stmt, CloudBubbleForTemplate entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getBubbleId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String text = entity.getBubbleText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Float x = entity.getBubbleX();
        if (x != null) {
            stmt.bindDouble(4, x);
        }
 
        Float y = entity.getBubbleY();
        if (y != null) {
            stmt.bindDouble(5, y);
        }
 
        Float slope = entity.getBubbleAngle();
        if (slope != null) {
            stmt.bindDouble(6, slope);
        }
 
        Integer width = entity.getBubbleWidth();
        if (width != null) {
            stmt.bindLong(7, width);
        }
        stmt.bindLong(8, entity.getBubbleShow() ? 1L: 0L);
 
        Integer maxEMS = entity.getBubbleMaxEMS();
        if (maxEMS != null) {
            stmt.bindLong(9, maxEMS);
        }
 
        String type = entity.getBubbleType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(11, serverUpdatedAt.getTime());
        }
        stmt.bindLong(12, entity.isDeleted() ? 1L: 0L);
 
        java.util.Date createdAt = entity.getLocalUpdatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getLocalCreatedAt();
        if (modifiedAt != null) {
            stmt.bindLong(14, modifiedAt.getTime());
        }
 
        Long serverSyncId = entity.getLocalId();
        if (serverSyncId != null) {
            stmt.bindLong(15, serverSyncId);
        }
 
        String syncStatus = entity.getLocalText();
        if (syncStatus != null) {
            stmt.bindString(16, syncStatus);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(17, templateId);
        }
    }

    /**
     * Runs the base attach first, then gives the entity the same session this DAO was created
     * with.
     */
    protected final void attachEntity(CloudBubbleForTemplate entity) {
        super.attachEntity(entity);
        entity.attachDao(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public CloudBubbleForTemplate readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, each read at offset plus its ordinal, so the offset
        // allows reading this table's columns from a row where they start partway in. Nullable
        // columns become null, and show and isDeleted become false when stored as 0.
        CloudBubbleForTemplate entity = new CloudBubbleForTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // x
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // y
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // slope
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // width
            cursor.getShort(offset + 7) != 0, // show
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // maxEMS
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // serverUpdatedAt
            cursor.getShort(offset + 11) != 0, // isDeleted
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // createdAt
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // modifiedAt
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // serverSyncId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // syncStatus
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // templateId
        );
        return entity;
    }
    
    /**
     * Receives the row id SQLite produced for an insert, writes it into the entity, and returns it
     * as the key.
     */
    protected final Long updateKeyAfterInsert(CloudBubbleForTemplate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for an entity whose id is still unset.
     */
    public Long getKey(CloudBubbleForTemplate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // Untyped overrides of the base DAO, delegating to the typed methods above.

    @Override
    public void readEntity(Cursor cursor, CloudBubbleForTemplate entity, int offset) {
        // Every call throws, so rows become entities only through readEntity(Cursor, int), which
        // builds a new object.
        throw new UnsupportedOperationException("CloudBubbleForTemplate is filled only through its constructor");
     }

    @Override
    public boolean hasKey(CloudBubbleForTemplate entity) {
        // An entity counts as keyed only once its id is set, for example after an insert has run
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for this entity type.
        return true;
    }

}
