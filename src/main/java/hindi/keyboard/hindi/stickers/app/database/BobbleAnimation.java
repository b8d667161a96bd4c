/*
 * Holds one animation record, built either from stored column values or from an ApiBobbleAnimation
 * server response. The API constructor copies the server fields and turns a "delete" status into
 * the deleted flag. It also writes the translation and tracker lists as JSON strings with the
 * app's shared Gson, so both construction paths keep those lists as strings. On top of the stored
 * columns, the object carries display and playback state that callers set through setters or
 * public fields. setDaoSession caches the matching DAO, or clears it when given null.
 */
package hindi.keyboard.hindi.stickers.app.database;

import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimation;
import hindi.keyboard.hindi.stickers.app.model.Content;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class BobbleAnimation extends Content implements Cloneable {

    /**
     * Marked transient so that Java and Gson serialization skip the session; it is wired up
     * afterwards through setDaoSession.
     */
    private transient DaoSession daoSession;

    private transient BobbleAnimationDao bobbleAnimationDao;

    /**
     * Primitive long, so a record that was never given an id reads 0; getId and getAnimationId
     * both return this same value.
     */
    private long bobbleAnimationId;

    private Integer priority;

    private String gender;

    private String info;

    private String description;

    private String shareUrl;

    private String translatedOtfText;

    private Long packId;

    private boolean deleted;

    /**
     * JSON text of the translation list, or null when the server sent no list.
     */
    private String otfTextTranslations;

    private boolean downloaded = false;

    private String localPath;

    private boolean paid;

    private Long bobbleType;

    /**
     * The API constructor starts this at 0 for every record it builds; the column constructor
     * takes whatever value is stored.
     */
    private Long sortOrder;

    private String previewUrl;

    /**
     * JSON text of the tracker list, null when absent; the share trackers below follow the same
     * rule.
     */
    private String impressionTrackers;

    private String shareTrackers;

    private boolean selected = false;

    private boolean hidden = false;

    private String thumbnailUrl;

    private String animationUrl;

    public boolean showWatermark = false;

    /**
     * Both scales start at 0 until a caller sets them directly on these public fields.
     */
    public float scaleX = 0f, scaleY = 0f;

    public boolean autoPlay = false;

    /** True once the animation's GIF file is rendered and at localPath. */
    public boolean loaded = false;

    // Held in memory only: the DAO has no column for them.
    private int retryCount;
    private boolean cropped;
    private boolean onTheFly;
    private String fileName;
    private String shareWatermark;
    // 1 when the animation is shown in the recent list.
    private long viewType;

    private String downloadUrl;

    private boolean trending;

    private boolean enabled = false;

    private boolean locked;

    private boolean animatedSticker;

    /**
     * Only the column constructor sets this to 1; the no-argument and API constructors leave it at
     * 0.
     */
    private int version;
    private Constants.AdProvider animationType=Constants.AdProvider.NONE;
    private boolean visible;
    private boolean newAnimation;

    private boolean sticky = false;


    public BobbleAnimation() {
    }

    /**
     * Fills only the stored columns. Flags such as downloaded, selected and hidden keep their
     * field defaults, and localPath stays null until setLocalPath is called.
     */
    public BobbleAnimation(long bobbleAnimationId, Integer priority, String gender, String info, String description, String shareUrl, String translatedOtfText, boolean deleted, Long packId, String otfTextTranslations, Long bobbleType, Long sortOrder, String impressionTrackers, String shareTrackers) {
        this.bobbleAnimationId = bobbleAnimationId;
        this.priority = priority;
        this.gender = gender;
        this.info = info;
        this.description = description;
        this.shareUrl = shareUrl;
        this.translatedOtfText = translatedOtfText;
        this.packId = packId;
        this.deleted = deleted;
        this.version = 1;
        this.otfTextTranslations = otfTextTranslations;
        this.bobbleType = bobbleType;
        this.sortOrder = sortOrder;
        this.impressionTrackers = impressionTrackers;
        this.shareTrackers = shareTrackers;
    }

    /**
     * description is never set on this path, so it stays null for records built from the API.
     */
    public BobbleAnimation(ApiBobbleAnimation animation) {
        this.bobbleAnimationId = animation.getBobbleAnimationId();
        this.priority = animation.getBobbleAnimationPriority();
        this.gender = animation.getBobbleAnimationGender();
        this.info = animation.getBobbleAnimationInfo();
        this.packId = animation.getBobbleAnimationPack();
        this.shareUrl = animation.getBobbleAnimationShareUrl();
        this.translatedOtfText = animation.getBobbleAnimationTranslatedOTFText();
        // The literal is the receiver, so a null status causes no exception; any status other than
        // exactly "delete", null included, leaves the record not deleted.
        if ("delete".equals(animation.getBobbleAnimationStatus()))
            this.deleted = true;
        else
            this.deleted = false;
        // list-valued fields are stored as JSON strings
        Gson gson = BobbleApp.getInstance().getGson();
        // Without this check, Gson would turn a missing list into the text "null" instead of
        // leaving the field null.
        if (animation.getOtfTextTranslations() != null) {
            this.otfTextTranslations = gson.toJson(animation.getOtfTextTranslations());
        }
        this.bobbleType = animation.getBobbleType();
        this.sortOrder = 0l;
        if (animation.getImpressionTrackers() != null) {
            this.impressionTrackers = gson.toJson(animation.getImpressionTrackers());
        }
        if (animation.getShareTrackers() != null) {
            this.shareTrackers = gson.toJson(animation.getShareTrackers());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps the session and its DAO in step: a null session also clears the cached DAO.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        bobbleAnimationDao = daoSession != null ? daoSession.getBobbleAnimationDao() : null;
    }

    public long getBobbleAnimationId() {
        return bobbleAnimationId;
    }

    public void setBobbleAnimationId(long bobbleAnimationId) {
        this.bobbleAnimationId = bobbleAnimationId;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public Long getPackId() {
        return packId;
    }

    public void setPackId(Long packId) {
        this.packId = packId;
    }

    public String getTranslatedOtfText() {
        return translatedOtfText;
    }

    public void setTranslatedOtfText(String translatedOtfText) {
        this.translatedOtfText = translatedOtfText;
    }

    public String getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getShareTrackers() {
        return shareTrackers;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    /**
     * Returns whatever super.clone() gives back; callers must cast the result and handle the
     * declared CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isNewAnimation() {
        return newAnimation;
    }

    public String getOtfTextTranslations() {
        return otfTextTranslations;
    }

    public void setOtfTextTranslations(String otfTextTranslations) {
        this.otfTextTranslations = otfTextTranslations;
    }

    public boolean isTrending() {
        return trending;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    /**
     * Reads the locked field, which is written through setLocked.
     */
    public boolean isSelectedLocked() {
        return locked;
    }

    public boolean isAnimatedSticker() {
        return animatedSticker;
    }

    public void setAnimatedSticker(boolean animatedSticker) {
        this.animatedSticker = animatedSticker;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Long getBobbleType() {
        return bobbleType;
    }

    public void setBobbleType(Long bobbleType) {
        this.bobbleType = bobbleType;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * getId and getAnimationId are interchangeable; both expose bobbleAnimationId.
     */
    public long getId() {
        return bobbleAnimationId;
    }

    public long getAnimationId() {
        return bobbleAnimationId;
    }

    /**
     * Share text and share URL hold the same value: this returns shareUrl.
     */
    public String getShareText() {
        return shareUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * loaded is also a public field, so code can change it without going through setLoaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }

    public void setOnTheFly(boolean onTheFly) {
        this.onTheFly = onTheFly;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getShareWatermark() {
        return shareWatermark;
    }

    public void setShareWatermark(String shareWatermark) {
        this.shareWatermark = shareWatermark;
    }

    public long getViewType() {
        return viewType;
    }

    public void setViewType(long viewType) {
        this.viewType = viewType;
    }
}
