/*
 * Bowler is an immutable bowling figure read from a JSON object, and getScore formats its runs,
 * wickets and overs as a single string.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Bowler {
    private final String name;
    private final int runs;
    private final String overs;
    private final int wickets;

    /**
     * "name" and "overs" are required strings, so getString throws JSONException when either is
     * missing, while "runs" and "wickets" default to 0.
     */
    public Bowler(JSONObject object) throws JSONException {
        name = object.getString("name");
        runs = object.optInt("runs");
        overs = object.getString("overs");
        wickets = object.optInt("wickets");
    }

    public String getName() {
        return name;
    }

    /**
     * For example, 32 runs, 2 wickets and overs "4.0" give "32-2 (4.0)".
     */
    public String getScore() {
        return runs + "-" + wickets + " (" + overs + ")";
    }

    @Override
    public String toString() {
        return "Bowler{" +
                "name='" + name + '\'' +
                ", runs=" + runs +
                ", overs='" + overs + '\'' +
                ", wickets=" + wickets +
                '}';
    }
}
