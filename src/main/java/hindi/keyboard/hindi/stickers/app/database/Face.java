/*
 * Holds one face record: eye, mouth and neck coordinates, image and layer URLs, sync state, and
 * per-variant maps keyed by variant id. A Face is built from a server ApiFace, from a SyncFace
 * payload, from the all-fields constructor that takes the variant maps as JSON strings, or from a
 * Parcel. writeToParcel and the private Parcel constructor must handle the fields in exactly the
 * same order. The variant maps are real maps in memory, but every time they cross a string
 * boundary (parcel, the all-fields constructor, clone) they go through JSON via the app-wide Gson
 * instance. Several accessor pairs with other names read and write the same underlying fields, so
 * a write through either name is seen by both.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiFace;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFace;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Face implements Parcelable, Cloneable {
    // Set on heads built in memory (a mascot head) and by the head-version migration; the DAO has
    // no column for them.
    private String source;
    /**
     * Like source, these are set only through setters; only scaleX, scaleY and featurePointsPath
     * also have getters. None of them is written to the parcel or passed on by clone, so a rebuilt
     * or copied Face has them at zero or null.
     */
    private float offsetX;
    private float offsetY;
    private float anchorX;
    private float anchorY;
    private float height;
    private float width;
    private String headVersion;
    private float scaleX;
    private float scaleY;
    private String featurePointsPath;

    // Held in memory only: the DAO has no column for them.
    private String extraLayerPath;
    /**
     * None of these layer and metadata strings is parceled or handed to the copy made by clone, so
     * a Face rebuilt either way has them null.
     */
    private String extraLayerUrl;
    private String overlayLayerPath;
    private String overlayLayerUrl;
    private String layerPaths;
    private String layerUrls;
    private String faceFeatures;
    private String expressionPaths;
    private String faceMetadata;

    /**
     * Null after the API and sync constructors; set later through setLocalId or setId, which both
     * write this field.
     */
    private Long localId;
    /**
     * Copied from ApiFace but left null by the sync constructor; getServerId and setServerId use
     * this same field.
     */
    private Long faceId;
    private float faceLeftEyeX;
    private float faceLeftEyeY;
    private float faceRightEyeX;
    private float faceRightEyeY;
    private float faceMouthX;
    private float faceMouthY;
    /**
     * The API constructor picks the HDPI or XHDPI image by screen density; getServerImageUrl
     * returns this same field.
     */
    private String imageUrl;
    /**
     * Neither the API nor the sync constructor sets this; it is also read and written as
     * getImagePath and setImagePath.
     */
    private String thumbnailUrl;
    private String faceColorTone;
    /**
     * Stays null when the API date string fails to parse; the sync constructor stamps the current
     * time instead.
     */
    private Date createdAt;
    private Date updatedAt;
    /**
     * True only when the incoming face status equals "delete" exactly; it is written to the parcel
     * as 1 or 0.
     */
    private boolean deleted;
    /**
     * Null from the API constructor and the current time from the sync constructor; getModifiedAt
     * and setModifiedAt are aliases for it.
     */
    private Date syncedAt;
    private float faceOverNeckX;
    private float faceOverNeckY;
    private Float expressionWidth;
    private boolean imageModified;
    private Long serverSyncId;
    private Long remoteId;
    /**
     * Both the API and the sync constructor start it at "sent"; setSyncState writes this same
     * field.
     */
    private String syncStatus;
    /**
     * getOriginalImagePath returns this field, which is separate from originalImageUrl.
     */
    private String originalImage;
    private Float croppingBoundsLeft;
    private Float croppingBoundsRight;
    private Float croppingBoundsTop;
    private Float croppingBoundsBottom;
    /**
     * Also exposed as getHeadType and setHeadType. In the sync constructor, a value of "4" also
     * forces bobbleCategory to "cartoon".
     */
    private String faceType;
    private String appVersion;
    private String faceStyle;
    /**
     * setCombinedLayer and getCombinedLayer read and write this field, not combinedLayerUrl.
     */
    private String faceTag;
    private String faceGroup;
    private String bobbleCategory;
    private String originalImageUrl;
    private String doddleLayerUrl;
    private String combinedLayerUrl;
    private String editBobbleLayerUrl;
    private Float faceScale;
    /**
     * getMaskImagePath returns this field, which is distinct from maskLayerUrl.
     */
    private String faceDetail;
    private String maskLayerUrl;
    private String faceFeaturesPoints;
    private String featureSet;
    private String extractedFaceImageUrl;
    private String faceFeaturePointType;
    /**
     * getDefaultFaceConfig returns this same string.
     */
    private String faceStateDetails;
    /**
     * Start at 0. The sync constructor keeps 0 when the payload has no value; the other
     * constructors copy whatever they are given, null included.
     */
    private Integer chinXDiff = 0;
    private Integer chinYDiff = 0;
    /**
     * Changed only through setDirty; it is neither parceled nor cloned, so a rebuilt or copied
     * Face reads false.
     */
    private boolean dirty = false;

    /**
     * Head image per variant id; getV2HeadPath and getAlternateHeadPath look heads up here.
     */
    private Map<Long, String> variantImageUrls;
    private Map<Long, String> skinColors;
    /**
     * For each variant id, a map from an integer point index to its Point, parsed from JSON.
     */
    private Map<Long, Map<Integer, Point>> featurePointsByVariant;
    /**
     * Maps a variant id to the id of its linked variant; getAlternateHeadPath follows one link
     * starting from defaultVariantId.
     */
    private Map<Long, Long> variantLinks;
    /**
     * The sync constructor sets this to the first variant key it iterates; after that it changes
     * only through setDefaultVariantId or the other constructors.
     */
    private Long defaultVariantId;
    // The head the user picked for this face: 0 or null for the phone head, else a variant id.
    private Long activeHeadId;
    /**
     * The sync constructor fills this from each variant's "faceImageURL" entry.
     */
    private Map<Long, String> faceImageUrls;

    /**
     * Leaves every reference field null, every float at 0, the chin diffs at 0 and dirty false.
     */
    public Face() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a missing, extra or swapped
     * read shifts every later field onto the wrong value. The maps arrive as JSON strings and are
     * parsed with the app Gson, so BobbleApp.getInstance() must be ready whenever a Face is
     * unparcelled.
     */
    private Face(Parcel in) {
        localId = (Long) in.readValue(Long.class.getClassLoader());
        faceId = (Long) in.readValue(Long.class.getClassLoader());
        faceLeftEyeX = in.readFloat();
        faceLeftEyeY = in.readFloat();
        faceRightEyeX = in.readFloat();
        faceRightEyeY = in.readFloat();
        faceMouthX = in.readFloat();
        faceMouthY = in.readFloat();
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        thumbnailUrl =  (String)in.readValue(String.class.getClassLoader());
        faceColorTone =  (String)in.readValue(String.class.getClassLoader());
        createdAt = (Date) in.readSerializable();
        // Any nonzero int counts as deleted; writeToParcel only ever writes 1 or 0.
        if (in.readInt() == 0) {
            deleted = false;
        } else {
            deleted = true;
        }
        updatedAt = (Date) in.readSerializable();
        syncedAt = (Date) in.readSerializable();
        faceOverNeckX = in.readFloat();
        faceOverNeckY = in.readFloat();
        if(in.readInt() == 0)
            imageModified = false;
        else
            imageModified = true;

        expressionWidth =  (Float)in.readValue(Float.class.getClassLoader());
        serverSyncId = (Long)in.readValue(Long.class.getClassLoader());
        syncStatus = (String)in.readValue(String.class.getClassLoader());
        originalImage = (String)in.readValue(String.class.getClassLoader());
        faceType = (String)in.readValue(String.class.getClassLoader());
        appVersion = (String)in.readValue(String.class.getClassLoader());
        faceStyle = (String)in.readValue(String.class.getClassLoader());
        faceTag = (String)in.readValue(String.class.getClassLoader());
        faceGroup = (String)in.readValue(String.class.getClassLoader());
        bobbleCategory = (String)in.readValue(String.class.getClassLoader());
        originalImageUrl = (String)in.readValue(String.class.getClassLoader());
        doddleLayerUrl = (String)in.readValue(String.class.getClassLoader());
        combinedLayerUrl = (String)in.readValue(String.class.getClassLoader());
        editBobbleLayerUrl = (String)in.readValue(String.class.getClassLoader());

        // The bounds are read bottom, left, right, top, which matches the write order rather than
        // the declaration order.
        croppingBoundsBottom = (Float)in.readValue(Float.class.getClassLoader());
        croppingBoundsLeft = (Float)in.readValue(Float.class.getClassLoader());
        croppingBoundsRight = (Float)in.readValue(Float.class.getClassLoader());
        croppingBoundsTop = (Float)in.readValue(Float.class.getClassLoader());

        // The TypeTokens give Gson the generic key and value types; with a raw Map class, the Long
        // keys and Point values would not come back as those types.
        Type idToStringMapType = new TypeToken<Map<Long, String>>() {}.getType();
        Type idToIdMapType = new TypeToken<Map<Long, Long>>() {}.getType();
        Type idToFeaturePointsMapType = new TypeToken<Map<Long, Map<Integer, Point>>>() {}.getType();

        // A map that was null when written travels as the JSON literal null and comes back as null
        // here.
        variantImageUrls = BobbleApp.getInstance().getGson().fromJson((String)in.readValue(String.class.getClassLoader()), idToStringMapType);
        skinColors = BobbleApp.getInstance().getGson().fromJson((String)in.readValue(String.class.getClassLoader()), idToStringMapType);

        featurePointsByVariant = BobbleApp.getInstance().getGson().fromJson((String)in.readValue(String.class.getClassLoader()),idToFeaturePointsMapType);
        variantLinks = BobbleApp.getInstance().getGson().fromJson((String)in.readValue(String.class.getClassLoader()),idToIdMapType);

        defaultVariantId = (Long)in.readValue(Long.class.getClassLoader());
        remoteId =  (Long)in.readValue(Long.class.getClassLoader());
        faceImageUrls = BobbleApp.getInstance().getGson().fromJson((String)in.readValue(String.class.getClassLoader()), idToStringMapType);
        // The values from here on pair, in order, with the last writes in writeToParcel.
        activeHeadId = (Long) in.readValue(Long.class.getClassLoader());
        faceScale = (Float) in.readValue(Float.class.getClassLoader());
        faceDetail = (String) in.readValue(String.class.getClassLoader());
        maskLayerUrl = (String) in.readValue(String.class.getClassLoader());
        faceFeaturesPoints = (String) in.readValue(String.class.getClassLoader());
        featureSet = (String) in.readValue(String.class.getClassLoader());
        extractedFaceImageUrl = (String) in.readValue(String.class.getClassLoader());
        faceFeaturePointType = (String) in.readValue(String.class.getClassLoader());
        faceStateDetails = (String) in.readValue(String.class.getClassLoader());
        // These overwrite the initial 0 with the value that was written, null included.
        chinXDiff = (Integer) in.readValue(Integer.class.getClassLoader());
        chinYDiff = (Integer) in.readValue(Integer.class.getClassLoader());


    }

    /**
     * Maps a server ApiFace onto a new local record with localId, syncedAt and serverSyncId null
     * and syncStatus "sent". The variant maps, defaultVariantId, remoteId, activeHeadId,
     * thumbnailUrl, faceStyle, faceTag, faceGroup, faceDetail and featureSet are not set and stay
     * null.
     */
    public Face(ApiFace apiFace, Context context) {
        localId = null;
        faceId = apiFace.getFaceId();
        faceLeftEyeX = apiFace.getFaceLeftEyeX();
        faceLeftEyeY = apiFace.getFaceLeftEyeY();
        faceRightEyeX = apiFace.getFaceRightEyeX();
        faceRightEyeY = apiFace.getFaceRightEyeY();
        faceMouthX = apiFace.getFaceMouthX();
        faceMouthY = apiFace.getFaceMouthY();

        // 240 is the hdpi screen density
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            imageUrl = apiFace.getFaceImageHDPI();
        } else {
            // Every other density category, for example 160 or 480, falls through to this branch
            // and gets the XHDPI image.
            imageUrl = apiFace.getFaceImageXHDPI();
        }

        faceColorTone = apiFace.getFaceColorTone();

        // A parse failure is only logged and leaves createdAt null; updatedAt below is handled the
        // same way, so either date can be null while the other is set.
        try {
            createdAt = BobbleApp.dateFormat.parse(apiFace.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            updatedAt = BobbleApp.dateFormat.parse(apiFace.getUpdatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the exact status "delete" marks the face deleted; null or any other status leaves
        // it not deleted.
        if ("delete".equals(apiFace.getFaceStatus()))
            deleted = true;
        else
            deleted = false;

        syncedAt = null;
        faceOverNeckX = apiFace.getFaceOverNeckX();
        faceOverNeckY = apiFace.getFaceOverNeckY();
        expressionWidth = apiFace.getExpressionWidth();
        imageModified = apiFace.isImageModified();

        serverSyncId = null;

        // Starts as "sent", the same value the sync constructor uses.
        syncStatus = "sent";

        originalImage = apiFace.getOriginalImage();

        faceType = apiFace.getFaceType();
        appVersion = apiFace.getAppVersion();
        croppingBoundsBottom = apiFace.getCroppingBoundsBottom();
        croppingBoundsTop = apiFace.getCroppingBoundsTop();
        croppingBoundsRight = apiFace.getCroppingBoundsRight();
        croppingBoundsLeft = apiFace.getCroppingBoundsLeft();
        bobbleCategory = apiFace.getBobbleCategory();
        originalImageUrl = apiFace.getOriginalImageUrl();
        editBobbleLayerUrl = apiFace.getEditBobbleLayerUrl();
        combinedLayerUrl = apiFace.getCombinedLayerUrl();
        doddleLayerUrl = apiFace.getDoddleLayerUrl();

        faceScale = apiFace.getFaceScale();

        maskLayerUrl = apiFace.getMaskLayerUrl();
        faceFeaturesPoints = apiFace.getFaceFeaturesPoints();
        extractedFaceImageUrl = apiFace.getExtractedFaceImageUrl();
        faceFeaturePointType = apiFace.getFaceFeaturePointType();
        faceStateDetails = apiFace.getFaceStateDetails();

        // Copied as given, without the null-to-0 default that the sync constructor applies.
        chinXDiff = apiFace.getChinXDiff();
        chinYDiff = apiFace.getChinYDiff();
    }

    /**
     * Builds a face from a SyncFace. faceId and updatedAt are null, createdAt and syncedAt are the
     * current time, and imageModified is always true. Each entry of the payload's faceVariants map
     * is spread into the per-variant maps below.
     */
    public Face(SyncFace syncFace) {
        localId = null;
        faceId = null;
        faceLeftEyeX = syncFace.getFaceLeftEyeX();
        faceLeftEyeY = syncFace.getFaceLeftEyeY();
        faceRightEyeX = syncFace.getFaceRightEyeX();
        faceRightEyeY = syncFace.getFaceRightEyeY();
        faceMouthX = syncFace.getFaceMouthX();
        faceMouthY = syncFace.getFaceMouthY();
        imageUrl = syncFace.getImageUrl();
        faceColorTone = syncFace.getFaceColorTone();
        createdAt = new Date();
        updatedAt = null;
        // A null status and any status other than "delete" both leave the face not deleted.
        if (syncFace.getFaceStatus() == null) {
            deleted = false;
        } else if ("delete".equals(syncFace.getFaceStatus())) {
            deleted = true;
        } else {
            deleted = false;
        }
        syncedAt = new Date();
        faceOverNeckX = syncFace.getFaceOverNeckX();
        faceOverNeckY = syncFace.getFaceOverNeckY();
        expressionWidth = syncFace.getExpressionWidth();
        imageModified = true;
        serverSyncId = syncFace.getServerSyncId();
        syncStatus = "sent";

        croppingBoundsBottom = syncFace.getFaceCroppingBoundsBottom();
        croppingBoundsLeft = syncFace.getFaceCroppingBoundsLeft();
        croppingBoundsRight = syncFace.getFaceCroppingBoundsRight();
        croppingBoundsTop = syncFace.getFaceCroppingBoundsTop();
        faceType = syncFace.getFaceType();
        appVersion = syncFace.getAppVersion();
        bobbleCategory = syncFace.getBobbleCategory();
        // A faceType of "4" overrides whatever category SyncFace sent with "cartoon"; any other
        // type, or null, keeps the sent category.
        if (syncFace.getFaceType() != null) {
            if (syncFace.getFaceType().equals("4")) {
                bobbleCategory = "cartoon";
            }
        }

        originalImageUrl = syncFace.getOriginalImageUrl();
        editBobbleLayerUrl = syncFace.getEditBobbleLayerUrl();
        combinedLayerUrl = syncFace.getCombinedLayerUrl();
        doddleLayerUrl = syncFace.getDoddleLayerUrl();

        faceScale = syncFace.getFaceScale();

        maskLayerUrl = syncFace.getMaskLayerUrl();
        faceFeaturesPoints = syncFace.getFaceFeaturesPoints();
        extractedFaceImageUrl = syncFace.getExtractedFaceImageUrl();
        faceFeaturePointType = syncFace.getFaceFeaturePointType();
        faceStateDetails = syncFace.getFaceStateDetails();

        // A missing chin diff becomes 0, so for a Face built this way getChinXDiff and
        // getChinYDiff never return null.
        if(syncFace.getChinXDiff() != null) {
            chinXDiff = syncFace.getChinXDiff();
        } else {
            chinXDiff = 0;
        }

        if(syncFace.getChinYDiff() != null) {
            chinYDiff = syncFace.getChinYDiff();
        } else {
            chinYDiff = 0;
        }

        // Each entry maps a variant id to a string map whose optional keys are "skinColor",
        // "faceFeaturePoints" and "faceImageURL". The maps are created only inside the loop, so a
        // null or empty faceVariants leaves all four maps null.
        if (syncFace != null && syncFace.getfaceVariants() != null) {
            for (Map.Entry<Long, HashMap<String, String>> entry : syncFace.getfaceVariants().entrySet()) {
                HashMap<String, String> map = entry.getValue();

                if (skinColors == null) {
                    skinColors = new HashMap<>();
                }
                if (featurePointsByVariant == null) {
                    featurePointsByVariant = new HashMap<>();
                }
                // variantImageUrls is created here, but the loop adds nothing to it. getV2HeadPath
                // therefore returns null for a face built this way until addVariantImageUrl or
                // setVariantImageUrls fills it.
                if (variantImageUrls == null) {
                    variantImageUrls = new HashMap<>();
                }
                if (faceImageUrls == null) {
                    faceImageUrls = new HashMap<>();
                }

                if (map.containsKey("skinColor")) {
                    skinColors.put(entry.getKey(), map.get("skinColor"));
                }
                // The value is itself JSON from point index to Point. Malformed JSON is logged and
                // that variant gets no feature points, while its skinColor and faceImageURL
                // entries are still stored.
                if (map.containsKey("faceFeaturePoints")) {
                    String featurePointsStr = map.get("faceFeaturePoints");
                    try {
                        Type mapType = new TypeToken<Map<Integer, Point>>() {
                        }.getType();
                        Map<Integer, Point> featuresPoints = BobbleApp.getInstance().getGson().fromJson(featurePointsStr, mapType);
                        featurePointsByVariant.put(entry.getKey(), featuresPoints);
                    } catch (com.google.gson.JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (map.containsKey("faceImageURL")) {
                    faceImageUrls.put(entry.getKey(), map.get("faceImageURL"));
                }
                // The first entry in faceVariants' iteration order becomes the default variant,
                // and later entries never replace it.
                if (defaultVariantId == null) {
                    defaultVariantId = entry.getKey();
                }
            }
        }
    }

    /**
     * Takes every stored field; the four variant maps and faceImageUrls come in as JSON strings
     * and are parsed here with the app Gson. A malformed string makes Gson throw out of the
     * constructor. activeHeadId, dirty and the in-memory-only fields are not parameters and keep
     * their defaults.
     */
    public Face(Long localId, Long faceId, float faceLeftEyeX, float faceLeftEyeY, float faceRightEyeX,
                float faceRightEyeY, float faceMouthX, float faceMouthY, String imageUrl, String thumbnailUrl, String faceColorTone,
                Date createdAt, Date updatedAt, boolean deleted, Date syncedAt, float faceOverNeckX,
                float faceOverNeckY, Float expressionWidth, boolean imageModified, Long serverSyncId,
                String syncStatus, String originalImage, Float croppingBoundsLeft,
                Float croppingBoundsRight, Float croppingBoundsTop, Float croppingBoundsBottom, String faceType,
                String appVersion, String faceStyle, String faceTag, String faceGroup,
                String bobbleCategory, String originalImageUrl, String doddleLayerUrl,
                String combinedLayerUrl, String editBobbleLayerUrl, Float faceScale, String faceDetail,
                String maskLayerUrl, String faceFeaturesPoints, String featureSet, String extractedFaceImageUrl,
                String faceFeaturePointType, String faceStateDetails, Integer chinXDiff, Integer chinYDiff,
                String variantImageUrls, String skinColors, String featurePointsByVariant, String variantLinks, Long defaultVariantId, Long remoteId, String faceImageUrls) {
        this.localId = localId;
        this.faceId = faceId;
        this.faceLeftEyeX = faceLeftEyeX;
        this.faceLeftEyeY = faceLeftEyeY;
        this.faceRightEyeX = faceRightEyeX;
        this.faceRightEyeY = faceRightEyeY;
        this.faceMouthX = faceMouthX;
        this.faceMouthY = faceMouthY;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.faceColorTone = faceColorTone;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.syncedAt = syncedAt;
        this.faceOverNeckX = faceOverNeckX;
        this.faceOverNeckY = faceOverNeckY;
        this.expressionWidth = expressionWidth;
        this.imageModified = imageModified;
        this.serverSyncId = serverSyncId;
        this.syncStatus = syncStatus;
        this.originalImage = originalImage;
        this.croppingBoundsLeft = croppingBoundsLeft;
        this.croppingBoundsRight = croppingBoundsRight;
        this.croppingBoundsTop = croppingBoundsTop;
        this.croppingBoundsBottom = croppingBoundsBottom;
        this.faceType = faceType;
        this.appVersion = appVersion;
        this.faceStyle = faceStyle;
        this.faceTag = faceTag;
        this.faceGroup = faceGroup;
        this.bobbleCategory = bobbleCategory;
        this.originalImageUrl = originalImageUrl;
        this.doddleLayerUrl = doddleLayerUrl;
        this.combinedLayerUrl = combinedLayerUrl;
        this.editBobbleLayerUrl = editBobbleLayerUrl;
        this.faceScale = faceScale;
        this.faceDetail = faceDetail;
        this.maskLayerUrl = maskLayerUrl;
        this.faceFeaturesPoints = faceFeaturesPoints;
        this.featureSet = featureSet;
        this.extractedFaceImageUrl = extractedFaceImageUrl;
        this.faceFeaturePointType = faceFeaturePointType;
        this.faceStateDetails = faceStateDetails;
        this.chinXDiff = chinXDiff;
        this.chinYDiff = chinYDiff;

        Type idToStringMapType = new TypeToken<Map<Long, String>>() {}.getType();
        Type idToIdMapType = new TypeToken<Map<Long, Long>>() {}.getType();
        Type idToFeaturePointsMapType = new TypeToken<Map<Long, Map<Integer, Point>>>() {}.getType();

        this.variantImageUrls = BobbleApp.getInstance().getGson().fromJson(variantImageUrls, idToStringMapType);
        this.skinColors = BobbleApp.getInstance().getGson().fromJson(skinColors, idToStringMapType);
        this.featurePointsByVariant = BobbleApp.getInstance().getGson().fromJson(featurePointsByVariant, idToFeaturePointsMapType);
        this.variantLinks = BobbleApp.getInstance().getGson().fromJson(variantLinks, idToIdMapType);
        this.defaultVariantId = defaultVariantId;
        this.remoteId = remoteId;

        this.faceImageUrls = BobbleApp.getInstance().getGson().fromJson(faceImageUrls, idToStringMapType);
    }

    /**
     * The order here is the contract with the Parcel constructor: each write pairs with one read
     * at the same position, so a new field must be added at the same place in both. Fields with no
     * write here are reset on the receiving side: source, the offset, anchor, size and scale
     * fields, headVersion, featurePointsPath, the layer and metadata strings, and dirty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(localId);
        dest.writeValue(faceId);
        dest.writeFloat(faceLeftEyeX);
        dest.writeFloat(faceLeftEyeY);
        dest.writeFloat(faceRightEyeX);
        dest.writeFloat(faceRightEyeY);
        dest.writeFloat(faceMouthX);
        dest.writeFloat(faceMouthY);
        dest.writeValue(imageUrl);
        dest.writeValue(thumbnailUrl);
        dest.writeValue(faceColorTone);
        dest.writeSerializable(createdAt);
        // Booleans are written as ints, 1 for true and 0 for false, to match the readInt checks.
        if(deleted)
            dest.writeInt(1);
        else
            dest.writeInt(0);
        dest.writeSerializable(updatedAt);
        dest.writeSerializable(syncedAt);
        dest.writeFloat(faceOverNeckX);
        dest.writeFloat(faceOverNeckY);
        if(imageModified)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        dest.writeValue(expressionWidth);
        dest.writeValue(serverSyncId);
        dest.writeValue(syncStatus);
        dest.writeValue(originalImage);
        dest.writeValue(faceType);
        dest.writeValue(appVersion);
        dest.writeValue(faceStyle);
        dest.writeValue(faceTag);
        dest.writeValue(faceGroup);
        dest.writeValue(bobbleCategory);
        dest.writeValue(originalImageUrl);
        dest.writeValue(doddleLayerUrl);
        dest.writeValue(combinedLayerUrl);
        dest.writeValue(editBobbleLayerUrl);
        // Bottom, left, right, top: the Parcel constructor reads the bounds in this same order.
        dest.writeValue(croppingBoundsBottom);
        dest.writeValue(croppingBoundsLeft);
        dest.writeValue(croppingBoundsRight);
        dest.writeValue(croppingBoundsTop);
        // maps are written as JSON strings, the parcel constructor reads them back as strings
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(variantImageUrls));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(skinColors));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(featurePointsByVariant));
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(variantLinks));
        dest.writeValue(defaultVariantId);
        dest.writeValue(remoteId);

        // Everything from faceImageUrls on comes after remoteId, in the same sequence the Parcel
        // constructor reads after its remoteId.
        dest.writeValue(BobbleApp.getInstance().getGson().toJson(faceImageUrls));
        dest.writeValue(activeHeadId);
        dest.writeValue(faceScale);
        dest.writeValue(faceDetail);
        dest.writeValue(maskLayerUrl);
        dest.writeValue(faceFeaturesPoints);
        dest.writeValue(featureSet);
        dest.writeValue(extractedFaceImageUrl);
        dest.writeValue(faceFeaturePointType);
        dest.writeValue(faceStateDetails);
        dest.writeValue(chinXDiff);
        dest.writeValue(chinYDiff);
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the copy through the all-fields constructor rather than super.clone(). The maps are
     * turned into JSON and parsed again, so the copy gets its own map and Point instances, and
     * changing one face's maps leaves the other's untouched. Date objects are passed by reference
     * and shared by both faces. dirty and the in-memory-only fields are not carried over.
     */
    @Override
    public Object clone() {

        Face copy = new Face(localId, faceId, faceLeftEyeX, faceLeftEyeY, faceRightEyeX,
                faceRightEyeY, faceMouthX, faceMouthY, imageUrl, thumbnailUrl, faceColorTone,
                createdAt, updatedAt, deleted, syncedAt, faceOverNeckX, faceOverNeckY, expressionWidth, imageModified,
                serverSyncId, syncStatus, originalImage, croppingBoundsLeft,
                croppingBoundsRight, croppingBoundsTop, croppingBoundsBottom, faceType, appVersion, faceStyle, faceTag, faceGroup,
                bobbleCategory, originalImageUrl, doddleLayerUrl, combinedLayerUrl,
                editBobbleLayerUrl, faceScale, faceDetail, maskLayerUrl, faceFeaturesPoints,
                featureSet, extractedFaceImageUrl, faceFeaturePointType, faceStateDetails, chinXDiff, chinYDiff,
                BobbleApp.getInstance().getGson().toJson(variantImageUrls),
                BobbleApp.getInstance().getGson().toJson(skinColors),
                BobbleApp.getInstance().getGson().toJson(featurePointsByVariant),
                BobbleApp.getInstance().getGson().toJson(variantLinks), defaultVariantId, remoteId, BobbleApp.getInstance().getGson().toJson(faceImageUrls));
        // activeHeadId is not a constructor parameter, so it is copied by hand; without this line
        // the copy's activeHeadId would be null.
        copy.activeHeadId = activeHeadId;
        return copy;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getFaceId() {
        return faceId;
    }

    public float getFaceLeftEyeX() {
        return faceLeftEyeX;
    }

    public float getFaceLeftEyeY() {
        return faceLeftEyeY;
    }

    public float getFaceRightEyeX() {
        return faceRightEyeX;
    }

    public float getFaceRightEyeY() {
        return faceRightEyeY;
    }

    public float getFaceMouthX() {
        return faceMouthX;
    }

    public float getFaceMouthY() {
        return faceMouthY;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change this face.
     */
    public Map<Long, String> getVariantImageUrls() {
        return variantImageUrls;
    }

    /**
     * Stores url only when variantId is absent or isReplace is true, and returns whether it
     * stored. For example, with {3→"a"}, a call with 3, "b" and false returns false and keeps "a",
     * while isReplace true overwrites it with "b". The map is created on first use.
     */
    public boolean addVariantImageUrl(Long variantId, String url, boolean isReplace) {
        if (variantImageUrls == null) {
            variantImageUrls = new HashMap<>();
        }
        if (!variantImageUrls.containsKey(variantId) || isReplace) {
            variantImageUrls.put(variantId, url);
            return true;
        }
        return false;
    }

    /**
     * Keeps the caller's map by reference, so later add calls change that same map.
     */
    public void setVariantImageUrls(Map<Long, String> variantImageUrls) {
        this.variantImageUrls = variantImageUrls;
    }

    public Map<Long, String> getSkinColors() {
        return skinColors;
    }

    public Map<Long, Map<Integer, Point>> getFeaturePointsByVariant() {
        return featurePointsByVariant;
    }

    public Map<Long, Long> getVariantLinks() {
        return variantLinks;
    }

    public void setSkinColors(Map<Long, String> skinColors) {
        this.skinColors = skinColors;
    }

    /**
     * Follows the same absent-or-replace rule and return value as addVariantImageUrl, creating the
     * map on first use.
     */
    public boolean addSkinColor(Long variantId, String skinColor, boolean isReplace) {
        if (skinColors == null) {
            skinColors = new HashMap<>();
        }
        if (!skinColors.containsKey(variantId) || isReplace) {
            skinColors.put(variantId, skinColor);
            return true;
        } else {
            return false;
        }
    }

    public Map<Long, String> getFaceImageUrls() {
        return faceImageUrls;
    }

    public void setFeaturePointsByVariant(Map<Long, Map<Integer, Point>> featurePointsByVariant) {
        this.featurePointsByVariant = featurePointsByVariant;
    }

    /**
     * The JSON is parsed only when it will be stored, so a call that stores nothing never parses
     * it. Malformed JSON throws out of this method, whereas the sync constructor catches that
     * error. A null featuresStr stores a null entry, which still counts as present for later
     * non-replace calls.
     */
    public boolean addFeaturePoints(Long variantId, String featuresStr, boolean isReplace) {
        if (featurePointsByVariant == null) {
            featurePointsByVariant = new HashMap<>();
        }
        if (!featurePointsByVariant.containsKey(variantId) || isReplace) {
            Type mapType = new TypeToken<Map<Integer, Point>>(){}.getType();
            HashMap<Integer, Point> variantFeaturePoints = BobbleApp.getInstance().getGson().fromJson(featuresStr, mapType);
            featurePointsByVariant.put(variantId, variantFeaturePoints);
            return true;
        } else {
            return false;
        }
    }

    public void setVariantLinks(Map<Long, Long> variantLinks) {
        this.variantLinks = variantLinks;
    }

    public String getFaceColorTone() {
        return faceColorTone;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }

    public void setSyncedAt(Date syncedAt) {
        this.syncedAt = syncedAt;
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

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public Long getServerSyncId() {
        return serverSyncId;
    }

    public Long getDefaultVariantId() {
        return defaultVariantId;
    }

    public void setDefaultVariantId(Long defaultVariantId) {
        this.defaultVariantId = defaultVariantId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public Float getCroppingBoundsLeft() {
        return croppingBoundsLeft;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public void setCroppingBoundsLeft(Float croppingBoundsLeft) {
        this.croppingBoundsLeft = croppingBoundsLeft;
    }

    public Float getCroppingBoundsRight() {
        return croppingBoundsRight;
    }

    public void setCroppingBoundsRight(Float croppingBoundsRight) {
        this.croppingBoundsRight = croppingBoundsRight;
    }

    public Float getCroppingBoundsTop() {
        return croppingBoundsTop;
    }

    public void setCroppingBoundsTop(Float croppingBoundsTop) {
        this.croppingBoundsTop = croppingBoundsTop;
    }

    public Float getCroppingBoundsBottom() {
        return croppingBoundsBottom;
    }

    public void setCroppingBoundsBottom(Float croppingBoundsBottom) {
        this.croppingBoundsBottom = croppingBoundsBottom;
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

    public String getFaceStyle() {
        return faceStyle;
    }

    public void setFaceStyle(String faceStyle) {
        this.faceStyle = faceStyle;
    }

    public String getFaceTag() {
        return faceTag;
    }

    public void setFaceTag(String faceTag) {
        this.faceTag = faceTag;
    }

    public String getFaceGroup() {
        return faceGroup;
    }

    public void setFaceGroup(String faceGroup) {
        this.faceGroup = faceGroup;
    }

    public String getBobbleCategory() {
        return bobbleCategory;
    }

    public void setBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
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

    public Float getFaceScale() {
        return faceScale;
    }

    public String getFaceDetail() {
        return faceDetail;
    }

    public void setFaceDetail(String faceDetail) {
        this.faceDetail = faceDetail;
    }

    public String getMaskLayerUrl() {
        return maskLayerUrl;
    }

    public void setMaskLayerUrl(String maskLayerUrl) {
        this.maskLayerUrl = maskLayerUrl;
    }

    public String getFaceFeaturesPoints() {
        return faceFeaturesPoints;
    }

    public void setFaceFeaturesPoints(String faceFeaturesPoints) {
        this.faceFeaturesPoints = faceFeaturesPoints;
    }

    public String getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(String featureSet) {
        this.featureSet = featureSet;
    }

    public String getExtractedFaceImageUrl() {
        return extractedFaceImageUrl;
    }

    public void setExtractedFaceImageUrl(String extractedFaceImageUrl) {
        this.extractedFaceImageUrl = extractedFaceImageUrl;
    }

    public String getFaceFeaturePointType() {
        return faceFeaturePointType;
    }

    public void setFaceFeaturePointType(String faceFeaturePointType) {
        this.faceFeaturePointType = faceFeaturePointType;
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
     * Held only by this object; a parcelled or cloned copy starts with false.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Android unparcels a Face by finding this static field by name; it hands off to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Face> CREATOR = new Parcelable.Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel in) {
            return new Face(in);
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };

    /**
     * getId and setId are aliases for localId, the same field getLocalId and setLocalId use.
     */
    public Long getId() {
        return localId;
    }

    public void setId(Long id) {
        this.localId = id;
    }

    /**
     * Alias for faceId; setServerId writes the same field.
     */
    public Long getServerId() {
        return faceId;
    }

    /**
     * getImagePath and setImagePath work on thumbnailUrl, not on imageUrl.
     */
    public String getImagePath() {
        return thumbnailUrl;
    }

    public void setImagePath(String imagePath) {
        this.thumbnailUrl = imagePath;
    }

    /**
     * Alias for imageUrl, the density-picked image URL.
     */
    public String getServerImageUrl() {
        return imageUrl;
    }

    /**
     * Writes faceTag; combinedLayerUrl is a separate field and is not touched.
     */
    public void setCombinedLayer(String combinedLayer) {
        this.faceTag = combinedLayer;
    }

    /**
     * getModifiedAt and setModifiedAt read and write syncedAt, so a change made through either
     * name is visible through both.
     */
    public Date getModifiedAt() {
        return syncedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.syncedAt = modifiedAt;
    }

    public String getExtraLayerPath() {
        return extraLayerPath;
    }

    public void setExtraLayerPath(String extraLayerPath) {
        this.extraLayerPath = extraLayerPath;
    }

    public String getExtraLayerUrl() {
        return extraLayerUrl;
    }

    public void setExtraLayerUrl(String extraLayerUrl) {
        this.extraLayerUrl = extraLayerUrl;
    }

    public String getOverlayLayerPath() {
        return overlayLayerPath;
    }

    public void setOverlayLayerPath(String overlayLayerPath) {
        this.overlayLayerPath = overlayLayerPath;
    }

    public String getOverlayLayerUrl() {
        return overlayLayerUrl;
    }

    public void setOverlayLayerUrl(String overlayLayerUrl) {
        this.overlayLayerUrl = overlayLayerUrl;
    }

    public String getLayerPaths() {
        return layerPaths;
    }

    public void setLayerPaths(String layerPaths) {
        this.layerPaths = layerPaths;
    }

    public String getLayerUrls() {
        return layerUrls;
    }

    public void setLayerUrls(String layerUrls) {
        this.layerUrls = layerUrls;
    }

    public String getFaceFeatures() {
        return faceFeatures;
    }

    public void setFaceFeatures(String faceFeatures) {
        this.faceFeatures = faceFeatures;
    }

    public String getExpressionPaths() {
        return expressionPaths;
    }

    public void setExpressionPaths(String expressionPaths) {
        this.expressionPaths = expressionPaths;
    }

    public String getFaceMetadata() {
        return faceMetadata;
    }

    public void setFaceMetadata(String faceMetadata) {
        this.faceMetadata = faceMetadata;
    }

    /**
     * Reads faceTag, the field setCombinedLayer writes.
     */
    public String getCombinedLayer() {
        return faceTag;
    }

    /**
     * getHeadType and setHeadType work on faceType.
     */
    public String getHeadType() {
        return faceType;
    }

    public void setHeadType(String headType) {
        this.faceType = headType;
    }

    /**
     * Returns faceStateDetails.
     */
    public String getDefaultFaceConfig() {
        return faceStateDetails;
    }

    /**
     * Returns originalImage, not originalImageUrl.
     */
    public String getOriginalImagePath() {
        return originalImage;
    }

    /**
     * Returns faceDetail, which is separate from maskLayerUrl.
     */
    public String getMaskImagePath() {
        return faceDetail;
    }

    /**
     * Writes faceId, the same field getServerId and getFaceId read.
     */
    public void setServerId(Long serverId) {
        this.faceId = serverId;
    }

    /**
     * Writes syncStatus, the same field setSyncStatus writes.
     */
    public void setSyncState(String syncState) {
        this.syncStatus = syncState;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeadVersion(String headVersion) {
        this.headVersion = headVersion;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getFeaturePointsPath() {
        return featurePointsPath;
    }

    public void setFeaturePointsPath(String featurePointsPath) {
        this.featurePointsPath = featurePointsPath;
    }

    /**
     * Parceled, and copied by hand in clone; no constructor other than the Parcel one sets it.
     */
    public Long getActiveHeadId() {
        return activeHeadId;
    }

    public void setActiveHeadId(Long activeHeadId) {
        this.activeHeadId = activeHeadId;
    }

    /** The head image of the default variant, or null when the face has none. */
    public String getV2HeadPath() {
        // Looks up the default variant's head. For example, defaultVariantId 7 with {7→"h7"} gives
        // "h7"; if either the map or the id is missing, or the map has no entry for 7, the result
        // is null.
        if (variantImageUrls == null || defaultVariantId == null) {
            return null;
        }
        return variantImageUrls.get(defaultVariantId);
    }

    /** The head image of the variant linked to the default one, or null when there is none. */
    public String getAlternateHeadPath() {
        // Follows one link from the default variant. For example, defaultVariantId 7, variantLinks
        // {7→9} and variantImageUrls {9→"h9"} give "h9". If there is no link for 7, or no image
        // for 9, the result is null.
        if (variantLinks == null || variantImageUrls == null || defaultVariantId == null) {
            return null;
        }
        Long linked = variantLinks.get(defaultVariantId);
        return linked == null ? null : variantImageUrls.get(linked);
    }
}
