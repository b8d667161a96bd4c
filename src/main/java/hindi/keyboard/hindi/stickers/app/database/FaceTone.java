/*
 * Plain record for one face tone: an id, a server id, a name, two URLs, a local file path and
 * name, active and deleted flags, and three dates. It has no logic beyond getters and a few
 * setters. Four extra getters return existing fields under color and gender names, so those values
 * are stored in the name, URL and path fields.
 */
package hindi.keyboard.hindi.stickers.app.database;

import java.util.Date;

public class FaceTone {

    private Long id;
    private Long serverId;
    private String name;
    private String thumbnailUrl;
    private String imageUrl;
    private String localPath;
    private String fileName;
    private boolean isActive;
    private Date createdAt;
    private boolean isDeleted;
    private Date updatedAt;
    private Date lastUsedAt;

    public FaceTone() {

    }

    public FaceTone(Long id, Long serverId, String name, String thumbnailUrl, String imageUrl, String localPath, String fileName, boolean isActive, Date createdAt, boolean isDeleted, Date downloadedAt, Date lastUsedAt) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.fileName = fileName;
        this.isActive = isActive;
        this.createdAt = createdAt;
        this.isDeleted = isDeleted;
        // The constructor's downloadedAt argument is stored as updatedAt and is read back through
        // getUpdatedAt().
        this.updatedAt = downloadedAt;
        this.lastUsedAt = lastUsedAt;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public Long getServerId() { return serverId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isActive() {
        return isActive;
    }

    public Date getCreatedAt() { return createdAt; }

    public boolean isDeleted() {
        return isDeleted;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getLastUsedAt() { return lastUsedAt; }

    /**
     * Reads name, so setName() also changes the value returned here.
     */
    public String getMainColor() {
        return name;
    }

    /**
     * Reads imageUrl, the same field that setImageUrl() writes.
     */
    public String getShadeColor() {
        return imageUrl;
    }

    public String getHighlightColor() {
        // Reads thumbnailUrl, the field that setThumbnailUrl() writes.
        return thumbnailUrl;
    }

    public String getGender() {
        // Reads localPath, which has no setter in this class and is fixed by the full constructor.
        return localPath;
    }
}
