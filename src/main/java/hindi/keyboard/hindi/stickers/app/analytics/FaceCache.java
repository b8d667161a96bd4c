/*
 * Keeps one decoded face in memory so that repeated requests for the same head skip decoding.
 * setFace compares an incoming face with the current one by local id or by face tag, and calls
 * load only on a miss. load decodes the face tag, face style, combined layer and mask layer into
 * bitmaps and mats, which the getters then hand out. getInstance creates the instance lazily.
 * release recycles the bitmaps and drops the instance, so the next getInstance builds an empty
 * cache.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import hindi.keyboard.hindi.stickers.app.database.Face;

public class FaceCache {
    private static final String TAG = "FaceCache";
    private static FaceCache instance;
    /**
     * Face whose sources were last decoded; it is null before the first load and after a failed
     * decode, which makes the next setFace load again.
     */
    private Face currentFace;
    private Bitmap faceBitmap = null;
    /**
     * Mat decoded from the face style; maskBitmap below is its bitmap form.
     */
    private BobbleMat faceMat = null;

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    private Bitmap maskBitmap = null;
    private Bitmap combinedLayerBitmap = null;
    private BobbleMat maskLayerMat = null;

    private FaceCache() {

    }

    public static FaceCache getInstance() {
        if (instance == null) {
            synchronized (FaceCache.class) {
                instance = new FaceCache();
            }
        }
        return instance;
    }

    /**
     * Bitmaps a caller got from getMaskBitmap or getCombinedLayerBitmap are recycled here and must
     * not be drawn afterwards, while copies from copyFaceBitmap are unaffected.
     */
    public void release() {
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (combinedLayerBitmap != null) {
            combinedLayerBitmap.recycle();
            combinedLayerBitmap = null;
        }

        faceMat = null;
        maskLayerMat = null;
        instance = null;
    }

    public void setFace(Face face) {
        if (face == null) {
            return;
        }

        synchronized (FaceCache.class) {
            // A current face without a local id is reloaded even when its tag would match, because
            // this check runs before matchesFace.
            if (currentFace == null || currentFace.getLocalId() == null) {
                load(face); // No head loaded yet, need to load first head
                return;
            }

            if (!matchesFace(face)) {
                load(face); // This is new head, need to reload
            }

            // Else I'm using older cached head, no need to reload
        }
    }

    /**
     * Copies so the caller can recycle or hold its bitmap without touching the cached one; passing
     * false makes the copy immutable.
     */
    public Bitmap copyFaceBitmap() {
        return faceBitmap.copy(faceBitmap.getConfig(), false);
    }

    public BobbleMat getFaceMat() {
        return faceMat;
    }

    public Bitmap getCombinedLayerBitmap() {
        return combinedLayerBitmap;
    }

    /** A copy of the cached mask layer, which the caller may change. */
    public BobbleMat copyMaskMat() throws Exception {
        return maskLayerMat == null ? null : new BobbleMat(maskLayerMat.toBitmap());
    }

    public boolean isCached(Face face) {
        return currentFace != null && face != null && matchesFace(face);
    }

    /**
     * Either key is enough: equal local ids, or else equal face tags; a null key on either side
     * never matches.
     */
    private boolean matchesFace(Face face) {
        return matchesId(face) || matchesKey(face);
    }

    private boolean matchesId(Face face) {
        return currentFace.getLocalId() != null && face.getLocalId() != null &&
                currentFace.getLocalId().equals(face.getLocalId());
    }

    private boolean matchesKey(Face face) {
        return currentFace.getFaceTag() != null && face.getFaceTag() != null &&
                currentFace.getFaceTag().equals(face.getFaceTag());
    }

    /**
     * The face bitmap keeps its old value when the tag is null; the other fields are cleared when
     * their source is null. A decoding exception leaves the cache partly updated and no face current.
     */
    private void load(Face face) {
        currentFace = face;
        faceMat = null;
        maskBitmap = null;
        combinedLayerBitmap = null;
        maskLayerMat = null;
        try {
            // From reload the argument may be null, and then currentFace is null too, so every
            // decode below is skipped.
            if (face != null && face.getFaceTag()!=null) {
                faceBitmap = new BobbleMat(currentFace.getFaceTag()).toBitmap();
            }

            if (currentFace != null && currentFace.getFaceStyle() != null) {
                faceMat = new BobbleMat(currentFace.getFaceStyle());
                maskBitmap = faceMat.toBitmap();
            }

            if (currentFace != null && currentFace.getCombinedLayerUrl() != null) {
                combinedLayerBitmap = new BobbleMat(currentFace.getCombinedLayerUrl()).toBitmap();
            }

            if (currentFace != null && currentFace.getMaskLayerUrl() != null) {
                maskLayerMat = new BobbleMat(currentFace.getMaskLayerUrl());
            }
        } catch (Exception e) {
            currentFace = null;
            e.printStackTrace();
        }
    }

    /**
     * Decodes unconditionally, bypassing both the match check and the lock in setFace.
     */
    public void reload(Face face) {
        load(face);
    }
}
