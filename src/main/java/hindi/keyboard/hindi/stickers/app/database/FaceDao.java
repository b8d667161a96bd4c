/*
 * Maps Face entities to rows of the SQLite table FACE for greenDAO and back. The Properties list
 * gives each field an ordinal, a Java type and a column name. Ordinal n is bound at statement
 * index n + 1 in both bindValues overloads and read at cursor offset + n in readEntity, so those
 * three places and createTable must stay in step. createTable builds the full schema for a new
 * table, while the static add, clear and reset methods change an existing table one step at a
 * time, and callers must run them in a valid order. Several text columns hold JSON made by the
 * app's shared Gson instance on write and are handed back to the Face constructor as raw strings
 * on read.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "FACE".
 */
public class FaceDao extends AbstractDao<Face, Long> {

    public static final String TABLENAME = "FACE";

    /**
     * Properties of entity Face.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal fixes the cursor offset used in readEntity and, plus one, the
         * bind index used in bindValues. Id is the only property flagged as primary key and maps
         * to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SERVER_ID is nullable. bindValues fills it from getFaceId, not from a getter named after
         * this property.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        /**
         * A primitive float here matches a REAL NOT NULL column, which is always bound and read
         * without an isNull check. A boxed Float, as at ordinal 17, marks a nullable column.
         */
        public final static Property LeftEyeX = new Property(2, float.class, "leftEyeX", false, "LEFT_EYE_X");
        public final static Property LeftEyeY = new Property(3, float.class, "leftEyeY", false, "LEFT_EYE_Y");
        public final static Property RightEyeX = new Property(4, float.class, "rightEyeX", false, "RIGHT_EYE_X");
        public final static Property RightEyeY = new Property(5, float.class, "rightEyeY", false, "RIGHT_EYE_Y");
        public final static Property MouthX = new Property(6, float.class, "mouthX", false, "MOUTH_X");
        public final static Property MouthY = new Property(7, float.class, "mouthY", false, "MOUTH_Y");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(9, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property FaceColor = new Property(10, String.class, "faceColor", false, "FACE_COLOR");
        /**
         * Date properties are stored as INTEGER milliseconds since the epoch through Date.getTime
         * and rebuilt with new Date(long).
         */
        public final static Property CreatedAt = new Property(11, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ServerUpdatedAt = new Property(12, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        /**
         * Primitive boolean properties sit in nullable INTEGER columns. bindValues always writes 1
         * or 0, and readEntity treats any nonzero value as true.
         */
        public final static Property IsDeleted = new Property(13, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ModifiedAt = new Property(14, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property FaceOverNeckX = new Property(15, float.class, "faceOverNeckX", false, "FACE_OVER_NECK_X");
        public final static Property FaceOverNeckY = new Property(16, float.class, "faceOverNeckY", false, "FACE_OVER_NECK_Y");
        /**
         * EXPRESSION_WIDTH is a boxed Float, so rows added before its column existed read back as
         * null rather than 0.
         */
        public final static Property ExpressionWidth = new Property(17, Float.class, "expressionWidth", false, "EXPRESSION_WIDTH");
        public final static Property DownloadImage = new Property(18, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ServerSyncId = new Property(19, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        /**
         * SYNC_STATUS gets the default 'not_sent' only through addSyncColumns. createTable
         * declares it with no default, so new rows depend on what getSyncStatus returns.
         */
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property OriginalImage = new Property(21, String.class, "originalImage", false, "ORIGINAL_IMAGE");
        /**
         * The four cropping bounds are boxed Float, so a missing bound stays NULL instead of
         * becoming 0.
         */
        public final static Property CroppingBoundsLeft = new Property(22, Float.class, "croppingBoundsLeft", false, "CROPPING_BOUNDS_LEFT");
        public final static Property CroppingBoundsRight = new Property(23, Float.class, "croppingBoundsRight", false, "CROPPING_BOUNDS_RIGHT");
        public final static Property CroppingBoundsTop = new Property(24, Float.class, "croppingBoundsTop", false, "CROPPING_BOUNDS_TOP");
        public final static Property CroppingBoundsBottom = new Property(25, Float.class, "croppingBoundsBottom", false, "CROPPING_BOUNDS_BOTTOM");
        /**
         * FACE_TYPE and APP_VERSION are plain nullable text, bound only when the getter returns
         * non-null.
         */
        public final static Property FaceType = new Property(26, String.class, "faceType", false, "FACE_TYPE");
        public final static Property AppVersion = new Property(27, String.class, "appVersion", false, "APP_VERSION");
        public final static Property DoddleLayer = new Property(28, String.class, "doddleLayer", false, "DODDLE_LAYER");
        public final static Property CombinedLayer = new Property(29, String.class, "combinedLayer", false, "COMBINED_LAYER");
        public final static Property EditBobbleLayer = new Property(30, String.class, "editBobbleLayer", false, "EDIT_BOBBLE_LAYER");
        public final static Property BobbleCategory = new Property(31, String.class, "bobbleCategory", false, "BOBBLE_CATEGORY");
        public final static Property OriginalImageUrl = new Property(32, String.class, "originalImageUrl", false, "ORIGINAL_IMAGE_URL");
        public final static Property DoddleLayerUrl = new Property(33, String.class, "doddleLayerUrl", false, "DODDLE_LAYER_URL");
        public final static Property CombinedLayerUrl = new Property(34, String.class, "combinedLayerUrl", false, "COMBINED_LAYER_URL");
        public final static Property EditBobbleLayerUrl = new Property(35, String.class, "editBobbleLayerUrl", false, "EDIT_BOBBLE_LAYER_URL");
        public final static Property FaceScale = new Property(36, Float.class, "faceScale", false, "FACE_SCALE");
        public final static Property MaskLayer = new Property(37, String.class, "maskLayer", false, "MASK_LAYER");
        public final static Property MaskLayerUrl = new Property(38, String.class, "maskLayerUrl", false, "MASK_LAYER_URL");
        public final static Property FaceFeaturesPoints = new Property(39, String.class, "faceFeaturesPoints", false, "FACE_FEATURES_POINTS");
        public final static Property ExtractedFaceImage = new Property(40, String.class, "extractedFaceImage", false, "EXTRACTED_FACE_IMAGE");
        public final static Property ExtractedFaceImageUrl = new Property(41, String.class, "extractedFaceImageUrl", false, "EXTRACTED_FACE_IMAGE_URL");
        public final static Property FaceFeaturePointType = new Property(42, String.class, "faceFeaturePointType", false, "FACE_FEATURE_POINT_TYPE");
        public final static Property DefaultFaceConfig = new Property(43, String.class, "defaultFaceConfig", false, "DEFAULT_FACE_CONFIG");
        /**
         * The chin offsets are boxed Integer. They are bound as long and read back with getInt.
         */
        public final static Property ChinXDiff = new Property(44, Integer.class, "chinXDiff", false, "CHIN_X_DIFF");
        public final static Property ChinYDiff = new Property(45, Integer.class, "chinYDiff", false, "CHIN_Y_DIFF");
        /**
         * The columns from LOCAL_S2_IMAGE through S2_HEAD_RETRIES_COUNT, and also S2_IMAGE_URLS,
         * are written as Gson JSON text from collection-valued getters in bindValues.
         */
        public final static Property LocalS2Image = new Property(46, String.class, "localS2Image", false, "LOCAL_S2_IMAGE");
        public final static Property S2FaceColor = new Property(47, String.class, "s2FaceColor", false, "S2_FACE_COLOR");
        public final static Property S2HeadFeaturePoints = new Property(48, String.class, "s2HeadFeaturePoints", false, "S2_HEAD_FEATURE_POINTS");
        public final static Property S2HeadRetriesCount   = new Property(49, String.class, "s2HeadRetriesCount", false, "S2_HEAD_RETRIES_COUNT");
        /**
         * DEFAULT_HEAD and HEAD_EDITED_NUMBER are written from getDefaultVariantId and getRemoteId
         * respectively.
         */
        public final static Property DefaultHead   = new Property(50, Long.class, "defaultHead", false, "DEFAULT_HEAD");
        public final static Property HeadEditedNumber   = new Property(51, Long.class, "headEditedNumber", false, "HEAD_EDITED_NUMBER");
        public final static Property S2ImageURLs   = new Property(52, Long.class, "s2ImageURLs", false, "S2_IMAGE_URLS");
        /**
         * ActiveHeadId at ordinal 53 is the last column. readEntity sets it through a setter after
         * construction rather than passing it as a constructor argument.
         */
        public final static Property ActiveHeadId = new Property(53, Long.class, "activeHeadId", false, "ACTIVE_HEAD_ID");
    }


    /**
     * The DaoConfig carries the column metadata that greenDAO derives from Properties. The session
     * is passed to AbstractDao, and this class keeps no fields of its own.
     */
    public FaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has FACE does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Properties ordinal order 0 to 53, and a new column belongs at the same
        // position here, in Properties, in both bindValues overloads and in readEntity. Declaring
        // "_id" as INTEGER PRIMARY KEY makes it an alias for the SQLite rowid, which is why
        // updateKeyAfterInsert can use the row id as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"LEFT_EYE_X\" REAL NOT NULL ," + // 2: leftEyeX
                "\"LEFT_EYE_Y\" REAL NOT NULL ," + // 3: leftEyeY
                "\"RIGHT_EYE_X\" REAL NOT NULL ," + // 4: rightEyeX
                "\"RIGHT_EYE_Y\" REAL NOT NULL ," + // 5: rightEyeY
                "\"MOUTH_X\" REAL NOT NULL ," + // 6: mouthX
                "\"MOUTH_Y\" REAL NOT NULL ," + // 7: mouthY
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 9: localImage
                "\"FACE_COLOR\" TEXT," + // 10: faceColor
                "\"CREATED_AT\" INTEGER," + // 11: createdAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 12: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 13: isDeleted
                "\"MODIFIED_AT\" INTEGER," + // 14: modifiedAt
                "\"FACE_OVER_NECK_X\" REAL NOT NULL ," + // 15: faceOverNeckX
                "\"FACE_OVER_NECK_Y\" REAL NOT NULL ," + // 16: faceOverNeckY
                "\"EXPRESSION_WIDTH\" REAL," + // 17: expressionWidth
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 18: downloadImage
                "\"SERVER_SYNC_ID\" INTEGER," + // 19: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"ORIGINAL_IMAGE\" TEXT," + // 21: originalImage
                "\"CROPPING_BOUNDS_LEFT\" REAL," + // 22: croppingBoundsLeft
                "\"CROPPING_BOUNDS_RIGHT\" REAL," + // 23: croppingBoundsRight
                "\"CROPPING_BOUNDS_TOP\" REAL," + // 24: croppingBoundsTop
                "\"CROPPING_BOUNDS_BOTTOM\" REAL," + // 25: croppingBoundsBottom
                "\"FACE_TYPE\" TEXT," + // 26: faceType
                "\"APP_VERSION\" TEXT," + // 27: appVersion
                "\"DODDLE_LAYER\" TEXT," + // 28: doddleLayer
                "\"COMBINED_LAYER\" TEXT," + // 29: combinedLayer
                "\"EDIT_BOBBLE_LAYER\" TEXT," + // 30: editBobbleLayer
                "\"BOBBLE_CATEGORY\" TEXT," + // 31: bobbleCategory
                "\"ORIGINAL_IMAGE_URL\" TEXT," + // 32: originalImageUrl
                "\"DODDLE_LAYER_URL\" TEXT," + // 33: doddleLayerUrl
                "\"COMBINED_LAYER_URL\" TEXT," + // 34: combinedLayerUrl
                "\"EDIT_BOBBLE_LAYER_URL\" TEXT," + // 35: editBobbleLayerUrl
                "\"FACE_SCALE\" REAL," + // 36: faceScale
                "\"MASK_LAYER\" TEXT," + // 37: maskLayer
                "\"MASK_LAYER_URL\" TEXT," + // 38: maskLayerUrl
                "\"FACE_FEATURES_POINTS\" TEXT," + // 39: faceFeaturesPoints
                "\"EXTRACTED_FACE_IMAGE\" TEXT," + // 40: extractedFaceImage
                "\"EXTRACTED_FACE_IMAGE_URL\" TEXT," + // 41: extractedFaceImageUrl
                "\"FACE_FEATURE_POINT_TYPE\" TEXT," + // 42: faceFeaturePointType
                "\"DEFAULT_FACE_CONFIG\" TEXT," + // 43: defaultFaceConfig
                "\"CHIN_X_DIFF\" INTEGER," + // 44: chinXDiff
                "\"CHIN_Y_DIFF\" INTEGER," + // 45: chinYDiff
                "\"LOCAL_S2_IMAGE\" TEXT," + // 46: localS2Image
                "\"S2_FACE_COLOR\" TEXT," + // 47: s2FaceColor
                "\"S2_HEAD_FEATURE_POINTS\" TEXT," + // 48: s2HeadFeaturePoints
                "\"S2_HEAD_RETRIES_COUNT\" TEXT," + // 49: s2HeadRetriesCount
                "\"DEFAULT_HEAD\" INTEGER," + // 50: defaultHead
                "\"HEAD_EDITED_NUMBER\" INTEGER," + // 51: headEditedNumber
                "\"S2_IMAGE_URLS\" TEXT," + // 52: s2ImageURLs
                "\"ACTIVE_HEAD_ID\" INTEGER);"); // 53: activeHeadId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored face. When ifExists is true, an absent table
        // causes no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE\"";
        // The table name is quoted the same way as in createTable.
        db.execSQL(sql);
    }

    /**
     * SQLite requires a non-null default when ALTER TABLE adds a NOT NULL column, so existing rows
     * receive 0.50 and 0.00 here. A new table from createTable declares these columns NOT NULL
     * without defaults, and every insert binds them.
     */
    public static void addFaceOverNeckColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_OVER_NECK_X' REAL NOT NULL DEFAULT 0.50");
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_OVER_NECK_Y' REAL NOT NULL DEFAULT 0.00");
    }

    /**
     * EXPRESSION_WIDTH is added nullable with no default, so older rows read back with a null
     * expressionWidth. DOWNLOAD_IMAGE defaults to 0, which readEntity turns into false.
     */
    public static void addExpressionWidthAndDownloadImageColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'EXPRESSION_WIDTH' REAL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'DOWNLOAD_IMAGE' INTEGER  DEFAULT 0");
    }

    /**
     * Sets DOWNLOAD_IMAGE to 0 on every row, so every face reads back with downloadImage false.
     * The column must already exist, which means this runs after
     * addExpressionWidthAndDownloadImageColumns.
     */
    public static void resetDownloadImage(Database db) {
        db.execSQL("UPDATE 'FACE' SET DOWNLOAD_IMAGE=0");
    }

    /**
     * Existing rows get a NULL SERVER_SYNC_ID and take SYNC_STATUS 'not_sent' from the column
     * default.
     */
    public static void addSyncColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'SERVER_SYNC_ID' INTEGER");
        db.execSQL("ALTER TABLE 'FACE' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    }

    /**
     * Adds fifteen nullable columns, ordinals 21 to 35, in ordinal order. Each execSQL is its own
     * statement, so an ALTER that fails part way (for example on a column that already exists)
     * throws and leaves the earlier columns added, unless the caller runs this inside a
     * transaction.
     */
    public static void addOriginalImageAndLayerColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'ORIGINAL_IMAGE' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CROPPING_BOUNDS_LEFT' REAL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CROPPING_BOUNDS_RIGHT' REAL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CROPPING_BOUNDS_TOP' REAL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CROPPING_BOUNDS_BOTTOM' REAL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_TYPE' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'APP_VERSION' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'DODDLE_LAYER' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'COMBINED_LAYER' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'EDIT_BOBBLE_LAYER' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'BOBBLE_CATEGORY' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'ORIGINAL_IMAGE_URL' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'DODDLE_LAYER_URL' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'COMBINED_LAYER_URL' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'EDIT_BOBBLE_LAYER_URL' TEXT");
    }

    /**
     * Adds ordinal 36. Older rows hold NULL, and readEntity returns that as a null faceScale.
     */
    public static void addFaceScaleColumn(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_SCALE' REAL");
    }

    /**
     * Adds ordinals 37 to 41 as nullable TEXT with no defaults.
     */
    public static void addMaskLayerAndFeaturePointColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'MASK_LAYER' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'MASK_LAYER_URL' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_FEATURES_POINTS' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'EXTRACTED_FACE_IMAGE' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'EXTRACTED_FACE_IMAGE_URL' TEXT");
    }

    /**
     * The UPDATE must follow the ALTER because it writes the column just added. It stamps every
     * existing row with 'luxand', while rows inserted later get whatever getFaceFeaturePointType
     * returns, which may be NULL.
     */
    public static void addFaceFeaturePointTypeColumn(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'FACE_FEATURE_POINT_TYPE' TEXT");
        db.execSQL("UPDATE 'FACE' SET FACE_FEATURE_POINT_TYPE='luxand'");
    }

    /**
     * This version is unconditional, so it throws on a table that already has any of these
     * columns. The IfMissing variant below handles that case.
     */
    public static void addDefaultFaceConfigAndChinDiffColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'DEFAULT_FACE_CONFIG' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CHIN_X_DIFF' INTEGER");
        db.execSQL("ALTER TABLE 'FACE' ADD 'CHIN_Y_DIFF' INTEGER");
    }

    /**
     * Adds each of the three columns only if the table info does not list it yet.
     */
    public static void addDefaultFaceConfigAndChinDiffColumnsIfMissing(Database db) {
        boolean addConfig = true, addDiffX = true, addDiffY = true;
        try {
            Cursor cursor = db.rawQuery("PRAGMA table_info('" + TABLENAME + "')", null);
            // moveToFirst is false for an empty result, as for a table that does not exist. The
            // flags then stay true, and the unguarded ALTERs below run and raise their own error.
            if (cursor.moveToFirst()) {
                do {
                    // The match ignores case, like SQLite column names, so a column listed as
                    // chin_x_diff still clears addDiffX.
                    if (cursor.getString(1).equalsIgnoreCase("DEFAULT_FACE_CONFIG"))
                        addConfig = false;
                    if (cursor.getString(1).equalsIgnoreCase("CHIN_X_DIFF"))
                        addDiffX = false;
                    if (cursor.getString(1).equalsIgnoreCase("CHIN_Y_DIFF"))
                        addDiffY = false;
                } while (cursor.moveToNext());
            }
            // The cursor is closed only on the normal path. If an exception is thrown inside the
            // loop, control jumps to the catch instead.
            cursor.close();
        } catch (Exception e) {
            // Errors from the query or the loop are logged and swallowed. The ALTERs after the try
            // are not guarded, so an error there reaches the caller.
            AppUtils.logException(FaceDao.class.getSimpleName(), e);
        }

        // Example: a table that already has DEFAULT_FACE_CONFIG but neither chin column gets only
        // CHIN_X_DIFF and CHIN_Y_DIFF added, in that order.
        if (addConfig)
            db.execSQL("ALTER TABLE 'FACE' ADD 'DEFAULT_FACE_CONFIG' TEXT");
        if (addDiffX)
            db.execSQL("ALTER TABLE 'FACE' ADD 'CHIN_X_DIFF' INTEGER");
        if (addDiffY)
            db.execSQL("ALTER TABLE 'FACE' ADD 'CHIN_Y_DIFF' INTEGER");
    }

    /**
     * Adds ordinals 46 and 47. clearLocalS2ImageAndAddHeadFeaturePointsColumn depends on
     * LOCAL_S2_IMAGE existing, so this step must run before it.
     */
    public static void addLocalS2ImageColumns(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'LOCAL_S2_IMAGE' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'S2_FACE_COLOR' TEXT");
    }


    /**
     * The UPDATE needs LOCAL_S2_IMAGE to exist already. It sets that column to NULL in every row
     * before S2_HEAD_FEATURE_POINTS is appended as ordinal 48.
     */
    public static void clearLocalS2ImageAndAddHeadFeaturePointsColumn(Database db) {
        db.execSQL("UPDATE FACE SET LOCAL_S2_IMAGE = NULL");
        db.execSQL("ALTER TABLE 'FACE' ADD 'S2_HEAD_FEATURE_POINTS' TEXT");
    }

    /**
     * Adds ordinal 49 as TEXT. bindValues fills it with JSON of getVariantLinks.
     */
    public static void addS2HeadRetriesCountColumn(Database db) {
        db.execSQL("ALTER TABLE 'FACE' ADD 'S2_HEAD_RETRIES_COUNT' TEXT");
    }

    /**
     * These are appended in ordinal order 50, 51, 52, 53, matching the tail of createTable.
     */
    public static void addHeadColumns(Database db) {
        // S2_IMAGE_URLS, ordinal 52, is TEXT both here and in createTable, and bindValues writes a
        // JSON string into it.
        db.execSQL("ALTER TABLE 'FACE' ADD 'DEFAULT_HEAD' INTEGER");
        db.execSQL("ALTER TABLE 'FACE' ADD 'HEAD_EDITED_NUMBER' INTEGER");
        db.execSQL("ALTER TABLE 'FACE' ADD 'S2_IMAGE_URLS' TEXT");
        db.execSQL("ALTER TABLE 'FACE' ADD 'ACTIVE_HEAD_ID' INTEGER");
    }

    /**
     * Fills a greenDAO insert or update statement, where the bind index is ordinal + 1 because
     * SQLite parameters start at 1. clearBindings first resets every parameter to NULL, so each
     * nullable field skipped below is stored as NULL instead of keeping a value left from an
     * earlier entity on a reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Face entity) {
        stmt.clearBindings();
 
        // A null local id leaves parameter 1 unbound, so SQLite assigns the next rowid on insert.
        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getFaceId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // The eye and mouth coordinates are primitives going into NOT NULL REAL columns, so they
        // are bound without a null check. Widening float to double is exact.
        stmt.bindDouble(3, entity.getFaceLeftEyeX());
        stmt.bindDouble(4, entity.getFaceLeftEyeY());
        stmt.bindDouble(5, entity.getFaceRightEyeX());
        stmt.bindDouble(6, entity.getFaceRightEyeY());
        stmt.bindDouble(7, entity.getFaceMouthX());
        stmt.bindDouble(8, entity.getFaceMouthY());
 
        // The nullable text pattern is the same from here on: read the getter once, and bind only
        // when it is non-null.
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        // LOCAL_IMAGE is written from getThumbnailUrl and FACE_COLOR from getFaceColorTone.
        // readEntity passes these columns back as the tenth and eleventh constructor arguments.
        String localImage = entity.getThumbnailUrl();
        if (localImage != null) {
            stmt.bindString(10, localImage);
        }
 
        String faceColor = entity.getFaceColorTone();
        if (faceColor != null) {
            stmt.bindString(11, faceColor);
        }
 
        // Example: a createdAt one second after the epoch is stored as 1000 and read back as new
        // Date(1000).
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt.getTime());
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
        // Booleans become 1L or 0L, so this method never leaves IS_DELETED NULL.
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
 
        // MODIFIED_AT is written from getSyncedAt.
        java.util.Date modifiedAt = entity.getSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(15, modifiedAt.getTime());
        }
        stmt.bindDouble(16, entity.getFaceOverNeckX());
        stmt.bindDouble(17, entity.getFaceOverNeckY());
 
        // The Float is unboxed and widened to double before binding.
        Float expressionWidth = entity.getExpressionWidth();
        if (expressionWidth != null) {
            stmt.bindDouble(18, expressionWidth);
        }
        // DOWNLOAD_IMAGE is written from isImageModified. resetDownloadImage clears it to 0 for
        // every row.
        stmt.bindLong(19, entity.isImageModified() ? 1L: 0L);
 
        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(20, serverSyncId);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }
 
        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(22, originalImage);
        }
 
        // Each cropping bound is bound on its own, so a partly set rectangle stores NULL only for
        // the missing sides.
        Float croppingBoundsLeft = entity.getCroppingBoundsLeft();
        if (croppingBoundsLeft != null) {
            stmt.bindDouble(23, croppingBoundsLeft);
        }
 
        Float croppingBoundsRight = entity.getCroppingBoundsRight();
        if (croppingBoundsRight != null) {
            stmt.bindDouble(24, croppingBoundsRight);
        }
 
        Float croppingBoundsTop = entity.getCroppingBoundsTop();
        if (croppingBoundsTop != null) {
            stmt.bindDouble(25, croppingBoundsTop);
        }
 
        Float croppingBoundsBottom = entity.getCroppingBoundsBottom();
        if (croppingBoundsBottom != null) {
            stmt.bindDouble(26, croppingBoundsBottom);
        }
 
        String faceType = entity.getFaceType();
        if (faceType != null) {
            stmt.bindString(27, faceType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(28, appVersion);
        }
 
        // DODDLE_LAYER, COMBINED_LAYER and EDIT_BOBBLE_LAYER (bind 29 to 31) take getFaceStyle,
        // getFaceTag and getFaceGroup. The getter names do not match the columns, so follow the
        // bind index when changing a mapping.
        String doddleLayer = entity.getFaceStyle();
        if (doddleLayer != null) {
            stmt.bindString(29, doddleLayer);
        }
 
        String combinedLayer = entity.getFaceTag();
        if (combinedLayer != null) {
            stmt.bindString(30, combinedLayer);
        }
 
        String editBobbleLayer = entity.getFaceGroup();
        if (editBobbleLayer != null) {
            stmt.bindString(31, editBobbleLayer);
        }
 
        String bobbleCategory = entity.getBobbleCategory();
        if (bobbleCategory != null) {
            stmt.bindString(32, bobbleCategory);
        }
 
        // The local name differs from the property, but bind 33 is ORIGINAL_IMAGE_URL, ordinal 32.
        String originImageUrl = entity.getOriginalImageUrl();
        if (originImageUrl != null) {
            stmt.bindString(33, originImageUrl);
        }
 
        String doddleLayerUrl = entity.getDoddleLayerUrl();
        if (doddleLayerUrl != null) {
            stmt.bindString(34, doddleLayerUrl);
        }
 
        String combinedLayerUrl = entity.getCombinedLayerUrl();
        if (combinedLayerUrl != null) {
            stmt.bindString(35, combinedLayerUrl);
        }
 
        String editBobbleLayerUrl = entity.getEditBobbleLayerUrl();
        if (editBobbleLayerUrl != null) {
            stmt.bindString(36, editBobbleLayerUrl);
        }
 
        Float faceScale = entity.getFaceScale();
        if (faceScale != null) {
            stmt.bindDouble(37, faceScale);
        }
 
        // MASK_LAYER takes getFaceDetail. Further down, EXTRACTED_FACE_IMAGE takes getFeatureSet
        // and DEFAULT_FACE_CONFIG takes getFaceStateDetails.
        String maskLayer = entity.getFaceDetail();
        if (maskLayer != null) {
            stmt.bindString(38, maskLayer);
        }
 
        String maskLayerUrl = entity.getMaskLayerUrl();
        if (maskLayerUrl != null) {
            stmt.bindString(39, maskLayerUrl);
        }
 
        String faceFeaturesPoints = entity.getFaceFeaturesPoints();
        if (faceFeaturesPoints != null) {
            stmt.bindString(40, faceFeaturesPoints);
        }
 
        String extractedFaceImage = entity.getFeatureSet();
        if (extractedFaceImage != null) {
            stmt.bindString(41, extractedFaceImage);
        }
 
        String extractedFaceImageUrl = entity.getExtractedFaceImageUrl();
        if (extractedFaceImageUrl != null) {
            stmt.bindString(42, extractedFaceImageUrl);
        }
 
        String faceFeaturePointType = entity.getFaceFeaturePointType();
        if (faceFeaturePointType != null) {
            stmt.bindString(43, faceFeaturePointType);
        }
 
        String defaultFaceConfig = entity.getFaceStateDetails();
        if (defaultFaceConfig != null) {
            stmt.bindString(44, defaultFaceConfig);
        }

        Integer chinXDiff = entity.getChinXDiff();
        if (chinXDiff != null) {
            // The Integer is unboxed and widened to long for the INTEGER column.
            stmt.bindLong(45, chinXDiff);
        }

        Integer chinYDiff = entity.getChinYDiff();
        if (chinYDiff != null) {
            stmt.bindLong(46, chinYDiff);
        }

        // These four columns hold JSON produced by the application's shared Gson instance. The
        // null check skips binding only when toJson itself returns null. readEntity passes the
        // stored text to the Face constructor without parsing it here.
        String localS2Image = BobbleApp.getInstance().getGson().toJson(entity.getVariantImageUrls());
        if (localS2Image != null) {
            stmt.bindString(47, localS2Image);
        }

        String s2FaceColor = BobbleApp.getInstance().getGson().toJson(entity.getSkinColors());
        if (s2FaceColor != null) {
            stmt.bindString(48, s2FaceColor);
        }

        // S2_HEAD_FEATURE_POINTS stores JSON of getFeaturePointsByVariant.
        String s2HeadFeaturePoints = BobbleApp.getInstance().getGson().toJson(entity.getFeaturePointsByVariant());
        if (s2HeadFeaturePoints != null) {
            stmt.bindString(49, s2HeadFeaturePoints);
        }

        // S2_HEAD_RETRIES_COUNT stores JSON of getVariantLinks, not a count.
        String s2HeadRetriesCount = BobbleApp.getInstance().getGson().toJson(entity.getVariantLinks());
        if (s2HeadRetriesCount != null) {
            stmt.bindString(50, s2HeadRetriesCount);
        }

        // Bind 51 is DEFAULT_HEAD, ordinal 50.
        Long defaultHead = entity.getDefaultVariantId();
        if(defaultHead != null) {
            stmt.bindLong(51, defaultHead);
        }

        // Bind 52 is HEAD_EDITED_NUMBER, ordinal 51, filled from getRemoteId.
        Long headEditedNumber = entity.getRemoteId();
        if(headEditedNumber != null) {
            stmt.bindLong(52, headEditedNumber);
        }

        // Bind index 53 is the 53rd column; ActiveHeadId follows at 54.
        String s2ImageURLs = BobbleApp.getInstance().getGson().toJson(entity.getFaceImageUrls());
        // Bind 53 is S2_IMAGE_URLS, ordinal 52, holding JSON of getFaceImageUrls.
        if(s2ImageURLs != null) {
            stmt.bindString(53, s2ImageURLs);
        }

        // Bind 54 is the last parameter and matches ordinal 53, the last column added by
        // addHeadColumns.
        Long activeHeadId = entity.getActiveHeadId();
        if (activeHeadId != null) {
            stmt.bindLong(54, activeHeadId);
        }

    }

    /**
     * This is the same mapping for the Android SQLiteStatement overload, which AbstractDao picks
     * when the statement is an Android SQLiteStatement. Every bind index and null rule must change
     * in both overloads together, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Face entity) {
        // As in the other overload, clearing bindings first makes every skipped nullable field
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getFaceId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindDouble(3, entity.getFaceLeftEyeX());
        stmt.bindDouble(4, entity.getFaceLeftEyeY());
        stmt.bindDouble(5, entity.getFaceRightEyeX());
        stmt.bindDouble(6, entity.getFaceRightEyeY());
        stmt.bindDouble(7, entity.getFaceMouthX());
        stmt.bindDouble(8, entity.getFaceMouthY());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        String localImage = entity.getThumbnailUrl();
        if (localImage != null) {
            stmt.bindString(10, localImage);
        }
 
        String faceColor = entity.getFaceColorTone();
        if (faceColor != null) {
            stmt.bindString(11, faceColor);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(12, createdAt.getTime());
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
 
        java.util.Date modifiedAt = entity.getSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(15, modifiedAt.getTime());
        }
        stmt.bindDouble(16, entity.getFaceOverNeckX());
        stmt.bindDouble(17, entity.getFaceOverNeckY());
 
        Float expressionWidth = entity.getExpressionWidth();
        if (expressionWidth != null) {
            stmt.bindDouble(18, expressionWidth);
        }
        stmt.bindLong(19, entity.isImageModified() ? 1L: 0L);
 
        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(20, serverSyncId);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }
 
        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(22, originalImage);
        }
 
        Float croppingBoundsLeft = entity.getCroppingBoundsLeft();
        if (croppingBoundsLeft != null) {
            stmt.bindDouble(23, croppingBoundsLeft);
        }
 
        Float croppingBoundsRight = entity.getCroppingBoundsRight();
        if (croppingBoundsRight != null) {
            stmt.bindDouble(24, croppingBoundsRight);
        }
 
        Float croppingBoundsTop = entity.getCroppingBoundsTop();
        if (croppingBoundsTop != null) {
            stmt.bindDouble(25, croppingBoundsTop);
        }
 
        Float croppingBoundsBottom = entity.getCroppingBoundsBottom();
        if (croppingBoundsBottom != null) {
            stmt.bindDouble(26, croppingBoundsBottom);
        }
 
        String faceType = entity.getFaceType();
        if (faceType != null) {
            stmt.bindString(27, faceType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(28, appVersion);
        }
 
        String doddleLayer = entity.getFaceStyle();
        if (doddleLayer != null) {
            stmt.bindString(29, doddleLayer);
        }
 
        String combinedLayer = entity.getFaceTag();
        if (combinedLayer != null) {
            stmt.bindString(30, combinedLayer);
        }
 
        String editBobbleLayer = entity.getFaceGroup();
        if (editBobbleLayer != null) {
            stmt.bindString(31, editBobbleLayer);
        }
 
        String bobbleCategory = entity.getBobbleCategory();
        if (bobbleCategory != null) {
            stmt.bindString(32, bobbleCategory);
        }
 
        String originImageUrl = entity.getOriginalImageUrl();
        if (originImageUrl != null) {
            stmt.bindString(33, originImageUrl);
        }
 
        String doddleLayerUrl = entity.getDoddleLayerUrl();
        if (doddleLayerUrl != null) {
            stmt.bindString(34, doddleLayerUrl);
        }
 
        String combinedLayerUrl = entity.getCombinedLayerUrl();
        if (combinedLayerUrl != null) {
            stmt.bindString(35, combinedLayerUrl);
        }
 
        String editBobbleLayerUrl = entity.getEditBobbleLayerUrl();
        if (editBobbleLayerUrl != null) {
            stmt.bindString(36, editBobbleLayerUrl);
        }
 
        Float faceScale = entity.getFaceScale();
        if (faceScale != null) {
            stmt.bindDouble(37, faceScale);
        }
 
        String maskLayer = entity.getFaceDetail();
        if (maskLayer != null) {
            stmt.bindString(38, maskLayer);
        }
 
        String maskLayerUrl = entity.getMaskLayerUrl();
        if (maskLayerUrl != null) {
            stmt.bindString(39, maskLayerUrl);
        }
 
        String faceFeaturesPoints = entity.getFaceFeaturesPoints();
        if (faceFeaturesPoints != null) {
            stmt.bindString(40, faceFeaturesPoints);
        }
 
        String extractedFaceImage = entity.getFeatureSet();
        if (extractedFaceImage != null) {
            stmt.bindString(41, extractedFaceImage);
        }
 
        String extractedFaceImageUrl = entity.getExtractedFaceImageUrl();
        if (extractedFaceImageUrl != null) {
            stmt.bindString(42, extractedFaceImageUrl);
        }
 
        String faceFeaturePointType = entity.getFaceFeaturePointType();
        if (faceFeaturePointType != null) {
            stmt.bindString(43, faceFeaturePointType);
        }
 
        String defaultFaceConfig = entity.getFaceStateDetails();
        if (defaultFaceConfig != null) {
            stmt.bindString(44, defaultFaceConfig);
        }

        Integer chinXDiff = entity.getChinXDiff();
        if (chinXDiff != null) {
            stmt.bindLong(45, chinXDiff);
        }

        Integer chinYDiff = entity.getChinYDiff();
        if (chinYDiff != null) {
            stmt.bindLong(46, chinYDiff);
        }

        // JSON columns 47 to 50 and 53 use the same Gson instance and getters as the other
        // overload.
        String localS2Image = BobbleApp.getInstance().getGson().toJson(entity.getVariantImageUrls());
        if (localS2Image != null) {
            stmt.bindString(47, localS2Image);
        }

        String s2FaceColor = BobbleApp.getInstance().getGson().toJson(entity.getSkinColors());
        if (s2FaceColor != null) {
            stmt.bindString(48, s2FaceColor);
        }

        String s2HeadFeaturePoints = BobbleApp.getInstance().getGson().toJson(entity.getFeaturePointsByVariant());
        if (s2HeadFeaturePoints != null) {
            stmt.bindString(49, s2HeadFeaturePoints);
        }

        // The local name differs from the other overload, but it binds the same index 50 from
        // getVariantLinks.
        String s2RetriesCount = BobbleApp.getInstance().getGson().toJson(entity.getVariantLinks());
        if (s2RetriesCount != null) {
            stmt.bindString(50, s2RetriesCount);
        }

        Long defaultHead = entity.getDefaultVariantId();
        if(defaultHead != null) {
            stmt.bindLong(51, defaultHead);
        }

        Long headEditedNumber = entity.getRemoteId();
        if(headEditedNumber != null) {
            stmt.bindLong(52, headEditedNumber);
        }

        String s2ImageURLs = BobbleApp.getInstance().getGson().toJson(entity.getFaceImageUrls());
        if(s2ImageURLs != null) {
            stmt.bindString(53, s2ImageURLs);
        }

        // As in the other overload, bind 54 is the final column, ACTIVE_HEAD_ID.
        Long activeHeadId = entity.getActiveHeadId();
        if (activeHeadId != null) {
            stmt.bindLong(54, activeHeadId);
        }

    }

    /**
     * The key is column 0 (_id) at the given offset. A NULL there yields null rather than a
     * number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds the Face through its 53-argument constructor in ordinal order, reading column n at
     * offset + n. The offset lets this entity's columns start somewhere other than 0 in a wider
     * cursor.
     */
    @Override
    public Face readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so they come back as null instead of a
        // number. NOT NULL floats are read directly, booleans are read as getShort != 0, and dates
        // are rebuilt with new Date(millis).
        Face entity = new Face( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.getFloat(offset + 2), // leftEyeX
            cursor.getFloat(offset + 3), // leftEyeY
            cursor.getFloat(offset + 4), // rightEyeX
            cursor.getFloat(offset + 5), // rightEyeY
            cursor.getFloat(offset + 6), // mouthX
            cursor.getFloat(offset + 7), // mouthY
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localImage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // faceColor
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // createdAt
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // serverUpdatedAt
            cursor.getShort(offset + 13) != 0, // isDeleted
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // modifiedAt
            cursor.getFloat(offset + 15), // faceOverNeckX
            cursor.getFloat(offset + 16), // faceOverNeckY
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // expressionWidth
            cursor.getShort(offset + 18) != 0, // downloadImage
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // serverSyncId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // syncStatus
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // originalImage
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // croppingBoundsLeft
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // croppingBoundsRight
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // croppingBoundsTop
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // croppingBoundsBottom
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // faceType
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // appVersion
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // doddleLayer
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // combinedLayer
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // editBobbleLayer
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // bobbleCategory
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // originImageUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // doddleLayerUrl
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // combinedLayerUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // editBobbleLayerUrl
            cursor.isNull(offset + 36) ? null : cursor.getFloat(offset + 36), // faceScale
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // maskLayer
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // maskLayerUrl
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // faceFeaturesPoints
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // extractedFaceImage
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // extractedFaceImageUrl
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // faceFeaturePointType
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // defaultFaceConfig
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // chinXDiff
            cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45), // chinYDiff
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // localS2Image
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // s2FaceColor
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // s2HeadFeaturePoints
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // s2HeadRetriesCount
            cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50), // defaultHead
            cursor.isNull(offset + 51) ? null : cursor.getLong(offset + 51), // headEditedNumber
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52) // s2ImageURLs
        );
        // ActiveHeadId comes from offset 53 and is set after construction, so a cursor read at
        // offset 0 must expose all 54 columns.
        entity.setActiveHeadId(cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53));
        return entity;
    }
    
    /**
     * Called after an insert with the SQLite row id, which equals _id because that column is
     * INTEGER PRIMARY KEY. Writing the id into the entity makes getKey and hasKey return it
     * afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Face entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and also for one that has no local id yet.
     */
    @Override
    public Long getKey(Face entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * Refreshing a Face in place from a cursor is refused. greenDAO's refresh fills an existing
     * instance through this method, so refreshing a Face throws.
     */
    @Override
    public void readEntity(Cursor cursor, Face entity, int offset) {
        throw new UnsupportedOperationException("Face is filled only through its constructor");
     }

    /**
     * Decides by the local id alone. greenDAO's save uses this to choose between update and
     * insert.
     */
    @Override
    public boolean hasKey(Face entity) {
        return entity.getLocalId() != null;
    }

    /**
     * Returning true allows update and save calls on Face rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
