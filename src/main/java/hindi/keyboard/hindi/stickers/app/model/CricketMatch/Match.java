/*
 * Match is one snapshot of a cricket match. Its id, season and two teams are fixed at
 * construction, while the status, the balls of the current over, the batsmen, the bowler, the
 * details and the sticker event are filled in afterwards through setters. Once both a batting and
 * a bowling team are set, getTeamOne and getTeamTwo return those instead of the construction
 * teams, and getScoreForShare builds its text from them. Equality and hashing depend on the id
 * alone, so any two snapshots of the same match compare equal.
 */
package hindi.keyboard.hindi.stickers.app.model.CricketMatch;

import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;

public class Match {
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String INNINGS_BREAK = "inningsBreak";
    public static final String STRATEGIC_TIMEOUT = "strategicTimeout";
    public static final String PLAY_STARTED = "playStarted";
    public static final String DELAYED_BY_RAIN = "delayedByRain";
    public static final String NOT_STARTED = "notStarted";
    public static final String COMPLETED = "completed";
    /**
     * The identity of the match, which equals, hashCode and isSame all compare on.
     */
    final String id;
    final String seasonName;
    final Team teamOne;
    final Team teamTwo;

    String matchStatusCode;
    String matchStatusDesc;
    String currentInningsOver;
    String currentInningsRequiredString;
    boolean isCurrentOverComplete;
    ArrayList<Ball> ballsInCurrentOver;

    Team battingTeam;
    Team bowlingTeam;
    Batsman striker;
    Batsman nonStriker;
    Bowler bowler;
    MatchDetails matchDetails;
    StickerEvent stickerEvent;

    /**
     * Builds a placeholder match with an empty id and two default Teams, which have empty codes
     * and a color of 0.
     */
    public Match() {
        id = "";
        seasonName = "";
        teamOne = new Team();
        teamTwo = new Team();
    }

    public Match(String id, String seasonName, Team teamOne, Team teamTwo) {
        this.id = id;
        this.seasonName = seasonName;
        this.teamOne = teamOne;
        this.teamTwo = teamTwo;
    }

    public void setBattingTeam(Team battingTeam) {
        this.battingTeam = battingTeam;
    }

    public void setBowlingTeam(Team bowlingTeam) {
        this.bowlingTeam = bowlingTeam;
    }

    public String getId() {
        return id;
    }

    /**
     * Falls back to the label "Cricket" whenever StringUtils2.isEmpty reports the season name as
     * empty.
     */
    public String getSeasonName() {
        if (StringUtils2.isEmpty(seasonName))
            return "Cricket";
        else return seasonName;
    }

    /**
     * When both sides are set, team one is the bowling team and team two is the batting team. If
     * only one of them is set, both getters return the construction teams.
     */
    public Team getTeamOne() {
        if (battingTeam != null && bowlingTeam != null) {
            return bowlingTeam;
        }
        return teamOne;
    }

    public Team getTeamTwo() {
        if (battingTeam != null && bowlingTeam != null) {
            return battingTeam;
        }
        return teamTwo;
    }

    public String getMatchStatusCode() {
        return matchStatusCode;
    }

    public String getMatchStatusDesc() {
        return matchStatusDesc;
    }

    public String getCurrentInningsOver() {
        return currentInningsOver;
    }

    public String getCurrentInningsRequiredString() {
        return currentInningsRequiredString;
    }

    public boolean isCurrentOverComplete() {
        return isCurrentOverComplete;
    }

    public ArrayList<Ball> getBallsInCurrentOver() {
        return ballsInCurrentOver;
    }

    public Batsman getStriker() {
        return striker;
    }

    public Batsman getNonStriker() {
        return nonStriker;
    }

    public Bowler getBowler() {
        return bowler;
    }

    public void setMatchStatusCode(String matchStatusCode) {
        this.matchStatusCode = matchStatusCode;
    }

    public void setMatchStatusDesc(String matchStatusDesc) {
        this.matchStatusDesc = matchStatusDesc;
    }

    public void setCurrentInningsOver(String currentInningsOver) {
        this.currentInningsOver = currentInningsOver;
    }

    public void setCurrentInningsRequiredString(String currentInningsRequiredString) {
        this.currentInningsRequiredString = currentInningsRequiredString;
    }

    public void setCurrentOverComplete(boolean currentOverComplete) {
        isCurrentOverComplete = currentOverComplete;
    }

    public void setBallsInCurrentOver(ArrayList<Ball> ballsInCurrentOver) {
        this.ballsInCurrentOver = ballsInCurrentOver;
    }

    public void setStriker(Batsman striker) {
        this.striker = striker;
    }

    public void setNonStriker(Batsman nonStriker) {
        this.nonStriker = nonStriker;
    }

    public void setBowler(Bowler bowler) {
        this.bowler = bowler;
    }

    /**
     * This is true only when a bowler is set and its name is non-empty.
     */
    public boolean hasBowler() {
        return bowler != null && !StringUtils2.isEmpty(bowler.getName());
    }

    /**
     * One named batsman is enough, whether striker or non-striker.
     */
    public boolean hasBatsman() {
        return (striker != null && !StringUtils2.isEmpty(striker.getName())) ||
                (nonStriker != null && !StringUtils2.isEmpty(nonStriker.getName()));
    }

    /**
     * A null argument gives false, because String.equals returns false for null.
     */
    public boolean isSame(String id) {
        return this.id.equals(id);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so two matches with different scores but the same id are equal.
        // An object that is not a Match falls back to Object identity.
        if (obj instanceof Match) {
            Match match = (Match) obj;
            return id.equals(match.id);
        }
        return super.equals(obj);
    }

    public MatchDetails getMatchDetails() {
        return matchDetails;
    }

    public void setMatchDetails(MatchDetails matchDetails) {
        this.matchDetails = matchDetails;
    }

    public StickerEvent getStickerEvent() {
        return stickerEvent;
    }

    public void setStickerEvent(StickerEvent stickerEvent) {
        this.stickerEvent = stickerEvent;
    }

    @Override
    public int hashCode() {
        // This agrees with equals by hashing only the id, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public @interface MatchStatusCode {

    }

    @Override
    public String toString() {
        return "Match{" +
                "id='" + id + '\'' +
                ", seasonName='" + seasonName + '\'' +
                ", matchStatusCode='" + matchStatusCode + '\'' +
                ", matchStatusDesc='" + matchStatusDesc + '\'' +
                ", teamOne=" + teamOne +
                ", teamTwo=" + teamTwo +
                ", battingTeam=" + battingTeam +
                ", bowlingTeam=" + bowlingTeam +
                ", currentInningsOver='" + currentInningsOver + '\'' +
                ", currentInningsRequiredString='" + currentInningsRequiredString + '\'' +
                ", isCurrentOverComplete=" + isCurrentOverComplete +
                ", ballsInCurrentOver=" + ballsInCurrentOver +
                ", striker=" + striker +
                ", nonStriker=" + nonStriker +
                ", bowler=" + bowler +
                ", stickerEvent=" + stickerEvent +
                '}';
    }

    /**
     * Builds a share string according to the status code. An exception raised while building it,
     * such as a NullPointerException from a null status code, drops through to the plain score
     * line at the end.
     */
    public String getScoreForShare() {
        // These go through the getters so that the batting and bowling order applies when it is
        // set.
        Team t1 = getTeamOne();
        Team t2 = getTeamTwo();
        try {
            // After the toss only the codes and the description are shown, for example "A vs B"
            // followed by a newline and the toss text.
            if (matchStatusCode.equals(TOSS_COMPLETED) && !StringUtils2.isEmpty(matchStatusDesc)) {
                return t1.getCode() + " vs " + t2.getCode() + "\n" + matchStatusDesc;
            } else if (matchStatusCode.equals(COMPLETED) && !StringUtils2.isEmpty(matchStatusDesc)) {
                // A finished match shows both scores and then the result description. A team with
                // a 0/0 score adds an empty score string here.
                return t1.getCode() + " " + t1.getScoreForShare() + " vs " + t2.getCode() + " " + t2.getScoreForShare() + "\n" + matchStatusDesc;
            } else if (matchStatusCode.equals(UPCOMING_MATCH) && matchDetails != null) {
                if (StringUtils2.isNotEmpty(matchDetails.getMatchVenue()) && StringUtils2.isNotEmpty(matchDetails.getMatchTime())) {
                    // The venue is cut at its first hyphen and trimmed, so "Ground - City" becomes
                    // "Ground", and the match time goes on the next line. If either value is
                    // empty, the method falls through to the plain line.
                    return t1.getCode() + "  vs " + t2.getCode() + ", " + matchDetails.getMatchVenue().split("-")[0].trim() + "\n" + matchDetails.getMatchTime();
                }
            }
        } catch (Exception e) {
            // fall back to the plain score line
        }
        // For example, team one at 150 for 3 in overs "20.0" gives "A 150/3 (20.0) vs B", followed
        // by team two's share score.
        return t1.getCode() + " " + t1.getScoreForShare() + " vs " + t2.getCode() + " " + t2.getScoreForShare();
    }
}
