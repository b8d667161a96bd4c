/*
 * Holds one template theme (id, name, priority, image links, update time and flags), built from
 * stored column values or from an ApiTemplateTheme. On the API path the image is chosen by the
 * device's density category, the date is parsed with the app's shared format, and a "delete"
 * status marks the theme deleted.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateTheme;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class TemplateTheme {

	private long id;

	private String name;

	private int priority;

	private String image;

	private String previewImage;

	private Date updatedAt;

	private boolean deleted;

	private boolean imageModified;

	public TemplateTheme() {
	}

	public TemplateTheme(long id, String name, int priority, String image, String previewImage, Date updatedAt, boolean deleted, boolean imageModified) {
		this.id = id;
		this.name = name;
		this.priority = priority;
		this.image = image;
		this.previewImage = previewImage;
		this.updatedAt = updatedAt;
		this.deleted = deleted;
		this.imageModified = imageModified;
	}

	/**
	 * previewImage is not set from the API and stays null.
	 */
	public TemplateTheme(ApiTemplateTheme theme, Context context) {
		this.id = theme.getTemplateThemeId();
		this.name = theme.getTemplateThemeName();
		this.priority = theme.getTemplateThemePriority();
		// picks the image one density step above the device's (240/320/480 dpi)
		int categoryDpi = DevicePrefs.getInstance().getMobileDpiCategory();
		// Only 240, 320 and 480 are matched; any other category, for example 160, leaves image
		// null.
		if (categoryDpi == 240) {
			this.image = theme.getTemplateThemeImageHDPI();
		} else if (categoryDpi == 320) {
			this.image = theme.getTemplateThemeImageXHDPI();
		} else if (categoryDpi == 480) {
			this.image = theme.getTemplateThemeImageXXHDPI();
		}

		try {
			// Only ParseException is caught; on a bad date updatedAt stays null and the rest of
			// the fields are still filled in.
			this.updatedAt = BobbleApp.dateFormat.parse(theme.getUpdatedAt());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A null status gives false without an exception, since the literal is the receiver of
		// equals.
		if ("delete".equals(theme.getTemplateThemeStatus()))
			this.deleted = true;
		else
			this.deleted = false;
		this.imageModified = theme.isImageModified();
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

	public int getPriority() {
		return priority;
	}

	public String getImage() {
		return image;
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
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

	public boolean isImageModified() {
		return imageModified;
	}

	public void setImageModified(boolean imageModified) {
		this.imageModified = imageModified;
	}
}
