/*
 * Persists AnalyticsEvent records in the LOG_EVENTS table under a Long _id that SQLite assigns on
 * insert. createTable builds the full seven-column schema, and addStatusColumn upgrades an older
 * table by adding STATUS. On insert, greenDAO calls bindValues and then updateKeyAfterInsert,
 * which copies the new rowid back into the entity. The readEntity overloads turn cursor rows back
 * into events, in the column order given by Properties.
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
 * Typed on AnalyticsEvent with a Long key taken from the _id column.
 */
public class LogEventsDao extends AbstractDao<AnalyticsEvent, Long> {

    public static final String TABLENAME = "LOG_EVENTS";

    public LogEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity AnalyticsEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is a Long, so it stays null until an insert assigns it. The column name _id differs
         * from the other columns' upper-case naming.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property screenName = new Property(1, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property eventAction = new Property(2, String.class, "eventAction", false, "EVENT_ACTION");
        public final static Property eventName = new Property(3, String.class, "eventName", false, "EVENT_NAME");
        public final static Property eventLabel = new Property(4, String.class, "eventLabel", false, "EVENT_LABEL");
        /**
         * The timestamp uses primitive long, matching its NOT NULL column; it can never be null.
         */
        public final static Property eventTimestamp = new Property(5, long.class, "eventTimestamp", false, "EVENT_TIMESTAMP");
        public final static Property status = new Property(6, String.class, "status", false, "STATUS");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when LOG_EVENTS already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY without NOT NULL, so binding no value for it makes
        // SQLite pick the next rowid. Every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_EVENTS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCREEN_NAME\" TEXT NOT NULL ," + // 1: screenName
                "\"EVENT_ACTION\" TEXT NOT NULL ," + // 2: eventAction
                "\"EVENT_NAME\" TEXT NOT NULL ," + // 3: eventName
                "\"EVENT_LABEL\" TEXT NOT NULL ," + // 4: eventLabel
                "\"EVENT_TIMESTAMP\" INTEGER NOT NULL ," + // 5: eventTimestamp
                "\"STATUS\" TEXT NOT NULL );"); // 6: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_EVENTS\"";
        db.execSQL(sql);
    }

    /**
     * This function alters the table log events in the database and adds the new column status to it.
     */
    public static void addStatusColumn(Database db) {
        // SQLite cannot add a NOT NULL column without a default, so the default is required here;
        // existing rows receive 'not_sent'. There is no try block, so running this on a table that
        // already has STATUS throws.
        db.execSQL("ALTER TABLE 'LOG_EVENTS' ADD 'STATUS' TEXT NOT NULL DEFAULT 'not_sent'");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnalyticsEvent entity) {
        stmt.clearBindings();

        // The id is bound only when present. A new event leaves parameter 1 NULL, so SQLite
        // assigns the rowid, which updateKeyAfterInsert then reads back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four strings are bound without null checks, so each must be non-null, matching
        // their NOT NULL columns.
        stmt.bindString(2, entity.getScreenName());
        stmt.bindString(3, entity.getEventAction());
        stmt.bindString(4, entity.getEventName());
        stmt.bindString(5, entity.getEventLabel());
        stmt.bindLong(6, entity.getEventTimestamp());
        // The seventh parameter fills the STATUS column with the entity's session id value. Both
        // readEntity overloads read that column back into the same field.
        stmt.bindString(7, entity.getSessionId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnalyticsEvent entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep the two in
        // the same parameter order.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getScreenName());
        stmt.bindString(3, entity.getEventAction());
        stmt.bindString(4, entity.getEventName());
        stmt.bindString(5, entity.getEventLabel());
        stmt.bindLong(6, entity.getEventTimestamp());
        stmt.bindString(7, entity.getSessionId());
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL, so a row without an _id yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnalyticsEvent readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the Properties order 0 to 6. Only _id is null-checked,
        // since the other columns are NOT NULL.
        AnalyticsEvent entity = new AnalyticsEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getString(offset + 1), // Screen Name
                cursor.getString(offset + 2), // Event Action
                cursor.getString(offset + 3), // Event Name
                cursor.getString(offset + 4), // Event Label
                cursor.getLong(offset + 5), // event timestamp
                cursor.getString(offset + 6) // status
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(AnalyticsEvent entity, long rowId) {
        // Stores the SQLite rowid on the entity, so later updates and deletes of the same object
        // can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnalyticsEvent entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, AnalyticsEvent entity, int offset) {
        // Refills an existing event in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScreenName(cursor.getString(offset + 1));
        entity.setEventAction(cursor.getString(offset + 2));
        entity.setEventName(cursor.getString(offset + 3));
        entity.setEventLabel(cursor.getString(offset + 4));
        entity.setEventTimestamp(cursor.getLong(offset + 5));
        entity.setSessionId(cursor.getString(offset + 6));
     }

    @Override
    public boolean hasKey(AnalyticsEvent entity) {
        // False before insert, because only updateKeyAfterInsert or a read sets the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing events.
        return true;
    }

}
