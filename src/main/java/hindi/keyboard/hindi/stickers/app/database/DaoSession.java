/*
 * Builds one greenDAO session over a single Database for 46 entity classes. For each entity it
 * copies the caller's DaoConfig, attaches an identity scope of the requested type, builds the
 * matching DAO with a reference back to this session, and registers that DAO under its entity
 * class in the base class. Construction has to run in that order: configs first, then DAOs, then
 * registration. After that the session holds no other state of its own. clear() empties every
 * config's identity scope, and the getters hand out the DAO instances fixed at construction.
 */
package hindi.keyboard.hindi.stickers.app.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-entity settings owned by this session. Each is a clone of the caller's map entry, so the
     * identity scope set on it in the constructor belongs to this session alone, and clear()
     * empties that scope. The fields are final and set once, so a session keeps the scope type it
     * was built with.
     */
    private final DaoConfig bodyAbstractDao;
    private final DaoConfig clothCategoryAbstractDao;
    private final DaoConfig clothAbstractDao;
    private final DaoConfig backgroundCategoryAbstractDao;
    private final DaoConfig backgroundAbstractDao;
    private final DaoConfig expressionCategoryAbstractDao;
    private final DaoConfig expressionAbstractDao;
    private final DaoConfig characterCategoryAbstractDao;
    private final DaoConfig characterAbstractDao;
    private final DaoConfig faceToneAbstractDao;
    private final DaoConfig faceAbstractDao;
    private final DaoConfig templateAbstractDao;
    private final DaoConfig templateThemeAbstractDao;
    private final DaoConfig templateActorAbstractDao;
    private final DaoConfig cloudBubbleForTemplateAbstractDao;
    private final DaoConfig metaInfoAbstractDao;
    private final DaoConfig stickerCategoryAbstractDao;
    private final DaoConfig logEventsAbstractDao;
    private final DaoConfig individualUpdatedAbstractDao;
    private final DaoConfig syncUpdatedAbstractDao;
    private final DaoConfig preferencesAbstractDao;
    private final DaoConfig referralAbstractDao;
    private final DaoConfig fontAbstractDao;
    private final DaoConfig textStyleAbstractDao;
    private final DaoConfig stickerBackgroundAbstractDao;
    private final DaoConfig stickerCharacterAbstractDao;
    private final DaoConfig stickerTextAbstractDao;
    private final DaoConfig stickerAbstractDao;
    private final DaoConfig highResStickerAbstractDao;
    private final DaoConfig waterMarkAbstractDao;
    private final DaoConfig mascotAbstractDao;
    private final DaoConfig expressionV2AbstractDao;
    private final DaoConfig wigAbstractDao;
    private final DaoConfig bobbleNeckPositionMappingAbstractDao;
    private final DaoConfig accessoryAbstractDao;
    private final DaoConfig wigV2AbstractDao;
    private final DaoConfig personalisedDictAbstractDao;
    private final DaoConfig shortcutToWordAbstractDao;
    private final DaoConfig brireRaLanguageAbstractDao;
    private final DaoConfig typedWordAbstractDao;
    private final DaoConfig connectionCharacterSuggestionAbstractDao;
    private final DaoConfig bobbleAnimationPackAbstractDao;
    private final DaoConfig bobbleAnimationAbstractDao;
    private final DaoConfig inviteConnectionSuggestionAbstractDao;
    private final DaoConfig userProfileAbstractDao;
    private final DaoConfig campaignAbstractDao;

    /**
     * One DAO per entity class, each created once in the constructor from the matching config
     * above. Declaration order here has no effect: characterDao is declared third, while its
     * config is ninth.
     */
    private final BodyDao bodyDao;
    private final ClothCategoryDao clothCategoryDao;
    private final CharacterDao characterDao;
    private final ClothDao clothDao;
    private final BackgroundCategoryDao backgroundCategoryDao;
    private final BackgroundDao backgroundDao;
    private final ExpressionCategoryDao expressionCategoryDao;
    private final ExpressionDao expressionDao;
    private final CharacterCategoryDao characterCategoryDao;
    private final FaceToneDao faceToneDao;
    private final FaceDao faceDao;
    private final TemplateDao templateDao;
    private final TemplateThemeDao templateThemeDao;
    private final TemplateActorDao templateActorDao;
    private final CloudBubbleForTemplateDao cloudBubbleForTemplateDao;
    private final MetaInfoDao metaInfoDao;
    private final StickerCategoryDao stickerCategoryDao;
    private final LogEventsDao logEventsDao;
    private final IndividualUpdatedDao individualUpdatedDao;
    private final SyncUpdatedDao syncUpdatedDao;
    private final PreferencesDao preferencesDao;
    private final ReferralDao referralDao;
    private final FontDao fontDao;
    private final TextStyleDao textStyleDao;
    private final StickerBackgroundDao stickerBackgroundDao;
    private final StickerCharacterDao stickerCharacterDao;
    private final StickerTextDao stickerTextDao;
    private final StickerDao stickerDao;
    private final HighResStickerDao highResStickerDao;
    private final WaterMarkDao waterMarkDao;
    private final MascotDao mascotDao;
    private final ExpressionV2Dao expressionV2Dao;
    private final WigDao wigDao;
    private final BobbleNeckPositionMappingDao bobbleNeckPositionMappingDao;
    private final AccessoryDao accessoryDao;
    private final WigV2Dao wigV2Dao;
    private final PersonalisedDictDao personalisedDictDao;
    private final ShortcutToWordDao shortcutToWordDao;
    private final BrireRaLanguageDao brireRaLanguageDao;
    private final TypedWordDao typedWordDao;
    private final ConnectionCharacterSuggestionDao connectionCharacterSuggestionDao;
    private final BobbleAnimationPackDao bobbleAnimationPackDao;
    private final BobbleAnimationDao bobbleAnimationDao;
    private final InviteConnectionSuggestionDao inviteConnectionSuggestionDao;
    private final UserProfileDao userProfileDao;
    private final CampaignDao campaignDao;

    /**
     * Every DAO class listed below must be a key in daoConfigMap. A missing entry makes get()
     * return null, so the chained clone() call throws NullPointerException and the session is never
     * built. The same identityScope is passed to every entity.
     */
    public DaoSession(Database db, IdentityScopeType identityScope,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Java requires the superclass call first. The base class keeps db and creates the
        // entity-to-DAO map that the registerDao() calls below fill.
        super(db);

        // Each entry is fetched and then has initIdentityScope(identityScope) applied before any DAO exists. The
        // DAO constructors further down receive these objects, so this block has to stay ahead of
        // them.
        bodyAbstractDao = daoConfigMap.get(BodyDao.class).clone();
        // The scope is installed on the clone, not on the map entry, so several sessions built
        // from one map keep separate caches. With IdentityScopeType.None no cache is created for
        // the entity.
        bodyAbstractDao.initIdentityScope(identityScope);

        clothCategoryAbstractDao = daoConfigMap.get(ClothCategoryDao.class).clone();
        clothCategoryAbstractDao.initIdentityScope(identityScope);

        clothAbstractDao = daoConfigMap.get(ClothDao.class).clone();
        clothAbstractDao.initIdentityScope(identityScope);

        backgroundCategoryAbstractDao = daoConfigMap.get(BackgroundCategoryDao.class).clone();
        backgroundCategoryAbstractDao.initIdentityScope(identityScope);

        backgroundAbstractDao = daoConfigMap.get(BackgroundDao.class).clone();
        backgroundAbstractDao.initIdentityScope(identityScope);

        expressionCategoryAbstractDao = daoConfigMap.get(ExpressionCategoryDao.class).clone();
        expressionCategoryAbstractDao.initIdentityScope(identityScope);

        expressionAbstractDao = daoConfigMap.get(ExpressionDao.class).clone();
        expressionAbstractDao.initIdentityScope(identityScope);

        characterCategoryAbstractDao = daoConfigMap.get(CharacterCategoryDao.class).clone();
        characterCategoryAbstractDao.initIdentityScope(identityScope);

        characterAbstractDao = daoConfigMap.get(CharacterDao.class).clone();
        // The character config is fetched ninth, although CharacterDao is declared and built
        // earlier. Each entry depends only on its own map key, so order inside this block is free.
        characterAbstractDao.initIdentityScope(identityScope);

        faceToneAbstractDao = daoConfigMap.get(FaceToneDao.class).clone();
        faceToneAbstractDao.initIdentityScope(identityScope);

        faceAbstractDao = daoConfigMap.get(FaceDao.class).clone();
        faceAbstractDao.initIdentityScope(identityScope);

        templateAbstractDao = daoConfigMap.get(TemplateDao.class).clone();
        templateAbstractDao.initIdentityScope(identityScope);

        templateThemeAbstractDao = daoConfigMap.get(TemplateThemeDao.class).clone();
        templateThemeAbstractDao.initIdentityScope(identityScope);

        templateActorAbstractDao = daoConfigMap.get(TemplateActorDao.class).clone();
        templateActorAbstractDao.initIdentityScope(identityScope);

        cloudBubbleForTemplateAbstractDao = daoConfigMap.get(CloudBubbleForTemplateDao.class).clone();
        cloudBubbleForTemplateAbstractDao.initIdentityScope(identityScope);

        metaInfoAbstractDao = daoConfigMap.get(MetaInfoDao.class).clone();
        metaInfoAbstractDao.initIdentityScope(identityScope);

        stickerCategoryAbstractDao = daoConfigMap.get(StickerCategoryDao.class).clone();
        stickerCategoryAbstractDao.initIdentityScope(identityScope);

        logEventsAbstractDao = daoConfigMap.get(LogEventsDao.class).clone();
        logEventsAbstractDao.initIdentityScope(identityScope);

        individualUpdatedAbstractDao = daoConfigMap.get(IndividualUpdatedDao.class).clone();
        individualUpdatedAbstractDao.initIdentityScope(identityScope);

        syncUpdatedAbstractDao = daoConfigMap.get(SyncUpdatedDao.class).clone();
        syncUpdatedAbstractDao.initIdentityScope(identityScope);

        preferencesAbstractDao = daoConfigMap.get(PreferencesDao.class).clone();
        preferencesAbstractDao.initIdentityScope(identityScope);

        referralAbstractDao = daoConfigMap.get(ReferralDao.class).clone();
        referralAbstractDao.initIdentityScope(identityScope);

        fontAbstractDao = daoConfigMap.get(FontDao.class).clone();
        fontAbstractDao.initIdentityScope(identityScope);

        textStyleAbstractDao = daoConfigMap.get(TextStyleDao.class).clone();
        textStyleAbstractDao.initIdentityScope(identityScope);

        stickerBackgroundAbstractDao = daoConfigMap.get(StickerBackgroundDao.class).clone();
        stickerBackgroundAbstractDao.initIdentityScope(identityScope);

        stickerCharacterAbstractDao = daoConfigMap.get(StickerCharacterDao.class).clone();
        stickerCharacterAbstractDao.initIdentityScope(identityScope);

        stickerTextAbstractDao = daoConfigMap.get(StickerTextDao.class).clone();
        stickerTextAbstractDao.initIdentityScope(identityScope);

        stickerAbstractDao = daoConfigMap.get(StickerDao.class).clone();
        stickerAbstractDao.initIdentityScope(identityScope);

        highResStickerAbstractDao = daoConfigMap.get(HighResStickerDao.class).clone();
        highResStickerAbstractDao.initIdentityScope(identityScope);

        waterMarkAbstractDao = daoConfigMap.get(WaterMarkDao.class).clone();
        waterMarkAbstractDao.initIdentityScope(identityScope);

        mascotAbstractDao = daoConfigMap.get(MascotDao.class).clone();
        mascotAbstractDao.initIdentityScope(identityScope);

        expressionV2AbstractDao = daoConfigMap.get(ExpressionV2Dao.class).clone();
        expressionV2AbstractDao.initIdentityScope(identityScope);

        wigAbstractDao = daoConfigMap.get(WigDao.class).clone();
        wigAbstractDao.initIdentityScope(identityScope);

        bobbleNeckPositionMappingAbstractDao = daoConfigMap.get(BobbleNeckPositionMappingDao.class).clone();
        bobbleNeckPositionMappingAbstractDao.initIdentityScope(identityScope);

        accessoryAbstractDao = daoConfigMap.get(AccessoryDao.class).clone();
        accessoryAbstractDao.initIdentityScope(identityScope);

        wigV2AbstractDao = daoConfigMap.get(WigV2Dao.class).clone();
        wigV2AbstractDao.initIdentityScope(identityScope);

        personalisedDictAbstractDao = daoConfigMap.get(PersonalisedDictDao.class).clone();
        personalisedDictAbstractDao.initIdentityScope(identityScope);

        shortcutToWordAbstractDao = daoConfigMap.get(ShortcutToWordDao.class).clone();
        shortcutToWordAbstractDao.initIdentityScope(identityScope);

        brireRaLanguageAbstractDao = daoConfigMap.get(BrireRaLanguageDao.class).clone();
        brireRaLanguageAbstractDao.initIdentityScope(identityScope);

        typedWordAbstractDao = daoConfigMap.get(TypedWordDao.class).clone();
        typedWordAbstractDao.initIdentityScope(identityScope);

        connectionCharacterSuggestionAbstractDao = daoConfigMap.get(ConnectionCharacterSuggestionDao.class).clone();
        connectionCharacterSuggestionAbstractDao.initIdentityScope(identityScope);

        bobbleAnimationPackAbstractDao = daoConfigMap.get(BobbleAnimationPackDao.class).clone();
        bobbleAnimationPackAbstractDao.initIdentityScope(identityScope);

        bobbleAnimationAbstractDao = daoConfigMap.get(BobbleAnimationDao.class).clone();
        bobbleAnimationAbstractDao.initIdentityScope(identityScope);

        inviteConnectionSuggestionAbstractDao = daoConfigMap.get(InviteConnectionSuggestionDao.class).clone();
        inviteConnectionSuggestionAbstractDao.initIdentityScope(identityScope);

        userProfileAbstractDao = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileAbstractDao.initIdentityScope(identityScope);

        campaignAbstractDao = daoConfigMap.get(CampaignDao.class).clone();
        // From here on all 46 configs carry the requested scope, which the DAO constructors below
        // rely on.
        campaignAbstractDao.initIdentityScope(identityScope);

        // Each DAO receives this session while the constructor is still running. A DAO constructor
        // that called a getter here would get null for any DAO not yet assigned, so at this point
        // only its own config and the session reference are usable.
        bodyDao = new BodyDao(bodyAbstractDao, this);
        clothCategoryDao = new ClothCategoryDao(clothCategoryAbstractDao, this);
        // characterDao is built third, before clothDao, unlike the config order. The only order
        // that matters is every config before any DAO.
        characterDao = new CharacterDao(characterAbstractDao, this);
        clothDao = new ClothDao(clothAbstractDao, this);
        backgroundCategoryDao = new BackgroundCategoryDao(backgroundCategoryAbstractDao, this);
        backgroundDao = new BackgroundDao(backgroundAbstractDao, this);
        expressionCategoryDao = new ExpressionCategoryDao(expressionCategoryAbstractDao, this);
        expressionDao = new ExpressionDao(expressionAbstractDao, this);
        characterCategoryDao = new CharacterCategoryDao(characterCategoryAbstractDao, this);
        faceToneDao = new FaceToneDao(faceToneAbstractDao, this);
        faceDao = new FaceDao(faceAbstractDao, this);
        templateDao = new TemplateDao(templateAbstractDao, this);
        templateThemeDao = new TemplateThemeDao(templateThemeAbstractDao, this);
        templateActorDao = new TemplateActorDao(templateActorAbstractDao, this);
        cloudBubbleForTemplateDao = new CloudBubbleForTemplateDao(cloudBubbleForTemplateAbstractDao, this);
        metaInfoDao = new MetaInfoDao(metaInfoAbstractDao, this);
        stickerCategoryDao = new StickerCategoryDao(stickerCategoryAbstractDao, this);
        logEventsDao = new LogEventsDao(logEventsAbstractDao, this);
        individualUpdatedDao = new IndividualUpdatedDao(individualUpdatedAbstractDao, this);
        syncUpdatedDao = new SyncUpdatedDao(syncUpdatedAbstractDao, this);
        preferencesDao = new PreferencesDao(preferencesAbstractDao, this);
        referralDao = new ReferralDao(referralAbstractDao, this);
        fontDao = new FontDao(fontAbstractDao, this);
        textStyleDao = new TextStyleDao(textStyleAbstractDao, this);
        stickerBackgroundDao = new StickerBackgroundDao(stickerBackgroundAbstractDao, this);
        stickerCharacterDao = new StickerCharacterDao(stickerCharacterAbstractDao, this);
        stickerTextDao = new StickerTextDao(stickerTextAbstractDao, this);
        stickerDao = new StickerDao(stickerAbstractDao, this);
        highResStickerDao = new HighResStickerDao(highResStickerAbstractDao, this);
        waterMarkDao = new WaterMarkDao(waterMarkAbstractDao, this);
        mascotDao = new MascotDao(mascotAbstractDao, this);
        expressionV2Dao = new ExpressionV2Dao(expressionV2AbstractDao, this);
        wigDao = new WigDao(wigAbstractDao, this);
        bobbleNeckPositionMappingDao = new BobbleNeckPositionMappingDao(bobbleNeckPositionMappingAbstractDao, this);
        accessoryDao = new AccessoryDao(accessoryAbstractDao, this);
        wigV2Dao = new WigV2Dao(wigV2AbstractDao, this);
        personalisedDictDao = new PersonalisedDictDao(personalisedDictAbstractDao, this);
        shortcutToWordDao = new ShortcutToWordDao(shortcutToWordAbstractDao, this);
        brireRaLanguageDao = new BrireRaLanguageDao(brireRaLanguageAbstractDao, this);
        typedWordDao = new TypedWordDao(typedWordAbstractDao, this);
        connectionCharacterSuggestionDao = new ConnectionCharacterSuggestionDao(connectionCharacterSuggestionAbstractDao, this);
        bobbleAnimationPackDao = new BobbleAnimationPackDao(bobbleAnimationPackAbstractDao, this);
        bobbleAnimationDao = new BobbleAnimationDao(bobbleAnimationAbstractDao, this);
        inviteConnectionSuggestionDao = new InviteConnectionSuggestionDao(inviteConnectionSuggestionAbstractDao, this);
        userProfileDao = new UserProfileDao(userProfileAbstractDao, this);
        // Every DAO field is now assigned. Registration has to come after this point, because
        // registerDao() stores the field's value as it is at the call, and an earlier call would
        // store null.
        campaignDao = new CampaignDao(campaignAbstractDao, this);

        // Binds each entity class to its DAO. Several entity class names differ from their DAO
        // names, such as TemplateDetail with templateThemeDao and AnalyticsEvent with logEventsDao. This list
        // is the only place that shows which class goes with which DAO. A class registered twice
        // would need care, since the shown code gives no sign of how a second binding is treated.
        registerDao(Body.class, bodyDao);
        registerDao(ClothCategory.class, clothCategoryDao);
        registerDao(Cloth.class, clothDao);
        registerDao(BackgroundCategory.class, backgroundCategoryDao);
        registerDao(Background.class, backgroundDao);
        registerDao(ExpressionCategory.class, expressionCategoryDao);
        registerDao(Expression.class, expressionDao);
        // The key for characterCategoryDao is CharacterCategoryRecord, so lookups by entity class
        // must use that class.
        registerDao(CharacterCategoryRecord.class, characterCategoryDao);
        registerDao(Character.class, characterDao);
        registerDao(FaceTone.class, faceToneDao);
        registerDao(Face.class, faceDao);
        registerDao(Template.class, templateDao);
        registerDao(TemplateTheme.class, templateThemeDao);
        registerDao(TemplateActor.class, templateActorDao);
        registerDao(CloudBubbleForTemplate.class, cloudBubbleForTemplateDao);
        registerDao(MetaInfo.class, metaInfoDao);
        registerDao(StickerCategoryEntity.class, stickerCategoryDao);
        registerDao(AnalyticsEvent.class, logEventsDao);
        registerDao(IndividualUpdated.class, individualUpdatedDao);
        registerDao(SyncUpdated.class, syncUpdatedDao);
        // Setting objects go through preferencesDao. Generic base-class calls such as insert on a
        // Setting resolve to this DAO by the object's class.
        registerDao(Setting.class, preferencesDao);
        registerDao(Referral.class, referralDao);
        registerDao(Font.class, fontDao);
        registerDao(TextStyle.class, textStyleDao);
        registerDao(StickerBackgroundEntity.class, stickerBackgroundDao);
        registerDao(StickerCharacter.class, stickerCharacterDao);
        registerDao(StickerText.class, stickerTextDao);
        registerDao(StickerEntity.class, stickerDao);
        registerDao(HighResSticker.class, highResStickerDao);
        registerDao(WaterMark.class, waterMarkDao);
        registerDao(Mascot.class, mascotDao);
        registerDao(ExpressionV2.class, expressionV2Dao);
        registerDao(WigEntity.class, wigDao);
        registerDao(BobbleNeckPositionMapping.class, bobbleNeckPositionMappingDao);
        registerDao(AccessoryEntity.class, accessoryDao);
        registerDao(WigV2Entity.class, wigV2Dao);
        registerDao(PersonalisedDict.class, personalisedDictDao);
        registerDao(ShortcutToWord.class, shortcutToWordDao);
        // KeyboardLanguageRecord is the entity class served by brireRaLanguageDao.
        registerDao(KeyboardLanguageRecord.class, brireRaLanguageDao);
        registerDao(TypedWord.class, typedWordDao);
        registerDao(ConnectionCharacterSuggestion.class, connectionCharacterSuggestionDao);
        registerDao(AnimationPackRecord.class, bobbleAnimationPackDao);
        registerDao(BobbleAnimation.class, bobbleAnimationDao);
        registerDao(InviteConnectionSuggestion.class, inviteConnectionSuggestionDao);
        registerDao(UserProfile.class, userProfileDao);
        // An entity class left out of this list cannot use the base class's generic insert,
        // update, delete or load calls, even if its DAO field exists.
        registerDao(CampaignEntity.class, campaignDao);
    }

    // Clears the identity scope of every DAO config.
    public void clear() {
        // Runs the same clearIdentityScope() call on all settings objects in field order. A new entity must be
        // added here too, or its state survives clear().
        bodyAbstractDao.clearIdentityScope();
        // Only the in-memory identity scopes are emptied and no table rows are deleted. Objects
        // loaded before the call are no longer the instances handed back by later loads of the
        // same key.
        clothCategoryAbstractDao.clearIdentityScope();
        clothAbstractDao.clearIdentityScope();
        backgroundCategoryAbstractDao.clearIdentityScope();
        backgroundAbstractDao.clearIdentityScope();
        expressionCategoryAbstractDao.clearIdentityScope();
        expressionAbstractDao.clearIdentityScope();
        characterCategoryAbstractDao.clearIdentityScope();
        characterAbstractDao.clearIdentityScope();
        faceToneAbstractDao.clearIdentityScope();
        faceAbstractDao.clearIdentityScope();
        templateAbstractDao.clearIdentityScope();
        templateThemeAbstractDao.clearIdentityScope();
        templateActorAbstractDao.clearIdentityScope();
        cloudBubbleForTemplateAbstractDao.clearIdentityScope();
        metaInfoAbstractDao.clearIdentityScope();
        stickerCategoryAbstractDao.clearIdentityScope();
        logEventsAbstractDao.clearIdentityScope();
        individualUpdatedAbstractDao.clearIdentityScope();
        syncUpdatedAbstractDao.clearIdentityScope();
        preferencesAbstractDao.clearIdentityScope();
        referralAbstractDao.clearIdentityScope();
        fontAbstractDao.clearIdentityScope();
        textStyleAbstractDao.clearIdentityScope();
        stickerBackgroundAbstractDao.clearIdentityScope();
        stickerCharacterAbstractDao.clearIdentityScope();
        stickerTextAbstractDao.clearIdentityScope();
        stickerAbstractDao.clearIdentityScope();
        highResStickerAbstractDao.clearIdentityScope();
        waterMarkAbstractDao.clearIdentityScope();
        mascotAbstractDao.clearIdentityScope();
        expressionV2AbstractDao.clearIdentityScope();
        wigAbstractDao.clearIdentityScope();
        bobbleNeckPositionMappingAbstractDao.clearIdentityScope();
        accessoryAbstractDao.clearIdentityScope();
        wigV2AbstractDao.clearIdentityScope();
        personalisedDictAbstractDao.clearIdentityScope();
        shortcutToWordAbstractDao.clearIdentityScope();
        brireRaLanguageAbstractDao.clearIdentityScope();
        typedWordAbstractDao.clearIdentityScope();
        connectionCharacterSuggestionAbstractDao.clearIdentityScope();
        bobbleAnimationPackAbstractDao.clearIdentityScope();
        bobbleAnimationAbstractDao.clearIdentityScope();
        inviteConnectionSuggestionAbstractDao.clearIdentityScope();
        userProfileAbstractDao.clearIdentityScope();
        campaignAbstractDao.clearIdentityScope();
    }

    /**
     * Returns the single ClothDao built in the constructor; every call gives the same instance.
     * Ten DAOs have no getter here: bodyDao, clothCategoryDao, backgroundCategoryDao,
     * expressionCategoryDao, metaInfoDao, individualUpdatedDao, referralDao,
     * bobbleNeckPositionMappingDao, personalisedDictDao and typedWordDao. Those are reachable only
     * through the base class lookup by entity class.
     */
    public ClothDao getClothDao() {
        return clothDao;
    }

    public BackgroundDao getBackgroundDao() {
        return backgroundDao;
    }

    public ExpressionDao getExpressionDao() {
        return expressionDao;
    }

    /**
     * Serves CharacterCategoryRecord entities, per the registration in the constructor.
     */
    public CharacterCategoryDao getCharacterCategoryDao() {
        return characterCategoryDao;
    }

    public CharacterDao getCharacterDao() {
        return characterDao;
    }

    /**
     * Serves FaceTone entities. That class returns its name, URL and path fields again through
     * color and gender getters.
     */
    public FaceToneDao getFaceToneDao() {
        return faceToneDao;
    }

    public FaceDao getFaceDao() {
        return faceDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    /**
     * Serves TemplateTheme entities.
     */
    public TemplateThemeDao getTemplateThemeDao() {
        return templateThemeDao;
    }

    public TemplateActorDao getTemplateActorDao() {
        return templateActorDao;
    }

    public CloudBubbleForTemplateDao getCloudBubbleForTemplateDao() {
        return cloudBubbleForTemplateDao;
    }

    /**
     * Serves StickerCategoryEntity objects.
     */
    public StickerCategoryDao getStickerCategoryDao() {
        return stickerCategoryDao;
    }

    /**
     * Serves AnalyticsEvent objects, which are registered under this DAO.
     */
    public LogEventsDao getLogEventsDao() {
        return logEventsDao;
    }

    public SyncUpdatedDao getSyncUpdatedDao() {
        return syncUpdatedDao;
    }

    /**
     * Serves Setting entities; the DAO and entity names differ.
     */
    public PreferencesDao getPreferencesDao() {
        return preferencesDao;
    }

    /**
     * Serves the Font class in this package. Its API constructor derives the deleted flag from a
     * status string.
     */
    public FontDao getFontDao() {
        return fontDao;
    }

    public TextStyleDao getTextStyleDao() {
        return textStyleDao;
    }

    /**
     * Serves StickerBackgroundEntity objects.
     */
    public StickerBackgroundDao getStickerBackgroundDao() {
        return stickerBackgroundDao;
    }

    public StickerCharacterDao getStickerCharacterDao() {
        return stickerCharacterDao;
    }

    public StickerTextDao getStickerTextDao() {
        return stickerTextDao;
    }

    /**
     * Serves StickerEntity objects. HighResSticker has its own DAO below.
     */
    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public HighResStickerDao getHighResStickerDao() {
        return highResStickerDao;
    }

    public WaterMarkDao getWaterMarkDao() {
        return waterMarkDao;
    }

    public MascotDao getMascotDao() {
        return mascotDao;
    }

    /**
     * Serves ExpressionV2, a separate class and DAO from Expression and expressionDao.
     */
    public ExpressionV2Dao getExpressionV2Dao() {
        return expressionV2Dao;
    }

    /**
     * Serves WigEntity. WigV2Entity is stored through wigV2Dao instead.
     */
    public WigDao getWigDao() {
        return wigDao;
    }

    /**
     * Serves AccessoryEntity objects.
     */
    public AccessoryDao getAccessoryDao() {
        return accessoryDao;
    }

    /**
     * Serves WigV2Entity, kept apart from WigEntity and wigDao.
     */
    public WigV2Dao getWigV2Dao() {
        return wigV2Dao;
    }

    public ShortcutToWordDao getShortcutToWordDao() {
        return shortcutToWordDao;
    }

    public ConnectionCharacterSuggestionDao getConnectionCharacterSuggestionDao() {
        return connectionCharacterSuggestionDao;
    }

    /**
     * Serves AnimationPackRecord entities. Single BobbleAnimation objects go through
     * bobbleAnimationDao.
     */
    public BobbleAnimationPackDao getBobbleAnimationPackDao() {
        return bobbleAnimationPackDao;
    }

    public BobbleAnimationDao getBobbleAnimationDao() {
        return bobbleAnimationDao;
    }

    public InviteConnectionSuggestionDao getInviteConnectionSuggestionDao() {
        return inviteConnectionSuggestionDao;
    }

    /**
     * Serves KeyboardLanguageRecord entities.
     */
    public BrireRaLanguageDao getBrireRaLanguageDao() {
        return brireRaLanguageDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    /**
     * Serves CampaignEntity objects.
     */
    public CampaignDao getCampaignDao() {
        return campaignDao;
    }
}
