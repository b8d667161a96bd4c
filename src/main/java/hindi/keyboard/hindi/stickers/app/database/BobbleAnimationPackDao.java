/*
 * Maps AnimationPackRecord entities to the BOBBLE_ANIMATION_PACK table for greenDAO's AbstractDao.
 * Static methods create or drop the table and add the columns missing from older schemas, giving
 * the flag columns defaults so existing rows read back with set values. bindValues writes record
 * getters into slots 1 to 14, and readEntity rebuilds a record from the same cursor positions.
 * Several fields are stored under other column names, for example the description in GENDER_TYPE
 * and the update time in DISPLAY_AT. Unlike BobbleAnimationDao, this DAO keeps no session and
 * attaches none to loaded records.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

public class BobbleAnimationPackDao extends AbstractDao<AnimationPackRecord, Long> {

  public static final String TABLENAME = "BOBBLE_ANIMATION_PACK";


  /**
   * Ordinal n is the cursor offset readEntity reads and slot n + 1 in bindValues. Each property
   * with a primitive type maps to a NOT NULL column, and so does the download type.
   */
  public static class Properties {
    public static final Property id = new Property(0, Long.TYPE, "id", true, "ID");
    public static final Property imageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
    public static final Property localImage = new Property(2, String.class, "localImage", false, "LOCAL_IMAGE");
    public static final Property bannerImageUrl = new Property(3, String.class, "bannerImageUrl", false, "BANNER_IMAGE_URL");
    public static final Property genderType = new Property(4, String.class, "genderType", false, "GENDER_TYPE");
    public static final Property priority = new Property(5, Integer.class, "priority", false, "PRIORITY");
    public static final Property currentVersion = new Property(6, Integer.TYPE, "currentVersion", false, "CURRENT_VERSION");
    public static final Property displayAt = new Property(7, java.util.Date.class, "displayAt", false, "DISPLAY_AT");
    public static final Property packUpdateAvailable = new Property(8, Boolean.TYPE, "packUpdateAvailable", false, "PACK_UPDATE_AVAILABLE");
    public static final Property bobbleAnimationPackDownloadType = new Property(9, String.class, "bobbleAnimationPackDownloadType", false, "BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE");
    public static final Property showRetentionPack = new Property(10, Boolean.TYPE, "showRetentionPack", false, "SHOW_RETENTION_PACK");
    public static final Property name = new Property(11, String.class, "name", false, "NAME");
    public static final Property orderingType = new Property(12, String.class, "orderingType", false, "ORDERING_TYPE");
    public static final Property useMascotHead = new Property(13, Boolean.TYPE, "useMascotHead", false, "USE_MASCOT_HEAD");
  }


  public BobbleAnimationPackDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // CURRENT_VERSION, PACK_UPDATE_AVAILABLE, BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE,
    // SHOW_RETENTION_PACK and USE_MASCOT_HEAD are NOT NULL with no default. On a table made here,
    // an insert therefore needs a non-null ordering, because bindValues leaves slot 10 unbound
    // when it is null.
    db.execSQL("CREATE TABLE " + constraint + "\"BOBBLE_ANIMATION_PACK\" (" +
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
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOBBLE_ANIMATION_PACK\"";
    db.execSQL(sql);
  }
  
/**
 * Both ALTERs share one try. If the first fails, for example because PACK_UPDATE_AVAILABLE already
 * exists, the download type column is not added either. DEFAULT 0 makes old rows read back with
 * the update flag false.
 */
public static void addPackUpdateColumns(Database db)
{
  try
  {
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'PACK_UPDATE_AVAILABLE' INTEGER DEFAULT 0" );
    db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'BOBBLE_ANIMATION_PACK_DOWNLOAD_TYPE' TEXT" );
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
}

  /**
   * DEFAULT 0 makes existing packs read back with SHOW_RETENTION_PACK false. Failures are printed
   * and swallowed.
   */
  public static void addShowRetentionPackColumn(Database db) {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'SHOW_RETENTION_PACK' INTEGER DEFAULT 0" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Failures, such as the column already existing, are printed and swallowed. Older rows hold
   * NULL, which readEntity maps to a null name.
   */
  public static void addNameColumn(Database db) {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'NAME' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Older rows get a NULL ORDERING_TYPE, which readEntity maps to null. Failures are printed and
   * swallowed.
   */
  public static void addOrderingTypeColumn(Database db) {
    try
    {
      db.execSQL("ALTER TABLE 'BOBBLE_ANIMATION_PACK' ADD 'ORDERING_TYPE' TEXT" );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * DEFAULT 1 makes existing packs read back with USE_MASCOT_HEAD true. Only
   * android.database.SQLException is caught here, so other exceptions reach the caller.
   */
  public static void addUseMascotHeadColumn(Database db) {
    try {
      db.execSQL("ALTER TABLE '" + TABLENAME + "' ADD 'USE_MASCOT_HEAD' INTEGER DEFAULT 1" );
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Slot n holds Properties ordinal n-1. clearBindings resets every slot to NULL, so each nullable
   * field skipped below is stored as NULL instead of keeping the previous record's value on a
   * reused statement.
   */
  protected final void bindValues(DatabaseStatement stmt, AnimationPackRecord entity) {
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
 
    // The description is stored in GENDER_TYPE and read back from offset 4.
    String genderType = entity.getDescription();
    if (genderType != null) {
      stmt.bindString(5, genderType);
    }
 
    Integer priority = entity.getPriority();
    if (priority != null) {
      stmt.bindLong(6, priority);
    }
    // The version is bound without a null check, as CURRENT_VERSION is NOT NULL.
    stmt.bindLong(7, entity.getVersion());
 
    // Dates are stored as milliseconds from getTime. A Date of 1000 ms binds 1000, and readEntity
    // rebuilds it as new Date(1000).
    java.util.Date displayAt = entity.getUpdatedAt();
    if (displayAt != null) {
      stmt.bindLong(8, displayAt.getTime());
    }
    // isVisible is stored as PACK_UPDATE_AVAILABLE, ordering as the download type, and isLocked as
    // SHOW_RETENTION_PACK. These columns are NOT NULL, so they are always bound, except a null
    // ordering read from a row upgraded by addPackUpdateColumns.
    stmt.bindLong(9, entity.isVisible() ? 1L: 0L);
    if (entity.getOrdering() != null) {
      stmt.bindString(10, entity.getOrdering());
    }
    stmt.bindLong(11, entity.isLocked() ? 1L: 0L);
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(12, entity.getName());
    }

    String orderingType = entity.getOrderingType();
    if (orderingType != null) {
      stmt.bindString(13, entity.getOrderingType());
    }

    // Always bound as 1 or 0, matching readEntity's getShort(offset + 13) != 0.
    stmt.bindLong(14, entity.isMascotHeadEnabled() ? 1L : 0L);

  }

  /**
   * Same mapping as the DatabaseStatement overload, for SQLiteStatement. Both must be changed
   * together to keep the slots aligned.
   */
  protected final void bindValues(SQLiteStatement stmt, AnimationPackRecord entity) {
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
    // bindString throws on a null argument, so a null ordering is left unbound.
    if (entity.getOrdering() != null) {
      stmt.bindString(10,entity.getOrdering());
    }
    stmt.bindLong(11, entity.isLocked() ? 1L: 0L);
 
    if(entity.getName()!=null) {
      stmt.bindString(12, entity.getName());
    }
    if(entity.getOrderingType()!=null) {
      stmt.bindString(13, entity.getOrderingType());
    }
    stmt.bindLong(14, entity.isMascotHeadEnabled() ? 1 : 0);

  }




  /**
   * The key is the ID column at offset.
   */
  public Long readKey(Cursor cursor, int offset) {
    return cursor.getLong(offset + 0);
  }
  
  /**
   * Builds a record from the row at offset in Properties order. Nullable columns go through
   * isNull, and DISPLAY_AT becomes a Date only when present. The download type at offset 9 is read
   * without an isNull check. The flags at offsets 8, 10 and 13 become true for any non-zero value,
   * so a stored 2 also reads as true.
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
   
  /**
   * Writes the SQLite rowid into the record's pack id. The rowid equals ID because that column is
   * INTEGER PRIMARY KEY.
   */
  protected final Long updateKeyAfterInsert(AnimationPackRecord entity, long rowId) {
    entity.setPackId(rowId);
    return rowId;
  }
  
  /**
   * Returns null for a null record instead of throwing.
   */
  public Long getKey(AnimationPackRecord entity) {
    if(entity != null) {
      return entity.getPackId();
    } else {
      return null;
    }
    
  }
    
    /**
     * Always throws, so only readEntity(cursor, offset), which builds a new record, can load rows.
     */
    @Override
    public void readEntity(Cursor cursor, AnimationPackRecord entity, int offset) {
        throw new UnsupportedOperationException("AnimationPackRecord is filled only through its constructor");
     }

    /**
     * Always throws, so any base-class path that asks whether a record already has a key fails
     * with this exception.
     */
    @Override
    public boolean hasKey(AnimationPackRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

  @Override
  protected final boolean isEntityUpdateable() {
      return true;   
  }
}
