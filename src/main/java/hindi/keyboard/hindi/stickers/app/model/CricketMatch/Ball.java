/*
 * Ball holds one delivery read from a JSON object: its type string, runs and number.
 * getTypeDisplayString turns the type and runs into a short label, and the constants give the type
 * strings the label switch recognises.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Ball {
    public static final String NO_BALL = "noBall";
    public static final String WIDE = "wide";
    public static final String WICKET = "wicket";
    public static final String BYE = "bye";
    public static final String LEG_BYE = "legBye";
    public static final String NORMAL = "normal";
    private String type;
    private int runs;
    private int number;

    /**
     * "type" is required, so getString throws JSONException when it is missing, while "runs" and
     * "number" fall back to 0 through optInt.
     */
    public Ball(JSONObject object) throws JSONException {
        runs = object.optInt("runs");
        type = object.getString("type");
        number = object.optInt("number");
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public String getType() {
        return type;
    }

    /**
     * The label is the type's suffix, with the run count in front only when runs is not 0. For
     * example, a wide with 0 runs gives "WD" and a no-ball with 2 runs gives "2NB". A normal ball
     * with 0 runs shows "•", otherwise just the number, and an unrecognised type gives an empty
     * string.
     */
    public String getTypeDisplayString() {
        switch (type) {
            case NO_BALL:
                return runs == 0 ? "NB" : runs + "NB";
            case WIDE:
                return runs == 0 ? "WD" : runs + "WD";
            case WICKET:
                return runs == 0 ? "W" : runs + "W";
            case BYE:
                return runs == 0 ? "B" : runs + "B";
            case LEG_BYE:
                return runs == 0 ? "LB" : runs + "LB";
            case NORMAL:
                return runs == 0 ? "•" : String.valueOf(runs);
            default: return "";
        }
    }

    public @interface BallType {}

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Ball{" +
                "type='" + type + '\'' +
                ", runs=" + runs +
                ", number=" + number +
                '}';
    }
}
