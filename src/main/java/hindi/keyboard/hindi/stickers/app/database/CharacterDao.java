/*
 * Maps Character objects to rows of the SQLite CHARACTER table for greenDAO and builds them back
 * from cursors. The Properties ordinals, the column order in createTable, the 1-based parameter
 * indices in both bindValues overloads and the cursor offsets in readEntity must agree: the column
 * with ordinal n is bound at index n+1 and read at offset+n. Writes go through bindValues; after
 * an insert, updateKeyAfterInsert copies the new row id into the entity, and attachEntity hands
 * each loaded or inserted entity this DAO's session. The static helpers create or drop the table,
 * or run ALTER and UPDATE steps that bring an existing table up to the current column set. Reading
 * builds a new Character through its constructor only.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "CHARACTER".
 */
public class CharacterDao extends AbstractDao<Character, Long> {

    /**
     * The SQL strings below spell the table name out literally instead of using this constant, so
     * renaming the table means changing every one of them.
     */
    public static final String TABLENAME = "CHARACTER";
    /**
     * Kept so attachEntity can hand the same session to each entity; the base class receives it
     * through super as well.
     */
    private DaoSession session;

    /**
     * Properties of entity Character.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column's position and cursor offset, and its bind index is ordinal + 1.
         * Id is the only property flagged as key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        /**
         * A primitive int on a NOT NULL column, so readEntity reads it with getInt and no null
         * check.
         */
        public final static Property Priority = new Property(4, int.class, "priority", false, "PRIORITY");
        /**
         * Every Date property is stored as INTEGER epoch milliseconds through getTime() and
         * rebuilt with new Date(long) on read.
         */
        public final static Property RecentlyUsedAt = new Property(5, java.util.Date.class, "recentlyUsedAt", false, "RECENTLY_USED_AT");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalImage = new Property(7, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property CreatedAt = new Property(8, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(9, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        /**
         * IsDeleted, ShowChatBubble and DownloadImage are stored as 1 or 0 in nullable columns;
         * readEntity treats any nonzero value as true, so a NULL left by an ALTER reads as false.
         */
        public final static Property IsDeleted = new Property(10, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ServerUpdatedAt = new Property(11, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
        public final static Property RecentlyUsedAsEmojiAt = new Property(12, java.util.Date.class, "recentlyUsedAsEmojiAt", false, "RECENTLY_USED_AS_EMOJI_AT");
        public final static Property ChatBubble = new Property(13, String.class, "chatBubble", false, "CHAT_BUBBLE");
        public final static Property ShowChatBubble = new Property(14, boolean.class, "showChatBubble", false, "SHOW_CHAT_BUBBLE");
        /**
         * Float values go into REAL columns through bindDouble and come back through getFloat.
         */
        public final static Property ChatBubbleX = new Property(15, Float.class, "chatBubbleX", false, "CHAT_BUBBLE_X");
        public final static Property ChatBubbleY = new Property(16, Float.class, "chatBubbleY", false, "CHAT_BUBBLE_Y");
        public final static Property ChatBubbleWidth = new Property(17, Integer.class, "chatBubbleWidth", false, "CHAT_BUBBLE_WIDTH");
        /**
         * Filled from the entity's isImageModified() flag in bindValues and passed back as the
         * downloadImage constructor argument.
         */
        public final static Property DownloadImage = new Property(18, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
        public final static Property ServerSyncId = new Property(19, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
        public final static Property SyncStatus = new Property(20, String.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property CharacterCategoryId = new Property(21, Long.class, "characterCategoryId", false, "CHARACTER_CATEGORY_ID");

        public final static Property ExpressionId = new Property(22, Long.class, "expressionId", false, "EXPRESSION_ID");
        public final static Property ClothId = new Property(23, Long.class, "clothId", false, "CLOTH_ID");
        public final static Property BodyId = new Property(24, Long.class, "bodyId", false, "BODY_ID");
        public final static Property BackgroundId = new Property(25, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static Property FaceId = new Property(26, Long.class, "faceId", false, "FACE_ID");
        public static final Property Relation = new Property(27, String.class, "relation", false, "RELATION");
        /**
         * The entity keeps this as a payload character id in which 0 means none; bindValues stores
         * 0 as NULL and readEntity turns NULL back into 0.
         */
        public final static Property HeadSuggestionId = new Property(28, Long.class, "headSuggestionId", false, "HEAD_SUGGESTION_ID");
        public static final Property CharacterShareUrl = new Property(29, String.class, "characterShareUrl", false, "CHARACTER_SHARE_URL");
        public final static Property OriginCharacterId = new Property(30, Long.class, "originCharacterId", false, "ORIGIN_CHARACTER_ID");
        /**
         * Phone numbers are held as Long and stored in INTEGER columns.
         */
        public static final Property OriginPhoneNumber = new Property(31, Long.class, "originPhoneNumber", false, "ORIGIN_PHONE_NUMBER");
        public static final Property RefererCharacterId = new Property(32, Long.class, "refererCharacterId", false, "REFERER_CHARACTER_ID");
        public static final Property RefererPhoneNumber = new Property(33, Long.class, "refererPhoneNumber", false, "REFERER_PHONE_NUMBER");
        public final static Property AgeSegmentIdentifier = new Property(34, String.class, "ageSegmentIdentifier", false, "AGE_SEGMENT_IDENTIFIER");

    }

    /**
     * The session goes both to the base DAO and to the field that attachEntity reads.
     */
    public CharacterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    // Untyped entry points of the base DAO, forwarding to the typed methods below.

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as it is and this call does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order, with the last ten joined on fewer lines. Besides
        // the key, only NAME, GENDER and PRIORITY are NOT NULL. Binding a null _id on insert lets
        // SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"GENDER\" TEXT NOT NULL ," + // 3: gender
                "\"PRIORITY\" INTEGER NOT NULL ," + // 4: priority
                "\"RECENTLY_USED_AT\" INTEGER," + // 5: recentlyUsedAt
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"LOCAL_IMAGE\" TEXT," + // 7: localImage
                "\"CREATED_AT\" INTEGER," + // 8: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 9: modifiedAt
                "\"IS_DELETED\" INTEGER," + // 10: isDeleted
                "\"SERVER_UPDATED_AT\" INTEGER," + // 11: serverUpdatedAt
                "\"RECENTLY_USED_AS_EMOJI_AT\" INTEGER," + // 12: recentlyUsedAsEmojiAt
                "\"CHAT_BUBBLE\" TEXT," + // 13: chatBubble
                "\"SHOW_CHAT_BUBBLE\" INTEGER," + // 14: showChatBubble
                "\"CHAT_BUBBLE_X\" REAL," + // 15: chatBubbleX
                "\"CHAT_BUBBLE_Y\" REAL," + // 16: chatBubbleY
                "\"CHAT_BUBBLE_WIDTH\" INTEGER," + // 17: chatBubbleWidth
                "\"DOWNLOAD_IMAGE\" INTEGER," + // 18: downloadImage
                "\"SERVER_SYNC_ID\" INTEGER," + // 19: serverSyncId
                "\"SYNC_STATUS\" TEXT," + // 20: syncStatus
                "\"CHARACTER_CATEGORY_ID\" INTEGER," + // 21: characterCategoryId
                "\"EXPRESSION_ID\" INTEGER," + // 22: expressionId
                "\"CLOTH_ID\" INTEGER," + // 23: clothId
                "\"BODY_ID\" INTEGER," + // 24: bodyId
                "\"BACKGROUND_ID\" INTEGER," + "\"FACE_ID\" INTEGER," + "\"RELATION\" TEXT," + "\"HEAD_SUGGESTION_ID\" INTEGER,"
                +"\"CHARACTER_SHARE_URL\" TEXT," +
                "\"ORIGIN_CHARACTER_ID\" INTEGER," +
                "\"ORIGIN_PHONE_NUMBER\" INTEGER," +
                "\"REFERER_CHARACTER_ID\" INTEGER," +
                "\"REFERER_PHONE_NUMBER\" INTEGER," +
                "\"AGE_SEGMENT_IDENTIFIER\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER\"";
        db.execSQL(sql);
    }

    /**
     * The default fills SYNC_STATUS only in rows that exist when the column is added. Later
     * inserts bind every column, so a null syncStatus is stored as an explicit NULL, not
     * 'not_sent'. Running this on a table that already has SERVER_SYNC_ID makes the first ALTER
     * fail, and nothing here catches it.
     */
    public static void addSyncColumns(Database db) {
        db.execSQL("ALTER TABLE 'CHARACTER' ADD 'SERVER_SYNC_ID' INTEGER");
        db.execSQL("ALTER TABLE 'CHARACTER' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    }

    /**
     * There is no WHERE clause, so every row's flag becomes 0, which readEntity reads as false.
     */
    public static void resetDownloadImage(Database db) {
        db.execSQL("UPDATE 'CHARACTER' SET DOWNLOAD_IMAGE=0");
    }

    /**
     * Rows that already exist get 0 through the default.
     */
    public static void addDownloadImageColumn(Database db) {
        db.execSQL("ALTER TABLE 'CHARACTER' ADD 'DOWNLOAD_IMAGE' INTEGER DEFAULT 0");
    }

    /**
     * Rows that already exist get NULL, so their entities load with a null age segment identifier.
     */
    public static void addAgeSegmentIdentifierColumn(Database db) {
        db.execSQL("ALTER TABLE 'CHARACTER' ADD 'AGE_SEGMENT_IDENTIFIER' TEXT");
    }

    /**
     * Seven columns are added one at a time. If any ALTER throws, the ones after it are not
     * attempted, the stack trace is printed and the method returns normally, so the caller cannot
     * tell how many columns were added.
     */
    public static void addRelationAndReferrerColumns(Database db) {
        try {
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'RELATION' TEXT");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'HEAD_SUGGESTION_ID' INTEGER");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'CHARACTER_SHARE_URL' TEXT");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'ORIGIN_CHARACTER_ID' INTEGER");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'ORIGIN_PHONE_NUMBER' INTEGER");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'REFERER_CHARACTER_ID' INTEGER");
            db.execSQL("ALTER TABLE 'CHARACTER' ADD 'REFERER_PHONE_NUMBER' INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base DAO calls this overload to fill insert and update statements. The statement is
     * reused, so clearBindings comes first; without it, a value bound for an earlier entity would
     * stay in any position this entity leaves null. Parameters left unbound act as NULL.
     */
    protected final void bindValues(DatabaseStatement stmt, Character entity) {
        stmt.clearBindings();

        // A null local id leaves parameter 1 unbound, so an insert stores NULL in _id and SQLite
        // assigns an autoincrement value.
        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getCharacterId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        // NAME and GENDER are NOT NULL columns and have no null check here, so both must be set
        // before insert or update.
        stmt.bindString(3, entity.getCharacterName());
        stmt.bindString(4, entity.getGender());
        stmt.bindLong(5, entity.getPriority());

        // The entity's local date is what goes into the RECENTLY_USED_AT column.
        java.util.Date recentlyUsedAt = entity.getLocalDate();
        if (recentlyUsedAt != null) {
            stmt.bindLong(6, recentlyUsedAt.getTime());
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String localImage = entity.getLocalImagePath();
        if (localImage != null) {
            stmt.bindString(8, localImage);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(9, createdAt.getTime());
        }

        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(10, modifiedAt.getTime());
        }
        // Booleans are written as 1L or 0L and are never left null, unlike the nullable object
        // fields.
        stmt.bindLong(11, entity.isDeleted() ? 1L : 0L);

        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(12, serverUpdatedAt.getTime());
        }

        // The entity's synced-at date is stored in the RECENTLY_USED_AS_EMOJI_AT column, and
        // readEntity returns it in that constructor position.
        java.util.Date recentlyUsedAsEmojiAt = entity.getSyncedAt();
        if (recentlyUsedAsEmojiAt != null) {
            stmt.bindLong(13, recentlyUsedAsEmojiAt.getTime());
        }

        String chatBubble = entity.getChatBubble();
        if (chatBubble != null) {
            stmt.bindString(14, chatBubble);
        }
        stmt.bindLong(15, entity.isShowChatBubble() ? 1L : 0L);

        Float chatBubbleX = entity.getChatBubbleX();
        if (chatBubbleX != null) {
            // The Float is widened to double for binding; the column is REAL.
            stmt.bindDouble(16, chatBubbleX);
        }

        Float chatBubbleY = entity.getChatBubbleY();
        if (chatBubbleY != null) {
            stmt.bindDouble(17, chatBubbleY);
        }

        Integer chatBubbleWidth = entity.getChatBubbleWidth();
        if (chatBubbleWidth != null) {
            stmt.bindLong(18, chatBubbleWidth);
        }
        // The image-modified flag is what fills the DOWNLOAD_IMAGE column.
        stmt.bindLong(19, entity.isImageModified() ? 1L : 0L);

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(20, serverSyncId);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        Long characterCategoryId = entity.getCategoryId();
        if (characterCategoryId != null) {
            stmt.bindLong(22, characterCategoryId);
        }

        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(23, expressionId);
        }

        Long clothId = entity.getClothId();
        if (clothId != null) {
            stmt.bindLong(24, clothId);
        }

        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.bindLong(25, bodyId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(26, backgroundId);
        }

        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(27, faceId);
        }


        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(28, relation);
        }

        // Zero means no head suggestion and is stored as NULL. For example, a payload id of 42
        // binds 42 at index 29, while 0 leaves the column NULL, which readEntity turns back into
        // 0.
        Long headSuggestionId = entity.getPayloadCharacterId() != 0 ? entity.getPayloadCharacterId() : null;
        if (headSuggestionId != null) {
            stmt.bindLong(29, headSuggestionId);
        }

        String characterShareUrl = entity.getShareUrl();
        if (characterShareUrl != null) {
            stmt.bindString(30, characterShareUrl);
        }

        Long originCharacterId = entity.getOriginCharacterId();
        if (originCharacterId != null) {
            stmt.bindLong(31, originCharacterId);
        }

        Long originPhoneNumber = entity.getOriginPhoneId();
        if (originPhoneNumber != null) {
            stmt.bindLong(32, originPhoneNumber);
        }

        Long refererCharacterId = entity.getRefererCharacterId();
        if (refererCharacterId != null) {
            stmt.bindLong(33, refererCharacterId);
        }

        Long refererPhoneNumber = entity.getRefererPhoneId();
        if (refererPhoneNumber != null) {
            stmt.bindLong(34, refererPhoneNumber);
        }

        // Index 35 is the last column, AGE_SEGMENT_IDENTIFIER, whose ordinal is 34.
        if (entity.getAgeSegmentIdentifier() != null) {
            stmt.bindString(35, entity.getAgeSegmentIdentifier());
        }
    }

    /**
     * Same column mapping as the DatabaseStatement overload, for the platform statement type; any
     * change to binding must be made in both.
     */
    protected final void bindValues(SQLiteStatement stmt, Character entity) {
        stmt.clearBindings();

        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long serverId = entity.getCharacterId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
        stmt.bindString(3, entity.getCharacterName());
        stmt.bindString(4, entity.getGender());
        stmt.bindLong(5, entity.getPriority());

        java.util.Date recentlyUsedAt = entity.getLocalDate();
        if (recentlyUsedAt != null) {
            stmt.bindLong(6, recentlyUsedAt.getTime());
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String localImage = entity.getLocalImagePath();
        if (localImage != null) {
            stmt.bindString(8, localImage);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(9, createdAt.getTime());
        }

        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(10, modifiedAt.getTime());
        }
        stmt.bindLong(11, entity.isDeleted() ? 1L : 0L);

        java.util.Date serverUpdatedAt = entity.getUpdatedAt();
        if (serverUpdatedAt != null) {
            stmt.bindLong(12, serverUpdatedAt.getTime());
        }

        java.util.Date recentlyUsedAsEmojiAt = entity.getSyncedAt();
        if (recentlyUsedAsEmojiAt != null) {
            stmt.bindLong(13, recentlyUsedAsEmojiAt.getTime());
        }

        String chatBubble = entity.getChatBubble();
        if (chatBubble != null) {
            stmt.bindString(14, chatBubble);
        }
        stmt.bindLong(15, entity.isShowChatBubble() ? 1L : 0L);

        Float chatBubbleX = entity.getChatBubbleX();
        if (chatBubbleX != null) {
            stmt.bindDouble(16, chatBubbleX);
        }

        Float chatBubbleY = entity.getChatBubbleY();
        if (chatBubbleY != null) {
            stmt.bindDouble(17, chatBubbleY);
        }

        Integer chatBubbleWidth = entity.getChatBubbleWidth();
        if (chatBubbleWidth != null) {
            stmt.bindLong(18, chatBubbleWidth);
        }
        stmt.bindLong(19, entity.isImageModified() ? 1L : 0L);

        Long serverSyncId = entity.getServerSyncId();
        if (serverSyncId != null) {
            stmt.bindLong(20, serverSyncId);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(21, syncStatus);
        }

        Long characterCategoryId = entity.getCategoryId();
        if (characterCategoryId != null) {
            stmt.bindLong(22, characterCategoryId);
        }

        Long expressionId = entity.getExpressionId();
        if (expressionId != null) {
            stmt.bindLong(23, expressionId);
        }

        Long clothId = entity.getClothId();
        if (clothId != null) {
            stmt.bindLong(24, clothId);
        }

        Long bodyId = entity.getBodyId();
        if (bodyId != null) {
            stmt.bindLong(25, bodyId);
        }

        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(26, backgroundId);
        }

        Long faceId = entity.getFaceId();
        if (faceId != null) {
            stmt.bindLong(27, faceId);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(28, relation);
        }

        // Same rule as the other overload: a payload id of 0 leaves HEAD_SUGGESTION_ID NULL.
        Long headSuggestionId = entity.getPayloadCharacterId() != 0 ? entity.getPayloadCharacterId() : null;
        if (headSuggestionId != null) {
            stmt.bindLong(29, headSuggestionId);
        }

        String characterShareUrl = entity.getShareUrl();
        if (characterShareUrl != null) {
            stmt.bindString(30, characterShareUrl);
        }

        Long originCharacterId = entity.getOriginCharacterId();
        if (originCharacterId != null) {
            stmt.bindLong(31, originCharacterId);
        }

        Long originPhoneNumber = entity.getOriginPhoneId();
        if (originPhoneNumber != null) {
            stmt.bindLong(32, originPhoneNumber);
        }

        Long refererCharacterId = entity.getRefererCharacterId();
        if (refererCharacterId != null) {
            stmt.bindLong(33, refererCharacterId);
        }

        Long refererPhoneNumber = entity.getRefererPhoneId();
        if (refererPhoneNumber != null) {
            stmt.bindLong(34, refererPhoneNumber);
        }

        if (entity.getAgeSegmentIdentifier() != null) {
            stmt.bindString(35, entity.getAgeSegmentIdentifier());
        }

    }

    /**
     * The base class registers the entity first; the entity then gets the session so it can reach
     * other DAOs.
     */
    protected final void attachEntity(Character entity) {
        super.attachEntity(entity);
        entity.setDaoSession(session);
    }

    /**
     * The key is the _id column at the row's start; NULL gives a null key.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Character readEntity(Cursor cursor, int offset) {
        // Up to RELATION (offset 27) the arguments follow column order, but after it they follow
        // the constructor's parameter order: offsets 30, 29, 32, 31 and 33, then a literal null,
        // then 34. HEAD_SUGGESTION_ID at offset 28 is not passed and is set below. Any change must
        // follow the constructor signature, not the column list.
        Character entity = new Character(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
                cursor.getString(offset + 2), // name
                cursor.getString(offset + 3), // gender
                cursor.getInt(offset + 4), // priority
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // recentlyUsedAt
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localImage
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createdAt
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // modifiedAt
                cursor.getShort(offset + 10) != 0, // isDeleted
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // serverUpdatedAt
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // recentlyUsedAsEmojiAt
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chatBubble
                cursor.getShort(offset + 14) != 0, // showChatBubble
                cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // chatBubbleX
                cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // chatBubbleY
                cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // chatBubbleWidth
                cursor.getShort(offset + 18) != 0, // downloadImage
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // serverSyncId
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // syncStatus
                cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // characterCategoryId
                cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // expressionId
                cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // clothId
                cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // bodyId
                cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // backgroundId
                cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // faceId
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
                cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30),
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
                cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32),
                cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31),
                cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33),
                null,
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34)
        );
        // NULL becomes 0, which is the reverse of the zero-to-NULL rule in bindValues.
        entity.setPayloadCharacterId(cursor.isNull(offset + 28) ? 0 : cursor.getLong(offset + 28));
        return entity;
    }

    /**
     * rowId is the id SQLite assigned on insert. For example, an entity inserted with a null id
     * that gets row 17 has its local id set to 17, and 17 is returned as its key.
     */
    protected final Long updateKeyAfterInsert(Character entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity, and also for an entity that has not been inserted yet.
     */
    public Long getKey(Character entity) {
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, Character entity, int offset) {
        // Any base-DAO path that fills an existing instance in place, such as refreshing an
        // entity, ends in this exception.
        throw new UnsupportedOperationException("Character is filled only through its constructor");
     }

    @Override
    public boolean hasKey(Character entity) {
        // Expects a non-null entity; the key counts as present once updateKeyAfterInsert or the
        // constructor has set a local id.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for these entities.
        return true;
    }

}
