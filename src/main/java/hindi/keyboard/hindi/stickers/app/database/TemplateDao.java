/*
 * Maps Template objects to rows of the TEMPLATE table for greenDAO. The nested Properties list 26
 * columns by ordinal, and createTable lays them out in that same order. bindValues writes an
 * entity into a prepared statement at parameter ordinal + 1, and readEntity rebuilds one from a
 * cursor at column offset + ordinal. The local _id is the key: readKey and getKey read it,
 * updateKeyAfterInsert writes it back after an insert, and hasKey decides by whether it is
 * present. The static helpers run schema changes and one bulk update on an open database.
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
 * DAO for table "TEMPLATE".
*/
public class TemplateDao extends AbstractDao<Template, Long> {

    /**
     * Used by the ALTER and UPDATE helpers at the bottom, while createTable and dropTable spell
     * the table name out literally.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key (the true flag), stored in column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * Primitive int and boolean properties belong to columns that bindValues always binds and
         * never leaves NULL.
         */
        public final static Property Priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(5, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property Caption = new Property(6, String.class, "caption", false, "CAPTION");
        public final static Property ServerUpdatedAt = new Property(7, Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property IsDeleted = new Property(8, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property CategoryType = new Property(9, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property IsTeamGenerated = new Property(10, boolean.class, "isTeamGenerated", false, "IS_TEAM_GENERATED");
        public final static Property BackgroundId = new Property(11, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static Property ClothId = new Property(12, Long.class, "clothId", false, "CLOTH_ID");
        public final static Property BodyId = new Property(13, Long.class, "bodyId", false, "BODY_ID");
        public final static Property CreatedAt = new Property(14, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(15, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property DownloadImage = new Property(16, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ServerSyncId = new Property(17, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(18, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Referral = new Property(19, String.class, "referral", false, "REFERRAL");
        public final static Property ShareText = new Property(20, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareWaterMark = new Property(21, String.class, "shareWaterMark", false, "SHARE_WATER_MARK");
        public final static Property SeenAt = new Property(22, Date.class, "seenAt", false, "SEEN_AT");
        public final static Property TemplateSet = new Property(23, String.class, "templateSet", false, "TEMPLATE_SET");
        public final static Property TemplateThemeId = new Property(24, Long.class, "templateThemeId", false, "TEMPLATE_THEME_ID");
        public final static Property PreviewImageUrl = new Property(25, Long.class, "previewImageUrl", false, "PREVIEW_IMAGE_URL");
    }

    /**
     * Set once in the constructor and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;


    /**
     * The session is kept so that attachEntity can hand it to every entity read.
     */
    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because bindValues and readEntity
        // address columns purely by position. _id as INTEGER PRIMARY KEY AUTOINCREMENT aliases the
        // SQLite rowid, so an insert with no bound id gets a fresh value that is never reused.
        // TYPE and CAPTION are NOT NULL, and the DAO always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 5: localImage
                "\"CAPTION\" TEXT NOT NULL ," + // 6: caption
                "\"SERVER_UPDATED_AT\" INTEGER," + // 7: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 8: isDeleted
                "\"CATEGORY_TYPE\" TEXT," + // 9: categoryType
                "\"IS_TEAM_GENERATED\" INTEGER," + // 10: isTeamGenerated
                "\"BACKGROUND_ID\" INTEGER," + // 11: backgroundId
                "\"CLOTH_ID\" INTEGER," + // 12: clothId
                "\"BODY_ID\" INTEGER," + // 13: bodyId
                "\"CREATED_AT\" INTEGER," + // 14: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 15: modifiedAt
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 16: downloadImage
                "\"SERVER_SYNC_ID\" INTEGER," + // 17: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 18: syncStatus
                "\"REFERRAL\" TEXT," + // 19: referral
                "\"SHARE_TEXT\" TEXT," + // 20: shareText
                "\"SHARE_WATER_MARK\" TEXT," + // 21: shareWaterMark
                "\"SEEN_AT\" INTEGER," + // 22: seenAt
                "\"TEMPLATE_SET\" TEXT," + // 23: templateSet
                "\"TEMPLATE_THEME_ID\" INTEGER," + // 24: templateThemeId
                "\"PREVIEW_IMAGE_URL\" TEXT);"); // 25: previewImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Template entity)
    {
        // Clearing first resets every parameter to NULL. The optional fields below are bound only
        // when non-null, so without this step a reused statement would keep values left over from
        // the previously bound entity.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the Property ordinal: id is ordinal 0 and binds
        // at 1. A null local id leaves _id NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getLocalId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getTemplateId();
        if (serverId != null)
        {
            stmt.bindLong(2, serverId);
        }
        // TYPE here and CAPTION below are bound unconditionally because their columns are NOT
        // NULL. bindString rejects a null argument, so getTemplateType and getTitle must return
        // non-null values.
        stmt.bindString(3, entity.getTemplateType());
        stmt.bindLong(4, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.bindString(5, imageUrl);
        }
 
        String localImage = entity.getThumbnailUrl();
        if (localImage != null)
        {
            stmt.bindString(6, localImage);
        }
        stmt.bindString(7, entity.getTitle());
 
        // Dates go in as epoch milliseconds from getTime, and readEntity turns them back with new
        // Date(long).
        Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.bindLong(8, serverUpdatedAt.getTime());
        }
        // Booleans are always bound, as 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(9, entity.isDeleted() ? 1L : 0L);
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null)
        {
            stmt.bindString(10, categoryType);
        }
        stmt.bindLong(11, entity.isTeamGenerated() ? 1L : 0L);
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null)
        {
            stmt.bindLong(12, backgroundId);
        }
 
        Long clothId = entity.getClothId();
        if (clothId != null)
        {
            stmt.bindLong(13, clothId);
        }
 
        Long bodyId = entity.getBodyId();
        if (bodyId != null)
        {
            stmt.bindLong(14, bodyId);
        }
 
        // The CREATED_AT column (ordinal 14, parameter 15) takes getSyncedAt, and MODIFIED_AT
        // below takes getDownloadedAt. readEntity passes these columns back to the constructor in
        // the same positions.
        Date createdAt = entity.getSyncedAt();
        if (createdAt != null)
        {
            stmt.bindLong(15, createdAt.getTime());
        }
 
        Date modifiedAt = entity.getDownloadedAt();
        if (modifiedAt != null)
        {
            stmt.bindLong(16, modifiedAt.getTime());
        }
        // DOWNLOAD_IMAGE is filled from isImageModified.
        stmt.bindLong(17, entity.isImageModified() ? 1L : 0L);
 
        // SERVER_SYNC_ID and SYNC_STATUS are filled from getSortOrder and getSequence
        // respectively.
        Long serverSyncId = entity.getSortOrder();
        if (serverSyncId != null)
        {
            stmt.bindLong(18, serverSyncId);
        }
 
        String syncStatus = entity.getSequence();
        if (syncStatus != null)
        {
            stmt.bindString(19, syncStatus);
        }
 
        String referral = entity.getReferral();
        if (referral != null)
        {
            stmt.bindString(20, referral);
        }
 
        // SHARE_TEXT is filled from getShareUrl.
        String shareText = entity.getShareUrl();
        if (shareText != null)
        {
            stmt.bindString(21, shareText);
        }
 
        String shareWaterMark = entity.getShareWatermark();
        if (shareWaterMark != null)
        {
            stmt.bindString(22, shareWaterMark);
        }
 
        // SEEN_AT is filled from getModifiedAt.
        Date seenAt = entity.getModifiedAt();
        if (seenAt != null)
        {
            stmt.bindLong(23, seenAt.getTime());
        }
 
        String templateSet = entity.getTemplateSet();
        if (templateSet != null)
        {
            stmt.bindString(24, templateSet);
        }
 
        Long templateThemeId = entity.getThemeId();
        if (templateThemeId != null)
        {
            stmt.bindLong(25, templateThemeId);
        }
 
        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null)
        {
            stmt.bindString(26, previewImageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Template entity)
    {
        // Binds the same columns at the same indexes as the DatabaseStatement version above, but
        // for the platform SQLiteStatement type. The two must stay in step, or rows would differ
        // depending on which statement type is used.
        stmt.clearBindings();
 
        Long id = entity.getLocalId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getTemplateId();
        if (serverId != null)
        {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getTemplateType());
        stmt.bindLong(4, entity.getPriority());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null)
        {
            stmt.bindString(5, imageUrl);
        }
 
        String localImage = entity.getThumbnailUrl();
        if (localImage != null)
        {
            stmt.bindString(6, localImage);
        }
        stmt.bindString(7, entity.getTitle());
 
        Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null)
        {
            stmt.bindLong(8, serverUpdatedAt.getTime());
        }
        stmt.bindLong(9, entity.isDeleted() ? 1L : 0L);
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null)
        {
            stmt.bindString(10, categoryType);
        }
        stmt.bindLong(11, entity.isTeamGenerated() ? 1L : 0L);
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null)
        {
            stmt.bindLong(12, backgroundId);
        }
 
        Long clothId = entity.getClothId();
        if (clothId != null)
        {
            stmt.bindLong(13, clothId);
        }
 
        Long bodyId = entity.getBodyId();
        if (bodyId != null)
        {
            stmt.bindLong(14, bodyId);
        }
 
        Date createdAt = entity.getSyncedAt();
        if (createdAt != null)
        {
            stmt.bindLong(15, createdAt.getTime());
        }
 
        Date modifiedAt = entity.getDownloadedAt();
        if (modifiedAt != null)
        {
            stmt.bindLong(16, modifiedAt.getTime());
        }
        stmt.bindLong(17, entity.isImageModified() ? 1L : 0L);
 
        Long serverSyncId = entity.getSortOrder();
        if (serverSyncId != null)
        {
            stmt.bindLong(18, serverSyncId);
        }
 
        String syncStatus = entity.getSequence();
        if (syncStatus != null)
        {
            stmt.bindString(19, syncStatus);
        }
 
        String referral = entity.getReferral();
        if (referral != null)
        {
            stmt.bindString(20, referral);
        }
 
        String shareText = entity.getShareUrl();
        if (shareText != null)
        {
            stmt.bindString(21, shareText);
        }
 
        String shareWaterMark = entity.getShareWatermark();
        if (shareWaterMark != null)
        {
            stmt.bindString(22, shareWaterMark);
        }
 
        Date seenAt = entity.getModifiedAt();
        if (seenAt != null)
        {
            stmt.bindLong(23, seenAt.getTime());
        }
 
        String templateSet = entity.getTemplateSet();
        if (templateSet != null)
        {
            stmt.bindString(24, templateSet);
        }
 
        Long templateThemeId = entity.getThemeId();
        if (templateThemeId != null)
        {
            stmt.bindLong(25, templateThemeId);
        }
 
        String previewImageUrl = entity.getPreviewImageUrl();
        if (previewImageUrl != null)
        {
            stmt.bindString(26, previewImageUrl);
        }
    }

    @Override
    protected final void attachEntity(Template entity)
    {
        super.attachEntity(entity);
        // Gives the entity the session kept by this DAO, for every Template loaded through it.
        entity.attach(daoSession);
    }

    @Override
    public Long readKey(android.database.Cursor cursor, int offset)
    {
        // Column offset + 0 is _id, and a NULL there yields a null key.
        return cursor.isNull(offset + 0)? null :
                cursor.getLong(offset + 0);
    }

    @Override
    public Template readEntity(android.database.Cursor cursor, int offset)
    {
        // Arguments follow column order, each read at offset + ordinal. The offset lets the same
        // layout be read when the TEMPLATE columns do not start at cursor column 0; for example,
        // offset 3 reads priority from cursor column 6. Nullable columns are checked with isNull
        // first, while TYPE and CAPTION are read directly.
        Template entity = new Template(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
                cursor.getString(offset + 2), // type
                cursor.getInt(offset + 3), // priority
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localImage
                cursor.getString(offset + 6), // caption
                cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // serverUpdatedAt
                cursor.getShort(offset + 8) != 0, // isDeleted
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // categoryType
                cursor.getShort(offset + 10) != 0, // isTeamGenerated
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // backgroundId
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // clothId
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // bodyId
                cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // createdAt
                cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)), // modifiedAt
                cursor.getShort(offset + 16) != 0, // downloadImage
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // serverSyncId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // syncStatus
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // referral
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // shareText
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // shareWaterMark
                cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)), // seenAt
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // templateSet
                cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // templateThemeId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // previewImageUrl
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(Template entity, long rowId)
    {
        // SQLite returns the rowid, which is the new _id because _id aliases the rowid. Storing it
        // on the entity lets later getKey and hasKey calls see the row as persisted.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Template entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Always throws, so refreshing an existing Template in place from a cursor is not
        // possible; only the constructor-based readEntity produces Template objects.
        throw new UnsupportedOperationException("Template is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Template entity) {
        // A null local id means the row has not been inserted yet, and AbstractDao.save relies on
        // this to choose between insert and update.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao write the generated key back into the entity through
        // updateKeyAfterInsert after each insert.
        return true;
    }

    public static void addDownloadImageColumn(Database db)
    {
        // DEFAULT 0 gives every existing row 0 in the new column, which matches what bindValues
        // writes for false.
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    public static void addServerSyncColumns(Database db)
    {
        // Existing rows get NULL in SERVER_SYNC_ID and the string 'not_sent' in SYNC_STATUS. Each
        // execSQL runs on its own, so if the second one fails, the first column stays added.
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SERVER_SYNC_ID' INTEGER");
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    }

    public static void resetDownloadImage(Database db)
    {
        // There is no WHERE clause, so every row is set to 0.
        db.execSQL("UPDATE '" + TABLENAME + "' SET DOWNLOAD_IMAGE=0");
    }

    public static void addReferralColumns(Database db)
    {
        // Uses four separate statements because each SQLite ALTER TABLE adds one column. Existing
        // rows get NULL in each new column.
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'REFERRAL' TEXT");
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SHARE_TEXT' TEXT");
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SHARE_WATER_MARK' TEXT");
        db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'SEEN_AT' INTEGER");
    }

    public static void addTemplateSetColumn(Database db) {
        // Any failure, such as the column already existing, is printed and swallowed, so a caller
        // running several upgrade steps carries on.
        try {
            db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'TEMPLATE_SET' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Package-private, unlike the other helpers; failures are swallowed as in
     * addTemplateSetColumn.
     */
    static void addPreviewImageUrlColumn(Database db) {
        try {
            db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'PREVIEW_IMAGE_URL' TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
