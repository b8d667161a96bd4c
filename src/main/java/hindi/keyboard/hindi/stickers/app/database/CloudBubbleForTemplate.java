/*
 * Represents one speech bubble placed on a template: its text, position, angle, width, visibility,
 * maximum EMS and type, plus server and local timestamps, a deleted flag, a template id and local
 * fields. Objects come from three sources: an API response converted by one constructor, stored
 * values passed to the full constructor, and a Parcel read in the same order that writeToParcel
 * writes. clone copies the stored fields into a new object with no id, and attachDao links an
 * instance to a database session. A group of transient styling fields is set through setters but
 * is neither parcelled nor cloned.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiCloudBubbleForTemplate;

import java.text.ParseException;

public class CloudBubbleForTemplate implements Parcelable, Cloneable {

    /**
     * Null until the object is given a row id; both the API constructor and clone leave it null.
     */
    private Long id;

    private Long bubbleId;
    private String bubbleText;
    private Float bubbleX;
    private Float bubbleY;
    private Float bubbleAngle;
    private Integer bubbleWidth;
    private boolean bubbleShow;
    private Integer bubbleMaxEMS;
    private String bubbleType;
    private java.util.Date updatedAt;
    private boolean isDeleted;
    private java.util.Date localUpdatedAt;
    private java.util.Date localCreatedAt;
    private Long templateId;
    private Long localId;
    private String localText;

    /** Styling taken over from a template actor by the version 1005 migration; not stored. */
    private transient Integer height;
    private transient int textSize;
    private transient String color;
    private transient String textColor;
    private transient String font;

    /**
     * Set by attachDao and not parcelled, so a copy built from a Parcel or by clone starts with no
     * session.
     */
    private transient DaoSession daoSession;

    private transient CloudBubbleForTemplateDao cloudBubbleForTemplateDao;
    public static final Parcelable.Creator<CloudBubbleForTemplate> CREATOR = new Parcelable.Creator<CloudBubbleForTemplate>() {
        public CloudBubbleForTemplate createFromParcel(Parcel source) {
            return new CloudBubbleForTemplate(source);
        }

        public CloudBubbleForTemplate[] newArray(int size) {
            return new CloudBubbleForTemplate[size];
        }
    };

    public CloudBubbleForTemplate() {

    }

    /**
     * Copies the API fields one to one; localId and localText are not set and stay null.
     */
    public CloudBubbleForTemplate(ApiCloudBubbleForTemplate apiCloudBubbleForTemplate, Context context) {
        this.id = null;

        this.bubbleId = apiCloudBubbleForTemplate.getBubbleId();

        this.bubbleText = apiCloudBubbleForTemplate.getBubbleText();
        this.bubbleX = apiCloudBubbleForTemplate.getBubbleX();
        this.bubbleY = apiCloudBubbleForTemplate.getBubbleY();
        this.bubbleAngle = apiCloudBubbleForTemplate.getBubbleAngle();
        this.bubbleWidth = apiCloudBubbleForTemplate.getBubbleWidth();
        this.bubbleShow = apiCloudBubbleForTemplate.getBubbleShow();
        this.bubbleMaxEMS = apiCloudBubbleForTemplate.getBubbleMaxEMS();
        this.bubbleType = apiCloudBubbleForTemplate.getBubbleType();

        // The server time is parsed with the app-wide BobbleApp.dateFormat. If parsing fails, the
        // stack trace is printed and updatedAt stays null, so construction still succeeds.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiCloudBubbleForTemplate.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.templateId = apiCloudBubbleForTemplate.getBubbleTemplateId();

        // Only the exact status string "delete" marks the bubble deleted, and any other value,
        // including null, leaves it live. Putting the literal first keeps a null status from
        // throwing.
        if ("delete".equals(apiCloudBubbleForTemplate.getBubbleStatus())) {
            this.isDeleted = true;
        } else {
            this.isDeleted = false;
        }

        // Local timestamps start empty for a server-sourced bubble and are left to the setters or
        // to stored values.
        this.localUpdatedAt = null;
        this.localCreatedAt = null;
    }

    /**
     * Parameter order differs from field and Parcel order: localId and localText come before
     * templateId, so callers passing positional arguments must follow this signature.
     */
    public CloudBubbleForTemplate(Long id, Long bubbleId, String bubbleText, Float bubbleX, Float bubbleY, Float bubbleAngle, Integer bubbleWidth, boolean bubbleShow, Integer bubbleMaxEMS, String bubbleType, java.util.Date updatedAt, boolean isDeleted, java.util.Date localUpdatedAt, java.util.Date localCreatedAt, Long localId, String localText, Long templateId) {
        this.id = id;
        this.bubbleId = bubbleId;
        this.bubbleText = bubbleText;
        this.bubbleX = bubbleX;
        this.bubbleY = bubbleY;
        this.bubbleAngle = bubbleAngle;
        this.bubbleWidth = bubbleWidth;
        this.bubbleShow = bubbleShow;
        this.bubbleMaxEMS = bubbleMaxEMS;
        this.bubbleType = bubbleType;
        this.updatedAt = updatedAt;
        this.isDeleted = isDeleted;
        this.localUpdatedAt = localUpdatedAt;
        this.localCreatedAt = localCreatedAt;
        this.localId = localId;
        this.localText = localText;
        this.templateId = templateId;
    }

    /**
     * Reads must match writeToParcel one for one; here the tail order is templateId, localId,
     * localText, unlike the full constructor.
     */
    private CloudBubbleForTemplate(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.bubbleId = (Long) in.readValue(Long.class.getClassLoader());
        this.bubbleText = (String) in.readValue(String.class.getClassLoader());
        this.bubbleX = (Float) in.readValue(Float.class.getClassLoader());
        this.bubbleY = (Float) in.readValue(Float.class.getClassLoader());
        this.bubbleAngle = (Float) in.readValue(Float.class.getClassLoader());
        // Width and max EMS are written with writeValue, so a null value comes back as null.
        this.bubbleWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        // bubbleShow and isDeleted travel as ints, 1 for true and 0 for false, and any non-zero
        // int reads back as true.
        this.bubbleShow = in.readInt() != 0;
        this.bubbleMaxEMS = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bubbleType = (String) in.readValue(String.class.getClassLoader());
        // Dates go through writeSerializable, which also carries null, so a missing timestamp
        // comes back as null.
        this.updatedAt = (java.util.Date) in.readSerializable();
        this.isDeleted = in.readInt() != 0;
        this.localUpdatedAt = (java.util.Date) in.readSerializable();
        this.localCreatedAt = (java.util.Date) in.readSerializable();
        this.templateId = (Long) in.readValue(Long.class.getClassLoader());
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.localText = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Writes the seventeen stored fields in a fixed order. The transient styling fields and the
     * session are not written, so they are lost on unparcelling.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.bubbleId);
        dest.writeValue(this.bubbleText);
        dest.writeValue(this.bubbleX);
        dest.writeValue(this.bubbleY);
        dest.writeValue(this.bubbleAngle);
        // writeValue keeps a null width as null; the same applies to bubbleMaxEMS below.
        dest.writeValue(this.bubbleWidth);
        dest.writeInt(this.bubbleShow ? 1 : 0);
        dest.writeValue(this.bubbleMaxEMS);
        dest.writeValue(this.bubbleType);
        dest.writeSerializable(this.updatedAt);
        dest.writeInt(this.isDeleted ? 1 : 0);
        dest.writeSerializable(this.localUpdatedAt);
        dest.writeSerializable(this.localCreatedAt);
        dest.writeValue(this.templateId);
        dest.writeValue(this.localId);
        dest.writeValue(this.localText);
    }

    public Object clone() {
        // The copy gets a null id, so it is a separate unsaved object. It shares the same Date
        // instances as this one rather than copies of them, and the styling fields and session are
        // not carried over.
        return new CloudBubbleForTemplate(null, bubbleId, bubbleText, bubbleX, bubbleY, bubbleAngle, bubbleWidth, bubbleShow, bubbleMaxEMS, bubbleType, updatedAt, isDeleted, localUpdatedAt, localCreatedAt, localId, localText, templateId);
    }

    /**
     * A null session clears the DAO reference as well.
     */
    public void attachDao(DaoSession daoSession) {
        this.daoSession = daoSession;
        cloudBubbleForTemplateDao = daoSession != null ? daoSession.getCloudBubbleForTemplateDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBubbleId() {
        return this.bubbleId;
    }

    public void setBubbleId(Long bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getBubbleText() {
        return this.bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public Float getBubbleX() {
        return this.bubbleX;
    }

    public void setBubbleX(Float bubbleX) {
        this.bubbleX = bubbleX;
    }

    public Float getBubbleY() {
        return this.bubbleY;
    }

    public void setBubbleY(Float bubbleY) {
        this.bubbleY = bubbleY;
    }

    public Float getBubbleAngle() {
        return this.bubbleAngle;
    }

    public void setBubbleAngle(Float bubbleAngle) {
        this.bubbleAngle = bubbleAngle;
    }

    public Integer getBubbleWidth() {
        return this.bubbleWidth;
    }

    public void setBubbleWidth(Integer bubbleWidth) {
        this.bubbleWidth = bubbleWidth;
    }

    public boolean getBubbleShow() {
        return this.bubbleShow;
    }

    public void setBubbleShow(boolean bubbleShow) {
        this.bubbleShow = bubbleShow;
    }

    public Integer getBubbleMaxEMS() {
        return this.bubbleMaxEMS;
    }

    public void setBubbleMaxEMS(Integer bubbleMaxEMS) {
        this.bubbleMaxEMS = bubbleMaxEMS;
    }

    public String getBubbleType() {
        return this.bubbleType;
    }

    public void setBubbleType(String bubbleType) {
        this.bubbleType = bubbleType;
    }

    public java.util.Date getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public java.util.Date getLocalUpdatedAt() {
        return this.localUpdatedAt;
    }

    public void setLocalUpdatedAt(java.util.Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    public java.util.Date getLocalCreatedAt() {
        return this.localCreatedAt;
    }

    public void setLocalCreatedAt(java.util.Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public String getLocalText() {
        return this.localText;
    }

    public Long getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * These setters only fill transient fields, which writeToParcel and clone skip.
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
