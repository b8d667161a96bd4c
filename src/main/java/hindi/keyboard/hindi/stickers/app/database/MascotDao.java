/*
 * Maps Mascot entities to the MASCOT table under a long ID. createTable builds the full 16-column
 * schema, while addFaceFeaturePointType and addFacePropertyAndLocalImage add the last three
 * columns to older tables. Both bindValues overloads write 16 parameters in column order, and
 * readEntity(Cursor, int) builds each Mascot through its constructor. The in-place readEntity and
 * hasKey both throw UnsupportedOperationException, so any greenDAO operation that calls them
 * fails.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * Typed on Mascot with a Long key backed by the primitive ID column.
 */
public class MascotDao extends AbstractDao<Mascot, Long> {

    public static final String TABLENAME = "MASCOT";

    public MascotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity Mascot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is a primitive long, so every Mascot carries a key, even before it is inserted.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property featurePoints = new Property(4, String.class, "featurePoints", false, "FEATURE_POINTS");
        public final static Property originalImage = new Property(5, String.class, "originalImage", false, "ORIGINAL_IMAGE");
        public final static Property originalImageUrl = new Property(6, String.class, "originalImageUrl", false, "ORIGINAL_IMAGE_URL");
        public final static Property combinedLayer = new Property(7, String.class, "combinedLayer", false, "COMBINED_LAYER");
        public final static Property combinedLayerUrl = new Property(8, String.class, "combinedLayerUrl", false, "COMBINED_LAYER_URL");
        /**
         * The boolean is stored as INTEGER 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property isDeleted = new Property(9, boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * The three Date properties are stored as INTEGER epoch milliseconds; bindValues and
         * readEntity convert between the two.
         */
        public final static Property updatedAt = new Property(10, Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property modifiedAt = new Property(11, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property createdAt = new Property(12, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property faceFeaturePointType = new Property(13, String.class, "faceFeaturePointType", false, "FACE_FEATURE_POINT_TYPE");
        public final static Property mascotFaceProperty = new Property(14, String.class, "mascotFaceProperty", false, "MASCOT_FACE_PROPERTY");
        public final static Property localImage = new Property(15, String.class, "localImage", false, "LOCAL_IMAGE");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when MASCOT already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID, NAME, GENDER and PRIORITY are NOT NULL; the remaining twelve columns may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MASCOT\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"GENDER\" TEXT NOT NULL ," + // 2: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"FEATURE_POINTS\" TEXT," + // 4: featurePoints
                "\"ORIGINAL_IMAGE\" TEXT," + // 5: originalImage
                "\"ORIGINAL_IMAGE_URL\" TEXT," + // 6: originalImageUrl
                "\"COMBINED_LAYER\" TEXT," + // 7: combinedLayer
                "\"COMBINED_LAYER_URL\" TEXT," + // 8: combinedLayerUrl
                "\"IS_DELETED\" INTEGER," + // 9: isDeleted
                "\"UPDATED_AT\" INTEGER," + // 10: updatedAt
                "\"MODIFIED_AT\" INTEGER," + // 11: modifiedAt
                "\"CREATED_AT\" INTEGER," + // 12: createdAt
                "\"FACE_FEATURE_POINT_TYPE\" TEXT," + //13:faceFeaturePointType
                "\"MASCOT_FACE_PROPERTY\" TEXT," + //14:mascotFaceProperty
                "\"LOCAL_IMAGE\" TEXT);"); //15:localImage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MASCOT\"";
        db.execSQL(sql);
    }

    /**
     * This function will add FACE_FEATURE_POINT_TYPE column to MASCOT db and set it to 'luxand' for all rows.
     */
    public static void addFaceFeaturePointType(Database db) {
        // The ALTER is wrapped so that a failure, such as the column already existing, is only
        // printed.
        try {
            db.execSQL("ALTER TABLE 'MASCOT' ADD 'FACE_FEATURE_POINT_TYPE' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so it executes even when the ALTER failed. It sets every row
        // to the same value, overwriting any existing FACE_FEATURE_POINT_TYPE.
        db.execSQL("UPDATE 'MASCOT' SET FACE_FEATURE_POINT_TYPE='luxand'");
    }

    /**
     * This function will add MASCOT_FACE_PROPERTY and LOCAL_IMAGE columns to MASCOT db
     */
    public static void addFacePropertyAndLocalImage(Database db){
        // Both ALTERs share one try block. If adding MASCOT_FACE_PROPERTY throws, LOCAL_IMAGE is
        // not attempted, and the exception is only printed.
        try {
            db.execSQL("ALTER TABLE 'MASCOT' ADD 'MASCOT_FACE_PROPERTY' TEXT");
            db.execSQL("ALTER TABLE 'MASCOT' ADD 'LOCAL_IMAGE' TEXT");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mascot entity) {
        // Clears earlier bindings, so each skipped null below is stored as NULL rather than a
        // value left over from a previous entity.
        stmt.clearBindings();
        // The first four parameters are bound unconditionally. The id and priority are primitives,
        // while the name and gender must be non-null strings to match their NOT NULL columns.
        stmt.bindLong(1, entity.getMascotId());
        stmt.bindString(2, entity.getMascotName());
        stmt.bindString(3, entity.getMascotGender());
        stmt.bindLong(4, entity.getMascotPriority());

        String featurePoints = entity.getFeaturePoints();
        if (featurePoints != null) {
            stmt.bindString(5, featurePoints);
        }

        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(6, originalImage);
        }

        // Position 7 is the ORIGINAL_IMAGE_URL column and takes the value returned by
        // getOriginalImageHdpi.
        String originalImageUrl = entity.getOriginalImageHdpi();
        if (originalImageUrl != null) {
            stmt.bindString(7, originalImageUrl);
        }

        String combinedLayer = entity.getCombinedLayer();
        if (combinedLayer != null) {
            stmt.bindString(8, combinedLayer);
        }

        String combinedLayerUrl = entity.getCombinedLayerHdpi();
        if (combinedLayerUrl != null) {
            stmt.bindString(9, combinedLayerUrl);
        }
        // Column 10, IS_DELETED, receives 1 when isEnabled() is true and 0 otherwise. readEntity
        // turns any non-zero value back into true.
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);

        // Each Date is bound as getTime() milliseconds. For example, a Date at 1000 ms stores
        // 1000, and readEntity rebuilds it with new Date(1000).
        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        // MODIFIED_AT, at position 12, is filled from getLastSyncedAt.
        Date modifiedAt = entity.getLastSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(12, modifiedAt.getTime());
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }

        String faceFeaturePointType = entity.getFaceFeaturePointType();
        if (faceFeaturePointType != null){
            stmt.bindString(14, faceFeaturePointType);
        }

        String mascotFaceProperty = entity.getFaceProperties();
        if (mascotFaceProperty != null){
            stmt.bindString(15, mascotFaceProperty);
        }

        // LOCAL_IMAGE, at position 16, is filled from getFeatureTag.
        String localImage = entity.getFeatureTag();
        if (localImage != null){
            stmt.bindString(16, localImage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mascot entity) {
        // Same 16 bindings as the DatabaseStatement overload, for the platform SQLiteStatement;
        // both must keep the same positions.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMascotId());
        stmt.bindString(2, entity.getMascotName());
        stmt.bindString(3, entity.getMascotGender());
        stmt.bindLong(4, entity.getMascotPriority());

        String faceFeaturePoint = entity.getFeaturePoints();
        if (faceFeaturePoint != null) {
            stmt.bindString(5, faceFeaturePoint);
        }

        String originalImage = entity.getOriginalImage();
        if (originalImage != null) {
            stmt.bindString(6, originalImage);
        }

        String originalImageHdpi = entity.getOriginalImageHdpi();
        if (originalImageHdpi != null) {
            stmt.bindString(7, originalImageHdpi);
        }

        String combinedLayer = entity.getCombinedLayer();
        if (combinedLayer != null) {
            stmt.bindString(8, combinedLayer);
        }

        String combinedLayerHdpi = entity.getCombinedLayerHdpi();
        if (combinedLayerHdpi != null) {
            stmt.bindString(9, combinedLayerHdpi);
        }
        stmt.bindLong(10, entity.isEnabled() ? 1L : 0L);

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        Date modifiedAt = entity.getLastSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(12, modifiedAt.getTime());
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(13, createdAt.getTime());
        }

        String faceFeaturePointType = entity.getFaceFeaturePointType();
        if (faceFeaturePointType != null) {
            stmt.bindString(14, faceFeaturePointType);
        }

        String mascotFaceProperty = entity.getFaceProperties();
        if (mascotFaceProperty != null) {
            stmt.bindString(15, mascotFaceProperty);
        }
        String localImage = entity.getFeatureTag();
        if (localImage != null){
            stmt.bindString(16, localImage);
        }


    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID is NOT NULL, so the key is read without an isNull check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Mascot readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 15. The four NOT NULL columns are
        // read directly, and every other column is null-checked so that its field stays null.
        Mascot entity = new Mascot(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // gender
                cursor.getInt(offset + 3), // priority
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // faceFeaturePoints
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // original image
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // original image url
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // combined layer
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // combined layer url
                cursor.getShort(offset + 9)!=0, // isDeleted: non-zero --> true, 0 --> false
                cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // updatedAt
                cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // modifiedAt
                cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // createdAt
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // faceFeaturePointType
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mascotFaceProperty
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // localImage
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(Mascot entity, long rowId) {
        // Writes the rowid back as the mascot id; ID is the table's INTEGER PRIMARY KEY.
        entity.setMascotId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Mascot entity) {
        if (entity != null) {
            // Boxes the primitive id, so a non-null entity always yields a non-null key.
            return entity.getMascotId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Mascot entity, int offset) {
        // Mascots can only be built through the constructor path, so filling an existing instance
        // from a cursor always throws.
        throw new UnsupportedOperationException("Mascot is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Mascot entity) {
        // Always throws, so any caller that asks whether a Mascot has a key gets an exception
        // rather than an answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits greenDAO update operations on Mascot rows.
        return true;
    }

}
