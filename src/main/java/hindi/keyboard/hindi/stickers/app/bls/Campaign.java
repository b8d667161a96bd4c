/*
 * Gson model of one survey campaign from the SurveyResponse "surveys" array. It holds the
 * campaign's "id", the TriggerSettings that decide which shares queue it, and the DisplaySettings
 * that decide how it may be shown. A field is null when its key is absent.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign {


    @SerializedName("id")
    @Expose
    private String campaignId;
    @SerializedName("triggerSettings")
    @Expose
    private TriggerSettings triggerSettings;
    @SerializedName("displaySettings")
    @Expose
    private DisplaySettings displaySettings;

    public String getCampaignId() {
        return campaignId;
    }

    public TriggerSettings getTriggerSettings() {
        return triggerSettings;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

}
