/*
 * Maps sticker records to and from the SQLite table STICKER through greenDAO's AbstractDao, keyed
 * by the auto-incremented _id column. The Properties ordinals set one shared column order:
 * createTable declares columns in that order, both bindValues overloads bind entity fields at
 * ordinal plus one, and readEntity reads each column at offset plus ordinal. Static add-column
 * helpers extend an existing table one group of columns at a time and are meant to run against
 * older schemas. Two query helpers check whether a category has any sticker rows, or any with
 * non-empty translated text. The DAO keeps the session it was built with and hands it to each
 * entity it attaches.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.Date;


import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "STICKER".
*/
public class StickerDao extends AbstractDao<StickerEntity, Long> {

    /**
     * Table name shared by the DDL and the raw query in hasTranslatedStickerInCategory; the DDL
     * and ALTER statements spell the name out again rather than using this constant.
     */
    public static final String TABLENAME = "STICKER";

    /**
     * Properties of entity StickerEntity, used for referencing column names.
     */
    public static class Properties {

        /**
         * Each Property takes an ordinal, a Java type, a property name, a primary-key flag and a
         * column name; only this one is flagged as the key. The ordinal is the column's position
         * in cursor reads and one less than its bind position, so reordering or inserting entries
         * here shifts every index in bindValues and readEntity.
         */
        public static final Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public static final Property serverIdColumn = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public static final Property typeColumn = new Property(2, String.class, "type", false, "TYPE");
        public static final Property textColumn = new Property(3, String.class, "text", false, "TEXT");
        /**
         * Declared as a primitive boolean, so the column is never bound as NULL: bindValues always
         * writes 1 or 0, and readEntity treats any nonzero value as true.
         */
        public static final Property lockedColumn = new Property(4, boolean.class, "locked", false, "LOCKED");
        public static final Property priorityColumn = new Property(5, Integer.class, "priority", false, "PRIORITY");
        public static final Property genderColumn = new Property(6, String.class, "gender", false, "GENDER");
        public static final Property showShadowColumn = new Property(7, boolean.class, "showShadow", false, "SHOW_SHADOW");
        public static final Property dxShadowColumn = new Property(8, Integer.class, "dxShadow", false, "DX_SHADOW");
        public static final Property dyShadowColumn = new Property(9, Integer.class, "dyShadow", false, "DY_SHADOW");
        public static final Property colorShadowColumn = new Property(10, String.class, "colorShadow", false, "COLOR_SHADOW");
        public static final Property radiusShadowColumn = new Property(11, Integer.class, "radiusShadow", false, "RADIUS_SHADOW");
        public static final Property typeShadowColumn = new Property(12, String.class, "typeShadow", false, "TYPE_SHADOW");
        public static final Property backgroundColorColumn = new Property(13, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        /**
         * Date properties are stored as INTEGER epoch milliseconds: bindValues writes
         * Date.getTime() and readEntity rebuilds the value with new Date(long).
         */
        public static final Property createdAtColumn = new Property(14, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public static final Property modifiedAtColumn = new Property(15, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public static final Property serverCreatedAtColumn = new Property(16, java.util.Date.class, "serverCreatedAt", false, "SERVER_CREATED_AT");
        public static final Property serverUpdatedAtColumn = new Property(17, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public static final Property isDeletedColumn = new Property(18, boolean.class, "isDeleted", false, "IS_DELETED");
        public static final Property hasResourcesColumn = new Property(19, boolean.class, "hasResources", false, "HAS_RESOURCES");
        public static final Property showInNewColumn = new Property(20, boolean.class, "showInNew", false, "SHOW_IN_NEW");
        public static final Property showTextBelowColumn = new Property(21, boolean.class, "showTextBelow", false, "SHOW_TEXT_BELOW");
        public static final Property seenAtColumn = new Property(22, java.util.Date.class, "seenAt", false, "SEEN_AT");
        /**
         * These two columns are the ones addSyncColumns adds to an older table.
         */
        public static final Property serverSyncIdColumn = new Property(23, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public static final Property syncStatusColumn = new Property(24, String.class, "syncStatus", false, "SYNC_STATUS");
        public static final Property referralColumn = new Property(25, String.class, "referral", false, "REFERRAL");
        public static final Property shareTextColumn = new Property(26, String.class, "shareText", false, "SHARE_TEXT");
        public static final Property shareWaterMarkColumn = new Property(27, String.class, "shareWaterMark", false, "SHARE_WATER_MARK");
        public static final Property stickerMascotColumn = new Property(28, Long.class, "stickerMascot", false, "STICKER_MASCOT");
        public static final Property stickerFacePropertyColumn = new Property(29, String.class, "stickerFaceProperty", false, "STICKER_FACE_PROPERTY");
        public static final Property stickerLayerOrdersColumn = new Property(30, String.class, "stickerLayerOrders", false, "STICKER_LAYER_ORDERS");
        public static final Property shortShareUrlColumn = new Property(31, String.class, "shortShareUrl", false, "SHORT_SHARE_URL");
        public static final Property expressionV2PrimaryColumn = new Property(32, Long.class, "expressionV2Primary", false, "EXPRESSION_V2_PRIMARY");
        public static final Property expressionV2SecondaryColumn = new Property(33, Long.class, "expressionV2Secondary", false, "EXPRESSION_V2_SECONDARY");
        public static final Property accessoriesColumn = new Property(34, String.class, "accessories", false, "ACCESSORIES");
        /**
         * The column name differs from the property name's spelling, so SQL text must use
         * columnName rather than the property name; hasTranslatedStickerInCategory does this.
         */
        public static final Property translatedOTFTextColumn = new Property(35, String.class, "translatedOTFText", false, "TRANSLATED_OTFTEXT");
        /**
         * Filtered on by both hasStickers and hasTranslatedStickerInCategory.
         */
        public static final Property stickerCategoryIdColumn = new Property(36, Long.class, "stickerCategoryId", false, "STICKER_CATEGORY_ID");
        public static final Property stickerBackgroundIdColumn = new Property(37, Long.class, "stickerBackgroundId", false, "STICKER_BACKGROUND_ID");
        public static final Property stickerCharacterIdColumn = new Property(38, Long.class, "stickerCharacterId", false, "STICKER_CHARACTER_ID");
        public static final Property stickerTextIdColumn = new Property(39, Long.class, "stickerTextId", false, "STICKER_TEXT_ID");
        public static final Property textStyleIdColumn = new Property(40, Long.class, "textStyleId", false, "TEXT_STYLE_ID");
        public static final Property characterIdColumn = new Property(41, Long.class, "characterId", false, "CHARACTER_ID");
        public static final Property stickerWigColumn = new Property(42, Long.class, "stickerWig", false, "STICKER_WIG");
        public static final Property wigV2IdColumn = new Property(43, Long.class, "wigV2Id", false, "WIG_V2_ID");
        public static final Property otfTextTranslationsColumn = new Property(44, String.class, "otfTextTranslations", false, "OTF_TEXT_TRANSLATIONS");
        public static final Property bobbleTypeColumn = new Property(45, Long.class, "bobbleType", false, "BOBBLE_TYPE");
        public static final Property headVisibleColumn = new Property(46, boolean.class, "headVisible", false, "HEAD_VISIBLE");
        public static final Property headTypeUsedColumn = new Property(47, Long.class, "headTypeUsed", false, "HEAD_TYPE_USED");
        public static final Property impressionTrackersColumn = new Property(48, String.class, "impressionTrackers", false, "IMPRESSION_TRACKERS");
        public static final Property shareTrackersColumn = new Property(49, String.class, "shareTrackers", false, "SHARE_TRACKERS");
        /**
         * Ordinals 50 to 52 are not constructor arguments in readEntity; that method fills them
         * afterward with setters.
         */
        public static final Property usedFlagColumn = new Property(50, Long.class, "usedFlag", false, "USED_FLAG");
        public static final Property imageUrlColumn = new Property(51, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property filterJsonColumn = new Property(52, String.class, "filterJson", false, "FILTER_JSON");
    }

    /**
     * Kept so that attachEntity can give every entity this DAO loads or inserts the same session.
     */
    private DaoSession daoSession;


    /**
     * The session is passed to the superclass and also kept here, because attachEntity needs the
     * concrete DaoSession type.
     */
    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Builds the full current schema with all 53 columns in ordinal order. TYPE is the only
        // NOT NULL column besides the key, and bindValues always binds it, so an entity whose type
        // is null fails at bind time before the constraint is reached.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"TYPE\" TEXT NOT NULL ," + // 2: type
                "\"TEXT\" TEXT," + // 3: text
                "\"LOCKED\" INTEGER," + // 4: locked
                "\"PRIORITY\" INTEGER," + // 5: priority
                "\"GENDER\" TEXT," + // 6: gender
                "\"SHOW_SHADOW\" INTEGER," + // 7: showShadow
                "\"DX_SHADOW\" INTEGER," + // 8: dxShadow
                "\"DY_SHADOW\" INTEGER," + // 9: dyShadow
                "\"COLOR_SHADOW\" TEXT," + // 10: colorShadow
                "\"RADIUS_SHADOW\" INTEGER," + // 11: radiusShadow
                "\"TYPE_SHADOW\" TEXT," + // 12: typeShadow
                "\"BACKGROUND_COLOR\" TEXT," + // 13: backgroundColor
                "\"CREATED_AT\" INTEGER," + // 14: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 15: modifiedAt
                "\"SERVER_CREATED_AT\" INTEGER," + // 16: serverCreatedAt
                "\"SERVER_UPDATED_AT\" INTEGER," + // 17: serverUpdatedAt
                "\"IS_DELETED\" INTEGER," + // 18: isDeleted
                "\"HAS_RESOURCES\" INTEGER," + // 19: hasResources
                "\"SHOW_IN_NEW\" INTEGER," + // 20: showInNew
                "\"SHOW_TEXT_BELOW\" INTEGER," + // 21: showTextBelow
                "\"SEEN_AT\" INTEGER," + // 22: seenAt
                "\"SERVER_SYNC_ID\" INTEGER," + // 23: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 24: syncStatus
                "\"REFERRAL\" TEXT," + // 25: referral
                "\"SHARE_TEXT\" TEXT," + // 26: shareText
                "\"SHARE_WATER_MARK\" TEXT," + // 27: shareWaterMark
                "\"STICKER_MASCOT\" INTEGER," + // 28: stickerMascot
                "\"STICKER_FACE_PROPERTY\" TEXT," + // 29: stickerFaceProperty
                "\"STICKER_LAYER_ORDERS\" TEXT," + // 30: stickerLayerOrders
                "\"SHORT_SHARE_URL\" TEXT," + // 31: shortShareUrl
                "\"EXPRESSION_V2_PRIMARY\" INTEGER," + // 32: expressionV2Primary
                "\"EXPRESSION_V2_SECONDARY\" INTEGER," + // 33: expressionV2Secondary
                "\"ACCESSORIES\" TEXT," + // 34: accessories
                "\"TRANSLATED_OTFTEXT\" TEXT," + // 35: translatedOTFText
                "\"STICKER_CATEGORY_ID\" INTEGER," + // 36: stickerCategoryId
                "\"STICKER_BACKGROUND_ID\" INTEGER," + // 37: stickerBackgroundId
                "\"STICKER_CHARACTER_ID\" INTEGER," + // 38: stickerCharacterId
                "\"STICKER_TEXT_ID\" INTEGER," + // 39: stickerTextId
                "\"TEXT_STYLE_ID\" INTEGER," + // 40: textStyleId
                "\"CHARACTER_ID\" INTEGER," + // 41: characterId
                "\"STICKER_WIG\" INTEGER," + // 42: stickerWig
                "\"WIG_V2_ID\" INTEGER," + // 43: wigV2Id
                "\"OTF_TEXT_TRANSLATIONS\" TEXT," + // 44: otfTextTranslations
                "\"BOBBLE_TYPE\" INTEGER," + // 45: bobbleType
                "\"HEAD_VISIBLE\" INTEGER," + // 46: headVisible
                "\"HEAD_TYPE_USED\" INTEGER," + // 47: headTypeUsed
                "\"IMPRESSION_TRACKERS\" TEXT," + // 48: impressionTrackers
                "\"SHARE_TRACKERS\" TEXT," + // 49: shareTrackers
                "\"USED_FLAG\" INTEGER," + // 50: usedFlag
                "\"IMAGE_URL\" TEXT," + // 51: imageUrl
                "\"FILTER_JSON\" TEXT);"); // 52: filterJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises a SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        db.execSQL(sql);
    }

    /**
     * Neither statement is guarded, so running this on a table that already has these columns
     * throws to the caller.
     */
    public static void addSyncColumns(Database db)
    {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SERVER_SYNC_ID\' INTEGER");
        // The DEFAULT fills SYNC_STATUS with 'not_sent' for every row already in the table when
        // the column is added; fresh tables from createTable declare no default.
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SYNC_STATUS\' TEXT DEFAULT 'not_sent'");
    }

    /**
     * Adds three share columns together with CHARACTER_ID; any failure propagates, and statements
     * after a failing one do not run.
     */
    public static void addShareColumns(Database db)
    {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'REFERRAL\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SHARE_TEXT\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SHARE_WATER_MARK\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'CHARACTER_ID\' INTEGER");
    }

    /**
     * Adds the mascot, face-property, layer-order and short-URL columns in one unguarded batch.
     */
    public static void addStickerStyleColumns(Database db)
    {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'STICKER_MASCOT\' INTEGER");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'STICKER_FACE_PROPERTY\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'STICKER_LAYER_ORDERS\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SHORT_SHARE_URL\' TEXT");
    }

    /**
     * A single try covers all three statements, so if the first throws (for example because the
     * column already exists), the other two are skipped and the error is only printed.
     */
    public static void addWigColumns(Database db)
    {
        try
        {
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'STICKER_WIG\' INTEGER");
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'EXPRESSION_V2_PRIMARY\' INTEGER");
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'EXPRESSION_V2_SECONDARY\' INTEGER");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Failure is caught and printed, so a second call on a table that already has ACCESSORIES
     * returns quietly.
     */
    public static void addAccessoriesColumn(Database db)
    {
        try
        {
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'ACCESSORIES\' TEXT");

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as addAccessoriesColumn: an error from ALTER is printed and swallowed.
     */
    public static void addTranslatedTextColumn(Database db)
    {
        try
        {
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'TRANSLATED_OTFTEXT\' TEXT");

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds WIG_V2_ID with no presence check; an error such as a duplicate column is printed and
     * ignored. addWigV2IdColumnIfMissing checks first.
     */
    public static void addWigV2IdColumn(Database db)
    {
        try
        {
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'WIG_V2_ID\' INTEGER");

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks for WIG_V2_ID among the table's columns and adds it only if no match is found, so
     * repeated calls leave one column.
     */
    public static void addWigV2IdColumnIfMissing(Database db) {
        boolean shouldAddColumn = true;
        try {
            Cursor c = db.rawQuery("PRAGMA table_info('STICKER')", null);
            if (c.moveToFirst()) {
                do {
                    // The loop keeps scanning after a match; the flag only ever moves from true to
                    // false, so any matching row suppresses the ALTER.
                    if (c.getString(1).equalsIgnoreCase("WIG_V2_ID"))
                        shouldAddColumn = false;
                }
                while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            // If the lookup itself fails, shouldAddColumn is still true and the ALTER below is
            // still attempted; the method returns early only when logging the error also throws.
            try {
                AppUtils.logException(StickerDao.class.getSimpleName(), e);
            } catch (Exception loggingError)
            { loggingError.printStackTrace(); return; }
        }
        try {
            // Any error from the ALTER is printed and not rethrown, so the caller never sees a
            // failed add here.
            if (shouldAddColumn) db.execSQL("ALTER TABLE \'STICKER\' ADD \'WIG_V2_ID\' INTEGER");
        } catch (Exception ex)
        { ex.printStackTrace(); }
    }

    /**
     * Unguarded, unlike the accessory and wig helpers: a duplicate column or other SQL error
     * propagates to the caller.
     */
    public static void addBobbleTypeColumn(Database db) {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'BOBBLE_TYPE\' INTEGER");
    }

    /**
     * Adds both head columns; an error in the first skips the second and propagates.
     */
    public static void addHeadColumns(Database db) {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'HEAD_VISIBLE\' INTEGER");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'HEAD_TYPE_USED\' INTEGER");
    }

    /**
     * Adds both tracker JSON columns in one unguarded batch.
     */
    public static void addTrackerColumns(Database db) {
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'IMPRESSION_TRACKERS\' TEXT");
        db.execSQL("ALTER TABLE \'STICKER\' ADD \'SHARE_TRACKERS\' TEXT");
    }

    /**
     * Fills a greenDAO DatabaseStatement from the entity for insert or update. Each bind position
     * is the Properties ordinal plus one, because statement parameters count from 1; for example
     * REFERRAL, ordinal 25, binds at 26. This order must stay the same as in the SQLiteStatement
     * overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerEntity entity) {
        // Clearing is needed because a statement can be bound again for another entity, and null
        // fields below are skipped rather than bound. Without this, a null field would keep the
        // value left by the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null row id leaves position 1 unbound, so it goes in as NULL and SQLite's
        // AUTOINCREMENT assigns the key; updateKeyAfterInsert then stores the new id on the
        // entity.
        Long id = entity.getStickerRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // Bound without a null check, so getType() must be non-null; Android's bindString rejects
        // a null value.
        stmt.bindString(3, entity.getType());
 
        String text = entity.getTextContent();
        if (text != null) {
            stmt.bindString(4, text);
        }
        // Each boolean column is always bound as 1 or 0 and is never NULL.
        stmt.bindLong(5, entity.isLocked() ? 1L: 0L);
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        stmt.bindLong(8, entity.isShowShadow() ? 1L: 0L);
 
        Integer dxShadow = entity.getShadowX();
        if (dxShadow != null) {
            stmt.bindLong(9, dxShadow);
        }
 
        Integer dyShadow = entity.getShadowY();
        if (dyShadow != null) {
            stmt.bindLong(10, dyShadow);
        }
 
        String colorShadow = entity.getShadowColor();
        if (colorShadow != null) {
            stmt.bindString(11, colorShadow);
        }
 
        Integer radiusShadow = entity.getShadowRadius();
        if (radiusShadow != null) {
            stmt.bindLong(12, radiusShadow);
        }
 
        String typeShadow = entity.getShadowType();
        if (typeShadow != null) {
            stmt.bindString(13, typeShadow);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(14, backgroundColor);
        }
 
        java.util.Date createdAt = entity.getStartDate();
        if (createdAt != null) {
            // A Date is stored as its epoch milliseconds; for example a Date of 1000 ms after the
            // epoch is bound as 1000 and readEntity turns it back into the same Date.
            stmt.bindLong(15, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getEndDate();
        if (modifiedAt != null) {
            stmt.bindLong(16, modifiedAt.getTime());
        }
 
        java.util.Date serverCreatedAt = entity.getCreatedAt();
        if (serverCreatedAt != null) {
            stmt.bindLong(17, serverCreatedAt.getTime());
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(18, serverUpdatedAt.getTime());
        }
        // Positions 19 to 22 take isDeleted, isUsable, isFlagged and isShowTextBelow in that
        // order, written to IS_DELETED, HAS_RESOURCES, SHOW_IN_NEW and SHOW_TEXT_BELOW.
        stmt.bindLong(19, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(20, entity.isUsable() ? 1L: 0L);
        stmt.bindLong(21, entity.isFlagged() ? 1L: 0L);
        stmt.bindLong(22, entity.isShowTextBelow() ? 1L: 0L);
 
        java.util.Date seenAt = entity.getExpiryDate();
        if (seenAt != null) {
            stmt.bindLong(23, seenAt.getTime());
        }
 
        Long serverSyncId = entity.getStickerSetId();
        if (serverSyncId != null) {
            stmt.bindLong(24, serverSyncId);
        }
 
        // The SYNC_STATUS column, position 25, receives getCharacterName(); readEntity passes that
        // column back as the constructor argument labeled characterName.
        String syncStatus = entity.getCharacterName();
        if (syncStatus != null) {
            stmt.bindString(25, syncStatus);
        }
 
        String referral = entity.getReferral();
        if (referral != null) {
            stmt.bindString(26, referral);
        }
 
        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(27, shareText);
        }
 
        String shareWaterMark = entity.getShareWatermark();
        if (shareWaterMark != null) {
            stmt.bindString(28, shareWaterMark);
        }
 
        Long stickerMascot = entity.getMascotId();
        if (stickerMascot != null) {
            stmt.bindLong(29, stickerMascot);
        }
 
        String stickerFaceProperty = entity.getFaceProperties();
        if (stickerFaceProperty != null) {
            stmt.bindString(30, stickerFaceProperty);
        }
 
        String stickerLayerOrders = entity.getLayerOrders();
        if (stickerLayerOrders != null) {
            stmt.bindString(31, stickerLayerOrders);
        }
 
        String shortShareUrl = entity.getShortUrl();
        if (shortShareUrl != null) {
            stmt.bindString(32, shortShareUrl);
        }
 
        Long expressionV2Primary = entity.getExpressionPrimaryId();
        if (expressionV2Primary != null) {
            stmt.bindLong(33, expressionV2Primary);
        }
 
        Long expressionV2Secondary = entity.getExpressionSecondaryId();
        if (expressionV2Secondary != null) {
            stmt.bindLong(34, expressionV2Secondary);
        }
 
        String accessories = entity.getAccessories();
        if (accessories != null) {
            stmt.bindString(35, accessories);
        }
 
        String translatedOTFText = entity.getTranslatedOtfText();
        if (translatedOTFText != null) {
            stmt.bindString(36, translatedOTFText);
        }
 
        Long stickerCategoryId = entity.getCategoryId();
        if (stickerCategoryId != null) {
            stmt.bindLong(37, stickerCategoryId);
        }
 
        Long stickerBackgroundId = entity.getBackgroundId();
        if (stickerBackgroundId != null) {
            stmt.bindLong(38, stickerBackgroundId);
        }
 
        Long stickerCharacterId = entity.getCharacterId();
        if (stickerCharacterId != null) {
            stmt.bindLong(39, stickerCharacterId);
        }
 
        Long stickerTextId = entity.getTextId();
        if (stickerTextId != null) {
            stmt.bindLong(40, stickerTextId);
        }
 
        Long textStyleId = entity.getTextStyleId();
        if (textStyleId != null) {
            stmt.bindLong(41, textStyleId);
        }
 
        // CHARACTER_ID, ordinal 41, is filled from getTextStyleSetId(), not from getCharacterId(),
        // which goes to STICKER_CHARACTER_ID at position 39.
        Long characterId = entity.getTextStyleSetId();
        if (characterId != null) {
            stmt.bindLong(42, characterId);
        }

        Long stickerWig = entity.getWigId();
        if (stickerWig != null) {
            stmt.bindLong(43, stickerWig);
        }

        Long wigV2IdColumn = entity.getWigV2Id();
        if (wigV2IdColumn != null) {
            stmt.bindLong(44, wigV2IdColumn);
        }

        String otfTextTranslations = entity.getOtfTranslations();
        if (otfTextTranslations != null) {
            stmt.bindString(45, otfTextTranslations);
        }

        Long bobbleTypeColumn = entity.getBobbleType();
        if (bobbleTypeColumn != null) {
            stmt.bindLong(46, bobbleTypeColumn);
        }

        // HEAD_VISIBLE, ordinal 46, gets isEnabled() as 1 or 0, and the next slot, HEAD_TYPE_USED,
        // gets getSortOrder().
        stmt.bindLong(47, entity.isEnabled() ? 1L: 0L);

        Long headTypeUsedColumn = entity.getSortOrder();
        if (headTypeUsedColumn != null) {
            stmt.bindLong(48, headTypeUsedColumn);
        }

        String impressionTrackersColumn = entity.getImpressionTrackersJson();
        if (impressionTrackersColumn != null) {
            stmt.bindString(49, impressionTrackersColumn);
        }

        String shareTrackersColumn = entity.getShareTrackersJson();
        if (shareTrackersColumn != null) {
            stmt.bindString(50, shareTrackersColumn);
        }
        Long usedFlagColumn = entity.getUsedFlag();
        if (usedFlagColumn != null) {
            stmt.bindLong(51, usedFlagColumn);
        }
        String imageUrlColumn = entity.getImageUrl();
        if (imageUrlColumn != null) {
            stmt.bindString(52, imageUrlColumn);
        }
        String filterJsonColumn = entity.getFilterJson();
        if (filterJsonColumn != null) {
            // Position 53 is the last one and matches FILTER_JSON, ordinal 52, so the statement
            // carries all 53 columns.
            stmt.bindString(53, filterJsonColumn);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement; a
     * change to either body's positions or getters has to be made in both, or the two paths will
     * write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerEntity entity) {
        // Needed for the same reason as in the other overload: skipped null fields must not keep
        // values from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getStickerRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getStickerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getType());
 
        String text = entity.getTextContent();
        if (text != null) {
            stmt.bindString(4, text);
        }
        stmt.bindLong(5, entity.isLocked() ? 1L: 0L);
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
        stmt.bindLong(8, entity.isShowShadow() ? 1L: 0L);
 
        Integer dxShadow = entity.getShadowX();
        if (dxShadow != null) {
            stmt.bindLong(9, dxShadow);
        }
 
        Integer dyShadow = entity.getShadowY();
        if (dyShadow != null) {
            stmt.bindLong(10, dyShadow);
        }
 
        String colorShadow = entity.getShadowColor();
        if (colorShadow != null) {
            stmt.bindString(11, colorShadow);
        }
 
        Integer radiusShadow = entity.getShadowRadius();
        if (radiusShadow != null) {
            stmt.bindLong(12, radiusShadow);
        }
 
        String typeShadow = entity.getShadowType();
        if (typeShadow != null) {
            stmt.bindString(13, typeShadow);
        }
 
        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(14, backgroundColor);
        }
 
        java.util.Date createdAt = entity.getStartDate();
        if (createdAt != null) {
            stmt.bindLong(15, createdAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getEndDate();
        if (modifiedAt != null) {
            stmt.bindLong(16, modifiedAt.getTime());
        }
 
        java.util.Date serverCreatedAt = entity.getCreatedAt();
        if (serverCreatedAt != null) {
            stmt.bindLong(17, serverCreatedAt.getTime());
        }
 
        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(18, serverUpdatedAt.getTime());
        }
        stmt.bindLong(19, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(20, entity.isUsable() ? 1L: 0L);
        stmt.bindLong(21, entity.isFlagged() ? 1L: 0L);
        stmt.bindLong(22, entity.isShowTextBelow() ? 1L: 0L);
 
        java.util.Date seenAt = entity.getExpiryDate();
        if (seenAt != null) {
            stmt.bindLong(23, seenAt.getTime());
        }
 
        Long serverSyncId = entity.getStickerSetId();
        if (serverSyncId != null) {
            stmt.bindLong(24, serverSyncId);
        }
 
        String syncStatus = entity.getCharacterName();
        if (syncStatus != null) {
            stmt.bindString(25, syncStatus);
        }
 
        String referral = entity.getReferral();
        if (referral != null) {
            stmt.bindString(26, referral);
        }
 
        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(27, shareText);
        }
 
        String shareWaterMark = entity.getShareWatermark();
        if (shareWaterMark != null) {
            stmt.bindString(28, shareWaterMark);
        }
 
        Long stickerMascot = entity.getMascotId();
        if (stickerMascot != null) {
            stmt.bindLong(29, stickerMascot);
        }
 
        String stickerFaceProperty = entity.getFaceProperties();
        if (stickerFaceProperty != null) {
            stmt.bindString(30, stickerFaceProperty);
        }
 
        String stickerLayerOrders = entity.getLayerOrders();
        if (stickerLayerOrders != null) {
            stmt.bindString(31, stickerLayerOrders);
        }
 
        String shortShareUrl = entity.getShortUrl();
        if (shortShareUrl != null) {
            stmt.bindString(32, shortShareUrl);
        }
 
        Long expressionV2Primary = entity.getExpressionPrimaryId();
        if (expressionV2Primary != null) {
            stmt.bindLong(33, expressionV2Primary);
        }
 
        Long expressionV2Secondary = entity.getExpressionSecondaryId();
        if (expressionV2Secondary != null) {
            stmt.bindLong(34, expressionV2Secondary);
        }
 
        String accessories = entity.getAccessories();
        if (accessories != null) {
            stmt.bindString(35, accessories);
        }
 
        String translatedOTFText = entity.getTranslatedOtfText();
        if (translatedOTFText != null) {
            stmt.bindString(36, translatedOTFText);
        }
 
        Long stickerCategoryId = entity.getCategoryId();
        if (stickerCategoryId != null) {
            stmt.bindLong(37, stickerCategoryId);
        }
 
        Long stickerBackgroundId = entity.getBackgroundId();
        if (stickerBackgroundId != null) {
            stmt.bindLong(38, stickerBackgroundId);
        }
 
        Long stickerCharacterId = entity.getCharacterId();
        if (stickerCharacterId != null) {
            stmt.bindLong(39, stickerCharacterId);
        }
 
        Long stickerTextId = entity.getTextId();
        if (stickerTextId != null) {
            stmt.bindLong(40, stickerTextId);
        }
 
        Long textStyleId = entity.getTextStyleId();
        if (textStyleId != null) {
            stmt.bindLong(41, textStyleId);
        }
 
        Long characterId = entity.getTextStyleSetId();
        if (characterId != null) {
            stmt.bindLong(42, characterId);
        }

        Long stickerWig = entity.getWigId();
        if (stickerWig != null) {
            stmt.bindLong(43, stickerWig);
        }

        Long wigV2IdColumn = entity.getWigV2Id();
        if (wigV2IdColumn != null) {
            stmt.bindLong(44, wigV2IdColumn);
        }
        String otfTextTranslations = entity.getOtfTranslations();
        if (otfTextTranslations != null) {
            stmt.bindString(45, otfTextTranslations);
        }
        Long bobbleTypeColumn = entity.getBobbleType();
        if (bobbleTypeColumn != null) {
            stmt.bindLong(46, bobbleTypeColumn);
        }
        stmt.bindLong(47, entity.isEnabled() ? 1L: 0L);
        Long sortOrderColumn = entity.getSortOrder();
        if (sortOrderColumn != null) {
            stmt.bindLong(48, sortOrderColumn);
        }
        String impressionTrackersColumn = entity.getImpressionTrackersJson();
        if (impressionTrackersColumn != null) {
            stmt.bindString(49, impressionTrackersColumn);
        }
        String shareTrackersColumn = entity.getShareTrackersJson();
        if (shareTrackersColumn != null) {
            stmt.bindString(50, shareTrackersColumn);
        }
        Long usedFlagColumn = entity.getUsedFlag();
        if (usedFlagColumn != null) {
            stmt.bindLong(51, usedFlagColumn);
        }
        String imageUrlColumn = entity.getImageUrl();
        if (imageUrlColumn != null) {
            stmt.bindString(52, imageUrlColumn);
        }
        String filterJsonColumn = entity.getFilterJson();
        if (filterJsonColumn != null) {
            stmt.bindString(53, filterJsonColumn);
        }
    }

    /**
     * Runs the superclass attach step first and then gives the entity this DAO's session, so every
     * entity this DAO attaches has a session set.
     */
    protected final void attachEntity(StickerEntity entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * The key is the first entity column; a NULL there is returned as null rather than 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds an entity from the row, with its columns starting at offset; the value at offset plus
     * n is the column with Properties ordinal n. With offset 0, index 14 is CREATED_AT, so a NULL
     * gives a null Date and otherwise new Date(millis). The trailing labels name constructor
     * parameters: the argument at index 41, for example, comes from CHARACTER_ID. The constructor
     * takes indexes 0 through 49, and the last three columns are set afterward.
     */
    public StickerEntity readEntity(Cursor cursor, int offset) {
        StickerEntity entity = new StickerEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stickerId
            cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // textContent
            cursor.getShort(offset + 4) != 0, // isLocked
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // priority
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.getShort(offset + 7) != 0, // isShowShadow
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // shadowX
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // shadowY
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shadowColor
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // shadowRadius
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // shadowType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // backgroundColor
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // startDate
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // endDate
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // createdAt
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updatedAt
            cursor.getShort(offset + 18) != 0, // isDeleted
            cursor.getShort(offset + 19) != 0, // isUsable
            cursor.getShort(offset + 20) != 0, // isFlagged
            cursor.getShort(offset + 21) != 0, // isShowTextBelow
            cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)), // expiryDate
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // stickerSetId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // characterName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // referral
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // shareText
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // shareWatermark
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // mascotId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // faceProperties
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // layerOrders
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // shortUrl
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // expressionPrimaryId
            cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33), // expressionSecondaryId
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // accessories
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // translatedOtfText
            cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36), // categoryId
            cursor.isNull(offset + 37) ? null : cursor.getLong(offset + 37), // backgroundId
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // characterId
            cursor.isNull(offset + 39) ? null : cursor.getLong(offset + 39), // textId
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // textStyleId
            cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41), // wigId
            cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42), // wigV2Id
            cursor.isNull(offset + 43) ? null : cursor.getLong(offset + 43), // wigV2ColumnId
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // otfTranslations
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45), // bobbleType
            cursor.getShort(offset + 46) != 0, // isEnabled
            cursor.isNull(offset + 47) ? null : cursor.getLong(offset + 47), // sortOrder
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // impressionTrackersJson
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49) // shareTrackersJson
        );
        // Ordinals 50 to 52 are assigned through setters after construction; as elsewhere, a NULL
        // column becomes null.
        entity.setUsedFlag(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
        entity.setImageUrl(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setFilterJson(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(StickerEntity entity, long rowId) {
        // Gives the entity the row id SQLite produced on insert and returns it as the key greenDAO
        // records for the entity.
        entity.setStickerRowId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of a NullPointerException; otherwise the row id is
     * returned, which is null until the entity has been inserted.
     */
    public Long getKey(StickerEntity entity) {
        if(entity != null) {
            return entity.getStickerRowId();
        } else {
            return null;
        }
    }

    public boolean hasTranslatedStickerInCategory(long categoryid) {

        // Only existence matters: rows must have TRANSLATED_OTFTEXT not NULL, not equal to the
        // first argument, and STICKER_CATEGORY_ID equal to the second. For category 7 the
        // arguments are "" and "7", and SQLite compares the text "7" with the integer column
        // through type affinity. Column names come from Properties, so they follow any rename
        // there.
        String selectQuery = "SELECT * FROM " + TABLENAME +" WHERE " + Properties.translatedOTFTextColumn.columnName +
                " IS NOT NULL AND " + Properties.translatedOTFTextColumn.columnName + " != ? AND " +
                Properties.stickerCategoryIdColumn.columnName + " = ?";
        // The empty string bound to the first placeholder keeps only rows whose translated text is
        // non-empty, and the category id is bound as text. The cursor comes from db.rawQuery, and both
        // branches close it before returning.
        Cursor cursors = db.rawQuery(selectQuery,new String[]{"",""+categoryid});
        // moveToFirst succeeds only if at least one row matched; the result is decided by that
        // alone, without reading any column.
        if(cursors.moveToFirst()){
            cursors.close();
            return true;
        }else {
            cursors.close();
            return false;
        }

    }

    /**
     * Adds OTF_TEXT_TRANSLATIONS; an error from the ALTER, such as an existing column, is printed
     * and swallowed.
     */
    public static void addOtfTranslationsColumn(Database db) {
        try
        {
            db.execSQL("ALTER TABLE \'STICKER\' ADD \'OTF_TEXT_TRANSLATIONS\' TEXT");

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void readEntity(Cursor cursor, StickerEntity entity, int offset) {
        // Refilling an existing instance from a cursor is not supported; any AbstractDao path that
        // reuses an entity this way, such as refresh, throws here, while loads go through
        // readEntity(Cursor, int).
        throw new UnsupportedOperationException("StickerEntity is filled only through its constructor");
     }

    @Override
    public boolean hasKey(StickerEntity entity) {
        // An entity counts as having a key once its row id is set, which happens after insert
        // through updateKeyAfterInsert or when it is read from the table.
        return entity.getStickerRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the superclass run updates for entities of this type.
        return true;
    }
    

    /** Whether any sticker row belongs to the category. */
    public boolean hasStickers(long categoryId) {
        // Uses greenDAO's query builder to count rows whose STICKER_CATEGORY_ID equals categoryId;
        // a count of 3 returns true, and 0 returns false. Unlike hasTranslatedStickerInCategory,
        // it builds no SQL text by hand and ignores all other columns.
        return queryBuilder().where(Properties.stickerCategoryIdColumn.eq(categoryId)).count() > 0;
    }
}
