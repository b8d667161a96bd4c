/*
 * Maps TextStyle objects to rows of the TEXT_STYLE SQLite table and back, as a greenDAO DAO whose
 * base class runs the queries and calls into these hooks. Properties gives each of the 25 columns
 * an ordinal, and that ordinal is the column's position in createTable, its cursor offset in
 * readEntity, and one less than its bind index in bindValues. So a row written by bindValues and
 * read by readEntity lands in the same fields only while those three orders agree. The session
 * passed to the constructor is kept and handed to each entity the base class attaches.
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
 * DAO for table "TEXT_STYLE".
*/
public class TextStyleDao extends AbstractDao<TextStyle, Long> {

    /**
     * The same table name is also written as a literal inside createTable and dropTable, so
     * renaming the table means changing all three strings together.
     */
    public static final String TABLENAME = "TEXT_STYLE";

    /**
     * Properties of entity TextStyle, for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 24 in the same order as the CREATE TABLE columns; for example
         * FONT_ID is ordinal 24, is read at cursor offset + 24 and is bound at statement index 25.
         * Id uses primitive long, so it has no null case, unlike the boxed types below.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property TextSize = new Property(1, Integer.class, "textSize", false, "TEXT_SIZE");
        public final static Property TextColor = new Property(2, String.class, "textColor", false, "TEXT_COLOR");
        /**
         * The four boolean properties (three strokes and, below, shadow and deletion flags) are
         * stored as INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property ShowStroke1 = new Property(3, boolean.class, "showStroke1", false, "SHOW_STROKE1");
        public final static Property ShowStroke2 = new Property(4, boolean.class, "showStroke2", false, "SHOW_STROKE2");
        public final static Property ShowStroke3 = new Property(5, boolean.class, "showStroke3", false, "SHOW_STROKE3");
        public final static Property SizeStroke1 = new Property(6, Integer.class, "sizeStroke1", false, "SIZE_STROKE1");
        public final static Property SizeStroke2 = new Property(7, Integer.class, "sizeStroke2", false, "SIZE_STROKE2");
        public final static Property SizeStroke3 = new Property(8, Integer.class, "sizeStroke3", false, "SIZE_STROKE3");
        public final static Property ColorStroke1 = new Property(9, String.class, "colorStroke1", false, "COLOR_STROKE1");
        public final static Property ColorStroke2 = new Property(10, String.class, "colorStroke2", false, "COLOR_STROKE2");
        public final static Property ColorStroke3 = new Property(11, String.class, "colorStroke3", false, "COLOR_STROKE3");
        public final static Property ShowShadow = new Property(12, boolean.class, "showShadow", false, "SHOW_SHADOW");
        public final static Property DxShadow = new Property(13, Integer.class, "dxShadow", false, "DX_SHADOW");
        public final static Property DyShadow = new Property(14, Integer.class, "dyShadow", false, "DY_SHADOW");
        public final static Property ColorShadow = new Property(15, String.class, "colorShadow", false, "COLOR_SHADOW");
        public final static Property RadiusShadow = new Property(16, Integer.class, "radiusShadow", false, "RADIUS_SHADOW");
        public final static Property TypeShadow = new Property(17, String.class, "typeShadow", false, "TYPE_SHADOW");
        /**
         * Dates are stored as INTEGER milliseconds from Date.getTime(); a Date whose getTime() is
         * 1500 is written as 1500 and read back as new Date(1500).
         */
        public final static Property CreatedAt = new Property(18, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(19, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property ServerUpdatedAt = new Property(20, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(21, boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * Float values go into REAL columns; bindValues widens them to double and readEntity
         * narrows them back with getFloat.
         */
        public final static Property SpacingMultipler = new Property(22, Float.class, "spacingMultipler", false, "SPACING_MULTIPLER");
        public final static Property SpacingAddition = new Property(23, Float.class, "spacingAddition", false, "SPACING_ADDITION");
        public final static Property FontId = new Property(24, Long.class, "fontId", false, "FONT_ID");
    }

    /**
     * Held only so attachEntity can pass the session on to each entity.
     */
    private DaoSession daoSession;

    public TextStyleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so running it
        // against a database that already has the table does not fail; with false, SQLite raises
        // an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is declared NOT NULL; being an INTEGER PRIMARY KEY it is SQLite's row id alias,
        // which is what updateKeyAfterInsert relies on. Every other column accepts NULL, matching
        // the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_STYLE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEXT_SIZE\" INTEGER," + // 1: textSize
                "\"TEXT_COLOR\" TEXT," + // 2: textColor
                "\"SHOW_STROKE1\" INTEGER," + // 3: showStroke1
                "\"SHOW_STROKE2\" INTEGER," + // 4: showStroke2
                "\"SHOW_STROKE3\" INTEGER," + // 5: showStroke3
                "\"SIZE_STROKE1\" INTEGER," + // 6: sizeStroke1
                "\"SIZE_STROKE2\" INTEGER," + // 7: sizeStroke2
                "\"SIZE_STROKE3\" INTEGER," + // 8: sizeStroke3
                "\"COLOR_STROKE1\" TEXT," + // 9: colorStroke1
                "\"COLOR_STROKE2\" TEXT," + // 10: colorStroke2
                "\"COLOR_STROKE3\" TEXT," + // 11: colorStroke3
                "\"SHOW_SHADOW\" INTEGER," + // 12: showShadow
                "\"DX_SHADOW\" INTEGER," + // 13: dxShadow
                "\"DY_SHADOW\" INTEGER," + // 14: dyShadow
                "\"COLOR_SHADOW\" TEXT," + // 15: colorShadow
                "\"RADIUS_SHADOW\" INTEGER," + // 16: radiusShadow
                "\"TYPE_SHADOW\" TEXT," + // 17: typeShadow
                "\"CREATED_AT\" INTEGER," + // 18: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 19: modifiedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 20: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 21: isDeleted
                "\"SPACING_MULTIPLER\" REAL," + // 22: spacingMultipler
                "\"SPACING_ADDITION\" REAL," + // 23: spacingAddition
                "\"FONT_ID\" INTEGER);"); // 24: fontId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent; with true the drop
        // is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_STYLE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement whose parameters follow the column order, index = ordinal + 1. A
     * nullable value that is null is simply not bound, so after clearBindings its parameter stays
     * NULL and the column is stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TextStyle entity) {
        // Resets every parameter to NULL first, so a value bound during an earlier use of the same
        // statement cannot leak into a column whose value is null for this entity.
        stmt.clearBindings();
 
        // Bound without a null check because getId supplies the primitive key for the NOT NULL ID
        // column.
        stmt.bindLong(1, entity.getId());
 
        // TEXT_SIZE is filled from getFontSize and TEXT_COLOR from getFontColor; readEntity passes
        // these columns back through the constructor in the same positions.
        Integer textSize = entity.getFontSize();
        if (textSize != null) {
            stmt.bindLong(2, textSize);
        }
 
        String textColor = entity.getFontColor();
        if (textColor != null) {
            stmt.bindString(3, textColor);
        }
 
        boolean showStroke1 = entity.isShowStroke1();
        // Each boolean is written as 1L or 0L, never left unbound, so these columns are not NULL
        // for rows written here.
        stmt.bindLong(4, showStroke1 ? 1L: 0L);
 
        boolean showStroke2 = entity.isShowStroke2();
        stmt.bindLong(5, showStroke2 ? 1L: 0L);
 
        boolean showStroke3 = entity.isShowStroke3();
        stmt.bindLong(6, showStroke3 ? 1L: 0L);
 
        // SIZE_STROKE1 to SIZE_STROKE3 come from getStroke1Width to getStroke3Width, and
        // COLOR_STROKE1 to COLOR_STROKE3 below from the matching getStrokeNColor getters.
        Integer sizeStroke1 = entity.getStroke1Width();
        if (sizeStroke1 != null) {
            stmt.bindLong(7, sizeStroke1);
        }
 
        Integer sizeStroke2 = entity.getStroke2Width();
        if (sizeStroke2 != null) {
            stmt.bindLong(8, sizeStroke2);
        }
 
        Integer sizeStroke3 = entity.getStroke3Width();
        if (sizeStroke3 != null) {
            stmt.bindLong(9, sizeStroke3);
        }
 
        String colorStroke1 = entity.getStroke1Color();
        if (colorStroke1 != null) {
            stmt.bindString(10, colorStroke1);
        }
 
        String colorStroke2 = entity.getStroke2Color();
        if (colorStroke2 != null) {
            stmt.bindString(11, colorStroke2);
        }
 
        String colorStroke3 = entity.getStroke3Color();
        if (colorStroke3 != null) {
            stmt.bindString(12, colorStroke3);
        }
 
        boolean showShadow = entity.isShowShadow();
        stmt.bindLong(13, showShadow ? 1L: 0L);
 
        // DX_SHADOW and DY_SHADOW come from getShadowX and getShadowY, bound at indexes 14 and 15
        // for ordinals 13 and 14.
        Integer dxShadow = entity.getShadowX();
        if (dxShadow != null) {
            stmt.bindLong(14, dxShadow);
        }
 
        Integer dyShadow = entity.getShadowY();
        if (dyShadow != null) {
            stmt.bindLong(15, dyShadow);
        }
 
        String colorShadow = entity.getShadowColor();
        if (colorShadow != null) {
            stmt.bindString(16, colorShadow);
        }
 
        Integer radiusShadow = entity.getShadowRadius();
        if (radiusShadow != null) {
            stmt.bindLong(17, radiusShadow);
        }
 
        String typeShadow = entity.getShadowType();
        if (typeShadow != null) {
            stmt.bindString(18, typeShadow);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as epoch milliseconds; readEntity rebuilds the Date from the same long.
            stmt.bindLong(19, createdAt.getTime());
        }
 
        // MODIFIED_AT is filled from getSyncedAt, not from a getter of the same name.
        java.util.Date modifiedAt = entity.getSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(20, modifiedAt.getTime());
        }
 
        // SERVER_UPDATED_AT is filled from getUpdatedAt.
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(21, serverUpdatedAt.getTime());
        }
 
        boolean isDeleted = entity.isDeleted();
        stmt.bindLong(22, isDeleted ? 1L: 0L);
 
        Float spacingMultipler = entity.getSpacingMultiplier();
        if (spacingMultipler != null) {
            // The Float is widened to double for the REAL column; 1.5f is stored as 1.5 and read
            // back as 1.5f.
            stmt.bindDouble(23, spacingMultipler);
        }
 
        // SPACING_ADDITION comes from getSpacingAdd and SPACING_MULTIPLER above from
        // getSpacingMultiplier.
        Float spacingAddition = entity.getSpacingAdd();
        if (spacingAddition != null) {
            stmt.bindDouble(24, spacingAddition);
        }
 
        // FONT_ID is filled from getFont and bound at index 25, the last parameter.
        Long fontId = entity.getFont();
        if (fontId != null) {
            stmt.bindLong(25, fontId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * column change has to be made in both bodies with identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TextStyle entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        Integer textSize = entity.getFontSize();
        if (textSize != null) {
            stmt.bindLong(2, textSize);
        }
 
        String textColor = entity.getFontColor();
        if (textColor != null) {
            stmt.bindString(3, textColor);
        }
 
        boolean showStroke1 = entity.isShowStroke1();
        stmt.bindLong(4, showStroke1 ? 1L: 0L);
 
        boolean showStroke2 = entity.isShowStroke2();
        stmt.bindLong(5, showStroke2 ? 1L: 0L);
 
        boolean showStroke3 = entity.isShowStroke3();
        stmt.bindLong(6, showStroke3 ? 1L: 0L);
 
        Integer sizeStroke1 = entity.getStroke1Width();
        if (sizeStroke1 != null) {
            stmt.bindLong(7, sizeStroke1);
        }
 
        Integer sizeStroke2 = entity.getStroke2Width();
        if (sizeStroke2 != null) {
            stmt.bindLong(8, sizeStroke2);
        }
 
        Integer sizeStroke3 = entity.getStroke3Width();
        if (sizeStroke3 != null) {
            stmt.bindLong(9, sizeStroke3);
        }
 
        String colorStroke1 = entity.getStroke1Color();
        if (colorStroke1 != null) {
            stmt.bindString(10, colorStroke1);
        }
 
        String colorStroke2 = entity.getStroke2Color();
        if (colorStroke2 != null) {
            stmt.bindString(11, colorStroke2);
        }
 
        String colorStroke3 = entity.getStroke3Color();
        if (colorStroke3 != null) {
            stmt.bindString(12, colorStroke3);
        }
 
        boolean showShadow = entity.isShowShadow();
        stmt.bindLong(13, showShadow ? 1L: 0L);
 
        Integer dxShadow = entity.getShadowX();
        if (dxShadow != null) {
            stmt.bindLong(14, dxShadow);
        }
 
        Integer dyShadow = entity.getShadowY();
        if (dyShadow != null) {
            stmt.bindLong(15, dyShadow);
        }
 
        String colorShadow = entity.getShadowColor();
        if (colorShadow != null) {
            stmt.bindString(16, colorShadow);
        }
 
        Integer radiusShadow = entity.getShadowRadius();
        if (radiusShadow != null) {
            stmt.bindLong(17, radiusShadow);
        }
 
        String typeShadow = entity.getShadowType();
        if (typeShadow != null) {
            stmt.bindString(18, typeShadow);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(19, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getSyncedAt();
        if (modifiedAt != null) {
            stmt.bindLong(20, modifiedAt.getTime());
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(21, serverUpdatedAt.getTime());
        }
 
        boolean isDeleted = entity.isDeleted();
        stmt.bindLong(22, isDeleted ? 1L: 0L);
 
        Float spacingMultipler = entity.getSpacingMultiplier();
        if (spacingMultipler != null) {
            stmt.bindDouble(23, spacingMultipler);
        }
 
        Float spacingAddition = entity.getSpacingAdd();
        if (spacingAddition != null) {
            stmt.bindDouble(24, spacingAddition);
        }
 
        Long fontId = entity.getFont();
        if (fontId != null) {
            stmt.bindLong(25, fontId);
        }
    }

    // Gives each attached entity access to its session.
    @Override
    protected final void attachEntity(TextStyle entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * offset is the cursor column where this entity's columns begin, so the key sits at offset +
     * 0; with offset 0 it reads the first column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public TextStyle readEntity(Cursor cursor, int offset) {
        // Builds the entity in one constructor call, passing the 25 values positionally in column
        // order, so the TextStyle constructor's parameter order has to match ordinals 0 to 24.
        // Nullable columns become null when the cursor holds NULL; the boolean columns have no
        // null branch and read as true for any nonzero value.
        TextStyle entity = new TextStyle( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // textSize
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // textColor
            cursor.getShort(offset + 3) != 0, // showStroke1
            cursor.getShort(offset + 4) != 0, // showStroke2
            cursor.getShort(offset + 5) != 0, // showStroke3
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sizeStroke1
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sizeStroke2
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sizeStroke3
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // colorStroke1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // colorStroke2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // colorStroke3
            cursor.getShort(offset + 12) != 0, // showShadow
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // dxShadow
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // dyShadow
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // colorShadow
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // radiusShadow
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // typeShadow
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // createdAt
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // modifiedAt
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // serverUpdatedAt
            cursor.getShort(offset + 21) != 0, // isDeleted
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // spacingMultipler
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // spacingAddition
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24) // fontId
        );
        return entity;
    }
    
    /**
     * Copies SQLite's new row id into the entity and returns it as the key; an insert that yields
     * row id 7 leaves the entity with id 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(TextStyle entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(TextStyle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Refreshing an existing TextStyle in place from a cursor is not done here; any call that
     * reaches this method ends in UnsupportedOperationException.
     */
    @Override
    public void readEntity(Cursor cursor, TextStyle entity, int offset) {
        throw new UnsupportedOperationException("TextStyle is filled only through its constructor");
     }

    /**
     * Any call to hasKey for a TextStyle ends in UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(TextStyle entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
