/*
 * Turns a JSON score payload into a list of Match objects, one per entry in either the live or the
 * scheduled array. Each entry gets its id, season and two teams, and upcoming entries may also get
 * a start-time label. Matches not yet started and with no innings data are added as they stand.
 * All others get per-team runs, wickets and overs, batting and bowling sides, an optional sticker
 * event, the current over's balls and the current batsmen and bowler. The payload's idle timeout
 * is pushed into CricketLiveScores before any match is read.
 */
package com.android.inputmethod.keyboard.cricketScore;

import android.util.Log;

import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Ball;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Batsman;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Bowler;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Match;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.MatchDetails;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.StickerEvent;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Team;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CricketLiveDataParser {
    /**
     * Any exception, including a missing required key such as id, matchStatus, now or currentOver,
     * is caught below and makes the whole call return null, so one bad entry discards every match
     * in the payload.
     */
    public static ArrayList<Match> parse(String payload, boolean isUpcoming) {
        ArrayList<Match> matches = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(payload);

            //Set overall timeout here
            CricketLiveScores.setIdleConnectionTimeout(rootObject.optInt("idleConnectionTimeout", 30) * 1000);

            // The flag picks which array is read; the chosen key must be present or parsing fails.
            JSONArray matchesArray = !isUpcoming ? rootObject.getJSONArray("matches") : rootObject.getJSONArray("scheduledMatches");
            for (int i = 0; i < matchesArray.length(); i++) {
                JSONObject matchObject = matchesArray.getJSONObject(i);

                //Filling data in match object.
                String id = matchObject.getString("id");
                String seasonName = matchObject.getJSONObject("season").optString("name");

                // The array must hold at least two team objects; the first becomes team one, whose
                // id later keys the innings lookup and the batting and bowling match-up.
                JSONArray teamArray = matchObject.optJSONArray("team");
                Team teamOne = new Team(teamArray.getJSONObject(0));
                Team teamTwo = new Team(teamArray.getJSONObject(1));

                Match match = new Match(id, seasonName, teamOne, teamTwo);

                JSONObject matchStatusObject = matchObject.getJSONObject("matchStatus");
                match.setMatchStatusCode(matchStatusObject.getString("code"));
                match.setMatchStatusDesc(matchStatusObject.optString("description", "SOME ERROR OCCURRED"));

                JSONObject inningsObject = matchObject.optJSONObject("innings");

                // Read before the upcoming branch rewrites the code, so the not-started test below
                // sees the payload's status, not "upcoming_match".
                String matchStatusCode = match.getMatchStatusCode();

                if (matchObject.has("matchDetails") && isUpcoming) {

                    JSONObject matchDetailsObject = matchObject.optJSONObject("matchDetails");
                    if (StringUtils2.isNotEmpty(matchDetailsObject.toString())) {
                        // startTime is in seconds and is scaled to milliseconds; the label uses
                        // the device's default time zone and locale, e.g. "Starts at 7:30 PM".
                        Date date = new Date(matchDetailsObject.getLong("startTime")*1000);
                        DateFormat format = new SimpleDateFormat("h:mm a");
                        String formatted = format.format(date);
                        match.setMatchDetails(new MatchDetails("Starts at "+formatted, matchDetailsObject.getString("matchNumber").trim() + " - " + matchDetailsObject.getString("location").trim()));
                        match.setMatchStatusCode("upcoming_match");
                    }
                }

                //If match has not started yet and no innings information available return without adding any further details
                if ((matchStatusCode.equals("notStarted") || matchStatusCode.equals("tossComplete")
                        || matchStatusCode.equals("delayedByRain")
                        || matchStatusCode.equals("strategicTimeout")) && inningsObject == null) {
                    // Only these four statuses with no innings object stop here; for any other
                    // status the innings object is read below, and its absence ends parsing
                    // through the catch.
                    matches.add(match);
                    continue;
                }


                //Initialise  object for all innings
                JSONObject teamOneInnings = inningsObject.optJSONObject(teamOne.getId());

                // A team with no entry under its id keeps whatever the Team constructor gave it;
                // missing fields inside an entry default to 0 runs, 0 wickets and "0.0" overs.
                if (teamOneInnings != null) {
                    teamOne.setRuns(teamOneInnings.optInt("runs", 0));
                    teamOne.setWickets(teamOneInnings.optInt("wickets", 0));
                    teamOne.setOvers(teamOneInnings.optString("overs", "0.0"));
                }

                JSONObject teamTwoInnings = inningsObject.optJSONObject(teamTwo.getId());

                if (teamTwoInnings != null) {
                    teamTwo.setRuns(teamTwoInnings.optInt("runs", 0));
                    teamTwo.setWickets(teamTwoInnings.optInt("wickets", 0));
                    teamTwo.setOvers(teamTwoInnings.optString("overs", "0.0"));
                }

                JSONObject nowObject = matchObject.getJSONObject("now");
                match.setCurrentInningsRequiredString(nowObject.optString("requiredString", ""));
                String overs = nowObject.optString("overs");
                String battingTeamId = nowObject.optString("battingTeam");
                String bowlingTeamId = nowObject.optString("bowlingTeam");
                JSONObject eventObject = nowObject.optJSONObject("event");
                // A sticker event is built only when an event object is present; missing strings
                // become empty, tracker arrays may be null and display time defaults to 3000 ms.
                if (eventObject != null && !eventObject.toString().equalsIgnoreCase("null")) {
                    String code = eventObject.optString("code", "");
                    String url = eventObject.optString("url", "");
                    String webpUrl = eventObject.optString("webpUrl","");
                    String gifUrl = eventObject.optString("gifUrl","");
                    JSONArray imp = eventObject.optJSONArray("impressionTrackers");
                    JSONArray share = eventObject.optJSONArray("shareTrackers");
                    String brand = eventObject.optString("brandCampaignId","");
                    int displayDurationMs = eventObject.optInt("displayDurationMs", 3000);
                    match.setStickerEvent(new StickerEvent(code,url,webpUrl,gifUrl,imp,share,brand,displayDurationMs));
                }else {
                    match.setStickerEvent(null);
                }

                // Sides are matched by team id; an id matching neither team leaves that side
                // unset.
                if (battingTeamId != null) {
                    if (teamOne.getId().equals(battingTeamId)) {
                        match.setBattingTeam(teamOne);
                    } else if (teamTwo.getId().equals(battingTeamId)) {
                        match.setBattingTeam(teamTwo);
                    }
                }
                if(bowlingTeamId != null) {
                    if (teamOne.getId().equals(bowlingTeamId)) {
                        match.setBowlingTeam(teamOne);
                    } else if (teamTwo.getId().equals(bowlingTeamId)) {
                        match.setBowlingTeam(teamTwo);
                    }
                }
                ArrayList<Ball> ballArray = new ArrayList<>();

                JSONObject currentOverObject = nowObject.getJSONObject("currentOver");

                if (overs == null) {
                    match.setCurrentInningsOver("0.0");
                    match.setCurrentOverComplete(false);
                } else {
                    // Completion defaults to false, and array entries that are not JSON objects
                    // are skipped, so the ball list may be shorter than the array.
                    match.setCurrentInningsOver(overs);
                    match.setCurrentOverComplete(currentOverObject.optBoolean("isComplete", false));

                    JSONArray balls = currentOverObject.optJSONArray("balls");
                    if (balls != null) {
                        for (int j = 0; j < balls.length(); j++) {
                            JSONObject ballObject = balls.optJSONObject(j);

                            if (ballObject != null) {
                                ballArray.add(new Ball(ballObject));
                            }
                        }
                    }
                }

                // An empty list is still set when there are no balls.
                match.setBallsInCurrentOver(ballArray);

                JSONObject strikerObject = nowObject.optJSONObject("striker");
                if (strikerObject != null) {
                    match.setStriker(new Batsman(strikerObject));
                }

                JSONObject nonStrikerObject = nowObject.optJSONObject("nonStriker");
                if (nonStrikerObject != null) {
                    match.setNonStriker(new Batsman(nonStrikerObject));
                }

                JSONObject bowlerObject = nowObject.optJSONObject("bowler");
                if (bowlerObject != null) {
                    match.setBowler(new Bowler(bowlerObject));
                }

                matches.add(match);
            }
            // An empty list means the payload parsed but held no matches; null, returned below,
            // means parsing failed.
            return matches;
        } catch (Exception e) {
            Log.d(CricketLiveScores.IPL_LIVE_SCORE_TAG, e.getMessage());
            return null;
        }
    }
}
