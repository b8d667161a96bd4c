/*
 * Holds one expression record: name, gender and priority; a remote URL and a local field for each
 * of the left eye, right eye, mouth and preview images; sync fields; and an optional category id.
 * There is no logic beyond getters and setters. The one extra member is a DaoSession reference,
 * stored through setDaoSession, that no method in this class reads.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Entity of table "EXPRESSION", stored through ExpressionDao.
 */
public class Expression {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private long id;
    private String name;
    private String gender;
    /**
     * A primitive int, so it is 0 when never set and, unlike expressionCategoryId, can never be
     * null.
     */
    private int priority;
    /**
     * Each image has a remote URL field and a matching local field. The two are not linked in this
     * class, so setting one never changes the other.
     */
    private String leftEyeImageUrl;
    private String localLeftEyeImage;
    private String rightEyeImageUrl;
    private String localRightEyeImage;
    private String mouthImageUrl;
    private String localMouthImage;
    private String previewImageUrl;
    private String localPreviewImage;
    /**
     * The Date is stored and returned by reference, so changes made through the object from
     * getServerUpdatedAt also change this entity.
     */
    private java.util.Date serverUpdatedAt;
    private boolean isDeleted;
    private boolean downloadImage;
    /**
     * A boxed Long, so it can be null when no category id was given. Unboxing a null to long
     * throws NullPointerException, so callers must check first.
     */
    private Long expressionCategoryId;

    /**
     * Leaves all strings, serverUpdatedAt, expressionCategoryId and daoSession null, priority at 0
     * and both flags false.
     */
    public Expression() {
    }

    /**
     * Sets every field except daoSession, which stays null until setDaoSession is called.
     */
    public Expression(long id, String name, String gender, int priority, String leftEyeImageUrl, String localLeftEyeImage, String rightEyeImageUrl, String localRightEyeImage, String mouthImageUrl, String localMouthImage, String previewImageUrl, String localPreviewImage, java.util.Date serverUpdatedAt, boolean isDeleted, boolean downloadImage, Long expressionCategoryId) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.priority = priority;
        this.leftEyeImageUrl = leftEyeImageUrl;
        this.localLeftEyeImage = localLeftEyeImage;
        this.rightEyeImageUrl = rightEyeImageUrl;
        this.localRightEyeImage = localRightEyeImage;
        this.mouthImageUrl = mouthImageUrl;
        this.localMouthImage = localMouthImage;
        this.previewImageUrl = previewImageUrl;
        this.localPreviewImage = localPreviewImage;
        this.serverUpdatedAt = serverUpdatedAt;
        this.isDeleted = isDeleted;
        this.downloadImage = downloadImage;
        this.expressionCategoryId = expressionCategoryId;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLeftEyeImageUrl() {
        return leftEyeImageUrl;
    }

    public void setLeftEyeImageUrl(String leftEyeImageUrl) {
        this.leftEyeImageUrl = leftEyeImageUrl;
    }

    public String getLocalLeftEyeImage() {
        return localLeftEyeImage;
    }

    public void setLocalLeftEyeImage(String localLeftEyeImage) {
        this.localLeftEyeImage = localLeftEyeImage;
    }

    public String getRightEyeImageUrl() {
        return rightEyeImageUrl;
    }

    public void setRightEyeImageUrl(String rightEyeImageUrl) {
        this.rightEyeImageUrl = rightEyeImageUrl;
    }

    public String getLocalRightEyeImage() {
        return localRightEyeImage;
    }

    public void setLocalRightEyeImage(String localRightEyeImage) {
        this.localRightEyeImage = localRightEyeImage;
    }

    public String getMouthImageUrl() {
        return mouthImageUrl;
    }

    public void setMouthImageUrl(String mouthImageUrl) {
        this.mouthImageUrl = mouthImageUrl;
    }

    public String getLocalMouthImage() {
        return localMouthImage;
    }

    public void setLocalMouthImage(String localMouthImage) {
        this.localMouthImage = localMouthImage;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getLocalPreviewImage() {
        return localPreviewImage;
    }

    public void setLocalPreviewImage(String localPreviewImage) {
        this.localPreviewImage = localPreviewImage;
    }

    public java.util.Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(java.util.Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    /**
     * Named isDeleted like the field, while its setter is named setDeleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    public Long getExpressionCategoryId() {
        return expressionCategoryId;
    }

    public void setExpressionCategoryId(Long expressionCategoryId) {
        this.expressionCategoryId = expressionCategoryId;
    }
    /**
     * Only stores the session. The field is transient, so Java serialization leaves it out and it
     * is null after deserializing.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
