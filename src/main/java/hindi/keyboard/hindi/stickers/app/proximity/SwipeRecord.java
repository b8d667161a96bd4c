/*
 * Groups the swipe corrections from one input field with their context: package, language, time,
 * orientation, dictionary version and install id. toJson turns the group into one JSON object,
 * with a nested array holding each correction.
 */
package hindi.keyboard.hindi.stickers.app.proximity;

import android.content.res.Configuration;

import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwipeRecord {
    private static final String TAG = "SwipeRecord";
    private String field, packageName, languageCode, dictionaryVersion, proximityId;
    private long timestamp;
    private int orientation;

    private List<SwipeCorrection> swipes;

    public SwipeRecord() {
    }

    /**
     * Makes a new list holding the same SwipeCorrection objects, so the lists are separate but
     * their entries are shared. The source must have a non-null swipe list, since addAll(null)
     * throws.
     */
    public SwipeRecord(SwipeRecord other) {
        this.field = other.getField();
        this.packageName = other.getPackageName();
        this.languageCode = other.getLanguageCode();
        this.timestamp = other.getTimestamp();
        this.dictionaryVersion = other.getDictionaryVersion();
        this.orientation = other.getOrientation();
        this.proximityId = other.getProximityId();
        this.swipes = new ArrayList<>();
        this.swipes.addAll(other.getSwipes());
    }


    protected String getField() {
        return field;
    }

    protected void setField(String field) {
        this.field = field;
    }

    protected String getPackageName() {
        return packageName;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    protected String getLanguageCode() {
        return languageCode;
    }

    protected void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    protected void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private String getDictionaryVersion() {
        return dictionaryVersion;
    }


    public List<SwipeCorrection> getSwipes() {
        return swipes;
    }

    public void setSwipes(List<SwipeCorrection> swipes) {
        this.swipes = swipes;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * proximityId, field and package fall back to "unknown" when empty, but a null language code
     * throws and leaves only the keys put before it. On Android, putting a null value removes the
     * key, so a null dictionaryVersion is left out. "swipes" is written only when at least one
     * correction exists.
     */
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("proximityId", StringUtils2.isNotEmpty(getProximityId()) ? getProximityId() : "unknown");
            jsonObject.put("field", StringUtils2.isNotEmpty(getField()) ? getField() : "unknown");
            jsonObject.put("package", StringUtils2.isNotEmpty(getPackageName()) ? getPackageName() : "unknown");
            jsonObject.put("languageCode", getLanguageCode().replace("[", "").replace("]", ""));
            jsonObject.put("timestamp", getTimestamp());
            jsonObject.put("dictionaryVersion", getDictionaryVersion());
            jsonObject.put("orientation", getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            if (getSwipes() != null && getSwipes().size() > 0) {
                JSONArray arr = new JSONArray();
                for (SwipeCorrection s : getSwipes()) {
                    arr.put(s.toJson());
                }
                jsonObject.put("swipes", arr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(TAG, e);
        }

        return jsonObject;
    }

    public void setProximityId(String proximityId) {
        this.proximityId = proximityId;
    }

    public String getProximityId() {
        return proximityId;
    }
}
