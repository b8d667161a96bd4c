/*
 * Holds one synced item's id, name, description, image and thumbnail urls and creation time; it
 * only stores values and checks none of them.
 */
package hindi.keyboard.hindi.stickers.app.database;

import java.util.Date;

/**
 * Plain sync-updated record; id is a boxed Long, so it may be null before the row is stored.
 */
public class SyncUpdated {

	private Long id;

	private String name;

	private String description;

	private String imageUrl;

	private String thumbnailUrl;

	/**
	 * The constructor and setter keep the caller's Date object itself, so later changes made to
	 * that object show here too.
	 */
	private Date createdAt;

	/**
	 * Every field starts null, and an object built this way keeps null image and thumbnail urls
	 * for good.
	 */
	public SyncUpdated() {
	}

	/**
	 * Assigns the values as given; imageUrl and thumbnailUrl have no setters, so this constructor
	 * is the only way to fill them.
	 */
	public SyncUpdated(Long id, String name, String description, String imageUrl, String thumbnailUrl, Date createdAt) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.createdAt = createdAt;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
