/*
 * Maps InviteConnectionSuggestion entities to the INVITE_CONNECTION_SUGGESTION table through
 * greenDAO's AbstractDao, using a String key. The static methods create, drop and extend the
 * table. greenDAO calls bindValues to fill insert and update statements, and readKey and
 * readEntity to rebuild entities from cursor rows that start at a given column offset. The
 * Property indexes 0 to 9 follow the column order that the cursor reads use. addColumns brings a
 * table that lacks BUTTON_TEXT and TITLE_TEXT up to the shape createTable already builds.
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
 * Typed on the entity and a String key. Every statement and cursor mapping for this table goes
 * through the overrides below.
 */
public class InviteConnectionSuggestionDao extends AbstractDao<InviteConnectionSuggestion, String> {

    /**
     * Holds the same table name that the SQL strings below spell out literally; the SQL does not
     * read this constant.
     */
    public static final String TABLENAME = "INVITE_CONNECTION_SUGGESTION";

    public InviteConnectionSuggestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity InviteConnectionSuggestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, which matches the cursor offsets
         * read in readEntity. The fourth argument marks the primary key, and only inviteId sets
         * it.
         */
        public final static Property inviteId = new Property(0, String.class, "inviteId", true, "INVITE_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property inviteVia = new Property(2, String.class, "inviteVia", false, "INVITE_VIA");
        public final static Property imageUrl = new Property(3, String.class, "imageURL", false, "IMAGE_URL");
        /**
         * inviteSource and inviteStatus use Integer rather than int, so a NULL column can come
         * back as null instead of a number.
         */
        public final static Property inviteSource = new Property(4, Integer.class, "inviteSource", false,
                "INVITE_SOURCE");
        public final static Property inviteStatus = new Property(5, Integer.class, "inviteStatus", false, "INVITE_STATUS");
        public final static Property additionalDetails = new Property(6, String.class, "additionalDetails", false,
                "ADDITIONAL_DETAILS");
        /**
         * Declared as Long so a row without a creation time keeps null rather than 0.
         */
        public final static Property localCreatedAt = new Property(7, Long.class, "localCreatedAt", false,
                "LOCAL_CREATED_AT");
        public final static Property buttonText = new Property(8, String.class, "buttonText", false,
                "BUTTON_TEXT");
        public final static Property titleText = new Property(9, String.class, "titleText", false,
                "TITLE_TEXT");
    }

    /**
     * This method is used to add new columns in the existing database table.
     */
    public static void addColumns(Database db) {
        // Both ALTER statements share one try block. If the first one throws, for example because
        // BUTTON_TEXT already exists, the second is skipped and the exception is only printed, not
        // rethrown.
        try {
            db.execSQL("ALTER TABLE 'INVITE_CONNECTION_SUGGESTION' ADD 'BUTTON_TEXT' TEXT");
            db.execSQL("ALTER TABLE 'INVITE_CONNECTION_SUGGESTION' ADD 'TITLE_TEXT' TEXT");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it against an
        // existing table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INVITE_ID is the only NOT NULL column. Every other column accepts NULL, which the isNull
        // checks in readEntity rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"INVITE_CONNECTION_SUGGESTION\" (" +
                "\"INVITE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"INVITE_VIA\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"INVITE_SOURCE\" INTEGER," +
                "\"INVITE_STATUS\" INTEGER," +
                "\"ADDITIONAL_DETAILS\" STRING," +
                "\"LOCAL_CREATED_AT\" INTEGER," +
                "\"BUTTON_TEXT\" TEXT," +
                "\"TITLE_TEXT\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITE_CONNECTION_SUGGESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteConnectionSuggestion entity) {
        // The statement is reused across entities, so its old bindings are cleared first. Any
        // parameter left unbound after clearing is NULL, so each null field skipped below is
        // stored as NULL.
        stmt.clearBindings();
        // Unlike the fields that follow, the name is bound without a null check, so the entity
        // must carry a non-null name here.
        stmt.bindString(1, entity.getName());

        String profileImageUrl = entity.getProfileImageUrl();
        if (profileImageUrl != null) {
            stmt.bindString(2, profileImageUrl);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        // The Integer is unboxed and widened to long for bindLong, since SQLite statements have no
        // separate int binding.
        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(6, rank);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }

        // The Long timestamp is bound as is when present; a null leaves the parameter as NULL.
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }

    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteConnectionSuggestion entity) {
        // Performs the same bindings as the DatabaseStatement overload, but for the platform
        // SQLiteStatement. The two overloads must stay in step, position for position.
        stmt.clearBindings();
        stmt.bindString(1, entity.getName());

        String profileImageUrl = entity.getProfileImageUrl();
        if (profileImageUrl != null) {
            stmt.bindString(2, profileImageUrl);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(6, rank);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }

    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0 without a null check, which relies on INVITE_ID being
        // declared NOT NULL.
        return cursor.getString(offset + 0);
    }

    @Override
    public InviteConnectionSuggestion readEntity(Cursor cursor, int offset) {
        // The offset lets the row begin partway through a wider cursor. For example, offset 3
        // reads columns 3 to 12. Each nullable column is tested with isNull first, so a NULL
        // integer becomes null rather than the 0 that getInt could return.
        InviteConnectionSuggestion entity = new InviteConnectionSuggestion(cursor.getString(offset + 0), // inviteId
                            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),// inviteVia
                                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),// imageUrl
                                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),// inviteSource
                                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),// inviteStatus
                                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),// additionalDetails
                                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),// localCreatedAt
                                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),// buttonText
                                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));// titleText
        return entity;
    }

    @Override
    protected final String updateKeyAfterInsert(InviteConnectionSuggestion entity, long rowId) {
        // Ignores rowId and returns the entity's name, because a String key does not come from
        // SQLite's numeric rowid.
        return entity.getName();
    }

    @Override
    public String getKey(InviteConnectionSuggestion entity) {
        // Returns the name as the key; a null entity yields a null key.
        if (entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, InviteConnectionSuggestion entity, int offset) {
        // Overwrites an existing entity in place, reading the same column order as the constructor
        // form of readEntity.
        entity.setName(cursor.getString(offset + 0));
        entity.setProfileImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRank(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    public boolean hasKey(InviteConnectionSuggestion entity) {
        // An entity counts as keyed only when its name is non-null.
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this entity type.
        return true;
    }

}
