/*
 * Holds one sticker category's data as plain mutable fields, each reachable through a getter and
 * setter pair, and lets the whole object be passed between Android components as a Parcelable.
 * Most fields are strings grouped by image kind (plain, preview, thumb, banner, selected), each
 * with variants suffixed HDPI, XHDPI, XXHDPI and ORIGINAL. Alongside them sit counts, timestamps
 * kept as text, links, a list of preview images, a few boolean flags and a position, all of which
 * travel through the parcel. writeToParcel and the Parcel constructor must handle the same fields,
 * with the same Parcel types, in the same order. At the first mismatch, every later value is read
 * into the wrong field.
 */
package hindi.keyboard.hindi.stickers.app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The only constructor declared is the protected one taking a Parcel, so Java supplies no
 * no-argument constructor. Code outside this package and its subclasses gets instances through
 * CREATOR, and even same-package code must pass a Parcel to call new. No field is final and no
 * setter validates its argument, so any holder of a reference can change any value after the
 * object has been unparcelled.
 */
public class ApiStickerCategory implements Parcelable {

    /**
     * Written with writeLong and read with readLong, so the full 64-bit range round-trips
     * unchanged. It is the very first value in the parcel, so a type change here would misalign
     * every value that follows it.
     */
    private long stickerCategoryId;

    /**
     * Plain int with no range check; nothing in this class sorts or compares by it, so any
     * ordering by priority happens in the code that reads it.
     */
    private int stickerCategoryPriority;

    /**
     * Fields with "Name" in them sit beside like-named fields without it, for example
     * stickerCategoryPreviewImageXHDPI. The class stores both as independent strings and never
     * derives one from the other, so updating one leaves its partner as it was.
     */
    private String stickerCategoryPreviewImageNameXHDPI;

    private String stickerCategoryPreviewImageORIGINAL;

    private String stickerCategoryImageHDPI;

    /**
     * File sizes are held as String, not as a number, so callers that compare or add sizes must
     * parse the text themselves and cope with null or non-numeric values; nothing here does that
     * conversion.
     */
    private String fileSizeHDPI;

    private String stickerCategoryPreviewImageNameORIGINAL;

    private String stickerCategoryThumbImageNameXXHDPI;

    private String stickerCategoryBannerImageNameORIGINAL;

    private String stickerCategoryThumbImageNameHDPI;

    private String stickerCategorySelectedImageXXHDPI;

    /**
     * Unsuffixed image fields like this one are separate from the HDPI, XHDPI, XXHDPI and ORIGINAL
     * variants. No code here chooses a variant or falls back from one to another.
     */
    private String stickerCategoryPreviewImage;

    private String stickerCategoryThumbImageXHDPI;

    private String stickerCategoryImageNameORIGINAL;

    private String stickerCategoryImageXXHDPI;

    private String stickerCategoryBannerImageNameXHDPI;

    private String stickerCategoryBannerImageORIGINAL;

    private String stickerCategorySelectedImageORIGINAL;

    private String stickerCategoryImageXHDPI;

    private String stickerCategoryBannerImageNameHDPI;

    /**
     * shareUrl and shortUrl are two unrelated strings as far as this class is concerned; they are
     * written at different points of the parcel and neither is computed from the other.
     */
    private String shareUrl;

    private String stickerCategoryThumbImageORIGINAL;

    private String stickerCategoryThumbImageNameORIGINAL;

    private String stickerCategoryPreviewImageXHDPI;

    /**
     * Timestamps in this class are raw text; nothing here parses or compares them, so the format
     * is whatever the setter received and any ordering between them is for callers to work out.
     */
    private String imageSelectedUpdatedAt;

    private String stickerCategoryPreviewImageXXHDPI;

    private String stickerCategoryPreviewImageNameXXHDPI;

    private String stickerCategoryImageNameXHDPI;

    private String stickerCategorySelectedImage;

    private String stickerCategorySelectedImageNameXXHDPI;

    private String stickerCategorySelectedImageHDPI;

    /**
     * Count stored on its own, independent of stickerCategoryPreviewImages. No code here keeps the
     * two consistent, so the preview list may hold more or fewer entries than this number says.
     */
    private int numberStickers;

    private String stickerCategoryStatus;

    private String stickerCategorySelectedImageNameXHDPI;

    private String stickerCategoryThumbImageHDPI;

    private String stickerCategoryBannerImage;

    private String stickerCategoryBannerImageXXHDPI;

    private String stickerCategoryImageORIGINAL;

    private String createdAt;

    private String stickerCategoryBannerImageXHDPI;

    private String stickerCategoryName;

    private String stickerCategoryThumbImage;

    private String fileSizeXXHDPI;

    private String stickerCategorySelectedImageNameORIGINAL;

    private String stickerCategoryImageNameHDPI;

    private String stickerCategorySelectedImageXHDPI;

    private String stickerCategoryBannerImageNameXXHDPI;

    private String stickerCategoryThumbImageXXHDPI;

    private String updatedAt;

    private String stickerCategoryBannerImageHDPI;

    private String fileSizeXHDPI;

    private String stickerCategoryPreviewImageNameHDPI;

    private String stickerCategoryImageNameXXHDPI;

    /**
     * Int parcelled with writeInt in the middle of a run of strings. Its read in the constructor
     * must stay a readInt at the same spot, or the bytes around it are consumed as the wrong
     * types.
     */
    private int currentVersion;

    private String imageUpdatedAt;

    private String stickerCategorySelectedImageNameHDPI;

    private String stickerCategoryThumbImageNameXHDPI;

    private String stickerCategoryPreviewImageHDPI;

    private String stickerCategoryImage;

    private String stickerCategoryDescription;

    private String fileUrlHDPI;

    private String fileUrlXHDPI;

    private String shortUrl;

    /**
     * Any text, including null, is accepted and round-trips through the parcel unchanged; this
     * class defines no set of allowed values.
     */
    private String stickerOrderingType;

    /**
     * Parcelled as the final byte of the object, after the preview list and stickerOrderingType.
     */
    private boolean useMascotHead;

    /**
     * May be null, as no code here assigns a default. writeStringList writes a length of -1 for
     * null, and createStringArrayList turns that back into null, so an absent list stays absent
     * rather than becoming empty.
     */
    private List<String> stickerCategoryPreviewImages;


    /**
     * Set only through setters; no code in this class derives it from imageUpdatedAt or any other
     * field. It is written to the parcel directly after the id, position and priority, not in
     * declaration order.
     */
    private boolean isImageModified;
    private boolean isImageSelectedModified;
    /**
     * The explicit false initialisers match Java's defaults. When an object is built from a
     * Parcel, the constructor overwrites both flags with the bytes it reads.
     */
    private boolean isDownloading = false;
    private boolean downloadComplete = false;
    /**
     * Defaults to 0 and is written second in the parcel, right after the id, so its value is kept
     * when the object crosses a component boundary.
     */
    private int position;

    /**
     * Returns the stored list reference itself, not a copy, so changes a caller makes to the
     * returned list are seen by this object and by anything else sharing that list.
     */
    public List<String> getStickerCategoryPreviewImages() {
        return stickerCategoryPreviewImages;
    }

    /**
     * Stores the given reference without copying, and null is accepted. A list later changed by
     * the caller changes here too, up to the moment the object is written to a Parcel.
     */
    public void setStickerCategoryPreviewImages(List<String> stickerCategoryPreviewImages) {
        this.stickerCategoryPreviewImages = stickerCategoryPreviewImages;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * The setter keeps the Is prefix while the getter is isDownloading(), so the names do not
     * follow the plain get/set pairing of the other properties; the same holds for the two
     * image-modified flags below.
     */
    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public String getStickerCategoryDescription() {
        return stickerCategoryDescription;
    }

    public void setStickerCategoryDescription(String stickerCategoryDescription) {
        this.stickerCategoryDescription = stickerCategoryDescription;
    }

    public String getFileUrlHDPI() {
        return fileUrlHDPI;
    }

    public void setFileUrlHDPI(String fileUrlHDPI) {
        this.fileUrlHDPI = fileUrlHDPI;
    }

    public String getFileUrlXHDPI() {
        return fileUrlXHDPI;
    }

    public void setFileUrlXHDPI(String fileUrlXHDPI) {
        this.fileUrlXHDPI = fileUrlXHDPI;
    }


    /**
     * Returns the long written first into every parcel of this class.
     */
    public long getStickerCategoryId() {
        return stickerCategoryId;
    }

    public void setStickerCategoryId(long stickerCategoryId) {
        this.stickerCategoryId = stickerCategoryId;
    }

    public int getStickerCategoryPriority() {
        return stickerCategoryPriority;
    }

    public void setStickerCategoryPriority(int stickerCategoryPriority) {
        this.stickerCategoryPriority = stickerCategoryPriority;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    /**
     * Stores the flag as given; nothing in this class sets it from comparisons of the timestamp
     * fields.
     */
    public void setIsImageModified(boolean isImageModified) {
        this.isImageModified = isImageModified;
    }

    public boolean isImageSelectedModified() {
        return isImageSelectedModified;
    }

    public void setIsImageSelectedModified(boolean isImageSelectedModified) {
        this.isImageSelectedModified = isImageSelectedModified;
    }

    public String getStickerCategoryPreviewImageNameXHDPI() {
        return stickerCategoryPreviewImageNameXHDPI;
    }

    public void setStickerCategoryPreviewImageNameXHDPI(String stickerCategoryPreviewImageNameXHDPI) {
        this.stickerCategoryPreviewImageNameXHDPI = stickerCategoryPreviewImageNameXHDPI;
    }

    public String getStickerCategoryPreviewImageORIGINAL() {
        return stickerCategoryPreviewImageORIGINAL;
    }

    public void setStickerCategoryPreviewImageORIGINAL(String stickerCategoryPreviewImageORIGINAL) {
        this.stickerCategoryPreviewImageORIGINAL = stickerCategoryPreviewImageORIGINAL;
    }

    public String getStickerCategoryImageHDPI() {
        return stickerCategoryImageHDPI;
    }

    public void setStickerCategoryImageHDPI(String stickerCategoryImageHDPI) {
        this.stickerCategoryImageHDPI = stickerCategoryImageHDPI;
    }

    public String getFileSizeHDPI() {
        return fileSizeHDPI;
    }

    public void setFileSizeHDPI(String fileSizeHDPI) {
        this.fileSizeHDPI = fileSizeHDPI;
    }

    public String getStickerCategoryPreviewImageNameORIGINAL() {
        return stickerCategoryPreviewImageNameORIGINAL;
    }

    public void setStickerCategoryPreviewImageNameORIGINAL(String stickerCategoryPreviewImageNameORIGINAL) {
        this.stickerCategoryPreviewImageNameORIGINAL = stickerCategoryPreviewImageNameORIGINAL;
    }

    public String getStickerCategoryThumbImageNameXXHDPI() {
        return stickerCategoryThumbImageNameXXHDPI;
    }

    public void setStickerCategoryThumbImageNameXXHDPI(String stickerCategoryThumbImageNameXXHDPI) {
        this.stickerCategoryThumbImageNameXXHDPI = stickerCategoryThumbImageNameXXHDPI;
    }

    public String getStickerCategoryBannerImageNameORIGINAL() {
        return stickerCategoryBannerImageNameORIGINAL;
    }

    public void setStickerCategoryBannerImageNameORIGINAL(String stickerCategoryBannerImageNameORIGINAL) {
        this.stickerCategoryBannerImageNameORIGINAL = stickerCategoryBannerImageNameORIGINAL;
    }

    public String getStickerCategoryThumbImageNameHDPI() {
        return stickerCategoryThumbImageNameHDPI;
    }

    public void setStickerCategoryThumbImageNameHDPI(String stickerCategoryThumbImageNameHDPI) {
        this.stickerCategoryThumbImageNameHDPI = stickerCategoryThumbImageNameHDPI;
    }

    public String getStickerCategorySelectedImageXXHDPI() {
        return stickerCategorySelectedImageXXHDPI;
    }

    public void setStickerCategorySelectedImageXXHDPI(String stickerCategorySelectedImageXXHDPI) {
        this.stickerCategorySelectedImageXXHDPI = stickerCategorySelectedImageXXHDPI;
    }

    public String getStickerCategoryPreviewImage() {
        return stickerCategoryPreviewImage;
    }

    public void setStickerCategoryPreviewImage(String stickerCategoryPreviewImage) {
        this.stickerCategoryPreviewImage = stickerCategoryPreviewImage;
    }

    public String getStickerCategoryThumbImageXHDPI() {
        return stickerCategoryThumbImageXHDPI;
    }

    public void setStickerCategoryThumbImageXHDPI(String stickerCategoryThumbImageXHDPI) {
        this.stickerCategoryThumbImageXHDPI = stickerCategoryThumbImageXHDPI;
    }

    public String getStickerCategoryImageNameORIGINAL() {
        return stickerCategoryImageNameORIGINAL;
    }

    public void setStickerCategoryImageNameORIGINAL(String stickerCategoryImageNameORIGINAL) {
        this.stickerCategoryImageNameORIGINAL = stickerCategoryImageNameORIGINAL;
    }

    public String getStickerCategoryImageXXHDPI() {
        return stickerCategoryImageXXHDPI;
    }

    public void setStickerCategoryImageXXHDPI(String stickerCategoryImageXXHDPI) {
        this.stickerCategoryImageXXHDPI = stickerCategoryImageXXHDPI;
    }

    public String getStickerCategoryBannerImageNameXHDPI() {
        return stickerCategoryBannerImageNameXHDPI;
    }

    public void setStickerCategoryBannerImageNameXHDPI(String stickerCategoryBannerImageNameXHDPI) {
        this.stickerCategoryBannerImageNameXHDPI = stickerCategoryBannerImageNameXHDPI;
    }

    public String getStickerCategoryBannerImageORIGINAL() {
        return stickerCategoryBannerImageORIGINAL;
    }

    public void setStickerCategoryBannerImageORIGINAL(String stickerCategoryBannerImageORIGINAL) {
        this.stickerCategoryBannerImageORIGINAL = stickerCategoryBannerImageORIGINAL;
    }

    public String getStickerCategorySelectedImageORIGINAL() {
        return stickerCategorySelectedImageORIGINAL;
    }

    public void setStickerCategorySelectedImageORIGINAL(String stickerCategorySelectedImageORIGINAL) {
        this.stickerCategorySelectedImageORIGINAL = stickerCategorySelectedImageORIGINAL;
    }

    public String getStickerCategoryImageXHDPI() {
        return stickerCategoryImageXHDPI;
    }

    public void setStickerCategoryImageXHDPI(String stickerCategoryImageXHDPI) {
        this.stickerCategoryImageXHDPI = stickerCategoryImageXHDPI;
    }

    public String getStickerCategoryBannerImageNameHDPI() {
        return stickerCategoryBannerImageNameHDPI;
    }

    public void setStickerCategoryBannerImageNameHDPI(String stickerCategoryBannerImageNameHDPI) {
        this.stickerCategoryBannerImageNameHDPI = stickerCategoryBannerImageNameHDPI;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStickerCategoryThumbImageORIGINAL() {
        return stickerCategoryThumbImageORIGINAL;
    }

    public void setStickerCategoryThumbImageORIGINAL(String stickerCategoryThumbImageORIGINAL) {
        this.stickerCategoryThumbImageORIGINAL = stickerCategoryThumbImageORIGINAL;
    }

    public String getStickerCategoryThumbImageNameORIGINAL() {
        return stickerCategoryThumbImageNameORIGINAL;
    }

    public void setStickerCategoryThumbImageNameORIGINAL(String stickerCategoryThumbImageNameORIGINAL) {
        this.stickerCategoryThumbImageNameORIGINAL = stickerCategoryThumbImageNameORIGINAL;
    }

    public String getStickerCategoryPreviewImageXHDPI() {
        return stickerCategoryPreviewImageXHDPI;
    }

    public void setStickerCategoryPreviewImageXHDPI(String stickerCategoryPreviewImageXHDPI) {
        this.stickerCategoryPreviewImageXHDPI = stickerCategoryPreviewImageXHDPI;
    }

    public String getImageSelectedUpdatedAt() {
        return imageSelectedUpdatedAt;
    }

    public void setImageSelectedUpdatedAt(String imageSelectedUpdatedAt) {
        this.imageSelectedUpdatedAt = imageSelectedUpdatedAt;
    }

    public String getStickerCategoryPreviewImageXXHDPI() {
        return stickerCategoryPreviewImageXXHDPI;
    }

    public void setStickerCategoryPreviewImageXXHDPI(String stickerCategoryPreviewImageXXHDPI) {
        this.stickerCategoryPreviewImageXXHDPI = stickerCategoryPreviewImageXXHDPI;
    }

    public String getStickerCategoryPreviewImageNameXXHDPI() {
        return stickerCategoryPreviewImageNameXXHDPI;
    }

    public void setStickerCategoryPreviewImageNameXXHDPI(String stickerCategoryPreviewImageNameXXHDPI) {
        this.stickerCategoryPreviewImageNameXXHDPI = stickerCategoryPreviewImageNameXXHDPI;
    }

    public String getStickerCategoryImageNameXHDPI() {
        return stickerCategoryImageNameXHDPI;
    }

    public void setStickerCategoryImageNameXHDPI(String stickerCategoryImageNameXHDPI) {
        this.stickerCategoryImageNameXHDPI = stickerCategoryImageNameXHDPI;
    }

    public String getStickerCategorySelectedImage() {
        return stickerCategorySelectedImage;
    }

    public void setStickerCategorySelectedImage(String stickerCategorySelectedImage) {
        this.stickerCategorySelectedImage = stickerCategorySelectedImage;
    }

    public String getStickerCategorySelectedImageNameXXHDPI() {
        return stickerCategorySelectedImageNameXXHDPI;
    }

    public void setStickerCategorySelectedImageNameXXHDPI(String stickerCategorySelectedImageNameXXHDPI) {
        this.stickerCategorySelectedImageNameXXHDPI = stickerCategorySelectedImageNameXXHDPI;
    }

    public String getStickerCategorySelectedImageHDPI() {
        return stickerCategorySelectedImageHDPI;
    }

    public void setStickerCategorySelectedImageHDPI(String stickerCategorySelectedImageHDPI) {
        this.stickerCategorySelectedImageHDPI = stickerCategorySelectedImageHDPI;
    }

    /**
     * Returns the stored count unchanged; it is not computed from the size of the preview list.
     */
    public int getNumberStickers() {
        return numberStickers;
    }

    public void setNumberStickers(int numberStickers) {
        this.numberStickers = numberStickers;
    }

    public String getStickerCategoryStatus() {
        return stickerCategoryStatus;
    }

    public void setStickerCategoryStatus(String stickerCategoryStatus) {
        this.stickerCategoryStatus = stickerCategoryStatus;
    }

    public String getStickerCategorySelectedImageNameXHDPI() {
        return stickerCategorySelectedImageNameXHDPI;
    }

    public void setStickerCategorySelectedImageNameXHDPI(String stickerCategorySelectedImageNameXHDPI) {
        this.stickerCategorySelectedImageNameXHDPI = stickerCategorySelectedImageNameXHDPI;
    }

    public String getStickerCategoryThumbImageHDPI() {
        return stickerCategoryThumbImageHDPI;
    }

    public void setStickerCategoryThumbImageHDPI(String stickerCategoryThumbImageHDPI) {
        this.stickerCategoryThumbImageHDPI = stickerCategoryThumbImageHDPI;
    }

    public String getStickerCategoryBannerImage() {
        return stickerCategoryBannerImage;
    }

    public void setStickerCategoryBannerImage(String stickerCategoryBannerImage) {
        this.stickerCategoryBannerImage = stickerCategoryBannerImage;
    }

    public String getStickerCategoryBannerImageXXHDPI() {
        return stickerCategoryBannerImageXXHDPI;
    }

    public void setStickerCategoryBannerImageXXHDPI(String stickerCategoryBannerImageXXHDPI) {
        this.stickerCategoryBannerImageXXHDPI = stickerCategoryBannerImageXXHDPI;
    }

    public String getStickerCategoryImageORIGINAL() {
        return stickerCategoryImageORIGINAL;
    }

    public void setStickerCategoryImageORIGINAL(String stickerCategoryImageORIGINAL) {
        this.stickerCategoryImageORIGINAL = stickerCategoryImageORIGINAL;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStickerCategoryBannerImageXHDPI() {
        return stickerCategoryBannerImageXHDPI;
    }

    public void setStickerCategoryBannerImageXHDPI(String stickerCategoryBannerImageXHDPI) {
        this.stickerCategoryBannerImageXHDPI = stickerCategoryBannerImageXHDPI;
    }

    public String getStickerCategoryName() {
        return stickerCategoryName;
    }

    public void setStickerCategoryName(String stickerCategoryName) {
        this.stickerCategoryName = stickerCategoryName;
    }

    public String getStickerCategoryThumbImage() {
        return stickerCategoryThumbImage;
    }

    public void setStickerCategoryThumbImage(String stickerCategoryThumbImage) {
        this.stickerCategoryThumbImage = stickerCategoryThumbImage;
    }

    public String getFileSizeXXHDPI() {
        return fileSizeXXHDPI;
    }

    public void setFileSizeXXHDPI(String fileSizeXXHDPI) {
        this.fileSizeXXHDPI = fileSizeXXHDPI;
    }

    public String getStickerCategorySelectedImageNameORIGINAL() {
        return stickerCategorySelectedImageNameORIGINAL;
    }

    public void setStickerCategorySelectedImageNameORIGINAL(String stickerCategorySelectedImageNameORIGINAL) {
        this.stickerCategorySelectedImageNameORIGINAL = stickerCategorySelectedImageNameORIGINAL;
    }

    public String getStickerCategoryImageNameHDPI() {
        return stickerCategoryImageNameHDPI;
    }

    public void setStickerCategoryImageNameHDPI(String stickerCategoryImageNameHDPI) {
        this.stickerCategoryImageNameHDPI = stickerCategoryImageNameHDPI;
    }

    public String getStickerCategorySelectedImageXHDPI() {
        return stickerCategorySelectedImageXHDPI;
    }

    public void setStickerCategorySelectedImageXHDPI(String stickerCategorySelectedImageXHDPI) {
        this.stickerCategorySelectedImageXHDPI = stickerCategorySelectedImageXHDPI;
    }

    public String getStickerCategoryBannerImageNameXXHDPI() {
        return stickerCategoryBannerImageNameXXHDPI;
    }

    public void setStickerCategoryBannerImageNameXXHDPI(String stickerCategoryBannerImageNameXXHDPI) {
        this.stickerCategoryBannerImageNameXXHDPI = stickerCategoryBannerImageNameXXHDPI;
    }

    public String getStickerCategoryThumbImageXXHDPI() {
        return stickerCategoryThumbImageXXHDPI;
    }

    public void setStickerCategoryThumbImageXXHDPI(String stickerCategoryThumbImageXXHDPI) {
        this.stickerCategoryThumbImageXXHDPI = stickerCategoryThumbImageXXHDPI;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStickerCategoryBannerImageHDPI() {
        return stickerCategoryBannerImageHDPI;
    }

    public void setStickerCategoryBannerImageHDPI(String stickerCategoryBannerImageHDPI) {
        this.stickerCategoryBannerImageHDPI = stickerCategoryBannerImageHDPI;
    }

    public String getFileSizeXHDPI() {
        return fileSizeXHDPI;
    }

    public void setFileSizeXHDPI(String fileSizeXHDPI) {
        this.fileSizeXHDPI = fileSizeXHDPI;
    }

    public String getStickerCategoryPreviewImageNameHDPI() {
        return stickerCategoryPreviewImageNameHDPI;
    }

    public void setStickerCategoryPreviewImageNameHDPI(String stickerCategoryPreviewImageNameHDPI) {
        this.stickerCategoryPreviewImageNameHDPI = stickerCategoryPreviewImageNameHDPI;
    }

    public String getStickerCategoryImageNameXXHDPI() {
        return stickerCategoryImageNameXXHDPI;
    }

    public void setStickerCategoryImageNameXXHDPI(String stickerCategoryImageNameXXHDPI) {
        this.stickerCategoryImageNameXXHDPI = stickerCategoryImageNameXXHDPI;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    public String getStickerCategorySelectedImageNameHDPI() {
        return stickerCategorySelectedImageNameHDPI;
    }

    public void setStickerCategorySelectedImageNameHDPI(String stickerCategorySelectedImageNameHDPI) {
        this.stickerCategorySelectedImageNameHDPI = stickerCategorySelectedImageNameHDPI;
    }

    public String getStickerCategoryThumbImageNameXHDPI() {
        return stickerCategoryThumbImageNameXHDPI;
    }

    public void setStickerCategoryThumbImageNameXHDPI(String stickerCategoryThumbImageNameXHDPI) {
        this.stickerCategoryThumbImageNameXHDPI = stickerCategoryThumbImageNameXHDPI;
    }

    public String getStickerCategoryPreviewImageHDPI() {
        return stickerCategoryPreviewImageHDPI;
    }

    public void setStickerCategoryPreviewImageHDPI(String stickerCategoryPreviewImageHDPI) {
        this.stickerCategoryPreviewImageHDPI = stickerCategoryPreviewImageHDPI;
    }

    public String getStickerCategoryImage() {
        return stickerCategoryImage;
    }

    public void setStickerCategoryImage(String stickerCategoryImage) {
        this.stickerCategoryImage = stickerCategoryImage;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getStickerOrderingType() {
        return stickerOrderingType;
    }

    public void setStickerOrderingType(String stickerOrderingType) {
        this.stickerOrderingType = stickerOrderingType;
    }

    public boolean isUseMascotHead() {
        return useMascotHead;
    }

    public void setUseMascotHead(boolean useMascotHead) {
        this.useMascotHead = useMascotHead;
    }

    /**
     * Returns 0 because no value written by writeToParcel is a file descriptor. Android reads this
     * bitmask to learn whether a parcel carries special objects such as CONTENTS_FILE_DESCRIPTOR.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, and it differs from declaration order: id,
        // position, priority, four flag bytes, then mostly strings. The two ints numberStickers
        // and currentVersion sit among the strings, and the list, the ordering type and the mascot
        // flag come last.
        dest.writeLong(this.stickerCategoryId);
        dest.writeInt(this.position);
        dest.writeInt(this.stickerCategoryPriority);
        // Booleans are written as a byte of 1 or 0. The reader tests for != 0, so any nonzero byte
        // comes back as true.
        dest.writeByte(this.isImageModified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isImageSelectedModified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadComplete ? (byte) 1 : (byte) 0);
        // writeString accepts null and readString returns null for it, so a missing string
        // round-trips as null, not as empty text.
        dest.writeString(this.stickerCategoryPreviewImageNameXHDPI);
        dest.writeString(this.stickerCategoryPreviewImageORIGINAL);
        dest.writeString(this.stickerCategoryImageHDPI);
        dest.writeString(this.fileSizeHDPI);
        dest.writeString(this.stickerCategoryPreviewImageNameORIGINAL);
        dest.writeString(this.stickerCategoryThumbImageNameXXHDPI);
        dest.writeString(this.stickerCategoryBannerImageNameORIGINAL);
        dest.writeString(this.stickerCategoryThumbImageNameHDPI);
        dest.writeString(this.stickerCategorySelectedImageXXHDPI);
        dest.writeString(this.stickerCategoryPreviewImage);
        dest.writeString(this.stickerCategoryThumbImageXHDPI);
        dest.writeString(this.stickerCategoryImageNameORIGINAL);
        dest.writeString(this.stickerCategoryImageXXHDPI);
        dest.writeString(this.stickerCategoryBannerImageNameXHDPI);
        dest.writeString(this.stickerCategoryBannerImageORIGINAL);
        dest.writeString(this.stickerCategorySelectedImageORIGINAL);
        dest.writeString(this.stickerCategoryImageXHDPI);
        dest.writeString(this.stickerCategoryBannerImageNameHDPI);
        dest.writeString(this.shareUrl);
        dest.writeString(this.stickerCategoryThumbImageORIGINAL);
        dest.writeString(this.stickerCategoryThumbImageNameORIGINAL);
        dest.writeString(this.stickerCategoryPreviewImageXHDPI);
        dest.writeString(this.imageSelectedUpdatedAt);
        dest.writeString(this.stickerCategoryPreviewImageXXHDPI);
        dest.writeString(this.stickerCategoryPreviewImageNameXXHDPI);
        dest.writeString(this.stickerCategoryImageNameXHDPI);
        dest.writeString(this.stickerCategorySelectedImage);
        dest.writeString(this.stickerCategorySelectedImageNameXXHDPI);
        dest.writeString(this.stickerCategorySelectedImageHDPI);
        // An int placed between strings. Suppose the reader called readString here instead: it
        // would take this int as a string length, and numberStickers and every field after it
        // would be lost or corrupted.
        dest.writeInt(this.numberStickers);
        dest.writeString(this.stickerCategoryStatus);
        dest.writeString(this.stickerCategorySelectedImageNameXHDPI);
        dest.writeString(this.stickerCategoryThumbImageHDPI);
        dest.writeString(this.stickerCategoryBannerImage);
        dest.writeString(this.stickerCategoryBannerImageXXHDPI);
        dest.writeString(this.stickerCategoryImageORIGINAL);
        dest.writeString(this.createdAt);
        dest.writeString(this.stickerCategoryBannerImageXHDPI);
        dest.writeString(this.stickerCategoryName);
        dest.writeString(this.stickerCategoryThumbImage);
        dest.writeString(this.fileSizeXXHDPI);
        dest.writeString(this.stickerCategorySelectedImageNameORIGINAL);
        dest.writeString(this.stickerCategoryImageNameHDPI);
        dest.writeString(this.stickerCategorySelectedImageXHDPI);
        dest.writeString(this.stickerCategoryBannerImageNameXXHDPI);
        dest.writeString(this.stickerCategoryThumbImageXXHDPI);
        dest.writeString(this.updatedAt);
        dest.writeString(this.stickerCategoryBannerImageHDPI);
        dest.writeString(this.fileSizeXHDPI);
        dest.writeString(this.stickerCategoryPreviewImageNameHDPI);
        dest.writeString(this.stickerCategoryImageNameXXHDPI);
        // Second int inside the string run; its counterpart in the constructor must also be
        // readInt at exactly this position.
        dest.writeInt(this.currentVersion);
        dest.writeString(this.imageUpdatedAt);
        dest.writeString(this.stickerCategorySelectedImageNameHDPI);
        dest.writeString(this.stickerCategoryThumbImageNameXHDPI);
        dest.writeString(this.stickerCategoryPreviewImageHDPI);
        dest.writeString(this.stickerCategoryImage);
        dest.writeString(this.stickerCategoryDescription);
        dest.writeString(this.fileUrlHDPI);
        dest.writeString(this.fileUrlXHDPI);
        dest.writeString(this.shortUrl);
        // Writes the element count followed by each string, or -1 when the list is null. The read
        // side rebuilds an ArrayList, so a caller's own List implementation is not preserved.
        dest.writeStringList(this.stickerCategoryPreviewImages);
        dest.writeString(this.stickerOrderingType);
        // Final write for this object; anything the sender writes to the same Parcel afterwards
        // begins right after this byte.
        dest.writeByte(this.useMascotHead ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field. Each read must match the type and position of its
     * write. For example, the writes open with a long, two ints and four bytes. If a string were
     * written after the id but not read here, readInt for position would consume that string's
     * data, and every later field would be assigned wrong values.
     */
    protected ApiStickerCategory(Parcel in) {
        // Must stay a readLong first, matching the writeLong that opens writeToParcel.
        this.stickerCategoryId = in.readLong();
        this.position = in.readInt();
        this.stickerCategoryPriority = in.readInt();
        // Reads the four flags in the order written: image modified, selected image modified,
        // downloading, download complete.
        this.isImageModified = in.readByte() != 0;
        this.isImageSelectedModified = in.readByte() != 0;
        this.isDownloading = in.readByte() != 0;
        this.downloadComplete = in.readByte() != 0;
        // Strings are read back in exactly the order they were written; readString yields null
        // wherever null was written.
        this.stickerCategoryPreviewImageNameXHDPI = in.readString();
        this.stickerCategoryPreviewImageORIGINAL = in.readString();
        this.stickerCategoryImageHDPI = in.readString();
        this.fileSizeHDPI = in.readString();
        this.stickerCategoryPreviewImageNameORIGINAL = in.readString();
        this.stickerCategoryThumbImageNameXXHDPI = in.readString();
        this.stickerCategoryBannerImageNameORIGINAL = in.readString();
        this.stickerCategoryThumbImageNameHDPI = in.readString();
        this.stickerCategorySelectedImageXXHDPI = in.readString();
        this.stickerCategoryPreviewImage = in.readString();
        this.stickerCategoryThumbImageXHDPI = in.readString();
        this.stickerCategoryImageNameORIGINAL = in.readString();
        this.stickerCategoryImageXXHDPI = in.readString();
        this.stickerCategoryBannerImageNameXHDPI = in.readString();
        this.stickerCategoryBannerImageORIGINAL = in.readString();
        this.stickerCategorySelectedImageORIGINAL = in.readString();
        this.stickerCategoryImageXHDPI = in.readString();
        this.stickerCategoryBannerImageNameHDPI = in.readString();
        this.shareUrl = in.readString();
        this.stickerCategoryThumbImageORIGINAL = in.readString();
        this.stickerCategoryThumbImageNameORIGINAL = in.readString();
        this.stickerCategoryPreviewImageXHDPI = in.readString();
        this.imageSelectedUpdatedAt = in.readString();
        this.stickerCategoryPreviewImageXXHDPI = in.readString();
        this.stickerCategoryPreviewImageNameXXHDPI = in.readString();
        this.stickerCategoryImageNameXHDPI = in.readString();
        this.stickerCategorySelectedImage = in.readString();
        this.stickerCategorySelectedImageNameXXHDPI = in.readString();
        this.stickerCategorySelectedImageHDPI = in.readString();
        // readInt matching the writeInt for numberStickers placed among the strings by
        // writeToParcel.
        this.numberStickers = in.readInt();
        this.stickerCategoryStatus = in.readString();
        this.stickerCategorySelectedImageNameXHDPI = in.readString();
        this.stickerCategoryThumbImageHDPI = in.readString();
        this.stickerCategoryBannerImage = in.readString();
        this.stickerCategoryBannerImageXXHDPI = in.readString();
        this.stickerCategoryImageORIGINAL = in.readString();
        this.createdAt = in.readString();
        this.stickerCategoryBannerImageXHDPI = in.readString();
        this.stickerCategoryName = in.readString();
        this.stickerCategoryThumbImage = in.readString();
        this.fileSizeXXHDPI = in.readString();
        this.stickerCategorySelectedImageNameORIGINAL = in.readString();
        this.stickerCategoryImageNameHDPI = in.readString();
        this.stickerCategorySelectedImageXHDPI = in.readString();
        this.stickerCategoryBannerImageNameXXHDPI = in.readString();
        this.stickerCategoryThumbImageXXHDPI = in.readString();
        this.updatedAt = in.readString();
        this.stickerCategoryBannerImageHDPI = in.readString();
        this.fileSizeXHDPI = in.readString();
        this.stickerCategoryPreviewImageNameHDPI = in.readString();
        this.stickerCategoryImageNameXXHDPI = in.readString();
        // readInt matching the writeInt for currentVersion; a readString here would shift every
        // following field.
        this.currentVersion = in.readInt();
        this.imageUpdatedAt = in.readString();
        this.stickerCategorySelectedImageNameHDPI = in.readString();
        this.stickerCategoryThumbImageNameXHDPI = in.readString();
        this.stickerCategoryPreviewImageHDPI = in.readString();
        this.stickerCategoryImage = in.readString();
        this.stickerCategoryDescription = in.readString();
        this.fileUrlHDPI = in.readString();
        this.fileUrlXHDPI = in.readString();
        this.shortUrl = in.readString();
        // createStringArrayList returns a new ArrayList, or null when -1 was written, so the
        // sender's list is never shared with this object.
        this.stickerCategoryPreviewImages = in.createStringArrayList();
        this.stickerOrderingType = in.readString();
        // Last read of the object, paired with the final writeByte for useMascotHead.
        this.useMascotHead = in.readByte() != 0;
    }

    /**
     * Must be a public static final field named CREATOR. Android looks it up when it rebuilds the
     * object from a Parcel, for example from Intent extras or a Bundle.
     */
    public static final Creator<ApiStickerCategory> CREATOR = new Creator<ApiStickerCategory>() {
        @Override
        public ApiStickerCategory createFromParcel(Parcel source) {
            // Delegates to the protected constructor. The Parcel's read position must be at the
            // start of this object's data, which the framework arranges when it calls this method.
            return new ApiStickerCategory(source);
        }

        @Override
        public ApiStickerCategory[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Parcel fills them
            // when reading arrays of this type.
            return new ApiStickerCategory[size];
        }
    };
}
