/*
 * Records keyboard usage data (a typed-word count, the most used language and four
 * prompt-permission flags) in the "keyboard_usage_pref" preferences file through one lazily
 * created instance. Setters stage values on a shared editor that callers apply through
 * getEditor(). The exception is setMostUsedLanguage, which applies at once.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class KeyboardUsagePrefs {


    private static KeyboardUsagePrefs keyboardUsagePrefs;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;


    /**
     * Checks for an instance, then checks again inside the class lock, so that only one of the
     * callers that pass the first check constructs it.
     */
    public static KeyboardUsagePrefs getInstance() {
        if (null == keyboardUsagePrefs) {
            synchronized (KeyboardUsagePrefs.class) {
                if (null == keyboardUsagePrefs) {
                    keyboardUsagePrefs = new KeyboardUsagePrefs();
                }
            }
        }
        return keyboardUsagePrefs;
    }

    private KeyboardUsagePrefs() {

        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "keyboard_usage_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns the shared editor. Callers must apply() it to write values from any setter other
     * than setMostUsedLanguage.
     */
    public SharedPreferences.Editor getEditor() {

        return editor;
    }

    public void setFontTypedWordCount(long wordCount) {

        editor.putLong("font_typed_word_count", wordCount);
    }

    public long getFontTypedWordCount() {

        return prefs.getLong("font_typed_word_count", 0);
    }

    public void setMostUsedLanguage(String language) {

        editor.putString("most_used_language", language);
        // Applying here also writes anything else staged on the shared editor, such as a pending
        // word count.
        editor.apply();
    }

    public String getMostUsedLanguage() {

        return prefs.getString("most_used_language", "");
    }

    public void setMostUsedLanguageName(String language) {

        // The language name is only staged, so it can lag behind the applied language code until
        // the editor is applied.
        editor.putString("most_used_language_name", language);
    }

    public String getMostUsedLanguageName() {

        return prefs.getString("most_used_language_name", "");
    }

    public void setCanShowFontPrompt(boolean canShowFontPrompt) {

        editor.putBoolean("can_show_font_prompt", canShowFontPrompt);
    }

    public boolean canShowFontPrompt() {

        // Each prompt flag defaults to true, so a prompt is allowed until false is stored.
        return prefs.getBoolean("can_show_font_prompt", true);
    }

    public void setCanShowContentPrompt(boolean canShowContentPrompt) {

        editor.putBoolean("can_show_content_prompt", canShowContentPrompt);
    }

    public boolean canShowContentPrompt() {

        return prefs.getBoolean("can_show_content_prompt", true);
    }

    public void setCanShowThemePrompt(boolean canShowThemePrompt) {

        editor.putBoolean("can_show_theme_prompt", canShowThemePrompt);
    }

    public boolean canShowThemePrompt() {

        return prefs.getBoolean("can_show_theme_prompt", true);
    }

    public void setCanShowLangPrompt(boolean canShowLangPrompt) {

        editor.putBoolean("can_show_lang_prompt", canShowLangPrompt);
    }

    public boolean canShowLangPrompt() {

        return prefs.getBoolean("can_show_lang_prompt", true);
    }


}
