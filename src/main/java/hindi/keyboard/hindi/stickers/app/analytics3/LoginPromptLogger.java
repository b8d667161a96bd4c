/*
 * Sends analytics events for login prompts shown and clicked on several screens, plus the login
 * screen landing event. The static initializer runs once when the class loads: it looks up the
 * selected language's record and caches its title, or "en" when there is none. Every prompt event
 * then reuses that cached value as prompt_language. Each method in the nested Prompts singleton
 * builds a payload string by hand, reads the attempt and session counters from the preference
 * singletons, and sends the payload through EventTracker.logEventAt with a timestamp in seconds.
 * The methods share no state except that cached value.
 */
package hindi.keyboard.hindi.stickers.app.analytics3;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.KeyboardLanguageRecord;
import hindi.keyboard.hindi.stickers.app.database.repository.KeyboardLanguageRepository;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;

/**
 * Final, and used only through the static prompts instance and getLanguageCode.
 */
public final class LoginPromptLogger {

    /**
     * The single Prompts instance; its private constructor means callers cannot create another.
     */
    public static final Prompts prompts = new Prompts();
    /**
     * Set only in the static initializer, so it keeps its class-load value for the life of the
     * process, even if the selected language changes later.
     */
    private static String languageCode;
    /**
     * The selected language id read at class load; nothing here reads it after the initializer.
     */
    private static Long selectedLanguageId;

    /**
     * Groups the prompt events. Each "shown"/"clicked" pair uses the same attempt counter, and the
     * two methods differ only in the event name.
     */
    public static final class Prompts {
        private Prompts() {
        }

        /**
         * Returns the value cached at class load, so every payload from one process carries the
         * same prompt_language.
         */
        public final String getPromptLanguage() {
            return LoginPromptLogger.getLanguageCode();
        }

        /**
         * The heads prompt is sent with the "Application" screen and a fixed tab_name of "heads".
         * The kb_home variant, logHomeBobbleHeadPromptShown, uses the same event name but a
         * different screen and has no tab_name.
         */
        public final void logBobbleHeadPromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            // Read at send time. This logger never changes the counter, so whatever updates it
            // elsewhere decides which attempt number is reported.
            int headsAttemptCount = loginPromptPrefs.getHeadsAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            // Every value is wrapped in double quotes, numbers included, so a count of 3 appears
            // as "3".
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(headsAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            // The version-specific session count, not the plain counter that
            // KeyboardSessionTracker reports.
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\",");
            // The tab_name field closes the object here; the kb_home variants close right after
            // button_text instead.
            stringBuilder.append("\"tab_name\":\"heads\"}");
            // Integer division turns milliseconds into whole seconds, e.g. 5,999 ms becomes 5.
            eventTracker.logEventAt("Application", "feature", "bobble_head_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * The same payload layout as the heads prompt, but it reads the story attempt counter and
         * sets tab_name to "stories".
         */
        public final void logStoryPromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int storyAttemptCount = loginPromptPrefs.getStoryAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(storyAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\",");
            stringBuilder.append("\"tab_name\":\"stories\"}");
            eventTracker.logEventAt("Application", "feature", "story_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Reads the same story counter as the shown event, so a display and the click that follows
         * it report the same attempt number, as long as nothing changes the counter in between.
         */
        public final void logStoryPromptClicked(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int storyAttemptCount = loginPromptPrefs.getStoryAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(storyAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\",");
            stringBuilder.append("\"tab_name\":\"stories\"}");
            eventTracker.logEventAt("Application", "feature", "story_login_prompt_clicked", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * The kb_home counterpart of the heads prompt: it reads the home attempt counter and
         * leaves out tab_name.
         */
        public final void logHomeBobbleHeadPromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int homeAttemptCount = loginPromptPrefs.getHomeAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(homeAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            // The object ends after button_text, so kb_home prompt payloads have four fields.
            stringBuilder.append("\"}");
            // The "kb_home" screen is what sets this event apart from the heads-tab event with the
            // same name.
            eventTracker.logEventAt("kb_home", "feature", "bobble_head_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Pairs with logHomeBobbleHeadPromptShown and reads the same home counter.
         */
        public final void logHomeBobbleHeadPromptClicked(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int homeAttemptCount = loginPromptPrefs.getHomeAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(homeAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "bobble_head_login_prompt_clicked", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Theme prompt on kb_home, using the theme attempt counter and the four-field payload.
         */
        public final void logThemePromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int themeAttemptCount = loginPromptPrefs.getThemeAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(themeAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "theme_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Click event paired with logThemePromptShown, with the same counter and payload layout.
         */
        public final void logThemePromptClicked(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int themeAttemptCount = loginPromptPrefs.getThemeAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(themeAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "theme_login_prompt_clicked", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * The only prompt type with a fifth field: words_added, read from the same
         * LoginPromptPrefs instance as the attempt count.
         */
        public final void logDictionaryPromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int dictionaryAttemptCount = loginPromptPrefs.getDictionaryAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(dictionaryAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\",");
            // Added here so the dictionary payload also reports how many words have been added.
            stringBuilder.append("\"words_added\":\"");
            stringBuilder.append(loginPromptPrefs.getWordsAddedCount());
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "dictionary_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Paired with logDictionaryPromptShown and builds the same five-field payload.
         */
        public final void logDictionaryPromptClicked(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int dictionaryAttemptCount = loginPromptPrefs.getDictionaryAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(dictionaryAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\",");
            stringBuilder.append("\"words_added\":\"");
            stringBuilder.append(loginPromptPrefs.getWordsAddedCount());
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "dictionary_login_prompt_clicked", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Settings prompt on kb_home, using the settings attempt counter and the four-field
         * payload.
         */
        public final void logSettingsPromptShown(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int settingsAttemptCount = loginPromptPrefs.getSettingsAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(settingsAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "settings_login_prompt_displayed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Click event paired with logSettingsPromptShown.
         */
        public final void logSettingsPromptClicked(String promptText, String buttonText) {
            EventTracker eventTracker = EventTracker.getInstance();
            LoginPromptPrefs loginPromptPrefs = LoginPromptPrefs.getInstance();
            int settingsAttemptCount = loginPromptPrefs.getSettingsAttemptCount();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"attempt_number\":\"");
            stringBuilder.append(settingsAttemptCount);
            stringBuilder.append("\",");
            stringBuilder.append("\"session_count\":\"");
            KeyboardPref keyboardPref = KeyboardPref.getInstance();
            stringBuilder.append(keyboardPref.getKeyboardSessionsVersionSpecific());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_language\":\"");
            stringBuilder.append(getPromptLanguage());
            stringBuilder.append("\",");
            stringBuilder.append("\"prompt_text\":\"");
            stringBuilder.append(promptText);
            stringBuilder.append("\",");
            stringBuilder.append("\"button_text\":\"");
            stringBuilder.append(buttonText);
            stringBuilder.append("\"}");
            eventTracker.logEventAt("kb_home", "feature", "settings_login_prompt_clicked", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }

        /**
         * Sends only the landing source. It reads no counters and no language, and it uses the
         * "login" screen and the "onboarding" category.
         */
        public final void logLoginScreenLanded(String landingString) {
            EventTracker eventTracker = EventTracker.getInstance();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{\"landing_source\":\"");
            stringBuilder.append(landingString);
            stringBuilder.append("\"}");
            // Uses the same whole-second timestamp as the prompt events.
            eventTracker.logEventAt("login", "onboarding", "login_screen_landed", stringBuilder.toString(), System.currentTimeMillis() / 1000);
        }
    }


    static {
        // Runs once when the class first loads, so the app instance and its settings have to be
        // ready before any prompt method or getLanguageCode is first used.
        selectedLanguageId = BobbleApp.getInstance().getSettings().getSelectedLanguageIdPref().get();
        Long currentSelectedId = selectedLanguageId;
        // The selected id is converted to a primitive long for the repository lookup.
        KeyboardLanguageRecord languageRecord = KeyboardLanguageRepository.findById(currentSelectedId.longValue());
        // When no record is found or its title is null, the title is treated as missing.
        String title = languageRecord != null ? languageRecord.getTitle() : null;
        // Falls back to "en", so a missing record still yields a non-null prompt_language.
        languageCode = title != null ? title : "en";
    }

    /**
     * Returns the title cached at class load; Prompts.getPromptLanguage forwards to this method.
     */
    public static final String getLanguageCode() {
        return languageCode;
    }
}
