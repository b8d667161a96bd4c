/*
 * Maps HighResSticker objects to and from the HIGH_RES_STICKER SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long in an AUTOINCREMENT "_id" column. Every column other than
 * the key is nullable, so every bind and read is guarded by a null test. The DAO keeps the
 * DaoSession it is built with and hands it to each entity in attachEntity. Unlike the other DAOs
 * here, it can refresh an existing object in place through readEntity(Cursor, entity, offset),
 * using the same offsets as the constructor-based read.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class HighResStickerDao extends AbstractDao<HighResSticker, Long> {

    public static final String TABLENAME = "HIGH_RES_STICKER";

    /**
     * Properties of entity HighResSticker.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StickerSavedPath = new Property(1, String.class, "stickerSavedPath", false, "STICKER_SAVED_PATH");
        public final static Property BackgroundPath = new Property(2, String.class, "backgroundPath", false, "BACKGROUND_PATH");
        public final static Property CharacterPath = new Property(3, String.class, "characterPath", false, "CHARACTER_PATH");
        public final static Property TextPath = new Property(4, String.class, "textPath", false, "TEXT_PATH");
        public final static Property StickerId = new Property(5, Long.class, "stickerId", false, "STICKER_ID");
        public final static Property CharacterId = new Property(6, Long.class, "characterId", false, "CHARACTER_ID");
    }

    /**
     * Kept only so attachEntity can pass it to entities.
     */
    private DaoSession daoSession;

    public HighResStickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored after super so attachEntity can later give entities the same session the base
        // class received.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that always grow and are never reused after a
        // row is deleted; STICKER_ID and CHARACTER_ID are plain INTEGER columns with no foreign
        // key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"HIGH_RES_STICKER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STICKER_SAVED_PATH\" TEXT," + // 1: stickerSavedPath
                "\"BACKGROUND_PATH\" TEXT," + // 2: backgroundPath
                "\"CHARACTER_PATH\" TEXT," + // 3: characterPath
                "\"TEXT_PATH\" TEXT," + // 4: textPath
                "\"STICKER_ID\" INTEGER," + // 5: stickerId
                "\"CHARACTER_ID\" INTEGER);"); // 6: characterId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIGH_RES_STICKER\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HighResSticker entity) {
        // Clearing first keeps a value from the statement's previous use out of any slot skipped
        // below for a null value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stickerSavedPath = entity.getStickerSavedPath();
        if (stickerSavedPath != null) {
            stmt.bindString(2, stickerSavedPath);
        }

        String backgroundPath = entity.getBackgroundPath();
        if (backgroundPath != null) {
            stmt.bindString(3, backgroundPath);
        }

        String characterPath = entity.getCharacterPath();
        if (characterPath != null) {
            stmt.bindString(4, characterPath);
        }

        String textPath = entity.getTextPath();
        if (textPath != null) {
            stmt.bindString(5, textPath);
        }

        // The two Long ids are bound only when non-null, so a missing link is stored as NULL, not
        // 0.
        Long stickerId = entity.getStickerId();
        if (stickerId != null) {
            stmt.bindLong(6, stickerId);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(7, characterId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HighResSticker entity) {
        // Mirrors the DatabaseStatement overload slot for slot; keep the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stickerSavedPath = entity.getStickerSavedPath();
        if (stickerSavedPath != null) {
            stmt.bindString(2, stickerSavedPath);
        }

        String backgroundPath = entity.getBackgroundPath();
        if (backgroundPath != null) {
            stmt.bindString(3, backgroundPath);
        }

        String characterPath = entity.getCharacterPath();
        if (characterPath != null) {
            stmt.bindString(4, characterPath);
        }

        String textPath = entity.getTextPath();
        if (textPath != null) {
            stmt.bindString(5, textPath);
        }

        Long stickerId = entity.getStickerId();
        if (stickerId != null) {
            stmt.bindLong(6, stickerId);
        }

        Long characterId = entity.getCharacterId();
        if (characterId != null) {
            stmt.bindLong(7, characterId);
        }
    }

    @Override
    protected final void attachEntity(HighResSticker entity) {
        // The base hook runs first, then the entity gets the session so it can reach the DAOs
        // itself.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" is returned as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HighResSticker readEntity(Cursor cursor, int offset) {
        // Every column is read through an isNull test, so NULL stays null in the object, e.g. a
        // row with no STICKER_ID gives getStickerId() == null rather than 0.
        HighResSticker entity = new HighResSticker(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerSavedPath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // backgroundPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // characterPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textPath
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // stickerId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // characterId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(HighResSticker entity, long rowId) {
        // Copies the AUTOINCREMENT value back so the entity can be updated or deleted by key
        // later.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(HighResSticker entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, HighResSticker entity, int offset) {
        // Overwrites every field of the existing object, including setting it to null where the
        // column is NULL, using the same offsets as readEntity(Cursor, int).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerSavedPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBackgroundPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCharacterPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStickerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCharacterId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    @Override
    public boolean hasKey(HighResSticker entity) {
        // True only once an id is set, by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this entity to be updated in place.
        return true;
    }
}
