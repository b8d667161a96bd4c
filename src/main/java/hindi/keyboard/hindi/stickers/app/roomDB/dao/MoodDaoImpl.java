/*
 * Stores and reads mood entries in mood_table over a RoomDatabase. One INSERT OR IGNORE adapter
 * writes the rows and turns the MoodType into its name through JsonConverters. getMoodsBetween
 * uses the same converter instance to turn its Date bounds into milliseconds before querying. The
 * insert runs inside a transaction that rolls back if the adapter throws. The read acquires a
 * pooled query, maps each row back into MoodData by column name, and closes the cursor and
 * releases the query in finally.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hindi.keyboard.hindi.stickers.app.prompts.JsonConverters;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MoodDaoImpl implements MoodDao {
    private final RoomDatabase database;

    /**
     * One converter instance serves both writing and reading, so type names and dates go through
     * the same rules in each direction.
     */
    private final JsonConverters converters = new JsonConverters();

    private final EntityInsertionAdapter<MoodData> insertAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public MoodDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MoodData>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite picks a new rowid; OR IGNORE
                // skips a row that clashes on a constraint without raising an error.
                return "INSERT OR IGNORE INTO `mood_table` (`id`,`timestamp`,`count`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MoodData entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, MoodData value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getCount());
                // A null name from the converter is stored as SQL NULL rather than being passed to
                // bindString.
                final String _tmp = converters.moodToName(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM mood_table";
            }
        };
    }

    /**
     * Returns nothing, so a row skipped by OR IGNORE cannot be told apart from one that was
     * stored.
     */
    @Override
    public void insert(final MoodData mood) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(mood);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MoodData> getMoodsBetween(final Date start, final Date end) {
        // BETWEEN includes both ends: with bounds 1000 and 2000, a row at 2000 is returned. A
        // bound that converts to null binds SQL NULL, and then no row matches.
        final String _sql = "SELECT * FROM mood_table WHERE timestamp BETWEEN ? AND ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final Long _tmp = converters.dateToMillis(start);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1 = converters.dateToMillis(end);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Sized to the row count, so the list does not grow while filling.
            final List<MoodData> _result = new ArrayList<MoodData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MoodData _item;
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final MoodType _tmpType;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfType);
                // The stored name goes back into a MoodType through the same converter used when
                // inserting.
                _tmpType = converters.moodFromName(_tmp_2);
                // MoodData is built from count and type; id and timestamp are set afterwards from
                // their columns.
                _item = new MoodData(_tmpCount, _tmpType);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
