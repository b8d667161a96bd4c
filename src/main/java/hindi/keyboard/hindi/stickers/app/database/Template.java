/*
 * Holds one sticker template: its server id and metadata, image URLs, related background, cloth,
 * body and theme ids, sync and download times, and flags kept only in memory. A Template is built
 * three ways: from an ApiTemplate response, which picks image URLs by screen density and leaves
 * local-only fields empty; through the positional constructor, which clone also uses; and from a
 * Parcel, which reads back exactly what writeToParcel wrote. After attach gives it a DaoSession,
 * getBackgroundImage loads its background row on demand. Identity for equals and hashCode is the
 * server template id alone.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplate;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class Template implements Parcelable, Cloneable {
    // Held in memory only: the DAO has no column for them.
    private int shareCount;
    private Date lastUsedAt;

    /**
     * Local row key, also read and written through getId and setId; null until the object is
     * stored, and clone resets it to null so a copy is inserted as a new row.
     */
    private Long localId;
    /**
     * Server-side id; the only field equals and hashCode look at.
     */
    private Long templateId;
    private String templateType;
    private int priority;
    private String imageUrl;
    private String thumbnailUrl;
    private String title;
    private Date updatedAt;
    private boolean deleted;
    private String categoryType;
    private boolean teamGenerated;
    private Long backgroundId;
    private Long clothId;
    private Long bodyId;
    private Date syncedAt;
    private Date downloadedAt;
    private boolean imageModified;
    private Long themeId;
    private Long sortOrder;
    private String sequence;
    private String referral;
    private String shareUrl;
    private String shareWatermark;
    private Date modifiedAt;
    private String templateSet;
    private String previewImageUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareWatermark() {
        return shareWatermark;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * No constructor or parcel read sets these four, so every new Template starts unlocked,
     * invisible, not renderable and with a null content path until the setters run.
     */
    private boolean locked;
    private String contentPath;
    private boolean visible;
    private boolean renderable;

    private TemplateTheme detail;

    /**
     * Transient, so Java serialization skips them, and writeToParcel does not write them either;
     * the session and DAO come only from attach.
     */
    private transient TemplateDao templateDao;
    private transient DaoSession daoSession;
    private transient Long cachedId;

    public Template() {}

    /**
     * Builds a not-yet-stored template from an API response: localId, syncedAt and downloadedAt
     * start null, and thumbnailUrl, sortOrder, sequence and modifiedAt are not set here, so they
     * stay null.
     */
    public Template(ApiTemplate apiTemplate, Context context) {
        localId = null;
        templateId = apiTemplate.getTemplateId();
        templateType = apiTemplate.getTemplateType();
        priority = apiTemplate.getTemplatePriority();
        // High-density screens get the HDPI images, all others the XHDPI ones
        if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
            imageUrl = apiTemplate.getTemplateImageHDPI();
            previewImageUrl = apiTemplate.getTemplatePreviewImageHDPI();
        } else {
            imageUrl = apiTemplate.getTemplateImageXHDPI();
            previewImageUrl = apiTemplate.getTemplatePreviewImageXHDPI();
        }
        title = apiTemplate.getTemplateTitle();
        // On a ParseException the stack trace is printed, updatedAt stays null and construction
        // carries on.
        try {
            updatedAt = BobbleApp.dateFormat.parse(apiTemplate.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        themeId = apiTemplate.getTemplateTheme();
        // Only the exact status "delete" marks the template deleted; any other value, null
        // included, gives false, and calling equals on the literal keeps a null status from
        // throwing.
        if ("delete".equals(apiTemplate.getTemplateStatus())) {
            deleted = true;
        } else {
            deleted = false;
        }
        categoryType = apiTemplate.getTemplateCategoryType();
        teamGenerated = apiTemplate.getTemlateIsTeamGenerated();
        backgroundId = apiTemplate.getTemplateBackground();
        clothId = apiTemplate.getTemplateCloth();
        bodyId = apiTemplate.getTemplateBody();
        syncedAt = null;
        downloadedAt = null;
        referral = apiTemplate.getTemplateReferral();
        shareUrl = apiTemplate.getTemplateShareUrl();
        shareWatermark = apiTemplate.getTemplateShareWatermark();
        themeId = apiTemplate.getTemplateTheme();
        imageModified = apiTemplate.isImageModified();
        templateSet = apiTemplate.getTemplateSet();
    }

    /**
     * Arguments are positional and several neighbours share a type (five Long ids, many Strings,
     * four Dates), so a call with two of them swapped still compiles; callers such as clone must
     * follow this order exactly.
     */
    public Template(Long localId, Long templateId, String templateType, int priority, String imageUrl,
                    String thumbnailUrl, String title, Date updatedAt, boolean deleted, String categoryType,
                    boolean teamGenerated, Long backgroundId, Long clothId, Long bodyId, Date syncedAt,
                    Date downloadedAt, boolean imageModified, Long sortOrder, String sequence, String referral,
                    String shareUrl, String shareWatermark, Date modifiedAt, String templateSet, Long themeId,
                    String previewImageUrl) {
        this.localId = localId;
        this.templateId = templateId;
        this.templateType = templateType;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.previewImageUrl = previewImageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.title = title;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.categoryType = categoryType;
        this.teamGenerated = teamGenerated;
        this.backgroundId = backgroundId;
        this.clothId = clothId;
        this.bodyId = bodyId;
        this.syncedAt = syncedAt;
        this.downloadedAt = downloadedAt;
        this.imageModified = imageModified;
        this.themeId = themeId;
        this.sortOrder = sortOrder;
        this.sequence = sequence;
        this.referral = referral;
        this.shareUrl = shareUrl;
        this.shareWatermark = shareWatermark;
        this.modifiedAt = modifiedAt;
        this.templateSet = templateSet;
    }

    /**
     * Reads fields in the same order and with the same methods as writeToParcel; adding, removing
     * or reordering a field in one without the other shifts every later read. Fields not written
     * there (referral, shareUrl, shareWatermark, modifiedAt, previewImageUrl and the in-memory
     * ones) come back as null, false or zero.
     */
    private Template(Parcel in) {
        localId = (Long) in.readValue(Long.class.getClassLoader());
        templateId = (Long) in.readValue(Long.class.getClassLoader());
        templateType = (String) in.readValue(String.class.getClassLoader());
        priority = in.readInt();
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        thumbnailUrl = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        // readSerializable returns null when writeSerializable was given null, so a missing date
        // survives the round trip.
        updatedAt = (Date) in.readSerializable();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and any nonzero value reads back
        // as true.
        if (in.readInt() == 0) {
            deleted = false;
        } else {
            deleted = true;
        }
        categoryType = (String) in.readValue(String.class.getClassLoader());
        if (in.readInt() == 0) {
            teamGenerated = false;
        } else {
            teamGenerated = true;
        }
        backgroundId = (Long) in.readValue(Long.class.getClassLoader());
        clothId = (Long) in.readValue(Long.class.getClassLoader());
        bodyId = (Long) in.readValue(Long.class.getClassLoader());
        syncedAt = (Date) in.readSerializable();
        downloadedAt = (Date) in.readSerializable();
        if (in.readInt() == 0) {
            imageModified = false;
        } else {
            imageModified = true;
        }
        themeId = (Long) in.readValue(Long.class.getClassLoader());
        sortOrder = (Long) in.readValue(Long.class.getClassLoader());
        sequence = (String) in.readValue(String.class.getClassLoader());
        templateSet = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before each value, which lets null Longs and Strings be
        // written and read back as null.
        dest.writeValue(localId);
        dest.writeValue(templateId);
        dest.writeValue(templateType);
        dest.writeInt(priority);
        dest.writeValue(imageUrl);
        dest.writeValue(thumbnailUrl);
        dest.writeValue(title);
        dest.writeSerializable(updatedAt);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeValue(categoryType);
        dest.writeInt(teamGenerated ? 1 : 0);
        dest.writeValue(backgroundId);
        dest.writeValue(clothId);
        dest.writeValue(bodyId);
        dest.writeSerializable(syncedAt);
        dest.writeSerializable(downloadedAt);
        dest.writeInt(imageModified ? 1 : 0);
        dest.writeValue(themeId);
        dest.writeValue(sortOrder);
        dest.writeValue(sequence);
        dest.writeValue(templateSet);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Template objects and arrays
     * from a Parcel.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    /**
     * Builds a fresh object through the positional constructor rather than Object.clone. The copy
     * gets a null localId and the current time for both syncedAt and downloadedAt; the in-memory
     * fields and the DAO session are not carried over. Since templateId is copied, a clone of a
     * template with id 42 still equals the original.
     */
    @Override
    public Object clone() {
        return new Template(null, templateId, templateType, priority, imageUrl, thumbnailUrl, title,
                updatedAt, deleted, categoryType, teamGenerated, backgroundId, clothId, bodyId,
                new Date(), new Date(), imageModified, sortOrder, sequence, referral, shareUrl,
                shareWatermark, modifiedAt, templateSet, themeId, previewImageUrl);
    }

    /**
     * Passing null detaches both the session and the DAO; getBackgroundImage then returns null.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        templateDao = daoSession != null ? daoSession.getTemplateDao() : null;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long id) {
        this.localId = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getPriority() {
        return priority;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public boolean isTeamGenerated() {
        return teamGenerated;
    }

    public Long getBackgroundId() {
        return backgroundId;
    }

    public Long getClothId() {
        return clothId;
    }

    public Long getBodyId() {
        return bodyId;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }

    public Date getDownloadedAt() {
        return downloadedAt;
    }

    public void setDownloadedAt(Date downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getReferral() {
        return referral;
    }

    public String getTemplateSet() {
        return templateSet;
    }

    public Long getThemeId() {
        return themeId;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRenderable() {
        return renderable;
    }

    public void setRenderable(boolean renderable) {
        this.renderable = renderable;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass means an instance of a subclass never equals a plain Template, even
        // with the same templateId.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Template template = (Template) o;

        // Two templates whose templateIds are both null count as equal; one null and one set do
        // not.
        if (templateId != null ? !templateId.equals(template.templateId) : template.templateId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes templateId alone, the one field equals compares.
        return templateId != null ? templateId.hashCode() : 0;
    }

    /**
     * Same field as getLocalId and setLocalId, under the accessor names the DAO uses.
     */
    public Long getId() {
        return localId;
    }

    public void setId(Long id) {
        this.localId = id;
    }

    /**
     * Alias for thumbnailUrl; setImagePath overwrites the thumbnail URL.
     */
    public String getImagePath() {
        return thumbnailUrl;
    }

    public void setImagePath(String imagePath) {
        this.thumbnailUrl = imagePath;
    }

    /** Templates of one template set form a group. */
    public String getGroupKey() {
        // Null for templates built from a Parcel or API response with no template set.
        return templateSet;
    }

    /**
     * Same value as getUpdatedAt, null when the server date failed to parse.
     */
    public Date getTemplateDate() {
        return updatedAt;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public Date getLastUsedAt() {
        return lastUsedAt;
    }

    public void setLastUsedAt(Date lastUsedAt) {
        this.lastUsedAt = lastUsedAt;
    }

    /** The local image of the template's background row; null when it has none or is detached. */
    public String getBackgroundImage() {
        if (daoSession == null || backgroundId == null) {
            return null;
        }
        // Each call reads the Background row by its key again, with nothing cached; a backgroundId
        // with no matching row gives null.
        Background background = daoSession.getBackgroundDao().load(backgroundId);
        return background == null ? null : background.getLocalImage();
    }
}
