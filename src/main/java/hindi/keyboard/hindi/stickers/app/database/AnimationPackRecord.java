/*
 * Holds one animation pack's metadata in memory, filled either value by value through the long
 * constructor or from an API pack, where the icon and banner URLs are picked by screen density.
 * Getters expose the fields, and only some fields can be changed later through setters. A few
 * accessors return an existing field under a second name. The mascot-head flag also depends on the
 * global test-mode setting.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.util.DisplayMetrics;

import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimationPack;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.util.Date;

/**
 * Table for storing animation pack information
 */
public class AnimationPackRecord {

	private long packId;
	private String iconUrl;
	private String thumbnail;
	private String bannerUrl;
	private String description;
	private Integer priority;
	private int version;
	private Date updatedAt;
	private boolean visible;
	private String ordering;
	private boolean locked;
	private String name;
    private String orderingType;
    /**
     * Starts true, so a record made by the no-argument constructor reports the mascot head as
     * enabled.
     */
    private boolean useMascotHead = true;


    public AnimationPackRecord() {

	}

	public AnimationPackRecord(long packId, String iconUrl, String thumbnail,
			String bannerUrl, String description, Integer priority,
			int version, Date updatedAt, boolean visible, String ordering,
            boolean locked, String name, String orderingType, boolean useMascotHead) {
		super();
		this.packId = packId;
		this.iconUrl = iconUrl;
		this.thumbnail = thumbnail;
		this.bannerUrl = bannerUrl;
		this.description = description;
		this.priority = priority;
		this.version = version;
		this.updatedAt = updatedAt;
		this.visible = visible;
		this.ordering = ordering;
        this.locked = locked;
        this.name = name;
        this.orderingType = orderingType;
        this.useMascotHead = useMascotHead;
	}

	/**
	 * Thumbnail, description, updatedAt, visible, ordering and locked are not taken from the API
	 * pack, so they keep their defaults of null or false.
	 */
	public AnimationPackRecord(Context context, ApiBobbleAnimationPack pack) {
		this.packId = pack.getBobbleAnimationPackId();
		this.version = pack.getCurrentVersion();
        this.priority = pack.getBobbleAnimationPackPriority();

		// HDPI images are used only when the density category equals DENSITY_HIGH exactly. Every
		// other value, lower densities included, gets the XHDPI URLs, so a DENSITY_MEDIUM device
		// loads the XHDPI icon.
		if (DevicePrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH) {
			this.iconUrl = pack.getBobbleAnimationPackIconImageHDPI();
			this.bannerUrl = pack.getBobbleAnimationPackBannerImageHDPI();
		} else {
			this.iconUrl = pack.getBobbleAnimationPackIconImageXHDPI();
			this.bannerUrl = pack.getBobbleAnimationPackBannerImageXHDPI();
		}

        this.name = pack.getBobbleAnimationPackName();
        this.orderingType = pack.getAnimationOrderingType();
        this.useMascotHead = pack.isUseMascotHead();
	}
	public long getPackId() {
		return packId;
	}

	public void setPackId(long packId) {
		this.packId = packId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public int getVersion() {
		return version;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getOrdering() {
		return ordering;
	}

	public void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	public boolean isLocked() {
		return locked;
	}

    public String getName() {
        return name;
    }

    public String getOrderingType() { return orderingType; }

    public boolean isMascotHeadEnabled() {
        // test mode enables the mascot head for every pack
        return useMascotHead || AppSettings.getInstance().isTestMode();
    }

	/**
	 * Returns packId, the same value as getPackId.
	 */
	public long getId() {
		return packId;
	}

	/** The pack's gender type column. */
	public String getGender() {
		// Returns the description field, so its value changes whenever setDescription is called.
		return description;
	}

	/** The bobbleAnimationPackDownloadType column. */
	public String getDownloadType() {
		// Returns the ordering field, the same value that getOrdering returns and setOrdering
		// writes.
		return ordering;
	}
}
