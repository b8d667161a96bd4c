/*
 * Sends one onboarding analytics event when the user confirms the language selection, carrying the
 * package name and the chosen layout ids.
 */
package hindi.keyboard.hindi.stickers.app.onboarding;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import java.util.List;

public class OnboardingAnalytics {

    public static void trackConfirm(String packageName, List<Long> list) {
        EventTracker.newBuilder()
                .withScreen("onboarding")
                .withAction("clicked_confirm_on_language_selection")
                .put("package", packageName)
                .put("layout_selected",list)
                .send();
    }
}
