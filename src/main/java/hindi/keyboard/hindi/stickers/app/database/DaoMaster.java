/*
 * Registers every DAO of the schema and creates their tables. The constructor records each DAO
 * class, building the config map that both newSession methods pass to each new DaoSession, so a
 * DAO missing from that list is unknown to sessions. createAllTables runs each DAO's static
 * createTable, and OpenHelper calls it when Android first creates the database file. Adding a
 * table means adding its DAO to both lists, and changing the schema means raising SCHEMA_VERSION.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the database helper and AbstractDaoMaster. When it is higher than the version
     * stored in an existing database file, Android calls onUpgrade instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BodyDao.createTable(db, ifNotExists);
        ClothCategoryDao.createTable(db, ifNotExists);
        ClothDao.createTable(db, ifNotExists);
        BackgroundCategoryDao.createTable(db, ifNotExists);
        BackgroundDao.createTable(db, ifNotExists);
        ExpressionCategoryDao.createTable(db, ifNotExists);
        ExpressionDao.createTable(db, ifNotExists);
        CharacterCategoryDao.createTable(db, ifNotExists);
        CharacterDao.createTable(db, ifNotExists);
        FaceToneDao.createTable(db, ifNotExists);
        FaceDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        TemplateThemeDao.createTable(db, ifNotExists);
        TemplateActorDao.createTable(db, ifNotExists);
        CloudBubbleForTemplateDao.createTable(db, ifNotExists);
        MetaInfoDao.createTable(db, ifNotExists);
        StickerCategoryDao.createTable(db, ifNotExists);
        LogEventsDao.createTable(db, ifNotExists);
        IndividualUpdatedDao.createTable(db, ifNotExists);
        SyncUpdatedDao.createTable(db, ifNotExists);
        PreferencesDao.createTable(db, ifNotExists);
        ReferralDao.createTable(db, ifNotExists);
        FontDao.createTable(db, ifNotExists);
        TextStyleDao.createTable(db, ifNotExists);
        StickerBackgroundDao.createTable(db, ifNotExists);
        StickerCharacterDao.createTable(db, ifNotExists);
        StickerTextDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        HighResStickerDao.createTable(db, ifNotExists);
        WaterMarkDao.createTable(db, ifNotExists);
        MascotDao.createTable(db, ifNotExists);
        ExpressionV2Dao.createTable(db, ifNotExists);
        WigDao.createTable(db, ifNotExists);
        BobbleNeckPositionMappingDao.createTable(db, ifNotExists);
        AccessoryDao.createTable(db, ifNotExists);
        WigV2Dao.createTable(db, ifNotExists);
        PersonalisedDictDao.createTable(db, ifNotExists);
        ShortcutToWordDao.createTable(db, ifNotExists);
        BrireRaLanguageDao.createTable(db, ifNotExists);
        TypedWordDao.createTable(db, ifNotExists);
        ConnectionCharacterSuggestionDao.createTable(db, ifNotExists);
        BobbleAnimationPackDao.createTable(db, ifNotExists);
        BobbleAnimationDao.createTable(db, ifNotExists);
        InviteConnectionSuggestionDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        // CampaignDao is created last here and registered last in the constructor below.
        CampaignDao.createTable(db, ifNotExists);
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that DAO to daoConfigMap, which both
     * newSession methods read.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BodyDao.class);
        registerDaoClass(ClothCategoryDao.class);
        registerDaoClass(ClothDao.class);
        registerDaoClass(BackgroundCategoryDao.class);
        registerDaoClass(BackgroundDao.class);
        registerDaoClass(ExpressionCategoryDao.class);
        registerDaoClass(ExpressionDao.class);
        registerDaoClass(CharacterCategoryDao.class);
        registerDaoClass(CharacterDao.class);
        registerDaoClass(FaceToneDao.class);
        registerDaoClass(FaceDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(TemplateThemeDao.class);
        registerDaoClass(TemplateActorDao.class);
        registerDaoClass(CloudBubbleForTemplateDao.class);
        registerDaoClass(MetaInfoDao.class);
        registerDaoClass(StickerCategoryDao.class);
        registerDaoClass(LogEventsDao.class);
        registerDaoClass(IndividualUpdatedDao.class);
        registerDaoClass(SyncUpdatedDao.class);
        registerDaoClass(PreferencesDao.class);
        registerDaoClass(ReferralDao.class);
        registerDaoClass(FontDao.class);
        registerDaoClass(TextStyleDao.class);
        registerDaoClass(StickerBackgroundDao.class);
        registerDaoClass(StickerCharacterDao.class);
        registerDaoClass(StickerTextDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(HighResStickerDao.class);
        registerDaoClass(WaterMarkDao.class);
        registerDaoClass(MascotDao.class);
        registerDaoClass(ExpressionV2Dao.class);
        registerDaoClass(WigDao.class);
        registerDaoClass(BobbleNeckPositionMappingDao.class);
        registerDaoClass(AccessoryDao.class);
        registerDaoClass(WigV2Dao.class);
        registerDaoClass(PersonalisedDictDao.class);
        registerDaoClass(ShortcutToWordDao.class);
        registerDaoClass(BrireRaLanguageDao.class);
        registerDaoClass(TypedWordDao.class);
        registerDaoClass(ConnectionCharacterSuggestionDao.class);
        registerDaoClass(BobbleAnimationPackDao.class);
        registerDaoClass(BobbleAnimationDao.class);
        registerDaoClass(InviteConnectionSuggestionDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(CampaignDao.class);
    }

    /**
     * Uses session identity scope, so within one session the same row loaded twice gives back the
     * same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the scope, for example IdentityScopeType.None to get a new object on
     * every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Opens the named database file at SCHEMA_VERSION. This class is abstract, so a subclass
         * still has to supply onUpgrade.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * Android calls this once, when the database file is first created, so passing false to
         * createAllTables cannot run into existing tables.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
