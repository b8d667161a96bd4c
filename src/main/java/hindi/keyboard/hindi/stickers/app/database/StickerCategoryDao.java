/*
 * Maps sticker category entities to rows of the STICKER_CATEGORY SQLite table through greenDAO's
 * AbstractDao. Static methods manage the table's shape: createTable builds all 26 columns at once,
 * and the add*Column methods use ALTER TABLE to bring an older table up to that same shape. On
 * write, the bindValues pair copies entity fields into statement slots 1 to 26; on read,
 * readEntity builds an entity from cursor columns offset+0 to offset+25. createTable, both
 * bindValues, readEntity and Properties all share one column order, so a new column must take the
 * same position in each of them.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/** StickerCategoryEntity Dao for the STICKER_CATEGORY table. */
public class StickerCategoryDao extends AbstractDao<StickerCategoryEntity, Long> {

  /**
   * Must match the quoted table name used in createTable, dropTable and every ALTER TABLE
   * statement below.
   */
  public static final String TABLENAME = "STICKER_CATEGORY";

  public StickerCategoryDao(
      DaoConfig config, DaoSession daoSession) {
    // The session is handed to AbstractDao along with the config that carries the table's column
    // metadata.
    super(config, daoSession);
  }

  // 创建表格
  public static void createTable(Database db, boolean ifNotExists) {
    // With ifNotExists true, running this on a database that already has the table does nothing
    // instead of failing.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Seven columns are NOT NULL: ID, NAME, PRIORITY, CURRENT_VERSION and the three
    // NUMBER_OF_UPDATES_AVAILABLE* columns. Because none of them has a default here, every insert
    // must bind them, and bindValues binds each one unconditionally.
    db.execSQL("CREATE TABLE " + constraint + "\"STICKER_CATEGORY\" (" + //
        "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
        "\"NAME\" TEXT NOT NULL ," + // 1: name
        "\"PRIORITY\" INTEGER NOT NULL ," + // 2: priority
        "\"IMAGE_URL\" TEXT," + // 3: imageUrl
        "\"LOCAL_IMAGE\" TEXT," + // 4: localImage
        "\"IMAGE_URL_SELECTED\" TEXT," + // 5: imageUrlSelected
        "\"LOCAL_IMAGE_SELECTED\" TEXT," + // 6: localImageSelected
        "\"SERVER_UPDATED_AT\" INTEGER," + // 7: serverUpdatedAt
        "\"IS_DELETED\" INTEGER," + // 8: isDeleted
        "\"DOWNLOAD_IMAGE\" INTEGER," + // 9: downloadImage
        "\"DOWNLOAD_IMAGE_SELECTED\" INTEGER," + // 10: downloadImageSelected
        "\"SERVER_SYNC_ID\" INTEGER," + // 11: serverSyncId
        "\"SYNC_STATUS\" TEXT," + // 12: syncStatus
        "\"SHOW_IN_TAB\" INTEGER," + // 13: showInTab
        "\"CURRENT_VERSION\" INTEGER NOT NULL ," + // 14: currentVersion
        "\"NUMBER_OF_UPDATES_AVAILABLE\" INTEGER NOT NULL ," + // 15: numberOfUpdatesAvailable
        "\"MODIFIED_AT\" INTEGER," + // 16: modifiedAt
        "\"BANNER_IMAGE_URL\" TEXT," + // 17: bannerImageUrl
        "\"IS_PACK_DOWNLOADED\" INTEGER," + // 18: isPackDownloaded
        "\"SHORT_SHARE_URL\" TEXT," + // 19: shortShareUrl
        "\"NUMBER_OF_UPDATES_AVAILABLE_MALE\" INTEGER NOT NULL ," + // 20: numberOfUpdatesAvailableMale
        "\"NUMBER_OF_UPDATES_AVAILABLE_FEMALE\" INTEGER NOT NULL ," + // 21: numberOfUpdatesAvailableFemale
        "\"GENDER_TYPE\" TEXT," + // 22: genderType
        "\"SHOW_IN_NEW\" INTEGER," + // 23: showInNew
        "\"ORDERING_TYPE\" TEXT," + // 24: orderingType
        "\"USE_MASCOT_HEAD\" INTEGER);"); // 25: useMascotHead
  }

  // 删除表格
  public static void dropTable(Database db, boolean ifExists) {
    // With ifExists false, dropping a table that is not there raises an error from SQLite.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CATEGORY\"";
    db.execSQL(sql);
  }

  /**
   * Adds the columns from SERVER_SYNC_ID through SHORT_SHARE_URL to an older table. Existing rows
   * take the DEFAULT values, so for example SHOW_IN_TAB and IS_PACK_DOWNLOADED become 1 and
   * NUMBER_OF_UPDATES_AVAILABLE becomes 0. Unlike the methods below, there is no try/catch here,
   * so an exception from any statement propagates to the caller and the statements after it do not
   * run.
   */
  public static void addInitialColumns(Database db){
    //先增加字段到指定的表中，兼容数据库的更新
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'SERVER_SYNC_ID' INTEGER");
    // Rows that existed before the upgrade get 'not_sent' as their sync status rather than NULL.
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHOW_IN_TAB' INTEGER DEFAULT 1");
    // CURRENT_VERSION is NOT NULL in createTable but nullable here; the DEFAULT of 1 still gives
    // old rows a value that readEntity can read with getInt.
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'CURRENT_VERSION' INTEGER DEFAULT 1");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE' INTEGER DEFAULT 0");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'MODIFIED_AT' INTEGER");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'BANNER_IMAGE_URL' TEXT");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'IS_PACK_DOWNLOADED' INTEGER  DEFAULT 1");
    db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHORT_SHARE_URL' TEXT");
  }

  /**
   * All four statements share one try block. If the first ALTER fails, for example because the
   * column already exists, the exception is printed and the three later columns are not added.
   */
  public static void addGenderColumns(Database db){
    try {
      //先增加字段到指定的表中，兼容数据库的更新
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE_MALE' INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE_FEMALE' INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'GENDER_TYPE' TEXT");
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHOW_IN_NEW' INTEGER DEFAULT 0");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * A failing ALTER is printed and ignored, so calling this on a table that already has
   * ORDERING_TYPE does not interrupt the caller.
   */
  public static void addOrderingTypeColumn(Database db){
    try {
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'ORDERING_TYPE' TEXT");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Existing rows get USE_MASCOT_HEAD = 1, which readEntity turns into true.
   */
  public static void addMascotHeadColumn(Database db){
    try {
      db.execSQL("ALTER TABLE 'STICKER_CATEGORY' ADD 'USE_MASCOT_HEAD' INTEGER DEFAULT 1");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Used with greenDAO's statement wrapper; the SQLiteStatement overload below must stay identical
   * to this one. Slot numbers are 1-based, so each slot is its Properties index plus one. For
   * example, UseMascotHead at index 25 binds to slot 26.
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, StickerCategoryEntity entity) {
    // The statement is reused across rows. Nullable values that are null are simply not bound, so
    // clearing first makes those slots NULL instead of keeping the previous row's value.
    stmt.clearBindings();

    long id = entity.getStickerCategoryId();
    stmt.bindLong(1, id);
    stmt.bindString(2, entity.getName());
    stmt.bindLong(3, entity.getPriority());

    String imageUrl = entity.getImageUrl();
    if (imageUrl != null) {
      stmt.bindString(4, imageUrl);
    }

    String localImage = entity.getLocalPath();
    if (localImage != null) {
      stmt.bindString(5, localImage);
    }

    String imageUrlSelected = entity.getSelectedImageUrl();
    if (imageUrlSelected != null) {
      stmt.bindString(6, imageUrlSelected);
    }

    String localImageSelected = entity.getThumbnailUrl();
    if (localImageSelected != null) {
      stmt.bindString(7, localImageSelected);
    }

    Date serverUpdatedAt = entity.getUpdatedAt();
    if (serverUpdatedAt != null) {
      // Dates are stored as epoch milliseconds. A Date whose getTime() is 1000 is written as 1000,
      // and readEntity turns it back with new Date(1000).
      stmt.bindLong(8, serverUpdatedAt.getTime());
    }

    // Booleans are written as 1 or 0 in INTEGER columns. readEntity reads them back by testing
    // getShort(...) != 0.
    stmt.bindLong(9, entity.isDeleted() ? 1L : 0L);
    stmt.bindLong(10, entity.isImageModified() ? 1L : 0L);
    stmt.bindLong(11, entity.isSelectedImageModified() ? 1L : 0L);

    // This value is nullable; when it is null, slot 12 stays unbound and SERVER_SYNC_ID is stored
    // as NULL.
    Long serverSyncId = entity.getParentCategoryId();
    if (serverSyncId != null) {
      stmt.bindLong(12, serverSyncId);
    }

    String syncStatus = entity.getSyncStatus();
    if (syncStatus != null) {
      stmt.bindString(13, syncStatus);
    }

    // Slot 14 is bound unconditionally, so a value is always written even though SHOW_IN_TAB is
    // nullable in the schema.
    stmt.bindLong(14, entity.isSyncPending() ? 1L: 0L);
    stmt.bindLong(15, entity.getCurrentVersion());
    stmt.bindLong(16, entity.getRetryCount());

    Date modifiedAt = entity.getModifiedAt();
    if (modifiedAt != null) {
      stmt.bindLong(17, modifiedAt.getTime());
    }

    String bannerImageUrl = entity.getBannerImageUrl();
    if(bannerImageUrl!=null){
      stmt.bindString(18, bannerImageUrl);
    }

    stmt.bindLong(19, entity.isDefaultCategory() ? 1L: 0L);

    String shortShareUrl = entity.getShortUrl();
    if(shortShareUrl!=null){
      stmt.bindString(20, shortShareUrl);
    }

    // These two ints fill the NOT NULL male and female update-count columns, and the schema gives
    // them no default.
    stmt.bindLong(21, entity.getFailureCount());
    stmt.bindLong(22, entity.getSuccessCount());

    String genderType = entity.getTag();
    if(genderType!=null){
      stmt.bindString(23, genderType);
    }

    stmt.bindLong(24, entity.isAutoDownload() ? 1L: 0L);

    String orderingType = entity.getStickerOrderingType();
    if(orderingType!=null){
      stmt.bindString(25, orderingType);
    }

    // This is the last of the 26 slots; its position must line up with column 25 in readEntity and
    // with the Properties list.
    stmt.bindLong(26, entity.getUseMascotHead() ? 1L: 0L);
  }

  /**
   * This is the raw Android SQLiteStatement variant of the binding above. Any change to slot order
   * or null handling has to be made in both overloads.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, StickerCategoryEntity entity) {
    stmt.clearBindings();

    long id = entity.getStickerCategoryId();
    stmt.bindLong(1, id);
    stmt.bindString(2, entity.getName());
    stmt.bindLong(3, entity.getPriority());

    String imageUrl = entity.getImageUrl();
    if (imageUrl != null) {
      stmt.bindString(4, imageUrl);
    }

    String localImage = entity.getLocalPath();
    if (localImage != null) {
      stmt.bindString(5, localImage);
    }

    String imageUrlSelected = entity.getSelectedImageUrl();
    if (imageUrlSelected != null) {
      stmt.bindString(6, imageUrlSelected);
    }

    String localImageSelected = entity.getThumbnailUrl();
    if (localImageSelected != null) {
      stmt.bindString(7, localImageSelected);
    }

    Date serverUpdatedAt = entity.getUpdatedAt();
    if (serverUpdatedAt != null) {
      stmt.bindLong(8, serverUpdatedAt.getTime());
    }

    stmt.bindLong(9, entity.isDeleted() ? 1L : 0L);
    stmt.bindLong(10, entity.isImageModified() ? 1L : 0L);
    stmt.bindLong(11, entity.isSelectedImageModified() ? 1L : 0L);

    Long serverSyncId = entity.getParentCategoryId();
    if (serverSyncId != null) {
      stmt.bindLong(12, serverSyncId);
    }

    String syncStatus = entity.getSyncStatus();
    if (syncStatus != null) {
      stmt.bindString(13, syncStatus);
    }

    stmt.bindLong(14, entity.isSyncPending() ? 1L: 0L);
    stmt.bindLong(15, entity.getCurrentVersion());
    stmt.bindLong(16, entity.getRetryCount());

    Date modifiedAt = entity.getModifiedAt();
    if (modifiedAt != null) {
      stmt.bindLong(17, modifiedAt.getTime());
    }

    String bannerImageUrl = entity.getBannerImageUrl();
    if(bannerImageUrl!=null){
      stmt.bindString(18, bannerImageUrl);
    }

    stmt.bindLong(19, entity.isDefaultCategory() ? 1L: 0L);

    String shortShareUrl = entity.getShortUrl();
    if(shortShareUrl!=null){
      stmt.bindString(20, shortShareUrl);
    }

    stmt.bindLong(21, entity.getFailureCount());
    stmt.bindLong(22, entity.getSuccessCount());

    String genderType = entity.getTag();
    if(genderType!=null){
      stmt.bindString(23, genderType);
    }

    stmt.bindLong(24, entity.isAutoDownload() ? 1L: 0L);

    String orderingType = entity.getStickerOrderingType();
    if(orderingType!=null){
      stmt.bindString(25, orderingType);
    }

    stmt.bindLong(26, entity.getUseMascotHead() ? 1L: 0L);
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // The key is column ID at the given offset. The offset is non-zero when this entity's columns
    // follow another table's columns in a joined cursor.
    return cursor.getLong(offset + 0);
  }

  /** {@inheritDoc} */
  @Override
  public StickerCategoryEntity readEntity(Cursor cursor, int offset) {
    // Arguments are passed in column order, each at offset+index. Nullable text and date columns
    // are checked with isNull before reading. Counts and the boolean columns other than
    // SHOW_IN_TAB are read with getInt or getShort with no null check.
    StickerCategoryEntity entity = new StickerCategoryEntity( //

        cursor.getLong(offset + 0), // id
        cursor.getString(offset + 1), // name
        cursor.getInt(offset + 2), // priority
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localImage
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrlSelected
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localImageSelected
        cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // serverUpdatedAt
        cursor.getShort(offset + 8) != 0, // isDeleted
        cursor.getShort(offset + 9) != 0, // downloadImage
        cursor.getShort(offset + 10) != 0, // downloadImageSelected
        cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // serverSyncId
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncStatus
        cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // showInTab
        cursor.getInt(offset + 14), // currentVersion
        cursor.getInt(offset + 15), // numberOfUpdatesAvailable
        cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // modifiedAt
        cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bannerImageUrl
        cursor.getShort(offset + 18) != 0, // isPackDownloaded
        cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // shortShareUrl
        cursor.getInt(offset + 20), // numberOfUpdatesAvailableMale
        cursor.getInt(offset + 21), // numberOfUpdatesAvailableFemale
        cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // genderType
        cursor.getShort(offset + 23) != 0, // showInNew
        cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // orderingType
        cursor.getShort(offset + 25) != 0 // useMascotHead
    );
    // Each call returns a new instance; this constructor is the only way this DAO fills an entity.
    return entity;
  }

  @Override
  protected final Long updateKeyAfterInsert(StickerCategoryEntity entity, long rowId) {
    // ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid. The rowId returned by the
    // insert therefore becomes the entity's key.
    entity.setStickerCategoryId(rowId);
    // greenDAO uses the returned key for its bookkeeping after the insert.
    return rowId;
  }

  @Override
  public Long getKey(StickerCategoryEntity entity) {
    // A null entity yields a null key rather than an exception.
    if (entity != null) {
      return entity.getStickerCategoryId();
    } else {
      return null;
    }
  }

    @Override
    public void readEntity(Cursor cursor, StickerCategoryEntity entity, int offset) {
        // The in-place overload is rejected with UnsupportedOperationException. Callers must use
        // readEntity(Cursor, int), which builds a new object.
        throw new UnsupportedOperationException("StickerCategoryEntity is filled only through its constructor");
     }

    @Override
    public boolean hasKey(StickerCategoryEntity entity) {
        // Any call to hasKey throws UnsupportedOperationException, whatever the entity holds.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

  @Override
  protected final boolean isEntityUpdateable() {
    // Returning true lets AbstractDao run update statements for this entity.
    return true;
  }

  /** 实体属性与数据库列的映射 */
  public static class Properties {
    /**
     * Each Property holds the column index used by readEntity, the Java field type, the property
     * name, a primary-key flag and the column name. Only Id passes true for the primary-key flag.
     */
    public final static Property Id = new Property(0, long.class, "id", true, "ID");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property Priority = new Property(2, int.class, "priority", false, "PRIORITY");
    public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
    public final static Property LocalImage = new Property(4, String.class, "localImage", false, "LOCAL_IMAGE");
    public final static Property ImageUrlSelected = new Property(5, String.class, "imageUrlSelected", false, "IMAGE_URL_SELECTED");
    public final static Property LocalImageSelected = new Property(6, String.class, "localImageSelected", false, "LOCAL_IMAGE_SELECTED");
    /**
     * Date-typed properties match columns that hold epoch milliseconds, as written by bindValues.
     */
    public final static Property ServerUpdatedAt = new Property(7, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
    public final static Property IsDeleted = new Property(8, boolean.class, "isDeleted", false, "IS_DELETED");
    public final static Property DownloadImage = new Property(9, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    public final static Property DownloadImageSelected = new Property(10, boolean.class, "downloadImageSelected", false, "DOWNLOAD_IMAGE_SELECTED");
    public final static Property ServerSyncId = new Property(11, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
    public final static Property SyncStatus = new Property(12, String.class, "syncStatus", false, "SYNC_STATUS");
    /**
     * Declared as primitive boolean, while readEntity can produce null for this column when it is
     * NULL.
     */
    public final static Property ShowInTab = new Property(13, boolean.class, "showInTab", false, "SHOW_IN_TAB");
    public final static Property CurrentVersion = new Property(14, int.class, "currentVersion", false, "CURRENT_VERSION");
    public final static Property NumberOfUpdatesAvailable = new Property(15, int.class, "numberOfUpdatesAvailable", false, "NUMBER_OF_UPDATES_AVAILABLE");
    public final static Property ModifiedAt = new Property(16, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
    public final static Property BannerImageUrl = new Property(17, String.class, "bannerImageUrl", false, "BANNER_IMAGE_URL");
    public final static Property IsPackDownloaded = new Property(18, boolean.class, "isPackDownloaded", false, "IS_PACK_DOWNLOADED");
    public final static Property ShortShareUrl = new Property(19, String.class, "shortShareUrl", false, "SHORT_SHARE_URL");
    public final static Property NumberOfUpdatesAvailableMale = new Property(20, int.class, "numberOfUpdatesAvailableMale", false, "NUMBER_OF_UPDATES_AVAILABLE_MALE");
    public final static Property NumberOfUpdatesAvailableFemale = new Property(21, int.class, "numberOfUpdatesAvailableFemale", false, "NUMBER_OF_UPDATES_AVAILABLE_FEMALE");
    public final static Property GenderType = new Property(22, String.class, "genderType", false, "GENDER_TYPE");
    public final static Property ShowInNew = new Property(23, boolean.class, "showInNew", false, "SHOW_IN_NEW");
    public final static Property OrderingType = new Property(24, String.class, "orderingType", false, "ORDERING_TYPE");
    /**
     * Index 25 is the last one; a new column would take index 26, slot 27 in bindValues and offset
     * + 26 in readEntity.
     */
    public final static Property UseMascotHead = new Property(25, boolean.class, "useMascotHead", false, "USE_MASCOT_HEAD");
  };
}
