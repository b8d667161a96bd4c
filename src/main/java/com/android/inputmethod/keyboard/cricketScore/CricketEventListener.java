/*
 * Builds analytics payloads for the cricket score bar, its event and brand stickers and its hide,
 * share and switch options, and passes each to EventTracker.logEventAt. Each method reads the
 * given Match's two team ids, season name and match id, adds the keyboard's package name, the
 * shared BrireRa.sessionId and fields specific to that interaction, then serialises the JSONObject
 * to a string. The log call always uses the "kb_home" tag, a readable description, an event name,
 * the current time in milliseconds and Constants.StepCount.THREE. The class keeps no state of its
 * own and every call builds a fresh JSONObject, so the methods can be called in any order. All but
 * logScoreBarShownEvent catch every Exception, so a failure while building or logging is dropped
 * silently rather than thrown to the caller.
 */
package com.android.inputmethod.keyboard.cricketScore;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import kotlin.text.StringsKt;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Match;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.StickerEvent;
import hindi.keyboard.hindi.stickers.app.model.CricketMatch.Team;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless singleton: every method only reads its arguments plus the global session id and
 * keyboard package name, and reports through EventTracker.
 */
public final class CricketEventListener {

    /**
     * Shared instance that callers use to reach the logging methods; with the private constructor
     * below, no other instance can be made through normal code.
     */
    public static final CricketEventListener INSTANCE = new CricketEventListener();

    /**
     * Private so that INSTANCE stays the single entry point.
     */
    private CricketEventListener() {
    }

    /**
     * Logs that an event sticker was displayed for the match. The sticker's event name and brand
     * campaign id are added to the common match fields when a StickerEvent is attached.
     */
    public final void onEventStickerDisplayed(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            // A null match or team throws a NullPointerException here; the catch below swallows
            // it, so nothing is logged for that call.
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            // With Android's org.json, put with a null value removes the key, so a match with no
            // StickerEvent sends no "match_event" field at all rather than a null.
            json.put("match_event", stickerEvent != null ? stickerEvent.getEvent() : null);
            json.put("session_id", BrireRa.sessionId);
            String brandCampaignId;
            // Falls back to an empty string so "brand_campaign_id" is always present. For example,
            // a null StickerEvent, or one whose campaign id is null, both give brand_campaign_id
            // "".
            if (stickerEvent == null || (brandCampaignId = stickerEvent.getBrandCampaignId()) == null) {
                brandCampaignId = "";
            }
            json.put("brand_campaign_id", brandCampaignId);
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            // The sticker and brand methods read getCurrentPackageName, while the score-bar
            // methods further down read getPackageName; keep each method on the getter it uses
            // now.
            json.put("package_name", keyboardSwitcher.getCurrentPackageName());
            // The JSON travels as a string argument, so field order and types are whatever
            // JSONObject.toString produces.
            EventTracker.getInstance().logEventAt("kb_home", "Cricket event sticker displayed", "cricket_score_event_sticker_displayed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Builds the same payload as onEventStickerDisplayed; only the description and event name
     * differ, so a field added to one should normally be added to both.
     */
    public final void onEventStickerShared(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            json.put("match_event", stickerEvent != null ? stickerEvent.getEvent() : null);
            json.put("session_id", BrireRa.sessionId);
            String brandCampaignId;
            if (stickerEvent == null || (brandCampaignId = stickerEvent.getBrandCampaignId()) == null) {
                brandCampaignId = "";
            }
            json.put("brand_campaign_id", brandCampaignId);
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getCurrentPackageName());
            EventTracker.getInstance().logEventAt("kb_home", "Cricket event sticker shared", "cricket_score_event_sticker_shared", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs a brand campaign placement being displayed. Unlike the event-sticker methods, the
     * campaign id comes from the caller rather than the match's StickerEvent, and no match_event
     * is sent.
     */
    public final void onBrandStickerDisplayed(Match currentMatch, String brandType, String brandId) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getCurrentPackageName());
            // A null brandType or brandId removes its key, because here there is no empty-string
            // fallback like the one used for sticker campaign ids.
            json.put("placement_type", brandType);
            json.put("session_id", BrireRa.sessionId);
            json.put("brand_campaign_id", brandId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket event sticker shared", "cricket_score_brand_campaign_displayed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Builds the same payload as onBrandStickerDisplayed; only the event name marks it as a click
     * rather than a display.
     */
    public final void onBrandStickerClicked(Match currentMatch, String brandType, String brandId) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getCurrentPackageName());
            json.put("placement_type", brandType);
            json.put("session_id", BrireRa.sessionId);
            json.put("brand_campaign_id", brandId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket event sticker shared", "cricket_score_brand_campaign_clicked", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs that the score bar was shown, including the match status code but no sticker or
     * campaign fields.
     */
    public final void logScoreBarShownEvent(Match match) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = match.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = match.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", match.getSeasonName());
            json.put("match_id", match.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", match.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar shown", "cricket_score_bar_displayed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a tap on the score bar's remove button, tagging whether the bar was showing a final
     * result or a live score.
     */
    public final void logRemoveButtonClicked(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            json.put("tournament", currentMatch.getSeasonName());
            // StringsKt.equals with ignoreCase true compares without regard to case and accepts a
            // null status. So "COMPLETED" or "completed" gives "match_result", while "live" or a
            // null status gives "live_score".
            json.put("score_type", StringsKt.equals(currentMatch.getMatchStatusCode(), "completed", true) ? "match_result" : "live_score");
            EventTracker.getInstance().logEventAt("kb_home", "Cricket bar remove button clicked", "cricket_score_bar_remove_clicked", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs use of the score bar's left slider with the common match fields and status code.
     */
    public final void logUserOpenOptions(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket bar left slider is used by user", "cricket_score_bar_left_slider_used", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs that the score bar education popup was shown. The caller-supplied counter is sent as a
     * number alongside the match fields and the sticker campaign id.
     */
    public final void onScoreCardEducationShown(Match currentMatch, long counter) {
        try {
            JSONObject json = new JSONObject();
            json.put("counter", counter);
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            String brandCampaignId;
            // Same empty-string fallback as in the sticker methods: no StickerEvent or no campaign
            // id still sends brand_campaign_id "".
            if (stickerEvent == null || (brandCampaignId = stickerEvent.getBrandCampaignId()) == null) {
                brandCampaignId = "";
            }
            json.put("brand_campaign_id", brandCampaignId);
            EventTracker.getInstance().logEventAt("kb_home", "Score bar education shown", "cricket_score_bar_popup_displayed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs a switch from one match to another. Both matches are described in nested objects with
     * the same five fields, and both must be non-null or the whole event is skipped by the catch.
     */
    public final void logMatchChangeEvent(Match previous, Match current) {
        try {
            JSONObject previousJson = new JSONObject();
            Team previousTeamOne = previous.getTeamOne();
            previousJson.put("team1", previousTeamOne.getId());
            Team previousTeamTwo = previous.getTeamTwo();
            previousJson.put("team2", previousTeamTwo.getId());
            previousJson.put("tournament", previous.getSeasonName());
            previousJson.put("match_id", previous.getId());
            previousJson.put("match_status_code", previous.getMatchStatusCode());
            JSONObject currentJson = new JSONObject();
            Team currentTeamOne = current.getTeamOne();
            currentJson.put("team1", currentTeamOne.getId());
            Team currentTeamTwo = current.getTeamTwo();
            currentJson.put("team2", currentTeamTwo.getId());
            currentJson.put("tournament", current.getSeasonName());
            currentJson.put("match_id", current.getId());
            currentJson.put("match_status_code", current.getMatchStatusCode());
            // The package name and session id sit only at the top level of eventJson, not inside
            // "previous" or "current".
            JSONObject eventJson = new JSONObject();
            eventJson.put("previous", previousJson);
            eventJson.put("current", currentJson);
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            eventJson.put("package_name", keyboardSwitcher.getPackageName());
            eventJson.put("session_id", BrireRa.sessionId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar switch match click", "cricket_score_bar_switch_match_clicked", eventJson.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs why the education popup was dismissed. dismissReason is sent unchanged, and a null
     * reason removes the "dismiss_reason" key.
     */
    public final void scoreCardDismissReason(Match currentMatch, String dismissReason) {
        try {
            JSONObject json = new JSONObject();
            json.put("dismiss_reason", dismissReason);
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            EventTracker.getInstance().logEventAt("kb_home", "Score bar education dismissed", "cricket_score_bar_popup_dismissed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs a tap on the score bar turn-on action, with the status code and the sticker campaign
     * id, falling back to "" when none is set.
     */
    public final void onScorebarTurnOnClick(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            StickerEvent stickerEvent = currentMatch.getStickerEvent();
            String brandCampaignId;
            if (stickerEvent == null || (brandCampaignId = stickerEvent.getBrandCampaignId()) == null) {
                brandCampaignId = "";
            }
            json.put("brand_campaign_id", brandCampaignId);
            EventTracker.getInstance().logEventAt("kb_home", "Try out cricket bar clicked", "cricket_score_bar_turn_on_clicked", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs the user's choice among the hide options. hideCompletely true sends preference
     * "completely" and false sends "current_match", next to the usual match fields.
     */
    public final void logHideUiOptionsClicked(Match currentMatch, boolean hideCompletely) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("preference", hideCompletely ? "completely" : "current_match");
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            // Same case-insensitive, null-tolerant check as the ternaries elsewhere, giving the
            // same "match_result" or "live_score" result.
            if (StringsKt.equals(currentMatch.getMatchStatusCode(), "completed", true)) {
                json.put("score_type", "match_result");
            } else {
                json.put("score_type", "live_score");
            }
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar show hide options clicked", "cricket_score_bar_hide_clicked", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs that the hide options were displayed, with the same score_type rule as the remove and
     * hide-click events so the three can be compared.
     */
    public final void logHideUiShown(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            json.put("score_type", StringsKt.equals(currentMatch.getMatchStatusCode(), "completed", true) ? "match_result" : "live_score");
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar show hide options displayed", "cricket_score_bar_hide_option_displayed", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }

    /**
     * Logs a tap on share score. score_type is chosen from the status code in the same way, so a
     * completed match reports "match_result" and any other status reports "live_score".
     */
    public final void onShareScoreClick(Match currentMatch) {
        try {
            JSONObject json = new JSONObject();
            Team teamOne = currentMatch.getTeamOne();
            json.put("team1", teamOne.getId());
            Team teamTwo = currentMatch.getTeamTwo();
            json.put("team2", teamTwo.getId());
            json.put("tournament", currentMatch.getSeasonName());
            json.put("score_type", StringsKt.equals(currentMatch.getMatchStatusCode(), "completed", true) ? "match_result" : "live_score");
            json.put("match_id", currentMatch.getId());
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            json.put("package_name", keyboardSwitcher.getPackageName());
            json.put("match_status_code", currentMatch.getMatchStatusCode());
            json.put("session_id", BrireRa.sessionId);
            EventTracker.getInstance().logEventAt("kb_home", "Cricket scores shared", "cricket_score_bar_share_clicked", json.toString(), System.currentTimeMillis(), Constants.StepCount.THREE);
        } catch (Exception unused) {
        }
    }
}
