/*
 * Maps Expression objects to rows of the EXPRESSION table for the greenDAO base class. The base
 * class calls bindValues to fill write statements and readEntity to turn cursor rows back into
 * objects. Each row holds a name, gender and priority, four pairs of remote-URL and local-image
 * text columns, a timestamp, two flags and a nullable EXPRESSION_CATEGORY_ID. The Properties
 * ordinals, the CREATE TABLE order, the bind positions (ordinal plus one) and the cursor offsets
 * must stay aligned. The DAO keeps the DaoSession it was built with and gives it to each entity it
 * attaches, and static helpers create, drop and migrate the table.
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
 * DAO for table "EXPRESSION".
*/
public class ExpressionDao extends AbstractDao<Expression, Long> {

    public static final String TABLENAME = "EXPRESSION";

    /** Properties of entity Expression. */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor index and one less than its bind position, so
         * mouthImageUrl at ordinal 8 is bound at parameter 9 and read at offset + 8.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property leftEyeImageUrl = new Property(4, String.class, "leftEyeImageUrl", false, "LEFT_EYE_IMAGE_URL");
        public final static Property localLeftEyeImage = new Property(5, String.class, "localLeftEyeImage", false, "LOCAL_LEFT_EYE_IMAGE");
        public final static Property rightEyeImageUrl = new Property(6, String.class, "rightEyeImageUrl", false, "RIGHT_EYE_IMAGE_URL");
        public final static Property localRightEyeImage = new Property(7, String.class, "localRightEyeImage", false, "LOCAL_RIGHT_EYE_IMAGE");
        public final static Property mouthImageUrl = new Property(8, String.class, "mouthImageUrl", false, "MOUTH_IMAGE_URL");
        public final static Property localMouthImage = new Property(9, String.class, "localMouthImage", false, "LOCAL_MOUTH_IMAGE");
        public final static Property previewImageUrl = new Property(10, String.class, "previewImageUrl", false, "PREVIEW_IMAGE_URL");
        public final static Property localPreviewImage = new Property(11, String.class, "localPreviewImage", false, "LOCAL_PREVIEW_IMAGE");
        public final static Property serverUpdatedAt = new Property(12, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property isDeleted = new Property(13, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property downloadImage = new Property(14, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        /**
         * This is a Long wrapper, unlike the primitive id and priority, so an entity without this
         * value holds null and the row holds SQL NULL.
         */
        public final static Property expressionCategoryId = new Property(15, Long.class, "expressionCategoryId", false, "EXPRESSION_CATEGORY_ID");
    }

    /**
     * Set once in the constructor and read only by attachEntity, which copies it into each
     * attached Expression.
     */
    private DaoSession daoSession;

    public ExpressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOWNLOAD_IMAGE and EXPRESSION_CATEGORY_ID are created with no default; rows written
        // through bindValues still always get an explicit 0 or 1 for both flags.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"GENDER\" TEXT NOT NULL ," + // 2: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"LEFT_EYE_IMAGE_URL\" TEXT," + // 4: leftEyeImageUrl
                "\"LOCAL_LEFT_EYE_IMAGE\" TEXT," + // 5: localLeftEyeImage
                "\"RIGHT_EYE_IMAGE_URL\" TEXT," + // 6: rightEyeImageUrl
                "\"LOCAL_RIGHT_EYE_IMAGE\" TEXT," + // 7: localRightEyeImage
                "\"MOUTH_IMAGE_URL\" TEXT," + // 8: mouthImageUrl
                "\"LOCAL_MOUTH_IMAGE\" TEXT," + // 9: localMouthImage
                "\"PREVIEW_IMAGE_URL\" TEXT," + // 10: previewImageUrl
                "\"LOCAL_PREVIEW_IMAGE\" TEXT," + // 11: localPreviewImage
                "\"SERVER_UPDATED_AT\" INTEGER," + // 12: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 13: isDeleted
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 14: downloadImage
                "\"EXPRESSION_CATEGORY_ID\" INTEGER);"); // 15: expressionCategoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPRESSION\"";
        db.execSQL(sql);
    }

    public static void addDownloadImageColumn(Database db) {
        // DEFAULT 0 gives rows that existed before this change a false flag. No exception is
        // caught, so running this on a table that already has DOWNLOAD_IMAGE, as createTable
        // builds it, throws to the caller.
        db.execSQL("ALTER TABLE 'EXPRESSION' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    public static void resetDownloadImage(Database db) {
        // There is no WHERE clause, so every expression afterwards reads back with downloadImage
        // false.
        db.execSQL("UPDATE 'EXPRESSION' SET DOWNLOAD_IMAGE=0");
    }

    protected final void bindValues(DatabaseStatement stmt, Expression entity) {
        // Clearing first sets all sixteen parameters to NULL, so each nullable field skipped below
        // stays NULL instead of keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        // NAME, GENDER and PRIORITY are NOT NULL columns, so they are bound unconditionally and
        // the entity must carry a name and a gender.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getGender());
        stmt.bindLong(4, entity.getPriority());
 
        // Each of the eight image columns is bound only when set, so an unset image stays NULL and
        // reads back as null, not as an empty string.
        String leftEyeImageUrl = entity.getLeftEyeImageUrl();
        if (leftEyeImageUrl != null) {
            stmt.bindString(5, leftEyeImageUrl);
        }
 
        String localLeftEyeImage = entity.getLocalLeftEyeImage();
        if (localLeftEyeImage != null) {
            stmt.bindString(6, localLeftEyeImage);
        }
 
        String rightEyeImageUrl = entity.getRightEyeImageUrl();
        if (rightEyeImageUrl != null) {
            stmt.bindString(7, rightEyeImageUrl);
        }
 
        String localRightEyeImage = entity.getLocalRightEyeImage();
        if (localRightEyeImage != null) {
            stmt.bindString(8, localRightEyeImage);
        }
 
        String mouthImageUrl = entity.getMouthImageUrl();
        if (mouthImageUrl != null) {
            stmt.bindString(9, mouthImageUrl);
        }
 
        String localMouthImage = entity.getLocalMouthImage();
        if (localMouthImage != null) {
            stmt.bindString(10, localMouthImage);
        }
 
        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null) {
            stmt.bindString(11, previewImageUrl);
        }
 
        String localPreviewImage = entity.getLocalPreviewImage();
        if (localPreviewImage != null) {
            stmt.bindString(12, localPreviewImage);
        }
 
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            // The date is stored as milliseconds since the epoch: a Date of 1000 ms is written as
            // 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
 
        // Both flags are written as 1 or 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
 
        stmt.bindLong(15, entity.isDownloadImage() ? 1L: 0L);
 
        Long expressionCategoryId = entity.getExpressionCategoryId();
        // The Long is unboxed only when present; a null category ID leaves parameter 16 NULL from
        // clearBindings.
        if (expressionCategoryId != null) {
            stmt.bindLong(16, expressionCategoryId);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, Expression entity) {
        // Same bindings as the DatabaseStatement overload above, for the platform SQLiteStatement
        // type; a column change must be made in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getGender());
        stmt.bindLong(4, entity.getPriority());
 
        String leftEyeImageUrl = entity.getLeftEyeImageUrl();
        if (leftEyeImageUrl != null) {
            stmt.bindString(5, leftEyeImageUrl);
        }
 
        String localLeftEyeImage = entity.getLocalLeftEyeImage();
        if (localLeftEyeImage != null) {
            stmt.bindString(6, localLeftEyeImage);
        }
 
        String rightEyeImageUrl = entity.getRightEyeImageUrl();
        if (rightEyeImageUrl != null) {
            stmt.bindString(7, rightEyeImageUrl);
        }
 
        String localRightEyeImage = entity.getLocalRightEyeImage();
        if (localRightEyeImage != null) {
            stmt.bindString(8, localRightEyeImage);
        }
 
        String mouthImageUrl = entity.getMouthImageUrl();
        if (mouthImageUrl != null) {
            stmt.bindString(9, mouthImageUrl);
        }
 
        String localMouthImage = entity.getLocalMouthImage();
        if (localMouthImage != null) {
            stmt.bindString(10, localMouthImage);
        }
 
        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null) {
            stmt.bindString(11, previewImageUrl);
        }
 
        String localPreviewImage = entity.getLocalPreviewImage();
        if (localPreviewImage != null) {
            stmt.bindString(12, localPreviewImage);
        }
 
        java.util.Date serverUpdatedAt = entity.getServerUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(13, serverUpdatedAt.getTime());
        }
 
        stmt.bindLong(14, entity.isDeleted() ? 1L: 0L);
 
        stmt.bindLong(15, entity.isDownloadImage() ? 1L: 0L);
 
        Long expressionCategoryId = entity.getExpressionCategoryId();
        if (expressionCategoryId != null) {
            stmt.bindLong(16, expressionCategoryId);
        }
    }

    protected final void attachEntity(Expression entity) {
        // The base class does its own attach step first; the entity then receives the same
        // DaoSession this DAO was constructed with.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The ID is the first of the entity's columns; offset lets those columns start later in a
        // cursor, so offset 16 reads the ID from column 16 and the name from column 17.
        return cursor.getLong(offset + 0);
    }    

    public Expression readEntity(Cursor cursor, int offset) {
        // Every nullable column is checked with isNull, so SQL NULL becomes Java null, including
        // the Long category ID at offset + 15.
        Expression entity = new Expression(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // gender
            cursor.getInt(offset + 3), // priority
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // leftEyeImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localLeftEyeImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rightEyeImageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localRightEyeImage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mouthImageUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localMouthImage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // previewImageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localPreviewImage
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // serverUpdatedAt
            cursor.getShort(offset + 13) != 0, // isDeleted
            cursor.getShort(offset + 14) != 0, // downloadImage
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // expressionCategoryId
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(Expression entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the row ID returned by the
        // insert is the entity's ID and is written back into it.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Expression entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Expression entity, int offset) {
        // Overwrites every field of an existing instance, using the same column positions and null
        // checks as the constructor-based readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setGender(cursor.getString(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setLeftEyeImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalLeftEyeImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRightEyeImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalRightEyeImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMouthImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalMouthImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPreviewImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalPreviewImage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setServerUpdatedAt(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setDeleted(cursor.getShort(offset + 13) != 0);
        entity.setDownloadImage(cursor.getShort(offset + 14) != 0);
        entity.setExpressionCategoryId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }

    @Override
    public boolean hasKey(Expression entity) {
        // Every call throws; the ID is a primitive long, so there is never a null key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
