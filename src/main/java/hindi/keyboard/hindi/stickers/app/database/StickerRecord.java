/*
 * Holds a sticker's many attributes as a plain in-memory record, filled all at once through the
 * long constructor. After construction only the id has a setter, so the other private fields keep
 * their constructor values. The public string fields, however, can be reassigned directly by any
 * code holding the object. Boxed number fields can be null, while primitive fields default to zero
 * or false.
 */
package hindi.keyboard.hindi.stickers.app.database;

public class StickerRecord {

    /**
     * Null after the no-argument constructor until setId supplies a value.
     */
    private Long id;
    /**
     * Boxed, like rank, level and the four Float fields, so it may be null, and unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer sortOrder;
    private String title;
    private String subtitle;
    private String summary;
    private String author;
    private Integer rank;
    private String category;
    private Integer level;
    private String tag;
    private long createdAt;
    private long modifiedAt;
    private String code;
    /**
     * Nothing ties startTime to endTime; both are stored as passed, so an end earlier than the
     * start is kept unchanged.
     */
    private long startTime;
    private long endTime;
    private String region;
    private long size;
    private long count;
    private String label;
    private long weight;
    private long width;
    private String note;
    private long duration;
    private long height;
    private String language;
    private String path;
    private long offset;
    private long limit;
    private String key;
    private long score;
    private long total;
    private String url;
    private long rating;
    private long version;
    private String hash;
    /**
     * Stored as raw long values; no bit operations are applied to them in this class.
     */
    private long flags;
    private long mask;
    private String extra;
    private long left;
    private long right;
    private String info;
    private long top;
    private long bottom;
    private String comment;
    private long startPos;
    private long endPos;
    private Float scaleX;
    private Float scaleY;
    private Float rotation;
    private Float opacity;
    /**
     * From enabled through imagePath, the constructor takes its arguments in this same declaration
     * order, so they can be checked against it one by one.
     */
    private boolean enabled;
    private boolean visible;
    private boolean selected;
    private boolean editable;
    private boolean premium;
    private boolean locked;
    private long timestamp;
    private boolean favorite;
    private long lastUsed;
    private String iconPath;
    private String imagePath;
    private String previewUrl;
    private String thumbnailUrl;

    /**
     * These public fields, unlike the private ones around them, can be reassigned after
     * construction without a setter, and their getters then return the new value.
     */
    public String name;
    public String iconUrlLarge;
    public String type;
    public String group;
    public String family;
    public String source;
    /**
     * Private, so unlike fullName and shortName it can be set only by the constructor.
     */
    private String displayText;
    public String fullName;
    public String shortName;

    private boolean dirty = false;
    private int revision = 0;

    /**
     * Leaves every reference field null, every number zero and every boolean false.
     */
    public StickerRecord() {

    }


    /**
     * Argument order differs from field order. Note, duration, height and language come after
     * imagePath instead of after width, followed by name through shortName, then iconUrlLarge,
     * previewUrl and thumbnailUrl, which close the list. Many neighbouring parameters share a
     * type, such as long left and long right, or String info and String comment, so two swapped
     * arguments still compile and are silently stored in the wrong fields.
     */
    public StickerRecord(Long id, Integer sortOrder, String title, String subtitle, String summary, String author, Integer rank,
                         String category, Integer level, String tag, long createdAt,
                         long modifiedAt, String code, long startTime, long endTime, String region, long size,
                         long count, String label, long weight, long width, String path, long offset, long limit,
                         String key, long score, long total, String url, long rating, long version, String hash,
                         long flags, long mask, String extra, long left, long right, String info, long top, long bottom,
                         String comment, long startPos, long endPos, Float scaleX, Float scaleY, Float rotation,
                         Float opacity, boolean enabled, boolean visible, boolean selected, boolean editable,
                         boolean premium, boolean locked, long timestamp, boolean favorite, long lastUsed, String iconPath,
                         String imagePath, String note, long duration, long height, String language, String name,
                         String type, String group, String family, String source, String displayText, String fullName,
                         String shortName, String iconUrlLarge, String previewUrl, String thumbnailUrl) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.author = author;
        this.rank = rank;
        this.category = category;
        this.level = level;
        this.tag = tag;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.name = name;
        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.region = region;
        this.size = size;
        this.count = count;
        this.label = label;
        this.weight = weight;
        this.width = width;
        this.group = group;
        this.family = family;
        this.note = note;
        this.duration = duration;
        this.height = height;
        this.source = source;
        this.path = path;
        this.offset = offset;
        this.limit = limit;
        this.key = key;
        this.score = score;
        this.total = total;
        this.url = url;
        this.rating = rating;
        this.version = version;
        this.hash = hash;
        this.flags = flags;
        this.mask = mask;
        this.displayText = displayText;
        this.extra = extra;
        this.left = left;
        this.right = right;
        this.fullName = fullName;
        this.info = info;
        this.top = top;
        this.bottom = bottom;
        this.shortName = shortName;
        this.comment = comment;
        this.startPos = startPos;
        this.endPos = endPos;
        this.iconUrlLarge = iconUrlLarge;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.opacity = opacity;
        this.enabled = enabled;
        this.visible = visible;
        this.selected = selected;
        this.editable = editable;
        this.premium = premium;
        this.locked = locked;
        this.timestamp = timestamp;
        this.favorite = favorite;
        this.lastUsed = lastUsed;
        this.iconPath = iconPath;
        this.imagePath = imagePath;
        this.language = language;
        this.previewUrl = previewUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The only setter in the class, so the id is the one private field that can change after
     * construction.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSortOrder() {
        return this.sortOrder;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getAuthor() {
        return this.author;
    }

    /**
     * Returns the boxed value, which is null after the no-argument constructor or when null was
     * passed in.
     */
    public Integer getRank() {
        return this.rank;
    }

    public String getCategory() {
        return this.category;
    }

    public Integer getLevel() {
        return this.level;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Zero when never set; otherwise the value is returned exactly as the constructor received it.
     */
    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getModifiedAt(){
        return this.modifiedAt;
    }

    public String getCode(){
        return this.code;
    }

    public long getStartTime(){
        return this.startTime;
    }

    public long getEndTime(){
        return this.endTime;
    }

    public String getRegion(){
        return this.region;
    }

    public long getSize(){
        return this.size;
    }

    /**
     * Count and total are separate fields, with no check that one bounds the other.
     */
    public long getCount(){
        return this.count;
    }

    public String getLabel(){
        return this.label;
    }

    public long getWeight(){
        return this.weight;
    }

    public long getWidth(){
        return this.width;
    }

    public String getNote(){
        return this.note;
    }

    public long getDuration(){
        return this.duration;
    }

    public long getHeight(){
        return this.height;
    }

    public String getLanguage(){
        return this.language;
    }

    public String getPath(){
        return this.path;
    }

    public long getOffset(){
        return this.offset;
    }

    public long getLimit(){
        return this.limit;
    }

    public String getKey(){
        return this.key;
    }

    public long getScore(){
        return this.score;
    }

    public long getTotal(){
        return this.total;
    }

    public String getUrl(){
        return this.url;
    }

    public long getRating(){
        return this.rating;
    }

    public long getVersion(){
        return this.version;
    }

    /**
     * Returns the stored string; no hash is computed from the other fields here.
     */
    public String getHash(){
        return this.hash;
    }

    public long getFlags(){
        return this.flags;
    }

    public long getMask(){
        return this.mask;
    }

    public String getExtra(){
        return this.extra;

    }
    /**
     * The four edge values are independent; no relation such as left <= right is enforced.
     */
    public long getLeft(){
        return this.left;
    }

    public long getRight(){
        return this.right;
    }

    public String getInfo(){
        return this.info;
    }

    public long getTop(){
        return this.top;
    }

    public long getBottom(){
        return this.bottom;
    }

    public String getComment(){
        return this.comment;
    }

    /**
     * startPos and endPos are stored independently, so callers cannot assume an ordered range.
     */
    public long getStartPos(){
        return this.startPos;
    }

    public long getEndPos(){
        return this.endPos;
    }

    /**
     * Nullable like the other Float getters below; unboxing a null into a float throws
     * NullPointerException.
     */
    public Float getScaleX(){
        return this.scaleX;
    }

    public Float getScaleY(){
        return this.scaleY;
    }

    public Float getRotation(){
        return this.rotation;
    }

    public Float getOpacity(){
        return this.opacity;
    }

    /**
     * All of these boolean getters return false after the no-argument constructor.
     */
    public boolean isEnabled(){
        return this.enabled;
    }

    public boolean isVisible(){
        return this.visible;
    }

    public boolean isSelected(){
        return this.selected;
    }

    public boolean isEditable(){
        return this.editable;
    }

    public boolean isPremium(){
        return this.premium;
    }

    public boolean isLocked(){
        return this.locked;
    }

    public long getTimestamp(){
        return this.timestamp;
    }

    public long getLastUsed(){
        return this.lastUsed;
    }

    public boolean isFavorite(){
        return this.favorite;
    }

    public String getIconPath(){
        return this.iconPath;
    }

    public String getImagePath(){
        return this.imagePath;
    }

    /**
     * Reads the public name field, so it reflects any direct assignment made after construction.
     */
    public String getName(){
        return this.name;
    }

    public String getShortName(){
        return this.shortName;
    }
    public String getFullName(){
        return this.fullName;
    }

    /**
     * Null unless the full constructor supplied a value.
     */
    public String getDisplayText(){
        return this.displayText;
    }

    public String getIconUrlLarge(){
        return this.iconUrlLarge;
    }

    /**
     * Like getName, returns the current value of a public field that callers may have reassigned.
     */
    public String getType(){

        return this.type;
    }

    public String getGroup(){

        return this.group;
    }

    public String getFamily(){

        return this.family;
    }

    public String getSource(){
        return this.source;
    }

    /**
     * Null unless the full constructor was given a value; no other code path writes this field.
     */
    public String getPreviewUrl(){
        return this.previewUrl;
    }
    public String getThumbnailUrl(){
        return this.thumbnailUrl;
    }

}
