/*
 * Keeps the font and replies settings in the "font_replies_prefs" store behind one lazily created
 * instance with a shared static editor. Getters supply built-in defaults until a value is stored.
 * Usage flags, counters, colours and the last replies tab apply as soon as they are set. The
 * configuration setters only stage their puts, leaving the caller to apply them through getEditor.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class FontRepliesPrefs {

    private static FontRepliesPrefs instance;

    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private FontRepliesPrefs() {
        BobbleApp applicationContext = BobbleApp.getInstance();
        prefs = applicationContext.openPreferences(applicationContext, "font_replies_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized FontRepliesPrefs getInstance() {
        if (instance == null) {
            instance = new FontRepliesPrefs();
        }
        return instance;
    }

    /**
     * Callers use this to apply the staged configuration setters; any apply also flushes puts
     * staged elsewhere in this class.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setSavedCategories(String categories) {
        editor.putString("saved_categories", categories);
    }

    /**
     * The default is a JSON array of three categories, each with an id, a name and a null
     * providerName. It is used until setSavedCategories has been applied.
     */
    public String getSavedCategories() {
        return prefs.getString("saved_categories", "[{\"id\":3,\"name\":\"Quotes\",\"providerName\":null},{\"id\":1,\"name\":\"Shayari\",\"providerName\":null},{\"id\":2,\"name\":\"Jokes\",\"providerName\":null}]");
    }

    public long getLastTimeApiCalledSuccessfully0() {
        return prefs.getLong("lastTimeApiCalledSuccessfully0", 0);
    }

    /**
     * Staged only, so getLastTimeApiCalledSuccessfully0 keeps returning 0 or the old time until
     * the editor is applied.
     */
    public void setLastTimeApiCalledSuccessfully0(long lastTimeApiCalledSuccessfully) {
        editor.putLong("lastTimeApiCalledSuccessfully0", lastTimeApiCalledSuccessfully);
    }

    public long getEmojiStickerApiInterval0() {
        return prefs.getLong("emojiStickerDetailsAPIInterval0", 21600);
    }

    public boolean isMainPopupShown() {
        // Defaults to true until a false is stored and applied through setMainPopupShown.
        return prefs.getBoolean("mainPopupShownFontReplies", true);
    }

    public void setMainPopupShown(boolean data) {
        editor.putBoolean("mainPopupShownFontReplies", data);
    }

    public int getNotificationShownCount() {
        return prefs.getInt("notificationShownCountFontReplies", 0);
    }

    /**
     * Applies at once, which also persists any configuration puts staged before it.
     */
    public void setNotificationShownCount(int val) {
        editor.putInt("notificationShownCountFontReplies", val);
        editor.apply();
    }

    public String getBackgroundColorOne() {
        // The colour defaults are "#RRGGBB" hex strings, and both colour setters apply at once.
        return prefs.getString("backgroundColorOne", "#0050b8");
    }

    public void setBackgroundColorOne(String color) {
        editor.putString("backgroundColorOne", color);
        editor.apply();
    }

    public String getBackgroundColorTwo() {
        return prefs.getString("backgroundColorTwo", "#00c8ff");
    }

    public void setBackgroundColorTwo(String color) {
        editor.putString("backgroundColorTwo", color);
        editor.apply();
    }

    public int getNotificationMaxCount() {
        // Default 1; setNotificationMaxCount only stages a new value.
        return prefs.getInt("notificationMaxCountFontReplies", 1);
    }

    public void setNotificationMaxCount(int val) {
        editor.putInt("notificationMaxCountFontReplies", val);
    }

    public int getNotificationTimeout() {
        return prefs.getInt("notificationTimeoutFontReplies", 4000);
    }

    public void setNotificationTimeout(int val) {
        editor.putInt("notificationTimeoutFontReplies", val);
    }

    public void setRepeatNotificationSessionCount(int val) {
        editor.putInt("repeatNotificationSessionCountFontReplies", val);
    }

    public String getNotificationText() {
        return prefs.getString("notificationText", "");
    }

    public void setNotificationText(String data) {
        // Staged only. Passing null removes the key once applied, so getNotificationText returns
        // an empty string again.
        editor.putString("notificationText", data);
    }

    public boolean isFontsUsed() {
        return prefs.getBoolean("didThePersonUsedFontsOrHeIsGoat", false);
    }

    public void setFontsUsed(boolean used) {
        editor.putBoolean("didThePersonUsedFontsOrHeIsGoat", used);
        editor.apply();
    }

    public boolean isRepliesUsed() {
        return prefs.getBoolean("didThePersonUsedReplies", false);
    }

    public void setRepliesUsed(boolean used) {
        editor.putBoolean("didThePersonUsedReplies", used);
        editor.apply();
    }

    public String getRepliesTutorialText() {
        return prefs.getString("repliesTutorialText", "");
    }

    /**
     * Staged only; like setNotificationText, a null removes the key and the getter then returns an
     * empty string.
     */
    public void setRepliesTutorialText(String tutorialRepliesText) {
        editor.putString("repliesTutorialText", tutorialRepliesText);
    }

    public int getMaxTutorialCount() {
        // Reads the key that setMaxTutorialCountFontReplies writes, with default 3; that setter
        // only stages its value.
        return prefs.getInt("maxTutorialCountFontReplies", 3);
    }

    public void setMaxTutorialCountFontReplies(int val) {
        editor.putInt("maxTutorialCountFontReplies", val);
    }

    public int getRepeatTutorialSessionCount() {
        return prefs.getInt("repeatTutorialSessionCountFontReplies", 5);
    }

    public void setRepeatTutorialSessionCount(int val) {
        editor.putInt("repeatTutorialSessionCountFontReplies", val);
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorialShownCountFontReplies", 0);
    }

    /**
     * Applies immediately, as does setLastTabUsedInReplies below.
     */
    public void setTutorialShownCount(int val) {
        editor.putInt("tutorialShownCountFontReplies", val);
        editor.apply();
    }

    public int getLastTabUsedInReplies() {
        return prefs.getInt("lastTabUsedInReplies", 0);
    }

    public void setLastTabUsedInReplies(int val) {
        editor.putInt("lastTabUsedInReplies", val);
        editor.apply();
    }
}
