/*
 * Holds one character category in memory, built either from raw values or from an API category.
 * From an API category, the constructor picks a density-specific image URL, sets the featured flag
 * from the id, parses the update time with the app's shared date format and marks the record
 * deleted when the API status says so. The status field itself is set only by the raw-value
 * constructor or by setStatus.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.util.DisplayMetrics;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacterCategory;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class CharacterCategoryRecord {
    // Held in memory only: the DAO has no column for it.
    private long type;

	private long id;
	private String name;
	private int priority;
	private String imageUrl;
	private String status;
	private boolean featured;
	private Date updatedAt;
	private boolean deleted;
    private boolean imageModified;


    public CharacterCategoryRecord() {

	}

	public CharacterCategoryRecord(ApiCharacterCategory cat, Context context) {

		this.id = cat.getCharacterCategoryId();
		this.name = cat.getCharacterCategoryName();
		this.priority = cat.getCharacterCategoryPriority();
		
		
		// Only an exact DENSITY_HIGH match selects the HDPI image; every other density category
		// uses XHDPI.
		if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
			this.imageUrl = cat.getCharacterCategoryImageHDPI();
		} else {
			this.imageUrl = cat.getCharacterCategoryImageXHDPI();
		}

		// categories with an id of 5 or more are featured
		if(cat.getCharacterCategoryId() >= 5)
			this.featured = true;
		else
			this.featured = false;

		// If parsing fails, the stack trace is printed and updatedAt stays null, so callers of
		// getUpdatedAt must handle null.
		try {
			this.updatedAt = BobbleApp.dateFormat.parse(cat.getUpdatedAt());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Calling equals on the literal copes with a null status: null or any status other than
		// "delete" gives deleted = false.
		if("delete".equals(cat.getCharacterCategoryStatus())) {
			this.deleted = true;
		} else {
			this.deleted = false;
		}

        this.imageModified = cat.isImageModified();
	}

	/**
	 * Unlike the API constructor, this one takes deleted and featured as given instead of deriving
	 * them from status or id.
	 */
	public CharacterCategoryRecord(long id, String name, int priority,
			String imageUrl, String status, boolean featured, Date updatedAt, boolean deleted, boolean imageModified) {
		super();
		this.id = id;
		this.name = name;
		this.priority = priority;
		this.imageUrl = imageUrl;
		this.status = status;
		this.featured = featured;
		this.updatedAt = updatedAt;
		this.deleted = deleted;
        this.imageModified = imageModified;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isFeatured() {
		return featured;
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

    public void setType(long type) {
        this.type = type;
    }
}
