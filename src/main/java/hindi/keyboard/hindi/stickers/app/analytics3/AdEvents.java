/*
 * Builds ad-related analytics events as JSON payloads and hands each to
 * EventTracker.logEventLocally under a stream such as kb_ad_suggestions, kb_smart_suggestions or
 * kb_home. Each payload carries session_id from BrireRa.sessionId and package_name from
 * KeyboardSwitcher's current package. The static adIds map ties events together: view methods and
 * reportMyAppsAdsViewed store a fresh UUID per ad, and several click methods look that UUID up so
 * a click carries the same ad_id as its view. reportMyAppsAdsViewed also empties the map and
 * resets the my-apps state, ending one round of stored ids. Each logging method wraps its work in
 * try/catch, so a failed build drops the event without reaching the caller.
 */
package hindi.keyboard.hindi.stickers.app.analytics3;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.AppNextAdsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class AdEvents {

    /**
     * Read and written only through setEnabled and isEnabled in this class; none of the log
     * methods here checks it, so the flag does not by itself stop any event from being logged.
     */
    public static boolean enabled = false;

    /**
     * Ad type codes. The click methods compare their String anAdType with adTypeApp + "", which is
     * "1", so they expect these as decimal strings, while reportMyAppsAdsViewed sends
     * adTypeRecommendation as a number.
     */
    public static int adTypeApp = 1;
    public static int adTypeSmart = 2;
    public static int adTypeDefault = 0;
    public static int adTypeRecommendation = 3;

    /**
     * Gate for reportMyAppsAdsViewed; it is reset to false after every report, so it must be set
     * again before each round for recommendation views to be logged.
     */
    private static boolean myAppsAdsEnabled = false;
    /**
     * Highest recommendation display position seen since the last report; it only grows through
     * setMaxDisplayPosition and returns to 0 after reportMyAppsAdsViewed.
     */
    private static int maxDisplayPosition = 0;
    /**
     * ad_id per shown ad, keyed as category + "_" + adName for suggestion ads and "my_app" +
     * position for recommendations, and read under "emoji_bar_" + adName by logHomeAdClicked. A
     * plain HashMap shared by every caller and emptied by reportMyAppsAdsViewed.
     */
    private static HashMap<String, String> adIds = new HashMap<>();

    public static void setEnabled(boolean adEventsEnabled) {
        enabled = adEventsEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs kb_ad_clicked on the kb_ad_suggestions stream. ad_id is copied from the entry
     * logAdViewed or logAdViewedSingleMode stored for the same category and adName; with no stored
     * entry the payload has no ad_id.
     */
    public static void logAdClickedWithRequest(String adName, String categoryName, String anAdType, String orientation, String placementId, String apiReqIde, String flow) {

        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);

            // Same key form as the view methods: category "games" and ad "com.x" give
            // "games_com.x".
            if (adIds.containsKey(categoryName + "_" +adName)){
                data.put("ad_id", adIds.get(categoryName + "_" +adName));
            }

            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", anAdType);
            data.put("flow", flow);
            data.put("api_request_identifier", apiReqIde);

            // App-type clicks (anAdType "1") skip category_identifier; any other value looks the
            // identifier up by categoryName. A null anAdType throws here and the catch drops the
            // event.
            if (!anAdType.equals(adTypeApp + "")) {
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(categoryName));
            }

            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally("kb_ad_suggestions", "feature", "kb_ad_clicked", data.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same payload as logAdClickedWithRequest plus display_mode "single", but the stream comes
     * from keyboardMode and flow and apiReqIde come in the opposite order, so callers must match
     * this signature.
     */
    public static void logAdClickedSingleMode(String keyboardMode, String adName, String categoryName, String anAdType, String orientation, String placementId, String flow, String apiReqIde) {

        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);

            if (adIds.containsKey(categoryName + "_" +adName)){
                data.put("ad_id", adIds.get(categoryName + "_" +adName));
            }

            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", anAdType);
            if (!anAdType.equals(adTypeApp + "")) {
                data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(categoryName));
            }
            data.put("display_mode", "single");
            data.put("flow", flow);
            data.put("api_request_identifier", apiReqIde);

            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally(keyboardMode, "feature", "kb_ad_clicked", data.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a click on a recommended app; id is sent as display_position, and ad_id is taken from
     * the "my_app" + id entry only if one is stored.
     */
    public static void logMyAppAdClicked(String adName, String categoryName, String anAdType,
                                       String apiReqIde, String id) {

        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            if (adIds.containsKey("my_app" + id)){
                data.put("ad_id", adIds.get("my_app" + id));
            }

            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("display_position", id);
            data.put("ad_type", anAdType);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally("kb_ad_suggestions", "feature", "kb_ad_clicked", data.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a click on the kb_home stream. Unlike the other click methods it always sends an ad_id:
     * the entry stored under "emoji_bar_" + adName when present, otherwise a new random UUID that
     * no view event shares.
     */
    public static void logHomeAdClicked(String adName, String categoryName, String anAdType, String placementId, String flow, String apiReqIde) {

        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("placement_id", placementId);
            data.put("ad_type", anAdType);
            data.put("display_mode", "single");
            data.put("api_request_identifier", apiReqIde);
            if (adIds.containsKey("emoji_bar_" +adName)){
                data.put("ad_id", adIds.get("emoji_bar_" +adName));
            }else {
                data.put("ad_id", UUID.randomUUID() + "");
            }
            data.put("flow", flow);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally("kb_home", "feature", "kb_ad_clicked", data.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs kb_ad_viewed and opens a view-click pair: a new UUID is stored under category + "_" +
     * adName and sent as ad_id, replacing any earlier id for that ad so later clicks link to this
     * latest view. Here category_identifier is looked up by the orientation argument rather than
     * by categoryName as in the click methods. Exceptions are swallowed without a stack trace.
     */
    public static void logAdViewed(String keyboardMode, String adName, String categoryName, String anAdType,
                                   String orientation, String placementId, String apiReqIde, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String id = UUID.randomUUID() + "";
            adIds.put(categoryName + "_" +adName, id);
            data.put("ad_id", id);
            data.put("ad_type", anAdType);
            data.put("placement_id", placementId);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(orientation));
            data.put("api_request_identifier", apiReqIde);
            data.put("flow", flow);
            EventTracker.getInstance().logEventLocally(keyboardMode, "feature", "kb_ad_viewed", data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Same as logAdViewed with display_mode "single"; flow and apiReqIde are swapped in the
     * parameter list relative to logAdViewed.
     */
    public static void logAdViewedSingleMode(String keyboardMode, String adName, String categoryName, String anAdType,
                                             String orientation, String placementId, String flow, String apiReqIde) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_package_name", adName);
            data.put("ad_category", categoryName);
            data.put("provider", "appNext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String id = UUID.randomUUID() + "";
            adIds.put(categoryName + "_" + adName, id);
            data.put("ad_id", id);
            data.put("ad_type", anAdType);
            data.put("placement_id", placementId);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(orientation));
            data.put("display_mode", "single");
            data.put("flow", flow);
            data.put("api_request_identifier", apiReqIde);
            EventTracker.getInstance().logEventLocally(keyboardMode, "feature", "kb_ad_viewed", data.toString());
        } catch (Exception e) {

        }
    }

    public static void setMyAppsAdsEnabled(boolean isEnabled) {
        myAppsAdsEnabled = isEnabled;
    }

    /**
     * Keeps the largest value passed since the last report: calls with 2, 5, then 3 leave 5, and
     * the next report logs positions 0 through 5, six events. Values below the current maximum,
     * including negatives, change nothing.
     */
    public static void setMaxDisplayPosition(int val) {
        maxDisplayPosition = Math.max(maxDisplayPosition, val);
    }

    /**
     * Logs one kb_ad_viewed per recommendation slot from 0 to maxDisplayPosition inclusive, each
     * with a fresh UUID stored under "my_app" + position and the package name taken from the list
     * at that index. A slot missing from the list throws inside its own try, so only that slot is
     * skipped and the loop goes on.
     */
    public static void reportMyAppsAdsViewed(ArrayList<AppNextCachedAds.AppInfo> cachedAppRecommendationsList) {
        if (myAppsAdsEnabled) {
            for (int i = 0; i <= maxDisplayPosition; i++) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("session_id", BrireRa.sessionId);
                    adIds.put("my_app" + i, UUID.randomUUID() + "");
                    data.put("ad_id", adIds.get("my_app" + i));
                    data.put("ad_package_name", cachedAppRecommendationsList.get(i).pname);
                    data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                    data.put("display_position", i + "");
                    data.put("ad_type", adTypeRecommendation);
                    EventTracker.getInstance().logEventLocally("kb_ad_suggestions", "feature", "kb_ad_viewed", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The reset runs whether or not anything was logged: the flag goes back to false, the
        // maximum to 0, and every entry in adIds is removed, including ids from the suggestion
        // view methods, so later lookups find nothing until new views are logged.
        myAppsAdsEnabled = false;
        maxDisplayPosition = 0;
        adIds.clear();
    }

    /**
     * Payload holds only package_name and session_id.
     */
    public static void logAppRecommendationIconClicked() {
        try {
            JSONObject data = new JSONObject();
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("session_id", BrireRa.sessionId);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally("kb_app_recommendation", "feature", "kb_icon_clicked", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects category identifiers from the ads server response saved in AdsPrefs. A missing
     * response, a null category list or categories with null identifiers are skipped, so the event
     * is still logged, with an empty list if nothing qualifies.
     */
    public static void logAppRecommendationLanded() {
        try {
            JSONObject data = new JSONObject();
            ArrayList<String> categoryIdentifiers = new ArrayList<>();
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("provider", "appNext");
            data.put("session_id", BrireRa.sessionId);
            AppNextAdsModel appNextAdsModel = AdsPrefs.getInstance().getAdsServerResponse();
            if (appNextAdsModel != null) {
                ArrayList<AppNextAdsModel.Categories> categories = appNextAdsModel.getCategories();
                if (categories != null) {
                    for (AppNextAdsModel.Categories category : categories) {
                        if (category.getIdentifier() != null) {
                            categoryIdentifiers.add(category.getIdentifier());
                        }
                    }
                }
            }
            data.put("category_identifier", categoryIdentifiers);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally("kb_ad_suggestions", "feature", "kb_app_recommendation_landed", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adType is an int here and is sent as a number; category_identifier is looked up by
     * orientation, as in logAdViewed.
     */
    public static void logAdApiRequestCalled(int adType, String orientation, String placementId, String apiReqId, String keyboardMode) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("provider", "appnext");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("ad_type", adType);
            data.put("placement_id", placementId);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(orientation));
            data.put("api_request_identifier", apiReqId);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally(keyboardMode, "feature", "kb_ad_api_request_called", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logAdApiRequestFailed(String keyboardMode, String apiReqIde, String errorMessage) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("api_request_identifier", apiReqIde);
            data.put("error_message", errorMessage);
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally(keyboardMode, "feature", "kb_ad_api_request_failed", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a suggestion-ad view with ad_type fixed to 2, the value of adTypeSmart, and the stream
     * chosen by isSmartSuggestion. The categoryIdentifier argument is sent as keyword_searched,
     * only for smart suggestions, while keywordSearched is sent as dict; category_identifier is
     * looked up by category. A new UUID replaces any stored id for category + "_" + adName.
     */
    public static void logSuggestionViewed(String adName, String categoryIdentifier, String orientation,
                                           String category, String placementId, String provider,
                                           boolean isSmartSuggestion, String keywordSearched, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_package_name", adName);
            data.put("ad_category", category);
            data.put("provider", provider);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String id = UUID.randomUUID() + "";
            adIds.put(category + "_" +adName, id);
            data.put("ad_id", id);
            data.put("ad_type", 2);
            data.put("placement_id", placementId);
            data.put("display_mode", "single");
            data.put("orientation", orientation);
            data.put("is_smart_suggestion", isSmartSuggestion ? 1 : 0);
            if (isSmartSuggestion) {
                data.put("keyword_searched", categoryIdentifier);
            }
            data.put("dict", keywordSearched);
            data.put("api_request_identifier", "");
            data.put("flow", flow);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(category));
            String keyboardMode = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEventLocally(keyboardMode, "feature", "kb_ad_viewed", data.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Builds the same payload as logSuggestionViewed under kb_ad_clicked; like the view method it
     * generates and stores its own UUID rather than reading one back.
     */
    public static void logSuggestionClicked(String adName, String categoryIdentifier, String orientation,
                                            String category, String placementId, String provider,
                                            boolean isSmartSuggestion, String keywordSearched, String flow) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_package_name", adName);
            data.put("ad_category", category);
            data.put("provider", provider);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String id = UUID.randomUUID() + "";
            adIds.put(category + "_" +adName, id);
            data.put("ad_id", id);
            data.put("ad_type", 2);
            data.put("placement_id", placementId);
            data.put("display_mode", "single");
            data.put("orientation", orientation);
            data.put("is_smart_suggestion", isSmartSuggestion ? 1 : 0);
            if (isSmartSuggestion) {
                data.put("keyword_searched", categoryIdentifier);
            }
            data.put("dict", keywordSearched);
            data.put("api_request_identifier", "");
            data.put("flow", flow);
            data.put("category_identifier", AppNextCachedAds.getInstance().getIdentifier().get(category));
            String keyboardMode = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker.getInstance().logEventLocally(keyboardMode, "feature", "kb_ad_clicked", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Needs a current layout: if ActiveLanguages returns none, layout.getId() throws and the event
     * is dropped without a trace. language_version is the second value of the pair built from the
     * layout, and orientation is fixed to "Vertical".
     */
    public static void logSearchSuggestionViewed(String languageCode, String textSearched, String suggestionShown, int suggestionShownIndex) {
        try {
            LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("language_code", languageCode);
            data.put("layout_id", layout.getId());
            data.put("language_version", LanguageUtils.buildMergedCodeAndVersion(layout).second);
            data.put("text_searched", textSearched);
            data.put("suggestion_shown", suggestionShown);
            data.put("suggestion_shown_index", suggestionShownIndex);
            data.put("api_request_identifier", "");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Vertical");
            EventTracker.getInstance().logEventLocally("kb_smart_suggestions", "feature", "kb_search_suggestion_viewed", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Same fields as logSearchSuggestionViewed, but records the chosen suggestion and its index
     * under kb_search_suggestion_clicked.
     */
    public static void logSearchSuggestionClicked(String languageCode, String textSearched, String suggestionChosen, int suggestionChosenIndex) {
        try {
            LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("language_code", languageCode);
            data.put("layout_id", layout.getId());
            data.put("language_version", LanguageUtils.buildMergedCodeAndVersion(layout).second);
            data.put("text_searched", textSearched);
            data.put("suggestion_chosen", suggestionChosen);
            data.put("suggestion_chosen_index", suggestionChosenIndex);
            data.put("api_request_identifier", "");
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Vertical");
            EventTracker.getInstance().logEventLocally("kb_smart_suggestions", "feature", "kb_search_suggestion_clicked", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * apiRequestId is a boxed Long sent as api_request_identifier; ad_type is fixed to 2 and
     * orientation to "Horizontal", and the stream follows isSmartSuggestion as in the suggestion
     * methods.
     */
    public static void logAdRequestCalled(Long apiRequestId, boolean isSmartSuggestion) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("ad_type", 2);
            data.put("provider", "appNext");
            data.put("api_request_identifier", apiRequestId);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            data.put("orientation", "Horizontal");
            data.put("category_identifier", "");
            String keyboardMode = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally(keyboardMode, "feature", "kb_ad_api_request_called", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same stream choice as logAdRequestCalled, so a failure lands beside its request; s
     * is sent as error_message.
     */
    public static void logAdRequestFailedWithId(long apiRequestId, String s, boolean isSmartSuggestion) {
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", BrireRa.sessionId);
            data.put("api_request_identifier", apiRequestId);
            data.put("error_message", s);
            data.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            String keyboardMode = isSmartSuggestion ? "kb_smart_suggestions" : "kb_ad_suggestions";
            EventTracker eventTracker = EventTracker.getInstance();
            eventTracker.logEventLocally(keyboardMode, "feature", "kb_ad_api_request_failed", data.toString());
        } catch (Exception e) {
        }
    }
}
