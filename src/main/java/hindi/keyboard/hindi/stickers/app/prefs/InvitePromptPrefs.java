/*
 * Stores the text, colours and show counts for four invite prompts (font, theme, content and
 * language) in the "invite_prompt_prefs" preferences file through one lazily created instance.
 * Each getter reads the stored file and falls back to a built-in default. Each setter stages a
 * value on one shared editor and returns that editor, so nothing is written or visible to the
 * getters until a caller runs apply() or commit() on it. Text values are JSON object strings keyed
 * by language code, and every default carries only an "en" entry.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class InvitePromptPrefs {

    private static InvitePromptPrefs sInstance;
    private static SharedPreferences prefs;
    /**
     * One editor serves every setter, so edits made through different setters pile up, and the
     * next apply() or commit() writes all of them, whoever calls it.
     */
    private static SharedPreferences.Editor editor;

    public static synchronized InvitePromptPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new InvitePromptPrefs();
        }
        return sInstance;
    }

    /**
     * The static prefs and editor are set here, so getInstance() must run before any getter or
     * setter.
     */
    private InvitePromptPrefs() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "invite_prompt_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Gives callers the shared editor so they can write staged values; the setters in this class
     * never apply anything themselves.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public String getFontActionButtonText() {

        // Returns the stored JSON string as is; no parsing or language lookup happens here.
        return prefs.getString("fontActionButtonText", "{\"en\":\"Tell Friends \uD83C\uDF81 \"}");
    }

    public SharedPreferences.Editor setFontActionButtonText(String text) {

        // The returned editor is the shared one, so chaining apply() on it also writes any other
        // staged values.
        return editor.putString("fontActionButtonText", text);
    }

    public String getFontPromptText() {

        return prefs.getString("fontPromptText", "{\"en\":\"Loved typing in Fonts? \uD83D\uDE0D \"}");
    }

    public SharedPreferences.Editor setFontPromptText(String promptText) {

        return editor.putString("fontPromptText", promptText);
    }

    public String getFontActionButtonBackgroundColor() {

        // Colours are "#rrggbb" strings and are not checked on write or read, so a malformed value
        // set by a caller comes back unchanged.
        return prefs.getString("fontActionButtonBackgroundColor", "#ffffff");
    }

    public SharedPreferences.Editor setFontActionButtonBackgroundColor(String fontActionButtonBgColor) {

        return editor.putString("fontActionButtonBackgroundColor", fontActionButtonBgColor);
    }

    public String getFontActionButtonTextColor() {

        // By default the button is white with blue text, while the prompt behind it is blue with
        // white text.
        return prefs.getString("fontActionButtonTextColor", "#00a0ff");
    }

    public SharedPreferences.Editor setFontActionButtonTextColor(String textColor) {

        return editor.putString("fontActionButtonTextColor", textColor);
    }

    public String getFontPromptBackgroundColor() {

        return prefs.getString("fontPromptBackgroundColor", "#00a0ff");
    }

    public SharedPreferences.Editor setFontPromptBackgroundColor(String fontPromptBgColor) {

        return editor.putString("fontPromptBackgroundColor", fontPromptBgColor);
    }

    public String getFontPromptTextColor() {

        return prefs.getString("fontPromptTextColor", "#ffffff");
    }

    public SharedPreferences.Editor setFontPromptTextColor(String textColor) {
        return editor.putString("fontPromptTextColor", textColor);
    }


    /**
     * The theme keys mirror the font keys with a "theme" prefix and share the same default colours
     * and button text.
     */
    public String getThemeActionButtonText() {

        return prefs.getString("themeActionButtonText", "{\"en\":\"Tell Friends \uD83C\uDF81 \"}");
    }

    public SharedPreferences.Editor setThemeActionButtonText(String text) {

        // Stages the value only; the getter keeps returning the old stored text or the default
        // until apply() or commit().
        return editor.putString("themeActionButtonText", text);
    }

    public String getThemePromptText() {

        return prefs.getString("themePromptText", " {\"en\":\"Loved keyboard themes? \uD83D\uDE0D \"}");
    }

    public SharedPreferences.Editor setThemePromptText(String promptText) {

        return editor.putString("themePromptText", promptText);
    }

    public String getThemeActionButtonBackgroundColor() {

        return prefs.getString("themeActionButtonBackgroundColor", "#ffffff");
    }

    public SharedPreferences.Editor setThemeActionButtonBackgroundColor(String fontActionButtonBgColor) {

        return editor.putString("themeActionButtonBackgroundColor", fontActionButtonBgColor);
    }

    public String getThemeActionButtonTextColor() {

        return prefs.getString("themeActionButtonTextColor", "#00a0ff");
    }

    public SharedPreferences.Editor setThemeActionButtonTextColor(String textColor) {

        return editor.putString("themeActionButtonTextColor", textColor);
    }

    public String getThemePromptBackgroundColor() {

        return prefs.getString("themePromptBackgroundColor", "#00a0ff");
    }

    public SharedPreferences.Editor setThemePromptBackgroundColor(String fontPromptBgColor) {

        return editor.putString("themePromptBackgroundColor", fontPromptBgColor);
    }

    public String getThemePromptTextColor() {

        return prefs.getString("themePromptTextColor", "#ffffff");
    }

    public SharedPreferences.Editor setThemePromptTextColor(String textColor) {
        return editor.putString("themePromptTextColor", textColor);
    }

    public String getContentActionButtonText() {

        // The content prompt has its own default wording but uses the same colour defaults as the
        // other prompts.
        return prefs.getString("contentActionButtonText", "{\"en\":\"ADD \uD83C\uDF81 \"}");
    }

    public SharedPreferences.Editor setContentActionButtonText(String text) {

        return editor.putString("contentActionButtonText", text);
    }

    public String getContentPromptText() {

        return prefs.getString("contentPromptText", "{\"en\":\"Add friends to get stickers with them!\"}");
    }

    public SharedPreferences.Editor setContentPromptText(String promptText) {

        return editor.putString("contentPromptText", promptText);
    }

    public String getContentActionButtonBackgroundColor() {

        return prefs.getString("contentActionButtonBackgroundColor", "#ffffff");
    }

    public SharedPreferences.Editor setContentActionButtonBackgroundColor(String fontActionButtonBgColor) {

        return editor.putString("contentActionButtonBackgroundColor", fontActionButtonBgColor);
    }

    public String getContentActionButtonTextColor() {

        return prefs.getString("contentActionButtonTextColor", "#00a0ff");
    }

    public SharedPreferences.Editor setContentActionButtonTextColor(String textColor) {

        return editor.putString("contentActionButtonTextColor", textColor);
    }

    public String getContentPromptBackgroundColor() {

        return prefs.getString("contentPromptBackgroundColor", "#00a0ff");
    }

    public SharedPreferences.Editor setContentPromptBackgroundColor(String fontPromptBgColor) {

        return editor.putString("contentPromptBackgroundColor", fontPromptBgColor);
    }

    public String getContentPromptTextColor() {

        return prefs.getString("contentPromptTextColor", "#ffffff");
    }

    public SharedPreferences.Editor setContentPromptTextColor(String textColor) {
        return editor.putString("contentPromptTextColor", textColor);
    }

    public String getLangActionButtonText() {

        // The setLanguage... methods near the end also write this group's keys, so either setter
        // family changes what these getters return.
        return prefs.getString("langActionButtonText", "{\"en\":\"Tell Friends \uD83C\uDF81 \"}");
    }

    public SharedPreferences.Editor setLangActionButtonText(String text) {

        return editor.putString("langActionButtonText", text);
    }

    public String getLangPromptText() {

        // The default English prompt ends in a space rather than a complete phrase.
        return prefs.getString("langPromptText", "{\"en\":\"Loved Typing in \"}");
    }

    public SharedPreferences.Editor setLangPromptText(String promptText) {

        return editor.putString("langPromptText", promptText);
    }

    public String getLangActionButtonBackgroundColor() {

        // The colour defaults for the language prompt match those of the other three prompts.
        return prefs.getString("langActionButtonBackgroundColor", "#ffffff");
    }

    public SharedPreferences.Editor setLangActionButtonBackgroundColor(String fontActionButtonBgColor) {

        return editor.putString("langActionButtonBackgroundColor", fontActionButtonBgColor);
    }

    public String getLangActionButtonTextColor() {

        return prefs.getString("langActionButtonTextColor", "#00a0ff");
    }

    public SharedPreferences.Editor setLangActionButtonTextColor(String textColor) {

        return editor.putString("langActionButtonTextColor", textColor);
    }

    public String getLangPromptBackgroundColor() {

        return prefs.getString("langPromptBackgroundColor", "#00a0ff");
    }

    public SharedPreferences.Editor setLangPromptBackgroundColor(String fontPromptBgColor) {

        return editor.putString("langPromptBackgroundColor", fontPromptBgColor);
    }

    public String getLangPromptTextColor() {

        return prefs.getString("langPromptTextColor", "#ffffff");
    }

    public SharedPreferences.Editor setLangPromptTextColor(String textColor) {
        return editor.putString("langPromptTextColor", textColor);
    }

    public String getFontShareText() {

        // Share texts follow the same JSON form as the prompt texts and are returned unparsed.
        return prefs.getString("fontShareText", "{\"en\":\"Let\u2019s chat in Stylish Fonts! Try out Acme Typer!\"}");
    }

    public SharedPreferences.Editor setFontShareText(String shareText) {

        return editor.putString("fontShareText", shareText);
    }

    public String getContentShareText() {

        // Reading an unset key returns this default every time; the default is never written back
        // to the file.
        return prefs.getString("contentShareText", "{\"en\":\"Try out Acme Typer and get amazing stickers, GIF & Stories!\"}");
    }

    public SharedPreferences.Editor setContentShareText(String shareText) {

        return editor.putString("contentShareText", shareText);
    }

    public String getThemeShareText() {

        return prefs.getString("themeShareText", "{\"en\":\"Stylish Keyboard Themes that suits you! Try out Acme Typer!\"}");
    }

    public SharedPreferences.Editor setThemeShareText(String shareText) {

        return editor.putString("themeShareText", shareText);
    }

    public String getLangShareText() {

        // The default share text ends in a space, as the language prompt text does.
        return prefs.getString("langShareText", "{\"en\":\"Let's Chat in \"}");
    }

    public SharedPreferences.Editor setLangShareText(String shareText) {

        return editor.putString("langShareText", shareText);
    }

    /**
     * Each max count defaults to 3 and each count below defaults to 0. Nothing in this class
     * increments a count or compares it with its maximum.
     */
    public int getFontMaxCount() {

        return prefs.getInt("fontMaxCount", 3);
    }

    public SharedPreferences.Editor setFontMaxCount(int count) {

        // Any int is accepted, including zero or negative values; no range is enforced.
        return editor.putInt("fontMaxCount", count);
    }

    public int getThemeMaxCount() {

        return prefs.getInt("themeMaxCount", 3);
    }

    public SharedPreferences.Editor setThemeMaxCount(int count) {

        return editor.putInt("themeMaxCount", count);
    }

    public int getContentMaxCount() {

        return prefs.getInt("contentMaxCount", 3);
    }

    public SharedPreferences.Editor setContentMaxCount(int count) {

        return editor.putInt("contentMaxCount", count);
    }

    public int getLangMaxCount() {

        return prefs.getInt("langMaxCount", 3);
    }

    public SharedPreferences.Editor setLangMaxCount(int count) {

        return editor.putInt("langMaxCount", count);
    }

    public int getFontCount() {

        return prefs.getInt("fontCount", 0);
    }

    public SharedPreferences.Editor setFontCount(int count) {

        // Getters read the stored file, so a read-add-write done twice before apply() starts both
        // times from the same stored count.
        return editor.putInt("fontCount", count);
    }

    public int getThemeCount() {

        // The four counts are independent keys, so raising one prompt's count leaves the others
        // unchanged.
        return prefs.getInt("themeCount", 0);
    }

    public SharedPreferences.Editor setThemeCount(int count) {

        return editor.putInt("themeCount", count);
    }

    public int getContentCount() {

        return prefs.getInt("contentCount", 0);
    }

    public SharedPreferences.Editor setContentCount(int count) {

        return editor.putInt("contentCount", count);
    }

    public int getLangCount() {

        return prefs.getInt("langCount", 0);
    }

    public SharedPreferences.Editor setLangCount(int count) {

        return editor.putInt("langCount", count);
    }



    // The language prompt's settings, read by the getLang... getters.

    public void setLanguageActionButtonBackgroundColor(String value) {
        // Writes the same key as setLangActionButtonBackgroundColor but returns nothing. The value
        // stays staged until someone applies the shared editor.
        editor.putString("langActionButtonBackgroundColor", value);
    }

    public void setLanguageActionButtonText(String value) {
        editor.putString("langActionButtonText", value);
    }

    public void setLanguageActionButtonTextColor(String value) {
        editor.putString("langActionButtonTextColor", value);
    }

    public void setLanguagePromptBackgroundColor(String value) {
        editor.putString("langPromptBackgroundColor", value);
    }

    public void setLanguagePromptText(String value) {
        // Uses the same key as setLangPromptText, so whichever of the two is staged last before
        // apply() wins.
        editor.putString("langPromptText", value);
    }

    public void setLanguagePromptTextColor(String value) {
        editor.putString("langPromptTextColor", value);
    }

    public void setLanguageShareText(String value) {
        // Uses the same key as setLangShareText.
        editor.putString("langShareText", value);
    }

    /**
     * Mirrors setLangMaxCount for the "langMaxCount" key; there is no language-named setter for
     * the plain count.
     */
    public void setLanguageMaxCount(int value) {
        editor.putInt("langMaxCount", value);
    }
}
