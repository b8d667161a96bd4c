/*
 * Reports usage analytics for the Youmoji flow. Each static method packs its arguments into a
 * JSONObject, turns it into a string and passes it to EventTracker's singleton through logEventAt.
 * The call also carries a screen name, the category "feature", an event name, the current time in
 * whole seconds and Constants.StepCount.THREE. The methods share no state and need no call order.
 * Every body sits in a try block whose catch prints the stack trace, so a failed event is dropped
 * instead of reaching the caller.
 */
package com.brirera.moments.f;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class that defines Youmoji Analytics.
 * This class reports analytics for youmoji specific actions.
 */
public class YoumojiAnalytics {

    /**
     * Records the session count as a number next to the host package, under the "kb_home" screen.
     */
    public static void logPromptDisplayed(
            String parentPackage, int sessionCount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_count", sessionCount);
            jsonObject.put("package_name", parentPackage);
            // Integer division turns milliseconds into whole seconds, so 12345 ms is sent as 12.
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "youmoji_prompt_displayed",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            // Catches JSONException from put as well as any failure inside EventTracker, so
            // logging never interrupts the calling UI code.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same payload as logPromptDisplayed; only the event name differs.
     */
    public static void logPromptClicked(
            String parentPackage, int sessionCount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_count", sessionCount);
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "youmoji_prompt_clicked",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries only the package name, since an icon tap has no session or filter context here.
     */
    public static void logIconClicked(
            String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "youmoji_icon_clicked",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the list order and any duplicates in the JSON array. An empty list sends an empty
     * array, and a null list throws inside the loop, which the catch absorbs, so no event is sent.
     */
    public static void logFilterViewed(List<String> filterIds, String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray filterIdJsonArray = new JSONArray();
            for (String filterId: filterIds) {
                filterIdJsonArray.put(filterId);
            }

            // The key "filter_id" holds the whole array here, while the single-filter events below
            // store one id under "filter_name".
            jsonObject.put("filter_id", filterIdJsonArray);
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("youmoji",
                    "feature", "youmoji_filter_viewed",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The filterId argument is written under "filter_name", and a null argument leaves that key
     * out, because JSONObject.put removes a key given a null value.
     */
    public static void logFilterClicked(String filterId, String parentPackage, String cameraMode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter_name", filterId);
            jsonObject.put("package_name", parentPackage);
            jsonObject.put("camera_mode", cameraMode);
            EventTracker.getInstance().logEventAt("youmoji",
                    "feature", "youmoji_filter_clicked",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs both the previous and the new camera mode, so a switch can be read without an earlier
     * event.
     */
    public static void logCameraSwitched(String oldMode, String newMode, String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("old_mode", oldMode);
            jsonObject.put("new_mode", newMode);
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("youmoji",
                    "feature", "youmoji_camera_switched",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logged under "kb_home" like the prompt events, not under "youmoji" like the camera and
     * filter events.
     */
    public static void logCameraPermissionPopupDisplayed(String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "youmoji_camera_permission_popup_displayed",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The action string is stored under "permission_status"; its values come from the caller
     * unchanged.
     */
    public static void logCameraPermissionActionTaken(String parentPackage, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            jsonObject.put("permission_status", action);
            EventTracker.getInstance().logEventAt("kb_home",
                    "feature", "youmoji_camera_permission_action_taken",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same payload as logFilterClicked, but with the event name "youmoji_created".
     */
    public static void logCreated(String filterId, String parentPackage, String cameraMode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter_name", filterId);
            jsonObject.put("package_name", parentPackage);
            jsonObject.put("camera_mode", cameraMode);
            EventTracker.getInstance().logEventAt("youmoji",
                    "feature", "youmoji_created",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The only method where the caller picks the screen name, passed as source, so the same share
     * event can be attributed to different screens.
     */
    public static void logShared(String source, String filterId,
            String parentPackage, String cameraMode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter_name", filterId);
            jsonObject.put("package_name", parentPackage);
            jsonObject.put("camera_mode", cameraMode);
            EventTracker.getInstance().logEventAt(source,
                    "feature", "youmoji_shared",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logged under the "youmoji" screen, where the library is opened from.
     */
    public static void logLibraryClicked(String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("youmoji",
                    "feature", "youmoji_library_clicked",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the "youmoji_library" screen, so the add button is attributed to the library view, not
     * the main camera screen.
     */
    public static void logLibraryAddButtonClicked(String parentPackage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", parentPackage);
            EventTracker.getInstance().logEventAt("youmoji_library",
                    "feature", "youmoji_library_add_button_clicked",
                    jsonObject.toString(), System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
