/*
 * Maps ConnectionCharacterSuggestion objects to rows of one SQLite table through greenDAO's
 * AbstractDao. The primary key is a primitive long taken from the entity and always bound, so each
 * row's key is the id the entity carries rather than one SQLite chooses. bindValues writes twelve
 * columns by ordinal, and readEntity builds a new entity from cursor columns starting at an
 * offset. Two static migration helpers add columns to older tables and print, rather than throw,
 * their own errors.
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
 * DAO for table "CONNECTION_CHARACTER_SUGGESTIONS".
*/
public class ConnectionCharacterSuggestionDao extends AbstractDao<ConnectionCharacterSuggestion, Long> {

    /**
     * The two ALTER TABLE helpers use this constant, but createTable and dropTable repeat the name
     * inline.
     */
    public static final String TABLENAME = "CONNECTION_CHARACTER_SUGGESTIONS";

    /**
     * Properties of entity ConnectionCharacterSuggestion.
    */
    public static class Properties {
        /**
         * The key property is a primitive long, so it is never null: bindValues binds it
         * unconditionally and readKey reads it without a null check.
         */
        public final static Property connectionCharacterSyncServerId = new Property(0, long.class, "connectionCharacterSyncServerId", true, "CONNECTION_CHARACTER_SYNC_SERVER_ID");
        public final static Property connectionCharacterName = new Property(1, String.class, "connectionCharacterName", false, "CONNECTION_CHARACTER_NAME");
        public final static Property connectionCharacterGender = new Property(2, String.class, "connectionCharacterGender", false, "CONNECTION_CHARACTER_GENDER");
        public final static Property connectionCharacterPreviewImageURL = new Property(3, String.class, "connectionCharacterPreviewImageURL", false, "CONNECTION_CHARACTER_PREVIEW_IMAGE_URL");
        public final static Property connectionSource = new Property(4, String.class, "connectionSource", false, "CONNECTION_SOURCE");
        /**
         * The flags are primitive and NOT NULL DEFAULT 0 in the table. They are written as 1 or 0
         * and read back as true for any nonzero value.
         */
        public final static Property isCrossed = new Property(5, boolean.class, "isCrossed", false, "IS_CROSSED");
        public final static Property isDownloading = new Property(6, boolean.class, "isDownloading", false, "IS_DOWNLOADING");
        public final static Property isDownloaded = new Property(7, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property headRelation = new Property(8, String.class, "headRelation", false, "HEAD_RELATION");
        /**
         * Primitive long marked NOT NULL in createTable, so it is always bound; bindValues fills
         * it from getSortOrder.
         */
        public final static Property localCreatedAt = new Property(9, long.class, "localCreatedAt", false, "LOCAL_CREATED_AT");
        public final static Property buttonText = new Property(10, String.class, "buttonText", false, "BUTTON_TEXT");
        public final static Property titleText = new Property(11, String.class, "titleText", false, "TITLE_TEXT");
    }


    /**
     * The session goes only to the base class; this DAO keeps no reference to it and does not
     * override attachEntity.
     */
    public ConnectionCharacterSuggestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table when it already exists is a no-op instead of
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONNECTION_CHARACTER_SUGGESTIONS\" (" + //
                "\"CONNECTION_CHARACTER_SYNC_SERVER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: connectionCharacterSyncServerId
                "\"CONNECTION_CHARACTER_NAME\" TEXT," + // 1: connectionCharacterName
                "\"CONNECTION_CHARACTER_GENDER\" TEXT," + // 2: connectionCharacterGender
                "\"CONNECTION_CHARACTER_PREVIEW_IMAGE_URL\" TEXT," + // 3: connectionCharacterPreviewImageURL
                "\"CONNECTION_SOURCE\" TEXT," + // 4: connectionSource
                "\"IS_CROSSED\" INTEGER NOT NULL DEFAULT 0," + // 5: isCrossed
                "\"IS_DOWNLOADING\" INTEGER NOT NULL DEFAULT 0," + // 6: isDownloading
                "\"IS_DOWNLOADED\" INTEGER NOT NULL DEFAULT 0," + // 7: isDownloaded
                "\"HEAD_RELATION\" TEXT," + // 8: headRelation
                "\"LOCAL_CREATED_AT\" INTEGER NOT NULL," + // 9: localCreatedAt
                "\"BUTTON_TEXT\" TEXT," + // 10: buttonText
                "\"TITLE_TEXT\" TEXT);"); // 11: titleText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONNECTION_CHARACTER_SUGGESTIONS\"";
        db.execSQL(sql);
    }
    
    /**
     * Adds LOCAL_CREATED_AT with default 0, so rows that predate the column get 0. Any exception,
     * such as SQLite's error when the column already exists, is printed and dropped, so a repeated
     * call does not abort the caller.
     */
    public static void addLocalCreatedAtColumn(Database db) {
    	try {
    		db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'LOCAL_CREATED_AT' INTEGER DEFAULT 0");
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Both ALTERs share one try block. If adding BUTTON_TEXT fails, for example because it already
     * exists, TITLE_TEXT is never attempted and the failure is only printed.
     */
    public static void addButtonAndTitleColumns(Database db) {
    	try {
    		db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'BUTTON_TEXT' TEXT");
    		db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'TITLE_TEXT' TEXT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Binds values with each property's ordinal plus one as the parameter index. Null strings are
     * skipped and stay NULL after clearBindings, while the key, the three flags and the long
     * column are always bound.
     */
    protected final void bindValues(DatabaseStatement stmt, ConnectionCharacterSuggestion entity) {
        stmt.clearBindings();
        // The key is bound from the entity on every write, so two entities carrying the same id
        // collide on the primary key instead of producing two rows.
        stmt.bindLong(1, entity.getId());
 
        String connectionCharacterName = entity.getName();
        if (connectionCharacterName != null) {
            stmt.bindString(2, connectionCharacterName);
        }
 
        String connectionCharacterGender = entity.getUrl();
        if (connectionCharacterGender != null) {
            stmt.bindString(3, connectionCharacterGender);
        }
 
        String connectionCharacterPreviewImageURL = entity.getThumbnail();
        if (connectionCharacterPreviewImageURL != null) {
            stmt.bindString(4, connectionCharacterPreviewImageURL);
        }
 
        String connectionSource = entity.getFolder();
        if (connectionSource != null) {
            stmt.bindString(5, connectionSource);
        }
        // The flags go in as 1 or 0 to IS_CROSSED, IS_DOWNLOADING and IS_DOWNLOADED, in that
        // order.
        stmt.bindLong(6, entity.isActive() ? 1L: 0L);
        stmt.bindLong(7, entity.isFree() ? 1L: 0L);
        stmt.bindLong(8, entity.isHidden() ? 1L: 0L);
 
        String headRelation = entity.getTitle();
        if (headRelation != null) {
            stmt.bindString(9, headRelation);
        }
        stmt.bindLong(10, entity.getSortOrder());
 
        String buttonText = entity.getData();
        if (buttonText != null) {
            stmt.bindString(11, buttonText);
        }
 
        String titleText = entity.getLabel();
        if (titleText != null) {
            stmt.bindString(12, titleText);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload for the platform SQLiteStatement;
     * both must keep the same index-to-getter pairs.
     */
    protected final void bindValues(SQLiteStatement stmt, ConnectionCharacterSuggestion entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String connectionCharacterName = entity.getName();
        if (connectionCharacterName != null) {
            stmt.bindString(2, connectionCharacterName);
        }
 
        String connectionCharacterGender = entity.getUrl();
        if (connectionCharacterGender != null) {
            stmt.bindString(3, connectionCharacterGender);
        }
 
        String connectionCharacterPreviewImageURL = entity.getThumbnail();
        if (connectionCharacterPreviewImageURL != null) {
            stmt.bindString(4, connectionCharacterPreviewImageURL);
        }
 
        String connectionSource = entity.getFolder();
        if (connectionSource != null) {
            stmt.bindString(5, connectionSource);
        }
        stmt.bindLong(6, entity.isActive() ? 1L: 0L);
        stmt.bindLong(7, entity.isFree() ? 1L: 0L);
        stmt.bindLong(8, entity.isHidden() ? 1L: 0L);
 
        String headRelation = entity.getTitle();
        if (headRelation != null) {
            stmt.bindString(9, headRelation);
        }
        stmt.bindLong(10, entity.getSortOrder());
 
        String buttonText = entity.getData();
        if (buttonText != null) {
            stmt.bindString(11, buttonText);
        }
 
        String titleText = entity.getLabel();
        if (titleText != null) {
            stmt.bindString(12, titleText);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads the key directly as a long; the NOT NULL primary key leaves no null case to
        // handle.
        return cursor.getLong(offset + 0);
    }    

    public ConnectionCharacterSuggestion readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order at offset plus ordinal. The key, the flags and
        // LOCAL_CREATED_AT are read without null checks because the schema marks them NOT NULL,
        // while the text columns become null when stored as NULL.
        ConnectionCharacterSuggestion entity = new ConnectionCharacterSuggestion( //
            cursor.getLong(offset + 0), // connectionCharacterSyncServerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // connectionCharacterName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // connectionCharacterGender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // connectionCharacterPreviewImageURL
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // connectionSource
            cursor.getShort(offset + 5) != 0, // isCrossed
            cursor.getShort(offset + 6) != 0, // isDownloading
            cursor.getShort(offset + 7) != 0, // isDownloaded
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headRelation
            cursor.getLong(offset + 9), // localCreatedAt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // buttonText
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // titleText
        );
        return entity;
    }
    
    /**
     * Because the key was bound from the entity, the rowId given here equals the id the entity
     * already had, so writing it back leaves the entity unchanged.
     */
    protected final Long updateKeyAfterInsert(ConnectionCharacterSuggestion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; otherwise the primitive id is boxed.
     */
    public Long getKey(ConnectionCharacterSuggestion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    // Untyped overrides of the base DAO, delegating to the typed methods above.

    @Override
    public void readEntity(Cursor cursor, ConnectionCharacterSuggestion entity, int offset) {
        // Every call throws; rows become entities only through readEntity(Cursor, int).
        throw new UnsupportedOperationException("ConnectionCharacterSuggestion is filled only through its constructor");
     }

    @Override
    public boolean hasKey(ConnectionCharacterSuggestion entity) {
        // Every call throws, whatever the entity's id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO issue updates for this entity, matched by the id bound
        // as the key.
        return true;
    }

}
