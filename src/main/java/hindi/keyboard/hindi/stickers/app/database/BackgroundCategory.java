/*
 * Plain holder for one background category, built empty and filled with setters, or built with all
 * eight values at once. Nothing is validated or copied: strings, flags and the Date go in and out
 * as given.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Entity of table "BACKGROUND_CATEGORY", stored through BackgroundCategoryDao.
 */
public class BackgroundCategory {

    private long id;
    private String name;
    private int priority;
    private String imageUrl;
    private String localImage;
    /**
     * Holds the Date object that was passed in, so changing that object later changes what
     * getServerUpdatedAt returns.
     */
    private java.util.Date serverUpdatedAt;
    /**
     * Read by isDeleted() and written by setDeleted, following bean naming for a boolean field
     * called isDeleted.
     */
    private boolean isDeleted;
    private boolean downloadImage;

    /**
     * Leaves id and priority at 0, the strings and the date null, and both flags false.
     */
    public BackgroundCategory() {
    }

    public BackgroundCategory(long id, String name, int priority, String imageUrl, String localImage, java.util.Date serverUpdatedAt, boolean isDeleted, boolean downloadImage) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.imageUrl = imageUrl;
        this.localImage = localImage;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.downloadImage = downloadImage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public java.util.Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(java.util.Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }
}
