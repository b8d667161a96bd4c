/*
 * Holds one face record as a plain mutable bean: forty-three private fields, each read and written
 * through its own getter and setter with no validation, copying or other logic. No field depends
 * on another, so the class does not keep an image string and its matching URL, or a coordinate and
 * its pair, consistent; callers must. There is no explicit constructor, so a new instance starts
 * with its numeric primitives at zero, its boolean false, and every String and boxed number null.
 * A few accessor names differ from the fields they reach, which matters to anything that maps
 * properties by name.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiFace {

    /**
     * The field is named isImageModified, but its accessors are isImageModified() and
     * setImageModified(). Accessor-based bean tools therefore see a property called
     * "imageModified", while a tool that maps fields directly would use "isImageModified".
     */
    private boolean isImageModified;

    /**
     * The eye, mouth and over-neck coordinates are primitive floats. An unset one reads as 0.0 and
     * cannot be told apart from a real zero, unlike the boxed cropping bounds and scale below,
     * which read as null.
     */
    private float faceLeftEyeX;

    private String doddleLayer;

    private float faceLeftEyeY;

    private float faceRightEyeX;

    private float faceRightEyeY;

    private float faceMouthX;

    private float faceMouthY;

    private float faceOverNeckX;

    private float faceOverNeckY;

    /**
     * faceId is a primitive long, so it is 0 on a new instance. Null cannot be used to mean that
     * no id has been assigned.
     */
    private long faceId;

    private String faceColorTone;

    private String faceType;

    private String faceImageHDPI;

    private String faceImageXHDPI;

    private String faceImageXXHDPI;

    private String originalImage;

    /**
     * These four bounds are boxed Floats and stay null until set. Unboxing one on a fresh
     * instance, as in float left = getCroppingBoundsLeft(), throws NullPointerException.
     */
    private Float croppingBoundsLeft;

    private Float croppingBoundsRight;

    private Float croppingBoundsTop;

    private Float croppingBoundsBottom;

    private String editBobbleLayer;

    private String combinedLayer;

    private String bobbleCategory;

    private String appVersion;

    private String faceStatus;

    /**
     * Both timestamps are stored as plain Strings and returned unchanged; no parsing or format
     * check happens in this class.
     */
    private String updatedAt;

    private String createdAt;

    private Float expressionWidth;

    private String combinedLayerUrl;

    private String editBobbleLayerUrl;

    private String doddleLayerUrl;

    private String originalImageUrl;

    private Float faceScale;

    /**
     * The feature points are held as one String; this class does not split or parse whatever
     * structure it carries.
     */
    private String faceFeaturePoints;

    private String maskImageUrl;

    /**
     * maskImage and maskImageUrl have no accessors under their own names. They are reached only
     * through getMaskLayer/setMaskLayer and getMaskLayerUrl/setMaskLayerUrl, so renaming either
     * the field or the accessor changes the name that field-based or accessor-based mappers see.
     */
    private String maskImage;

    private String extractedFaceImageUrl;

    private String extractedFaceImage;

    private String faceFeaturePointType;

    private String faceStateDetails;

    /**
     * The chin offsets are boxed Integers, unlike the primitive float coordinates above. They read
     * as null until set, and unboxing them before that throws.
     */
    private Integer chinXDiff;

    private Integer chinYDiff;

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
    }

    public String getExtractedFaceImage() {
        return extractedFaceImage;
    }

    public void setExtractedFaceImage(String extractedFaceImage) {
        this.extractedFaceImage = extractedFaceImage;
    }

    public String getExtractedFaceImageUrl() {
        return extractedFaceImageUrl;
    }

    public void setExtractedFaceImageUrl(String extractedFaceImageUrl) {
        this.extractedFaceImageUrl = extractedFaceImageUrl;
    }

    /**
     * Returns the maskImage field under the "mask layer" name; setMaskLayer writes that same
     * field.
     */
    public String getMaskLayer() {
        return maskImage;
    }

    public void setMaskLayer(String maskLayer) {
        this.maskImage = maskLayer;
    }

    public String getMaskLayerUrl() {
        return maskImageUrl;
    }

    public void setMaskLayerUrl(String maskLayerUrl) {
        this.maskImageUrl = maskLayerUrl;
    }

    /**
     * The accessor spells it "FeaturesPoints", but the field is faceFeaturePoints, so the bean
     * property name and the field name differ by one letter.
     */
    public String getFaceFeaturesPoints() {
        return faceFeaturePoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturesPoints) {
        this.faceFeaturePoints = faceFeaturesPoints;
    }

    /**
     * May return null, since faceScale is a boxed Float with no default value.
     */
    public Float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Float faceScale) {
        this.faceScale = faceScale;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public String getDoddleLayerUrl() {
        return doddleLayerUrl;
    }

    public void setDoddleLayerUrl(String doddleLayerUrl) {
        this.doddleLayerUrl = doddleLayerUrl;
    }

    public String getCombinedLayerUrl() {
        return combinedLayerUrl;
    }

    public void setCombinedLayerUrl(String combinedLayerUrl) {
        this.combinedLayerUrl = combinedLayerUrl;
    }

    public String getEditBobbleLayerUrl() {
        return editBobbleLayerUrl;
    }

    public void setEditBobbleLayerUrl(String editBobbleLayerUrl) {
        this.editBobbleLayerUrl = editBobbleLayerUrl;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
    }

    public String getEditBobbleLayer() {
        return editBobbleLayer;
    }

    public void setEditBobbleLayer(String editBobbleLayer) {
        this.editBobbleLayer = editBobbleLayer;
    }

    public Float getCroppingBoundsBottom() {
        return croppingBoundsBottom;
    }

    public void setCroppingBoundsBottom(Float croppingBoundsBottom) {
        this.croppingBoundsBottom = croppingBoundsBottom;
    }

    public Float getCroppingBoundsTop() {
        return croppingBoundsTop;
    }

    public void setCroppingBoundsTop(Float croppingBoundsTop) {
        this.croppingBoundsTop = croppingBoundsTop;
    }

    public Float getCroppingBoundsRight() {
        return croppingBoundsRight;
    }

    public void setCroppingBoundsRight(Float croppingBoundsRight) {
        this.croppingBoundsRight = croppingBoundsRight;
    }

    public Float getCroppingBoundsLeft() {
        return croppingBoundsLeft;
    }

    public void setCroppingBoundsLeft(Float croppingBoundsLeft) {
        this.croppingBoundsLeft = croppingBoundsLeft;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDoddleLayer() {
        return doddleLayer;
    }

    public void setDoddleLayer(String doddleLayer) {
        this.doddleLayer = doddleLayer;
    }

    /**
     * Returns false until setImageModified(true) is called, because the primitive boolean starts
     * at false.
     */
    public boolean isImageModified() {
        return isImageModified;
    }

    public void setImageModified(boolean imageModified) {
        isImageModified = imageModified;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    public void setFaceOverNeckY(float faceOverNeckY) {
        this.faceOverNeckY = faceOverNeckY;
    }

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public void setFaceOverNeckX(float faceOverNeckX) {
        this.faceOverNeckX = faceOverNeckX;
    }

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getFaceColorTone() {
        return faceColorTone;
    }

    public void setFaceColorTone(String faceColorTone) {
        this.faceColorTone = faceColorTone;
    }

    public float getFaceLeftEyeX() {
        return faceLeftEyeX;
    }

    public void setFaceLeftEyeX(float faceLeftEyeX) {
        this.faceLeftEyeX = faceLeftEyeX;
    }

    public float getFaceLeftEyeY() {
        return faceLeftEyeY;
    }

    public void setFaceLeftEyeY(float faceLeftEyeY) {
        this.faceLeftEyeY = faceLeftEyeY;
    }

    public float getFaceRightEyeX() {
        return faceRightEyeX;
    }

    public void setFaceRightEyeX(float faceRightEyeX) {
        this.faceRightEyeX = faceRightEyeX;
    }

    public float getFaceRightEyeY() {
        return faceRightEyeY;
    }

    public void setFaceRightEyeY(float faceRightEyeY) {
        this.faceRightEyeY = faceRightEyeY;
    }

    public float getFaceMouthX() {
        return faceMouthX;
    }

    public void setFaceMouthX(float faceMouthX) {
        this.faceMouthX = faceMouthX;
    }

    public float getFaceMouthY() {
        return faceMouthY;
    }

    public void setFaceMouthY(float faceMouthY) {
        this.faceMouthY = faceMouthY;
    }

    public String getFaceImageHDPI() {
        return faceImageHDPI;
    }

    public void setFaceImageHDPI(String faceImageHDPI) {
        this.faceImageHDPI = faceImageHDPI;
    }

    public String getFaceImageXHDPI() {
        return faceImageXHDPI;
    }

    public void setFaceImageXHDPI(String faceImageXHDPI) {
        this.faceImageXHDPI = faceImageXHDPI;
    }

    public String getFaceImageXXHDPI() {
        return faceImageXXHDPI;
    }

    public void setFaceImageXXHDPI(String faceImageXXHDPI) {
        this.faceImageXXHDPI = faceImageXXHDPI;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns null until a width is set, because expressionWidth is a boxed Float.
     */
    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public void setExpressionWidth(Float expressionWidth) {
        this.expressionWidth = expressionWidth;
    }

    public String getFaceStateDetails() {
        return faceStateDetails;
    }

    public void setFaceStateDetails(String faceStateDetails) {
        this.faceStateDetails = faceStateDetails;
    }

    /**
     * Returns null on a fresh instance; callers that need an int must check for null before
     * unboxing.
     */
    public Integer getChinXDiff() {
        return chinXDiff;
    }

    public void setChinXDiff(Integer chinXDiff) {
        this.chinXDiff = chinXDiff;
    }

    /**
     * Same as getChinXDiff: null until set, and unboxing it before then throws.
     */
    public Integer getChinYDiff() {
        return chinYDiff;
    }

    public void setChinYDiff(Integer chinYDiff) {
        this.chinYDiff = chinYDiff;
    }

}
