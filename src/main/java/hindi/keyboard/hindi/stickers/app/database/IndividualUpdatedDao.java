/*
 * Maps IndividualUpdated objects, each a text name with one optional timestamp, to and from the
 * INDIVIDUAL_UPDATED SQLite table through greenDAO's AbstractDao, keyed by a nullable Long in
 * "_id". The bindValues overloads write three slots, readEntity builds a new object from three
 * columns starting at a cursor offset, and updateKeyAfterInsert copies the assigned row id back to
 * the entity. Slot, ordinal and offset must match the column order in createTable.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class IndividualUpdatedDao extends AbstractDao<IndividualUpdated, Long> {

    public static final String TABLENAME = "INDIVIDUAL_UPDATED";

    /**
     * Properties of entity IndividualUpdated.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property name is "Name", capitalised, while the column is NAME; only the column name
         * appears in SQL.
         */
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property LastUpdatedAt = new Property(2, java.util.Date.class, "lastUpdatedAt", false, "LAST_UPDATED_AT");
    }

    public IndividualUpdatedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" aliases the rowid, so a NULL id on insert gets a fresh one;
        // NAME is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INDIVIDUAL_UPDATED\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: Name
                "\"LAST_UPDATED_AT\" INTEGER);"); // 2: lastUpdatedAt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INDIVIDUAL_UPDATED\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IndividualUpdated entity) {
        // Clearing first stops the previous entity's values from staying in a slot skipped for
        // null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot 2 feeds the NOT NULL NAME column with no null test, so getType must return a value.
        stmt.bindString(2, entity.getType());

        // Stored as epoch milliseconds; a null Date leaves the slot NULL.
        java.util.Date modifiedTime = entity.getUpdatedAt();
        if (modifiedTime != null) {
            stmt.bindLong(3, modifiedTime.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IndividualUpdated entity) {
        // Mirrors the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getType());

        java.util.Date modifiedTime = entity.getUpdatedAt();
        if (modifiedTime != null) {
            stmt.bindLong(3, modifiedTime.getTime());
        }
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
    public IndividualUpdated readEntity(Cursor cursor, int offset) {
        // With offset 4, the id comes from column 4, the name from column 5 and the timestamp from
        // column 6; the name is read without an isNull test, relying on NOT NULL.
        IndividualUpdated entity = new IndividualUpdated(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // Name
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // lastUpdatedAt
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(IndividualUpdated entity, long rowId) {
        // The row id is the "_id" value, so the entity now carries the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IndividualUpdated entity) {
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
    public void readEntity(Cursor cursor, IndividualUpdated entity, int offset) {
        // Refreshing an existing IndividualUpdated from a cursor always throws; rows load only as
        // new objects.
        throw new UnsupportedOperationException("IndividualUpdated is filled only through its constructor");
     }

    @Override
    public boolean hasKey(IndividualUpdated entity) {
        // True only once an id is set, by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
