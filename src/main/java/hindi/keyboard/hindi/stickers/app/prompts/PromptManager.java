/*
 * Decides which keyboard login prompt to show and tracks which ones have been shown. It uses a
 * slot string kept in LoginPromptPrefs, where each digit stands for one prompt type: 1 head, 2
 * theme, 3 dictionary, 4 settings. Zeros are stripped out, and a leading 9 is consumed and cleared
 * without showing anything. The current slot selects a per-slot JSON config that is parsed into
 * KeyboardLoginPromptsModel, while a separate JSON config builds InAppLoginPromptModel. Localized
 * strings in both follow the language preference and fall back to the "en" entry. The remaining
 * methods count and log prompt events and map prompt types to slots and keys.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics3.LoginPromptLogger;
import hindi.keyboard.hindi.stickers.app.model.InAppLoginPromptModel;
import hindi.keyboard.hindi.stickers.app.model.KeyboardLoginPromptsModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromptManager {

    /**
     * Builds the model for the prompt at the current slot. It returns null when no slot from 1 to
     * 4 is pending, settings are missing, or the config JSON cannot be parsed. A failure while
     * reading a localized text only leaves that text null. A malformed field elsewhere, such as a
     * typedWordsInterval that is not an array, aborts the whole build and yields null.
     */
    public static KeyboardLoginPromptsModel getKeyboardLoginPrompt() {
        int promptIndex = getCurrentPromptIndex();

        if (promptIndex < 1 || promptIndex > 4) return null;

        AppPreferences settings = BobbleApp.getInstance().getSettings();
        if (settings == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(LoginPromptPrefs.getInstance().getKeyboardPromptJson(promptIndex));
            // A missing enable key counts as disabled.
            boolean isEnabled = jsonObject.has("enable") && jsonObject.getBoolean("enable");

            // Stays null when the key is absent, which callers can tell apart from the empty list
            // produced by an empty array.
            List<Integer> typedWordsIntervalList = null;
            if (jsonObject.has("typedWordsInterval")) {
                typedWordsIntervalList = new ArrayList<>();
                JSONArray typedWordsIntervalJson = jsonObject.getJSONArray("typedWordsInterval");
                if (typedWordsIntervalJson != null) {
                    for (int i = 0; i < typedWordsIntervalJson.length(); i++) {
                        typedWordsIntervalList.add(typedWordsIntervalJson.getInt(i));
                    }
                }
            }

            String promptTextColor = jsonObject.has("promptTextColor") ? jsonObject.getString("promptTextColor") : null;

            String promptBackgroundColor = jsonObject.has("promptBackgroundColor") ? jsonObject.getString("promptBackgroundColor") : null;

            String actionButtonBackgroundColor = jsonObject.has("actionButtonBackgroundColor") ? jsonObject.getString("actionButtonBackgroundColor") : null;

            String actionButtonTextColor = jsonObject.has("actionButtonTextColor") ? jsonObject.getString("actionButtonTextColor") : null;

            String promptText = null;
            if (jsonObject.has("promptText")) {
                try {
                    JSONObject promptTextJson = jsonObject.getJSONObject("promptText");
                    // Looks up the entry keyed by the language preference, for example "hi". When
                    // only an "en" entry exists, that text is used; with neither, promptText stays
                    // null.
                    if (promptTextJson.has(settings.getLanguagePref().get())) promptText = promptTextJson.getString(settings.getLanguagePref().get());
                    else if (promptTextJson.has("en")) promptText = promptTextJson.getString("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String actionButtonText = null;
            if (jsonObject.has("actionButtonText")) {
                try {
                    JSONObject actionButtonTextJson = jsonObject.getJSONObject("actionButtonText");
                    if (actionButtonTextJson.has(settings.getLanguagePref().get())) actionButtonText = actionButtonTextJson.getString(settings.getLanguagePref().get());
                    else if (actionButtonTextJson.has("en")) actionButtonText = actionButtonTextJson.getString("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // promptIndex is already between 1 and 4 here, so fromPromptSlot returns a non-null
            // type.
            PromptType promptType = fromPromptSlot(promptIndex);
            return new KeyboardLoginPromptsModel(isEnabled, typedWordsIntervalList, promptTextColor, promptBackgroundColor, actionButtonBackgroundColor, actionButtonTextColor, promptText, actionButtonText, promptType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first pending slot digit once zeros are removed, or 0 when none is pending.
     * Example: stored "093" becomes "93". Its leading 9 is removed from the stored string through
     * removePromptSlot, leaving "03", and 0 is returned. The next call then reads "3" and returns
     * 3.
     */
    private static int getCurrentPromptIndex() {
        StringBuilder promptSlots = new StringBuilder(LoginPromptPrefs.getInstance().getPromptSlots().replaceAll("0", ""));
        if (!promptSlots.toString().isEmpty()) {
            if (promptSlots.charAt(0) == '9') {
                removePromptSlot(9);
                return 0;
            }
            // Subtracting '0' turns the digit character into its number. Any other leading
            // character gives a value outside 1 to 4, which the caller rejects.
            return promptSlots.charAt(0) - '0';
        }
        return 0;
    }

    /**
     * Appends the prompt's slot digit to the stored slot string and stamps the current keyboard
     * session count as the last prompt session. Example: with "13" stored, DICT_PROMPT (3) changes
     * nothing, while THEME_PROMPT (2) stores "132".
     */
    public static void recordPromptShown(PromptType promptType) {
        // Skip when prompts are disabled in settings
        if (BobbleApp.getInstance().getSettings().getPromptDisabledPref().get()) return;
        int promptIndex = toPromptSlot(promptType);
        StringBuilder promptSlots = new StringBuilder(LoginPromptPrefs.getInstance().getPromptSlots());
        // The contains check stops a digit from being appended twice, and in that case the session
        // stamp is not updated either.
        if (promptSlots.toString().contains(String.valueOf(promptIndex))) return;
        promptSlots.append(promptIndex);
        // Zeros are stripped before saving, so a slot of 0 is never stored, and any stray zeros
        // already in the string are dropped as well.
        String finalPromptSlots = promptSlots.toString().replaceAll("0", "");
        LoginPromptPrefs.getInstance().setPromptSlots(finalPromptSlots);
        LoginPromptPrefs.getInstance().setLastPromptSession(KeyboardPref.getInstance().getKeyboardSessionsVersionSpecific());
    }

    /**
     * Removes every occurrence of the prompt's slot digit, whereas removePromptSlot drops only the
     * first. Digits have no special regex meaning, so replaceAll matches them literally.
     */
    public static void clearPromptShown(PromptType promptType) {
        int promptIndex = toPromptSlot(promptType);
        String promptSlots = LoginPromptPrefs.getInstance().getPromptSlots();
        if (!promptSlots.contains(String.valueOf(promptIndex))) return;
        promptSlots = promptSlots.replaceAll(String.valueOf(promptIndex), "");
        LoginPromptPrefs.getInstance().setPromptSlots(promptSlots);
    }

    /**
     * Drops the first occurrence of the given slot number from the stored string.
     * getCurrentPromptIndex uses this to consume a leading 9.
     */
    public static void removePromptSlot(int slot) {
        String promptSlots = LoginPromptPrefs.getInstance().getPromptSlots();
        if (!promptSlots.contains(String.valueOf(slot))) return;
        promptSlots = promptSlots.replaceFirst(String.valueOf(slot), "");
        LoginPromptPrefs.getInstance().setPromptSlots(promptSlots);
    }

    public static boolean isPromptDisabled() {
        return false;
    }

    /**
     * The in-app login card shows while prompts are enabled, the user has not logged in and the
     * in-app prompt settings are complete.
     */
    public static boolean shouldShowLoginPrompt() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        // Disabled prompts or a logged-in cloud sync account end the check before any config JSON
        // is parsed.
        if (settings == null || settings.getPromptDisabledPref().get() || settings.cloudSyncLoggedIn().get()) return false;
        InAppLoginPromptModel model = getInAppLoginPrompt();
        return model != null && model.isValid();
    }

    /**
     * Parses the in-app prompt config the same way as the keyboard prompt. Absent colour and image
     * keys stay null. Localized title, description and button text follow the language preference,
     * with an "en" fallback. A bad localized block nulls only that text, and any other parse
     * failure returns null.
     */
    public static InAppLoginPromptModel getInAppLoginPrompt() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        if (settings == null) return null;
        try {
            JSONObject jsonObject = new JSONObject(LoginPromptPrefs.getInstance().getInAppPromptJson());
            boolean isEnabled = jsonObject.has("enable") && jsonObject.getBoolean("enable");
            String titleTextColor = jsonObject.has("titleTextColor") ? jsonObject.getString("titleTextColor") : null;
            String descriptionTextColor = jsonObject.has("descriptionTextColor") ? jsonObject.getString("descriptionTextColor") : null;
            String actionButtonTextColor = jsonObject.has("actionButtonTextColor") ? jsonObject.getString("actionButtonTextColor") : null;
            String actionButtonBackgroundColor = jsonObject.has("actionButtonBackgroundColor") ? jsonObject.getString("actionButtonBackgroundColor") : null;
            String backgroundImageUrl = jsonObject.has("backgroundImageURL") ? jsonObject.getString("backgroundImageURL") : null;

            String title = null;
            if (jsonObject.has("title")) {
                try {
                    JSONObject titleJson = jsonObject.getJSONObject("title");
                    if (titleJson.has(settings.getLanguagePref().get())) title = titleJson.getString(settings.getLanguagePref().get());
                    else if (titleJson.has("en")) title = titleJson.getString("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String description = null;
            if (jsonObject.has("description")) {
                try {
                    JSONObject descriptionJson = jsonObject.getJSONObject("description");
                    if (descriptionJson.has(settings.getLanguagePref().get())) description = descriptionJson.getString(settings.getLanguagePref().get());
                    else if (descriptionJson.has("en")) description = descriptionJson.getString("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String actionButtonText = null;
            if (jsonObject.has("actionButtonText")) {
                try {
                    JSONObject actionButtonTextJson = jsonObject.getJSONObject("actionButtonText");
                    if (actionButtonTextJson.has(settings.getLanguagePref().get())) actionButtonText = actionButtonTextJson.getString(settings.getLanguagePref().get());
                    else if (actionButtonTextJson.has("en")) actionButtonText = actionButtonTextJson.getString("en");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new InAppLoginPromptModel(isEnabled, title, titleTextColor, description, descriptionTextColor, actionButtonTextColor, actionButtonBackgroundColor, actionButtonText, backgroundImageUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Advances the stored prompt counter on every call, even when prompts are disabled. It then
     * records a dictionary prompt when the new count is listed in the shown-prompt-slots set.
     * Example: with the set {"5", "20"}, a counter moving from 4 to 5 appends slot 3.
     */
    public static void incrementPromptCounter() {
        LoginPromptPrefs.getInstance().setPromptCounter(LoginPromptPrefs.getInstance().getPromptCounter() + 1);
        // Skip counter-based prompt recording when prompts are disabled in settings
        if (BobbleApp.getInstance().getSettings().getPromptDisabledPref().get()) return;
        int nextPrompt = LoginPromptPrefs.getInstance().getPromptCounter();
        Set<String> typedWordsIntervalList = LoginPromptPrefs.getInstance().getShownPromptSlots();
        // The set holds counts as strings, so the integer is converted before the lookup.
        if (typedWordsIntervalList != null && typedWordsIntervalList.contains(String.valueOf(nextPrompt))) {
            recordPromptShown(PromptType.DICT_PROMPT);
        }
    }

    /**
     * Increments the per-type shown count in LoginPromptPrefs, then logs the event with the
     * language code and dictionary name. A type outside the four cases does nothing, and a null
     * type throws NullPointerException at the switch.
     */
    public static void logPromptShown(PromptType promptType, String languageCode, String dictionaryName) {
        switch (promptType) {
            case HEAD_PROMPT:
                LoginPromptPrefs.getInstance().setHeadPromptCount(LoginPromptPrefs.getInstance().getHeadPromptCount() + 1);
                LoginPromptLogger.prompts.logHomeBobbleHeadPromptShown(languageCode, dictionaryName);
                break;
            case THEME_PROMPT:
                LoginPromptPrefs.getInstance().setThemePromptCount(LoginPromptPrefs.getInstance().getThemePromptCount() + 1);
                LoginPromptLogger.prompts.logThemePromptShown(languageCode, dictionaryName);
                break;
            case DICT_PROMPT:
                LoginPromptPrefs.getInstance().setDictPromptCount(LoginPromptPrefs.getInstance().getDictPromptCount() + 1);
                LoginPromptLogger.prompts.logDictionaryPromptShown(languageCode, dictionaryName);
                break;
            case SETTINGS_PROMPT:
                LoginPromptPrefs.getInstance().setSettingsPromptCount(LoginPromptPrefs.getInstance().getSettingsPromptCount() + 1);
                LoginPromptLogger.prompts.logSettingsPromptShown(languageCode, dictionaryName);
                break;

        }
    }

    /**
     * Unlike logPromptShown, a click is only logged and the stored counts are left unchanged.
     */
    public static void logPromptClicked(PromptType promptType, String languageCode, String dictionaryName) {
        switch (promptType) {
            case HEAD_PROMPT:
                LoginPromptLogger.prompts.logHomeBobbleHeadPromptClicked(languageCode, dictionaryName);
                break;
            case THEME_PROMPT:
                LoginPromptLogger.prompts.logThemePromptClicked(languageCode, dictionaryName);
                break;
            case DICT_PROMPT:
                LoginPromptLogger.prompts.logDictionaryPromptClicked(languageCode, dictionaryName);
                break;
            case SETTINGS_PROMPT:
                LoginPromptLogger.prompts.logSettingsPromptClicked(languageCode, dictionaryName);
                break;
        }
    }

    /**
     * Maps each prompt type to the digit used in the slot string. Any other type yields 0, which
     * recordPromptShown strips before saving.
     */
    public static int toPromptSlot(PromptType promptType) {
        switch (promptType) {
            case HEAD_PROMPT:
                return 1;
            case THEME_PROMPT:
                return 2;
            case DICT_PROMPT:
                return 3;
            case SETTINGS_PROMPT:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Reverses toPromptSlot for slots 1 to 4. Any other slot, including 0 and 9, gives null.
     */
    public static PromptType fromPromptSlot(int slot) {
        switch (slot) {
            case 1:
                return PromptType.HEAD_PROMPT;
            case 2:
                return PromptType.THEME_PROMPT;
            case 3:
                return PromptType.DICT_PROMPT;
            case 4:
                return PromptType.SETTINGS_PROMPT;
            default:
                return null;
        }
    }

    /**
     * Returns the string key for each of the four prompt types, and an empty string for any other
     * type.
     */
    public static String getPromptKey(PromptType promptType) {
        switch (promptType) {
            case HEAD_PROMPT:
                return "kb_head_prompt";
            case THEME_PROMPT:
                return "theme_prompt";
            case DICT_PROMPT:
                return "dictionary_prompt";
            case SETTINGS_PROMPT:
                return "settings_prompt";
        }
        return "";
    }


}
