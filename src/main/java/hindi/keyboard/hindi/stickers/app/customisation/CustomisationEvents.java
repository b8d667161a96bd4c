/*
 * Records analytics events for the top-bar customisation flow. Each public method builds a JSON
 * object holding the current package name plus any event-specific fields, then passes its string
 * form to EventTracker.logEventLocally with a screen name, an empty second argument and an action
 * name. If building the payload throws a JSONException, the exception is logged under the
 * "CustomisationEventsUtil" tag and that event is not sent. No state is kept between calls, so
 * they can run in any order; DropView calls logScreenLanded while it is being built and
 * logIconsChanged when it is detached.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import android.util.Log;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomisationEvents {

    /**
     * Reads the package name afresh from the KeyboardSwitcher singleton on every event, so each
     * payload carries whatever package the switcher reports at the moment of logging.
     */
    private static String currentPackageName(){
        return KeyboardSwitcher.getInstance().getCurrentPackageName();
    }

    /**
     * Turns icon types into a JSON array of lowercase names, in list order and keeping duplicates,
     * using each type's toString. For example, [FONT, JOKES] becomes ["font","jokes"] when
     * toString returns the constant name. An empty list gives an empty array.
     */
    public static JSONArray iconNamesToJson(ArrayList<IconType> icons){
        ArrayList<String> finalList = new ArrayList<>();
        for (IconType type: icons){
            finalList.add(type.toString().toLowerCase());
        }
        return new JSONArray(finalList);
    }

    public static void logPromptDisplayed() {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally("kb_home", "", "top_bar_customization_prompt_displayed", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }

    }

    public static void logMenuIconClicked(boolean isNormal) {
        // The flag only selects the source label: true gives "normal" and false gives "prompt".
        String source = isNormal? "normal": "prompt";
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            object.put("source", source);
            EventTracker.getInstance().logEventLocally("kb_home", "", "top_bar_menu_icon_clicked", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    public static void logBackIconClicked() {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally("top_bar_customization_kb", "", "top_bar_back_icon_clicked", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    public static void logTutorialShown() {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally("top_bar_customization_kb", "", "top_bar_customization_tutorial_shown", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    public static void logScreenLanded(ArrayList<IconType> dragIcons) {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            // available_icons is the drag-grid list as it stands at landing time, converted by
            // iconNamesToJson.
            object.put("available_icons", iconNamesToJson(dragIcons));
            EventTracker.getInstance().logEventLocally("top_bar_customization_kb", "", "customize_top_bar_screen_landed", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    /**
     * The current and previous left and right arrays let one event show the strip layout before
     * and after a session. DropView passes the snapshot it took when it was built as the previous
     * arrays.
     */
    public static void logIconsChanged(boolean isNormal, JSONArray leftIcodns, JSONArray rightIcodns, JSONArray initialLeftIcons, JSONArray initialRightIcons, JSONArray availableIcons) {
        // When isNormal is true the event goes under the keyboard customisation screen. When false
        // it goes under the in-app screen name, the same one logApplicationScreenLanded uses.
        String screenName = isNormal? "top_bar_customization_kb": "top_bar_customization_application";
        try {
            JSONObject object = new JSONObject();
            object.put("left_icons", leftIcodns);
            object.put("right_icons", rightIcodns);
            object.put("previous_left_icons", initialLeftIcons);
            object.put("previous_right_icons", initialRightIcons);
            object.put("available_icons", availableIcons);
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally(screenName, "", "top_bar_icons_customized", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    /**
     * Unlike the other events, this one is tagged with the in-app keyboard settings screen name.
     */
    public static void logCustomiseClicked() {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally("Keyboard settings inapp", "", "customize_top_bar_clicked", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }

    /**
     * Uses the same action name as logScreenLanded, but under the in-app screen name and without
     * the icon list.
     */
    public static void logApplicationScreenLanded() {
        try {
            JSONObject object = new JSONObject();
            object.put("package_name", currentPackageName());
            EventTracker.getInstance().logEventLocally("top_bar_customization_application", "", "customize_top_bar_screen_landed", object.toString());
        } catch (JSONException e) {
            Log.e("CustomisationEventsUtil", e.getMessage());
        }
    }
}
