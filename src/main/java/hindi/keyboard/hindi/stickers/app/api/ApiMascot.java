/*
 * Holds one mascot record as plain mutable fields with matching getters and setters and no other
 * behaviour. Besides id, name, gender, priority, status and two timestamps, it carries two image
 * groups, original image and combined layer, each as a base string plus HDPI, XHDPI and XXHDPI
 * variants. No variant is derived from another: each setter writes only its own field, so callers
 * must set every variant they need. Feature points and face properties are plain strings here, and
 * nothing in this class parses or checks them.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiMascot {

    /**
     * Face properties and feature point type are stored as unparsed strings; null is allowed and
     * is the starting value.
     */
    private String mascotFaceProperties;
    private String mascotFaceFeaturePointType;

    public String getMascotFaceProperties() {
        return mascotFaceProperties;
    }

    public void setMascotFaceProperties(String mascotFaceProperties) {
        this.mascotFaceProperties = mascotFaceProperties;
    }

    public String getMascotFaceFeaturePointType() {
        return mascotFaceFeaturePointType;
    }

    public void setMascotFaceFeaturePointType(String mascotFaceFeaturePointType) {
        this.mascotFaceFeaturePointType = mascotFaceFeaturePointType;
    }

    /**
     * A primitive long, so an unset id reads as 0 and cannot be told apart from an explicit 0.
     */
    private long mascotId;
    private String mascotName;
    private String mascotGender;
    /**
     * Stored as given; this class does not sort by it or enforce a range, so negative or duplicate
     * priorities pass through unchanged.
     */
    private int mascotPriority;
    private String mascotFeaturePoints;
    /**
     * Base image string; the three suffixed fields below are independent values, not computed from
     * this one.
     */
    private String mascotOriginalImage;
    private String mascotOriginalImageHDPI;
    private String mascotOriginalImageXHDPI;
    private String mascotOriginalImageXXHDPI;
    /**
     * Same four-field layout as the original image group, a base plus HDPI, XHDPI and XXHDPI, each
     * set separately.
     */
    private String mascotCombinedLayer;
    private String mascotCombinedLayerHDPI;
    private String mascotCombinedLayerXHDPI;
    private String mascotCombinedLayerXXHDPI;
    private String mascotStatus;
    /**
     * Timestamps are kept as raw strings with no parsing or format check, so ordering or comparing
     * them is left to callers.
     */
    private String updatedAt;
    private String createdAt;

    public long getMascotId() {
        return mascotId;
    }

    public void setMascotId(long mascotId) {
        this.mascotId = mascotId;
    }

    public String getMascotName() {
        return mascotName;
    }

    public void setMascotName(String mascotName) {
        this.mascotName = mascotName;
    }

    public String getMascotGender() {
        return mascotGender;
    }

    public void setMascotGender(String mascotGender) {
        this.mascotGender = mascotGender;
    }

    public int getMascotPriority() {
        return mascotPriority;
    }

    public void setMascotPriority(int mascotPriority) {
        this.mascotPriority = mascotPriority;
    }

    public String getMascotFeaturePoints() {
        return mascotFeaturePoints;
    }

    public void setMascotFeaturePoints(String mascotFeaturePoints) {
        this.mascotFeaturePoints = mascotFeaturePoints;
    }

    public String getMascotOriginalImage() {
        return mascotOriginalImage;
    }

    public void setMascotOriginalImage(String mascotOriginalImage) {
        this.mascotOriginalImage = mascotOriginalImage;
    }

    public String getMascotOriginalImageHDPI() {
        return mascotOriginalImageHDPI;
    }

    public void setMascotOriginalImageHDPI(String mascotOriginalImageHDPI) {
        this.mascotOriginalImageHDPI = mascotOriginalImageHDPI;
    }

    public String getMascotOriginalImageXHDPI() {
        return mascotOriginalImageXHDPI;
    }

    public void setMascotOriginalImageXHDPI(String mascotOriginalImageXHDPI) {
        this.mascotOriginalImageXHDPI = mascotOriginalImageXHDPI;
    }

    public String getMascotOriginalImageXXHDPI() {
        return mascotOriginalImageXXHDPI;
    }

    public void setMascotOriginalImageXXHDPI(String mascotOriginalImageXXHDPI) {
        this.mascotOriginalImageXXHDPI = mascotOriginalImageXXHDPI;
    }

    public String getMascotCombinedLayer() {
        return mascotCombinedLayer;
    }

    public void setMascotCombinedLayer(String mascotCombinedLayer) {
        this.mascotCombinedLayer = mascotCombinedLayer;
    }

    public String getMascotCombinedLayerHDPI() {
        return mascotCombinedLayerHDPI;
    }

    public void setMascotCombinedLayerHDPI(String mascotCombinedLayerHDPI) {
        this.mascotCombinedLayerHDPI = mascotCombinedLayerHDPI;
    }

    public String getMascotCombinedLayerXHDPI() {
        return mascotCombinedLayerXHDPI;
    }

    public void setMascotCombinedLayerXHDPI(String mascotCombinedLayerXHDPI) {
        this.mascotCombinedLayerXHDPI = mascotCombinedLayerXHDPI;
    }

    public String getMascotCombinedLayerXXHDPI() {
        return mascotCombinedLayerXXHDPI;
    }

    public void setMascotCombinedLayerXXHDPI(String mascotCombinedLayerXXHDPI) {
        this.mascotCombinedLayerXXHDPI = mascotCombinedLayerXXHDPI;
    }

    public String getMascotStatus() {
        return mascotStatus;
    }

    public void setMascotStatus(String mascotStatus) {
        this.mascotStatus = mascotStatus;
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

}
