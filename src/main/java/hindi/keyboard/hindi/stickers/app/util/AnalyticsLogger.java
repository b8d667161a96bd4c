/*
 * Builds small JSON payloads describing actions on the language and layout selection screens and
 * hands each one, as a string, to the shared EventTracker instance through logEventLocally. Each
 * call also passes a first label, the category "setting" and a fixed event name. In one method the
 * first label is the caller's userId; in the others it is a fixed string. Each method is static
 * and stateless, and catches Exception and prints its stack trace, so bad input drops that one
 * event instead of reaching the caller. Methods that take a list of layouts report its first entry
 * as the default layout and its language.
 */
package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AnalyticsLogger {

    /**
     * The raw id list goes under "layout_selected" as given, without the Arrays.toString
     * conversion the other layout methods apply.
     */
    public static void logAddButtonOnLanguageSelection(List<Long> selectedLayoutIds, String userId) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("layout_selected", selectedLayoutIds);

            EventTracker.getInstance().logEventLocally(userId, "setting",
                    "add_button_on_language_selection_clicked", eventData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a non-empty list, because the first entry supplies default_layout and language. An
     * empty list makes get(0) throw inside the try, so no event is sent.
     */
    public static void logConfirmLanguageSelection(List<LayoutsModel> selectedLanguages) {
        try {
            // The ids are copied in list order, so the reported selection keeps the order the
            // caller passed.
            long[] selectedLayout = new long[selectedLanguages.size()];

            for (int i = 0; i < selectedLanguages.size(); i++) {
                selectedLayout[i] = selectedLanguages.get(i).getId();
            }

            JSONObject eventData = new JSONObject();
            eventData.put("default_layout", selectedLanguages.get(0).getId());
            // Ids are sent as one string rather than a JSON array: ids 3 and 7 become "[3, 7]".
            eventData.put("layout_selected", Arrays.toString(selectedLayout));
            eventData.put("language", selectedLanguages.get(0).getLanguageId());

            EventTracker.getInstance().logEventLocally("acquisition", "setting",
                    "confirm_on_language_selection_clicked", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies the screen the user came from by substrings of the previous event name. For
     * example, "clicked_confirm_on_x" gives "language_layout_selection" and "opened_x" gives
     * "other". A null name throws inside the try, so nothing is logged.
     */
    public static void logLanguageSettingLanded(String previousEventName, boolean isKb) {
        try {
            String previousState;
            if (previousEventName.contains("clicked_confirm") || previousEventName.contains("clicked_back")) {
                previousState = "language_layout_selection";
            } else {
                previousState = "other";
            }

            // isKb overrides the name check, so with isKb true the result is "kb_home" whatever
            // the name says.
            if (isKb) {
                previousState = "kb_home";
            }

            JSONObject eventData = new JSONObject();
            eventData.put("screen_previous", previousState);
            EventTracker.getInstance().logEventLocally("language_setting", "setting",
                    "language_setting_landed", eventData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same payload as logConfirmLanguageSelection plus layout_available, which is the
     * caller's full id list stored as given. An empty selectedLanguages list again fails at get(0)
     * and logs nothing.
     */
    public static void logLayoutUp(List<LayoutsModel> selectedLanguages, List<Long> selectedLayouts) {
        try {
            long[] selectedLayout = new long[selectedLanguages.size()];

            for (int i = 0; i < selectedLanguages.size(); i++) {
                selectedLayout[i] = selectedLanguages.get(i).getId();
            }

            JSONObject eventData = new JSONObject();
            eventData.put("default_layout", selectedLanguages.get(0).getId());
            eventData.put("layout_available", selectedLayouts);
            eventData.put("layout_selected", Arrays.toString(selectedLayout));
            eventData.put("language", selectedLanguages.get(0).getLanguageId());

            EventTracker.getInstance().logEventLocally("language_layout_selection", "setting",
                    "clicked_up_on_layout_selection", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a payload identical to logLayoutUp; only the event name differs, so field changes
     * need to be made in both.
     */
    public static void logLayoutBack(List<LayoutsModel> selectedLanguages, List<Long> selectedLayouts) {
        try {
            long[] selectedLayout = new long[selectedLanguages.size()];

            for (int i = 0; i < selectedLanguages.size(); i++) {
                selectedLayout[i] = selectedLanguages.get(i).getId();
            }

            JSONObject eventData = new JSONObject();
            eventData.put("default_layout", selectedLanguages.get(0).getId());
            eventData.put("layout_available", selectedLayouts);
            eventData.put("layout_selected", Arrays.toString(selectedLayout));
            eventData.put("language", selectedLanguages.get(0).getLanguageId());

            EventTracker.getInstance().logEventLocally("language_layout_selection", "setting",
                    "clicked_back_on_layout_selection", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model throws on getId inside the try, so the tap is not logged.
     */
    public static void logLanguageArrowClick(KeyboardLanguageModel languageModel) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("language_tapped", languageModel.getId());
            EventTracker.getInstance().logEventLocally("language_setting", "setting",
                    "language_arrow_on_lang_setting_clicked", eventData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAddLayoutClick(List<LayoutsModel> selectedLanguages) {
        try {
            // Unlike the other list-taking methods, a null or empty list returns here before
            // get(0) can fail.
            if (selectedLanguages == null || selectedLanguages.size() == 0)
                return;

            long[] selectedLayout = new long[selectedLanguages.size()];

            for (int i = 0; i < selectedLanguages.size(); i++) {
                selectedLayout[i] = selectedLanguages.get(i).getId();
            }

            JSONObject eventData = new JSONObject();
            eventData.put("default_layout", selectedLanguages.get(0).getId());
            eventData.put("layout_selected", Arrays.toString(selectedLayout));
            eventData.put("language", selectedLanguages.get(0).getLanguageId());

            EventTracker.getInstance().logEventLocally("language_layout_selection", "setting",
                    "add_on_layout_selection_clicked", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the given id under language_deleted, with no layout list attached.
     */
    public static void logLanguageDeleted(long languageId) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("language_deleted", languageId);

            EventTracker.getInstance().logEventLocally("language_layout_selection", "setting",
                    "language_layout_deleted", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given text unchanged under language_requested.
     */
    public static void logLanguageRequested(String language) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("language_requested", language);

            EventTracker.getInstance().logEventLocally("language_layout_selection", "setting",
                    "new_language_requested", eventData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
