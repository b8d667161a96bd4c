/*
 * Holds one swipe result: the text produced, the text that replaced it, a rejection flag and the
 * swipe trail kept as a JSON string. toJson turns it into one entry of a record's "swipes" array.
 */
package hindi.keyboard.hindi.stickers.app.proximity;

import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import org.json.JSONObject;

public class SwipeCorrection {
    private static final String TAG = "SwipeCorrection";
    /**
     * replacedText starts as "", but text starts as null.
     */
    private String text, replacedText = "";
    private boolean isRejected = false;
    private String trail;

    public String getText() {
        return text;
    }

    protected void setText(String text) {
        this.text = text;
    }

    public boolean isRejected() {
        return isRejected;
    }

    public void setRejected(boolean isRejected) {
        this.isRejected = isRejected;
    }

    public String getReplacedText() {
        return replacedText;
    }

    public void setReplacedText(String replacedText) {
        this.replacedText = replacedText;
    }

    public String getTrail() {
        return trail;
    }

    public void setTrail(String trail) {
        this.trail = trail;
    }

    /**
     * The trail is parsed back into a JSON object. If it is null or not a valid object, the
     * exception is caught and the result has every key except "trail".
     */
    JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", getText());
            jsonObject.put("replacedText", getReplacedText());
            jsonObject.put("isRejected", isRejected());
            jsonObject.put("trail", new JSONObject(getTrail()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException(TAG, e);
        }
        return jsonObject;
    }

}
