/*
 * Stores ThemePrompts objects as rows of the theme_prompts table on a Room database, using Room's
 * insertion, deletion and update adapters and one shared prepared DELETE. Inserts and updates both
 * go through bindThemePrompt, which fixes parameter order 1–17 to match the column lists of both
 * SQL strings, while getAll reads columns back by name. Map and list fields travel as JSON text
 * through JsonConverters, and the nested LocalConfig is flattened into the countShown and
 * lastShownKeyboardCount columns. insert, delete and update return Completables that touch the
 * database only when subscribed; insertAll, deleteExhausted and getAll run at once on the calling
 * thread.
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

import hindi.keyboard.hindi.stickers.app.model.ThemePrompts;
import hindi.keyboard.hindi.stickers.app.prompts.JsonConverters;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ThemePromptsDaoImpl implements ThemePromptsDao {
  /**
   * Turns the text and ctaText maps and the impression tracker list into JSON strings for binding,
   * and back again in getAll; one instance serves both directions, so the stored and read formats
   * stay the same.
   */
  private final JsonConverters converter = new JsonConverters();

  /**
   * Owns every transaction these methods open; all three adapters and the shared statement are
   * built against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThemePrompts> __insertionAdapterOfThemePrompts;

  private final EntityDeletionOrUpdateAdapter<ThemePrompts> __deletionAdapterOfThemePrompts;

  private final EntityDeletionOrUpdateAdapter<ThemePrompts> __updateAdapterOfThemePrompts;

  /**
   * Pooled DELETE statement, which deleteExhausted borrows with acquire and returns with release
   * on each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteExhausted;

  public ThemePromptsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that inserting a prompt whose id already has a row replaces that row
    // entirely, including its countShown and lastShownKeyboardCount, instead of failing.
    this.__insertionAdapterOfThemePrompts = new EntityInsertionAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `theme_prompts` (`id`,`type`,`brandCampaignId`,`maxCount`,`minKBSessionCount`,`repeatKBSessionCount`,`textMaxLines`,`logoURL`,`backgroundColor`,`textColor`,`text`,`ctaTextColor`,`ctaBackgroundColor`,`ctaText`,`impressionTrackers`,`countShown`,`lastShownKeyboardCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        bindThemePrompt(stmt, value);
      }
    };
    // Deletion matches on id alone, so only getId of the passed prompt matters; all other fields
    // are ignored.
    this.__deletionAdapterOfThemePrompts = new EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `theme_prompts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        bindValues(stmt, value);
      }

      public void bindValues(SupportSQLiteStatement stmt, ThemePrompts value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The full row is bound, so every column is overwritten with the prompt's current values,
    // including id at parameter 1.
    this.__updateAdapterOfThemePrompts = new EntityDeletionOrUpdateAdapter<ThemePrompts>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `theme_prompts` SET `id` = ?,`type` = ?,`brandCampaignId` = ?,`maxCount` = ?,`minKBSessionCount` = ?,`repeatKBSessionCount` = ?,`textMaxLines` = ?,`logoURL` = ?,`backgroundColor` = ?,`textColor` = ?,`text` = ?,`ctaTextColor` = ?,`ctaBackgroundColor` = ?,`ctaText` = ?,`impressionTrackers` = ?,`countShown` = ?,`lastShownKeyboardCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemePrompts value) {
        bindThemePrompt(stmt, value);
        // Parameter 18 is the WHERE placeholder after the 17 SET values; if no row has this id,
        // nothing changes and no row is inserted.
        stmt.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfDeleteExhausted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every prompt whose countShown has reached maxCount: with maxCount 3, countShown
        // 3 or 4 is removed and 2 is kept. A row with NULL countShown makes the comparison NULL in
        // SQL, so that row stays.
        final String _query = "DELETE from theme_prompts WHERE countShown >= maxCount";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ThemePrompts> prompts) {
    // Room's guard against this blocking call running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every row back, so the table never holds only part of the
    // list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfThemePrompts.insert(prompts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable insert(final ThemePrompts prompt) {
    // fromCallable defers the work: each subscription runs the insert in its own transaction on
    // whichever thread subscribes, and without a subscription nothing is written.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfThemePrompts.insert(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final ThemePrompts prompt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows removed, which is dropped here, so deleting a prompt
          // whose id has no row still completes normally.
          __deletionAdapterOfThemePrompts.handle(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Fills parameters 1–17 in the exact column order of the INSERT column list and the UPDATE SET
   * list, so any reorder here must be matched in both queries. String fields and converted JSON
   * bind SQL NULL when null; numeric fields are bound without a null check.
   */
  private void bindThemePrompt(SupportSQLiteStatement stmt, ThemePrompts value) {
    stmt.bindLong(1, value.getId());
    if (value.getType() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getType());
    }
    stmt.bindLong(3, value.getBrandCampaignId());
    stmt.bindLong(4, value.getMaxCount());
    stmt.bindLong(5, value.getMinKBSessionCount());
    stmt.bindLong(6, value.getRepeatKBSessionCount());
    stmt.bindLong(7, value.getTextMaxLines());
    if (value.getLogoURL() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getLogoURL());
    }
    if (value.getBackgroundColor() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getBackgroundColor());
    }
    if (value.getTextColor() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getTextColor());
    }
    // The text map is stored as JSON; if the converter returns null, the column gets SQL NULL.
    final String _tmp = converter.hashMapToJson(value.getText());
    if (_tmp == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, _tmp);
    }
    if (value.getCtaTextColor() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getCtaTextColor());
    }
    if (value.getCtaBackgroundColor() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getCtaBackgroundColor());
    }
    final String _tmp_1 = converter.hashMapToJson(value.getCtaText());
    if (_tmp_1 == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, _tmp_1);
    }
    final String _tmp_2 = converter.impressionListToJson(value.getImpressionTrackers());
    if (_tmp_2 == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, _tmp_2);
    }
    // LocalConfig has no column of its own: its two values go into columns 16 and 17, and a null
    // LocalConfig writes NULL to both, which getAll reads back as a null LocalConfig.
    final ThemePrompts.LocalConfig _tmpLocalConfig = value.getLocalConfig();
    if (_tmpLocalConfig != null) {
      stmt.bindLong(16, _tmpLocalConfig.getCountShown());
      stmt.bindLong(17, _tmpLocalConfig.getLastShownKeyboardCount());
    } else {
      stmt.bindNull(16);
      stmt.bindNull(17);
    }
  }

  @Override
  public Completable update(final ThemePrompts prompt) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // An id with no row leaves the table unchanged, and the Completable still completes.
          __updateAdapterOfThemePrompts.handle(prompt);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteExhausted() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed before the transaction opens and released in finally after
    // it ends, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExhausted.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExhausted.release(_stmt);
    }
  }

  @Override
  public List<ThemePrompts> getAll() {
    final String _sql = "SELECT * FROM theme_prompts";
    // No bind arguments are needed because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop, so the column order in the table does
      // not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfBrandCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "maxCount");
      final int _cursorIndexOfMinKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "minKBSessionCount");
      final int _cursorIndexOfRepeatKBSessionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatKBSessionCount");
      final int _cursorIndexOfTextMaxLines = CursorUtil.getColumnIndexOrThrow(_cursor, "textMaxLines");
      final int _cursorIndexOfLogoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "logoURL");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfCtaTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaTextColor");
      final int _cursorIndexOfCtaBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaBackgroundColor");
      final int _cursorIndexOfCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
      final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfCountShown = CursorUtil.getColumnIndexOrThrow(_cursor, "countShown");
      final int _cursorIndexOfLastShownKeyboardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownKeyboardCount");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<ThemePrompts> _result = new ArrayList<ThemePrompts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ThemePrompts.LocalConfig _tmpLocalConfig;
        // LocalConfig is left null only when both of its columns are NULL; if just one is NULL, a
        // LocalConfig is still built from both columns.
        if (_cursor.isNull(_cursorIndexOfCountShown) && _cursor.isNull(_cursorIndexOfLastShownKeyboardCount)) {
          _tmpLocalConfig = null;
        } else {
          _tmpLocalConfig = new ThemePrompts.LocalConfig();
          _tmpLocalConfig.setCountShown(_cursor.getInt(_cursorIndexOfCountShown));
          _tmpLocalConfig.setLastShownKeyboardCount(_cursor.getLong(_cursorIndexOfLastShownKeyboardCount));
        }
        final ThemePrompts _item;
        _item = new ThemePrompts();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpBrandCampaignId;
        _tmpBrandCampaignId = _cursor.getInt(_cursorIndexOfBrandCampaignId);
        _item.setBrandCampaignId(_tmpBrandCampaignId);
        final int _tmpMaxCount;
        _tmpMaxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        _item.setMaxCount(_tmpMaxCount);
        final int _tmpMinKBSessionCount;
        _tmpMinKBSessionCount = _cursor.getInt(_cursorIndexOfMinKBSessionCount);
        _item.setMinKBSessionCount(_tmpMinKBSessionCount);
        final int _tmpRepeatKBSessionCount;
        _tmpRepeatKBSessionCount = _cursor.getInt(_cursorIndexOfRepeatKBSessionCount);
        _item.setRepeatKBSessionCount(_tmpRepeatKBSessionCount);
        final int _tmpTextMaxLines;
        _tmpTextMaxLines = _cursor.getInt(_cursorIndexOfTextMaxLines);
        _item.setTextMaxLines(_tmpTextMaxLines);
        final String _tmpLogoURL;
        _tmpLogoURL = _cursor.getString(_cursorIndexOfLogoURL);
        _item.setLogoURL(_tmpLogoURL);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final String _tmpTextColor;
        _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        // Rebuilt with the same converter that wrote it in bindThemePrompt, so the JSON format
        // round-trips.
        _item.setText(converter.jsonToHashMap(_tmpText));
        final String _tmpCtaTextColor;
        _tmpCtaTextColor = _cursor.getString(_cursorIndexOfCtaTextColor);
        _item.setCtaTextColor(_tmpCtaTextColor);
        final String _tmpCtaBackgroundColor;
        _tmpCtaBackgroundColor = _cursor.getString(_cursorIndexOfCtaBackgroundColor);
        _item.setCtaBackgroundColor(_tmpCtaBackgroundColor);
        final String _tmpCtaText;
        _tmpCtaText = _cursor.getString(_cursorIndexOfCtaText);
        _item.setCtaText(converter.jsonToHashMap(_tmpCtaText));
        final String _tmpImpressionTrackers;
        _tmpImpressionTrackers = _cursor.getString(_cursorIndexOfImpressionTrackers);
        _item.setImpressionTrackers(converter.jsonToImpressionList(_tmpImpressionTrackers));
        _item.setLocalConfig(_tmpLocalConfig);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a converter throws mid-loop, so the cursor is closed and the pooled query
      // released on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
