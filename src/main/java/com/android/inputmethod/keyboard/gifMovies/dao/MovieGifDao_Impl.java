/*
 * Room data access object for the BuggyLocalModel table, with columns id, gifText and timeStamp.
 * Insert and delete each run a whole list inside one transaction through Room's statement
 * adapters. The two queries map every cursor row back into a BuggyLocalModel, oldest timestamp
 * first. Each query statement comes from Room's pool and is released, with its cursor closed, in a
 * finally block.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel;

import java.util.ArrayList;
import java.util.List;

public final class MovieGifDao_Impl implements MovieGifDao {
    private final RoomDatabase __db;


    private final EntityInsertionAdapter<BuggyLocalModel> __insertionAdapterOfBuggyLocalModel;


    private final EntityDeletionOrUpdateAdapter<BuggyLocalModel> __deletionAdapterOfBuggyLocalModel;


    public MovieGifDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBuggyLocalModel = new EntityInsertionAdapter<BuggyLocalModel>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the
                // new row written in its place, instead of the insert failing.
                return "INSERT OR REPLACE INTO `BuggyLocalModel` (`id`,`gifText`,`timeStamp`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuggyLocalModel value) {
                // Placeholders are bound by position: 1 is id, 2 is gifText (NULL when absent), 3
                // is timeStamp.
                stmt.bindLong(1, value.id);
                if (value.gifText == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.gifText);
                }
                stmt.bindLong(3, value.timeStamp);
            }
        };
        this.__deletionAdapterOfBuggyLocalModel = new EntityDeletionOrUpdateAdapter<BuggyLocalModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BuggyLocalModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuggyLocalModel value) {
                // Only id is bound, so a model whose other fields differ from the stored row still
                // deletes it.
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public Long[] insert(List<? extends BuggyLocalModel> gifItems) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one boxed row id per item, in list order. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
            Long[] _result = __insertionAdapterOfBuggyLocalModel.insertAndReturnIdsArrayBox(gifItems);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<? extends BuggyLocalModel> gifItems) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the DELETE once per item; ids with no matching row change nothing.
            __deletionAdapterOfBuggyLocalModel.handleMultiple(gifItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<BuggyLocalModel> getSearchedMoviesGifs(String gifText) {
        // Exact match on gifText. A null argument binds NULL, and since NULL = NULL is not true in
        // SQL, the result is an empty list.
        final String _sql = "SELECT * FROM BuggyLocalModel WHERE gifText = ? ORDER BY timeStamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (gifText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gifText);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            // Capacity is preset to the row count so the list does not grow while filling.
            final List<BuggyLocalModel> _result = new ArrayList<BuggyLocalModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BuggyLocalModel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpGifText;
                _tmpGifText = _cursor.getString(_cursorIndexOfGifText);
                // The constructor takes gifText and id; timeStamp is set on the field afterwards.
                _item = new BuggyLocalModel(_tmpGifText, _tmpId);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.timeStamp = _tmpTimeStamp;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to Room's pool even when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BuggyLocalModel> getDefaultDownloadedGifMovies() {
        // Returns every row in ascending timeStamp order, oldest first; an empty table yields an
        // empty list.
        final String _sql = "SELECT * from BuggyLocalModel ORDER BY timeStamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final List<BuggyLocalModel> _result = new ArrayList<BuggyLocalModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BuggyLocalModel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpGifText;
                _tmpGifText = _cursor.getString(_cursorIndexOfGifText);
                _item = new BuggyLocalModel(_tmpGifText, _tmpId);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.timeStamp = _tmpTimeStamp;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
