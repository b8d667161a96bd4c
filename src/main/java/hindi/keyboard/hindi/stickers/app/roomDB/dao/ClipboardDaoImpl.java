/*
 * Implements ClipboardDao over a RoomDatabase by pairing each operation with prepared SQL for the
 * ClipboardModel table. The constructor builds four entity adapters and one shared statement for
 * removing expired rows: the adapters insert with replace, insert with ignore, delete by id and
 * update by id. Each write method runs its adapter or statement between beginTransaction and an
 * endTransaction in finally, so an exception skips setTransactionSuccessful and the change rolls
 * back. Each reader acquires a pooled RoomSQLiteQuery, maps every cursor row into a ClipboardModel
 * by column name, then closes the cursor and releases the query in finally. Every public method
 * first asserts it is not running inside a suspending transaction.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.ArrayList;
import java.util.List;

public final class ClipboardDaoImpl implements ClipboardDao {
    /**
     * Shared by every adapter, statement and query, so all transactions and cursors of this class
     * go through one database.
     */
    private final RoomDatabase database;

    /**
     * Writes with INSERT OR REPLACE, so a model whose id matches an existing row overwrites that
     * row instead of failing.
     */
    private final EntityInsertionAdapter<ClipboardModel> insertAdapter;

    /**
     * Binds the same columns as insertAdapter but uses INSERT OR IGNORE, so a conflicting row is
     * left as it is and no error is raised.
     */
    private final EntityInsertionAdapter<ClipboardModel> insertOrIgnoreAdapter;

    /**
     * Deletes by primary key only; no other field of the passed model takes part in choosing the
     * row.
     */
    private final EntityDeletionOrUpdateAdapter<ClipboardModel> deleteAdapter;

    /**
     * Rewrites every column of the row whose id equals the model's id.
     */
    private final EntityDeletionOrUpdateAdapter<ClipboardModel> updateAdapter;

    /**
     * One compiled statement reused across deleteExpired calls through acquire and release; it
     * keeps bound parameters between uses, so each use rebinds all three.
     */
    private final SharedSQLiteStatement deleteOldStatement;

    /**
     * Builds the adapters and the statement; no SQL is executed here.
     */
    public ClipboardDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; for
                // example id 0 yields a fresh id, while id 7 inserts or replaces row 7.
                return "INSERT OR REPLACE INTO `ClipboardModel` (`id`,`timestamp`,`temp`,`clipboard`,`isMarked`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClipboardModel entity) {
                bindValues(statement, entity);
            }

            // Parameter positions must follow the column list in createQuery: id, timestamp, temp,
            // clipboard, isMarked.
            public void bindValues(SupportSQLiteStatement stmt, ClipboardModel value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getTemp());
                // Null clip text is stored as SQL NULL, because bindString does not accept null.
                if (value.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getClipboard());
                }
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 or 0 and the readers
                // below treat any nonzero value as marked.
                _tmp = value.isMarked() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // Unlike insertAdapter, a conflict on id keeps the existing row, which gives
                // insertClip its keep-existing behaviour.
                return "INSERT OR IGNORE INTO `ClipboardModel` (`id`,`timestamp`,`temp`,`clipboard`,`isMarked`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClipboardModel entity) {
                bindValues(statement, entity);
            }

            // Binds exactly as insertAdapter does, so both insert paths store identical column
            // values.
            public void bindValues(SupportSQLiteStatement stmt, ClipboardModel value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getTemp());
                if (value.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getClipboard());
                }
                final int _tmp;
                _tmp = value.isMarked() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // A model whose id is not in the table deletes nothing, and handle then reports 0.
                return "DELETE FROM `ClipboardModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClipboardModel entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, ClipboardModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ClipboardModel>(database) {
            @Override
            public String createQuery() {
                // The id is bound both as the new value and as the WHERE key, so an update never
                // changes a row's id; OR ABORT undoes this statement and throws on a constraint
                // conflict.
                return "UPDATE OR ABORT `ClipboardModel` SET `id` = ?,`timestamp` = ?,`temp` = ?,`clipboard` = ?,`isMarked` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClipboardModel entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, ClipboardModel value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTimestamp());
                stmt.bindLong(3, value.getTemp());
                if (value.getClipboard() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getClipboard());
                }
                final int _tmp;
                _tmp = value.isMarked() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // The sixth parameter feeds the WHERE clause and selects the row to overwrite.
                stmt.bindLong(6, value.getId());
            }
        };
        this.deleteOldStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A row goes when currentTime minus its timestamp exceeds defaultTime and its
                // isMarked equals the bound flag. With currentTime 10000 and defaultTime 3600, a
                // row at 6000 (age 4000) is deleted and one at 7000 (age 3000) stays.
                final String _query = "Delete  from ClipboardModel where ?-timestamp > ? AND isMarked =?";
                return _query;
            }
        };
    }

    /**
     * Returns the rowid SQLite assigned or replaced; a thrown insert skips
     * setTransactionSuccessful, and endTransaction then rolls back.
     */
    @Override
    public Long insert(final ClipboardModel model) {
        // Assert that no suspending transaction is active on this thread
        this.database.assertNotSuspendingTransaction();
        // Begin the transaction
        this.database.beginTransaction();
        try {
            // Perform the insert operation
            final long _result = this.insertAdapter.insertAndReturnId(model);
            // Indicate that the transaction was successful
            this.database.setTransactionSuccessful();
            // Return the result
            return _result;
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
    }

    /**
     * Returns nothing, so a caller cannot tell an inserted clip from one ignored because of a
     * conflict.
     */
    @Override
    public void insertClip(final ClipboardModel model) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertOrIgnoreAdapter.insert(model);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has the model's id.
     */
    @Override
    public int delete(final ClipboardModel model) {
        // Assert that no suspending transaction is active on this thread
        this.database.assertNotSuspendingTransaction();
        // Begin the transaction
        this.database.beginTransaction();
        int _total = 0;
        try {
            // Perform the delete operation
            _total += this.deleteAdapter.handle(model);
            // Indicate that the transaction was successful
            this.database.setTransactionSuccessful();
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
        // Return the total number of rows deleted
        return _total;
    }

    /**
     * Returns 0 when no row has the model's id; update never inserts a missing row.
     */
    @Override
    public int update(final ClipboardModel model) {
        // Assert that no suspending transaction is active on this thread
        this.database.assertNotSuspendingTransaction();
        // Begin the transaction
        this.database.beginTransaction();
        int _total = 0;
        try {
            // Perform the update operation
            _total += this.updateAdapter.handle(model);
            // Indicate that the transaction was successful
            this.database.setTransactionSuccessful();
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
        // Return the total number of rows updated
        return _total;
    }

    /**
     * All three parameters are bound before the transaction opens. A null for any of them binds
     * SQL NULL, which makes its comparison unknown, so that call deletes no rows.
     */
    @Override
    public int deleteExpired(final Long currentTime, final Long defaultTime, final Boolean isMarked) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteOldStatement.acquire();
        // Bind the parameters to the statement
        if (currentTime == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, currentTime);
        }
        if (defaultTime == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, defaultTime);
        }
        // The Boolean becomes 1, 0 or null to match how isMarked is stored.
        final Integer _tmp;
        if (isMarked == null) {
            _tmp = null;
        } else {
            _tmp = isMarked ? 1 : 0;
        }
        if (_tmp == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindLong(3, _tmp);
        }
        this.database.beginTransaction();
        try {
            // The result is the number of rows removed.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // The release happens in finally after endTransaction, so the shared statement is
            // handed back for the next call even when the delete throws.
            this.database.endTransaction();
            this.deleteOldStatement.release(_stmt);
        }
    }

    /**
     * Returns every clip in whatever order SQLite yields, since the query has no ORDER BY; an
     * empty table gives an empty list.
     */
    @Override
    public List<ClipboardModel> getAll() {
        final String _sql = "Select * from ClipboardModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and null means the query has no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Attempt to retrieve column indices by name
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
            final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
            // Sized to the cursor's row count, so the list never grows while being filled.
            final List<ClipboardModel> _result = new ArrayList<ClipboardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpClipboard;
                _tmpClipboard = _cursor.getString(_cursorIndexOfClipboard);

                final boolean _tmpIsMarked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsMarked);
                // Any nonzero stored value reads back as marked: 1 gives true, 0 gives false.
                _tmpIsMarked = _tmp != 0;
                // ClipboardModel is built from the text and mark flag only; id, timestamp and temp
                // are applied through setters afterwards.
                final ClipboardModel _item = new ClipboardModel(_tmpClipboard, _tmpIsMarked);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _item.setTemp(_tmpTemp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Runs in finally, so the pooled query goes back to Room even when mapping a row
            // throws.
            _statement.release();
        }
    }

    /**
     * Returns only clips whose flag equals isMarked, latest timestamp first; rows with equal
     * timestamps have no defined order between them.
     */
    @Override
    public List<ClipboardModel> getMarkedOrderByTime(final boolean isMarked) {
        final String _sql = "Select * from ClipboardModel where isMarked = ? Order by timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The boolean binds as 1 or 0 to match the stored form.
        final int _tmp = isMarked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Attempt to retrieve column indices by name
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
            final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
            final List<ClipboardModel> _result = new ArrayList<ClipboardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpClipboard;
                _tmpClipboard = _cursor.getString(_cursorIndexOfClipboard);

                final boolean _tmpIsMarked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMarked);
                _tmpIsMarked = _tmp_1 != 0;
                // The row mapping mirrors getAll, so a column change has to be made in every
                // reader of this class.
                final ClipboardModel _item = new ClipboardModel(_tmpClipboard, _tmpIsMarked);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _item.setTemp(_tmpTemp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same filter as getMarkedOrderByTime but sorts by descending id, so the highest id
     * comes first whatever the timestamps are.
     */
    @Override
    public List<ClipboardModel> getMarkedOrderById(final boolean isMarked) {
        final String _sql = "Select * from ClipboardModel where isMarked = ? Order by id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = isMarked ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Attempt to retrieve column indices by name
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
            final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
            final List<ClipboardModel> _result = new ArrayList<ClipboardModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpClipboard;
                _tmpClipboard = _cursor.getString(_cursorIndexOfClipboard);

                final boolean _tmpIsMarked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMarked);
                _tmpIsMarked = _tmp_1 != 0;
                final ClipboardModel _item = new ClipboardModel(_tmpClipboard, _tmpIsMarked);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _item.setTemp(_tmpTemp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the matching row with the highest id, or null when none matches. A null argument
     * binds SQL NULL, and because = never matches NULL, the result is then null.
     */
    @Override
    public ClipboardModel findByClipboard(final String clipboard) {
        final String _sql = "Select * from ClipboardModel Where clipboard = ?  ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (clipboard == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, clipboard);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Attempt to retrieve column indices by name
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
            final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
            final ClipboardModel _result;
            // Only the first row is read, so other rows holding the same text are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpClipboard;
                _tmpClipboard = _cursor.getString(_cursorIndexOfClipboard);

                final boolean _tmpIsMarked;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsMarked);
                _tmpIsMarked = _tmp != 0;
                _result = new ClipboardModel(_tmpClipboard, _tmpIsMarked);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.setTimestamp(_tmpTimestamp);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _result.setTemp(_tmpTemp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
