/*
 * Public-field record for an animation pack to auto-download, with version, timing strings, flags,
 * size, type and priority.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class AutoDownloadAnimationPack {

    public int currentVersion;
    public String expireAt;
    public String displayAt;
    public Long bobbleAnimationPackId;
    public boolean isDeleted;
    public String imageUrl;
    public boolean downloadedManually;
    public boolean isDeletableByUser;
    public int fileSize;
    public String bobbleAnimationDownloadPackType;
    public int bobbleAnimationPackPriority;
    public boolean isShowInNew;

    /**
     * New instances start marked isShowInNew with a fileSize of zero; all other fields keep Java
     * defaults.
     */
    public AutoDownloadAnimationPack() {
        isShowInNew = true; // default its true
        fileSize = 0; // default it 0
    }

}
