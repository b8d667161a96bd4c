/*
 * Stores PhraseModel rows over a RoomDatabase with three entity adapters built once in the
 * constructor: insert with replace on conflict, delete by id, and update by id. Each write runs
 * between beginTransaction and an endTransaction in finally, so an exception skips
 * setTransactionSuccessful and the change rolls back. The three readers acquire a pooled
 * RoomSQLiteQuery and map rows to PhraseModel by column name, keeping a NULL timestamp as null.
 * Each reader closes its cursor and releases its query in finally. Every public method first
 * asserts it is not called inside a suspending transaction.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.ArrayList;
import java.util.List;

public final class PhraseDaoImpl implements PhraseDao {
    private final RoomDatabase database;

    /**
     * Uses INSERT OR REPLACE, so a model whose id already exists overwrites that row.
     */
    private final EntityInsertionAdapter<PhraseModel> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<PhraseModel> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<PhraseModel> updateAdapter;

    public PhraseDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PhraseModel>(database) {
            @Override
            public String createQuery() {
                // nullif turns id 0 into NULL so a new phrase gets a fresh rowid; the column order
                // here must match bindValues: id, temp, isDefault, timestamp, phrase.
                return "INSERT OR REPLACE INTO `PhraseModel` (`id`,`temp`,`isDefault`,`timestamp`,`phrase`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, PhraseModel value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTemp());
                final int _tmp;
                // isDefault is stored as 1 or 0, and the readers treat any nonzero value as true.
                _tmp = value.isDefault() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // timestamp is a nullable Long, so a missing value is stored as SQL NULL; unboxing
                // it for bindLong would throw a NullPointerException.
                if (value.getTimestamp() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getTimestamp());
                }
                // Null phrase text is stored as NULL, since bindString does not accept null.
                if (value.getPhrase() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPhrase());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PhraseModel>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so no other field of the model affects which row is
                // deleted.
                return "DELETE FROM `PhraseModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, PhraseModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PhraseModel>(database) {
            @Override
            public String createQuery() {
                // The id is set to itself and also used as the WHERE key, so an update never
                // renames a row; OR ABORT undoes the statement and throws on a constraint
                // conflict.
                return "UPDATE OR ABORT `PhraseModel` SET `id` = ?,`temp` = ?,`isDefault` = ?,`timestamp` = ?,`phrase` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhraseModel entity) {
                bindValues(statement, entity);
            }

            public void bindValues(SupportSQLiteStatement stmt, PhraseModel value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTemp());
                final int _tmp;
                _tmp = value.isDefault() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (value.getTimestamp() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getTimestamp());
                }
                if (value.getPhrase() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPhrase());
                }
                // The sixth parameter is the WHERE key that selects the row to overwrite.
                stmt.bindLong(6, value.getId());
            }
        };
    }

    /**
     * Returns the rowid of the inserted or replaced row; a model with id 0 gets a newly assigned
     * id.
     */
    @Override
    public Long insert(final PhraseModel phraseModel) {
        // Begin database transaction
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Perform insertion and get the row ID of the inserted item
            final long _result = this.insertAdapter.insertAndReturnId(phraseModel);
            // Mark the transaction as successful
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has the model's id.
     */
    @Override
    public int delete(final PhraseModel phraseModel) {
        // Begin database transaction
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        int _total = 0;
        try {
            // Perform the delete operation and get the number of deleted rows
            _total += this.deleteAdapter.handle(phraseModel);
            // Mark the transaction as successful
            this.database.setTransactionSuccessful();
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
        // Return the total number of deleted rows
        return _total;
    }

    /**
     * Returns 0 and inserts nothing when no row has the model's id.
     */
    @Override
    public int update(final PhraseModel phraseModel) {
        // Begin database transaction
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        int _total = 0;
        try {
            // Perform update operation and get the number of updated rows
            _total += this.updateAdapter.handle(phraseModel);
            // Mark the transaction as successful
            this.database.setTransactionSuccessful();
        } finally {
            // End the transaction
            this.database.endTransaction();
        }
        // Return the total number of updated rows
        return _total;
    }

    /**
     * Sorts by latest timestamp first; rows with a NULL timestamp come last because SQLite orders
     * NULL below every value.
     */
    @Override
    public List<PhraseModel> getAll() {
        final String _sql = "Select * from PhraseModel ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
            // Sized to the cursor's row count, so the list never grows while being filled.
            final List<PhraseModel> _result = new ArrayList<PhraseModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PhraseModel _item;
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);

                // PhraseModel is built from the phrase text alone; id, temp, isDefault and
                // timestamp are then applied through setters.
                _item = new PhraseModel(_tmpPhrase);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _item.setTemp(_tmpTemp);
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0;
                _item.setDefault(_tmpIsDefault);
                final Long _tmpTimestamp;
                // The isNull check keeps a NULL timestamp as null, because getLong alone cannot
                // tell NULL from a stored number.
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with that id, or null when none exists; only the cursor's first row is read.
     */
    @Override
    public PhraseModel getById(final long id) {
        final String _sql = "Select * from PhraseModel where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Get column indices for each field from the cursor
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");

            // Initialize a PhraseModel object to store the result
            final PhraseModel _result;
            if (_cursor.moveToFirst()) {
                // Retrieve the phrase value from the cursor
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);
                _result = new PhraseModel(_tmpPhrase);
                // Set the ID of the PhraseModel object
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                // Set the temp value of the PhraseModel object
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _result.setTemp(_tmpTemp);
                // Set the default status of the PhraseModel object
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0; // Convert integer value to boolean
                _result.setDefault(_tmpIsDefault);
                // Set the timestamp of the PhraseModel object
                final Long _tmpTimestamp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null; // Timestamp is null
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.setTimestamp(_tmpTimestamp);
            } else {
                _result = null; // No result found
            }
            return _result;
        } finally {
            _cursor.close(); // Close the cursor
            _statement.release(); // Release the statement
        }
    }

    @Override
    public PhraseModel getByPhrase(final String phrase) {
        // When several rows hold the same phrase, the one with the latest timestamp is returned. A
        // null argument binds NULL, which equals nothing, so the result is then null.
        final String _sql = "Select * from PhraseModel WHERE phrase= ?  ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (phrase == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phrase);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
            final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
            final PhraseModel _result;
            // Reading only the first row means older duplicates of the same phrase are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpPhrase;
                _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);

                _result = new PhraseModel(_tmpPhrase);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpTemp;
                _tmpTemp = _cursor.getInt(_cursorIndexOfTemp);
                _result.setTemp(_tmpTemp);
                final boolean _tmpIsDefault;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDefault);
                _tmpIsDefault = _tmp != 0;
                _result.setDefault(_tmpIsDefault);
                final Long _tmpTimestamp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmpTimestamp = null;
                } else {
                    _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _result.setTimestamp(_tmpTimestamp);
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
