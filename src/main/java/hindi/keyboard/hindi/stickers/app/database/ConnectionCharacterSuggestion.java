/*
 * Holds one suggestion record in plain fields with getters and setters and no logic. title is
 * fixed when the object is built, and selected can only be set afterwards.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Suggestion row. selected is not a constructor parameter, so it starts false and is set only through
 * setSelected.
 */
public class ConnectionCharacterSuggestion {

	private long id;
	private String name;
	private String url;
	private String thumbnail;
	private String folder;
	private boolean active;
	private boolean free;
	private boolean hidden;
	private String title;
	/**
	 * A primitive long, so it reads as 0 when no value was given.
	 */
	private long sortOrder;
	private boolean selected;
	private String data;
	private String label;

	/**
	 * Leaves all strings null, the flags false and sortOrder at 0. With no setter for title, title
	 * stays null for the life of the object.
	 */
	public ConnectionCharacterSuggestion() {
		
	}

	/**
	 * The title given here cannot be changed later, because title has no setter.
	 */
	public ConnectionCharacterSuggestion(long id, String name, String url, String thumbnail,
			String folder, boolean active, boolean free, boolean hidden,
                       String title, long sortOrder, String data, String label) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
		this.thumbnail = thumbnail;
		this.folder = folder;
		this.active = active;
		this.free = free;
		this.hidden = hidden;
		this.title = title;
		this.sortOrder = sortOrder;
        // data and label are stored as given and may be null.
        this.data = data;
        this.label = label;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * sortOrder has both a getter and a setter, unlike title just above.
	 */
	public long getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

}
