/*
 * Public-field record for a sticker category to auto-download, which can be ordered by its
 * displayAt timestamp.
 */
package hindi.keyboard.hindi.stickers.app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoDownloadStickerCategory implements Comparable<AutoDownloadStickerCategory> {

    public Long stickerCategoryId;
    public String expireAt;
    public String displayAt;
    public boolean isDeleted;
    public boolean isDownloaded;
    public String imageUrl;
    public String modifiedAt;
    public boolean downloadedManually;
    public int fileSize;
    public boolean isShowInNew;
    public String shortMessage;
    public String longMessage;

    public AutoDownloadStickerCategory() {
        isShowInNew = true; // default its true
        fileSize = 0; // default it 0
    }

    /**
     * Parses both displayAt strings with the pattern below and compares the resulting dates, so an
     * earlier displayAt sorts first. If either string is null or fails to parse, the exception is
     * printed and the two count as equal (0).
     */
    @Override
    public int compareTo(AutoDownloadStickerCategory another) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date thisDate = format.parse(this.displayAt);
            Date otherDate = format.parse(another.displayAt);
            return thisDate.compareTo(otherDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
