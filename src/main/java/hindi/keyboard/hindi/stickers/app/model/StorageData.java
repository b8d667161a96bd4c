/*
 * Describes one folder by its path, type string and size, with plain getters and setters.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class StorageData {
    private String folderPath;
    private String folderType;
    /**
     * A long, so values above Integer.MAX_VALUE still fit; it is 0 until set.
     */
    private long folderSize;

    public long getFolderSize() {
        return folderSize;
    }

    public void setFolderSize(long folderSize) {
        this.folderSize = folderSize;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderType() {
        return folderType;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }
}
