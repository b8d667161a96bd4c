/*
 * Holds one actor placed in a sticker template as a greenDAO entity. It stores the neck, face and
 * text-bubble geometry, plus ids for the character, template, expression, face tone, wig and
 * accessories. Instances come from a server ApiTemplateActor, from the all-field constructor, or
 * from a Parcel through CREATOR. writeToParcel and the private Parcel constructor must keep the
 * same field order. getCharacter lazily loads the linked Character through the session given to
 * __setDaoSession, and it throws while that session is null. clone returns a detached copy whose
 * id is null.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateActor;

import java.text.ParseException;
import java.util.Date;

/**
 * Cloneable is satisfied by the clone override below, which builds a new object through the
 * all-field constructor instead of calling Object.clone.
 */
public class TemplateActor implements Parcelable,Cloneable {

    /**
     * Row key; both the API constructor and clone leave it null.
     */
    private Long id;
    private Long actorId;
    private String actorName;
    private Integer actorFaceHeight;
    /**
     * The neck coordinates are primitive floats, so unlike the boxed Float bubble fields they can
     * never be null and are parcelled with writeFloat/readFloat.
     */
    private float actorNeckX;
    private float actorNeckY;
    private String actorTextBubble;
    private Float actorTextBubbleX;
    private Float actorTextBubbleY;
    private Float actorTextBubbleAngle;
    private Float actorFaceAngle;
    private Integer actorTextBubbleMaxWidth;
    private Date updatedAt;
    /**
     * Set from the server status or from setDeleted; the Parcel carries it as an int.
     */
    private boolean isDeleted;
    private boolean showTextBubble;
    private Date createdAt;
    private Date modifiedAt;
    private Long stickerId;
    private String stickerName;
    private boolean changeFaceColor;
    private String faceColor;
    private Long faceToneId;
    private String accessories;
    private Long expressionV2PrimaryId;
    private Long expressionV2SecondaryId;
    private String faceProperties;
    /**
     * Foreign key read by getCharacter; after setCharacterId changes it, the next getCharacter
     * call reloads instead of returning the cached character.
     */
    private Long characterId;
    private Long templateId;
    private Long expressionId;
    private Long wigId;

    private Long wigV2Id;

    /** Text bubble styling the version 1005 migration copies into CloudBubbleForTemplate; not stored. */
    private transient Integer bubbleHeight;
    private transient int bubbleTextSize;
    private transient String bubbleColor;
    private transient String bubbleTextColor;
    private transient String bubbleFont;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TemplateActorDao myDao;

    /**
     * Cached result of getCharacter, paired with the key it was loaded for in
     * character__resolvedKey; when that key differs from characterId the cache is stale and gets
     * replaced.
     */
    private Character character;
    private transient Long character__resolvedKey;

    public TemplateActor(){}


    /**
     * Copies a server actor into a new entity with a null id, so it maps to no existing row yet.
     */
    public TemplateActor(ApiTemplateActor actor, Context context){
        this.id = null;
        this.actorId = actor.getActorId();
        this.actorName = actor.getActorName();
        this.actorFaceHeight = actor.getActorFaceHeight();
        this.actorNeckX = actor.getActorNeckX();
        this.actorNeckY = actor.getActorNeckY();
        this.actorTextBubble = actor.getActorTextBubble();
        this.actorTextBubbleX = actor.getActorTextBubbleX();
        this.actorTextBubbleY = actor.getActorTextBubbleY();
        this.actorTextBubbleAngle = actor.getActorTextBubbleAngle();
        this.actorFaceAngle = actor.getActorFaceAngle();
        this.actorTextBubbleMaxWidth = actor.getActorTextBubbleMaxWidth();

        try {
            // If the server date does not match BobbleApp.dateFormat, the ParseException is only
            // printed, so updatedAt stays null and construction still succeeds.
            this.updatedAt = BobbleApp.dateFormat.parse(actor.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calling equals on the literal keeps a null status from throwing; any status other than
        // exactly "delete", null included, leaves isDeleted false.
        if("delete".equals(actor.getActorStatus())){
            this.isDeleted = true;
        }else{
            this.isDeleted = false;
        }

        this.characterId = actor.getActorCharacter();
        this.templateId = actor.getActorTemplateId();
        this.expressionId = actor.getActorExpression();
        this.showTextBubble = actor.isActorShowTextBubble();
        // Local timestamps start null here; setModifiedAt is the setter in this class that fills
        // modifiedAt afterwards.
        this.createdAt = null;
        this.modifiedAt = null;

        this.faceColor = actor.getFaceColor();
        this.changeFaceColor = actor.getChangeFaceColor();

        this.faceToneId = actor.getActorFaceTone();

        // These setters only assign the field, so the effect is the same as the direct assignments
        // above.
        setExpressionV2PrimaryId(actor.getActorExpressionV2Primary());
        setExpressionV2SecondaryId(actor.getActorExpressionV2Secondary());
        setWigId(actor.getActorWig());
        setFaceProperties(actor.getActorFaceProperties());
        setAccessories(actor.getActorAccessories());

        setWigV2Id(actor.getActorWigV2());
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both references, after which getCharacter throws whenever it needs
        // to load.
        myDao = daoSession != null ? daoSession.getTemplateActorDao() : null;
    }

    /**
     * All-field constructor whose parameter order clone follows; it stores references as given, so
     * Date objects are shared with the caller rather than copied.
     */
    public TemplateActor(Long id, Long actorId, String actorName, Integer actorFaceHeight,
                         float actorNeckX, float actorNeckY, String actorTextBubble, Float actorTextBubbleX,
                         Float actorTextBubbleY, Float actorTextBubbleAngle, Float actorFaceAngle, Integer actorTextBubbleMaxWidth, Date updatedAt,
                         boolean isDeleted, boolean showTextBubble, Date createdAt, Date modifiedAt, Long stickerId, String stickerName, boolean changeFaceColor, String faceColor, Long faceToneId, String accessories, Long expressionV2PrimaryId, Long expressionV2SecondaryId, String faceProperties,
                         Long characterId, Long templateId, Long expressionId, Long wigId, Long wigV2Id) {
        this.id = id;
        this.actorId = actorId;
        this.actorName = actorName;
        this.actorFaceHeight = actorFaceHeight;
        this.actorNeckX = actorNeckX;
        this.actorNeckY = actorNeckY;
        this.actorTextBubble = actorTextBubble;
        this.actorTextBubbleX = actorTextBubbleX;
        this.actorTextBubbleY = actorTextBubbleY;
        this.actorTextBubbleAngle = actorTextBubbleAngle;
        this.actorFaceAngle = actorFaceAngle;
        this.actorTextBubbleMaxWidth = actorTextBubbleMaxWidth;
        this.updatedAt = updatedAt;
        this.isDeleted = isDeleted;
        this.showTextBubble = showTextBubble;
        this.createdAt =createdAt;
        this.modifiedAt = modifiedAt;

        this.stickerId = stickerId;
        this.stickerName = stickerName;
        this.changeFaceColor = changeFaceColor;
        this.faceColor = faceColor;
        this.faceToneId = faceToneId;
        this.accessories = accessories;
        this.expressionV2PrimaryId = expressionV2PrimaryId;
        this.expressionV2SecondaryId = expressionV2SecondaryId;
        this.faceProperties = faceProperties;

        this.characterId = characterId;
        this.templateId = templateId;
        this.expressionId = expressionId;
        this.wigId = wigId;
        this.wigV2Id = wigV2Id;
    }

    /**
     * Parcelable factory; createFromParcel hands the Parcel to the private constructor, which must
     * consume values in writeToParcel's order.
     */
    public static final Creator<TemplateActor> CREATOR = new Creator<TemplateActor>() {
        @Override
        public TemplateActor createFromParcel(Parcel source) {
            return new TemplateActor(source);
        }

        @Override
        public TemplateActor[] newArray(int size) {
            return new TemplateActor[size];
        }


    };

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. characterId, templateId and
     * expressionId come right after modifiedAt and before stickerId. Moving a read on either side
     * shifts every later value, so casts fail or values land in the wrong fields.
     */
    private TemplateActor(Parcel in) {
        // readValue pairs with writeValue, which tags each value with its type, so null boxed
        // fields come back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.actorId = (Long) in.readValue(Long.class.getClassLoader());
        this.actorName = (String) in.readValue(String.class.getClassLoader());
        this.actorFaceHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.actorNeckX = in.readFloat();
        this.actorNeckY = in.readFloat();
        this.actorTextBubble = (String) in.readValue(String.class.getClassLoader());
        this.actorTextBubbleX = (Float) in.readValue(Float.class.getClassLoader());
        this.actorTextBubbleY = (Float) in.readValue(Float.class.getClassLoader());
        this.actorTextBubbleAngle = (Float) in.readValue(Float.class.getClassLoader());
        this.actorFaceAngle = (Float) in.readValue(Float.class.getClassLoader());
        // Reads a value because the writer used writeValue, so a null width comes back as null.
        this.actorTextBubbleMaxWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        // Dates go through writeSerializable/readSerializable, so a null date round-trips as null.
        this.updatedAt = (Date) in.readSerializable();
        // Booleans travel as ints: 0 reads as false and any other value as true; the writer only
        // ever emits 0 or 1.
        if (in.readInt() == 0) {
            this.isDeleted = false;
        } else {
            this.isDeleted = true;
        }
        if (in.readInt() == 0) {
            this.showTextBubble = false;
        } else {
            this.showTextBubble = true;
        }
        this.createdAt = (Date) in.readSerializable();
        this.modifiedAt = (Date) in.readSerializable();

        // These three ids are read here, ahead of the sticker fields, because writeToParcel writes
        // them at this point.
        this.characterId=(Long)in.readValue(Long.class.getClassLoader());
        this.templateId=(Long)in.readValue(Long.class.getClassLoader());
        this.expressionId=(Long)in.readValue(Long.class.getClassLoader());

        this.stickerId = (Long) in.readValue(Long.class.getClassLoader());
        this.stickerName = (String) in.readValue(String.class.getClassLoader());
        // Same int-to-boolean decoding as isDeleted and showTextBubble above.
        if (in.readInt() == 0) {
            this.changeFaceColor = false;
        } else {
            this.changeFaceColor = true;
        }
        this.faceColor = (String) in.readValue(String.class.getClassLoader());
        this.faceToneId = (Long) in.readValue(Long.class.getClassLoader());
        this.accessories = (String) in.readValue(String.class.getClassLoader());
        this.expressionV2PrimaryId = (Long) in.readValue(Long.class.getClassLoader());
        this.expressionV2SecondaryId = (Long) in.readValue(Long.class.getClassLoader());
        this.faceProperties = (String) in.readValue(String.class.getClassLoader());
        this.wigId = (Long) in.readValue(Long.class.getClassLoader());
        this.wigV2Id = (Long) in.readValue(Long.class.getClassLoader());

    }


    public Long getId() {
        return id;
    }

    public Long getActorId() {
        return actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public Integer getActorFaceHeight() {
        return actorFaceHeight;
    }

    public float getActorNeckX() {
        return actorNeckX;
    }

    public float getActorNeckY() {
        return actorNeckY;
    }

    public String getActorTextBubble() {
        return actorTextBubble;
    }

    public Float getActorTextBubbleX() {
        return actorTextBubbleX;
    }

    public Float getActorTextBubbleY() {
        return actorTextBubbleY;
    }

    public Float getActorTextBubbleAngle() {
        return actorTextBubbleAngle;
    }

    public Float getActorFaceAngle() {
        return actorFaceAngle;
    }

    public Integer getActorTextBubbleMaxWidth() {
        return actorTextBubbleMaxWidth;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Reflects the server status at construction, or a later setDeleted call.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isShowTextBubble() {
        return showTextBubble;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public Long getStickerId() {
        return stickerId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public boolean isChangeFaceColor() {
        return changeFaceColor;
    }

    public String getFaceColor() {
        return faceColor;
    }

    /**
     * Changes only the field in memory; nothing here persists it.
     */
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the Parcel layout read by the private constructor; a new
        // field has to be written and read at the same position on both sides.
        out.writeValue(this.id);
        out.writeValue(actorId);
        out.writeValue(actorName);
        out.writeValue(actorFaceHeight);
        out.writeFloat(actorNeckX);
        out.writeFloat(actorNeckY);
        out.writeValue(actorTextBubble);
        out.writeValue(actorTextBubbleX);
        out.writeValue(actorTextBubbleY);
        out.writeValue(actorTextBubbleAngle);
        out.writeValue(actorFaceAngle);
        // writeValue keeps the Integer boxed, so a null actorTextBubbleMaxWidth is written as null.
        out.writeValue(actorTextBubbleMaxWidth);
        // writeSerializable accepts a null Date, which the reader's readSerializable returns as
        // null.
        out.writeSerializable(updatedAt);
        // Each boolean becomes 1 or 0 so the reader can test it with readInt() == 0.
        out.writeInt(isDeleted ? 1 : 0);
        out.writeInt(showTextBubble ? 1 : 0);
        out.writeSerializable(createdAt);
        out.writeSerializable(modifiedAt);
        // Written at the same position where the reader expects characterId, templateId and
        // expressionId, between modifiedAt and stickerId.
        out.writeValue(characterId);
        out.writeValue(templateId);
        out.writeValue(expressionId);

        out.writeValue(stickerId);
        out.writeValue(stickerName);
        out.writeInt(changeFaceColor ? 1 : 0);
        out.writeValue(faceColor);
        out.writeValue(faceToneId);
        out.writeValue(accessories);
        out.writeValue(expressionV2PrimaryId);
        out.writeValue(expressionV2SecondaryId);
        out.writeValue(faceProperties);
        out.writeValue(wigId);
        out.writeValue(wigV2Id);
    }

    @Override
    public Object clone() {
        // Builds a copy through the all-field constructor with a null id. daoSession, myDao, the
        // cached character and the transient bubble fields are not passed, so the copy is detached
        // and those fields keep their defaults; getCharacter on it throws until a session is
        // attached. Date fields are shared with the original, not duplicated.
        return new TemplateActor(
                null,
                this.actorId,
                this.actorName,
                this.actorFaceHeight,
                this.actorNeckX,
                this.actorNeckY,
                this.actorTextBubble,
                this.actorTextBubbleX,
                this.actorTextBubbleY,
                this.actorTextBubbleAngle,
                this.actorFaceAngle,
                this.actorTextBubbleMaxWidth,
                this.updatedAt,
                this.isDeleted,
                this.showTextBubble,
                this.createdAt,
                this.modifiedAt,
                this.stickerId,
                this.stickerName,
                this.changeFaceColor,
                this.faceColor,
                this.faceToneId,
                this.accessories,
                this.expressionV2PrimaryId,
                this.expressionV2SecondaryId,
                this.faceProperties,
                this.characterId,
                this.templateId,
                this.expressionId,
                this.wigId,
                this.wigV2Id
        );
    }

    /**
     * To-one relationship, resolved on first access.
     */

    public Character getCharacter() {
        // Read once into a local so that the same key is compared, loaded and stored even if the
        // field changes during the call.
        Long characterId = this.characterId;
        // Example: after a load for characterId 7, setCharacterId(9) leaves the cached key 7
        // unequal to 9, so this call loads character 9; a repeat call with key 9 returns the
        // cache.
        if (character__resolvedKey == null || !character__resolvedKey.equals(characterId)) {
            if (daoSession == null) {
                // Only reached when a load is needed; a character that is already cached for the
                // current key is returned even without a session.
                throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and only the two cache fields are updated inside
            // synchronized, so the character and its key are always stored together.
            Character characterNew = daoSession.getCharacterDao().load(characterId);
            synchronized (this) {
                character = characterNew;
            	character__resolvedKey = characterId;
            }
        }
        // May be null if the DAO finds no row for the key; that null is then cached against the
        // key.
        return character;
    }


    public Long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(Long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    public Long getExpressionV2PrimaryId() {
        return expressionV2PrimaryId;
    }

    public void setExpressionV2PrimaryId(Long expressionV2PrimaryId) {
        this.expressionV2PrimaryId = expressionV2PrimaryId;
    }

    public Long getExpressionV2SecondaryId() {
        return expressionV2SecondaryId;
    }

    public void setExpressionV2SecondaryId(Long expressionV2SecondaryId) {
        this.expressionV2SecondaryId = expressionV2SecondaryId;
    }

    public String getFaceProperties() {
        return faceProperties;
    }

    public void setFaceProperties(String faceProperties) {
        this.faceProperties = faceProperties;
    }

    public Long getCharacterId() {
        return characterId;
    }

    /**
     * Leaves the cached character untouched; getCharacter detects the changed key on its next
     * call.
     */
    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getExpressionId() {
        return expressionId;
    }

    public Long getWigV2Id() {
        return wigV2Id;
    }

    public void setWigV2Id(Long wigV2Id) {
        this.wigV2Id = wigV2Id;
    }

    public Long getWigId() {
        return wigId;
    }

    public void setWigId(Long wigId) {
        this.wigId = wigId;
    }

    /** The character that plays this actor. */
    public Character getActor() {
        // Same result and same detached-session exception as getCharacter, because it only
        // delegates.
        return getCharacter();
    }

    /**
     * The bubble fields are transient, so they are neither stored nor parcelled, and no
     * constructor or clone here sets them; a new or unparcelled instance returns null here.
     */
    public Integer getBubbleHeight() {
        return bubbleHeight;
    }

    /**
     * Primitive int, so an unset text size reads as 0 rather than null.
     */
    public int getBubbleTextSize() {
        return bubbleTextSize;
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    public String getBubbleTextColor() {
        return bubbleTextColor;
    }

    public String getBubbleFont() {
        return bubbleFont;
    }
}
