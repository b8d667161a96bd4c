/*
 * Gson root of the stored survey list: a "surveys" array of Campaign objects, which stays null
 * when the key is absent.
 */
package hindi.keyboard.hindi.stickers.app.bls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyResponse {

    @SerializedName("surveys")
    @Expose
    private List<Campaign> surveys = null;

    public List<Campaign> getSurveys() {
        return surveys;
    }
}
