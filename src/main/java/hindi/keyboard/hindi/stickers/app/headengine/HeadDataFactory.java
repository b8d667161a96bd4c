/*
 * Builds head-engine input from a stored Face and Character. The input holds the face's feature
 * points, its tag as the combined layer, the gender, and a defaults JSON. Skin colours and slider
 * thresholds are parsed from that JSON into HeadCreationData. Missing tag or gender, or any parse
 * failure, yields null. getLipColor reads only the lip colour from the face's state details, keeps
 * a gender-based default when a key is absent, and normalises 8-character values.
 */
package hindi.keyboard.hindi.stickers.app.headengine;

import android.graphics.Point;
import android.text.TextUtils;

import com.quadarix.bobbleapp.nativeapi.rt.BobbleHeadEngineRTSync;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.database.Face;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadDataFactory {
    private static final String tag = "a";
    private static final Object lock = new Object();

    public static BobbleHeadEngineRTSync.HeadChangeData createHeadChangeData(hindi.keyboard.hindi.stickers.app.database.Character character, Face face) {

        // Defaults to an empty list, so a returned object never has null feature points when the
        // face has none.
        List<Point> mFeatures = new ArrayList<>();

        if (face != null && face.getFaceFeaturesPoints() != null) {
            mFeatures = FaceUtils.parsePoints(face.getFaceFeaturesPoints(), 1.0, 1.0, 0.0f, 0.0f);
        }

        // A class-wide lock serialises building across threads. Point parsing happens before it,
        // outside the lock.
        synchronized (lock) {
            // A non-empty face tag and a non-empty gender are both required. Otherwise the method
            // falls through to return null.
            if (face != null && face.getFaceTag() != null &&
                    !face.getFaceTag().isEmpty() && character != null &&
                    !TextUtils.isEmpty(character.getGender())) {
                BobbleHeadEngineRTSync.HeadChangeData data;
                data = new BobbleHeadEngineRTSync.HeadChangeData();

                data.combinedLayer = face.getFaceTag();
                data.gender = character.getGender();
                // This cast sits outside the try block. It needs an ArrayList: the default above
                // is one, and the result of parsePoints must be one too.
                data.featurePoints = (ArrayList<Point>) mFeatures;

                if (face.getFaceStateDetails() != null) {
                    data.defaults = face.getFaceStateDetails();
                } else {
                    // With no per-face state details, the user's stored defaults supply the JSON
                    // instead.
                    data.defaults = AppUtils.getStoredUserValue(BobbleApp.getInstance());
                }

                JSONObject jsonObject;

                try {
                    // A parse failure, or any key looked up with getJSONObject, getString or
                    // getInt that is absent, lands in the catch. That logs the error and returns
                    // null rather than partial data.
                    jsonObject = new JSONObject(data.defaults);

                    BobbleHeadEngineRTSync.HeadCreationData headCreationData = new BobbleHeadEngineRTSync.HeadCreationData();

                    if (jsonObject.has("color_defaults")) {
                        JSONObject colorprops = jsonObject.getJSONObject("color_defaults");

                        // Every gender other than "male" reads the "female" block. For example,
                        // "other" gets the female colours.
                        if (data.gender.equals("male")) {
                            JSONObject male_dt = colorprops.getJSONObject("male");
                            headCreationData.tone = male_dt.getString("tone");
                            headCreationData.shade = male_dt.getString("shade");
                            headCreationData.highlight = male_dt.getString("highlight");
                            headCreationData.lip = male_dt.getString("lip");
                            headCreationData.white = male_dt.getString("white");
                        } else {
                            JSONObject female_dt = colorprops.getJSONObject("female");
                            headCreationData.tone = female_dt.getString("tone");
                            headCreationData.shade = female_dt.getString("shade");
                            headCreationData.highlight = female_dt.getString("highlight");
                            headCreationData.lip = female_dt.getString("lip");
                            headCreationData.white = female_dt.getString("white");
                        }
                    }

                    if (jsonObject.has("slider_defaults")) {
                        JSONObject sliderprops = jsonObject.getJSONObject("slider_defaults");
                        // PhotoCopyThreshold maps to faceParameter and GlobalThreshold to
                        // hairParameter. Both keys must be present once slider_defaults exists.
                        headCreationData.faceParameter = sliderprops.getInt("PhotoCopyThreshold");
                        headCreationData.hairParameter = sliderprops.getInt("GlobalThreshold");
                    }

                    // If neither block is present, data.data is a HeadCreationData with only its
                    // initial field values.
                    data.data = headCreationData;
                } catch (Exception e) {
                    AppUtils.logException(tag, e);
                    return null;
                }

                return data;
            }

            return null;
        }
    }

    /**
     * gender must not be null, since equals is called on it. Unlike createHeadChangeData, a
     * missing block or key here keeps the default instead of failing. A JSON error only prints a
     * stack trace and keeps whatever value was set by then. A gender that is neither "male" nor
     * "female" keeps the female default with no lookup.
     */
    public static String getLipColor(Face face, String gender) {

        String lip_color;
        if (gender.equals("male")) {
            lip_color = "ffc3a5";
        } else {
            lip_color = "f59797";
        }

        // Get state defaults for the face if not null
        JSONObject jsonObject;

        try {
            if (face != null && face.getFaceStateDetails() != null) {
                jsonObject = new JSONObject(face.getFaceStateDetails());
                if (jsonObject.has("color_defaults")) {
                    JSONObject colorprops = jsonObject.getJSONObject("color_defaults");

                    if (gender.equals("male") && colorprops.has("male")) {
                        JSONObject male_dt = colorprops.getJSONObject("male");
                        if (male_dt.has("lip")) {
                            lip_color = male_dt.getString("lip");
                        }
                    } else if (gender.equals("female") && colorprops.has("female")) {
                        JSONObject female_dt = colorprops.getJSONObject("female");
                        if (female_dt.has("lip")) {
                            lip_color = female_dt.getString("lip");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An 8-character value carries an alpha prefix that is dropped
        if (lip_color != null && lip_color.length() == 8) {
            lip_color = lip_color.substring(2, 8);
            // For example, "aa112233" becomes "112233" and is then passed to convertHexColor.
            // Values of any other length, including the 6-character defaults, are returned
            // unconverted.
            lip_color = FaceUtils.convertHexColor(lip_color);
        }

        return lip_color;
    }
}
