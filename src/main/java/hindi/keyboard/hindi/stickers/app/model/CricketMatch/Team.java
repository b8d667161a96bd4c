/*
 * Team pairs a fixed identity, made of an id, a code and a color parsed from JSON, with a score of
 * runs, wickets and overs that callers update through setters. getScore and getScoreForShare
 * format that score, and getScoreForShare leaves out a side that has no runs or wickets yet.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
    private final int color;
    private final String id;
    private final String code;

    private int runs;
    private int wickets;
    /**
     * Overs start at "0.0", so the share string has a value even before setOvers is called.
     */
    private String overs = "0.0";

    public Team() {
        color = 0;
        id = "";
        code = "";
    }

    /**
     * Android's Color.parseColor throws IllegalArgumentException for a color string it cannot
     * parse, and a missing key makes getString throw JSONException.
     */
    public Team(JSONObject object) throws JSONException {
        id = object.getString("id");
        code = object.getString("code");
        color = Color.parseColor(object.getString("color"));
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }

    public String getScore() {
        return runs + "/" + wickets;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public int getRuns() {
        return runs;
    }

    public String getOvers() {
        return overs;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    /**
     * This matches the empty case of getScoreForShare: a 0/0 team has nothing to share.
     */
    public boolean hasScoreToShare() {
        return runs != 0 || wickets != 0;
    }

    @Override
    public String toString() {
        return "Team{" +
                "color=" + color +
                ", id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", runs=" + runs +
                ", wickets=" + wickets +
                '}';
    }

    /**
     * For example, 150 runs, 3 wickets and overs "18.2" give "150/3 (18.2)", while 0 runs and 0
     * wickets give an empty string.
     */
    public String getScoreForShare() {
        if (runs == 0 && wickets == 0) return "";
        return runs + "/" + wickets + " (" + overs + ")";
    }
}
