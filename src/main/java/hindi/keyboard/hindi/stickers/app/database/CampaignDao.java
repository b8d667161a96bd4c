/*
 * Maps CampaignEntity objects to rows of the CAMPAIGN table, and greenDAO calls these hooks
 * itself. Writes go through bindValues, which copies each getter into a 1-based statement slot.
 * Reads go through readKey and readEntity, which take the same columns from a cursor at 0-based
 * positions counted from an offset. An insert ends in updateKeyAfterInsert, which copies the new
 * row id back into the entity. The column order in createTable, the Property ordinals, the bind
 * slots and the cursor positions must stay in step, so a column that is added or moved has to be
 * changed in all four places.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "CAMPAIGN".
 * CampaignEntity holds a campaign as CampaignParser fills it: title is the intent name, subtitle the campaign name,
 * path the confidence list, and so on; the column names say what each field holds.
*/
public class CampaignDao extends AbstractDao<CampaignEntity, Long> {

    /**
     * createTable and dropTable spell out "CAMPAIGN" themselves instead of using this constant, so
     * renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "CAMPAIGN";

    /**
     * Properties of entity CampaignEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs an ordinal, a Java type, the entity field name and the column name.
         * The ordinal is the column's position in createTable, so Id is ordinal 0, is bound at
         * slot 1 and is read at offset + 0. The fourth argument, true, marks it as the only
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        /**
         * The third argument is the entity field (title) and the last is the column (INTENT_NAME),
         * and the two differ here and in most properties below. The constant's own name follows
         * the column, not the field.
         */
        public final static Property IntentName = new Property(1, String.class, "title", false, "INTENT_NAME");
        public final static Property CampaignName = new Property(2, String.class, "subtitle", false, "CAMPAIGN_NAME");
        public final static Property IconURL = new Property(3, String.class, "description", false, "ICON_URL");
        public final static Property Text = new Property(4, String.class, "author", false, "TEXT");
        public final static Property Confidence = new Property(5, String.class, "path", false, "CONFIDENCE");
        public final static Property DisplayWhitelistPackages = new Property(6, String.class, "previewUrl", false, "DISPLAY_WHITELIST_PACKAGES");
        public final static Property DisplayBlacklistPackages = new Property(7, String.class, "iconUrl", false, "DISPLAY_BLACKLIST_PACKAGES");
        public final static Property Keywords = new Property(8, String.class, "imageUrl", false, "KEYWORDS");
        /**
         * DistributionWeight is typed Float to match the rating field and the REAL column.
         * CoolingInterval and DisplayInterval are Integer to match count and priority, so all
         * three can hold null.
         */
        public final static Property DistributionWeight = new Property(9, Float.class, "rating", false, "DISTRIBUTION_WEIGHT");
        public final static Property CoolingInterval = new Property(10, Integer.class, "count", false, "COOLING_INTERVAL");
        public final static Property DisplayInterval = new Property(11, Integer.class, "priority", false, "DISPLAY_INTERVAL");
        public final static Property BackgroundColor = new Property(12, String.class, "category", false, "BACKGROUND_COLOR");
        public final static Property TextColor = new Property(13, String.class, "region", false, "TEXT_COLOR");
        public final static Property Actions = new Property(14, String.class, "tag", false, "ACTIONS");
        /**
         * Apart from Id, Code and Checksum are the only properties whose field name is just the
         * column name in lower case.
         */
        public final static Property Code = new Property(15, String.class, "code", false, "CODE");
        public final static Property Checksum = new Property(16, String.class, "checksum", false, "CHECKSUM");
    }


    /**
     * Takes only the table configuration; the second constructor also attaches the owning
     * DaoSession. Both pass straight through to AbstractDao.
     */
    public CampaignDao(DaoConfig config) {
        super(config);
    }
    
    public CampaignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CAMPAIGN" and
        // does nothing when the table is already there. With false, an existing table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY NOT NULL, so it is SQLite's row id. Every other column allows
        // NULL, which is why bindValues may leave slots unbound and readEntity checks isNull on
        // all columns but the first.
        db.execSQL("CREATE TABLE " + constraint + "\"CAMPAIGN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"INTENT_NAME\" TEXT ," + // 1: title
                "\"CAMPAIGN_NAME\" TEXT ," + // 2: subtitle
                "\"ICON_URL\" TEXT ," + // 3: description
                "\"TEXT\" TEXT ," + // 4: author
                "\"CONFIDENCE\" TEXT ," + // 5: path
                "\"DISPLAY_WHITELIST_PACKAGES\" TEXT ," + // 6: previewUrl
                "\"DISPLAY_BLACKLIST_PACKAGES\" TEXT ," + // 7: iconUrl
                "\"KEYWORDS\" TEXT ," + // 8: imageUrl
                "\"DISTRIBUTION_WEIGHT\" REAL ," + // 9: rating
                "\"COOLING_INTERVAL\" INTEGER ," + // 10: count
                "\"DISPLAY_INTERVAL\" INTEGER ," + // 11: priority
                "\"BACKGROUND_COLOR\" TEXT ," + // 12: category
                "\"TEXT_COLOR\" TEXT ," + // 13: region
                "\"ACTIONS\" TEXT ," + // 14: tag
                "\"CODE\" TEXT ," + // 15: code
                "\"CHECKSUM\" TEXT );"); // 16: checksum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; when the table exists,
        // all its rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMPAIGN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement before an insert or update, using greenDAO's statement wrapper. The
     * SQLiteStatement overload below does the same work and must be kept identical to this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CampaignEntity entity) {
        // The statement is reused between entities, so old values are cleared first. Without this,
        // a null field would keep the value bound for the previous entity instead of becoming
        // NULL.
        stmt.clearBindings();
        // id is always bound, even the 0 of an entity whose id was never set. SQLite stores an
        // explicit 0 as key 0 rather than choosing a new row id.
        stmt.bindLong(1, entity.getId());
 
        // Null strings are skipped so that the cleared slot writes NULL. Slot numbers are the
        // Property ordinal plus one: title, ordinal 1, goes to slot 2.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(7, previewUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        // The Float is widened to double for the REAL column, and readEntity narrows it back with
        // getFloat.
        Float rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(10, rating);
        }
 
        // count and priority are bound as longs, and readEntity reads them back with getInt.
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(11, count);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(12, priority);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(13, category);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(14, region);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(15, tag);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(16, code);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            // checksum has ordinal 16 and so slot 17, the last of the 17 columns.
            stmt.bindString(17, checksum);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's raw SQLiteStatement; slot
     * numbers and null handling match that overload one for one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CampaignEntity entity) {
        // Clears leftover bindings for the same reason as in the other overload.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String previewUrl = entity.getPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(7, previewUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        Float rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(10, rating);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(11, count);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(12, priority);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(13, category);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(14, region);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(15, tag);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(16, code);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(17, checksum);
        }
    }

    /**
     * Reads only the id, which is the first column of this entity's block in the cursor. offset is
     * where that block starts, which is 0 for a plain query on this table.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a fresh entity through the 17-argument constructor, passing columns in table order.
     * For example, offset + 9 is DISTRIBUTION_WEIGHT, which becomes the rating argument.
     */
    @Override
    public CampaignEntity readEntity(Cursor cursor, int offset) {
        // Every column but the id is checked with isNull first, because getFloat and getInt return
        // 0 for SQL NULL; the check keeps those fields null in the entity.
        CampaignEntity entity = new CampaignEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // previewUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iconUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // rating
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // count
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // priority
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // category
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // region
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tag
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // code
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // checksum
        );
        return entity;
    }
     
    /**
     * Always throws. Any path that refills an existing CampaignEntity from a cursor ends in
     * UnsupportedOperationException instead of loading data.
     */
    @Override
    public void readEntity(Cursor cursor, CampaignEntity entity, int offset) {
        throw new UnsupportedOperationException("CampaignEntity is filled only through its constructor");
     }
    
    /**
     * After an insert, the new row id is written into the entity and also returned to the base
     * class as the key, so both hold the same value.
     */
    @Override
    protected final Long updateKeyAfterInsert(CampaignEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity. Otherwise the primitive id is boxed, so an entity that
     * was never given an id yields 0, not null.
     */
    @Override
    public Long getKey(CampaignEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Always throws. Any caller that asks whether a CampaignEntity already has a key fails with
     * UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(CampaignEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true tells AbstractDao that entities of this type can be changed after insert,
     * which includes updateKeyAfterInsert setting their id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
