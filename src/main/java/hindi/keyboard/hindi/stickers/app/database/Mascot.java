/*
 * Describes a mascot record: identity, priority, feature-point and face data, image URLs at a base
 * size and a density-chosen size, an enabled flag and three timestamps. It is built either from
 * stored column values or from an ApiMascot response. The API path picks image variants by the
 * device's DPI category and parses the server's date strings. Several getters near the end return
 * the same fields under other names, so getId and getMascotId, or getModifiedAt and
 * getLastSyncedAt, always agree.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiMascot;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import java.text.ParseException;
import java.util.Date;

public class Mascot {
    private long mascotId;
    private String mascotName;
    private String mascotGender;
    private int mascotPriority;
    private String featurePoints;
    private String originalImage;
    /**
     * Despite the name, this holds the XHDPI URL on devices whose DPI category is not 240; see the
     * ApiMascot constructor.
     */
    private String originalImageHdpi;
    private String combinedLayer;
    private String combinedLayerHdpi;

    private boolean enabled;

    private java.util.Date updatedAt;
    private java.util.Date lastSyncedAt;
    private java.util.Date createdAt;

    private String faceFeaturePointType;
    private String faceProperties;
    private String featureTag;

    public Mascot() {
    }

    public Mascot(long mascotId, String mascotName, String mascotGender, int mascotPriority,
                  String featurePoints, String originalImage, String originalImageHdpi,
                  String combinedLayer, String combinedLayerHdpi, boolean enabled,
                  Date updatedAt, Date lastSyncedAt, Date createdAt, String faceFeaturePointType,
                  String faceProperties, String featureTag) {
        this.mascotId = mascotId;
        this.mascotName = mascotName;
        this.mascotGender = mascotGender;
        this.mascotPriority = mascotPriority;
        this.featurePoints = featurePoints;
        this.originalImage = originalImage;
        this.originalImageHdpi = originalImageHdpi;
        this.combinedLayer = combinedLayer;
        this.combinedLayerHdpi = combinedLayerHdpi;
        this.enabled = enabled;
        this.updatedAt = updatedAt;
        this.lastSyncedAt = lastSyncedAt;
        this.createdAt = createdAt;
        this.faceFeaturePointType = faceFeaturePointType;
        this.faceProperties = faceProperties;
        this.featureTag = featureTag;
    }

    /**
     * Maps an ApiMascot onto this record. lastSyncedAt and featureTag are not filled here and stay
     * null, and enabled always starts as false.
     */
    public Mascot(ApiMascot apiMascot, Context context) {
        this.mascotId = apiMascot.getMascotId();
        this.mascotName = apiMascot.getMascotName();
        this.mascotGender = apiMascot.getMascotGender();
        this.mascotPriority = apiMascot.getMascotPriority();
        this.featurePoints = apiMascot.getMascotFeaturePoints();
        this.originalImage = apiMascot.getMascotOriginalImage();
        this.combinedLayer = apiMascot.getMascotCombinedLayer();
        // Only a DPI category of exactly 240 takes the HDPI URLs; any other value, for example 160
        // or 320, stores the XHDPI URLs in the same two fields.
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240){
            this.originalImageHdpi = apiMascot.getMascotOriginalImageHDPI();
            this.combinedLayerHdpi = apiMascot.getMascotCombinedLayerHDPI();
        } else {
            this.originalImageHdpi = apiMascot.getMascotOriginalImageXHDPI();
            this.combinedLayerHdpi = apiMascot.getMascotCombinedLayerXHDPI();
        }
        this.enabled = false;

        // Both dates are parsed with the shared BobbleApp.dateFormat. If updatedAt fails to parse,
        // the exception also skips createdAt, leaving both null. If only createdAt fails,
        // updatedAt keeps its value. Either way the constructor goes on to copy the face fields.
        try {
            this.updatedAt = BobbleApp.dateFormat.parse(apiMascot.getUpdatedAt());
            this.createdAt = BobbleApp.dateFormat.parse(apiMascot.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.faceFeaturePointType = apiMascot.getMascotFaceFeaturePointType();
        this.faceProperties = apiMascot.getMascotFaceProperties();
    }

    public long getMascotId() {
        return mascotId;
    }

    public void setMascotId(long mascotId) {
        this.mascotId = mascotId;
    }

    public String getMascotName() {
        return mascotName;
    }

    public String getMascotGender() {
        return mascotGender;
    }

    public int getMascotPriority() {
        return mascotPriority;
    }

    public String getFeaturePoints() {
        return featurePoints;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getOriginalImageHdpi() {
        return originalImageHdpi;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
    }

    public String getCombinedLayerHdpi() {
        return combinedLayerHdpi;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getLastSyncedAt() {
        return lastSyncedAt;
    }

    public void setLastSyncedAt(Date lastSyncedAt) {
        this.lastSyncedAt = lastSyncedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public String getFaceProperties() {
        return faceProperties;
    }

    public void setFaceProperties(String faceProperties) {
        this.faceProperties = faceProperties;
    }

    public String getFeatureTag() {
        return featureTag;
    }

    public void setFeatureTag(String featureTag) {
        this.featureTag = featureTag;
    }

    /**
     * Same value as getMascotId.
     */
    public long getId() {
        return mascotId;
    }

    /**
     * Same value as getMascotName.
     */
    public String getName() {
        return mascotName;
    }

    /**
     * Same value as getMascotGender.
     */
    public String getGender() {
        return mascotGender;
    }

    /**
     * Returns featureTag, so its value changes with setFeatureTag.
     */
    public String getLocalImage() {
        return featureTag;
    }

    /**
     * Returns lastSyncedAt, so setLastSyncedAt is what changes this value.
     */
    public Date getModifiedAt() {
        return lastSyncedAt;
    }

    /** The mascot's face landmarks (its featurePoints column). */
    public String getLandmarks() {
        return featurePoints;
    }

    /** The mascot's face attributes (its mascotFaceProperty column). */
    public String getAttributes() {
        return faceProperties;
    }
}
