/*
 * Helpers for face data: normalising colour strings, reading tone sets from the settings JSON,
 * parsing and writing feature points, checking whether a face can be used or edited, and building
 * mask, template and head objects from files on disk. All colour input goes through parseColor and
 * all point input through parseFeaturePoints. Most other public methods are aliases of these two
 * or build on them, so changing either one changes every caller. Nothing here keeps state; tones
 * and resource paths are read from app-wide settings on each call.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.quadarix.bobbleapp.nativeapi.generators.BobbleTemplateGenerator;
import com.quadarix.bobbleapp.nativeapi.mask.BobbleMask;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.model.BobbleData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

/**
 * Rules for faces: their colours, feature points, tones and masks.
 */
public final class FaceUtils {

    /** Face app versions from this one on carry their own skin tone set. */
    private static final int TONE_VERSION = 3;

    private FaceUtils() {
    }

    /**
     * A colour as "#RRGGBB". Accepts "#RRGGBB", "RRGGBB" and "r,g,b"; null for anything else.
     */
    public static String parseColor(String color) {
        // Empty or null input gives null, and so does every malformed form, so callers need only
        // one null check.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String c = color.trim();
        // The comma form is tried first and needs three numeric parts; any further parts are
        // ignored. For example, "255,128,0" gives "#FF8000".
        if (c.contains(",")) {
            String[] parts = c.split(",");
            if (parts.length < 3) {
                return null;
            }
            try {
                return String.format("#%02X%02X%02X", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // The "#" is optional, so "ff8000" and "#ff8000" both give "#FF8000". A short form such as
        // "#F80" or an alpha form such as "#80FF8000" fails the six-digit match and gives null.
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        return c.matches("[0-9a-fA-F]{6}") ? "#" + c.toUpperCase() : null;
    }

    public static String toToneColor(String color) {
        return parseColor(color);
    }

    public static String convertHexColor(String color) {
        return parseColor(color);
    }

    /** The colour's hex digits without the "#". */
    public static String toHexColor(String color) {
        String c = parseColor(color);
        return c != null ? c.substring(1) : null;
    }

    /** Swaps the red and blue channels: "#RRGGBB" becomes "#BBGGRR". */
    public static String swapColorChannels(String color) {
        String c = parseColor(color);
        if (c == null) {
            return null;
        }
        // The substrings take the pairs at 5-7, 3-5 and 1-3, so "#112233" becomes "#332211".
        // Normalising first guarantees those indexes exist.
        return "#" + c.substring(5, 7) + c.substring(3, 5) + c.substring(1, 3);
    }

    /**
     * A version that is null or not a whole number counts as 0, so it never reaches TONE_VERSION.
     */
    private static int version(String appVersion) {
        try {
            return appVersion != null ? Integer.parseInt(appVersion.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean hasVersionTone(String appVersion) {
        return version(appVersion) >= TONE_VERSION;
    }

    public static boolean supportsToneSubstitution(String appVersion) {
        return hasVersionTone(appVersion);
    }

    /** The skin tone set of a face version, stored as JSON in the "tones" setting, or empty. */
    public static BobbleTone getVersionTone(String appVersion) {
        // An empty tone, never null, is returned when the setting is unset, when the version has
        // no entry or when the JSON is bad.
        BobbleTone tone = new BobbleTone();
        String json = BobbleApp.getInstance().getSettings().faceTones().get();
        if (TextUtils.isEmpty(json)) {
            return tone;
        }
        try {
            // The setting is an object keyed by version number, and each entry maps tone index to
            // colour, as in {"3": {"1": "#AABBCC"}}. The version is normalised first, so " 3 "
            // still finds key "3".
            JSONObject tones = new JSONObject(json).optJSONObject(String.valueOf(version(appVersion)));
            if (tones != null) {
                JSONArray names = tones.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String key = names.getString(i);
                    // A key that is not a number stops the loop there but keeps the entries
                    // already stored. A colour that does not parse is stored as null.
                    tone.put(Integer.parseInt(key), parseColor(tones.getString(key)));
                }
            }
        } catch (JSONException | NumberFormatException e) {
            Logger.error(e);
        }
        return tone;
    }

    public static BobbleTone getToneForVersion(String appVersion) {
        return getVersionTone(appVersion);
    }

    /**
     * Feature points from JSON, either [[x, y], ...] or [{"x": x, "y": y}, ...], each scaled and then
     * moved by the offset.
     */
    public static List<Point> parseFeaturePoints(String json, double scaleX, double scaleY, float offsetX, float offsetY) {
        // The returned list is never null. On bad JSON it keeps the points parsed before the
        // failing entry instead of being cleared.
        List<Point> points = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return points;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                double x;
                double y;
                if (array.get(i) instanceof JSONArray) {
                    x = array.getJSONArray(i).getDouble(0);
                    y = array.getJSONArray(i).getDouble(1);
                } else {
                    x = array.getJSONObject(i).getDouble("x");
                    y = array.getJSONObject(i).getDouble("y");
                }
                // Scale is applied before offset, and the sum is rounded. For example, x = 10 with
                // scaleX = 2 and offsetX = 0.5 gives round(20.5) = 21.
                points.add(new Point((int) Math.round(x * scaleX + offsetX), (int) Math.round(y * scaleY + offsetY)));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return points;
    }

    public static List<Point> parseFacePoints(String json, double scaleX, double scaleY, float offsetX, float offsetY) {
        return parseFeaturePoints(json, scaleX, scaleY, offsetX, offsetY);
    }

    public static List<Point> parsePoints(String json, double scaleX, double scaleY, float offsetX, float offsetY) {
        return parseFeaturePoints(json, scaleX, scaleY, offsetX, offsetY);
    }

    public static List<Point> toFeaturePoints(String json, double scaleX, double scaleY, float offsetX, float offsetY) {
        return parseFeaturePoints(json, scaleX, scaleY, offsetX, offsetY);
    }

    /** Feature points as [[x, y], ...], the form parseFeaturePoints reads. */
    public static String serializeFeaturePoints(List<Point> points) {
        // Writes unscaled pixel values, so reading them back with scale 1 and offset 0 returns the
        // same points.
        JSONArray array = new JSONArray();
        for (Point p : points) {
            array.put(new JSONArray().put(p.x).put(p.y));
        }
        return array.toString();
    }

    public static String encodeFeaturePoints(ArrayList<Point> points) {
        return serializeFeaturePoints(points);
    }

    /**
     * A face can be edited when it has feature points and its combined layer (the face tag, which
     * the head engine starts from) is on this phone.
     */
    public static boolean isValid(Face face) {
        // The points are parsed at scale 1 only to check that at least one exists; a malformed
        // points string counts as none.
        if (face == null || parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0).isEmpty()) {
            return false;
        }
        // The tag is used as a file path, so a face whose file was deleted stops being valid with
        // no change to the database.
        return !TextUtils.isEmpty(face.getFaceTag()) && new File(face.getFaceTag()).exists();
    }

    public static boolean isValidFace(Face face) {
        return isValid(face);
    }

    public static boolean isFaceValid(Face face) {
        return isValid(face);
    }

    /** Only faces made from a photo (not the seeded cartoon faces) can be edited. */
    public static boolean isEditableFace(Face face) {
        return isValid(face) && !"cartoon".equalsIgnoreCase(face.getFaceType());
    }

    public static boolean isEditable(Face face) {
        return isEditableFace(face);
    }

    /** Expressions are placed by the face's feature points, for a male or female character. */
    public static boolean supportsExpression(Context context, Face face, String gender) {
        // Unlike isValid, this needs face and gender to be non-null. Any gender other than male or
        // female, compared case-insensitively, turns expressions off.
        return !parseFeaturePoints(face.getFaceFeaturesPoints(), 1, 1, 0, 0).isEmpty()
                && (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("female"));
    }

    private static String maskDir(String maskData, Long wigId) {
        // A null wig id falls back to the "default" folder, giving for example maskData/12 or
        // maskData/default.
        return maskData + File.separator + (wigId != null ? wigId : "default");
    }

    public static BobbleMask createSideMask(String maskData, Long wigId) {
        return createMask(maskDir(maskData, wigId), "side");
    }

    public static BobbleMask createCenterMask(String maskData, Long wigId) {
        return createMask(maskDir(maskData, wigId), "center");
    }

    private static BobbleMask createMask(String dir, String name) {
        try {
            // The overlay and alpha images are expected under the folder, for example
            // side_overlay.png and side_alpha.png. Any failure while loading is logged and gives
            // null, so callers must check the result.
            return new BobbleMask(new BobbleMat(dir + File.separator + name + "_overlay.png"), new BobbleMat(dir + File.separator + name + "_alpha.png"), dir);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** The template of the character's head, rigged for the bobble type. */
    public static BobbleMat buildRiggedHead(BobbleTemplateGenerator generator, Long characterId, int bobbleType, String expression, long expressionId, String category, Constants.ShareTarget target) {
        // The template folder is built from the resource base path and the category, for example
        // base/templates/funny, and the generator picks the template for the type number from that
        // folder.
        String dir = AppPrefs.getInstance().getResourcesBasePath() + File.separator + "templates" + File.separator + category;
        return generator.getTemplateFor(bobbleType, dir);
    }

    /** Head data for an actor of a template: the face image and where it sits over the neck. */
    public static BobbleData createBobbleData(Context context, TemplateActor actor, Face face, Character character, String expression, Constants.ShareTarget target, Long wigId) {
        BobbleData data = new BobbleData();
        // The head image is the first value of the face's image map, so the choice depends on that
        // map's iteration order. With no images the path is null.
        data.path = face.getFaceImageUrls() != null && !face.getFaceImageUrls().isEmpty() ? face.getFaceImageUrls().values().iterator().next() : null;
        data.bitmap = BitmapUtils.loadBitmap(context, data.path);
        return data;
    }

    public static BobbleData createBobbleData(Context context, JSONObject asset, Face face, Character character, String expression, Constants.ShareTarget target, Long wigId) {
        // The overload that takes an actor builds the base data; the cast makes the call resolve
        // to it instead of to this method.
        BobbleData data = createBobbleData(context, (TemplateActor) null, face, character, expression, target, wigId);
        if (asset != null) {
            // Each offset falls back to the value already in the data when the asset lacks the
            // key, so a partial asset overrides only the keys it has.
            data.faceOverNeckX = (float) asset.optDouble("faceOverNeckX", data.faceOverNeckX);
            data.faceOverNeckY = (float) asset.optDouble("faceOverNeckY", data.faceOverNeckY);
        }
        return data;
    }

    public static BobbleData renderHead(Context context, JSONObject asset, Face face, Character character, String expression, Constants.ShareTarget target, Long wigId) {
        return createBobbleData(context, asset, face, character, expression, target, wigId);
    }
}
