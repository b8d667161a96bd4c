/*
 * Builds local analytics events for the expression-stats feature and records them with
 * EventTracker.logEventLocally, always under the "feature" category. Card events take the screen
 * name from the caller and send card_type and package_name as JSON. Prompt events are fixed to the
 * "kb_home" screen. Story events are fixed to "my_expression_stats_stories" and add story fields.
 * When building a JSON payload throws, the exception is printed and that event is not logged.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsAnalytics {

    public static void logCardDisplayed(String screenName, String packageName, String cardName) {
        // In org.json, put with a null value removes the key, so a null card or package name is
        // just absent from the payload.
        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            EventTracker.getInstance().logEventLocally(screenName, "feature", "user_stats_card_displayed", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logCardClicked(String screenName, String packageName, String cardName) {
        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            EventTracker.getInstance().logEventLocally(screenName, "feature", "user_stats_card_clicked", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logCardShareIconClicked(String screenName, String packageName, String cardName) {
        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            EventTracker.getInstance().logEventLocally(screenName, "feature", "user_stats_card_share_icon_clicked", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logCardShared(String screenName, String packageName, String cardName) {
        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            EventTracker.getInstance().logEventLocally(screenName, "feature", "user_stats_card_shared", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logViewAllClicked() {
        // The screen is fixed to "profile", and the payload is an empty string rather than a JSON
        // object.
        EventTracker.getInstance().logEventLocally("profile", "feature", "user_stats_view_all_clicked", "");
    }

    public static void logPromptDisplayed(String packageName) {
        // The payload is built by string concatenation with a space on each side of the name
        // inside the quotes. For example, "abc" becomes {"package_name":" abc "}.
        EventTracker.getInstance().logEventLocally("kb_home", "feature", "user_stats_prompt_displayed", "{\"package_name\":\" " + packageName + " \"}");
    }

    public static void logPromptClicked(String packageName) {
        EventTracker.getInstance().logEventLocally("kb_home", "feature", "user_stats_prompt_clicked", "{\"package_name\":\" " + packageName + " \"}");
    }

    public static void logYearReviewPromptDisplayed(String packageName) {
        // Uses the same hand-built payload as the two prompt events above, under the year-review
        // event names.
        EventTracker.getInstance().logEventLocally("kb_home", "feature", "user_stats_year_review_prompt_displayed", "{\"package_name\":\" " + packageName + " \"}");
    }

    public static void logYearReviewPromptClicked(String packageName) {
        EventTracker.getInstance().logEventLocally("kb_home", "feature", "user_stats_year_review_prompt_clicked", "{\"package_name\":\" " + packageName + " \"}");
    }

    public static void logStoryDisplayed(String cardName, String storyName, String packageName, String errorText) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            json.put("story_type", storyName);
            // error_text is present only when errorText is non-null, because a null put removes
            // the key.
            json.put("error_text", errorText);
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_displayed", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStoryViewed(String cardName, String storyName, String packageName) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("story_type", storyName);
            json.put("package_name", packageName);
            // Uses the same event name as logStoryDisplayed, user_stats_story_displayed, but
            // without error_text.
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_displayed", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStoryClosed(String cardName, String storyName, String packageName) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            json.put("story_type", storyName);
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_closed", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStorySwitched(String cardName, String storyName, String packageName, String previousStoryName, String nextStoryName, boolean isManual) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            json.put("story_type", storyName);
            json.put("previous_story_type", previousStoryName);
            json.put("next_story_type", nextStoryName);
            // is_manual is sent as 1 or 0 rather than as a JSON boolean.
            if (isManual) {
                json.put("is_manual", 1);
            } else {
                json.put("is_manual", 0);
            }
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_switched", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStoryShareIconClicked(String cardName, String storyName, String packageName) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            json.put("story_type", storyName);
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_share_icon_clicked", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logStoryShared(String cardName, String storyName, String packageName) {

        JSONObject json = new JSONObject();
        try {
            json.put("card_type", cardName);
            json.put("package_name", packageName);
            json.put("story_type", storyName);
            EventTracker.getInstance().logEventLocally("my_expression_stats_stories", "feature", "user_stats_story_shared", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
