/*
 * Holds one snapshot of a keyboard layout: its proximity data, size, orientation, language and
 * install id, together with the package and input type of the session. toJson turns it into the
 * object that ProximityInfoLogger batches into upload files.
 */
package hindi.keyboard.hindi.stickers.app.proximity;

import android.content.res.Configuration;

import com.android.inputmethod.keyboard.ProximityInfo;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import org.json.JSONObject;

public class ProximityRecord {
    private static final String TAG = "ProximityRecord";
    private ProximityInfo proximityInfo;
    private int keyboardHeight, keyboardWidth, orientation;
    private String inputType;
    private String packageName;
    private String languageCode;
    private String proximityId;

    protected void setInputType(String inputType) {
        this.inputType = inputType;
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

    public ProximityInfo getProximityInfo() {
        return proximityInfo;
    }

    public void setProximityInfo(ProximityInfo proximityInfo) {
        this.proximityInfo = proximityInfo;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }


    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    public void setKeyboardWidth(int keyboardWidth) {
        this.keyboardWidth = keyboardWidth;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public String getProximityId() {
        return proximityId;
    }

    public void setProximityId(String proximityId) {
        this.proximityId = proximityId;
    }


    /**
     * Orientation becomes "landscape" only for ORIENTATION_LANDSCAPE, and any other value becomes
     * "portrait". Brackets are stripped from the language code, so "[en]" becomes "en". heightMode
     * is read from preferences when this runs and is not stored in the record. Package name and
     * input type are not written. After an exception, for example a null language code, the keys
     * put so far are still returned.
     */
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("proximityId", getProximityId());
            jsonObject.put("orientation", getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            jsonObject.put("keyboardHeight", getKeyboardHeight());
            jsonObject.put("keyboardWidth", getKeyboardWidth());
            jsonObject.put("languageCode", getLanguageCode().replace("[", "").replace("]", ""));
            jsonObject.put("heightMode", BobbleApp.getInstance().getSettings().keyboardHeightMode().get());

            if (getProximityInfo()!=null) {
                jsonObject.put("proximityInfo", getProximityInfo().toJSON());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(TAG, e);
        }
        return jsonObject;
    }
}
