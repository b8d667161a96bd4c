/*
 * Maps BobbleAnimation entities to rows of the BOBBLE_ANIMATION table for greenDAO's AbstractDao.
 * The static methods create or drop the table and add the columns that later schema versions
 * introduced. bindValues copies entity getters into statement slots 1 to 14, and readEntity
 * rebuilds an entity from cursor columns at the same positions. attachEntity hands each loaded
 * entity the DaoSession kept from the constructor. queryRandom and hasAnimationsForPack run raw
 * SQL on the base class's db, while hasAnimations counts through greenDAO's query builder. Several
 * entity fields are stored in columns with other names, such as the description in WATER_MARK and
 * the sort order in HEAD_TYPE_USED.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class BobbleAnimationDao extends AbstractDao<BobbleAnimation, Long> {

  public static final String TABLENAME = "BOBBLE_ANIMATION";
  /**
   * Session taken from the constructor and given to each entity in attachEntity, so every entity
   * loaded here holds the same session this DAO belongs to.
   */
  private DaoSession session;


  /**
   * Column metadata in slot order. Each ordinal is the cursor offset readEntity uses and is one
   * less than the bindValues slot. columnName is the SQL name, which can differ from the field
   * name, as with animationTranslatedText stored in ANIMATION_TRANSLATED_OTF_TEXT.
   */
  public static class Properties {
    public static final Property id = new Property(0, Long.TYPE, "id", true, "ID");
    public static final Property priority = new Property(1, Integer.class, "priority", false, "PRIORITY");
    public static final Property gender = new Property(2, String.class, "gender", false, "GENDER");
    public static final Property info = new Property(3, String.class, "info", false, "INFO");
    public static final Property waterMark = new Property(4, String.class, "waterMark", false, "WATER_MARK");
    public static final Property shareText = new Property(5, String.class, "shareText", false, "SHARE_TEXT");
    public static final Property animationTranslatedText = new Property(6, Long.class, "animationTranslatedText", false, "ANIMATION_TRANSLATED_OTF_TEXT");
    public static final Property isDeleted = new Property(7, Boolean.TYPE, "isDeleted", false, "IS_DELETED");
    public static final Property bobbleAnimationPackId = new Property(8, Long.class, "bobbleAnimationPackId", false, "BOBBLE_ANIMATION_PACK_ID");
    public static final Property otfTextTranslations = new Property(9, String.class, "otfTextTranslations", false, "ANIMATION_OTF_TEXT_TRANSLATIONS");
    public static final Property bobbleType = new Property(10, Long.class, "bobbleType", false, "BOBBLE_TYPE");
    public static final Property headTypeUsed = new Property(11, Long.class, "headTypeUsed", false, "HEAD_TYPE_USED");
    public static final Property impressionTrackers = new Property(12, String.class, "impressionTrackers", false, "IMPRESSION_TRACKERS");
    public static final Property shareTrackers = new Property(13, String.class, "shareTrackers", false, "SHARE_TRACKERS");
  }


  public BobbleAnimationDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    session = daoSession;
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BOBBLE_ANIMATION"
    // (...), so calling it when the table already exists does nothing instead of failing.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid, which
    // updateKeyAfterInsert copies back into the entity.
    db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION\" (" +
        "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
        "\"PRIORITY\" INTEGER," + // 1: priority
        "\"GENDER\" TEXT," + // 2: gender
        "\"INFO\" TEXT," + // 3: info
        "\"WATER_MARK\" TEXT," + // 4: waterMark
        "\"SHARE_TEXT\" TEXT," + // 5: shareText
        "\"ANIMATION_TRANSLATED_OTF_TEXT\" TEXT," + // 6: animationTranslatedText
        "\"IS_DELETED\" INTEGER," + // 7: isDeleted
        "\"BOBBLE_ANIMATION_PACK_ID\" INTEGER," + // 8: bobbleAnimationPackId
        "\"ANIMATION_OTF_TEXT_TRANSLATIONS\" TEXT," + // 9: otfTextTranslations
        "\"BOBBLE_TYPE\" INTEGER," + // 10: bobbleType
        "\"HEAD_TYPE_USED\" INTEGER," + // 11: headTypeUsed
        "\"IMPRESSION_TRACKERS\" TEXT," + // 12: impressionTrackers
        "\"SHARE_TRACKERS\" TEXT);"); // 13: shareTrackers
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    // With ifExists false, dropping a table that is not there throws.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION\"";
    db.execSQL(sql);
  }
  
  /**
   * Upgrade step for tables that lack IS_DELETED. DEFAULT 0 makes old rows read back as not
   * deleted, since readEntity turns 0 into false. Any failure, such as the column already
   * existing, is printed and swallowed so the upgrade carries on.
   */
  public static void addIsDeletedColumn(Database db)
  {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'IS_DELETED' INTEGER  DEFAULT 0" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Adds the translated text column with no default, so older rows hold NULL there and
   * hasAnimationsForPack does not count them. Failures are printed and swallowed.
   */
  public static void addAnimationTranslatedTextColumn(Database db)
  {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'ANIMATION_TRANSLATED_OTF_TEXT' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the other column steps this has no try block, so a failure reaches the caller. If the
   * second ALTER fails, BOBBLE_TYPE has already been added unless the caller wraps both in one
   * transaction.
   */
  public static void addBobbleTypeAndHeadTypeColumns(Database db) {
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'BOBBLE_TYPE' INTEGER" );
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'HEAD_TYPE_USED' INTEGER" );
  }

  /**
   * Adds both tracker columns with no try block, so an error such as an existing column reaches
   * the caller. A failure on the second statement leaves the first column in place when no
   * transaction surrounds the call.
   */
  public static void addTrackersColumns(Database db) {
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'IMPRESSION_TRACKERS' TEXT" );
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'SHARE_TRACKERS' TEXT" );
  }

  /**
   * Fills an insert or update statement from the entity, where slot n holds the column with
   * Properties ordinal n-1. clearBindings first resets every slot to NULL, so each null field
   * skipped below is written as SQL NULL. Without it, a reused statement would keep the value
   * bound for the previous entity.
   */
  protected final void bindValues(DatabaseStatement stmt, BobbleAnimation entity) {
    stmt.clearBindings();
    // The key is always bound, so slot 1 is never left NULL.
    stmt.bindLong(1, entity.getBobbleAnimationId());
 
    Integer priority = entity.getPriority();
    if (priority != null) {
      stmt.bindLong(2, priority);
    }
 
    String gender = entity.getGender();
    if (gender != null) {
      stmt.bindString(3, gender);
    }
 
    String info = entity.getInfo();
    if (info != null) {
      stmt.bindString(4, info);
    }
 
    // The description is written to slot 5, the WATER_MARK column, and readEntity reads it back
    // from offset 4.
    String description = entity.getDescription();
    if (description != null) {
      stmt.bindString(5, description);
    }
 
    // getShareUrl goes to slot 6, the SHARE_TEXT column.
    String shareText = entity.getShareUrl();
    if (shareText != null) {
      stmt.bindString(6, shareText);
    }
 
    String otfText = entity.getTranslatedOtfText();
    if (otfText != null) {
      stmt.bindString(7, otfText);
    }
    // The flag is stored as 1 or 0 and never left NULL, matching readEntity's getShort(offset + 7)
    // != 0.
    stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
 
    Long bobbleAnimationPackId = entity.getPackId();
    if (bobbleAnimationPackId != null) {
      stmt.bindLong(9, bobbleAnimationPackId);
    }
 
    String otfTextTranslations = entity.getOtfTextTranslations();
    if (otfTextTranslations != null) {
      stmt.bindString(10, otfTextTranslations);
    }

    Long bobbleType = entity.getBobbleType();
    if (bobbleType != null) {
      stmt.bindLong(11, bobbleType);
    }

    // The sort order is stored in slot 12, the HEAD_TYPE_USED column.
    Long sortOrder = entity.getSortOrder();
    if (sortOrder != null) {
      stmt.bindLong(12, sortOrder);
    }

    String impressionTrackers = entity.getImpressionTrackers();
    if (impressionTrackers != null) {
      stmt.bindString(13, impressionTrackers);
    }

    String shareTrackers = entity.getShareTrackers();
    if (shareTrackers != null) {
      stmt.bindString(14, shareTrackers);
    }
  }

  /**
   * Same slot mapping as the DatabaseStatement overload, for Android's SQLiteStatement type. A
   * change to one must be made to the other, or the two paths will write different columns.
   */
  protected final void bindValues(SQLiteStatement stmt, BobbleAnimation entity) {
    stmt.clearBindings();
    stmt.bindLong(1, entity.getBobbleAnimationId());
 
    Integer priority = entity.getPriority();
    if (priority != null) {
      stmt.bindLong(2, priority);
    }
 
    String gender = entity.getGender();
    if (gender != null) {
      stmt.bindString(3, gender);
    }
 
    String info = entity.getInfo();
    if (info != null) {
      stmt.bindString(4, info);
    }
 
    String description = entity.getDescription();
    if (description != null) {
      stmt.bindString(5, description);
    }
 
    String shareText = entity.getShareUrl();
    if (shareText != null) {
      stmt.bindString(6, shareText);
    }
 
    String otfText = entity.getTranslatedOtfText();
    if (otfText != null) {
      stmt.bindString(7, otfText);
    }
    stmt.bindLong(8, entity.isDeleted() ? 1L: 0L);
 
    Long bobbleAnimationPackId = entity.getPackId();
    if (bobbleAnimationPackId != null) {
      stmt.bindLong(9, bobbleAnimationPackId);
    }
 
    String otfTextTranslations = entity.getOtfTextTranslations();
    if (otfTextTranslations != null) {
      stmt.bindString(10, otfTextTranslations);
    }

    Long bobbleType = entity.getBobbleType();
    if (bobbleType != null) {
      stmt.bindLong(11, bobbleType);
    }

    Long sortOrder = entity.getSortOrder();
    if (sortOrder != null) {
      stmt.bindLong(12, sortOrder);
    }

    String impressionTrackers = entity.getImpressionTrackers();
    if (impressionTrackers != null) {
      stmt.bindString(13, impressionTrackers);
    }

    String shareTrackers = entity.getShareTrackers();
    if (shareTrackers != null) {
      stmt.bindString(14, shareTrackers);
    }
  }

  /**
   * After the base class registers the entity, the entity receives the session stored by the
   * constructor.
   */
  protected final void attachEntity(BobbleAnimation entity) {
    super.attachEntity(entity);
    entity.setDaoSession(session);
  }
 
  /**
   * The key is the first column of the row at offset, which is ID.
   */
  public Long readKey(Cursor cursor, int offset) {
    return cursor.getLong(offset + 0);
  }
  
  /**
   * Builds a new entity from the cursor row starting at offset, in Properties order. Nullable
   * columns pass through isNull so they come back as null rather than a number. For example, a row
   * with PRIORITY NULL and IS_DELETED 1 yields a null priority and isDeleted true.
   */
  public BobbleAnimation readEntity(Cursor cursor, int offset) {
    BobbleAnimation entity = new BobbleAnimation(
        cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // priority
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gender
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // info
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // waterMark
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shareText
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // animationTranslatedText
        cursor.getShort(offset + 7) != 0, // isDeleted
        cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // bobbleAnimationPackId
        cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // otfTextTranslations
        cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // bobbleType
        cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // headTypeUsed
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // impressionTrackers
        cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // shareTrackers
    );
    return entity;
  }
   
  /**
   * Copies the SQLite rowid into the entity. Because ID is INTEGER PRIMARY KEY, the rowid is the
   * ID value itself.
   */
  protected final Long updateKeyAfterInsert(BobbleAnimation entity, long rowId) {
    entity.setBobbleAnimationId(rowId);
    return rowId;
  }
  
  /**
   * A null entity gives a null key instead of throwing.
   */
  public Long getKey(BobbleAnimation entity) {
    if(entity != null) {
      return entity.getBobbleAnimationId();
    } else {
      return null;
    }
    
  }

  /**
   * Returns up to limit rows in random order. whereCondition is pasted into the SQL as is, so it
   * must be empty or start with WHERE, and params fill its ? placeholders in order. For example,
   * "WHERE GENDER = ?" with limit 5 and params {"x"} runs SELECT * FROM BOBBLE_ANIMATION WHERE
   * GENDER = ? ORDER BY RANDOM() LIMIT 5.
   */
  public List<BobbleAnimation> queryRandom(String whereCondition,int limit,String... params) {
    List<BobbleAnimation> animations = new ArrayList<>();
    Cursor cursor = null;
    try {
      String sql = "SELECT * FROM " + TABLENAME + " "+whereCondition +" ORDER BY RANDOM() LIMIT "+limit;
      cursor = db.rawQuery(sql, params);
      if (cursor.moveToFirst()) {
        do {
          // Columns are looked up by name because SELECT * returns the table's physical column
          // order. IS_DELETED and both tracker columns are not copied. WATER_MARK goes to the
          // description and HEAD_TYPE_USED to the sort order.
          BobbleAnimation bobbleAnimation = new BobbleAnimation();

          bobbleAnimation.setBobbleAnimationId(cursor.getLong(cursor.getColumnIndex("ID")));
          bobbleAnimation.setGender(cursor.getString(cursor.getColumnIndex("GENDER")));
          bobbleAnimation.setInfo(cursor.getString(cursor.getColumnIndex("INFO")));
          bobbleAnimation.setPriority(cursor.getInt(cursor.getColumnIndex("PRIORITY")));
          bobbleAnimation.setShareUrl(cursor.getString(cursor.getColumnIndex("SHARE_TEXT")));
          bobbleAnimation.setTranslatedOtfText(cursor.getString(cursor.getColumnIndex("ANIMATION_TRANSLATED_OTF_TEXT")));
          bobbleAnimation.setDescription(cursor.getString(cursor.getColumnIndex("WATER_MARK")));
          bobbleAnimation.setPackId(cursor.getLong(cursor.getColumnIndex("BOBBLE_ANIMATION_PACK_ID")));
          bobbleAnimation.setOtfTextTranslations(cursor.getString(cursor.getColumnIndex("ANIMATION_OTF_TEXT_TRANSLATIONS")));
          bobbleAnimation.setBobbleType(cursor.getLong(cursor.getColumnIndex("BOBBLE_TYPE")));
          bobbleAnimation.setSortOrder(cursor.getLong(cursor.getColumnIndex("HEAD_TYPE_USED")));

          animations.add(bobbleAnimation);
        } while (cursor.moveToNext());
      }
      cursor.close();
    } catch (Exception e)
    {
      // Any exception ends the loop and the rows gathered so far are still returned. Only the
      // fixed text is logged, not the exception.
      Logger.log("ignored");
    }finally
    {
      // Closes the cursor when an exception skipped the close inside the try.
      if(cursor!=null)
      {
        cursor.close();
      }
    }

    return animations;
  }
    
    /**
     * greenDAO calls this overload to refill an existing entity. Here it always throws, so only
     * readEntity(cursor, offset), which builds a new object, can load rows.
     */
    @Override
    public void readEntity(Cursor cursor, BobbleAnimation entity, int offset) {
        throw new UnsupportedOperationException("BobbleAnimation is filled only through its constructor");
     }

    /**
     * Always throws, so any base-class path that asks whether an entity already has a key fails
     * with this exception.
     */
    @Override
    public boolean hasKey(BobbleAnimation entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

  @Override
  protected final boolean isEntityUpdateable() {
      return true;   
  }

  /**
   * True when at least one row of the pack has translated text that is neither NULL nor empty. The
   * first ? takes the empty string and the second takes the pack id as text, so packId 42 binds
   * {"", "42"}.
   */
  public boolean hasAnimationsForPack(long packId) {

    String filterStr = "WHERE " + BobbleAnimationDao.Properties.animationTranslatedText.columnName + " IS NOT NULL AND " + BobbleAnimationDao.Properties.animationTranslatedText.columnName + " != ? AND "
      + "BOBBLE_ANIMATION_PACK_ID = ?";

    String sql = "SELECT * FROM " + BobbleAnimationDao.TABLENAME + " "+filterStr;
    Cursor cursor = db.rawQuery( sql, new String[]{"",""+packId});
    // Only whether a first row exists matters, and the cursor is closed on both branches.
    if (cursor.moveToFirst()) {
      cursor.close();
      return true;
    }
    cursor.close();
    return false;
  }

  /**
   * Adds the translations column with no default, so older rows hold NULL. Failures are printed
   * and swallowed.
   */
  public static void addOtfTextTranslationsColumn(Database db) {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION' ADD 'ANIMATION_OTF_TEXT_TRANSLATIONS' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** Whether any animation row belongs to the pack. */
  public boolean hasAnimations(long packId) {
    // Counts through greenDAO's query builder. Unlike hasAnimationsForPack it ignores the
    // translated text, so a pack whose rows all lack that text still gives true.
    return queryBuilder().where(Properties.bobbleAnimationPackId.eq(packId)).count() > 0;
  }
}
