/*
 * An immutable pair of strings, kept as given, with no parsing of the time.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

/**
 * When and where a cricket match is played.
 */
public class MatchDetails {

    private String matchTime;
    private String matchVenue;

    public MatchDetails(String matchTime, String matchVenue) {
        this.matchTime = matchTime;
        this.matchVenue = matchVenue;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getMatchVenue() {
        return matchVenue;
    }
}
