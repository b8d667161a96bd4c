/*
 * Runs the PopTextFont table's SQL through a RoomDatabase. insert and update bind every column
 * through bindFont inside a transaction, and the three reads bind their query and share one
 * cursor-to-object loop in query. Both write statements use the same column order, id through
 * supportedLanguages at positions 1 to 7, so a new column must be added to both queries and to
 * bindFont together. Every call first checks that it is not inside a suspending transaction.
 */
package hindi.keyboard.hindi.stickers.app.poptext;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of PopTextFontDao over the PopTextFont table.
 */
public final class PopTextFontDaoImpl implements PopTextFontDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PopTextFont> __insertionAdapterOfPopTextFont;

    private final EntityDeletionOrUpdateAdapter<PopTextFont> __updateAdapterOfPopTextFont;

    public PopTextFontDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPopTextFont = new EntityInsertionAdapter<PopTextFont>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a font whose url already exists replaces that row through the
                // unique url index, and nullif turns id 0 into NULL so that a new font gets a
                // fresh id.
                return "INSERT OR REPLACE INTO `PopTextFont` (`id`,`url`,`name`,`localPath`,`backgroundImagePath`,`backgroundImageUrl`,`supportedLanguages`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PopTextFont value) {
                bindFont(stmt, value);
            }
        };
        this.__updateAdapterOfPopTextFont = new EntityDeletionOrUpdateAdapter<PopTextFont>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, changing a row's url to one that another row already has makes
                // the statement fail with a constraint error instead of replacing anything.
                return "UPDATE OR ABORT `PopTextFont` SET `id` = ?,`url` = ?,`name` = ?,`localPath` = ?,`backgroundImagePath` = ?,`backgroundImageUrl` = ?,`supportedLanguages` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PopTextFont value) {
                bindFont(stmt, value);
                // Position 8 is the WHERE id, so the row is found by its current id while
                // positions 1 to 7 rewrite every column.
                stmt.bindLong(8, value.getId());
            }
        };
    }

    private static void bindFont(SupportSQLiteStatement stmt, PopTextFont value) {
        // Positions match the column lists of both queries: 1 id, 2 url, 3 name, 4 localPath, and
        // 5 to 7 the nullable fields.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getLocalPath());
        // These three may be null and are then bound as SQL NULL; the first four are non-null in
        // the entity.
        bindNullable(stmt, 5, value.getBackgroundImagePath());
        bindNullable(stmt, 6, value.getBackgroundImageUrl());
        bindNullable(stmt, 7, value.getSupportedLanguages());
    }

    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public long insert(final PopTextFont font) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row's id; if the insert throws, endTransaction runs without
            // setTransactionSuccessful and the change is rolled back.
            long _result = __insertionAdapterOfPopTextFont.insertAndReturnId(font);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final PopTextFont font) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with this id exists and 0
            // when none does, so an update never creates a row.
            _total += __updateAdapterOfPopTextFont.handle(font);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PopTextFont> getAll() {
        // There is no ORDER BY, so the list comes in whatever order SQLite returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont", 0);
        return query(_statement);
    }

    @Override
    public PopTextFont findByUrl(final String url) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont WHERE url = ? LIMIT 1", 1);
        // A null url binds NULL, and url = NULL matches no row in SQL, so findByUrl(null) returns
        // null.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        List<PopTextFont> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public PopTextFont findByName(final String name) {
        // Names have no unique index, so when names repeat, any one of the matching rows is
        // returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont WHERE name = ? LIMIT 1", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        List<PopTextFont> _result = query(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    private List<PopTextFont> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, and a missing column
            // throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfBackgroundImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImagePath");
            final int _cursorIndexOfBackgroundImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageUrl");
            final int _cursorIndexOfSupportedLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedLanguages");
            // Sized to the row count so the list does not grow during the loop.
            final List<PopTextFont> _result = new ArrayList<PopTextFont>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PopTextFont _item = new PopTextFont();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // url, name and localPath are declared non-null, so their columns hold no NULL for
                // these non-null setters.
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
                _item.setBackgroundImagePath(_cursor.getString(_cursorIndexOfBackgroundImagePath));
                _item.setBackgroundImageUrl(_cursor.getString(_cursorIndexOfBackgroundImageUrl));
                _item.setSupportedLanguages(_cursor.getString(_cursorIndexOfSupportedLanguages));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception: it closes the cursor and returns the statement to
            // Room's pool, so the statement must not be used after query returns.
            _cursor.close();
            _statement.release();
        }
    }
}
