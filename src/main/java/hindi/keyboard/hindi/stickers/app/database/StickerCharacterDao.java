/*
 * Maps StickerCharacter entities to rows of the STICKER_CHARACTER SQLite table through greenDAO's
 * AbstractDao, keyed by the entity's local id. The Properties ordinals, the column order in
 * createTable, the parameter indices in both bindValues overloads and the cursor offsets in
 * readEntity all describe one 29-column layout: column n (counted from 0) is bound at parameter n
 * + 1 and read at offset + n. Writes go from the entity through bindValues into a statement, and
 * reads go from a cursor through readEntity into the entity constructor. After an insert, the
 * SQLite row id is copied back into the entity. The static table methods and the three migration
 * helpers change the schema directly and never touch entities.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import java.util.Date;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
* DAO for table STICKER_CHARACTER.
*/
public class StickerCharacterDao extends AbstractDao<StickerCharacter, Long> {

    /**
     * The base DAO and query builders use this table name, so it must match the name quoted in
     * createTable, dropTable and every ALTER statement below.
     */
    public static final String TABLENAME = "STICKER_CHARACTER";

    /**
     * Properties of entity StickerCharacter.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column index, which must equal its position
         * in createTable and in readEntity; only id is flagged as primary key, and it maps to the
         * "_id" column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property serverId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property imageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property localImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
        /**
         * Booleans such as this one are stored as INTEGER 1 or 0 and turned back into a boolean by
         * comparing the stored number against 0.
         */
        public final static Property downloadImage = new Property(5, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property useForFly = new Property(6, boolean.class, "useForFly", false, "USE_FOR_FLY");
        public final static Property gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property faceX = new Property(8, float.class, "faceX", false, "FACE_X");
        public final static Property faceY = new Property(9, float.class, "faceY", false, "FACE_Y");
        public final static Property faceAngle = new Property(10, float.class, "faceAngle", false, "FACE_ANGLE");
        public final static Property textLeft = new Property(11, int.class, "textLeft", false, "TEXT_LEFT");
        public final static Property textTop = new Property(12, int.class, "textTop", false, "TEXT_TOP");
        public final static Property textRight = new Property(13, int.class, "textRight", false, "TEXT_RIGHT");
        public final static Property textBottom = new Property(14, int.class, "textBottom", false, "TEXT_BOTTOM");
        public final static Property textAngle = new Property(15, float.class, "textAngle", false, "TEXT_ANGLE");
        /**
         * Dates are stored as INTEGER epoch milliseconds; bindValues writes MODIFIED_AT from the
         * entity's syncedAt and SERVER_UPDATED_AT from its updatedAt.
         */
        public final static Property createdAt = new Property(16, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property modifiedAt = new Property(17, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property serverUpdatedAt = new Property(18, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(19, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property changeFaceColor = new Property(20, boolean.class, "changeFaceColor", false, "CHANGE_FACE_COLOR");
        public final static Property faceColor = new Property(21, String.class, "faceColor", false, "FACE_COLOR");
        public final static Property faceToneId = new Property(22, Long.class, "faceToneId", false, "FACE_TONE_ID");
        public final static Property faceHeight = new Property(23, Integer.class, "faceHeight", false, "FACE_HEIGHT");
        public final static Property expressionId = new Property(24, Long.class, "expressionId", false, "EXPRESSION_ID");
        public final static Property localMaskImage = new Property(25, String.class, "localMaskImage", false, "LOCAL_MASK_IMAGE");
        public final static Property localAlphaImage = new Property(26, String.class, "localAlphaImage", false, "LOCAL_ALPHA_IMAGE");
        /**
         * Both mask colour columns hold JSON text that bindValues produces with Gson from the
         * entity's colour values; readEntity passes them back to the constructor as raw strings.
         */
        public final static Property maskImageTemplateColors = new Property(27, String.class, "maskImageTemplateColors", false, "MASK_IMAGE_TEMPLATE_COLORS");
        public final static Property maskImageReplacementColors = new Property(28, String.class, "maskImageReplacementColors", false, "MASK_IMAGE_REPLACEMENT_COLORS");
    }

    /**
     * Kept from construction so that attachEntity can hand the session to each entity this DAO
     * attaches.
     */
    private DaoSession daoSession;

    public StickerCharacterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes each column's index, so a new column must be appended here and
        // at the same position in Properties, in both bindValues overloads and in readEntity. The
        // NOT NULL columns are exactly the ones bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CHARACTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 5: downloadImage
                "\"USE_FOR_FLY\" INTEGER," + // 6: useForFly
                "\"GENDER\" TEXT NOT NULL ," + // 7: gender
                "\"FACE_X\" REAL NOT NULL ," + // 8: faceX
                "\"FACE_Y\" REAL NOT NULL ," + // 9: faceY
                "\"FACE_ANGLE\" REAL NOT NULL ," + // 10: faceAngle
                "\"TEXT_LEFT\" INTEGER NOT NULL ," + // 11: textLeft
                "\"TEXT_TOP\" INTEGER NOT NULL ," + // 12: textTop
                "\"TEXT_RIGHT\" INTEGER NOT NULL ," + // 13: textRight
                "\"TEXT_BOTTOM\" INTEGER NOT NULL ," + // 14: textBottom
                "\"TEXT_ANGLE\" REAL NOT NULL ," + // 15: textAngle
                "\"CREATED_AT\" INTEGER," + // 16: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 17: modifiedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 18: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 19: isDeleted
                "\"CHANGE_FACE_COLOR\" INTEGER," + // 20: changeFaceColor
                "\"FACE_COLOR\" TEXT," + // 21: faceColor
                "\"FACE_TONE_ID\" INTEGER," + // 22: faceToneId
                "\"FACE_HEIGHT\" INTEGER," + // 23: faceHeight
                "\"EXPRESSION_ID\" INTEGER," + // 24: expressionId
                "\"LOCAL_MASK_IMAGE\" INTEGER," + // 25: localMaskImage
                "\"LOCAL_ALPHA_IMAGE\" INTEGER," + // 26: localAlphaImage
                "\"MASK_IMAGE_TEMPLATE_COLORS\" TEXT," + // 27: maskImageTemplateColors
                "\"MASK_IMAGE_REPLACEMENT_COLORS\" TEXT);"); // 28: maskImageReplacementColors
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CHARACTER\"";
        db.execSQL(sql);
    }

    //region This is for migration
    public static void addFaceColorColumns(Database db) {
        // Migration step for tables created before the face colour fields. SQLite rejects ADD for
        // a column that already exists, so this must run only on a table that lacks these columns,
        // never right after createTable. DEFAULT 0 gives existing rows a false changeFaceColor.
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'CHANGE_FACE_COLOR' INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'FACE_COLOR' TEXT");
    }

    public static void addFaceToneColumns(Database db) {
        // Existing rows get NULL in these new columns, and readEntity turns that NULL into a null
        // faceToneId and faceHeight.
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'FACE_TONE_ID' INTEGER");
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'FACE_HEIGHT' INTEGER");
    }

    public static void addMaskColumns(Database db) {
        // Adds the four mask columns as TEXT; like the other helpers, it must run only once, on a
        // table that does not have them yet.
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'LOCAL_MASK_IMAGE' TEXT");
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'LOCAL_ALPHA_IMAGE' TEXT");
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'MASK_IMAGE_TEMPLATE_COLORS' TEXT");
        db.execSQL("ALTER TABLE 'STICKER_CHARACTER' ADD 'MASK_IMAGE_REPLACEMENT_COLORS' TEXT");
    }
    //endregion

    protected final void bindValues(DatabaseStatement stmt, StickerCharacter entity) {
        // Clearing first matters when a statement is reused: any parameter left unbound below
        // becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        if (id != null) {
            // A null local id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT assigns the
            // key on insert, and updateKeyAfterInsert then copies it into the entity.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerCharacterId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // name and gender are bound without a null check because their columns are NOT NULL, and
        // Android's bindString rejects a null argument with IllegalArgumentException, so both must
        // be set before saving.
        stmt.bindString(3, entity.getName());
 
        String imageUrl = entity.getImage();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        // Booleans become 1 or 0. For example, a deleted entity writes 1 at parameter 20, and
        // readEntity reads it back as true through getShort(offset + 19) != 0.
        stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
        stmt.bindLong(7, entity.isUseForFly() ? 1L: 0L);
        stmt.bindString(8, entity.getGender());
        // Floats are widened to double for binding and read back with getFloat; ints are bound as
        // long and read back with getInt.
        stmt.bindDouble(9, entity.getFaceX());
        stmt.bindDouble(10, entity.getFaceY());
        stmt.bindDouble(11, entity.getFaceAngle());
        stmt.bindLong(12, entity.getTextLeft());
        stmt.bindLong(13, entity.getTextTop());
        stmt.bindLong(14, entity.getTextRight());
        stmt.bindLong(15, entity.getTextBottom());
        stmt.bindDouble(16, entity.getTextAngle());
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are bound as milliseconds since the epoch from getTime(); for example, a Date
            // of 1500 ms is stored as 1500 and rebuilt as new Date(1500). A null date stays
            // unbound and is stored as NULL.
            stmt.bindLong(17, createdAt.getTime());
        }
 
        // syncedAt fills parameter 18, the MODIFIED_AT column, and updatedAt below fills parameter
        // 19, SERVER_UPDATED_AT.
        Date syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            stmt.bindLong(18, syncedAt.getTime());
        }
 
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(19, updatedAt.getTime());
        }
        stmt.bindLong(20, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(21, entity.isChangeFaceColor() ? 1L: 0L);
 
        String faceColor = entity.getFaceColor();
        if (faceColor != null) {
            stmt.bindString(22, faceColor);
        }
 
        Long faceToneId = entity.getFaceTone();
        if (faceToneId != null) {
            stmt.bindLong(23, faceToneId);
        }
 
        Integer faceHeight = entity.getFaceHeight();
        if (faceHeight != null) {
            stmt.bindLong(24, faceHeight);
        }
 
        Long expressionId = entity.getExpression();
        if (expressionId != null) {
            stmt.bindLong(25, expressionId);
        }
 
        // The hdpi and xhdpi preview paths fill the LOCAL_MASK_IMAGE and LOCAL_ALPHA_IMAGE
        // columns.
        String localMaskImage = entity.getPreviewImageHdpi();
        if (localMaskImage != null) {
            stmt.bindString(26, localMaskImage);
        }
 
        String localAlphaImage = entity.getPreviewImageXhdpi();
        if (localAlphaImage != null) {
            stmt.bindString(27, localAlphaImage);
        }
        // The colour values are turned into JSON with the app-wide Gson instance, so every insert
        // or update depends on BobbleApp already being initialised.
        String maskImageTemplateColors = BobbleApp.getInstance().getGson().toJson(entity.getMaskTemplateColors());
        if (maskImageTemplateColors != null) {
            stmt.bindString(28, maskImageTemplateColors);
        }
        String maskImageReplacementColors = BobbleApp.getInstance().getGson().toJson(entity.getMaskReplacementColors());
        if (maskImageReplacementColors != null) {
            stmt.bindString(29, maskImageReplacementColors);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, StickerCharacter entity) {
        // Applies the same mapping as the DatabaseStatement overload, but onto an Android
        // SQLiteStatement, so any change to the column mapping must be made identically in both
        // overloads.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerCharacterId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getName());
 
        String imageUrl = entity.getImage();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String localImage = entity.getPreviewImage();
        if (localImage != null) {
            stmt.bindString(5, localImage);
        }
        stmt.bindLong(6, entity.isImageModified() ? 1L: 0L);
        stmt.bindLong(7, entity.isUseForFly() ? 1L: 0L);
        stmt.bindString(8, entity.getGender());
        stmt.bindDouble(9, entity.getFaceX());
        stmt.bindDouble(10, entity.getFaceY());
        stmt.bindDouble(11, entity.getFaceAngle());
        stmt.bindLong(12, entity.getTextLeft());
        stmt.bindLong(13, entity.getTextTop());
        stmt.bindLong(14, entity.getTextRight());
        stmt.bindLong(15, entity.getTextBottom());
        stmt.bindDouble(16, entity.getTextAngle());
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(17, createdAt.getTime());
        }
 
        Date syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            stmt.bindLong(18, syncedAt.getTime());
        }
 
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(19, updatedAt.getTime());
        }
        stmt.bindLong(20, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(21, entity.isChangeFaceColor() ? 1L: 0L);
 
        String faceColor = entity.getFaceColor();
        if (faceColor != null) {
            stmt.bindString(22, faceColor);
        }
 
        Long faceToneId = entity.getFaceTone();
        if (faceToneId != null) {
            stmt.bindLong(23, faceToneId);
        }
 
        Integer faceHeight = entity.getFaceHeight();
        if (faceHeight != null) {
            stmt.bindLong(24, faceHeight);
        }
 
        Long expressionId = entity.getExpression();
        if (expressionId != null) {
            stmt.bindLong(25, expressionId);
        }
 
        String localMaskImage = entity.getPreviewImageHdpi();
        if (localMaskImage != null) {
            stmt.bindString(26, localMaskImage);
        }
 
        String localAlphaImage = entity.getPreviewImageXhdpi();
        if (localAlphaImage != null) {
            stmt.bindString(27, localAlphaImage);
        }
        String maskImageTemplateColors = BobbleApp.getInstance().getGson().toJson(entity.getMaskTemplateColors());
        if (maskImageTemplateColors != null) {
            stmt.bindString(28, maskImageTemplateColors);
        }
        String maskImageReplacementColors = BobbleApp.getInstance().getGson().toJson(entity.getMaskReplacementColors());
        if (maskImageReplacementColors != null) {
            stmt.bindString(29, maskImageReplacementColors);
        }
    }

    protected final void attachEntity(StickerCharacter entity) {
        // The base class attaches the entity first, then the entity receives the session this DAO
        // stored.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The primary key is at offset + 0; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public StickerCharacter readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the same reader works when the entity's columns start partway
        // through a wider cursor row; with offset 3, for example, name is read from column 5.
        // Nullable columns are tested with isNull first, because the primitive getters cannot
        // express NULL.
        StickerCharacter entity = new StickerCharacter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
            cursor.getShort(offset + 5) != 0, // downloadImage
            cursor.getShort(offset + 6) != 0, // useForFly
            cursor.getString(offset + 7), // gender
            cursor.getFloat(offset + 8), // faceX
            cursor.getFloat(offset + 9), // faceY
            cursor.getFloat(offset + 10), // faceAngle
            cursor.getInt(offset + 11), // textLeft
            cursor.getInt(offset + 12), // textTop
            cursor.getInt(offset + 13), // textRight
            cursor.getInt(offset + 14), // textBottom
            cursor.getFloat(offset + 15), // textAngle
            cursor.isNull(offset + 16) ? null : new Date(cursor.getLong(offset + 16)), // createdAt
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // modifiedAt
            cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)), // serverUpdatedAt
            cursor.getShort(offset + 19) != 0, // isDeleted
            cursor.getShort(offset + 20) != 0, // changeFaceColor
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // faceColor
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // faceToneId
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // faceHeight
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // expressionId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // localMaskImage
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // localAlphaImage
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // maskImageTemplateColors
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // maskImageReplacementColors
        );
        return entity;
    }

    protected final Long updateKeyAfterInsert(StickerCharacter entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id equals _id, so storing it as the
        // local id lets later updates and deletes find this row.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    public Long getKey(StickerCharacter entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    // Rows of this table can be updated.
    @Override
    public void readEntity(Cursor cursor, StickerCharacter entity, int offset) {
        // Any attempt to refresh an existing StickerCharacter in place from a cursor fails here,
        // so new instances must come from readEntity(Cursor, int).
        throw new UnsupportedOperationException("StickerCharacter is filled only through its constructor");
     }

    @Override
    public boolean hasKey(StickerCharacter entity) {
        // An entity with no local id has not been inserted, so there is no row to update or
        // delete.
        return entity.getLocalId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update operations for this entity type.
        return true;
    }

}
