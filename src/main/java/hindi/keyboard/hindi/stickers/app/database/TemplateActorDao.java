/*
 * Maps TemplateActor objects to rows of the TEMPLATE_ACTOR SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, and the two bindValues overloads write
 * an entity into statement parameters 1 to 31. readEntity rebuilds an entity from a cursor row
 * whose columns follow the same 0 to 30 order as Properties, and updateKeyAfterInsert copies the
 * generated row id back onto the entity. The static add-column methods alter an existing table,
 * and because createTable, Properties, bindValues and readEntity all address columns by position,
 * their orders must stay aligned.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_ACTOR".
*/
public class TemplateActorDao extends AbstractDao<TemplateActor, Long> {

    /**
     * Table name, which is also written out as a literal in createTable, dropTable and every ALTER
     * TABLE below, so renaming it means changing all of them.
     */
    public static final String TABLENAME = "TEMPLATE_ACTOR";

    /**
     * Properties of entity TemplateActor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which is the cursor index readEntity uses
         * and one less than the parameter index in bindValues; the true flag marks Id as the
         * primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FaceHeight = new Property(3, Integer.class, "faceHeight", false, "FACE_HEIGHT");
        /**
         * NeckX and NeckY use primitive float, which is why their columns are declared NOT NULL
         * and why they are bound and read without any null check.
         */
        public final static Property NeckX = new Property(4, float.class, "neckX", false, "NECK_X");
        public final static Property NeckY = new Property(5, float.class, "neckY", false, "NECK_Y");
        public final static Property BubbleText = new Property(6, String.class, "bubbleText", false, "BUBBLE_TEXT");
        public final static Property BubbleX = new Property(7, Float.class, "bubbleX", false, "BUBBLE_X");
        public final static Property BubbleY = new Property(8, Float.class, "bubbleY", false, "BUBBLE_Y");
        public final static Property BubbleSlope = new Property(9, Float.class, "bubbleSlope", false, "BUBBLE_SLOPE");
        public final static Property Slope = new Property(10, Float.class, "slope", false, "SLOPE");
        public final static Property BubbleWidth = new Property(11, Integer.class, "bubbleWidth", false, "BUBBLE_WIDTH");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch, written with getTime
         * and read back with new Date(long).
         */
        public final static Property ServerUpdatedAt = new Property(12, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        /**
         * Primitive boolean properties are stored as INTEGER 1 or 0.
         */
        public final static Property IsDeleted = new Property(13, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ShowBubble = new Property(14, boolean.class, "showBubble", false, "SHOW_BUBBLE");
        public final static Property CreatedAt = new Property(15, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(16, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property ServerSyncId = new Property(17, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(18, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property ChangeFaceColor = new Property(19, boolean.class, "changeFaceColor", false, "CHANGE_FACE_COLOR");
        public final static Property FaceColor = new Property(20, String.class, "faceColor", false, "FACE_COLOR");
        public final static Property FaceToneId = new Property(21, Long.class, "faceToneId", false, "FACE_TONE_ID");
        public final static Property Accessories = new Property(22, String.class, "accessories", false, "ACCESSORIES");
        public final static Property ExpressionV2Primary = new Property(23, Long.class, "expressionV2Primary", false, "EXPRESSION_V2_PRIMARY");
        public final static Property ExpressionV2Secondary = new Property(24, Long.class, "expressionV2Secondary", false, "EXPRESSION_V2_SECONDARY");
        public final static Property ActorFaceProperty = new Property(25, String.class, "actorFaceProperty", false, "ACTOR_FACE_PROPERTY");
        public final static Property CharacterId = new Property(26, Long.class, "characterId", false, "CHARACTER_ID");
        public final static Property TemplateId = new Property(27, Long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property ExpressionId = new Property(28, Long.class, "expressionId", false, "EXPRESSION_ID");
        public final static Property ActorWig = new Property(29, Long.class, "actorWig", false, "ACTOR_WIG");
        public final static Property ActorWigV2 = new Property(30, Long.class, "actorWigV2", false, "ACTOR_WIG_V2");
    };

    /**
     * Kept so that attachEntity can hand the same session to every entity this DAO attaches.
     */
    private DaoSession daoSession;

    /**
     * The session goes both to the base class and to the local field that attachEntity uses.
     */
    public TemplateActorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes creation a no-op on a database that already has the table, instead of
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each trailing comment gives the Properties ordinal of its column. AUTOINCREMENT on _id
        // keeps SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_ACTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT," + // 2: name
                "\"FACE_HEIGHT\" INTEGER," + // 3: faceHeight
                "\"NECK_X\" REAL NOT NULL ," + // 4: neckX
                "\"NECK_Y\" REAL NOT NULL ," + // 5: neckY
                "\"BUBBLE_TEXT\" TEXT," + // 6: bubbleText
                "\"BUBBLE_X\" REAL," + // 7: bubbleX
                "\"BUBBLE_Y\" REAL," + // 8: bubbleY
                "\"BUBBLE_SLOPE\" REAL," + // 9: bubbleSlope
                "\"SLOPE\" REAL," + // 10: slope
                "\"BUBBLE_WIDTH\" INTEGER," + // 11: bubbleWidth
                "\"SERVER_UPDATED_AT\" INTEGER," + // 12: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 13: isDeleted
                "\"SHOW_BUBBLE\" INTEGER," + // 14: showBubble
                "\"CREATED_AT\" INTEGER," + // 15: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 16: modifiedAt
                "\"SERVER_SYNC_ID\" INTEGER," + // 17: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 18: syncStatus
                "\"CHANGE_FACE_COLOR\" INTEGER," + // 19: changeFaceColor
                "\"FACE_COLOR\" TEXT," + // 20: faceColor
                "\"FACE_TONE_ID\" INTEGER," + // 21: faceToneId
                "\"ACCESSORIES\" TEXT," + // 22: accessories
                "\"EXPRESSION_V2_PRIMARY\" INTEGER," + // 23: expressionV2Primary
                "\"EXPRESSION_V2_SECONDARY\" INTEGER," + // 24: expressionV2Secondary
                "\"ACTOR_FACE_PROPERTY\" TEXT," + // 25: actorFaceProperty
                "\"CHARACTER_ID\" INTEGER," + // 26: characterId
                "\"TEMPLATE_ID\" INTEGER," + // 27: templateId
                "\"EXPRESSION_ID\" INTEGER," + // 28: expressionId
                "\"ACTOR_WIG\" INTEGER," + // 29: actorWig
                "\"ACTOR_WIG_V2\" INTEGER);"); // 30: actorWigV2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_ACTOR\"";
        db.execSQL(sql);
    }

    /**
     * Fills insert or update parameters from the entity. Parameters are 1-based, so each index is
     * the Properties ordinal plus one; for example NAME, ordinal 2, binds at 3. clearBindings runs
     * first because statements are reused, and a null field is simply left unbound, which SQLite
     * treats as NULL rather than a value left over from the previous entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateActor entity) {
        stmt.clearBindings();
 
        // When id is null, _id stays NULL and SQLite assigns a new key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // SERVER_ID is filled from getActorId, and the columns that follow are likewise filled
        // from getters whose names differ from the column names.
        Long serverId = entity.getActorId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String name = entity.getActorName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer faceHeight = entity.getActorFaceHeight();
        if (faceHeight != null) {
            stmt.bindLong(4, faceHeight);
        }
        // Primitive floats are always bound, widened to double.
        stmt.bindDouble(5, entity.getActorNeckX());
        stmt.bindDouble(6, entity.getActorNeckY());
 
        String bubbleText = entity.getActorTextBubble();
        if (bubbleText != null) {
            stmt.bindString(7, bubbleText);
        }
 
        Float bubbleX = entity.getActorTextBubbleX();
        if (bubbleX != null) {
            stmt.bindDouble(8, bubbleX);
        }
 
        Float bubbleY = entity.getActorTextBubbleY();
        if (bubbleY != null) {
            stmt.bindDouble(9, bubbleY);
        }
 
        Float bubbleSlope = entity.getActorTextBubbleAngle();
        if (bubbleSlope != null) {
            stmt.bindDouble(10, bubbleSlope);
        }
 
        Float slope = entity.getActorFaceAngle();
        if (slope != null) {
            stmt.bindDouble(11, slope);
        }
 
        Integer bubbleWidth = entity.getActorTextBubbleMaxWidth();
        if (bubbleWidth != null) {
            stmt.bindLong(12, bubbleWidth);
        }
 
        // Stored as epoch milliseconds, so a Date at 1500 ms after the epoch becomes the integer
        // 1500.
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
        // Booleans are written as 1 or 0, matching the != 0 test in readEntity.
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(15, entity.isShowTextBubble() ? 1L: 0L);
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(16, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(17, modifiedAt.getTime());
        }
 
        // SERVER_SYNC_ID comes from getStickerId and SYNC_STATUS from getStickerName.
        Long serverSyncId = entity.getStickerId();
        if (serverSyncId != null) {
            stmt.bindLong(18, serverSyncId);
        }
 
        String syncStatus = entity.getStickerName();
        if (syncStatus != null) {
            stmt.bindString(19, syncStatus);
        }
        stmt.bindLong(20, entity.isChangeFaceColor() ? 1L: 0L);
 
        String faceColor = entity.getFaceColor();
        if (faceColor != null) {
            stmt.bindString(21, faceColor);
        }
 
        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(22, faceToneId);
        }
 
        String accessories = entity.getAccessories();
        if (accessories != null) {
            stmt.bindString(23, accessories);
        }
 
        Long expressionV2Primary = entity.getExpressionV2PrimaryId();
        if (expressionV2Primary != null) {
            stmt.bindLong(24, expressionV2Primary);
        }
 
        Long expressionV2Secondary = entity.getExpressionV2SecondaryId();
        if (expressionV2Secondary != null) {
            stmt.bindLong(25, expressionV2Secondary);
        }
 
        String actorFaceProperty = entity.getFaceProperties();
        if (actorFaceProperty != null) {
            stmt.bindString(26, actorFaceProperty);
        }
 
        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(27, characterId);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(28, templateId);
        }
 
        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(29, expressionId);
        }
 
        Long actorWig = entity.getWigId();
        if (actorWig != null) {
            stmt.bindLong(30, actorWig);
        }
 
        Long actorWigV2 = entity.getWigV2Id();
        if (actorWigV2 != null) {
            // The last parameter, 31, matches the 31 columns declared in createTable.
            stmt.bindLong(31, actorWigV2);
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement path; both overloads must bind identical
     * indexes, or rows written through one path would not read back like rows written through the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateActor entity) {
        // Clears values left from a previous entity so that null fields are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getActorId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String name = entity.getActorName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer faceHeight = entity.getActorFaceHeight();
        if (faceHeight != null) {
            stmt.bindLong(4, faceHeight);
        }
        // NeckX and NeckY are bound unconditionally because the entity returns primitives and the
        // columns are NOT NULL.
        stmt.bindDouble(5, entity.getActorNeckX());
        stmt.bindDouble(6, entity.getActorNeckY());
 
        String bubbleText = entity.getActorTextBubble();
        if (bubbleText != null) {
            stmt.bindString(7, bubbleText);
        }
 
        Float bubbleX = entity.getActorTextBubbleX();
        if (bubbleX != null) {
            stmt.bindDouble(8, bubbleX);
        }
 
        Float bubbleY = entity.getActorTextBubbleY();
        if (bubbleY != null) {
            stmt.bindDouble(9, bubbleY);
        }
 
        Float bubbleSlope = entity.getActorTextBubbleAngle();
        if (bubbleSlope != null) {
            stmt.bindDouble(10, bubbleSlope);
        }
 
        Float slope = entity.getActorFaceAngle();
        if (slope != null) {
            stmt.bindDouble(11, slope);
        }
 
        Integer bubbleWidth = entity.getActorTextBubbleMaxWidth();
        if (bubbleWidth != null) {
            stmt.bindLong(12, bubbleWidth);
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
        // isDeleted and isShowTextBubble become 1 or 0, the form readEntity expects.
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(15, entity.isShowTextBubble() ? 1L: 0L);
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(16, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(17, modifiedAt.getTime());
        }
 
        Long serverSyncId = entity.getStickerId();
        if (serverSyncId != null) {
            stmt.bindLong(18, serverSyncId);
        }
 
        String syncStatus = entity.getStickerName();
        if (syncStatus != null) {
            stmt.bindString(19, syncStatus);
        }
        stmt.bindLong(20, entity.isChangeFaceColor() ? 1L: 0L);
 
        String faceColor = entity.getFaceColor();
        if (faceColor != null) {
            stmt.bindString(21, faceColor);
        }
 
        Long faceToneId = entity.getFaceToneId();
        if (faceToneId != null) {
            stmt.bindLong(22, faceToneId);
        }
 
        String accessories = entity.getAccessories();
        if (accessories != null) {
            stmt.bindString(23, accessories);
        }
 
        Long expressionV2Primary = entity.getExpressionV2PrimaryId();
        if (expressionV2Primary != null) {
            stmt.bindLong(24, expressionV2Primary);
        }
 
        Long expressionV2Secondary = entity.getExpressionV2SecondaryId();
        if (expressionV2Secondary != null) {
            stmt.bindLong(25, expressionV2Secondary);
        }
 
        String actorFaceProperty = entity.getFaceProperties();
        if (actorFaceProperty != null) {
            stmt.bindString(26, actorFaceProperty);
        }
 
        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(27, characterId);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(28, templateId);
        }
 
        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(29, expressionId);
        }
 
        Long actorWig = entity.getWigId();
        if (actorWig != null) {
            stmt.bindLong(30, actorWig);
        }
 
        Long actorWigV2 = entity.getWigV2Id();
        if (actorWigV2 != null) {
            // The final bind is ACTOR_WIG_V2 at 31, which is one past its ordinal of 30.
            stmt.bindLong(31, actorWigV2);
        }
    }

    /**
     * After the base hook runs, the entity receives the DAO's session so that it can use it later.
     */
    @Override
    protected final void attachEntity(TemplateActor entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor index where this table's columns start (0 for a plain query on this
     * table), and the key sits in the first of them; a NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TemplateActor readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order to the constructor. Nullable columns are checked
        // with isNull so that they become null wrapper values instead of 0. NeckX and NeckY are
        // read directly, and the three boolean columns become true for any nonzero value. With
        // offset 5, for example, name is read from cursor column 7 and actorWigV2 from column 35.
        TemplateActor entity = new TemplateActor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // faceHeight
            cursor.getFloat(offset + 4), // neckX
            cursor.getFloat(offset + 5), // neckY
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bubbleText
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // bubbleX
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // bubbleY
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bubbleSlope
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // slope
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // bubbleWidth
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // serverUpdatedAt
            cursor.getShort(offset + 13) != 0, // isDeleted
            cursor.getShort(offset + 14) != 0, // showBubble
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // createdAt
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // modifiedAt
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // serverSyncId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // syncStatus
            cursor.getShort(offset + 19) != 0, // changeFaceColor
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // faceColor
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // faceToneId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // accessories
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // expressionV2Primary
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // expressionV2Secondary
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // actorFaceProperty
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // characterId
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // templateId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // expressionId
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // actorWig
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30) // actorWigV2
        );
        // The returned object is new; nothing here reuses an existing instance.
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(TemplateActor entity, long rowId) {
        // The row id SQLite returns is the _id value, because _id is an INTEGER PRIMARY KEY, so
        // after insert the entity holds its real key, and that key is also returned to the caller.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TemplateActor entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, TemplateActor entity, int offset) {
        // In-place filling is unsupported, so any base-class operation that reloads an existing
        // instance from a cursor fails with this exception instead of updating the object.
        throw new UnsupportedOperationException("TemplateActor is filled only through its constructor");
     }

    @Override
    public boolean hasKey(TemplateActor entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on these entities.
        return true;
    }

    /**
     * Upgrades an older table by appending the sync columns. The columns must not exist yet,
     * because SQLite rejects a duplicate column and this method lets the exception propagate.
     */
    public static void addSyncColumns(Database db) {
        db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'SERVER_SYNC_ID' INTEGER");
        // The default fills existing rows with 'not_sent' when the column is added.
        db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    }

    public static void addFaceColorColumns(Database db) {
        // The default 0 makes existing rows read back as changeFaceColor false.
        db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'CHANGE_FACE_COLOR' INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'FACE_COLOR' TEXT");
    }

    public static void addFaceToneIdColumn(Database db) {
        // There is no default, so existing rows read null for faceToneId.
        db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'FACE_TONE_ID' INTEGER");
    }

    public static void addActorWigColumns(Database db) {
        // All five ALTERs share one try, so they stop at the first failure. For example, if
        // ACTOR_WIG already exists, the first statement throws and the other four columns are not
        // added. The error is printed rather than rethrown.
        try {
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'ACTOR_WIG' INTEGER");
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'EXPRESSION_V2_PRIMARY' INTEGER");
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'EXPRESSION_V2_SECONDARY' INTEGER");
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'ACCESSORIES' TEXT");
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'ACTOR_FACE_PROPERTY' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, such as the column already existing, is printed and not passed to the caller.
     */
    public static void addActorWigV2Column(Database db) {
        try {
            db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'ACTOR_WIG_V2' INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addActorWigV2ColumnIfMissing(Database db) {
        // Defaults to adding the column, so a lookup that returns no rows or fails before the scan
        // still leads to the ALTER.
        boolean shouldAdd = true;
        try {
            android.database.Cursor cursor = db.rawQuery("PRAGMA table_info('TEMPLATE_ACTOR')", null);

            // Enlarge the cursor window where the API allows it
            if (cursor instanceof SQLiteCursor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((SQLiteCursor) cursor).setWindow(new CursorWindow(null, 10 * 1024 * 1024));
            }

            // When the result is empty, the scan is skipped and shouldAdd stays true.
            if (cursor.moveToFirst()) {
                shouldAdd = true;
                do {
                    // The match ignores case, so a column stored as "actor_wig_v2" also counts as
                    // present.
                    if (cursor.getString(1).equalsIgnoreCase("ACTOR_WIG_V2"))
                        shouldAdd = false;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // If the lookup throws, shouldAdd keeps whatever value it had reached, normally true,
            // and execution continues to the ALTER. Only a failure of the logging call itself
            // makes the method return without altering.
            try {
                AppUtils.logException(TemplateActorDao.class.getSimpleName(), e);
            } catch (Exception loggingError) {
                loggingError.printStackTrace();
                return;
            }
        }

        try {
            // An ALTER error here, for example because the table is missing, is printed and not
            // rethrown.
            if (shouldAdd) {
                db.execSQL("ALTER TABLE 'TEMPLATE_ACTOR' ADD 'ACTOR_WIG_V2' INTEGER");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
