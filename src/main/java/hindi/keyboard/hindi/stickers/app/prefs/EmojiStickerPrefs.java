/*
 * Holds the emoji-as-sticker settings in the "emoji_as_sticker_prefs" store behind one lazily
 * created instance whose static editor all methods share. Getters return built-in defaults until a
 * value is stored. Most setters only stage a put, so a batch of them needs applyEdits, or any
 * setter that applies, before the values become readable. hasInvalidConfig folds the numeric
 * settings and the kill flag into one check. The three emoji-mapping strings are stored with null
 * turned into an empty string.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public class EmojiStickerPrefs {

    private static EmojiStickerPrefs instance;

    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private EmojiStickerPrefs() {
        BobbleApp applicationContext = BobbleApp.getInstance();
        prefs = applicationContext.openPreferences(applicationContext, "emoji_as_sticker_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized EmojiStickerPrefs getInstance() {
        if (instance == null) {
            instance = new EmojiStickerPrefs();
        }
        return instance;
    }

    /**
     * Exposes the shared editor so callers can stage further puts. These reach storage only when
     * apply or commit is called on it.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * Flushes every put staged by any setter here, including those that do not apply themselves.
     */
    public void applyEdits() {
        editor.apply();
    }


    /**
     * Returns true when any of the ten int settings checked is 0 or negative, or when
     * kill_emoji_sticker reads false. With nothing stored, every default is positive and the flag
     * defaults to true, so it returns false. Storing numPhases as 0, once applied, makes it true.
     * The API interval is not part of the check.
     */
    public boolean hasInvalidConfig() {
        boolean noPhases = getNumPhases() <= 0;
        boolean noMaxEmojiWidth = getMaxEmojiWidth() <= 0;
        boolean noMinEmojiWidth = getMinEmojiWidth() <= 0;
        boolean noMaxTutorialCount = getMaxTutorialCount() <= 0;
        boolean noShareTimeout = getShareTimeoutInterval() <= 0;
        boolean noWatermarkMinEmojiWidth = getWatermarkMinEmojiWidth() <= 0;
        boolean noRepeatTutorialSessionCount = getRepeatTutorialSessionCount() <= 0;
        boolean noFirstTutorialSessionCount = getFirstTutorialSessionCount() <= 0;
        boolean noTutorialPopupInterval = getTutorialEmojiPopupInterval() <= 0;
        boolean killFlagOff = !isKillEmojiSticker();
        boolean noTutorialTimeout = getTutorialTimeout() <= 0;

        return noPhases || noMaxEmojiWidth || noMinEmojiWidth || noMaxTutorialCount || noShareTimeout || noWatermarkMinEmojiWidth || noRepeatTutorialSessionCount || noFirstTutorialSessionCount || noTutorialPopupInterval || killFlagOff || noTutorialTimeout;
    }

    /* ---------------------------------- EMOJI back-end handling ----------------------------------------------------------*/

    public String getWatermarkAndCorrespondingEmojis() {
        return prefs.getString("watermarkAndCorrespondingEmojis", "");
    }

    public String getSoundAndCorrespondingEmojis() {
        return prefs.getString("soundAndCorrespondingEmojis", "");
    }

    public boolean isFeatureUsed() {
        return prefs.getBoolean("didThePersonUsedThisFeatureOrHeIsLame", false);
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorialShownCount", 0);
    }

    /**
     * Defaults to true; hasInvalidConfig treats a stored false as invalid.
     */
    public boolean isKillEmojiSticker() {
        return prefs.getBoolean("kill_emoji_sticker", true);
    }

    public long getEmojiStickerApiInterval() {
        return prefs.getLong("emojiStickerDetailsAPIInterval", 21600L);
    }


    public int getNumPhases() {
        return prefs.getInt("numPhases", 3);
    }

    public int getMinEmojiWidth() {
        return prefs.getInt("minEmojiWidth", 100);
    }

    public int getMaxEmojiWidth() {
        return prefs.getInt("maxEmojiWidth", 512);
    }

    public int getWatermarkMinEmojiWidth() {
        return prefs.getInt("watermarkMinEmojiWidth", 50);
    }

    public int getShareTimeoutInterval() {
        return prefs.getInt("shareTimeoutInterval", 1000);
    }

    public String getTutorialText() {
        return prefs.getString("tutorialText", "Long press \nto watch magic \uD83C\uDF89");
    }

    public int getTutorialEmojiPopupInterval() {
        return prefs.getInt("tutorialEmojiPopupInterval", 800);
    }

    public int getTutorialTimeout() {
        return prefs.getInt("tutorialTimeout", 4000);
    }

    public int getFirstTutorialSessionCount() {
        return prefs.getInt("firstTutorialSessionCount", 3);
    }

    public int getRepeatTutorialSessionCount() {
        return prefs.getInt("repeatTutorialSessionCount", 20);
    }

    public int getMaxTutorialCount() {
        return prefs.getInt("maxTutorialCount", 3);
    }

    public int getLastTimeTutorialShownOnSession() {
        return prefs.getInt("lastTimeTutorialShownOnSession", 0);
    }

    /**
     * Null becomes an empty string, which is also the getter's default. Unlike most setters here,
     * the write is applied at once.
     */
    public void setSoundAndCorrespondingEmojis(String data) {
        if (data == null) {
            editor.putString("soundAndCorrespondingEmojis", "");
        } else {
            editor.putString("soundAndCorrespondingEmojis", data);
        }
        applyEdits();
    }

    public void setWatermarkAndCorrespondingEmojis(String data) {
        if (data == null) {
            editor.putString("watermarkAndCorrespondingEmojis", "");
        } else {
            editor.putString("watermarkAndCorrespondingEmojis", data);
        }
        applyEdits();
    }

    /**
     * Only staged, so isKillEmojiSticker keeps returning the old value until applyEdits runs.
     */
    public void setKillEmojiSticker(boolean val) {
        editor.putBoolean("kill_emoji_sticker", val);
    }


    /**
     * Applies immediately, and with it any puts that earlier setters left staged.
     */
    public void setTutorialShownCount(int tutorialShownCount) {
        editor.putInt("tutorialShownCount", tutorialShownCount);
        editor.apply();
    }

    /* ---------------------------------- Picture back-end handling ----------------------------------------------------------*/

    public String getPictureAndCorrespondingEmojis() {
        return prefs.getString("pictureAndCorrespondingEmojis", "");
    }


    public void setPictureAndCorrespondingEmojis(String data) {
        if (data == null) {
            editor.putString("pictureAndCorrespondingEmojis", "");
        } else {
            editor.putString("pictureAndCorrespondingEmojis", data);
        }
        applyEdits();
    }

    /**
     * Applies at once; the getter defaults to false until this has run.
     */
    public void setFeatureUsed(boolean usage) {
        editor.putBoolean("didThePersonUsedThisFeatureOrHeIsLame", usage);
        editor.apply();
    }

    public void setLongPressDetectInterval(int value) {
        editor.putInt("longPressDetectInterval", value);
    }

    public void setNumPhases(int val) {
        editor.putInt("numPhases", val);
    }

    public void setMinEmojiWidth(int minEmojiWidth) {
        editor.putInt("minEmojiWidth", minEmojiWidth);
    }

    public void setMaxEmojiWidth(int maxEmojiWidth) {
        editor.putInt("maxEmojiWidth", maxEmojiWidth);
    }


    public void setEmojiStickerApiInterval(long emojiMappingAPIInterval) {
        editor.putLong("emojiStickerDetailsAPIInterval", emojiMappingAPIInterval);
    }

    public long getLastTimeApiCalledSuccessfully() {
        return prefs.getLong("lastTimeApiCalledSuccessfully", 0);
    }

    /**
     * Staged only, like setEmojiStickerApiInterval, so both need an apply before their getters see
     * the new values.
     */
    public void setLastTimeApiCalledSuccessfully(long lastTimeApiCalledSuccessfully) {
        editor.putLong("lastTimeApiCalledSuccessfully", lastTimeApiCalledSuccessfully);
    }

    public void setWatermarkMinEmojiWidth(int watermarkMinEmojiWidth) {
        editor.putInt("watermarkMinEmojiWidth", watermarkMinEmojiWidth);
    }


    public void setShareTimeoutInterval(int interval) {
        editor.putInt("shareTimeoutInterval", interval);
    }

    /**
     * Staged only. Passing null removes the key once applied, so getTutorialText falls back to its
     * built-in text.
     */
    public void setTutorialText(String text) {
        editor.putString("tutorialText", text);
    }

    public void setTutorialEmojiPopupInterval(int interval) {
        editor.putInt("tutorialEmojiPopupInterval", interval);
    }

    public void setTutorialTimeout(int timeout) {
        editor.putInt("tutorialTimeout", timeout);
    }

    public void setFirstTutorialSessionCount(int firstTutorialSessionCount) {
        editor.putInt("firstTutorialSessionCount", firstTutorialSessionCount);
    }

    public void setRepeatTutorialSessionCount(int repeatTutorialSessionCount) {
        editor.putInt("repeatTutorialSessionCount", repeatTutorialSessionCount);
    }

    public void setMaxTutorialCount(int maxTutorialCount) {
        editor.putInt("maxTutorialCount", maxTutorialCount);
    }


    public String getDefaultEmojis() {
        return prefs.getString("defaultEmojis", "");
    }


    /**
     * Staged only; unlike the three emoji-mapping setters, null is not turned into an empty
     * string.
     */
    public void setDefaultEmojis(String data) {
        editor.putString("defaultEmojis", data);
    }

    /**
     * Applies at once, flushing any other staged puts; the getter returns 0 until a value is
     * stored.
     */
    public void setLastTimeTutorialShownOnSession(int sessionCount) {
        editor.putInt("lastTimeTutorialShownOnSession", sessionCount);
        editor.apply();
    }


    ////////////////////////// branding prefs stuff ////////////////////////////////

    public String getBrandedEmojis() {
        return prefs.getString("brandedEmojis", "");
    }

    /**
     * Staged only, so brandedEmojis keeps its old value, or an empty string, until applyEdits
     * runs.
     */
    public void setBrandedEmojis(String data) {
        editor.putString("brandedEmojis", data);
    }
}
