/*
 * Holds one character record as a greenDAO entity and moves it through the app in several shapes.
 * The constructors build it from an ApiCharacter server response, from a SyncCharacter record, or
 * from every persisted column at once; writeToParcel and the private Parcel constructor carry it
 * between components, and clone makes an unsaved copy. Once setDaoSession attaches a session,
 * getFace loads the linked Face by faceId and caches it until faceId changes. equals and hashCode
 * rest on localId alone, so two objects compare equal only after the record has a local row id.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacter;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncCharacter;

import java.text.ParseException;
import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class Character implements Parcelable, Cloneable {
    // Held in memory only: the DAO has no column for it.
    private String label;
    // The head suggestion this head was saved from, stored in HEAD_SUGGESTION_ID.
    private long payloadCharacterId;

    /**
     * Local database row key; null until the row is inserted, and the only input to equals and
     * hashCode.
     */
    private Long localId;
    /**
     * Id the server assigned; the SyncCharacter constructor leaves it null, and getCharacterKey
     * prefers it over localId when present.
     */
    private Long characterId;
    private String characterName;
    private String gender;
    private String ageSegmentIdentifier;
    private int priority;
    /**
     * Written by setLastUsedAt; the API and sync constructors both start it as null.
     */
    private Date localDate;
    private String imageUrl;
    private String localImagePath;
    private Date createdAt;
    private Date modifiedAt;
    private boolean deleted;
    private Date updatedAt;
    private Date syncedAt;
    private String chatBubble;
    private boolean showChatBubble;
    private Float chatBubbleX;
    private Float chatBubbleY;
    private Integer chatBubbleWidth;
    private boolean imageModified;
    private Long categoryId;
    private Long expressionId;
    private Long clothId;
    private Long bodyId;
    private Long backgroundId;
    private Long faceId;
    private Long serverSyncId;
    private String syncStatus;
    private String relation;
    private Long originCharacterId;
    private Long refererCharacterId;
    private Long originPhoneId;
    private Long refererPhoneId;
    private Long ageSegmentId;
    private String extra;
    private String shareUrl;
    /**
     * The faceId value that the cached face was loaded for; getFace loads again whenever this
     * differs from the current faceId.
     */
    private transient Long face__resolvedKey;
    private Face face;
    /**
     * In-memory selection flag: it is not parcelled, not passed through the full constructor, and
     * clone does not carry it over.
     */
    private boolean selected = false;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Taken from the session in setDaoSession and reset to null when that session is null.
     */
    private transient CharacterDao characterDao;

    public Character() {
    }
    /**
     * Builds a not-yet-saved character from a server response: localId and serverSyncId stay null,
     * deleted starts false and syncStatus starts as "sent".
     */
    public Character(ApiCharacter apiCharacter, Context context){
        this.localId = null;
        this.characterId = apiCharacter.getCharacterId();
        this.characterName = apiCharacter.getCharacterName();
        this.gender = apiCharacter.getCharacterGender();
        this.priority = apiCharacter.getCharacterPriority();
        this.localDate = null;
        // Chooses the image size by device density: a DPI category of exactly 240 takes the HDPI
        // image, and every other value takes the XHDPI one.
        if(DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            this.imageUrl =  apiCharacter.getCharacterImageHDPI();
        } else {
            this.imageUrl= apiCharacter.getCharacterImageXHDPI();
        }

        // A date string that fails to parse only prints the stack trace, so updatedAt (and
        // createdAt below) stays null and construction goes on.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiCharacter.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            this.createdAt = BobbleApp.dateFormat.parse(apiCharacter.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.modifiedAt = null;
        this.deleted = false;
        this.syncedAt = null;
        this.chatBubble = apiCharacter.getCharacterChatBubble();
        this.showChatBubble = apiCharacter.getCharacterShowChatBubble();
        this.categoryId = apiCharacter.getCharacterCategory();
        this.expressionId = apiCharacter.getCharacterExpression();
        this.clothId = apiCharacter.getCharacterCloth();
        this.bodyId = apiCharacter.getCharacterBody();
        this.backgroundId = apiCharacter.getCharacterBackground();
        this.faceId = apiCharacter.getCharacterFace();
        this.chatBubble = apiCharacter.getCharacterChatBubble();
        this.chatBubbleX = apiCharacter.getCharacterChatBubbleX();
        this.chatBubbleY = apiCharacter.getCharacterChatBubbleY();
        this.chatBubbleWidth = apiCharacter.getCharacterChatBubbleWidth();
        this.imageModified = apiCharacter.isImageModified();
        this.serverSyncId = null;
        this.shareUrl = apiCharacter.getCharacterShareUrl();
        this.syncStatus = "sent";
    }

    /**
     * Builds a character from a sync record: there is no server characterId, priority is fixed at
     * 1, modifiedAt is stamped with the current time, imageModified is set true and syncStatus
     * starts as "sent".
     */
    public Character(SyncCharacter syncCharacter) {
        this.localId = null;
        this.characterId = null;
        this.characterName = syncCharacter.getCharacterName();
        this.gender = syncCharacter.getCharacterGender();
        priority = 1;
        this.localDate = null;
        this.imageUrl= syncCharacter.getImageUrl();
        this.updatedAt = null;

        try {
            // createdAt comes from a fixed literal, not from the sync record; if that parse fails
            // the field stays null.
            this.createdAt = BobbleApp.dateFormat.parse("2015-09-23 14:54:50");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.modifiedAt = new Date();
        // Only the exact status "delete" marks the character deleted; a null status or any other
        // value, for example "update", leaves deleted false.
        if(syncCharacter.getCharacterStatus() != null) {
            if ("delete".equals(syncCharacter.getCharacterStatus())) {
                this.deleted = true;
            } else {
                this.deleted = false;
            }
        } else {
            this.deleted = false;
        }
        this.syncedAt = null;
        this.chatBubble = syncCharacter.getCharacterChatBubble();
        this.showChatBubble = syncCharacter.getCharacterShowChatBubble();
        this.categoryId = syncCharacter.getCharacterCategoryId();
        this.expressionId = syncCharacter.getCharacterExpressionId();
        this.clothId = syncCharacter.getCharacterClothId();
        this.bodyId = syncCharacter.getCharacterBodyId();
        this.backgroundId = syncCharacter.getCharacterBackgroundId();
        this.faceId = syncCharacter.getCharacterFaceId();
        this.chatBubble = syncCharacter.getCharacterChatBubble();
        this.chatBubbleX = syncCharacter.getCharacterChatBubbleX();
        this.chatBubbleY = syncCharacter.getCharacterChatBubbleY();
        this.chatBubbleWidth = syncCharacter.getCharacterChatBubbleWidth();
        this.imageModified = true;
        this.serverSyncId = syncCharacter.getServerSyncId();
        this.syncStatus = "sent";
        this.relation = syncCharacter.getRelation();
        this.shareUrl = syncCharacter.getCharacterShareUrl();

        // Each of these copies a value only when the sync record has one, so absent values stay
        // null. Each value goes to the field of the same name: origin character id to
        // originCharacterId, origin phone to originPhoneId, referer character id to
        // refererCharacterId, and referer phone to refererPhoneId.
        if (syncCharacter.getOriginCharacterId() != null) {
            setOriginCharacterId(syncCharacter.getOriginCharacterId());
        }

        if (syncCharacter.getOriginPhoneNumber() != null) {
            setOriginPhoneId(syncCharacter.getOriginPhoneNumber());
        }

        if (syncCharacter.getRefererCharacterId() != null) {
            setRefererCharacterId(syncCharacter.getRefererCharacterId());
        }
        if (syncCharacter.getRefererPhoneNumber() != null) {
            setRefererPhoneId(syncCharacter.getRefererPhoneNumber());
        }
        // Same null guard as above, so ageSegmentIdentifier keeps its default null when the sync
        // record has none; ageSegmentId is not set by this constructor.
        if (syncCharacter.getAgeSegmentIdentifier() != null) {
            this.ageSegmentIdentifier = syncCharacter.getAgeSegmentIdentifier();
        }
    }

    /**
     * Takes every persisted field in one call, with id going to localId; clone depends on this
     * argument order, so a new field must be added here and in clone together.
     */
    public Character(Long id, Long characterId, String characterName, String gender, int priority, Date localDate, String imageUrl, String localImagePath, Date createdAt, Date modifiedAt, boolean deleted, Date updatedAt, Date syncedAt, String chatBubble, boolean showChatBubble, Float chatBubbleX, Float chatBubbleY, Integer chatBubbleWidth, boolean imageModified, Long serverSyncId, String syncStatus, Long categoryId, Long expressionId, Long clothId, Long bodyId, Long backgroundId, Long faceId, String relation, Long originCharacterId, String shareUrl, Long refererCharacterId, Long originPhoneId, Long refererPhoneId, Long ageSegmentId, String ageSegmentIdentifier) {
        this.localId = id;
        this.characterId = characterId;
        this.characterName = characterName;
        this.gender = gender;
        this.priority = priority;
        this.localDate = localDate;
        this.imageUrl = imageUrl;
        this.localImagePath = localImagePath;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.deleted = deleted;
        this.updatedAt = updatedAt;
        this.syncedAt = syncedAt;
        this.chatBubble = chatBubble;
        this.showChatBubble = showChatBubble;
        this.chatBubbleX = chatBubbleX;
        this.chatBubbleY = chatBubbleY;
        this.chatBubbleWidth = chatBubbleWidth;
        this.imageModified = imageModified;
        this.categoryId = categoryId;
        this.expressionId = expressionId;
        this.clothId = clothId;
        this.bodyId = bodyId;
        this.backgroundId = backgroundId;
        this.faceId = faceId;
        this.serverSyncId = serverSyncId;
        this.syncStatus = syncStatus;
        this.relation = relation;
        this.originCharacterId = originCharacterId;
        this.shareUrl = shareUrl;
        this.refererCharacterId = refererCharacterId;
        this.originPhoneId = originPhoneId;
        this.refererPhoneId = refererPhoneId;
        this.ageSegmentId = ageSegmentId;
        this.ageSegmentIdentifier = ageSegmentIdentifier;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getGender() {
        return gender;
    }

    public String getAgeSegmentIdentifier() {
        return ageSegmentIdentifier;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAgeSegmentIdentifier(String ageSegmentIdentifier) {
        this.ageSegmentIdentifier = ageSegmentIdentifier;
    }

    public int getPriority() {
        return priority;
    }

    public Date getLocalDate() {
        return localDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }

    public String getChatBubble() {
        return chatBubble;
    }

    public boolean isShowChatBubble() {
        return showChatBubble;
    }

    public Float getChatBubbleX() {
        return chatBubbleX;
    }

    public Float getChatBubbleY() {
        return chatBubbleY;
    }

    public Integer getChatBubbleWidth() {
        return chatBubbleWidth;
    }

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public Long getServerSyncId() {
        return serverSyncId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public Long getClothId() {
        return clothId;
    }

    public Long getBodyId() {
        return bodyId;
    }

    public Long getBackgroundId() {
        return backgroundId;
    }

    public Long getFaceId() {
        return faceId;
    }

    public void setFaceId(Long faceId) {
        this.faceId = faceId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Long getOriginCharacterId() {
        return originCharacterId;
    }

    public void setOriginCharacterId(Long originCharacterId) {
        this.originCharacterId = originCharacterId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Long getRefererCharacterId() {
        return refererCharacterId;
    }

    public void setRefererCharacterId(Long refererCharacterId) {
        this.refererCharacterId = refererCharacterId;
    }
    public Long getOriginPhoneId() {
        return originPhoneId;
    }

    public void setOriginPhoneId(Long originPhoneId) {
        this.originPhoneId = originPhoneId;
    }

    public Long getRefererPhoneId() {
        return refererPhoneId;
    }

    public void setRefererPhoneId(Long refererPhoneId) {
        this.refererPhoneId = refererPhoneId;
    }

    public Long getAgeSegmentId() {
        return ageSegmentId;
    }

    public void setAgeSegmentId(Long ageSegmentId) {
        this.ageSegmentId = ageSegmentId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change on one side must
     * be mirrored on the other, or every later value is read from the wrong slot. modifiedAt,
     * extra, label, payloadCharacterId and selected are not in the parcel, so the copy gets null,
     * 0 or false for them.
     */
    private Character(Parcel in) {
        this.localId = (Long)in.readValue(Long.class.getClassLoader());
        this.characterId = (Long)in.readValue(Long.class.getClassLoader());
        this.characterName = (String)in.readValue(String.class.getClassLoader());
        this.gender = in.readString();
        priority = in.readInt();
        localDate = (Date)in.readSerializable();
        imageUrl = (String)in.readValue(String.class.getClassLoader());
        localImagePath = (String)in.readValue(String.class.getClassLoader());
        createdAt = (Date)in.readSerializable();
        // Booleans travel as ints: 0 reads as false, and any other value reads as true.
        if(in.readInt() == 0) {
            this.deleted = false;
        } else {
            this.deleted = true;
        }
        updatedAt = (Date)in.readSerializable();
        syncedAt = (Date)in.readSerializable();
        chatBubble = (String)in.readValue(String.class.getClassLoader());
        if(in.readInt() == 0) {
            this.showChatBubble = false;
        } else {
            this.showChatBubble = true;
        }
        chatBubbleX = (Float)in.readValue(Float.class.getClassLoader());
        chatBubbleY = (Float)in.readValue(Float.class.getClassLoader());
        // The width is read as a plain int, so a width that was null on the writing side arrives
        // as 0.
        chatBubbleWidth = in.readInt();
        if(in.readInt() == 0) {
            this.imageModified = false;
        } else {
            this.imageModified = true;
        }

        categoryId = (Long)in.readValue(Long.class.getClassLoader());
        expressionId = (Long)in.readValue(Long.class.getClassLoader());
        clothId = (Long)in.readValue(Long.class.getClassLoader());
        bodyId = (Long)in.readValue(Long.class.getClassLoader());
        backgroundId = (Long)in.readValue(Long.class.getClassLoader());
        faceId = (Long)in.readValue(Long.class.getClassLoader());
        serverSyncId = (Long)in.readValue(Long.class.getClassLoader());
        syncStatus = (String)in.readValue(String.class.getClassLoader());
        relation  = in.readString();
        originCharacterId = (Long)in.readValue(Long.class.getClassLoader());
        shareUrl = in.readString();
        refererCharacterId = (Long)in.readValue(Long.class.getClassLoader());
        originPhoneId = (Long)in.readValue(Long.class.getClassLoader());
        refererPhoneId = (Long)in.readValue(Long.class.getClassLoader());
        ageSegmentId = (Long)in.readValue(Long.class.getClassLoader());
        // A null identifier was written as an empty string, so it arrives here as "" rather than
        // null.
        ageSegmentIdentifier = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Long, Float or String reads back as
        // null; the order of these calls is the layout that Character(Parcel) reads back.
        dest.writeValue(localId);
        dest.writeValue(characterId);
        dest.writeValue(characterName);
        dest.writeString(gender);
        dest.writeInt(priority);
        dest.writeSerializable(localDate);
        dest.writeValue(imageUrl);
        dest.writeValue(localImagePath);
        dest.writeSerializable(createdAt);
        if(deleted) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeSerializable(updatedAt);
        dest.writeSerializable(syncedAt);
        dest.writeValue(chatBubble);
        if(showChatBubble) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        dest.writeValue(chatBubbleX);
        dest.writeValue(chatBubbleY);

        // writeInt cannot carry null, so a null width goes out as 0 and the reader cannot tell it
        // from a real width of 0.
        if(chatBubbleWidth == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(chatBubbleWidth);
        }

        if(imageModified) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }

        dest.writeValue(categoryId);
        dest.writeValue(expressionId);
        dest.writeValue(clothId);
        dest.writeValue(bodyId);
        dest.writeValue(backgroundId);
        dest.writeValue(faceId);
        dest.writeValue(serverSyncId);
        dest.writeValue(syncStatus);
        dest.writeString(relation);
        dest.writeValue(originCharacterId);
        dest.writeString(shareUrl);
        dest.writeValue(refererCharacterId);
        dest.writeValue(originPhoneId);
        dest.writeValue(refererPhoneId);
        dest.writeValue(ageSegmentId);
        // Null is replaced by "" here, which the plain readString at the end of Character(Parcel)
        // then reads back.
        if (ageSegmentIdentifier != null) {
            dest.writeString(ageSegmentIdentifier);
        } else {
            dest.writeString("");
        }
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the private Parcel constructor.
     */
    public static final Parcelable.Creator<Character> CREATOR
            = new Parcelable.Creator<Character>() {
        @Override
        public Character createFromParcel(Parcel in) {
            return new Character(in);
        }

        @Override
        public Character[] newArray(int size) {
            return new Character[size];
        }
    };

    @Override
    public Object clone() {
        // Passes null as the id, so the copy has no localId: inserting it creates a new row, and
        // it never equals the original. Dates and other references are shared with the original,
        // not copied; selected, extra, label and payloadCharacterId are not carried over.
        return new Character(null, characterId, characterName, gender, priority, localDate, imageUrl, localImagePath, createdAt, modifiedAt, deleted, updatedAt, syncedAt, chatBubble, showChatBubble, chatBubbleX, chatBubbleY, chatBubbleWidth, imageModified, serverSyncId, syncStatus, categoryId, expressionId, clothId, bodyId, backgroundId, faceId, relation, originCharacterId, shareUrl, refererCharacterId, originPhoneId, refererPhoneId, ageSegmentId, ageSegmentIdentifier);
    }

    /** Attaches this entity to a DAO session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeping the Character DAO here spares later calls a lookup; a null session detaches both
        // fields.
        characterDao = daoSession != null ? daoSession.getCharacterDao() : null;
    }

    /** The generated-entity name of setDaoSession. */
    public void __setDaoSession(DaoSession daoSession) {
        // Hands off to setDaoSession, so both names leave the entity in the same state.
        setDaoSession(daoSession);
    }

    public Long getCharacterType() {
        // Returns categoryId, the same value that getCategoryId and getCharacterCategoryId return.
        return categoryId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Face getFace() {
        Long __key = this.faceId;
        // Loads only when nothing is cached yet or faceId has changed since the last load; with a
        // null faceId the resolved key stays null, so every call loads again.
        if (face__resolvedKey == null || !face__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Reached when setDaoSession was never called or was given null.
                throw new DaoException("Entity is detached from DAO context");
            }
            FaceDao targetDao = daoSession.getFaceDao();
            Face tempFace = targetDao.load(__key);
            // The load runs outside the lock; only the cached face and its resolved key are set
            // together, so the two are updated as one step.
            synchronized (this) {
                face = tempFace;
                face__resolvedKey = __key;
            }
        }
        return face;
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a Character is never equal.
        if (!(o instanceof Character)) {
            return false;
        }
        // Two characters match only when both share the same non-null localId; an unsaved
        // character with a null localId equals nothing, not even itself.
        Long localId = this.localId;
        return localId != null && localId.equals(((Character) o).localId);
    }

    @Override
    public int hashCode() {
        // Matches equals: every unsaved character hashes to 0.
        return localId != null ? localId.hashCode() : 0;
    }

    /**
     * getId/setId, getServerId, getName/setName and getImagePath/setImagePath are second names for
     * localId, characterId, characterName and localImagePath.
     */
    public Long getId() {
        return localId;
    }

    public void setId(Long id) {
        this.localId = id;
    }

    public Long getServerId() {
        return characterId;
    }

    public String getName() {
        return characterName;
    }

    public void setName(String name) {
        this.characterName = name;
    }

    public String getImagePath() {
        return localImagePath;
    }

    public void setImagePath(String imagePath) {
        this.localImagePath = imagePath;
    }

    public Long getCharacterCategoryId() {
        return categoryId;
    }

    public void setCharacterCategoryId(Long characterCategoryId) {
        this.categoryId = characterCategoryId;
    }

    /**
     * The key the analytics and the first/second character preferences use: the server id, or
     * the local id for a head not yet synced.
     */
    public String getCharacterKey() {
        // Example: characterId 42 gives "42"; characterId null with localId 7 gives "7"; both null
        // gives null.
        Long key = characterId != null ? characterId : localId;
        return key == null ? null : String.valueOf(key);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getPayloadCharacterId() {
        return payloadCharacterId;
    }

    public void setPayloadCharacterId(long payloadCharacterId) {
        this.payloadCharacterId = payloadCharacterId;
    }

    public void setServerId(Long serverId) {
        this.characterId = serverId;
    }

    /**
     * Writes the same field as setSyncStatus.
     */
    public void setSyncState(String syncState) {
        this.syncStatus = syncState;
    }

    public void setLastUsedAt(Date lastUsedAt) {
        // The last-use time is kept in localDate, which the API and sync constructors both leave
        // null.
        this.localDate = lastUsedAt;
    }
}
