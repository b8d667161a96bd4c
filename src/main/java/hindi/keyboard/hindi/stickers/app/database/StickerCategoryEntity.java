/*
 * Holds one sticker category row together with its sync and download bookkeeping. When built from
 * a server category, it chooses density-specific image, selected-image and banner URLs and parses
 * the update time. Its modification time comes from an optional auto-download record. It also
 * starts the retry, success and failure counters at zero, with the row marked as pending sync and
 * "not_sent". Mascot-head use has two readers: the stored flag alone, and that flag combined with
 * an app-wide setting.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.util.DisplayMetrics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.model.AutoDownloadStickerCategory;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StickerCategoryEntity {

    private long stickerCategoryId;
    private String name;
    private int priority;
    private String imageUrl;
    private String localPath;
    private String selectedImageUrl;
    private String thumbnailUrl;
    private Date updatedAt;
    private boolean deleted;
    private boolean imageModified;
    private boolean selectedImageModified;
    private Long parentCategoryId;
    private String syncStatus;
    private boolean syncPending;
    private int currentVersion;
    private int retryCount;
    private Date modifiedAt;
    private String bannerImageUrl;
    private boolean defaultCategory;
    private String shortUrl;
    private int failureCount;
    private int successCount;
    private String tag;
    private boolean autoDownload;
    private String stickerOrderingType;
    /**
     * Starts true, so an entity made with the no-argument constructor uses the mascot head until a
     * value is assigned.
     */
    private boolean useMascotHead = true;
    // Counted when the packs are listed; the DAO has no column for them.
    private int pendingCount;
    private int fullyDownloaded;
    private String presentInGender;

    public StickerCategoryEntity() {
    }

    /**
     * Restores a stored row field by field. pendingCount, fullyDownloaded and presentInGender are
     * not parameters and keep their defaults (zero and null) until their setters run.
     */
    public StickerCategoryEntity(long stickerCategoryId, String name,
                                 int priority, String imageUrl, String localPath, String selectedImageUrl,
                                 String thumbnailUrl, Date updatedAt, boolean deleted, boolean imageModified,
                                 boolean selectedImageModified, Long parentCategoryId, String syncStatus,
                                 boolean syncPending, int currentVersion, int retryCount, Date modifiedAt,
                                 String bannerImageUrl, boolean defaultCategory, String shortUrl,
                                 int failureCount, int successCount, String tag, boolean autoDownload,
                                 String stickerOrderingType, boolean useMascotHead) {
        this.stickerCategoryId = stickerCategoryId;
        this.name = name;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.selectedImageUrl = selectedImageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.imageModified = imageModified;
        this.selectedImageModified = selectedImageModified;
        this.parentCategoryId = parentCategoryId;
        this.syncStatus = syncStatus;
        this.syncPending = syncPending;
        this.currentVersion = currentVersion;
        this.retryCount = retryCount;
        this.modifiedAt = modifiedAt;
        this.bannerImageUrl = bannerImageUrl;
        this.defaultCategory = defaultCategory;
        this.shortUrl = shortUrl;
        this.failureCount = failureCount;
        this.successCount = successCount;
        this.tag = tag;
        this.autoDownload = autoDownload;
        this.stickerOrderingType = stickerOrderingType;
        this.useMascotHead = useMascotHead;
    }

    /**
     * Fields the server record does not carry keep their defaults here: localPath, thumbnailUrl,
     * parentCategoryId and tag stay null, and autoDownload stays false.
     */
    public StickerCategoryEntity(ApiStickerCategory apiStickerCategory, Context context, AutoDownloadStickerCategory autoDownloadStickerCategory) {
        this.stickerCategoryId = apiStickerCategory.getStickerCategoryId();
        this.name = apiStickerCategory.getStickerCategoryName();
        this.priority = apiStickerCategory.getStickerCategoryPriority();

        // Only an exact DENSITY_HIGH match selects the three HDPI URLs. Any other density selects
        // all three XHDPI ones, so the image, selected image and banner always come from the same
        // density.
        if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH ) {
            this.imageUrl = apiStickerCategory.getStickerCategoryImageHDPI();
            this.selectedImageUrl = apiStickerCategory.getStickerCategorySelectedImageHDPI();
            this.bannerImageUrl = apiStickerCategory.getStickerCategoryBannerImageHDPI();
        } else {
            this.imageUrl = apiStickerCategory.getStickerCategoryImageXHDPI();
            this.selectedImageUrl = apiStickerCategory.getStickerCategorySelectedImageXHDPI();
            this.bannerImageUrl = apiStickerCategory.getStickerCategoryBannerImageXHDPI();
        }

        // A failed parse is printed and leaves updatedAt null; construction goes on with the
        // remaining fields.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiStickerCategory.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When an auto-download record with a time string is given, that string decides
        // modifiedAt; without one, the current time is used. A string that fails to parse does not
        // fall back to the current time: modifiedAt ends up null.
        if(autoDownloadStickerCategory!=null && autoDownloadStickerCategory.modifiedAt!=null) {
            Date modifiedAt = null;
            try {
                // A new formatter is made on each call, with the pattern year-month-day
                // hours:minutes:seconds in the device's default time zone and locale. Any
                // exception, not only a parse error, is caught and printed.
                modifiedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(autoDownloadStickerCategory.modifiedAt);
            }catch (Exception e){
                e.printStackTrace();
            }
            this.modifiedAt = modifiedAt;
        }else{
            this.modifiedAt = new Date();
        }
        // A null status compares unequal to the literal, so it yields not deleted.
        if ("delete".equals(apiStickerCategory.getStickerCategoryStatus())) {
            this.deleted = true;
        } else {
            this.deleted = false;
        }

        this.imageModified = apiStickerCategory.isImageModified();
        this.selectedImageModified = apiStickerCategory.isImageSelectedModified();
        // A freshly built category is queued for sync: marked pending, with no retries and with
        // both success and failure counts at zero.
        this.syncPending = true;
        this.retryCount = 0;
        this.failureCount = 0;
        this.successCount = 0;
        // The version comes straight from the server record; later changes go through
        // setCurrentVersion.
        this.currentVersion = apiStickerCategory.getCurrentVersion();
        // Only category id 1 becomes the default category. For example, id 1 gives true, while id
        // 2 or any other id gives false.
        if(this.stickerCategoryId ==1) {
            this.defaultCategory = true;
        }else{
            this.defaultCategory = false;
        }
        // Starting sync status for every entity built from the server; the full constructor can
        // restore any other stored value.
        this.syncStatus = "not_sent";

        this.shortUrl = apiStickerCategory.getShortUrl();
        this.stickerOrderingType =  apiStickerCategory.getStickerOrderingType();
        this.useMascotHead = apiStickerCategory.isUseMascotHead();

    }

    public long getStickerCategoryId() {
        return this.stickerCategoryId;
    }

    public void setStickerCategoryId(long stickerCategoryId) {
        this.stickerCategoryId = stickerCategoryId;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSelectedImageUrl() {
        return this.selectedImageUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isImageModified() {
        return this.imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public boolean isSelectedImageModified() {
        return this.selectedImageModified;
    }

    public void setSelectedImageModified(boolean selectedImageModified) {
        this.selectedImageModified = selectedImageModified;
    }

    public Long getParentCategoryId() {
        return this.parentCategoryId;
    }

    public String getSyncStatus() {
        return this.syncStatus;
    }

    public boolean isSyncPending() {
        return this.syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public int getCurrentVersion() {
        return this.currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Date getModifiedAt() {
        return this.modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getBannerImageUrl() {
        return this.bannerImageUrl;
    }

    public boolean isDefaultCategory() {
        return this.defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public String getShortUrl() {
        return this.shortUrl;
    }

    public int getFailureCount() {
        return this.failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public int getSuccessCount() {
        return this.successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAutoDownload() {
        return this.autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getStickerOrderingType(){return this.stickerOrderingType;}

    /** The stored flag alone, as the DAO writes it. */
    public boolean getUseMascotHead() {
        return this.useMascotHead;
    }

    /**
     * Returns true when either the stored flag or the app-wide mascot-head setting is on. For
     * example, a stored false with the setting on gives true here, while getUseMascotHead still
     * gives false. Code that writes the flag back to storage should read getUseMascotHead, or the
     * app setting would be saved into the row.
     */
    public boolean isUseMascotHead(){
        return this.useMascotHead || AppSettings.getInstance().isMascotHeadForStickersEnabled();
    }

    /**
     * Returns the same value as getStickerCategoryId.
     */
    public long getId() {
        return stickerCategoryId;
    }

    /**
     * Neither constructor sets this value, so it reads zero until this setter is called.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * Neither constructor sets this value either; it stays zero until assigned here.
     */
    public void setFullyDownloaded(int fullyDownloaded) {
        this.fullyDownloaded = fullyDownloaded;
    }

    /**
     * Neither constructor sets this; it stays null until called.
     */
    public void setPresentInGender(String presentInGender) {
        this.presentInGender = presentInGender;
    }
}
