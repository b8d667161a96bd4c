/*
 * Batsman is an immutable batting line read from a JSON object, with a name, runs scored and balls
 * faced, and getScore formats the runs and balls for display.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Batsman {
    private final String name;
    private final int runsScored;
    private final int bowlsFaced;

    /**
     * "name" is required, so getString throws JSONException if it is absent, while "runs" and
     * "balls" default to 0.
     */
    public Batsman(JSONObject object) throws JSONException {
        name = object.getString("name");
        runsScored = object.optInt("runs");
        bowlsFaced = object.optInt("balls");
    }

    public String getName() {
        return name;
    }

    /**
     * For example, 45 runs off 30 balls gives "45 (30)".
     */
    public String getScore() {
        return runsScored + " (" + bowlsFaced + ")";
    }

    public int getRunsScored() {
        return runsScored;
    }

    public int getBowlsFaced() {
        return bowlsFaced;
    }

    @Override
    public String toString() {
        return "Batsman{" +
                "name='" + name + '\'' +
                ", runsScored=" + runsScored +
                ", bowlsFaced=" + bowlsFaced +
                '}';
    }
}
