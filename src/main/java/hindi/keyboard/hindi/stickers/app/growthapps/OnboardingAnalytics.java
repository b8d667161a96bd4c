/*
 * Sends onboarding analytics events through EventTracker's builder for layout selection, keyboard
 * enabling and audio playback. Every event sets a screen, the action "onboarding" and an event
 * name, adds its fields, then sends. The methods are static, and a single INSTANCE is also exposed
 * while the private constructor blocks any others.
 */
package hindi.keyboard.hindi.stickers.app.growthapps;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnboardingAnalytics {

    public static final OnboardingAnalytics INSTANCE =
            new OnboardingAnalytics();

    private OnboardingAnalytics() { }

    public static void logLayoutsLanded(List<? extends LayoutsModel> layoutIds) {
        ArrayList<Object> ids = new ArrayList<Object>();
        // Null entries are skipped, and the ids are sent as the list's string form rather than as
        // an array.
        for (LayoutsModel layout : layoutIds) {
            if (layout != null) {
                ids.add(Long.valueOf(layout.getId()));
            }
        }
        EventTracker.newBuilder()
                .withScreen("app_layout_selection_screen")
                .withAction("onboarding")
                .withName("kb_layout_landed")
                .put("layout_ids", ids.toString())
                .send();

    }

    public static void logLayoutSelected(LayoutsModel element, int layoutIndex) {
        // JSONObject.put declares the checked JSONException, which is rethrown unchecked so
        // callers need not handle it.
        try {
            JSONObject layoutJson = new JSONObject();
            layoutJson.put("language_id", element.getLanguageId());
            EventTracker.newBuilder()
                    .withScreen("app_layout_selection_screen")
                    .withAction("onboarding")
                    .withName("kb_layouts_selected")
                    .put("language_id", element.getLanguageId())
                    .put("layout_id", element.getId())
                    .put("layout_index", layoutIndex)
                    .put("layout_type", element.getType())
                    .send();
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw keyword here only lets the compiler see that
            // this path ends.
            throw sneakyThrow(e);
        }
    }

    /**
     * The layouts confirmed on the language screen, from the app packageName; the ids are sent as
     * one string such as "[3, 7]".
     */
    public static void trackConfirm(String packageName, List<Long> selectedIds) {
        EventTracker.newBuilder()
                .withScreen("app_layout_selection_screen")
                .withAction("onboarding")
                .withName("kb_layouts_confirmed")
                .put("package_name", packageName)
                .put("layout_ids", selectedIds.toString())
                .send();
    }

    public static void logKbEnableScreenLanded() {
        EventTracker.newBuilder()
                .withScreen("kb_enable_screen")
                .withName("kb_enable_screen_landed")
                .withAction("onboarding")
                .send();
    }

    public static void logAudioPlayed(String id, int duration, boolean action, String screenName) {
        // Duration is taken in milliseconds and sent in whole seconds by integer division, so 4500
        // becomes 4; the language code is always "hi".
        EventTracker.newBuilder()
                .withScreen(screenName)
                .withName("audio_played")
                .withAction("onboarding")
                .put("audio_id", id)
                .put("audio_length", duration / 1000)
                .put("audio_language_code", "hi")
                .put("action", action)
                .send();
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
