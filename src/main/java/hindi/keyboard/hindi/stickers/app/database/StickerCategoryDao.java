package hindi.keyboard.hindi.stickers.app.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/** StickerCategoryEntity Dao for the STICKER_CATEGORY table. */
public class StickerCategoryDao extends org.a.a.a_2<StickerCategoryEntity, Long> {

  public static final String TABLENAME = "STICKER_CATEGORY";

  public StickerCategoryDao(
      org.a.a.c.a_2 config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // 创建表格
  public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
    // The IF NOT EXISTS form lets this run against a database that already has the table without
    // raising an error.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    db.a("CREATE TABLE " + constraint + "\"STICKER_CATEGORY\" (" + //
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
  public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
    // With ifExists false, dropping a table that does not exist raises an error.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_CATEGORY\"";
    db.a(sql);
  }

  /**
   * There is no catch in this method, so an SQLException from any ALTER here reaches the caller.
   * The ALTERs that ran before the failure stay applied.
   */
  public static void addInitialColumns(org.a.a.a.a_2 db){
    //先增加字段到指定的表中，兼容数据库的更新
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'SERVER_SYNC_ID' INTEGER");
    // Rows that exist when the column is added take this default. New rows written through the
    // binders always set the value explicitly.
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'SYNC_STATUS' TEXT DEFAULT 'not_sent'");
    // SHOW_IN_TAB defaults to 1, so categories present before this upgrade read back as shown in
    // the tab.
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHOW_IN_TAB' INTEGER DEFAULT 1");
    // CURRENT_VERSION is NOT NULL in createTable, but an added column only gets this DEFAULT, so
    // old rows read back as version 1.
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'CURRENT_VERSION' INTEGER DEFAULT 1");
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE' INTEGER DEFAULT 0");
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'MODIFIED_AT' INTEGER");
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'BANNER_IMAGE_URL' TEXT");
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'IS_PACK_DOWNLOADED' INTEGER  DEFAULT 1");
    db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHORT_SHARE_URL' TEXT");
  }

  public static void addGenderColumns(org.a.a.a.a_2 db){
    // Adding a column that already exists raises SQLException, which is caught here so the upgrade
    // keeps going. After a failure, the remaining ALTER statements in this block are skipped.
    try {
      //先增加字段到指定的表中，兼容数据库的更新
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE_MALE' INTEGER DEFAULT 0");
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'NUMBER_OF_UPDATES_AVAILABLE_FEMALE' INTEGER DEFAULT 0");
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'GENDER_TYPE' TEXT");
      // SHOW_IN_NEW defaults to 0, so rows from before this upgrade read back as not new.
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'SHOW_IN_NEW' INTEGER DEFAULT 0");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public static void addOrderingTypeColumn(org.a.a.a.a_2 db){
    try {
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'ORDERING_TYPE' TEXT");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public static void addMascotHeadColumn(org.a.a.a.a_2 db){
    try {
      // USE_MASCOT_HEAD defaults to 1, so existing categories read back as true after the upgrade.
      db.a("ALTER TABLE 'STICKER_CATEGORY' ADD 'USE_MASCOT_HEAD' INTEGER DEFAULT 1");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected final void a(org.a.a.a.c_2 stmt, StickerCategoryEntity entity) {
    // This binds the same columns in the same order as the SQLiteStatement overload below. Keep
    // the two in step whenever a column is added or moved.
    stmt.d();

    // Bind indexes are 1-based, so each one is the column number from createTable plus one. For
    // example, column 0 "ID" binds at index 1 and column 25 "USE_MASCOT_HEAD" binds at index 26.
    long id = entity.getId();
    stmt.a(1, id);
    stmt.a(2, entity.getName());
    stmt.a(3, entity.getPriority());

    String imageUrl = entity.getImageUrl();
    if (imageUrl != null) {
      stmt.a(4, imageUrl);
    }

    String localImage = entity.getLocalImage();
    if (localImage != null) {
      stmt.a(5, localImage);
    }

    String imageUrlSelected = entity.getImageUrlSelected();
    if (imageUrlSelected != null) {
      stmt.a(6, imageUrlSelected);
    }

    String localImageSelected = entity.getLocalImageSelected();
    if (localImageSelected != null) {
      stmt.a(7, localImageSelected);
    }

    Date serverUpdatedAt = entity.getServerUpdatedAt();
    if (serverUpdatedAt != null) {
      // Dates are stored as epoch milliseconds from getTime(). The reader turns that number back
      // into a Date with the same value.
      stmt.a(8, serverUpdatedAt.getTime());
    }

    // Booleans are stored as 1 or 0 and read back as true when the value is non-zero.
    stmt.a(9, entity.getIsDeleted() ? 1L : 0L);
    stmt.a(10, entity.getDownloadImage() ? 1L : 0L);
    stmt.a(11, entity.getDownloadImageSelected() ? 1L : 0L);

    Long serverSyncId = entity.getServerSyncId();
    if (serverSyncId != null) {
      stmt.a(12, serverSyncId);
    }

    String syncStatus = entity.getSyncStatus();
    if (syncStatus != null) {
      stmt.a(13, syncStatus);
    }

    stmt.a(14, entity.getShowInTab() ? 1L: 0L);
    stmt.a(15, entity.getCurrentVersion());
    stmt.a(16, entity.getNumberOfUpdatesAvailable());

    Date modifiedAt = entity.getModifiedAt();
    if (modifiedAt != null) {
      stmt.a(17, modifiedAt.getTime());
    }

    String bannerImageUrl = entity.getBannerImageUrl();
    if(bannerImageUrl!=null){
      stmt.a(18, bannerImageUrl);
    }

    stmt.a(19, entity.getIsPackDownloaded() ? 1L: 0L);

    String shortShareUrl = entity.getShortShareUrl();
    if(shortShareUrl!=null){
      stmt.a(20, shortShareUrl);
    }

    stmt.a(21, entity.getNumberOfUpdatesAvailableMale());
    stmt.a(22, entity.getNumberOfUpdatesAvailableFemale());

    String genderType = entity.getGenderType();
    if(genderType!=null){
      stmt.a(23, genderType);
    }

    stmt.a(24, entity.getShowInNew() ? 1L: 0L);

    String orderingType = entity.getOrderingType();
    if(orderingType!=null){
      stmt.a(25, orderingType);
    }

    stmt.a(26, entity.getUseMascotHead() ? 1L: 0L);
  }

  @Override
  protected final void a(SQLiteStatement stmt, StickerCategoryEntity entity) {
    // Clearing first matters because nullable fields are bound only when non-null. Any index left
    // unbound then runs as NULL instead of keeping the previous entity's value.
    stmt.clearBindings();

    // Bind indexes are 1-based, so each is the createTable column number plus one. Every index
    // from 1 to 26 must appear here in the same order as in createTable.
    long id = entity.getId();
    stmt.bindLong(1, id);
    // NAME is NOT NULL and is bound without a null check, so the entity must always carry a name.
    stmt.bindString(2, entity.getName());
    stmt.bindLong(3, entity.getPriority());

    String imageUrl = entity.getImageUrl();
    if (imageUrl != null) {
      stmt.bindString(4, imageUrl);
    }

    String localImage = entity.getLocalImage();
    if (localImage != null) {
      stmt.bindString(5, localImage);
    }

    String imageUrlSelected = entity.getImageUrlSelected();
    if (imageUrlSelected != null) {
      stmt.bindString(6, imageUrlSelected);
    }

    String localImageSelected = entity.getLocalImageSelected();
    if (localImageSelected != null) {
      stmt.bindString(7, localImageSelected);
    }

    Date serverUpdatedAt = entity.getServerUpdatedAt();
    if (serverUpdatedAt != null) {
      stmt.bindLong(8, serverUpdatedAt.getTime());
    }

    stmt.bindLong(9, entity.getIsDeleted() ? 1L : 0L);
    stmt.bindLong(10, entity.getDownloadImage() ? 1L : 0L);
    stmt.bindLong(11, entity.getDownloadImageSelected() ? 1L : 0L);

    Long serverSyncId = entity.getServerSyncId();
    if (serverSyncId != null) {
      stmt.bindLong(12, serverSyncId);
    }

    String syncStatus = entity.getSyncStatus();
    if (syncStatus != null) {
      stmt.bindString(13, syncStatus);
    }

    stmt.bindLong(14, entity.getShowInTab() ? 1L: 0L);
    stmt.bindLong(15, entity.getCurrentVersion());
    stmt.bindLong(16, entity.getNumberOfUpdatesAvailable());

    Date modifiedAt = entity.getModifiedAt();
    if (modifiedAt != null) {
      stmt.bindLong(17, modifiedAt.getTime());
    }

    String bannerImageUrl = entity.getBannerImageUrl();
    if(bannerImageUrl!=null){
      stmt.bindString(18, bannerImageUrl);
    }

    stmt.bindLong(19, entity.getIsPackDownloaded() ? 1L: 0L);

    String shortShareUrl = entity.getShortShareUrl();
    if(shortShareUrl!=null){
      stmt.bindString(20, shortShareUrl);
    }

    stmt.bindLong(21, entity.getNumberOfUpdatesAvailableMale());
    stmt.bindLong(22, entity.getNumberOfUpdatesAvailableFemale());

    String genderType = entity.getGenderType();
    if(genderType!=null){
      stmt.bindString(23, genderType);
    }

    stmt.bindLong(24, entity.getShowInNew() ? 1L: 0L);

    String orderingType = entity.getOrderingType();
    if(orderingType!=null){
      stmt.bindString(25, orderingType);
    }

    stmt.bindLong(26, entity.getUseMascotHead() ? 1L: 0L);
  }

  @Override
  public Long c(Cursor cursor, int offset) {
    // The key is read from the first column, "ID", at the given offset.
    return cursor.getLong(offset + 0);
  }

  /** {@inheritDoc} */
  @Override
  public StickerCategoryEntity d(Cursor cursor, int offset) {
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
    return entity;
  }

  @Override
  protected final Long a(StickerCategoryEntity entity, long rowId) {
    // The row id the insert returns is written back as the entity's id and also returned as the
    // key.
    entity.setStickerCategoryId(rowId);
    return rowId;
  }

  @Override
  public Long a(StickerCategoryEntity entity) {
    // A null entity yields a null key and does not throw.
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  protected final boolean a() {
    return true;
  }

  /** 实体属性与数据库列的映射 */
  public static class Properties {
    /**
     * Each ordinal matches the cursor column number used in the reader and is one less than the
     * bind index. For example, Name is 1, read at offset + 1 and bound at index 2.
     */
    public final static org.a.a.g_2 Id = new org.a.a.g_2(0, long.class, "id", true, "ID");
    public final static org.a.a.g_2 Name = new org.a.a.g_2(1, String.class, "name", false, "NAME");
    public final static org.a.a.g_2 Priority = new org.a.a.g_2(2, int.class, "priority", false, "PRIORITY");
    public final static org.a.a.g_2 ImageUrl = new org.a.a.g_2(3, String.class, "imageUrl", false, "IMAGE_URL");
    public final static org.a.a.g_2 LocalImage = new org.a.a.g_2(4, String.class, "localImage", false, "LOCAL_IMAGE");
    public final static org.a.a.g_2 ImageUrlSelected = new org.a.a.g_2(5, String.class, "imageUrlSelected", false, "IMAGE_URL_SELECTED");
    public final static org.a.a.g_2 LocalImageSelected = new org.a.a.g_2(6, String.class, "localImageSelected", false, "LOCAL_IMAGE_SELECTED");
    public final static org.a.a.g_2 ServerUpdatedAt = new org.a.a.g_2(7, java.util.Date.class, "serverUpdatedAt", false, "SERVER_UPDATED_AT");
    public final static org.a.a.g_2 IsDeleted = new org.a.a.g_2(8, boolean.class, "isDeleted", false, "IS_DELETED");
    public final static org.a.a.g_2 DownloadImage = new org.a.a.g_2(9, boolean.class, "downloadImage", false, "DOWNLOAD_IMAGE");
    public final static org.a.a.g_2 DownloadImageSelected = new org.a.a.g_2(10, boolean.class, "downloadImageSelected", false, "DOWNLOAD_IMAGE_SELECTED");
    public final static org.a.a.g_2 ServerSyncId = new org.a.a.g_2(11, Long.class, "serverSyncId", false, "SERVER_SYNC_ID");
    public final static org.a.a.g_2 SyncStatus = new org.a.a.g_2(12, String.class, "syncStatus", false, "SYNC_STATUS");
    public final static org.a.a.g_2 ShowInTab = new org.a.a.g_2(13, boolean.class, "showInTab", false, "SHOW_IN_TAB");
    public final static org.a.a.g_2 CurrentVersion = new org.a.a.g_2(14, int.class, "currentVersion", false, "CURRENT_VERSION");
    public final static org.a.a.g_2 NumberOfUpdatesAvailable = new org.a.a.g_2(15, int.class, "numberOfUpdatesAvailable", false, "NUMBER_OF_UPDATES_AVAILABLE");
    public final static org.a.a.g_2 ModifiedAt = new org.a.a.g_2(16, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
    public final static org.a.a.g_2 BannerImageUrl = new org.a.a.g_2(17, String.class, "bannerImageUrl", false, "BANNER_IMAGE_URL");
    public final static org.a.a.g_2 IsPackDownloaded = new org.a.a.g_2(18, boolean.class, "isPackDownloaded", false, "IS_PACK_DOWNLOADED");
    public final static org.a.a.g_2 ShortShareUrl = new org.a.a.g_2(19, String.class, "shortShareUrl", false, "SHORT_SHARE_URL");
    public final static org.a.a.g_2 NumberOfUpdatesAvailableMale = new org.a.a.g_2(20, int.class, "numberOfUpdatesAvailableMale", false, "NUMBER_OF_UPDATES_AVAILABLE_MALE");
    public final static org.a.a.g_2 NumberOfUpdatesAvailableFemale = new org.a.a.g_2(21, int.class, "numberOfUpdatesAvailableFemale", false, "NUMBER_OF_UPDATES_AVAILABLE_FEMALE");
    public final static org.a.a.g_2 GenderType = new org.a.a.g_2(22, String.class, "genderType", false, "GENDER_TYPE");
    public final static org.a.a.g_2 ShowInNew = new org.a.a.g_2(23, boolean.class, "showInNew", false, "SHOW_IN_NEW");
    /**
     * The declared type here must agree with what the reader produces for column 24, which is a
     * String.
     */
    public final static org.a.a.g_2 OrderingType = new org.a.a.g_2(24, boolean.class, "orderingType", false, "ORDERING_TYPE");
    public final static org.a.a.g_2 UseMascotHead = new org.a.a.g_2(25, boolean.class, "useMascotHead", false, "USE_MASCOT_HEAD");
  };
}
