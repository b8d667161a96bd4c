/*
 * Turns one stored face into a flat object for sync, with getters and setters over every value.
 * The constructor copies the eye, mouth and neck positions, the cropping bounds, the layer urls,
 * the ids and the feature point data. It then derives four things: chin offsets that default to 0,
 * the whole seconds since the face was last synced, a status from the server id and deleted flag,
 * and a per-variant map. The per-variant map is built by joining three maps from the face on
 * variant id. The local path fields for the layers, the mask, the extracted face and the face
 * image are never read from the face, so they hold values only after their setters run. Building
 * the variant map calls the BobbleApp singleton's Gson, so that application instance has to be
 * available whenever a face with per-variant feature points is converted.
 */
package hindi.keyboard.hindi.stickers.app.syncapi;

import com.google.gson.JsonSyntaxException;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Face;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync payload built from a stored face, including its per-variant image paths, skin colors
 * and serialized feature points.
 */

public class SyncFace {

    /**
     * Local path counterpart of extractedFaceImageUrl. The constructor copies only the url, so
     * this stays null until setExtractedFaceImage is called.
     */
    private String extractedFaceImage;
    private String extractedFaceImageUrl;

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
    }

    /**
     * Face-level feature points, copied as-is from the face. The per-variant points are serialized
     * separately into faceVariants.
     */
    private String faceFeaturePoints;

    private String faceFeaturePointType;
    /**
     * Read and written through getMaskLayer and setMaskLayer. The constructor fills only
     * maskImageUrl, so this stays null until it is set.
     */
    private String maskImage;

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

    private String maskImageUrl;

    public String getMaskLayer() {
        return maskImage;
    }

    public void setMaskLayer(String maskImage) {
        this.maskImage = maskImage;
    }

    public String getMaskLayerUrl() {
        return maskImageUrl;
    }

    public void setMaskLayerUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    public String getFaceFeaturesPoints() {
        return faceFeaturePoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturePoints) {
        this.faceFeaturePoints = faceFeaturePoints;
    }

    private Float faceScale;

    public Float getFaceScale() {
        return faceScale;
    }

    public void setFaceScale(Float faceScale) {
        this.faceScale = faceScale;
    }

    /**
     * Expects a non-null face. Every value is read during construction, so later edits to the face
     * do not reach this object.
     */
    public SyncFace(Face face) {
        this.faceColorTone = face.getFaceColorTone();
        this.faceLeftEyeX = face.getFaceLeftEyeX();
        this.faceLeftEyeY = face.getFaceLeftEyeY();
        this.faceRightEyeX = face.getFaceRightEyeX();
        this.faceRightEyeY = face.getFaceRightEyeY();
        this.faceMouthX = face.getFaceMouthX();
        this.faceMouthY = face.getFaceMouthY();
        this.faceOverNeckX = face.getFaceOverNeckX();
        this.faceOverNeckY = face.getFaceOverNeckY();
        this.expressionWidth = face.getExpressionWidth();
        this.faceSyncServerId = face.getServerSyncId();
        this.faceType = face.getFaceType();
        this.appVersion = face.getAppVersion();
        this.faceCroppingBoundsLeft = face.getCroppingBoundsLeft();
        this.faceCroppingBoundsRight = face.getCroppingBoundsRight();
        this.faceCroppingBoundsTop = face.getCroppingBoundsTop();
        this.faceCroppingBoundsBottom = face.getCroppingBoundsBottom();
        this.bobbleCategory = face.getBobbleCategory();

        this.originalImageUrl = face.getOriginalImageUrl();
        this.doddleLayerUrl = face.getDoddleLayerUrl();
        this.combinedLayerUrl = face.getCombinedLayerUrl();
        this.editBobbleLayerUrl = face.getEditBobbleLayerUrl();
        this.faceScale = face.getFaceScale();
        this.maskImageUrl = face.getMaskLayerUrl();
        this.faceFeaturePoints = face.getFaceFeaturesPoints();
        this.extractedFaceImageUrl = face.getExtractedFaceImageUrl();
        this.faceFeaturePointType = face.getFaceFeaturePointType();
        this.faceStateDetails = face.getFaceStateDetails();
        // Missing chin offsets become 0, so both chin fields are non-null right after construction
        // even though they are boxed. For example, a null X diff and a Y diff of 4 give chinXDiff
        // 0 and chinYDiff 4.
        if (face.getChinXDiff() != null) {
            chinXDiff = face.getChinXDiff();
        } else {
            chinXDiff = 0;
        }

        if (face.getChinYDiff() != null) {
            chinYDiff = face.getChinYDiff();
        } else {
            chinYDiff = 0;
        }
        // Elapsed time is measured from the face's sync timestamp in whole seconds. A face synced
        // 300,400 ms ago gives 300, and a face with no sync timestamp gives 0.
        if (face.getSyncedAt() != null) {
            this.secondsSinceModified = (System.currentTimeMillis() - face.getSyncedAt().getTime()) / 1000;
        } else {
            this.secondsSinceModified = 0;
        }

        // The server id check comes first, so a face deleted before it ever got a server id is
        // sent as "add". The status "delete" needs both a server id and the deleted flag.
        if(face.getServerSyncId()==null)
        {
            faceStatus="add";
        }
        else if(face.isDeleted())
        {
            faceStatus="delete";
        }
        else {
            faceStatus = "modify";
        }

        // One entry per variant id: image path plus optional skin color and feature points
        if(face.getVariantImageUrls()!=null) {

            // Only the image url map drives the loop, so a variant id that has a skin color or
            // feature points but no image url gets no entry. A null or empty url map leaves
            // faceVariants null rather than an empty map.
            for (Map.Entry<Long, String> entry : face.getVariantImageUrls().entrySet()) {

                // Each variant gets its own map with the fixed keys faceImagePath, skinColor and
                // faceFeaturePoints. The last two are absent when the face has no data for that
                // id.
                HashMap<String, String> variantImagePath = new HashMap<>();
                variantImagePath.put("faceImagePath", entry.getValue());
                if(face.getSkinColors()!=null && face.getSkinColors().containsKey(entry.getKey())) {
                    variantImagePath.put("skinColor", face.getSkinColors().get(entry.getKey()));
                }
                if(face.getFeaturePointsByVariant()!=null && face.getFeaturePointsByVariant().containsKey(entry.getKey())) {
                    try {
                        // The per-variant points object is converted to JSON text with the
                        // app-wide Gson. Storing it as a string lets it sit in the same
                        // string-to-string map as the image path.
                        String featurePoints = BobbleApp.getInstance().getGson().toJson(face.getFeaturePointsByVariant().get(entry.getKey()));
                        if(featurePoints!=null) {
                            variantImagePath.put("faceFeaturePoints", featurePoints);
                        }
                    }  catch (JsonSyntaxException exception) {
                        // On this exception the variant is still added, just without its
                        // faceFeaturePoints key. Any other exception from the conversion leaves
                        // the constructor.
                        exception.printStackTrace();
                    }
                }
                // Created on the first variant, so a face with no variants leaves the field null.
                if (faceVariants == null) {
                    faceVariants = new HashMap<>();
                }
                // The keys come from the entries of a single map, so each variant id is written
                // once and no entry replaces another.
                faceVariants.put(entry.getKey(), variantImagePath);
            }
        }
    }

    /**
     * These four local layer paths are never read from the face, so only their setters fill them.
     * The matching url fields below are the ones copied from the face.
     */
    private String doddleLayer;
    private String originalImage;
    private String combinedLayer;
    private String editBobbleLayer;
    private String originalImageUrl;
    private String doddleLayerUrl;
    private String combinedLayerUrl;
    private String editBobbleLayerUrl;
    /**
     * Whole seconds since the last sync, captured once at construction.
     */
    private long secondsSinceModified;
    private Long faceSyncServerId;
    /**
     * Returned by getImageUrl and written by setImageUrl; the constructor never sets it.
     */
    private String faceImageUrl;
    private String faceColorTone;
    private float faceLeftEyeX;
    private float faceLeftEyeY;
    private float faceRightEyeX;
    private float faceRightEyeY;
    private float faceMouthX;
    private float faceMouthY;
    private float faceOverNeckX;
    private float faceOverNeckY;
    private Float expressionWidth;
    private Float faceCroppingBoundsLeft;
    private Float faceCroppingBoundsRight;
    private Float faceCroppingBoundsTop;
    private Float faceCroppingBoundsBottom;
    private String bobbleCategory;
    private String appVersion;
    private String faceStatus;
    private String faceType;
    private String faceStateDetails;
    /**
     * These fields are boxed, but the constructor always stores a number, so only the setters can
     * put null here.
     */
    private Integer chinXDiff;
    private Integer chinYDiff;
    /**
     * Maps each variant id to a map holding faceImagePath and, when known, skinColor and
     * faceFeaturePoints as JSON text. It is null when the face has no variant image urls.
     */
    private HashMap<Long, HashMap<String, String>> faceVariants;
    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getEditBobbleLayer() {
        return editBobbleLayer;
    }

    public void setEditBobbleLayer(String editBobbleLayer) {
        this.editBobbleLayer = editBobbleLayer;
    }

    public String getCombinedLayer() {
        return combinedLayer;
    }

    public void setCombinedLayer(String combinedLayer) {
        this.combinedLayer = combinedLayer;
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

    public String getImageUrl() {
        return faceImageUrl;
    }

    public void setImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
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

    public float getFaceOverNeckX() {
        return faceOverNeckX;
    }

    public void setFaceOverNeckX(float faceOverNeckX) {
        this.faceOverNeckX = faceOverNeckX;
    }

    public float getFaceOverNeckY() {
        return faceOverNeckY;
    }

    public void setFaceOverNeckY(float faceOverNeckY) {
        this.faceOverNeckY = faceOverNeckY;
    }

    public Float getExpressionWidth() {
        return expressionWidth;
    }

    public void setExpressionWidth(Float expressionWidth) {
        this.expressionWidth = expressionWidth;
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

    /**
     * Returns the snapshot from construction, so it does not advance with the clock.
     */
    public long getSecondSinceModified() {
        return this.secondsSinceModified;
    }

    public void setSecondSinceModified(long secondsSinceModified) {
        this.secondsSinceModified = secondsSinceModified;
    }

    public Float getFaceCroppingBoundsLeft() {
        return faceCroppingBoundsLeft;
    }

    public void setFaceCroppingBoundsLeft(Float faceCroppingBoundsLeft) {
        this.faceCroppingBoundsLeft = faceCroppingBoundsLeft;
    }

    public Float getFaceCroppingBoundsRight() {
        return faceCroppingBoundsRight;
    }

    public void setFaceCroppingBoundsRight(Float faceCroppingBoundsRight) {
        this.faceCroppingBoundsRight = faceCroppingBoundsRight;
    }

    public Float getFaceCroppingBoundsTop() {
        return faceCroppingBoundsTop;
    }

    public void setFaceCroppingBoundsTop(Float faceCroppingBoundsTop) {
        this.faceCroppingBoundsTop = faceCroppingBoundsTop;
    }

    public Float getFaceCroppingBoundsBottom() {
        return faceCroppingBoundsBottom;
    }

    public void setFaceCroppingBoundsBottom(Float faceCroppingBoundsBottom) {
        this.faceCroppingBoundsBottom = faceCroppingBoundsBottom;
    }

    public Long getServerSyncId() {
        return faceSyncServerId;
    }

    public void setServerSyncId(Long mSyncedFaceId) {
        this.faceSyncServerId = mSyncedFaceId;
    }


    public String getFaceStatus() {
        return this.faceStatus;
    }

    /**
     * Replaces the derived status as given, with no check that it is "add", "delete" or "modify".
     */
    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    public String getFaceStateDetails() {
        return faceStateDetails;
    }

    public void setFaceStateDetails(String faceStateDetails) {
        this.faceStateDetails = faceStateDetails;
    }

    public Integer getChinXDiff() {
        return chinXDiff;
    }

    public void setChinXDiff(Integer chinXDiff) {
        this.chinXDiff = chinXDiff;
    }

    public Integer getChinYDiff() {
        return chinYDiff;
    }

    public void setChinYDiff(Integer chinYDiff) {
        this.chinYDiff = chinYDiff;
    }
    /**
     * Replaces the whole map reference and drops the one the constructor built.
     */
    public void setFaceVariants(HashMap<Long, HashMap<String, String>> faceVariants) {
        this.faceVariants = faceVariants;
    }
    /**
     * Returns the map this object holds, not a copy, so a caller's changes alter this object's
     * data.
     */
    public HashMap<Long,  HashMap<String, String>> getfaceVariants() {
        return faceVariants;
    }
}
