/*
 * Room data access object for the RecentGifMoviesModel table. insertGif writes one row in a
 * transaction, and updateTimeStamp reuses one shared compiled UPDATE statement. getRecentGif reads
 * at most twenty rows for a pack, newest first. Nullable columns map to and from null on both the
 * write and the read paths.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel;

import java.util.ArrayList;
import java.util.List;

public final class RecentGifMoviesDao_Impl implements RecentGifMoviesDao {
    private final RoomDatabase __db;


    private final EntityInsertionAdapter<RecentGifMoviesModel> __insertionAdapterOfRecentGifMoviesModel;


    private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStamp;

    public RecentGifMoviesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentGifMoviesModel = new EntityInsertionAdapter<RecentGifMoviesModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RecentGifMoviesModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentGifMoviesModel value) {
                // Positions follow the column list: 1 id, 2 gifUrl, 3 gifPackId, 4 height, 5
                // width, 6 timestamp. Each string or boxed value that is null becomes SQL NULL,
                // while timestamp is a primitive and is always bound.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.getGifUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGifUrl());
                }
                if (value.getGifPackId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getGifPackId());
                }
                if (value.getHeight() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getHeight());
                }
                if (value.getWidth() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getWidth());
                }
                stmt.bindLong(6, value.timestamp);
            }
        };
        this.__preparedStmtOfUpdateTimeStamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE RecentGifMoviesModel set timestamp=? where id=?";
                return _query;
            }
        };
    }

    @Override
    public Long insertGif(RecentGifMoviesModel List) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the written row. With OR REPLACE, an existing
            // conflicting row is removed and replaced by this one.
            long _result = __insertionAdapterOfRecentGifMoviesModel.insertAndReturnId(List);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateTimeStamp(String gifId, long currentTimeStamp) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is compiled once and handed out by acquire. Releasing it in the
        // finally block lets the next call reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeStamp.acquire();
        int _argIndex = 1;
        // Bind order matches the SQL: 1 is the new timestamp, 2 is the id to match.
        _stmt.bindLong(_argIndex, currentTimeStamp);
        _argIndex = 2;
        if (gifId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, gifId);
        }
        __db.beginTransaction();
        try {
            // Returns the count of rows changed. It is 0 when no row has this id, including a null
            // gifId, since id = NULL never matches.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTimeStamp.release(_stmt);
        }
    }

    @Override
    public List<RecentGifMoviesModel> getRecentGif(int gifPackId) {
        // Sorting descending and then applying LIMIT 20 keeps only the newest twenty. For example,
        // with 25 rows for the pack, the 5 oldest are left out.
        final String _sql = "SELECT * FROM RecentGifMoviesModel Where gifPackId = ? ORDER BY timestamp DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, gifPackId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
            final int _cursorIndexOfGifPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<RecentGifMoviesModel> _result = new ArrayList<RecentGifMoviesModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentGifMoviesModel _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpGifUrl;
                _tmpGifUrl = _cursor.getString(_cursorIndexOfGifUrl);
                final Integer _tmpHeight;
                // isNull is checked first so that SQL NULL becomes a null Integer rather than a
                // number read from the cursor.
                if (_cursor.isNull(_cursorIndexOfHeight)) {
                    _tmpHeight = null;
                } else {
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                }
                final Integer _tmpWidth;
                if (_cursor.isNull(_cursorIndexOfWidth)) {
                    _tmpWidth = null;
                } else {
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                }
                // The constructor takes id, url, height and width; gifPackId and timestamp are set
                // afterwards from their own columns.
                _item = new RecentGifMoviesModel(_tmpId, _tmpGifUrl, _tmpHeight, _tmpWidth);
                final Integer _tmpGifPackId;
                if (_cursor.isNull(_cursorIndexOfGifPackId)) {
                    _tmpGifPackId = null;
                } else {
                    _tmpGifPackId = _cursor.getInt(_cursorIndexOfGifPackId);
                }
                _item.setGifPackId(_tmpGifPackId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.timestamp = _tmpTimestamp;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are freed even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
