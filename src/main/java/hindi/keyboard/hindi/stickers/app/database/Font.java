/*
 * Holds one downloadable font: its id, file name, download URL, local path, three dates, and
 * deleted and file-modified flags. The API constructor maps a server record into it, leaves the
 * download and expiry dates empty, and derives the deleted flag from a status string. Setters
 * later record the local path, download time and modification state. getId() and getName() return
 * the id and file name under generic names.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;

import java.text.ParseException;
import java.util.Date;

public class Font {

	private long fontId;
	private String fontFile;
    private String fontFileUrl;
	private String localPath;
    private Date expiresAt;
    private Date downloadedAt;
    private Date updatedAt;
	private boolean isDeleted;
	private boolean isFileModified;

	public Font() {

	}

	public Font(long fontId, String fontFile, String fontFileUrl, String localPath, Date expiresAt, Date downloadedAt, Date updatedAt, boolean isDeleted, boolean isFileModified) {
		this.fontId = fontId;
		this.fontFile = fontFile;
		this.fontFileUrl = fontFileUrl;
		this.localPath = localPath;
		this.expiresAt = expiresAt;
		this.downloadedAt = downloadedAt;
		this.updatedAt = updatedAt;
		this.isDeleted = isDeleted;
		this.isFileModified = isFileModified;
	}

    public Font(ApiFont apiFont) {
        this.fontId = apiFont.getFontId();
        this.fontFile = apiFont.getFontFile();
        this.fontFileUrl = apiFont.getFontFileUrl();
        // localPath starts as the font file name from the API; setLocalPath() replaces it later.
        this.localPath = apiFont.getFontFile();
        // downloadedAt and expiresAt start null. setDownloadedAt() fills the first, and expiresAt
        // has no setter in this class.
        this.downloadedAt = null;
        this.expiresAt = null;
        String updatedAtString = apiFont.getUpdatedAt();
        try {
            // On a ParseException updatedAt stays null and construction continues.
            this.updatedAt = BobbleApp.dateFormat.parse(updatedAtString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.isFileModified = apiFont.getIsFileModified();
        String fontStatus = apiFont.getFontStatus();
	    // Only the exact string "delete" sets isDeleted. Any other value, including null or
	    // "Delete", gives false, since equals() is called on the literal.
	    if ("delete".equals(fontStatus))
	        this.isDeleted = true;
	    else
	        this.isDeleted = false;
    }

	public long getFontId() {
		return fontId;
	}

	public void setFontId(long fontId) {
		this.fontId = fontId;
	}

	public String getFontFile() {
		return fontFile;
	}

	public String getFontFileUrl() {
		return fontFileUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Date getExpiresAt() {
		return expiresAt;
	}

	public Date getDownloadedAt() {
		return downloadedAt;
	}

	public void setDownloadedAt(Date downloadedAt) { this.downloadedAt = downloadedAt; }

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isFileModified() { return isFileModified; }

	public void setFileModified(boolean fileModified) { isFileModified = fileModified; }

    public long getId() {
        return fontId;
    }

    public String getName() {
        return fontFile;
    }
}
