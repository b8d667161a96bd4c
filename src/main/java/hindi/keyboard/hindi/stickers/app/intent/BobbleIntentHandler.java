/*
 * Turns a tapped intent campaign into a single user-facing action. handleIntent parses the
 * campaign's tag as a JSON array of action objects and logs analytics. It maps the first object
 * that has a "type" to a numeric code and dispatches to one of the private open helpers. These
 * start an activity, open sticker suggestions in the keyboard, or toggle the in-keyboard camera.
 * The full-screen web view and browser actions pass their URL through expandUrlPlaceholders, which
 * fills in keyword and advertising-id placeholders from preferences. Exceptions raised while
 * parsing or dispatching are printed and swallowed, so the caller never sees them.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.brirera.camera.KeyboardCameraActivity;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics3.CampaignEvents;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs;
import hindi.keyboard.hindi.stickers.app.activities.BobbleCameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.FontsActivity;
import hindi.keyboard.hindi.stickers.app.activities.ThemeActivity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.campaign.CampaignWebview;
import hindi.keyboard.hindi.stickers.app.database.CampaignEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the actions of a tapped intent campaign.
 * The actions come as a json array in the campaign record.
 */
public class BobbleIntentHandler {

    /**
     * This is the master function which parses the action string and performs
     * the first action in it that has a type
     *
     * @param context is current context calling the parser
     * @param record  is the campaign record from the database whose actions have to be performed
     */
    public static void handleIntent(Context context, CampaignEntity record) {
        // The tag holds the campaign's actions JSON, which CampaignParser stores from the
        // "actions" attribute; an empty tag returns without doing anything.
        String tag = record.getTag();
        if (StringUtils2.isEmpty(tag)) {
            return;
        }

        try {
            // Campaign id 31, and any tag mentioning shareable-webview or suggestion-drawer, gets
            // an extra tap event; the check is a substring test on the raw JSON text, not on the
            // parsed types.
            if(record.getId()==31 || tag.contains("shareable-webview")||tag.contains("suggestion-drawer")) {
                CampaignEvents.logIntentActionTapped(record.getId(),record.getTag());
            }
            // A tag that is not a JSON array, or an element that is not an object, throws
            // JSONException, which ends handling through the outer catch.
            JSONArray intentArray = new JSONArray(tag);
            for (int i = 0; i < intentArray.length(); i++) {
                JSONObject jsonObject = intentArray.getJSONObject(i);
                // Elements without a type are skipped, so the first typed element is the one acted
                // on; for example [{"url":"a"},{"type":"fonts"}] opens the fonts screen.
                if (!jsonObject.has("type")) {
                    continue;
                }

                String action_type = jsonObject.getString("type");

                // The code stays -1 for any type the next switch does not assign, and -1 matches
                // no dispatch case, so nothing is opened for it.
                int action = -1;
                // If building the properties JSON fails, the event is still logged, with an empty
                // properties string.
                String properties = "";
                try {
                    properties = new JSONObject()
                            .put("campaignId", String.valueOf(record.getId()))
                            .put("actionType", action_type)
                            .toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tap event is logged before dispatch, so it is recorded even when the action
                // later fails or opens nothing.
                EventTracker.getInstance()
                        .logEventAt("keyboard view", "Bobble Intent icon tapped",
                                "bobble_intent_icon_tapped", (properties),
                                System.currentTimeMillis(), Constants.StepCount.THREE);
                // Maps the type string to the numeric code that the dispatch switch below works
                // on.
                switch (action_type) {
                    case "webview-fullscreen":
                        action = 1;
                        break;

                    case "shareable-webview":
                        action = 2;
                        break;

                    case "browser":
                        action = 3;
                        break;

                    case "suggestion-drawer":
                        action = 4;
                        break;

                    case "playstore":
                        action = 5;
                        break;

                    case "deeplink":
                        break;

                    case "feed":
                        action = 6;
                        break;

                    case "fonts":
                        action = 7;
                        break;
                    case "themes":
                        action = 8;
                        break;
                    case "camera":
                        action = 9;
                        break;
                    case "share-text":
                        action =  10;
                        break;
                    case "share-image":
                        action = 11;
                        break;
                }

                // URL-based actions need a "url" field with a non-empty value; without one they do
                // nothing and no later element is tried.
                switch (action) {
                    case 1:
                        if (jsonObject.has("url")) {
                            String url = jsonObject.getString("url");
                            // The keyword saved for this campaign id is substituted into the URL's
                            // __KEYWORD__ placeholder; CampaignSelector saves one through
                            // setCampaignKeyword when the campaign matches.
                            String keyword = IntentPrefs.getInstance().getCampaignKeyword(record.getId());
                            if (StringUtils2.isNotEmpty(url)) {
                                openWebView(context, url, keyword);
                            }
                        }
                        break;

                    case 2:
                        if (jsonObject.has("url")) {
                            String url = jsonObject.getString("url");
                            // The id is sent to the web view as a string; String.valueOf of a long
                            // is never empty, so only the URL check can stop this action.
                            long id = record.getId();
                            if (StringUtils2.isNotEmpty(url)
                                    && StringUtils2.isNotEmpty(String.valueOf(id))) {
                                openCampaignWebView(context, url, String.valueOf(id));
                            }
                        }
                        break;

                    case 3:
                        if (jsonObject.has("url")) {
                            String url = jsonObject.getString("url");
                            String keyword = IntentPrefs.getInstance().getCampaignKeyword(record.getId());
                            if (StringUtils2.isNotEmpty(url)) {
                                openUrl(context, url, keyword);
                            }
                        }
                        break;

                    case 4:
                        // Uses the campaign's stored text, not the matched keyword, as the
                        // suggestion search term.
                        openStickerSuggestions(record.getId());
                        break;
                    case 7:
                        openFonts(context);
                        break;
                    case 8:
                        openThemes(context);
                        break;
                    case 9:
                        openCamera(context);
                        break;

                }
                // only the first action that has a type is handled
                return;
            }
        } catch (Exception e) {
            // The failure is only printed; the caller gets no signal that the action did not run.
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty keyword when no text is stored, so loadAndOpenStickerSuggestions
     * never receives null.
     */
    private static void openStickerSuggestions(long campaignId) {
        String keyword = IntentPrefs.getInstance().getCampaignText(campaignId);
        if (StringUtils2.isNullOrEmpty(keyword)) {
            keyword = "";
        }
        KeyboardSwitcher.getInstance().loadAndOpenStickerSuggestions(keyword);
    }

    private static void openThemes(Context context) {
        Intent intent = new Intent(context, ThemeActivity.class);
        // While the app is not resetting, CLEAR_TASK clears the target task before the screen
        // starts; during a reset only NEW_TASK is set. NEW_TASK lets the start succeed from a
        // non-activity context.
        if(!BobbleApp.getInstance().getResetting())
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same flag choice as openThemes, but opens the fonts screen.
     */
    private static void openFonts(Context context) {
        Intent intent = new Intent(context, FontsActivity.class);
        if(!BobbleApp.getInstance().getResetting())
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Chooses between the keyboard camera activity and the app's own camera activity according to
     * the camera-enabled setting.
     */
    private static void openCamera(Context context) {
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();

        Intent intent;
        // With the keyboard camera enabled, on Lollipop or later with the toggle setting on, the
        // in-keyboard camera is toggled and no activity starts; in every other enabled case
        // KeyboardCameraActivity is launched.
        if (prefs.getCameraEnabled().getValue()) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(context, KeyboardCameraActivity.class);
            } else {
                if (prefs.getCameraToggle().getValue()) {
                    KeyboardSwitcher.getInstance().toggleCamera();
                    return;
                }
                intent = new Intent(context, KeyboardCameraActivity.class);

            }

            // Tells the camera which formats the current editor accepts by direct share; photo
            // counts as supported if either JPEG or PNG is.
            boolean isPhotoShareSupported = KeyboardSwitcher.getInstance().isFormatDirectShareSupported(Constants.MIME_JPEG)
                    || KeyboardSwitcher.getInstance().isFormatDirectShareSupported(Constants.MIME_PNG);
            boolean isGifShareSupported = KeyboardSwitcher.getInstance().isFormatDirectShareSupported(Constants.MIME_GIF);
            boolean isVideoShareSupported = KeyboardSwitcher.getInstance().isFormatDirectShareSupported(Constants.MIME_MP4);

            intent.putExtra("is_photo_direct_share_supported_key", isPhotoShareSupported)
                    .putExtra("is_video_direct_share_supported_key", isVideoShareSupported)
                    .putExtra("is_gif_direct_share_supported_key", isGifShareSupported)
                    .putExtra("app_package_name_key", packageName);
        } else {
            intent = new Intent(context, BobbleCameraActivity.class);
        }

        // Outside this app's own package the task is cleared before the camera starts, while
        // inside it the existing task is kept; a null package name throws here, and handleIntent's
        // catch absorbs it.
        if(!packageName.equals("hindi.keyboard.hindi.stickers.app")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    /**
     * Function handling for opening url inside the full screen web view
     *
     * @param context here is context of class opening the web view
     * @param url     here is the url which the user wants to open inside the web view
     */
    private static void openWebView(Context context, String url, String keyword) {
        // WebViewActivity receives the URL with its placeholders already filled, and the NEW_TASK
        // and CLEAR_TASK flags start it in a fresh task.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", expandUrlPlaceholders(url, keyword));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Function handling for opening url inside the campaign web view
     * with capabilities of sharing the same
     *
     * @param context here is context of class opening the web view
     * @param url     here is the url which the user wants to open inside the web view
     */
    private static void openCampaignWebView(Context context, String url, String campaignId) {
        // Unlike openWebView, this passes the URL unexpanded; the activity also gets the campaign
        // id, the source "intent" and the current editor field id.
        Intent intent = new Intent(context, CampaignWebview.class);
        intent.putExtra("web_url", url);
        intent.putExtra("campaign_id", campaignId);
        intent.putExtra("campaign_source","intent");
        intent.putExtra("editor_field_id", KeyboardSwitcher.getInstance()
                .getBrireRa().getEditorFieldId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    private static void openUrl(Context context, String url, String keyword) {
        // Hands the expanded URL to whichever app handles ACTION_VIEW; if none does, startActivity
        // throws ActivityNotFoundException, which handleIntent's catch absorbs.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(expandUrlPlaceholders(url, keyword)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Fills in the keyword and advertising id placeholders of a campaign url
    private static String expandUrlPlaceholders(String url, String keyword) {
        // For example, with keyword "cricket", "q=__KEYWORD__" becomes "q=cricket"; a null or
        // empty keyword simply removes the placeholder.
        if (url.contains("__KEYWORD__")) {
            if (StringUtils2.isNullOrEmpty(keyword)) {
                keyword = "";
            }
            url = url.replace("__KEYWORD__", keyword);
        }

        // With an advertising id, every placeholder is replaced. Without one, only the exact text
        // "&aid=__ADVERTISING_ID__" is removed, so "q=a&aid=__ADVERTISING_ID__" becomes "q=a".
        if (url.contains("__ADVERTISING_ID__")) {
            String aid = BobbleApp.getInstance().getSettings().getAdvertisingId().getValue();
            if (StringUtils2.isNotEmpty(aid)) {
                url = url.replace("__ADVERTISING_ID__", aid);
            } else {
                url = url.replace("&aid=__ADVERTISING_ID__", "");
            }
        }

        return url;
    }
}
