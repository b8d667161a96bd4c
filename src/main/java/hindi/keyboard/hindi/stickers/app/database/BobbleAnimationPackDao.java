package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps AnimationPackRecord to BOBBLE_ANIMATION_PACK. As in the animation DAO, bind index equals
 * ordinal plus one and cursor index equals offset plus ordinal across all four column lists.
 */
public class BobbleAnimationPackDao extends org.a.a.a_2 {

  public static final String TABLENAME = "BOBBLE_ANIMATION_PACK";


  public static class Properties {
    public static final org.a.a.g_2 id = new org.a.a.g_2(0, Long.TYPE, "id", true, "ID");
    public static final org.a.a.g_2 imageUrl = new org.a.a.g_2(1, String.class, "imageUrl", false, "IMAGE_URL");
    public static final org.a.a.g_2 localImage = new org.a.a.g_2(2, String.class, "localImage", false, "LOCAL_IMAGE");
    public static final org.a.a.g_2 bannerImageUrl = new org.a.a.g_2(3, String.class, "bannerImageUrl", false, "BANNER_IMAGE_URL");
    public static final org.a.a.g_2 genderType = new org.a.a.g_2(4, String.class, "genderType", false, "GENDER_TYPE");
    public static final org.a.a.g_2 priority = new org.a.a.g_2(5, Integer.class, "priority", false, "PRIORITY");
    /**
     * Primitive types mark NOT NULL columns. They are always bound and read without a null check.
     */
    public static final org.a.a.g_2 currentVersion = new org.a.a.g_2(6, Integer.TYPE, "currentVersion", false, "CURRENT_VERSION");
    /**
     * Stored as epoch milliseconds in an INTEGER column. For example, a Date of 1000 ms is written
     * as 1000 and read back as new Date(1000).
     */
    public static final org.a.a.g_2 displayAt = new org.a.a.g_2(7, java.util.Date.class, "displayAt", false, "DISPLAY_AT");
    public static final org.a.a.g_2 packUpdateAvailable = new org.a.a.g_2(8, Boolean.TYPE, "packUpdateAvailable", false, "PACK_UPDATE_AVAILABLE");
    public static final org.a.a.g_2 bobbleAnimationPackDownloadType = new org.a.a.g_2(9, String.class, "bobbleAnimationPackDownloadType", false, "BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE");
    public static final org.a.a.g_2 showRetentionPack = new org.a.a.g_2(10, Boolean.TYPE, "showRetentionPack", false, "SHOW_RETENTION_PACK");
    public static final org.a.a.g_2 name = new org.a.a.g_2(11, String.class, "name", false, "NAME");
    public static final org.a.a.g_2 orderingType = new org.a.a.g_2(12, String.class, "orderingType", false, "ORDERING_TYPE");
    public static final org.a.a.g_2 useMascotHead = new org.a.a.g_2(13, Boolean.TYPE, "useMascotHead", false, "USE_MASCOT_HEAD");
  }


  public BobbleAnimationPackDao(org.a.a.c.a_2 config, DaoSession daoSession) {
    super(config, daoSession);
  }

  @Override
  public Object a(Object entity) {
    return getKey((AnimationPackRecord) entity);
  }

  @Override
  protected Object a(Object entity, long rowId) {
    return updateKey((AnimationPackRecord) entity, rowId);
  }

  @Override
  protected void a(SQLiteStatement stmt, Object entity) {
    bindValues(stmt, (AnimationPackRecord) entity);
  }

  @Override
  protected void a(org.a.a.a.c_2 stmt, Object entity) {
    bindValues(stmt, (AnimationPackRecord) entity);
  }

  @Override
  public Object c(Cursor cursor, int offset) {
    return readKey(cursor, offset);
  }

  @Override
  public Object d(Cursor cursor, int offset) {
    return readEntity(cursor, offset);
  }
  
  /** Creates the underlying database table. */
  public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    db.a("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION_PACK\" (" +
        "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
        "\"IMAGE_URL\" TEXT," + // 1: imageUrl
        "\"LOCAL_IMAGE\" TEXT," + // 2: localImage
        "\"BANNER_IMAGE_URL\" TEXT," + // 3: bannerImageUrl
        "\"GENDER_TYPE\" TEXT," + // 4: genderType
        "\"PRIORITY\" INTEGER," + // 5: priority
        "\"CURRENT_VERSION\" INTEGER NOT NULL ," + // 6: currentVersion
        "\"DISPLAY_AT\" INTEGER," + // 7: displayAt
        "\"PACK_UPDATE_AVAILABLE\" INTEGER NOT NULL ," + // 8: packUpdateAvailable
        "\"BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE\" TEXT NOT NULL ," + // 9: bobbleAnimationPackDownloadType
        "\"SHOW_RETENTION_PACK\" INTEGER NOT NULL ," + // 10: showRetentionPack
        "\"NAME\" TEXT," + // 11: name
        "\"ORDERING_TYPE\" TEXT," +
        "\"USE_MASCOT_HEAD\" INTEGER NOT NULL);"); // 13: useMascotHead
  }

  /** Drops the underlying database table. */
  public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION_PACK\"";
    db.a(sql);
  }
  
/**
 * Both ALTERs share one try, so if the first fails the second is skipped. The TEXT column added
 * here has no default, and old rows read back null even though createTable declares it NOT NULL.
 */
public static void addPackUpdateColumns(org.a.a.a.a_2 db)
{
  try
  {
    db.a("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'PACK_UPDATE_AVAILABLE' INTEGER DEFAULT 0" );
    db.a("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE' TEXT" );
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
}

  public static void addShowRetentionPackColumn(org.a.a.a.a_2 db) {
    try
    {
      db.a("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'SHOW_RETENTION_PACK' INTEGER DEFAULT 0" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void addNameColumn(org.a.a.a.a_2 db) {
    try
    {
      db.a("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'NAME' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void addOrderingTypeColumn(org.a.a.a.a_2 db) {
    try
    {
      db.a("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'ORDERING_TYPE' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Only SQLException is caught here. Existing rows default to 1, so the mascot head is enabled
   * for them.
   */
  public static void addUseMascotHeadColumn(org.a.a.a.a_2 db) {
    try {
      db.a("ALTER TABLE '" + TABLENAME + "' ADD 'USE_MASCOT_HEAD' INTEGER DEFAULT 1" );
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Must stay in step with the SQLiteStatement overload below.
   */
  protected final void bindValues(org.a.a.a.c_2 stmt, AnimationPackRecord entity) {
    stmt.d();
    stmt.a(1, entity.getPackId());
 
    String imageUrl = entity.getIconUrl();
    if (imageUrl != null) {
      stmt.a(2, imageUrl);
    }
 
    String localImage = entity.getThumbnail();
    if (localImage != null) {
      stmt.a(3, localImage);
    }
 
    String bannerImageUrl = entity.getBannerUrl();
    if (bannerImageUrl != null) {
      stmt.a(4, bannerImageUrl);
    }
 
    // The description value is stored in GENDER_TYPE.
    String genderType = entity.getDescription();
    if (genderType != null) {
      stmt.a(5, genderType);
    }
 
    Integer priority = entity.getPriority();
    if (priority != null) {
      stmt.a(6, priority);
    }
    stmt.a(7, entity.getVersion());
 
    java.util.Date displayAt = entity.getUpdatedAt();
    if (displayAt != null) {
      stmt.a(8, displayAt.getTime());
    }
    // isVisible is stored as PACK_UPDATE_AVAILABLE, ordering as the download type, and isLocked as
    // SHOW_RETENTION_PACK. These columns are NOT NULL, so they are always bound.
    stmt.a(9, entity.isVisible() ? 1L: 0L);
    // A null ordering would violate the NOT NULL constraint on this column.
    stmt.a(10, entity.getOrdering());
    stmt.a(11, entity.isLocked() ? 1L: 0L);
 
    String name = entity.getName();
    if (name != null) {
      stmt.a(12, entity.getName());
    }

    String orderingType = entity.getOrderingType();
    if (orderingType != null) {
      stmt.a(13, entity.getOrderingType());
    }

    stmt.a(14, entity.isMascotHeadEnabled() ? 1L : 0L);

  }

  protected final void bindValues(SQLiteStatement stmt, AnimationPackRecord entity) {
    // Clearing prevents bindings left from the previous row from leaking into columns left null
    // here.
    stmt.clearBindings();
    stmt.bindLong(1, entity.getPackId());
 
    String imageUrl = entity.getIconUrl();
    if (imageUrl != null) {
      stmt.bindString(2, imageUrl);
    }
 
    String localImage = entity.getThumbnail();
    if (localImage != null) {
      stmt.bindString(3, localImage);
    }
 
    String bannerImageUrl = entity.getBannerUrl();
    if (bannerImageUrl != null) {
      stmt.bindString(4, bannerImageUrl);
    }
 
    String genderType = entity.getDescription();
    if (genderType != null) {
      stmt.bindString(5, genderType);
    }
 
    Integer priority = entity.getPriority();
    if (priority != null) {
      stmt.bindLong(6, priority);
    }
    stmt.bindLong(7, entity.getVersion());
 
    java.util.Date displayAt = entity.getUpdatedAt();
    if (displayAt != null) {
      stmt.bindLong(8, displayAt.getTime());
    }
    stmt.bindLong(9, entity.isVisible() ? 1L: 0L);
    // bindString throws on a null argument, so getOrdering must not return null.
    stmt.bindString(10,entity.getOrdering());
    stmt.bindLong(11, entity.isLocked() ? 1L: 0L);
 
    if(entity.getName()!=null) {
      stmt.bindString(12, entity.getName());
    }
    if(entity.getOrderingType()!=null) {
      stmt.bindString(13, entity.getOrderingType());
    }
    stmt.bindLong(14, entity.isMascotHeadEnabled() ? 1 : 0);

  }




  public Long readKey(Cursor cursor, int offset) {
    return cursor.getLong(offset + 0);
  }
  
  /**
   * Positions 9, 10 and 13 are NOT NULL columns and are read without a null check. A NULL in the
   * download type, possible on rows upgraded by addPackUpdateColumns, comes back as null.
   */
  public AnimationPackRecord readEntity(Cursor cursor, int offset) {
    AnimationPackRecord entity = new AnimationPackRecord(
        cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageUrl
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localImage
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bannerImageUrl
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // genderType
        cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // priority
        cursor.getInt(offset + 6), // currentVersion
        cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // displayAt
        cursor.getShort(offset + 8) != 0, // packUpdateAvailable
        cursor.getString(offset + 9),
        cursor.getShort(offset + 10) != 0,
        cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
        cursor.getShort(offset + 13) != 0
    );
    return entity;
  }
   
  protected final Long updateKey(AnimationPackRecord entity, long rowId) {
    entity.setPackId(rowId);
    return rowId;
  }
  
  public Long getKey(AnimationPackRecord entity) {
    if(entity != null) {
      return entity.getPackId();
    } else {
      return null;
    }
    
  }
    
  @Override
  protected final boolean a() {
      return true;   
  }
}
