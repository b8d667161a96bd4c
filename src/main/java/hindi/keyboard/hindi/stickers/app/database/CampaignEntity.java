/*
 * Holds one CAMPAIGN row in seventeen fields whose names follow the table's entity field names
 * rather than its column names. CampaignDao.readEntity builds it only through the full
 * constructor, bindValues reads it back through the getters, and updateKeyAfterInsert calls setId
 * with the new row id. The constructor takes eight String parameters in a row, so swapping two
 * arguments still compiles and silently stores values in the wrong fields.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Plain campaign row with a setter for most fields. region and checksum can be set only through the
 * full constructor.
 */
public class CampaignEntity  {

    /**
     * Primitive long, so an unset id reads as 0, not null.
     */
    private long id;
    private String title;
    private String subtitle;
    private String description;
    private String author;
    private String path;
    private String previewUrl;
    private String iconUrl;
    private String imageUrl;
    /**
     * Boxed, so rating, count and priority can be null when no value was given.
     */
    private Float rating;
    private Integer count;
    private Integer priority;
    private String category;
    private String region;
    private String tag;
    private String code;
    private String checksum;

    /**
     * Leaves every reference field null and id at 0. CampaignDao always binds the id, so an entity
     * inserted without setId lands on key 0, and each such entity needs a distinct id first or the
     * second insert clashes with the first.
     */
    public CampaignEntity() {

    }


    /**
     * The parameter order is the column order of the CAMPAIGN table, which CampaignDao.readEntity
     * relies on. rating, count and priority accept null.
     */
    public CampaignEntity(long id, String title, String subtitle, String description, String author,
                      String path, String previewUrl, String iconUrl, String imageUrl,
                      Float rating, Integer count, Integer priority, String category, String region,
                      String tag, String code, String checksum) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.author = author;
        this.path = path;
        this.previewUrl = previewUrl;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        // Stored as given with no checks; a null here is written back as SQL NULL by CampaignDao.
        this.rating = rating;
        this.count = count;
        this.priority = priority;
        this.category = category;
        this.region = region;
        this.tag = tag;
        this.code = code;
        this.checksum = checksum;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPreviewUrl(){
        return this.previewUrl;
    }
    public void setPreviewUrl(String previewUrl){
        this.previewUrl = previewUrl;
    }

    public String getIconUrl(){
        return this.iconUrl;
    }
    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getImageUrl(){
        return this.imageUrl;
    }
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public Float getRating(){
        return this.rating;
    }
    public void setRating(Float rating){
        this.rating = rating;
    }

    public Integer getCount(){
        return this.count;
    }
    public void setCount(Integer count){
        this.count = count;
    }

    public Integer getPriority(){
        return this.priority;
    }
    public void setPriority(Integer priority) { this.priority = priority; }

    public String getTag() {
        return this.tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCode() {
        return this.code;
    }
    public void setCode(String code) { this.code = code; }

    public String getCategory() {
        return this.category;
    }
    public void setCategory(String category) { this.category = category; }

    public String getRegion() { return this.region; }
    /**
     * Unlike checksum, region can also be changed after construction through this setter.
     */
    public void setRegion(String region) { this.region = region; }

    /**
     * Read-only. Once the record is built, the value comes only from the constructor.
     */
    public String getChecksum() { return this.checksum; }

}
