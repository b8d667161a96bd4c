/*
 * Implements the font DAO on SQLite through Room, running every method on the calling thread. The
 * constructor builds one insertion adapter, one update adapter and three shared prepared
 * statements. Write methods open a transaction, mark it successful only after the statement has
 * run, and end it in finally, so an exception rolls the write back. Read methods acquire a
 * RoomSQLiteQuery, run it through DBUtil and copy the rows out of the cursor. They then close the
 * cursor and release the query in finally. Booleans are stored as 1 or 0, and the nullable
 * timeStamp is stored as NULL or a long.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;

import java.util.ArrayList;
import java.util.List;

public final class ServerFontsDao_Impl implements ServerFontsDao {
    /**
     * Every statement and query runs against this database, and it also owns the transactions
     * begun here.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ServerFontsModel> __insertionAdapterOfServerFontsModel;
    private final EntityDeletionOrUpdateAdapter<ServerFontsModel> __updateAdapterOfServerFontsModel;
    /**
     * Each shared statement is compiled once and reused. Every acquire must be paired with a
     * release, and each method here does the release in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFontsVisibility;
    private final SharedSQLiteStatement __preparedStmtOfUpdateFontsVisibilityById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    public ServerFontsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfServerFontsModel = new EntityInsertionAdapter<ServerFontsModel>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an unset id is left for the database
                // to fill. OR REPLACE means a row that clashes on a unique key is removed and
                // replaced instead of making the insert fail.
                return "INSERT OR REPLACE INTO `ServerFontsModel` (`id`,`font_id`,`name`,`supportedLanguageCodes`,`characterMappings`,`timeStamp`,`isNew`,`isShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ServerFontsModel serverFontsModel) {
                // Bind indexes start at 1 and follow the column list in createQuery, so adding a
                // column means changing both together.
                statement.bindLong(1, serverFontsModel.id);
                statement.bindLong(2, (long) serverFontsModel.font_id);
                // Nullable text fields are bound with bindNull, because bindString does not accept
                // null.
                if (serverFontsModel.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, serverFontsModel.name);
                }
                if (serverFontsModel.supportedLanguageCodes == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, serverFontsModel.supportedLanguageCodes);
                }
                if (serverFontsModel.characterMappings == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, serverFontsModel.characterMappings);
                }
                if (serverFontsModel.timeStamp == null) {
                    statement.bindNull(6);
                } else {
                    // timeStamp is a boxed Long, so a NULL value survives the round trip;
                    // getFontList reads it back the same way.
                    statement.bindLong(6, serverFontsModel.timeStamp.longValue());
                }
                // Booleans are written as 1 or 0, and the readers treat any non-zero value as
                // true.
                statement.bindLong(7, serverFontsModel.isNew ? 1 : 0);
                statement.bindLong(8, serverFontsModel.isShown ? 1 : 0);
            }
        };
        this.__updateAdapterOfServerFontsModel = new EntityDeletionOrUpdateAdapter<ServerFontsModel>(database) {
            @Override
            public String createQuery() {
                // Finds the row by its old id and also sets id to that same value. OR REPLACE
                // settles a clash with another row's unique key by removing that other row.
                return "UPDATE OR REPLACE `ServerFontsModel` SET `id` = ?,`font_id` = ?,`name` = ?,`supportedLanguageCodes` = ?,`characterMappings` = ?,`timeStamp` = ?,`isNew` = ?,`isShown` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ServerFontsModel serverFontsModel) {
                statement.bindLong(1, serverFontsModel.id);
                statement.bindLong(2, (long) serverFontsModel.font_id);
                if (serverFontsModel.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, serverFontsModel.name);
                }
                if (serverFontsModel.supportedLanguageCodes == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, serverFontsModel.supportedLanguageCodes);
                }
                if (serverFontsModel.characterMappings == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, serverFontsModel.characterMappings);
                }
                if (serverFontsModel.timeStamp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, serverFontsModel.timeStamp.longValue());
                }
                statement.bindLong(7, serverFontsModel.isNew ? 1 : 0);
                statement.bindLong(8, serverFontsModel.isShown ? 1 : 0);
                // Index 9 fills the WHERE clause, so the row updated is the one whose id equals
                // the model's id.
                statement.bindLong(9, serverFontsModel.id);
            }
        };
        this.__preparedStmtOfUpdateFontsVisibility = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this sets isShown on every row in the table.
                return "Update ServerFontsModel SET  isShown= ?";
            }
        };
        this.__preparedStmtOfUpdateFontsVisibilityById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keyed on font_id rather than id, so it changes every row that shares that
                // font_id.
                return "Update ServerFontsModel SET  isShown= ? where font_id = ?";
            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row with this name. Binding NULL removes nothing, because a
                // comparison with = NULL is never true in SQL.
                return "DELETE from ServerFontsModel where name = ?";
            }
        };
    }

    @Override
    public void insertFont(ServerFontsModel serverFontsModel) {
        // Room's guard against running this blocking call while a suspending transaction is
        // active.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs inside the transaction, so the insert either commits as a whole or is rolled
            // back by endTransaction if it throws.
            this.__insertionAdapterOfServerFontsModel.insert(serverFontsModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(ServerFontsModel serverFontsModel) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle runs the UPDATE for this model. If the id matches no row, nothing changes and
            // no error is raised.
            this.__updateAdapterOfServerFontsModel.handle(serverFontsModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateFontsVisibility(boolean value) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdateFontsVisibility.acquire();
        // The value is bound before the transaction starts. The statement is released in finally
        // even when execution throws, so the shared statement stays reusable.
        statement.bindLong(1, value ? 1 : 0);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFontsVisibility.release(statement);
        }
    }

    @Override
    public void updateFontsVisibilityById(boolean isShown, int fontId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdateFontsVisibilityById.acquire();
        statement.bindLong(1, isShown ? 1 : 0);
        // The binds follow the two placeholders in order: isShown first, then font_id.
        statement.bindLong(2, (long) fontId);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFontsVisibilityById.release(statement);
        }
    }

    @Override
    public void deleteByName(String name) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByName.acquire();
        // With a null name, bindNull makes the WHERE clause match no row.
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByName.release(statement);
        }
    }

    @Override
    public List<ServerFontsModel> getFontList() {
        // Newest timeStamp comes first. SQLite sorts NULL as the smallest value, so rows without a
        // timestamp come last.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from ServerFontsModel ORDER BY timestamp DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indexes are looked up once by name, so SELECT * works whatever the column
            // order; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fontIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "font_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int languageCodesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supportedLanguageCodes");
            int characterMappingsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "characterMappings");
            int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
            int isNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isNew");
            int isShownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isShown");
            // getCount sizes the list to the row count before any rows are copied.
            ArrayList<ServerFontsModel> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes id, name, language codes and mappings. The remaining
                // fields are filled in afterwards from the same row.
                ServerFontsModel serverFontsModel = new ServerFontsModel(cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getString(languageCodesIndex), cursor.getString(characterMappingsIndex));
                serverFontsModel.font_id = cursor.getInt(fontIdIndex);
                if (cursor.isNull(timeStampIndex)) {
                    serverFontsModel.timeStamp = null;
                } else {
                    serverFontsModel.timeStamp = Long.valueOf(cursor.getLong(timeStampIndex));
                }
                // Any non-zero integer reads as true, matching the 1 or 0 written by the adapters.
                serverFontsModel.isNew = cursor.getInt(isNewIndex) != 0;
                serverFontsModel.isShown = cursor.getInt(isShownIndex) != 0;
                arrayList.add(serverFontsModel);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<String> getFontsNameByIdOrder() {
        // Keeps shown rows whose mappings text does not contain the substring null. A NULL
        // mappings value also fails the LIKE test and is dropped. New fonts come first, then the
        // rest, each group ordered newest timeStamp first. For example, a new font dated yesterday
        // ranks above an old font dated today.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select name from ServerFontsModel where (characterMappings not like '%null%' AND isShown = 1) order by (case when isNew then 1 else 2 end),  timeStamp desc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // name is the only selected column, so it is at index 0.
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<String> getFontsNameByServerOrder() {
        // Uses the same filter and new-first grouping as getFontsNameByIdOrder, but orders rows
        // within each group by ascending id instead of by timestamp.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select name from ServerFontsModel where (characterMappings not like '%null%' AND isShown = 1) order by (case when isNew then 1 else 2 end),id asc", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public String getCharacterMappingFromName(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select characterMappings from ServerFontsModel where name = ?", 1);
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Returns null when no row has this name, and also when the matching row's mappings
            // are NULL. If several rows share the name, the query does not fix which one is read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public boolean getValueExistsById(int fontId) {
        // EXISTS always produces exactly one row holding 0 or 1, so the result is true only when
        // some row has this font_id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select exists(Select characterMappings from ServerFontsModel where font_id = ?)", 1);
        query.bindLong(1, (long) fontId);
        this.__db.assertNotSuspendingTransaction();
        boolean exists = false;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    exists = true;
                }
            }
            return exists;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int getValueExists(int fontId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select id from ServerFontsModel where font_id = ?", 1);
        query.bindLong(1, (long) fontId);
        this.__db.assertNotSuspendingTransaction();
        // A result of 0 means no row was found, which is also the id value the insert treats as
        // unset. If several rows share the font_id, the query does not fix which id is returned.
        int id = 0;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            return id;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
