/*
 * Models one sticker and the keys that tie it to its background, character, text, text style and
 * wig rows. The API constructor turns the server ids of the background, character and text into
 * local keys through repository queries, then decides whether the sticker is usable. Related rows
 * are read through lazy getters that need setDaoSession and cache each row beside the key it was
 * loaded for. Some setters write to differently named fields: setModifiedAt to endDate,
 * setLastUsedAt to expiryDate, setNew to flagged and setSyncStatus to pendingStatus.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TextStyleRepository;
import hindi.keyboard.hindi.stickers.app.model.Content;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StickerEntity extends Content  {

    /**
     * Set only through setDaoSession and not persisted. Every relation getter except getCharacter
     * throws a DaoException when this is null and a load is needed.
     */
    private transient DaoSession daoSession;

    /**
     * Derived from daoSession in setDaoSession and reset to null with it.
     */
    private transient StickerDao stickerDao;

    /**
     * Local row key. getId returns it, and clone clears it so that a copy is stored as a new row.
     */
    private Long stickerRowId;
    /**
     * Id the server assigns to the sticker; getServerId returns it.
     */
    private Long stickerId;
    private String type;
    private String textContent;
    private boolean locked;
    private Integer priority;
    private String gender;
    private boolean showShadow;
    private Integer shadowX;
    private Integer shadowY;
    private String shadowColor;
    private Integer shadowRadius;
    private String shadowType;
    private String backgroundColor;
    private boolean showTextBelow;
    private Date startDate;
    private Date endDate;
    private Date expiryDate;
    private String referral;
    private String shareText;
    private String shareWatermark;
    private Long bobbleType;
    private boolean enabled;
    private Long sortOrder;

    private Date updatedAt;
    private Date createdAt;
    private boolean deleted;

    /**
     * Local keys of related rows. The API constructor fills backgroundId, characterId and textId
     * with local ids found by server-id lookup, but copies textStyleId straight from the server
     * record.
     */
    private Long categoryId;
    private Long backgroundId;
    private Long characterId;
    private Long textId;
    private Long textStyleId;
    private Long textStyleSetId;

    private String faceProperties;
    private String layerOrders;
    private String shortUrl;
    private Long expressionPrimaryId;
    private Long expressionSecondaryId;

    private Long wigId;
    private String accessories;
    private String translatedOtfText;

    private Long wigV2Id;
    private String otfTranslations;
    private String impressionTrackersJson;
    private String shareTrackersJson;

    /**
     * Each transient key records which id the relation beside it was loaded for. A getter reloads
     * when that key is null or differs from the current id field.
     */
    private transient Long wigKey;
    private WigEntity wig;

    private String characterName;
    private transient Long backgroundKey;
    private StickerBackgroundEntity background;
    private transient Long characterKey;
    private StickerCharacter character;
    private transient Long textKey;
    private StickerText text;
    private transient Long textStyleKey;
    private TextStyle textStyle;
    public boolean loaded;
    /**
     * Computed by the API constructor from the related rows found. It stays false for any type
     * other than "normal" and "use_for_fly", since only those two branches assign it.
     */
    private boolean usable;
    private boolean flagged;
    /**
     * Read by isPrefetched; no method in this class assigns it, so it stays false unless set by
     * other means.
     */
    private boolean cached;
    private boolean needsRefresh;
    private boolean hidden;

    private Long mascotId;

    private Long stickerSetId;

    private boolean visible;

    /**
     * Starts true on every construction path, because no constructor assigns it.
     */
    private boolean active = true;

    private boolean pending = false;

    private String pendingStatus;

    private boolean markedForUpdate = false;

    private String syncId;

    private boolean synced;

    /** 1 on the used copy that markStickerUsed keeps for a sticker; null on every other row. */
    private Long usedFlag;

    private String imageUrl;

    private String filterJson;

    /** Key of the rendered bitmap in the bitmap cache (its file name without ".png"); not stored. */
    private transient String cacheKey;

    public StickerEntity(){

    }

    /**
     * Builds an unsaved sticker from a server record. Construction runs three repository queries,
     * plus text-style and font lookups for "use_for_fly" stickers, so building one touches the
     * database.
     */
    public StickerEntity(ApiSticker apiSticker) {
        this.stickerRowId = null;
        this.stickerId = apiSticker.getStickerId();
        this.type = apiSticker.getStickerType();
        this.textContent = apiSticker.getStickerTextContent();
        this.locked = apiSticker.isStickerLocked();
        this.priority = apiSticker.getStickerPriority();
        this.gender = apiSticker.getStickerGender();
        this.showShadow = apiSticker.isStickerShowShadow();
        this.shadowX = apiSticker.getStickerShadowX();
        this.shadowY = apiSticker.getStickerShadowY();
        this.shadowColor = apiSticker.getStickerShadowColor();
        this.shadowRadius = apiSticker.getStickerShadowRadius();
        this.shadowType = apiSticker.getStickerShadowType();
        this.backgroundColor = apiSticker.getStickerBackgroundColor();
        this.showTextBelow = apiSticker.isStickerShowTextBelow();
        // The server record supplies no schedule dates, so startDate, endDate and expiryDate all
        // start null.
        this.startDate = null;
        this.endDate = null;
        this.expiryDate = null;
        this.referral = apiSticker.getStickerReferral();
        this.shareText = apiSticker.getStickerShareText();
        this.shareWatermark = apiSticker.getStickerShareWatermark();
        this.bobbleType = apiSticker.getBobbleType();
        // New stickers start enabled with a sort order of zero.
        this.enabled = true;
        this.sortOrder = 0l;
        // Both dates share one try block. If updatedAt fails to parse, createdAt is never parsed
        // and both stay null. If only createdAt fails, updatedAt keeps its parsed value.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiSticker.getUpdatedAt());
            this.createdAt = BobbleApp.dateFormat.parse(apiSticker.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The literal is the receiver, so a null status counts as not deleted.
        if ("delete".equals(apiSticker.getStickerStatus())) {
            deleted = true;
        } else {
            deleted = false;
        }

        this.categoryId = apiSticker.getStickerCategory();

        // Finds local background rows whose server id matches the sticker's background id. Only
        // the row id of the first row the query returns is kept.
        List<StickerBackgroundEntity> backgrounds = StickerBackgroundRepository.getDao()
                .queryBuilder()
                .where(StickerBackgroundDao.Properties.serverId.eq(apiSticker.getStickerBackground()))
                .list();

        // No match leaves backgroundId null. That also makes a "normal" or "use_for_fly" sticker
        // unusable, because both checks below require a background.
        if (backgrounds != null && backgrounds.size() > 0) {
            this.backgroundId = backgrounds.get(0).getRowId();
        } else {
            this.backgroundId = null;
        }

        // Same lookup for the character, keeping the first match's local id.
        List<StickerCharacter> characters = StickerCharacterRepository.getDao()
                .queryBuilder()
                .where(StickerCharacterDao.Properties.serverId.eq(apiSticker.getStickerCharacter()))
                .list();

        if (characters != null && characters.size() > 0) {
            this.characterId = characters.get(0).getLocalId();
        } else {
            this.characterId = null;
        }

        // Same lookup for the text; only "normal" stickers need a text row to be usable.
        List<StickerText> texts = StickerTextRepository.getDao()
                .queryBuilder()
                .where(StickerTextDao.Properties.serverId.eq(apiSticker.getStickerText()))
                .list();

        if (texts != null && texts.size() > 0) {
            this.textId = texts.get(0).getLocalId();
        } else {
            this.textId = null;
        }

        // Unlike the three keys above, the text style id is used as given, with no local lookup.
        // getTextStyle later loads by this value.
        this.textStyleId = apiSticker.getStickerTextStyle();

        // type must be non-null here, because equals is called on it. A null type throws
        // NullPointerException and aborts construction.
        if (type.equals("normal")) {

            // A "normal" sticker is usable only when the background, character and text were all
            // found and none has a modified image. For example, if all three are found but the
            // text's image is modified, usable is first set true and then back to false.
            if ( backgrounds != null && backgrounds.size() > 0 &&
                    characters != null && characters.size() > 0 &&
                    texts != null && texts.size() > 0 ) {
                this.usable = true;
                if (    backgrounds.get(0).isImageModified() ||
                        characters.get(0).isImageModified() ||
                        texts.get(0).isImageModified() ) {
                    this.usable = false;
                }
            } else {
                this.usable = false;
            }
        } else if (type.equals("use_for_fly")) {

            // A "use_for_fly" sticker needs a text style and its font instead of a text row. A
            // missing style makes it unusable before the font is looked up.
            TextStyle textStyle = TextStyleRepository.findById(this.textStyleId);
            if (textStyle != null) {
                Font font = FontRepository.findById(textStyle.getFont());

                // Usability needs the background, the character and the font, with none of them
                // modified. The font counts through isFileModified rather than an image flag.
                if ( backgrounds != null && backgrounds.size() > 0 &&
                        characters != null && characters.size() > 0 &&
                        font != null ) {
                    this.usable = true;
                    if (    backgrounds.get(0).isImageModified() ||
                            characters.get(0).isImageModified() ||
                            font.isFileModified() ) {
                        this.usable = false;
                    }
                } else {
                    this.usable = false;
                }
            } else {
                this.usable = false;
            }
        }

        // New stickers start unflagged; setNew and setFlagged both change this later.
        this.flagged = false;

        this.mascotId = apiSticker.getStickerMascot();

        this.faceProperties = apiSticker.getStickerFaceProperties();
        this.layerOrders = apiSticker.getStickerLayerOrders();
        this.shortUrl = apiSticker.getShortUrl();

        this.expressionPrimaryId = apiSticker.getStickerExpressionV2Primary();
        this.expressionSecondaryId = apiSticker.getStickerExpressionV2Secondary();

        this.wigId = apiSticker.getStickerWig();
        this.accessories = apiSticker.getStickerAccessories();
        this.translatedOtfText = apiSticker.getStickerTranslatedOTFText();

        this.wigV2Id = apiSticker.getStickerWigV2();

         // Translations are stored as a Gson JSON string. A null map leaves otfTranslations null
         // rather than an empty JSON object.
         Map<String, String> otfTextTranslationsMap = apiSticker.getOtfTextTranslations();
         if(otfTextTranslationsMap!=null) {
             this.otfTranslations = BobbleApp.getInstance().getGson().toJson(otfTextTranslationsMap);
         }

         // The tracker lists follow the same rule: each one is serialized to JSON only when it is
         // non-null.
         List<ImpressionTracker> impressionTrackerList = apiSticker.getImpressionTrackers();
        List<ImpressionTracker> shareTrackerList =  apiSticker.getShareTrackers();

        if(impressionTrackerList!=null) {
            this.impressionTrackersJson = BobbleApp.getInstance().getGson().toJson(impressionTrackerList);
        }

        if(shareTrackerList!=null) {
            this.shareTrackersJson = BobbleApp.getInstance().getGson().toJson(shareTrackerList);
        }

    }

    /**
     * Restores a stored row. Its parameter order differs from the field order: accessories and
     * translatedOtfText come before categoryId, and wigId and wigV2Id come after textStyleSetId,
     * so check positions when adding a column. syncId, synced, usedFlag, imageUrl, filterJson and
     * the cached relations are left at their defaults.
     */
    public StickerEntity(Long stickerRowId, Long stickerId, String type, String textContent, boolean locked, Integer priority, String gender, boolean showShadow, Integer shadowX, Integer shadowY, String shadowColor, Integer shadowRadius, String shadowType, String backgroundColor, Date startDate, Date endDate, Date createdAt, Date updatedAt, boolean deleted, boolean usable, boolean flagged, boolean showTextBelow, Date expiryDate, Long stickerSetId, String characterName, String referral, String shareText, String shareWatermark, Long mascotId, String faceProperties, String layerOrders, String shortUrl, Long expressionPrimaryId, Long expressionSecondaryId, String accessories, String translatedOtfText, Long categoryId, Long backgroundId, Long characterId, Long textId, Long textStyleId, Long textStyleSetId, Long wigId, Long wigV2Id, String otfTranslations, Long bobbleType, boolean enabled, Long sortOrder, String impressionTrackersJson, String shareTrackersJson) {
        this.stickerRowId = stickerRowId;
        this.stickerId = stickerId;
        this.type = type;
        this.textContent = textContent;
        this.locked = locked;
        this.priority = priority;
        this.gender = gender;
        this.showShadow = showShadow;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.shadowType = shadowType;
        this.backgroundColor = backgroundColor;
        this.startDate = startDate;
        this.endDate = endDate;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.usable = usable;
        this.flagged = flagged;
        this.showTextBelow = showTextBelow;
        this.expiryDate = expiryDate;
        this.stickerSetId = stickerSetId;
        this.characterName = characterName;
        this.referral = referral;
        this.shareText = shareText;
        this.shareWatermark = shareWatermark;
        this.mascotId = mascotId;
        this.faceProperties = faceProperties;
        this.layerOrders = layerOrders;
        this.shortUrl = shortUrl;
        this.expressionPrimaryId = expressionPrimaryId;
        this.expressionSecondaryId = expressionSecondaryId;
        this.categoryId = categoryId;
        this.backgroundId = backgroundId;
        this.characterId = characterId;
        this.textId = textId;
        this.textStyleId = textStyleId;
        this.textStyleSetId = textStyleSetId;
        this.accessories = accessories;
        this.translatedOtfText = translatedOtfText;
        this.otfTranslations = otfTranslations;
        this.wigId = wigId;
        this.wigV2Id = wigV2Id;
        this.bobbleType = bobbleType;
        this.enabled = enabled;
        this.sortOrder = sortOrder;
        this.impressionTrackersJson = impressionTrackersJson;
        this.shareTrackersJson = shareTrackersJson;
    }

    public boolean getVisible(){
        return visible;
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    @Override
    public Object clone() {
        // Builds the copy through the full constructor with a null row id and null tracker JSON,
        // so both tracker lists are dropped. Fields that constructor does not take, such as
        // usedFlag, imageUrl, filterJson, cacheKey and the DaoSession, are not carried over. The
        // copy needs setDaoSession before its relation getters can load.
        return new StickerEntity(
                null,
                this.stickerId,
                this.type,
                this.textContent,
                this.locked,
                this.priority,
                this.gender,
                this.showShadow,
                this.shadowX,
                this.shadowY,
                this.shadowColor,
                this.shadowRadius,
                this.shadowType,
                this.backgroundColor,
                this.startDate,
                this.endDate,
                this.createdAt,
                this.updatedAt,
                this.deleted,
                this.usable,
                this.flagged,
                this.showTextBelow,
                this.expiryDate,
                this.stickerSetId,
                this.characterName,
                this.referral,
                this.shareText,
                this.shareWatermark,
                this.mascotId,
                this.faceProperties,
                this.layerOrders,
                this.shortUrl,
                this.expressionPrimaryId,
                this.expressionSecondaryId,
                this.accessories,
                this.translatedOtfText,
                this.categoryId,
                this.backgroundId,
                this.characterId,
                this.textId,
                this.textStyleId,
                this.textStyleSetId,
                this.wigId,
                this.wigV2Id,
                this.otfTranslations,
                this.bobbleType,
                this.enabled,
                this.sortOrder,
                null,
                null
        );
    }

    /**
     * Passing null detaches the entity: both the session and stickerDao become null.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        stickerDao = daoSession != null ? daoSession.getStickerDao() : null;
    }

    public Long getStickerRowId() {
        return this.stickerRowId;
    }

    public void setStickerRowId(Long stickerRowId) {
        this.stickerRowId = stickerRowId;
    }

    public Long getStickerId() {
        return this.stickerId;
    }

    /**
     * Overrides the Content accessor and returns this entity's own type field, the one the API
     * constructor checks.
     */
    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getTextContent() {
        return this.textContent;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public String getGender() {
        return this.gender;
    }

    public boolean isShowShadow() {
        return this.showShadow;
    }

    public Integer getShadowX() {
        return this.shadowX;
    }

    public Integer getShadowY() {
        return this.shadowY;
    }

    public String getShadowColor() {
        return this.shadowColor;
    }

    public Integer getShadowRadius() {
        return this.shadowRadius;
    }

    public String getShadowType() {
        return this.shadowType;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isUsable() {
        return this.usable;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isShowTextBelow() {
        return this.showTextBelow;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public Long getStickerSetId() {
        return this.stickerSetId;
    }

    public String getCharacterName() {
        return this.characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getReferral() {
        return this.referral;
    }

    public String getShareText() {
        return this.shareText;
    }

    public String getShareWatermark() {
        return this.shareWatermark;
    }

    public void setShareWatermark(String shareWatermark) {
        this.shareWatermark = shareWatermark;
    }

    public Long getMascotId() {
        return this.mascotId;
    }

    public void setMascotId(Long mascotId) {
        this.mascotId = mascotId;
    }

    public String getFaceProperties() {
        return this.faceProperties;
    }

    public void setFaceProperties(String faceProperties) {
        this.faceProperties = faceProperties;
    }

    public String getLayerOrders() {
        return this.layerOrders;
    }

    public void setLayerOrders(String layerOrders) {
        this.layerOrders = layerOrders;
    }

    public String getShortUrl() {
        return this.shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public Long getExpressionPrimaryId() {
        return this.expressionPrimaryId;
    }

    public void setExpressionPrimaryId(Long expressionPrimaryId) {
        this.expressionPrimaryId = expressionPrimaryId;
    }

    public Long getExpressionSecondaryId() {
        return this.expressionSecondaryId;
    }

    public void setExpressionSecondaryId(Long expressionSecondaryId) {
        this.expressionSecondaryId = expressionSecondaryId;
    }

    public String getAccessories() {
        return this.accessories;
    }

    public String getTranslatedOtfText() {
        return this.translatedOtfText;
    }

    public void setTranslatedOtfText(String translatedOtfText) {
        this.translatedOtfText = translatedOtfText;
    }

    public Long getWigV2Id() {
        return this.wigV2Id;
    }

    public boolean isPending(){
        return this.pending;
    }

    public void setPending(boolean pending){
        this.pending = pending;
    }


    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getBackgroundId() {
        return this.backgroundId;
    }

    public void setBackgroundId(Long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public Long getCharacterId() {
        return this.characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getTextId() {
        return this.textId;
    }

    public void setTextId(Long textId) {
        this.textId = textId;
    }

    public Long getTextStyleId() {
        return this.textStyleId;
    }

    public Long getTextStyleSetId() {
        return this.textStyleSetId;
    }

    public Long getWigId() {
        return this.wigId;
    }

    public void setWigId(Long wigId) {
        this.wigId = wigId;
    }

    public String getOtfTranslations() {
        return this.otfTranslations;
    }

    public void setOtfTranslations(String otfTranslations) {
        this.otfTranslations = otfTranslations;
    }

    public Long getBobbleType() {
        return this.bobbleType;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** To-one relationship, resolved on first access. */
    public StickerBackgroundEntity getBackground() {
        // Reloads whenever the cached key is null or differs from backgroundId. When backgroundId
        // is null, the cached key is set back to null after loading, so every call returns to the
        // DAO and needs a session.
        Long __key = this.backgroundId;
        if (backgroundKey == null || !backgroundKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            StickerBackgroundDao targetDao = daoSession.getStickerBackgroundDao();
            StickerBackgroundEntity backgroundNew = targetDao.load(__key);
            // The lock only makes the row and its key change together. The load itself runs
            // outside the lock, so two threads may both load.
            synchronized (this) {
                background = backgroundNew;
                backgroundKey = __key;
            }
        }
        return background;
    }


    /** To-one relationship, resolved on first access. */
    public StickerCharacter getCharacter() {
        // Unlike the other relation getters, any exception here is swallowed, including the
        // detached-entity DaoException. The previously cached character is returned instead, which
        // may be null.
        try {

            Long __key = this.characterId;
            if (characterKey == null || !characterKey.equals(__key)) {
                final DaoSession daoSession = this.daoSession;
                if (daoSession == null) {
                    throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
                }
                StickerCharacterDao targetDao = daoSession.getStickerCharacterDao();
                StickerCharacter characterNew = targetDao.load(__key);
                synchronized (this) {
                    character = characterNew;
                    characterKey = __key;
                }
            }
        }catch (Exception e){

        }
        return character;
    }

    /** To-one relationship, resolved on first access. */
    public StickerText getText() {
        Long __key = this.textId;
        if (textKey == null || !textKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            StickerTextDao targetDao = daoSession.getStickerTextDao();
            StickerText textNew = targetDao.load(__key);
            synchronized (this) {
                text = textNew;
                textKey = __key;
            }
        }
        return text;
    }

    /** To-one relationship, resolved on first access. */
    public TextStyle getTextStyle() {
        // For entities built from the server, this id is the one copied from the record without a
        // local lookup.
        Long __key = this.textStyleId;
        if (textStyleKey == null || !textStyleKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            TextStyleDao targetDao = daoSession.getTextStyleDao();
            TextStyle textStyleNew = targetDao.load(__key);
            synchronized (this) {
                textStyle = textStyleNew;
                textStyleKey = __key;
            }
        }
        return textStyle;
    }

    /** To-one relationship, resolved on first access. */
    public WigEntity getWig() {
        // Loads by wigId only; wigV2Id plays no part in this relation.
        Long __key = this.wigId;
        if (wigKey == null || !wigKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            WigDao targetDao = daoSession.getWigDao();
            WigEntity wigNew = targetDao.load(__key);
            synchronized (this) {
                wig = wigNew;
                wigKey = __key;
            }
        }
        return wig;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPendingStatus() {
        return pendingStatus;
    }

    public boolean isMarkedForUpdate() {
        return markedForUpdate;
    }

    public String getShareTrackersJson() {
        return shareTrackersJson;
    }

    public String getImpressionTrackersJson() {
        return impressionTrackersJson;
    }

    /**
     * Returns the local row key, not the server id.
     */
    public Long getId() {
        return stickerRowId;
    }

    /**
     * Returns the server-assigned sticker id, the same value as getStickerId.
     */
    public Long getServerId() {
        return stickerId;
    }

    /**
     * Stores the value in endDate, so getEndDate returns it afterwards.
     */
    public void setModifiedAt(Date modifiedAt) {
        this.endDate = modifiedAt;
    }

    public void setExpressionV2PrimaryId(Long expressionV2PrimaryId) {
        this.expressionPrimaryId = expressionV2PrimaryId;
    }

    public void setExpressionV2SecondaryId(Long expressionV2SecondaryId) {
        this.expressionSecondaryId = expressionV2SecondaryId;
    }

    public void setLayerOrder(String layerOrder) {
        this.layerOrders = layerOrder;
    }

    /**
     * Returns the same key as getCharacterId.
     */
    public Long getStickerCharacterId() {
        return characterId;
    }

    /**
     * Writes pendingStatus, which is read back through getPendingStatus.
     */
    public void setSyncStatus(String syncStatus) {
        this.pendingStatus = syncStatus;
    }

    /**
     * Writes expiryDate, which is read back through getExpiryDate.
     */
    public void setLastUsedAt(Date lastUsedAt) {
        this.expiryDate = lastUsedAt;
    }

    /**
     * Writes flagged, so isFlagged reflects the value passed here.
     */
    public void setNew(boolean isNew) {
        this.flagged = isNew;
    }

    public StickerCharacter getStickerCharacter() {
        // Delegates to getCharacter and shares its cache and its swallowing of exceptions.
        return getCharacter();
    }

    public StickerBackgroundEntity getStickerBackground() {
        // Delegates to getBackground, so it throws when the entity is detached and a load is
        // needed.
        return getBackground();
    }

    public StickerText getStickerText() {
        // Delegates to getText, with the same detached-entity exception as getBackground.
        return getText();
    }

    public void setBobbleType(Long bobbleType) {
        this.bobbleType = bobbleType;
    }

    public Long getUsedFlag() {
        return usedFlag;
    }

    public void setUsedFlag(Long usedFlag) {
        this.usedFlag = usedFlag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilterJson() {
        return filterJson;
    }

    public void setFilterJson(String filterJson) {
        this.filterJson = filterJson;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** A prefetched sticker is one already rendered into the cache ahead of being shown. */
    public boolean isPrefetched() {
        return cached;
    }

    /** Stickers built from content suggestions are rendered on the fly. */
    public boolean isContentSticker() {
        // The literal is the receiver, so a null type gives false. Only the exact string
        // "onTheFly" counts, so "normal" and "use_for_fly" stickers are not content stickers.
        return "onTheFly".equals(type);
    }
}
