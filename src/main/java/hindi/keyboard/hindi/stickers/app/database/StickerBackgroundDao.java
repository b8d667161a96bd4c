/*
 * Maps StickerBackgroundEntity objects to rows of the STICKER_BACKGROUND table for greenDAO.
 * Static helpers create and drop the table, bindValues copies an entity's fields into a prepared
 * statement by position, and readEntity and readKey rebuild an entity or its key from a cursor.
 * One column order is shared by Properties, the CREATE TABLE text, the bind indexes (ordinal plus
 * one) and the cursor offsets, so all four must change together. After an insert, the generated
 * row id is stored back on the entity, and getKey and hasKey read it from there.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STICKER_BACKGROUND".
*/
public class StickerBackgroundDao extends AbstractDao<StickerBackgroundEntity, Long> {

	/**
	 * Must match the table name quoted in createTable and dropTable.
	 */
	public static final String TABLENAME = "STICKER_BACKGROUND";

	/** Properties of entity StickerBackgroundEntity.<br/>
			 Can be used for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property holds ordinal, Java type, property name, primary-key flag and column name;
		 * only id is flagged as key, and the ordinal equals the cursor offset and the bind index
		 * minus one.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property serverId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
		public final static Property name = new Property(2, String.class, "name", false, "NAME");
		public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property localImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
		/**
		 * This column is written from isImageModified in bindValues, not from a getter with a
		 * matching name.
		 */
		public final static Property downloadImage = new Property(5, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
		public final static Property hasBorder = new Property(6, boolean.class, "hasBorder", false, "HAS_BORDER");
		public final static Property borderWidth = new Property(7, Integer.class, "borderWidth", false, "BORDER_WIDTH");
		public final static Property useForFly = new Property(8, boolean.class, "useForFly", false, "USE_FOR_FLY");
		/**
		 * createdAt is written from getScheduledAt and modifiedAt from getExpiresAt in bindValues.
		 */
		public final static Property createdAt = new Property(9, Date.class, "createdAt", false, "CREATED_AT");
		public final static Property modifiedAt = new Property(10, Date.class, "modifiedAt", false, "MODIFIED_AT");
		public final static Property serverUpdatedAt = new Property(11, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
		public final static Property isDeleted = new Property(12, boolean.class, "isDeleted", false, "IS_DELETED");
	}


	public StickerBackgroundDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, the statement does nothing when the table is already there
		// instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Booleans are stored as INTEGER 0 or 1 and dates as INTEGER epoch milliseconds; NAME is
		// the only NOT NULL column, and AUTOINCREMENT gives a fresh _id when none is bound.
		db.execSQL("CREATE TABLE " + constraint + "\"STICKER_BACKGROUND\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"SERVER_ID\" INTEGER," + // 1: serverId
				"\"NAME\" TEXT NOT NULL ," + // 2: name
				"\"IMAGE_URL\" TEXT," + // 3: imageUrl
				"\"LOCAL_IMAGE\" TEXT," + // 4: localImage
				"\"DOWNLOAD_IMAGE\" INTEGER," + // 5: downloadImage
				"\"HAS_BORDER\" INTEGER," + // 6: hasBorder
				"\"BORDER_WIDTH\" INTEGER," + // 7: borderWidth
				"\"USE_FOR_FLY\" INTEGER," + // 8: useForFly
				"\"CREATED_AT\" INTEGER," + // 9: createdAt
				"\"MODIFIED_AT\" INTEGER," + // 10: modifiedAt
				"\"SERVER_UPDATED_AT\" INTEGER," + // 11: serverUpdatedAt
				"\"IS_DELETED\" INTEGER);"); // 12: isDeleted
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists true, a missing table is not an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_BACKGROUND\"";
		db.execSQL(sql);
	}
	
	@Override
	protected final void bindValues(DatabaseStatement stmt, StickerBackgroundEntity entity) {
		// The statement is reused across entities, so old bindings are cleared first; null fields
		// are then simply left unbound and go in as NULL instead of keeping the previous entity's
		// value.
		stmt.clearBindings();
 
		Long id = entity.getRowId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long serverId = entity.getBackgroundId();
		if (serverId != null) {
			stmt.bindLong(2, serverId);
		}
		// Bound without a null check because the NAME column is NOT NULL, so every entity must
		// carry a name.
		stmt.bindString(3, entity.getBackgroundName());
 
		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(4, imageUrl);
		}
 
		String localImage = entity.getLocalPath();
		if (localImage != null) {
			stmt.bindString(5, localImage);
		}
		// Booleans go in as 1 or 0; readEntity reads any nonzero value back as true.
		stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
		stmt.bindLong(7, entity.isShowBorder() ? 1L: 0L);
 
		Integer borderWidth = entity.getBorderWidth();
		if (borderWidth != null) {
			stmt.bindLong(8, borderWidth);
		}
		stmt.bindLong(9, entity.isUseForFly() ? 1L: 0L);
 
		// Stored as milliseconds since the epoch, e.g. a Date of 1500 ms is written as 1500 and
		// read back as new Date(1500).
		java.util.Date createdAt = entity.getScheduledAt();
		if (createdAt != null) {
			stmt.bindLong(10, createdAt.getTime());
		}
 
		java.util.Date modifiedAt = entity.getExpiresAt();
		if (modifiedAt != null) {
			stmt.bindLong(11, modifiedAt.getTime());
		}
 
		java.util.Date serverUpdatedAt = entity.getUpdatedAt();
		if (serverUpdatedAt != null) {
			stmt.bindLong(12, serverUpdatedAt.getTime());
		}
		stmt.bindLong(13, entity.isDeleted() ? 1L: 0L);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, StickerBackgroundEntity entity) {
		// Same binding as the DatabaseStatement overload; any change to one must be made to the
		// other.
		stmt.clearBindings();
 
		Long id = entity.getRowId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long serverId = entity.getBackgroundId();
		if (serverId != null) {
			stmt.bindLong(2, serverId);
		}
		stmt.bindString(3, entity.getBackgroundName());
 
		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(4, imageUrl);
		}
 
		String localImage = entity.getLocalPath();
		if (localImage != null) {
			stmt.bindString(5, localImage);
		}
		stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
		stmt.bindLong(7, entity.isShowBorder() ? 1L: 0L);
 
		Integer borderWidth = entity.getBorderWidth();
		if (borderWidth != null) {
			stmt.bindLong(8, borderWidth);
		}
		stmt.bindLong(9, entity.isUseForFly() ? 1L: 0L);
 
		java.util.Date createdAt = entity.getScheduledAt();
		if (createdAt != null) {
			stmt.bindLong(10, createdAt.getTime());
		}
 
		java.util.Date modifiedAt = entity.getExpiresAt();
		if (modifiedAt != null) {
			stmt.bindLong(11, modifiedAt.getTime());
		}
 
		java.util.Date serverUpdatedAt = entity.getUpdatedAt();
		if (serverUpdatedAt != null) {
			stmt.bindLong(12, serverUpdatedAt.getTime());
		}
		stmt.bindLong(13, entity.isDeleted() ? 1L: 0L);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first entity column, so it sits at offset + 0; a NULL _id yields a null
		// key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    
	
	@Override
	public StickerBackgroundEntity readEntity(Cursor cursor, int offset) {
		// Entity columns start at offset, so column i is read from offset + i; with offset 13,
		// name comes from cursor column 15.
		StickerBackgroundEntity entity = new StickerBackgroundEntity(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
			cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
			cursor.getShort(offset + 5) != 0, // downloadImage
			cursor.getShort(offset + 6) != 0, // hasBorder
			cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // borderWidth
			cursor.getShort(offset + 8) != 0, // useForFly
			cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createdAt
			cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // modifiedAt
			cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // serverUpdatedAt
			cursor.getShort(offset + 12) != 0 // isDeleted
		);
		return entity;
	}

	@Override
	protected final Long updateKeyAfterInsert(StickerBackgroundEntity entity, long rowId) {
		// Storing the generated id on the entity makes hasKey and getKey succeed for it from now
		// on.
		entity.setRowId(rowId);
		return rowId;
	}
	
	@Override
	public Long getKey(StickerBackgroundEntity entity) {
		// A null entity has no key, so null is returned instead of dereferencing it.
		if(entity != null) {
			return entity.getRowId();
		} else {
			return null;
		}
	}

    @Override
    public void readEntity(Cursor cursor, StickerBackgroundEntity entity, int offset) {
        // Filling an existing entity from a cursor is not supported, so any caller that refreshes
        // an entity in place gets this exception.
        throw new UnsupportedOperationException("StickerBackgroundEntity is filled only through its constructor");
     }

    @Override
    public boolean hasKey(StickerBackgroundEntity entity) {
        // False until the entity has been inserted or given a row id.
        return entity.getRowId() != null;
    }

	@Override    
	protected final boolean isEntityUpdateable() {
		return true;
	}
    

}
