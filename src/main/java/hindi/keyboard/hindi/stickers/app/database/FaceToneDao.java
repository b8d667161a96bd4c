/*
 * Maps FaceTone objects to and from the FACE_TONE SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long in the "_id" column. createTable and dropTable issue the schema
 * statements. The two bindValues overloads write an entity into a prepared statement by 1-based
 * slot, and readKey and readEntity read a row back from a cursor starting at a column offset.
 * After an insert, updateKeyAfterInsert stores the new row id on the entity, so getKey and hasKey
 * then see it. The Properties ordinals, the CREATE TABLE column order, the bind slots and the
 * cursor offsets are matched by position only, so they must change together.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class FaceToneDao extends AbstractDao<FaceTone, Long> {

    /**
     * Same name as the quoted table in the CREATE and DROP strings below; the three must stay in
     * step.
     */
    public static final String TABLENAME = "FACE_TONE";

    /**
     * Properties of entity FaceTone.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the column's place in a row, used as the cursor
         * offset), the Java type, the property name, whether it is the primary key and the column
         * name; Id is the only key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property MainColor = new Property(2, String.class, "mainColor", false, "MAIN_COLOR");
        public final static Property HighlightColor = new Property(3, String.class, "highlightColor", false, "HIGHLIGHT_COLOR");
        public final static Property ShadeColor = new Property(4, String.class, "shadeColor", false, "SHADE_COLOR");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property BobbleCategory = new Property(6, String.class, "bobbleCategory", false, "BOBBLE_CATEGORY");
        /**
         * Boolean properties are kept as INTEGER 0 or 1 columns.
         */
        public final static Property ShowInPallate = new Property(7, boolean.class, "showInPallate", false, "SHOW_IN_PALLATE");
        /**
         * Date properties are kept as INTEGER epoch milliseconds.
         */
        public final static Property ServerUpdatedAt = new Property(8, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property CreatedAt = new Property(10, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(11, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
    }

    public FaceToneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running setup twice leaves an existing table and its rows alone
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid, so an insert with a NULL id
        // gets a fresh rowid; MAIN_COLOR is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE_TONE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"MAIN_COLOR\" TEXT NOT NULL ," + // 2: mainColor
                "\"HIGHLIGHT_COLOR\" TEXT," + // 3: highlightColor
                "\"SHADE_COLOR\" TEXT," + // 4: shadeColor
                "\"GENDER\" TEXT," + // 5: gender
                "\"BOBBLE_CATEGORY\" TEXT," + // 6: bobbleCategory
                "\"SHOW_IN_PALLATE\" INTEGER," + // 7: showInPallate
                "\"SERVER_UPDATED_AT\" INTEGER," + // 8: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 9: isDeleted
                "\"CREATED_AT\" INTEGER," + // 10: createdAt
                "\"MODIFIED_AT\" INTEGER);"); // 11: modifiedAt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_TONE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FaceTone entity) {
        // Statements are reused across entities, so bindings are cleared first; any slot skipped
        // below because its value is null then goes in as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound (NULL), which lets SQLite assign the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // Slot 3 is the NOT NULL column and, unlike the other text slots, is bound without a null
        // test, so getName must return a value.
        stmt.bindString(3, entity.getName());

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        // Booleans are always bound, true as 1 and false as 0.
        stmt.bindLong(8, entity.isActive() ? 1L: 0L);

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as getTime() milliseconds, e.g. a Date 1500 ms after the epoch is
            // stored as 1500; a null Date leaves the slot NULL.
            stmt.bindLong(9, createdAt.getTime());
        }
        stmt.bindLong(10, entity.isDeleted() ? 1L: 0L);

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        java.util.Date lastUsedAt = entity.getLastUsedAt();
        if (lastUsedAt != null) {
            stmt.bindLong(12, lastUsedAt.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FaceTone entity) {
        // Same slot-by-slot binding as the DatabaseStatement overload, for the platform
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getName());

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        stmt.bindLong(8, entity.isActive() ? 1L: 0L);

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(9, createdAt.getTime());
        }
        stmt.bindLong(10, entity.isDeleted() ? 1L: 0L);

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        java.util.Date lastUsedAt = entity.getLastUsedAt();
        if (lastUsedAt != null) {
            stmt.bindLong(12, lastUsedAt.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" is returned as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FaceTone readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order, e.g. with offset 3 the id comes from
        // cursor column 3 and modifiedAt from column 14. Only column 2 is read without an isNull
        // test, relying on its NOT NULL rule. The two booleans are true for any nonzero stored
        // value.
        FaceTone entity = new FaceTone(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
                cursor.getString(offset + 2), // mainColor
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // highlightColor
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shadeColor
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bobbleCategory
                cursor.getShort(offset + 7) != 0, // showInPallate
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // serverUpdatedAt
                cursor.getShort(offset + 9) != 0, // isDeleted
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // createdAt
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // modifiedAt
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(FaceTone entity, long rowId) {
        // The SQLite row id is the "_id" value, so copying it onto the entity lets later updates
        // and deletes find the row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FaceTone entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FaceTone entity, int offset) {
        // Refreshing an existing FaceTone object from a cursor always throws, so rows can only be
        // loaded as new objects through readEntity(Cursor, int).
        throw new UnsupportedOperationException("FaceTone is filled only through its constructor");
     }

    @Override
    public boolean hasKey(FaceTone entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this entity to be updated in place.
        return true;
    }
}
