package hindi.keyboard.hindi.stickers.app.database;

import java.util.Map;

/**
 * Holds one DAO per entity and the per-entity settings each DAO is built from. All of it is fixed
 * in the constructor and never reassigned.
 */
public class DaoSession extends org.a.a.c_2 {

    private final org.a.a.c.a_2 bodyAbstractDao;
    private final org.a.a.c.a_2 clothCategoryAbstractDao;
    private final org.a.a.c.a_2 clothAbstractDao;
    private final org.a.a.c.a_2 backgroundCategoryAbstractDao;
    private final org.a.a.c.a_2 backgroundAbstractDao;
    private final org.a.a.c.a_2 expressionCategoryAbstractDao;
    private final org.a.a.c.a_2 expressionAbstractDao;
    private final org.a.a.c.a_2 characterCategoryAbstractDao;
    private final org.a.a.c.a_2 characterAbstractDao;
    private final org.a.a.c.a_2 faceToneAbstractDao;
    private final org.a.a.c.a_2 faceAbstractDao;
    private final org.a.a.c.a_2 templateAbstractDao;
    private final org.a.a.c.a_2 templateThemeAbstractDao;
    private final org.a.a.c.a_2 templateActorAbstractDao;
    private final org.a.a.c.a_2 cloudBubbleForTemplateAbstractDao;
    private final org.a.a.c.a_2 metaInfoAbstractDao;
    private final org.a.a.c.a_2 stickerCategoryAbstractDao;
    private final org.a.a.c.a_2 logEventsAbstractDao;
    private final org.a.a.c.a_2 individualUpdatedAbstractDao;
    private final org.a.a.c.a_2 syncUpdatedAbstractDao;
    private final org.a.a.c.a_2 preferencesAbstractDao;
    private final org.a.a.c.a_2 referralAbstractDao;
    private final org.a.a.c.a_2 fontAbstractDao;
    private final org.a.a.c.a_2 textStyleAbstractDao;
    private final org.a.a.c.a_2 stickerBackgroundAbstractDao;
    private final org.a.a.c.a_2 stickerCharacterAbstractDao;
    private final org.a.a.c.a_2 stickerTextAbstractDao;
    private final org.a.a.c.a_2 stickerAbstractDao;
    private final org.a.a.c.a_2 highResStickerAbstractDao;
    private final org.a.a.c.a_2 waterMarkAbstractDao;
    private final org.a.a.c.a_2 mascotAbstractDao;
    private final org.a.a.c.a_2 expressionV2AbstractDao;
    private final org.a.a.c.a_2 wigAbstractDao;
    private final org.a.a.c.a_2 bobbleNeckPositionMappingAbstractDao;
    private final org.a.a.c.a_2 accessoryAbstractDao;
    private final org.a.a.c.a_2 wigV2AbstractDao;
    private final org.a.a.c.a_2 personalisedDictAbstractDao;
    private final org.a.a.c.a_2 shortcutToWordAbstractDao;
    private final org.a.a.c.a_2 brireRaLanguageAbstractDao;
    private final org.a.a.c.a_2 typedWordAbstractDao;
    private final org.a.a.c.a_2 connectionCharacterSuggestionAbstractDao;
    private final org.a.a.c.a_2 bobbleAnimationPackAbstractDao;
    private final org.a.a.c.a_2 bobbleAnimationAbstractDao;
    private final org.a.a.c.a_2 inviteConnectionSuggestionAbstractDao;
    private final org.a.a.c.a_2 userProfileAbstractDao;
    private final org.a.a.c.a_2 campaignAbstractDao;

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
     * return null, so the chained a() call throws NullPointerException and the session is never
     * built. The same identityScope is passed to every entity.
     */
    public DaoSession(org.a.a.a.a_2 db, org.a.a.b.d_2 identityScope,
            Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> daoConfigMap) {
        // The superclass must be given db before anything else runs, because Java allows no
        // statement before super().
        super(db);

        // Each entry is fetched and then has a(identityScope) applied before any DAO exists. The
        // DAO constructors further down receive these objects, so this block has to stay ahead of
        // them.
        bodyAbstractDao = daoConfigMap.get(BodyDao.class).a();
        bodyAbstractDao.a(identityScope);

        clothCategoryAbstractDao = daoConfigMap.get(ClothCategoryDao.class).a();
        clothCategoryAbstractDao.a(identityScope);

        clothAbstractDao = daoConfigMap.get(ClothDao.class).a();
        clothAbstractDao.a(identityScope);

        backgroundCategoryAbstractDao = daoConfigMap.get(BackgroundCategoryDao.class).a();
        backgroundCategoryAbstractDao.a(identityScope);

        backgroundAbstractDao = daoConfigMap.get(BackgroundDao.class).a();
        backgroundAbstractDao.a(identityScope);

        expressionCategoryAbstractDao = daoConfigMap.get(ExpressionCategoryDao.class).a();
        expressionCategoryAbstractDao.a(identityScope);

        expressionAbstractDao = daoConfigMap.get(ExpressionDao.class).a();
        expressionAbstractDao.a(identityScope);

        characterCategoryAbstractDao = daoConfigMap.get(CharacterCategoryDao.class).a();
        characterCategoryAbstractDao.a(identityScope);

        characterAbstractDao = daoConfigMap.get(CharacterDao.class).a();
        characterAbstractDao.a(identityScope);

        faceToneAbstractDao = daoConfigMap.get(FaceToneDao.class).a();
        faceToneAbstractDao.a(identityScope);

        faceAbstractDao = daoConfigMap.get(FaceDao.class).a();
        faceAbstractDao.a(identityScope);

        templateAbstractDao = daoConfigMap.get(TemplateDao.class).a();
        templateAbstractDao.a(identityScope);

        templateThemeAbstractDao = daoConfigMap.get(TemplateThemeDao.class).a();
        templateThemeAbstractDao.a(identityScope);

        templateActorAbstractDao = daoConfigMap.get(TemplateActorDao.class).a();
        templateActorAbstractDao.a(identityScope);

        cloudBubbleForTemplateAbstractDao = daoConfigMap.get(CloudBubbleForTemplateDao.class).a();
        cloudBubbleForTemplateAbstractDao.a(identityScope);

        metaInfoAbstractDao = daoConfigMap.get(MetaInfoDao.class).a();
        metaInfoAbstractDao.a(identityScope);

        stickerCategoryAbstractDao = daoConfigMap.get(StickerCategoryDao.class).a();
        stickerCategoryAbstractDao.a(identityScope);

        logEventsAbstractDao = daoConfigMap.get(LogEventsDao.class).a();
        logEventsAbstractDao.a(identityScope);

        individualUpdatedAbstractDao = daoConfigMap.get(IndividualUpdatedDao.class).a();
        individualUpdatedAbstractDao.a(identityScope);

        syncUpdatedAbstractDao = daoConfigMap.get(SyncUpdatedDao.class).a();
        syncUpdatedAbstractDao.a(identityScope);

        preferencesAbstractDao = daoConfigMap.get(PreferencesDao.class).a();
        preferencesAbstractDao.a(identityScope);

        referralAbstractDao = daoConfigMap.get(ReferralDao.class).a();
        referralAbstractDao.a(identityScope);

        fontAbstractDao = daoConfigMap.get(FontDao.class).a();
        fontAbstractDao.a(identityScope);

        textStyleAbstractDao = daoConfigMap.get(TextStyleDao.class).a();
        textStyleAbstractDao.a(identityScope);

        stickerBackgroundAbstractDao = daoConfigMap.get(StickerBackgroundDao.class).a();
        stickerBackgroundAbstractDao.a(identityScope);

        stickerCharacterAbstractDao = daoConfigMap.get(StickerCharacterDao.class).a();
        stickerCharacterAbstractDao.a(identityScope);

        stickerTextAbstractDao = daoConfigMap.get(StickerTextDao.class).a();
        stickerTextAbstractDao.a(identityScope);

        stickerAbstractDao = daoConfigMap.get(StickerDao.class).a();
        stickerAbstractDao.a(identityScope);

        highResStickerAbstractDao = daoConfigMap.get(HighResStickerDao.class).a();
        highResStickerAbstractDao.a(identityScope);

        waterMarkAbstractDao = daoConfigMap.get(WaterMarkDao.class).a();
        waterMarkAbstractDao.a(identityScope);

        mascotAbstractDao = daoConfigMap.get(MascotDao.class).a();
        mascotAbstractDao.a(identityScope);

        expressionV2AbstractDao = daoConfigMap.get(ExpressionV2Dao.class).a();
        expressionV2AbstractDao.a(identityScope);

        wigAbstractDao = daoConfigMap.get(WigDao.class).a();
        wigAbstractDao.a(identityScope);

        bobbleNeckPositionMappingAbstractDao = daoConfigMap.get(BobbleNeckPositionMappingDao.class).a();
        bobbleNeckPositionMappingAbstractDao.a(identityScope);

        accessoryAbstractDao = daoConfigMap.get(AccessoryDao.class).a();
        accessoryAbstractDao.a(identityScope);

        wigV2AbstractDao = daoConfigMap.get(WigV2Dao.class).a();
        wigV2AbstractDao.a(identityScope);

        personalisedDictAbstractDao = daoConfigMap.get(PersonalisedDictDao.class).a();
        personalisedDictAbstractDao.a(identityScope);

        shortcutToWordAbstractDao = daoConfigMap.get(ShortcutToWordDao.class).a();
        shortcutToWordAbstractDao.a(identityScope);

        brireRaLanguageAbstractDao = daoConfigMap.get(BrireRaLanguageDao.class).a();
        brireRaLanguageAbstractDao.a(identityScope);

        typedWordAbstractDao = daoConfigMap.get(TypedWordDao.class).a();
        typedWordAbstractDao.a(identityScope);

        connectionCharacterSuggestionAbstractDao = daoConfigMap.get(ConnectionCharacterSuggestionDao.class).a();
        connectionCharacterSuggestionAbstractDao.a(identityScope);

        bobbleAnimationPackAbstractDao = daoConfigMap.get(BobbleAnimationPackDao.class).a();
        bobbleAnimationPackAbstractDao.a(identityScope);

        bobbleAnimationAbstractDao = daoConfigMap.get(BobbleAnimationDao.class).a();
        bobbleAnimationAbstractDao.a(identityScope);

        inviteConnectionSuggestionAbstractDao = daoConfigMap.get(InviteConnectionSuggestionDao.class).a();
        inviteConnectionSuggestionAbstractDao.a(identityScope);

        userProfileAbstractDao = daoConfigMap.get(UserProfileDao.class).a();
        userProfileAbstractDao.a(identityScope);

        campaignAbstractDao = daoConfigMap.get(CampaignDao.class).a();
        campaignAbstractDao.a(identityScope);

        // Every DAO gets its own settings object plus this session. Each field is final, so it is
        // set exactly once, here. A new entity needs a field, a settings line above, a line here
        // and a registration line below, or its DAO is either unreachable or left unregistered.
        bodyDao = new BodyDao(bodyAbstractDao, this);
        clothCategoryDao = new ClothCategoryDao(clothCategoryAbstractDao, this);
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
        campaignDao = new CampaignDao(campaignAbstractDao, this);

        // Binds each entity class to its DAO. Several entity class names differ from their DAO
        // names, such as TemplateDetail with templateThemeDao, AnalyticsEvent with logEventsDao,
        // TouchEvent with bobbleNeckPositionMappingDao and ItemRecord with campaignDao. This list
        // is the only place that shows which class goes with which DAO. A class registered twice
        // would need care, since the shown code gives no sign of how a second binding is treated.
        a(Body.class, bodyDao);
        a(ClothCategory.class, clothCategoryDao);
        a(Cloth.class, clothDao);
        a(BackgroundCategory.class, backgroundCategoryDao);
        a(Background.class, backgroundDao);
        a(ExpressionCategory.class, expressionCategoryDao);
        a(Expression.class, expressionDao);
        a(CharacterCategoryRecord.class, characterCategoryDao);
        a(Character.class, characterDao);
        a(FaceTone.class, faceToneDao);
        a(Face.class, faceDao);
        a(Template.class, templateDao);
        a(TemplateDetail.class, templateThemeDao);
        a(TemplateActor.class, templateActorDao);
        a(CloudBubbleForTemplate.class, cloudBubbleForTemplateDao);
        a(MetaInfo.class, metaInfoDao);
        a(StickerCategoryEntity.class, stickerCategoryDao);
        a(AnalyticsEvent.class, logEventsDao);
        a(IndividualUpdated.class, individualUpdatedDao);
        a(SyncUpdated.class, syncUpdatedDao);
        a(Preference2.class, preferencesDao);
        a(Referral.class, referralDao);
        a(Font.class, fontDao);
        a(TextStyle.class, textStyleDao);
        a(StickerBackgroundEntity.class, stickerBackgroundDao);
        a(StickerCharacter.class, stickerCharacterDao);
        a(StickerText.class, stickerTextDao);
        a(StickerEntity.class, stickerDao);
        a(HighResSticker.class, highResStickerDao);
        a(EmojiFileEntity.class, waterMarkDao);
        a(Mascot.class, mascotDao);
        a(ExpressionV2.class, expressionV2Dao);
        a(WigEntity.class, wigDao);
        a(TouchEvent.class, bobbleNeckPositionMappingDao);
        a(AccessoryEntity.class, accessoryDao);
        a(WigV2Entity.class, wigV2Dao);
        a(PersonalisedDict.class, personalisedDictDao);
        a(ShortcutToWord.class, shortcutToWordDao);
        a(StickerRecord.class, brireRaLanguageDao);
        a(TypedWord.class, typedWordDao);
        a(AssetRecord.class, connectionCharacterSuggestionDao);
        a(AnimationPackRecord.class, bobbleAnimationPackDao);
        a(BobbleAnimation.class, bobbleAnimationDao);
        a(InviteConnectionSuggestion.class, inviteConnectionSuggestionDao);
        a(UserProfile.class, userProfileDao);
        a(ItemRecord.class, campaignDao);
    }

    // Clears the identity scope of every DAO config.
    public void clear() {
        // Runs the same c() call on all settings objects in field order. A new entity must be
        // added here too, or its state survives clear().
        bodyAbstractDao.c();
        clothCategoryAbstractDao.c();
        clothAbstractDao.c();
        backgroundCategoryAbstractDao.c();
        backgroundAbstractDao.c();
        expressionCategoryAbstractDao.c();
        expressionAbstractDao.c();
        characterCategoryAbstractDao.c();
        characterAbstractDao.c();
        faceToneAbstractDao.c();
        faceAbstractDao.c();
        templateAbstractDao.c();
        templateThemeAbstractDao.c();
        templateActorAbstractDao.c();
        cloudBubbleForTemplateAbstractDao.c();
        metaInfoAbstractDao.c();
        stickerCategoryAbstractDao.c();
        logEventsAbstractDao.c();
        individualUpdatedAbstractDao.c();
        syncUpdatedAbstractDao.c();
        preferencesAbstractDao.c();
        referralAbstractDao.c();
        fontAbstractDao.c();
        textStyleAbstractDao.c();
        stickerBackgroundAbstractDao.c();
        stickerCharacterAbstractDao.c();
        stickerTextAbstractDao.c();
        stickerAbstractDao.c();
        highResStickerAbstractDao.c();
        waterMarkAbstractDao.c();
        mascotAbstractDao.c();
        expressionV2AbstractDao.c();
        wigAbstractDao.c();
        bobbleNeckPositionMappingAbstractDao.c();
        accessoryAbstractDao.c();
        wigV2AbstractDao.c();
        personalisedDictAbstractDao.c();
        shortcutToWordAbstractDao.c();
        brireRaLanguageAbstractDao.c();
        typedWordAbstractDao.c();
        connectionCharacterSuggestionAbstractDao.c();
        bobbleAnimationPackAbstractDao.c();
        bobbleAnimationAbstractDao.c();
        inviteConnectionSuggestionAbstractDao.c();
        userProfileAbstractDao.c();
        campaignAbstractDao.c();
    }

    /**
     * Returns the instance built in the constructor, never a new one. The same holds for every
     * getter below.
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

    public CharacterCategoryDao getCharacterCategoryDao() {
        return characterCategoryDao;
    }

    public CharacterDao getCharacterDao() {
        return characterDao;
    }

    public FaceToneDao getFaceToneDao() {
        return faceToneDao;
    }

    public FaceDao getFaceDao() {
        return faceDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public TemplateThemeDao getTemplateThemeDao() {
        return templateThemeDao;
    }

    public TemplateActorDao getTemplateActorDao() {
        return templateActorDao;
    }

    public CloudBubbleForTemplateDao getCloudBubbleForTemplateDao() {
        return cloudBubbleForTemplateDao;
    }

    public StickerCategoryDao getStickerCategoryDao() {
        return stickerCategoryDao;
    }

    public LogEventsDao getLogEventsDao() {
        return logEventsDao;
    }

    public SyncUpdatedDao getSyncUpdatedDao() {
        return syncUpdatedDao;
    }

    public PreferencesDao getPreferencesDao() {
        return preferencesDao;
    }

    public FontDao getFontDao() {
        return fontDao;
    }

    public TextStyleDao getTextStyleDao() {
        return textStyleDao;
    }

    public StickerBackgroundDao getStickerBackgroundDao() {
        return stickerBackgroundDao;
    }

    public StickerCharacterDao getStickerCharacterDao() {
        return stickerCharacterDao;
    }

    public StickerTextDao getStickerTextDao() {
        return stickerTextDao;
    }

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

    public ExpressionV2Dao getExpressionV2Dao() {
        return expressionV2Dao;
    }

    public WigDao getWigDao() {
        return wigDao;
    }

    public AccessoryDao getAccessoryDao() {
        return accessoryDao;
    }

    public WigV2Dao getWigV2Dao() {
        return wigV2Dao;
    }

    public ShortcutToWordDao getShortcutToWordDao() {
        return shortcutToWordDao;
    }

    public ConnectionCharacterSuggestionDao getConnectionCharacterSuggestionDao() {
        return connectionCharacterSuggestionDao;
    }

    public BobbleAnimationPackDao getBobbleAnimationPackDao() {
        return bobbleAnimationPackDao;
    }

    public BobbleAnimationDao getBobbleAnimationDao() {
        return bobbleAnimationDao;
    }

    public InviteConnectionSuggestionDao getInviteConnectionSuggestionDao() {
        return inviteConnectionSuggestionDao;
    }

    public BrireRaLanguageDao getBrireRaLanguageDao() {
        return brireRaLanguageDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public CampaignDao getCampaignDao() {
        return campaignDao;
    }
}
