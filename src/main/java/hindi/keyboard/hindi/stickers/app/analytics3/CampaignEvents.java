/*
 * Records campaign and intent-action analytics: each static method copies its arguments into a
 * JSON payload and passes it to EventTracker.logEventAt with a screen name, a readable label, an
 * event name, the current System.currentTimeMillis() timestamp and Constants.StepCount.THREE. The
 * class holds no state, so calls are independent and can come in any order. Several string fields
 * are added only when StringUtils2.isNotEmpty accepts them, and the intent methods skip a null
 * actions string, so readers of these events must allow those keys to be absent. Any exception
 * while building or logging is printed and swallowed, so the caller never sees a failure and the
 * event is lost.
 */
package hindi.keyboard.hindi.stickers.app.analytics3;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import org.json.JSONObject;

public final class CampaignEvents {
    // campaign_branding_shown--------------------------------------------------------------------------------------------
    public static void logCampaignBrandingShown(final String type, final String url, final String text, final String utmCampaign) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            // No field is filtered here, unlike the campaign methods below, so each value is put
            // as given.
            data.put("type", type);
            data.put("url", url);
            data.put("text", text);
            data.put("utmCampaign", utmCampaign);

            // Logged under the keyboard education screen rather than the campaign onboarding
            // screen used by the next two methods.
            EventTracker.getInstance().logEventAt(
                    "keyboard education", "Campaign Branding Shown", "campaign_branding_shown", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            // The printed stack trace is the only sign of a failure; the caller continues as if
            // the event had been logged.
            ex.printStackTrace();
        }
    }

    // campaign_onboarding_done-------------------------------------------------------------------------------------------------------------
    public static void logCampaignOnboardingDone(String utmCampaign) {
        try {
            // initialize data
            JSONObject data = new JSONObject();
            data.put("utmCampaign", utmCampaign);


            // Onboarding done and Get Started tapped share this screen name and carry only
            // utmCampaign, so the event name is what tells them apart.
            EventTracker.getInstance().logEventAt(
                    "campaign onboarding screen",
                    "Campaign Onboarding Done", "campaign_onboarding_done",
                    data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign_onboarding_get_started_tapped-------------------------------------------------------------------------------------------------------------
    public static void logCampaignOnboardingGetStartedTapped(String utmCampaign) {
        try {
            // initialize data
            JSONObject data = new JSONObject();
            data.put("utmCampaign", utmCampaign);


            EventTracker.getInstance().logEventAt(
                    "campaign onboarding screen",
                    "Campaign Onboarding Get Started Tapped", "campaign_onboarding_get_started_tapped",
                    data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // intent_action_from_server-------------------------------------------------------------------------------------------------------------------
    public static void logIntentActionFromServer(final long campaignId, final String actions) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            // The intent methods take a numeric campaign id and store it under "campaign", while
            // the other campaign methods use a String under "campaignId", so anything reading both
            // must handle the two keys.
            data.put("campaign", campaignId);
            // actions is optional; a null string leaves the key out instead of being written.
            if (actions != null) {
                data.put("actions", actions);
            }


            // Shares the intent_settings screen and payload shape with logIntentActionTapped; only
            // the label and event name differ.
            EventTracker.getInstance().logEventAt("intent_settings", "Intent Action From Server", "intent_action_from_server", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // intent_action_tapped------------------------------------------------------------------------------------------------------------------------
    public static void logIntentActionTapped(final long campaignId, final String actions) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            data.put("campaign", campaignId);
            if (actions != null) {
                data.put("actions", actions);
            }


            EventTracker.getInstance().logEventAt("intent_settings", "Intent Action Tapped", "intent_action_tapped", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign icon tapped------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignIconTapped(final String campaignId, final String url) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            // campaignId and url are each optional; with both rejected the event is still logged
            // with an empty payload.
            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(url)) {
                data.put("url", url);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Bobble campaign icon tapped", "bobble_campaign_icon_tapped", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Campaign link shared------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignLinkShared(String campaignId, String source, String actionId) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }
            // The actionId argument is stored under the key "url", the same key
            // logCampaignIconTapped uses for its url.
            if (StringUtils2.isNotEmpty(actionId)) {
                data.put("url", actionId);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Link Shared", "campaign_link_shared", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign link pasted------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignLinkPasted(String campaignId, String source, String actionId) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }
            if (StringUtils2.isNotEmpty(actionId)) {
                // As in logCampaignLinkShared, actionId goes under "url"; the two methods differ
                // only in label and event name.
                data.put("url", actionId);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Link Pasted", "campaign_link_pasted", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign activity keyboard tapped------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignActivityKeyboardTapped(String campaignId, String source) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            // The three activity tap methods share this payload of optional campaignId and source
            // and differ only in label and event name.
            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Activity Keyboard Tapped", "campaign_activity_keyboard_tapped", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign activity back tapped------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignActivityBackTapped(String campaignId, String source) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Activity Back Tapped", "campaign_activity_back_tapped", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign activity system back tapped------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignActivitySystemBackTapped(String campaignId, String source) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }


            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Activity System Back Tapped", "campaign_activity_system_back_tapped", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // campaign_activity_spent_time------------------------------------------------------------------------------------------------------------------------
    public static void logCampaignActivitySpentTime(String campaignId, String source, long time) {
        try {
            // initialize data
            final JSONObject data = new JSONObject();

            if (StringUtils2.isNotEmpty(campaignId)) {
                data.put("campaignId", campaignId);     // campaign ID
            }
            if (StringUtils2.isNotEmpty(source)) {
                data.put("source", source);
            }

            // time is always added, even when campaignId and source are both left out, and is
            // logged as the raw long passed in, in whatever unit the caller measured.
            data.put("time", time);

            // The timestamp given to logEventAt is when this method runs, not when the measured
            // span began.
            EventTracker.getInstance().logEventAt("keyboard view", "Campaign Activity Spent Time", "campaign_activity_spent_time", data.toString(), System.currentTimeMillis(), Constants.StepCount.THREE
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
