/*
 * Sends onboarding and home-screen analytics events through EventTracker.logEventAt, each tagged
 * with a fixed screen name and the "onboarding" category. Each method in the nested Events
 * singleton sends exactly one event and keeps no state. Events without extra data send an empty
 * payload string. The others join their arguments into a brace-wrapped string by plain
 * concatenation. Every timestamp is the current time in whole seconds.
 */
package hindi.keyboard.hindi.stickers.app.analytics3;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import java.util.List;

/**
 * Used only through the static events instance.
 */
public final class OnboardingLogger {

    /**
     * The single Events instance; the private constructor prevents any other.
     */
    public static final Events events = new Events();

    public static final class Events {

        /**
         * The previous screen name is concatenated into the payload exactly as given.
         */
        public final void logLanguageSelectionLanded(String previousScreen) {
            EventTracker.getInstance().logEventAt("app_language_selection_screen", "onboarding", "onboarding_language_selection_landed",
                    "{\"screen_previous: " + previousScreen + "\"}", System.currentTimeMillis() / 1000);
        }

        /**
         * Both ids are strings here and are inserted as given.
         */
        public final void logAppLanguageSelected(String languageId, String languageCode) {
            EventTracker.getInstance().logEventAt("app_language_selection_screen", "onboarding", "app_language_selected",
                    "{\"language_id: " + languageId + "\",\"language_code:\":\"" + languageCode + "\"}", System.currentTimeMillis() / 1000);
        }

        /**
         * Sends an empty payload, like the other methods that take no arguments.
         */
        public final void logKbLayoutLanded() {
            EventTracker.getInstance().logEventAt("kb_layout_selection_screen", "onboarding", "kb_layout_landed", "", System.currentTimeMillis() / 1000);
        }

        public final void logAddKbLayoutClicked() {
            EventTracker.getInstance().logEventAt("kb_layout_selection_screen", "onboarding", "add_button_on_kb_layout_clicked", "", System.currentTimeMillis() / 1000);
        }

        /**
         * The lists are rendered with List.toString, e.g. ids 1 and 2 appear as "[1, 2]".
         */
        public final void logKbLayoutsSelected(List<Long> languageIds, List<Long> layoutIds) {
            EventTracker.getInstance().logEventAt("kb_layout_selection_screen", "onboarding", "kb_layouts_selected",
                    "{\"language_ids: " + languageIds + "\",\"layout_ids:\":\"" + layoutIds + "\"}", System.currentTimeMillis() / 1000);
        }

        public final void logKbPersonalisationLanded() {
            EventTracker.getInstance().logEventAt("kb_personalisation_screen", "onboarding", "kb_personalisation_landed", "", System.currentTimeMillis() / 1000);
        }

        public final void logTryOutKbUsed() {
            EventTracker.getInstance().logEventAt("kb_personalisation_screen", "onboarding", "try_out_kb_used", "", System.currentTimeMillis() / 1000);
        }

        public final void logTryOutKbHidden() {
            EventTracker.getInstance().logEventAt("kb_personalisation_screen", "onboarding", "try_out_kb_hidden", "", System.currentTimeMillis() / 1000);
        }

        public final void logTryOutKbExploreClicked() {
            EventTracker.getInstance().logEventAt("kb_personalisation_screen", "onboarding", "try_out_kb_explore_clicked", "", System.currentTimeMillis() / 1000);
        }

        public final void logHomeTabLanded(String previousScreen) {
            EventTracker.getInstance().logEventAt("home_screen", "onboarding", "home_tab_landed", "{\"screen_previous: " + previousScreen + "\"}", System.currentTimeMillis() / 1000);
        }

        /**
         * The previous id is an int and the new id is a long; string concatenation renders both
         * the same way.
         */
        public final void logAppLanguageChanged(int previousLanguageId, long newLanguageId) {
            EventTracker.getInstance().logEventAt("app_language_selection_screen", "onboarding", "app_language_changed",
                    "{\"previous_language_id: " + previousLanguageId + "\",\"new_language_id:\":\"" + newLanguageId + "\"}", System.currentTimeMillis() / 1000);
        }

        /**
         * Uses the "home_screen" screen, like logHomeTabLanded and logLanguageChangeIconClicked.
         */
        public final void logHomeTabClicked() {
            EventTracker.getInstance().logEventAt("home_screen", "onboarding", "home_tab_clicked", "", System.currentTimeMillis() / 1000);
        }

        public final void logLanguageChangeIconClicked() {
            EventTracker.getInstance().logEventAt("home_screen", "onboarding", "app_language_change_icon_clicked", "", System.currentTimeMillis() / 1000);
        }

        /**
         * Private, so the static events field is the only instance.
         */
        private Events() {
        }
    }
}
