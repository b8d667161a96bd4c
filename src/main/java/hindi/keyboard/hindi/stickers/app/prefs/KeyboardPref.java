/*
 * Wraps one private SharedPreferences file that holds keyboard settings, counters and cached emoji
 * data, reached through a lazily created singleton. Getters read straight from the preferences.
 * Most setters only stage values on a single editor that all callers share. A staged value becomes
 * visible and persisted only when some method applies that editor, such as applyStagedEdits,
 * apply, migrateFromLegacy, clearEmojiCaches, the session counters or the few setters that apply
 * right away. Structured values such as recent emojis and suggestion maps are stored as JSON
 * strings through Gson. A one-time migration copies selected values from a legacy preferences
 * object and is guarded by a stored flag.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.latin.emoji.WordToEmojiSuggestionResultMap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.DeprecatedModels;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each key string and default is written inline in its getter and setter, so the two literals must
 * match exactly or the getter reads a key that is never written.
 */
public class KeyboardPref {

    /**
     * Created once by getInstance and kept for the life of the process, so the constructor below
     * runs only on that first call.
     */
    private static KeyboardPref instance;
    /**
     * Static and assigned in the constructor, so every read in this class goes through the one
     * preferences object opened there.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is shared by every setter and every caller. Whatever any setter stages stays
     * pending until some method applies this editor, and that apply commits all pending changes
     * together, not only the caller's own.
     */
    private static SharedPreferences.Editor editor;

    private HashMap<String, Object> cache;

    /**
     * Private, so instances come only from getInstance. It opens the private preferences file
     * through the application object and creates the shared editor once.
     */
    private KeyboardPref() {
        prefs = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), "bobble_keyboard", Context.MODE_PRIVATE);
        editor = prefs.edit();
        cache = new HashMap<>();
    }

    public void migrateFromLegacy(AppPreferences preferences) {
        // The flag is read from the preferences. Once the final apply below has run, later calls
        // skip the whole block and the legacy values are not copied again.
        if( !prefs.getBoolean("migration_status", false) ) {
            // Each of these setters only stages its value on the shared editor, and nothing is
            // written until the apply at the end of the block.
            setDeviceHeight(preferences.deviceHeight().get());
            setDeviceWidth(preferences.deviceWidth().get());
            setScreenHeight(preferences.screenHeight().get());
            setScreenWidth(preferences.screenWidth().get());
            setCanShowNewLanguagesIcon(preferences.canShowNewLanguagesIcon().get());
            setIsUserChooseTheDefaultTheme(preferences.isUserChooseTheDefaultTheme().get());
            setIsUserTapOnCreateCustomThemeButton(preferences.isUserTapOnCreateCustomThemeButton().get());
            setEmojiEducationShown(preferences.emojiEducationShown().get());
            setKeyboardEmojisUsedTopRow(preferences.keyboardEmojisUsedTopRow().get());
            // This single apply commits the flag together with every value staged above. If the
            // process stops before this line, the flag is not written and the migration runs again
            // on the next call.
            editor.putBoolean("migration_status", true).apply();
        }
    }

    /**
     * Synchronized so two threads calling at the same moment cannot both see null and each build
     * an instance that reassigns the static fields.
     */
    public static synchronized KeyboardPref getInstance() {
        if (instance == null) {
            instance = new KeyboardPref();
        }
        return instance;
    }

    public void applyStagedEdits() {
        // editor is assigned in the constructor, so this check matters only if the method runs
        // before any instance exists.
        if (editor != null) {
            Logger.log("KeyboardPref", "KeyboardPref apply");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. It commits every change staged by any setter since the last apply.
            editor.apply();
        }
    }

    /**
     * Setters of this kind only stage the value on the shared editor. It is persisted when applyStagedEdits
     * or another applying method runs.
     */
    public void setDeviceHeight(int deviceHeight) {
        // Getters read the preferences, not the editor. On a fresh install, setDeviceHeight(1920)
        // followed by getDeviceHeight still returns 0; after applyStagedEdits it returns 1920.
        Logger.log("KeyboardPref", "KeyboardPref putDeviceHeight");
        editor.putInt("deviceHeight", deviceHeight);
    }

    public void setDeviceWidth(int deviceWidth) {
        Logger.log("KeyboardPref", "KeyboardPref putDeviceWidth");
        editor.putInt("deviceWidth", deviceWidth);
    }

    public int getDeviceHeight() {
        Logger.log("KeyboardPref", "KeyboardPref getDeviceHeight");
        // Zero also means never stored, so a caller cannot tell a stored 0 from an absent value.
        return prefs.getInt("deviceHeight", 0);
    }

    public int getDeviceWidth() {
        Logger.log("KeyboardPref", "KeyboardPref getDeviceWidth");
        return prefs.getInt("deviceWidth", 0);
    }

    public void setScreenHeight(int deviceHeight) {
        Logger.log("KeyboardPref", "KeyboardPref putScreenHeight");
        // Writes the screenHeight key, which is separate from deviceHeight despite the parameter
        // name; the migration copies both pairs.
        editor.putInt("screenHeight", deviceHeight);
    }

    public void setScreenWidth(int deviceWidth) {
        Logger.log("KeyboardPref", "KeyboardPref putScreenWidth");
        editor.putInt("screenWidth", deviceWidth);
    }

    public int getScreenHeight() {
        Logger.log("KeyboardPref", "KeyboardPref getScreenHeight");
        return prefs.getInt("screenHeight", 0);
    }

    public int getScreenWidth() {
        Logger.log("KeyboardPref", "KeyboardPref getScreenWidth");
        return prefs.getInt("screenWidth", 0);
    }

    public boolean getCanShowNewLanguagesIcon() {
        Logger.log("KeyboardPref", "KeyboardPref getCanShowNewLanguagesIcon");
        // Defaults to true, so the icon counts as showable until false is stored and applied.
        return prefs.getBoolean("canShowNewLanguagesIcon", true);
    }

    public void setCanShowNewLanguagesIcon(boolean canShowNewLanguagesIcon) {
        Logger.log("KeyboardPref", "KeyboardPref putCanShowNewLanguagesIcon");
        editor.putBoolean("canShowNewLanguagesIcon", canShowNewLanguagesIcon);
    }

    public void setIsUserChooseTheDefaultTheme(boolean isUserChooseTheDefaultTheme) {
        Logger.log("KeyboardPref", "KeyboardPref putIsUserChooseTheDefaultTheme");
        editor.putBoolean("isUserChooseTheDefaultTheme", isUserChooseTheDefaultTheme);
    }

    public void setIsUserTapOnCreateCustomThemeButton(boolean isUserTapOnCreateCustomThemeButton) {
        Logger.log("KeyboardPref", "KeyboardPref putIsUserTapOnCreateCustomThemeButton");
        editor.putBoolean("isUserTapOnCreateCustomThemeButton",isUserTapOnCreateCustomThemeButton );
    }

    public boolean getEmojiEducationShown() {
        Logger.log("KeyboardPref", "KeyboardPref getEmojiEducationShown");
        // Defaults to false until a true value is staged and applied.
        return prefs.getBoolean("emojiEducationShown", false);
    }

    public void setEmojiEducationShown(boolean emojiEducationShown) {
        Logger.log("KeyboardPref", "KeyboardPref putEmojiEducationShown");
        editor.putBoolean("emojiEducationShown", emojiEducationShown);
    }

    public int getKeyboardSessionsVersionSpecific() {
        // This counter has its own key, apart from the KEYBOARD_SESSIONS counter used by
        // getKeyboardSessions and incrementKeyboardSessionCount.
        return prefs.getInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", 0);
    }

    public void setKeyboardSessionsVersionSpecific(int value) {
        editor.putInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", value);
        // Applies at once, unlike the staging setters, so it also commits anything else pending on
        // the shared editor.
        editor.apply();
    }

    /**
     * setKeyboardSessionsVersionSpecific already applies, so the applyStagedEdits call that follows only
     * commits whatever else is still pending. The read and write are not atomic: two callers
     * racing can both write the same value, such as 5 followed by 5 instead of 6.
     */
    public void incrementKeyboardSessionsVersion() {
        setKeyboardSessionsVersionSpecific(getKeyboardSessionsVersionSpecific() + 1);
        applyStagedEdits();
    }

    public void setKeyboardEmojisUsedTopRow(int count) {
        Logger.log("KeyboardPref", "KeyboardPref putKeyboardEmojisUsedTopRow");
        // Staged only; migrateFromLegacy also sets this value from the legacy preferences.
        editor.putInt("keyboardEmojisUsedTopRow", count);
    }

    public int getKeyboardEmojisUsedTopRow() {
        Logger.log("KeyboardPref", "KeyboardPref getKeyboardEmojisUsedTopRow");
        return prefs.getInt("keyboardEmojisUsedTopRow", 0);
    }

    @Deprecated
    public String getRecentEmoticons() {
        Logger.log("KeyboardPref", "KeyboardPref getRecentEmoticons");
        // Returns the raw stored string. clearEmojiCaches removes this key, after which the
        // default comes back.
        return prefs.getString("recentEmoticons", "");
    }

    @Deprecated
    private String getRecentEmojisJson() {
        // Holds the raw JSON that setRecentEmojis writes; both deprecated readers below parse it.
        return prefs.getString("recent_emojis", "");
    }

    @Deprecated
    public List<DeprecatedModels.EmojiOld> getRecentEmojiList() {
        List<DeprecatedModels.EmojiOld> recentEmojiList;
        try {
            // Any parse failure is caught below, so the caller always receives a list, never null
            // and never an exception.
            recentEmojiList = BobbleApp.getInstance().getGson().fromJson(getRecentEmojisJson(), new TypeToken<List<DeprecatedModels.EmojiOld>>() {
            }.getType());
            // Gson can give null instead of a list, for example for the stored text null that
            // setRecentEmojis writes for a null argument. That case also becomes an empty list.
            if (recentEmojiList == null)
                return new ArrayList<>();
            else
                return recentEmojiList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Deprecated
    public List<String> getRecentEmojiStrings() {
        List<String> recentEmojiStringList;
        List<Emoji> recentEmojiList;
        try {
            // Parses the same stored JSON as Emoji objects rather than the old model, then keeps
            // only each item's getEmoji string.
            recentEmojiList = BobbleApp.getInstance().getGson().fromJson(getRecentEmojisJson(), new TypeToken<List<Emoji>>() {
            }.getType());
            recentEmojiStringList = new ArrayList<>();

            if (recentEmojiList == null)
                return new ArrayList<>();
            else {
                // An exception here, such as one from a null element in the parsed list, is caught
                // below too. One bad entry therefore discards the whole list and the caller gets
                // an empty one.
                for (Emoji item : recentEmojiList) {
                    recentEmojiStringList.add(item.getEmoji());
                }
                return recentEmojiStringList;
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Deprecated
    public void setRecentEmojis(List<DeprecatedModels.EmojiOld> emojis) {
        // Staged only. Gson serializes a null argument as the text null, which the readers above
        // turn into an empty list.
        editor.putString("recent_emojis", BobbleApp.getInstance().getGson().toJson(emojis));
    }

    public void clearEmojiCaches() {
        // Removes only the loader and recent-emoji keys listed here. Other keys, including the
        // word-based suggestion map, are left as they are.
        editor.remove("suggested_loader_emojis");
        editor.remove("emoji_category");
        editor.remove("unicode_loader_emojis");

        editor.remove("recentEmoticons");
        editor.remove("recent_emojis");
        // Applies at once, which also commits any unrelated values still staged on the shared
        // editor.
        editor.apply();
    }

    @Deprecated
    public String getSuggestedLoaderEmojis() {
        // Returns the stored JSON undecoded; parsing it is left to the caller.
        return prefs.getString("suggested_loader_emojis", "");
    }

    @Deprecated
    public void setSuggestedLoaderEmojis(DeprecatedModels.EmojiByFrequencyMapOld suggestedLoaderEmojis) {
        // Uses its own Gson instead of the application's. enableComplexMapKeySerialization writes
        // maps with object keys as arrays of key-value pairs instead of using each key's toString.
        // serializeNulls keeps null fields in the output instead of dropping them.
        String json = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create()
                .toJson(suggestedLoaderEmojis, new TypeToken<DeprecatedModels.EmojiByFrequencyMapOld>() {
                }.getType());
        // Staged only, like the plain setters.
        editor.putString("suggested_loader_emojis", json);
    }

    private String getWordSuggestedLoaderEmojisJson() {
        return prefs.getString("word_suggested_loader_emojis", "");
    }

    public void setWordSuggestedLoaderEmojis(WordToEmojiSuggestionResultMap suggestedLoaderEmojis) {
        // Uses the application's shared Gson, so the written form follows that instance's settings
        // rather than the custom builder used for the older loader map.
        editor.putString("word_suggested_loader_emojis", BobbleApp.getInstance().getGson().toJson(suggestedLoaderEmojis));
    }

    public WordToEmojiSuggestionResultMap getWordSuggestedLoaderEmojis() {
        WordToEmojiSuggestionResultMap loaderMap;
        // This read has no try block, so a parse error reaches the caller, unlike in the
        // deprecated readers above.
        loaderMap = BobbleApp.getInstance().getGson().fromJson(getWordSuggestedLoaderEmojisJson(), new TypeToken<WordToEmojiSuggestionResultMap>() {
        }.getType());
        // When the parse gives null, as for an absent key, a new empty map is returned, so callers
        // never receive null from this method.
        return (loaderMap != null) ? loaderMap : new WordToEmojiSuggestionResultMap();
    }

    public void setIsMicViewAccessedOnce(boolean accessed) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicViewAccessedOnce");
        // The stored key differs from the method name. Renaming the key string would orphan values
        // already saved under recentMicLanguageChooser.
        editor.putBoolean("recentMicLanguageChooser", accessed);
    }

    public boolean isMicViewAccessedOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicViewAccessedOnce");
        // Defaults to true, unlike the other mic flags, so on a fresh install this reports the
        // view as already accessed.
        return prefs.getBoolean("recentMicLanguageChooser", true);
    }

    public void setIsMicClickedOnce(boolean accessed) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicClickedOnce");
        // Stored under recentMicClicked, and staged only until an apply runs.
        editor.putBoolean("recentMicClicked", accessed);
    }

    public boolean isMicClickedOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicClickedOnce");
        return prefs.getBoolean("recentMicClicked", false);
    }

    public void setIsMicEducationShownOnce(boolean shown) {
        Logger.log("KeyboardPref", "KeyboardPref putIsMicEducationShownOnce");
        editor.putBoolean("recentMicEducationShown", shown);
    }

    public boolean isMicEducationShownOnce() {
        Logger.log("KeyboardPref", "KeyboardPref isMicEducationShownOnce");
        // Defaults to false until a value is staged and applied.
        return prefs.getBoolean("recentMicEducationShown", false);
    }

    public void setSelectedVoiceLanguage(String language) {
        Logger.log("KeyboardPref", "KeyboardPref putSelectedVoiceLanguage");
        editor.putString("recentMicSelectedLanguage", language);
    }

    public String getSelectedVoiceLanguage() {
        Logger.log("KeyboardPref", "KeyboardPref getSelectedVoiceLanguage");
        // The default is the same as the last item of the multiple-selection default below.
        return prefs.getString("recentMicSelectedLanguage", "हिन्दी");
    }

    public void setMultipleSelectionVoiceLanguage(String language) {
        Logger.log("KeyboardPref", "KeyboardPref putMultipleSelectionVoiceLanguage");
        editor.putString("recentMicMultipleSelectedLanguage", language);
    }

    public String getMultipleSelectionVoiceLanguage() {
        Logger.log("KeyboardPref", "KeyboardPref getMultipleSelectionVoiceLanguage");
        // Stored as one comma-separated string, not a string set. In the default, English and
        // Hinglish match longName values in the default voice config below.
        return prefs.getString("recentMicMultipleSelectedLanguage", "English,Hinglish,हिन्दी");
    }

    /**
     * Get Voice AI languages from settings
     *
     * @return json array of voice language configs, each containing -
     * String googleSpeechIdentifier;
     * String longName;
     * String shortName;
     * boolean latinLanguage;
     * String liveaiIdentifier;
     * String processing;
     * String speakNow;
     * String speak;
     * String pause;
     * String retry;
     * String description;
     * String noInternet;
     */
    public String getLivAiConfigLanguages() {
        Logger.log("KeyboardPref", "KeyboardPref getLivAiConfigLanguages");
        // The default applies only while the key is absent, and this class has no setter for that
        // key. In the default array, only the Hinglish entry has latinLanguage true. That entry
        // shares liveaiIdentifier HI with another entry but uses googleSpeechIdentifier EN, so the
        // two identifiers cannot be assumed equal; KA against KN and PB against PA also differ.
        return prefs.getString("LIV_AI_CONFIG_LANGUAGES", "[\n" +
                "        {\n" +
                "            \"description\": \"How are you?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"EN\",\n" +
                "            \"longName\": \"English\",\n" +
                "            \"noInternet\": \"Please connect to internet\",\n" +
                "            \"pause\": \"Tap to pause\",\n" +
                "            \"processing\": \"Processing\",\n" +
                "            \"retry\": \"Try again\",\n" +
                "            \"shortName\": \"English\",\n" +
                "            \"speak\": \"Tap to speak\",\n" +
                "            \"googleSpeechIdentifier\": \"EN\",\n" +
                "            \"speakNow\": \"Speak now\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0d94\u0db6\u0da7 \u0d9a\u0dd9\u0dc3\u0dda\u0daf?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"si-LK\",\n" +
                "            \"longName\": \"\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\",\n" +
                "            \"noInternet\": \"\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0d85\u0db1\u0dca\u0dad\u0dbb\u0dca\u0da2\u0dcf\u0dbd\u0dba\u0da7 \u0dc3\u0db8\u0dca\u0db6\u0db1\u0dca\u0db0 \u0dc0\u0db1\u0dca\u0db1\",\n" +
                "            \"pause\": \"\u0dc0\u0dd2\u0dbb\u0dcf\u0db8\u0dba\u0d9a\u0dca \u0d9c\u0dd0\u0db1\u0dd3\u0db8\u0da7 \u0dad\u0da7\u0dca\u0da7\u0dd4 \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"processing\": \"\u0dc3\u0dd0\u0d9a\u0dc3\u0dd3\u0db8\",\n" +
                "            \"retry\": \"\u0db1\u0dd0\u0dc0\u0dad \u0d8b\u0dad\u0dca\u0dc3\u0dc4\u0dcf \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"shortName\": \"\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\",\n" +
                "            \"speak\": \"\u0d9a\u0dad\u0dcf \u0d9a\u0dd2\u0dbb\u0dd3\u0db8\u0da7 \u0dad\u0da7\u0dca\u0da7\u0dd4 \u0d9a\u0dbb\u0db1\u0dca\u0db1\",\n" +
                "            \"googleSpeechIdentifier\": \"si-LK\",\n" +
                "            \"speakNow\": \"\u0daf\u0dd0\u0db1\u0dca \u0d9a\u0dad\u0dcf \u0d9a\u0dbb\u0db1\u0dca\u0db1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0b8e\u0baa\u0bcd\u0baa\u0b9f\u0bbf \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bcd?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"ta-LK\",\n" +
                "            \"longName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"noInternet\": \"\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baf\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"pause\": \"\u0b87\u0b9f\u0bc8\u0ba8\u0bbf\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"processing\": \"\u0b9a\u0bc6\u0baf\u0bb2\u0bbe\u0b95\u0bcd\u0b95\",\n" +
                "            \"retry\": \"\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf \u0b9a\u0bc6\u0baf\u0bcd\",\n" +
                "            \"shortName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"speak\": \"\u0baa\u0bc7\u0b9a \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"googleSpeechIdentifier\": \"ta-LK\",\n" +
                "            \"speakNow\": \"\u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0baa\u0bc7\u0b9a\u0bc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0915\u094d\u092f\u093e \u0939\u093e\u0932 \u0939\u0948?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"HI\",\n" +
                "            \"longName\": \"\u0939\u093f\u0928\u094d\u0926\u0940\",\n" +
                "            \"noInternet\": \"\u0915\u0943\u092a\u092f\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0938\u0947 \u0915\u0928\u0947\u0915\u094d\u091f \u0915\u0930\u0947\u0902\",\n" +
                "            \"pause\": \"\u0930\u094b\u0915\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091f\u0948\u092a \u0915\u0930\u0947\u0902\",\n" +
                "            \"processing\": \"\u092a\u094d\u0930\u0915\u094d\u0930\u093f\u092f\u093e \u091a\u0932 \u0930\u0939\u0940 \u0939\u0948\",\n" +
                "            \"retry\": \"\u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\",\n" +
                "            \"shortName\": \"\u0939\u093f\u0928\u094d\u0926\u0940\",\n" +
                "            \"speak\": \"\u092c\u094b\u0932\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091f\u0948\u092a \u0915\u0930\u0947\u0902\",\n" +
                "            \"googleSpeechIdentifier\": \"HI\",\n" +
                "            \"speakNow\": \"\u0905\u092c \u092c\u094b\u0932\u0947\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"kya haal hai?\",\n" +
                "            \"latinLanguage\": true,\n" +
                "            \"liveaiIdentifier\": \"HI\",\n" +
                "            \"longName\": \"Hinglish\",\n" +
                "            \"noInternet\": \"kripaya internet se Connect karen\",\n" +
                "            \"pause\": \"Rokne ke liye tap karen\",\n" +
                "            \"processing\": \"Prakriya chal rahi hai\",\n" +
                "            \"retry\": \"Punah prayaas karen\",\n" +
                "            \"shortName\": \"Hinglish\",\n" +
                "            \"speak\": \"Bolne ke liye tap karen\",\n" +
                "            \"googleSpeechIdentifier\": \"EN\",\n" +
                "            \"speakNow\": \"Ab bole\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0c2e\u0c40\u0c30\u0c41 \u0c0e\u0c32\u0c3e \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c30\u0c41?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"TE\",\n" +
                "            \"longName\": \"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41\",\n" +
                "            \"noInternet\": \"\u0c26\u0c2f\u0c1a\u0c47\u0c38\u0c3f \u0c07\u0c02\u0c1f\u0c30\u0c4d\u0c28\u0c46\u0c1f\u0c4d\u0c15\u0c41 \u0c15\u0c28\u0c46\u0c15\u0c4d\u0c1f\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f\",\n" +
                "            \"pause\": \"\u0c2a\u0c3e\u0c1c\u0c4d \u0c1a\u0c47\u0c2f\u0c21\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c28\u0c4a\u0c15\u0c4d\u0c15\u0c02\u0c21\u0c3f\",\n" +
                "            \"processing\": \"\u0c2a\u0c4d\u0c30\u0c4b\u0c38\u0c46\u0c38\u0c3f\u0c02\u0c17\u0c4d\",\n" +
                "            \"retry\": \"\u0c2e\u0c33\u0c4d\u0c33\u0c40 \u0c2a\u0c4d\u0c30\u0c2f\u0c24\u0c4d\u0c28\u0c3f\u0c02\u0c1a\u0c02\u0c21\u0c3f\",\n" +
                "            \"shortName\": \"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41\",\n" +
                "            \"speak\": \"\u0c2e\u0c3e\u0c1f\u0c4d\u0c32\u0c3e\u0c21\u0c1f\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c28\u0c4a\u0c15\u0c4d\u0c15\u0c02\u0c21\u0c3f\",\n" +
                "            \"googleSpeechIdentifier\": \"TE\",\n" +
                "            \"speakNow\": \"\u0c07\u0c2a\u0c4d\u0c2a\u0c41\u0c21\u0c41 \u0c2e\u0c3e\u0c1f\u0c4d\u0c32\u0c3e\u0c21\u0c41\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0ca8\u0cc0\u0cb5\u0cc1 \u0cb9\u0cc7\u0c97\u0cc6?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"KA\",\n" +
                "            \"longName\": \"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1\",\n" +
                "            \"noInternet\": \"\u0c87\u0c82\u0c9f\u0cb0\u0ccd\u0ca8\u0cc6\u0c9f\u0ccd\u0c97\u0cc6 \u0cb8\u0c82\u0caa\u0cb0\u0ccd\u0c95\u0cbf\u0cb8\u0cbf\",\n" +
                "            \"pause\": \"\u0cb5\u0cbf\u0cb0\u0cbe\u0cae\u0c97\u0cc6\u0cc2\u0cb3\u0cbf\u0cb8\u0cb2\u0cc1 \u0c9f\u0ccd\u0caf\u0cbe\u0caa\u0ccd\",\n" +
                "            \"processing\": \"\u0cb8\u0c82\u0cb8\u0ccd\u0c95\u0cb0\u0ca3\",\n" +
                "            \"retry\": \"\u0cae\u0ca4\u0ccd\u0ca4\u0cc6 \u0caa\u0ccd\u0cb0\u0caf\u0ca4\u0ccd\u0ca8\u0cbf\u0cb8\u0cc1\",\n" +
                "            \"shortName\": \"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1\",\n" +
                "            \"speak\": \"\u0cae\u0cbe\u0ca4\u0ca8\u0cbe\u0ca1\u0cb2\u0cc1 \u0c9f\u0ccd\u0caf\u0cbe\u0caa\u0ccd\",\n" +
                "            \"googleSpeechIdentifier\": \"KN\",\n" +
                "            \"speakNow\": \"\u0c88\u0c97 \u0cae\u0cbe\u0ca4\u0cbe\u0ca1\u0cc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0a24\u0a41\u0a38\u0a40 \u0a15\u0a3f\u0a35\u0a47\u0a02 \u0a39\u0a4b?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"PB\",\n" +
                "            \"longName\": \"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40\",\n" +
                "            \"noInternet\": \"\u0a07\u0a70\u0a1f\u0a30\u0a28\u0a48\u0a71\u0a1f \u0a28\u0a3e\u0a32 \u0a15\u0a41\u0a28\u0a48\u0a15\u0a1f \u0a15\u0a30\u0a4b \u0a1c\u0a40\",\n" +
                "            \"pause\": \"\u0a30\u0a4b\u0a15\u0a23 \u0a32\u0a08 \u0a1f\u0a48\u0a2a \u0a15\u0a30\u0a4b\",\n" +
                "            \"processing\": \"\u0a2a\u0a4d\u0a30\u0a4b\u0a38\u0a48\u0a38\u0a3f\u0a70\u0a17\",\n" +
                "            \"retry\": \"\u0a2b\u0a3f\u0a30 \u0a15\u0a4b\u0a38\u0a3c\u0a3f\u0a38\u0a3c \u0a15\u0a30\u0a4b\",\n" +
                "            \"shortName\": \"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40\",\n" +
                "            \"speak\": \"\u0a17\u0a71\u0a32 \u0a15\u0a30\u0a28 \u0a32\u0a08 \u0a1f\u0a48\u0a2a \u0a15\u0a30\u0a4b\",\n" +
                "            \"googleSpeechIdentifier\": \"PA\",\n" +
                "            \"speakNow\": \"\u0a39\u0a41\u0a23 \u0a2c\u0a4b\u0a32\u0a4b\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u09a4\u09c1\u09ae\u09bf \u0995\u09c7\u09ae\u09a8 \u0986\u099b?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"BN\",\n" +
                "            \"longName\": \"\u09ac\u09be\u0982\u09b2\u09be\",\n" +
                "            \"noInternet\": \"\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7 \u09b8\u0982\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8\",\n" +
                "            \"pause\": \"\u09ac\u09bf\u09b0\u09a4\u09bf\u09a4\u09c7 \u0986\u09b2\u09a4\u09cb \u099a\u09be\u09aa\u09c1\u09a8\",\n" +
                "            \"processing\": \"\u09aa\u09cd\u09b0\u09b8\u09c7\u09b8\u09bf\u0982\",\n" +
                "            \"retry\": \"\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\",\n" +
                "            \"shortName\": \"\u09ac\u09be\u0982\u09b2\u09be\",\n" +
                "            \"speak\": \"\u0995\u09a5\u09be \u09ac\u09b2\u09a4\u09c7 \u0986\u09b2\u09a4\u09cb \u099a\u09be\u09aa\u09c1\u09a8\",\n" +
                "            \"googleSpeechIdentifier\": \"BN\",\n" +
                "            \"speakNow\": \"\u098f\u0996\u09a8 \u09ac\u09b2\u09cb\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0aa4\u0aae\u0ac7 \u0a95\u0ac7\u0aae \u0a9b\u0acb?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"GU\",\n" +
                "            \"longName\": \"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0\",\n" +
                "            \"noInternet\": \"\u0a87\u0aa8\u0acd\u0a9f\u0ab0\u0aa8\u0ac7\u0a9f \u0ab8\u0abe\u0aa5\u0ac7 \u0a95\u0aa8\u0ac7\u0a95\u0acd\u0a9f \u0a95\u0ab0\u0acb\",\n" +
                "            \"pause\": \"\u0aa5\u0acb\u0aad\u0acb \u0aae\u0abe\u0a9f\u0ac7 \u0a9f\u0ac7\u0aaa \u0a95\u0ab0\u0acb\",\n" +
                "            \"processing\": \"\u0aaa\u0acd\u0ab0\u0a95\u0acd\u0ab0\u0abf\u0aaf\u0abe\",\n" +
                "            \"retry\": \"\u0aab\u0ab0\u0ac0 \u0aaa\u0acd\u0ab0\u0aaf\u0abe\u0ab8 \u0a95\u0ab0\u0acb\",\n" +
                "            \"shortName\": \"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0\",\n" +
                "            \"speak\": \"\u0aac\u0acb\u0ab2\u0ab5\u0abe \u0aae\u0abe\u0a9f\u0ac7 \u0a9f\u0ac7\u0aaa \u0a95\u0ab0\u0acb\",\n" +
                "            \"googleSpeechIdentifier\": \"GU\",\n" +
                "            \"speakNow\": \"\u0ab9\u0ab5\u0ac7 \u0aac\u0acb\u0ab2\u0acb\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0924\u0942 \u0915\u0938\u093e \u0906\u0939\u0947\u0938?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"MR\",\n" +
                "            \"longName\": \"\u092e\u0930\u093e\u0920\u0940\",\n" +
                "            \"noInternet\": \"\u0915\u0943\u092a\u092f\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f\u0936\u0940 \u0915\u0928\u0947\u0915\u094d\u091f \u0915\u0930\u093e\",\n" +
                "            \"pause\": \"\u0935\u093f\u0930\u093e\u092e \u0926\u0947\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u091f\u0945\u092a \u0915\u0930\u093e\",\n" +
                "            \"processing\": \"\u092a\u094d\u0930\u0915\u094d\u0930\u093f\u092f\u093e\",\n" +
                "            \"retry\": \"\u092a\u0941\u0928\u094d\u0939\u093e \u092a\u094d\u0930\u092f\u0924\u094d\u0928 \u0915\u0930\u093e\",\n" +
                "            \"shortName\": \"\u092e\u0930\u093e\u0920\u0940\",\n" +
                "            \"speak\": \"\u092c\u094b\u0932\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u091f\u0945\u092a \u0915\u0930\u093e\",\n" +
                "            \"googleSpeechIdentifier\": \"MR\",\n" +
                "            \"speakNow\": \"\u092c\u094b\u0932 \u0906\u0924\u093e\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0b8e\u0baa\u0bcd\u0baa\u0b9f\u0bbf \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bcd?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"TA\",\n" +
                "            \"longName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"noInternet\": \"\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baf\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"pause\": \"\u0b87\u0b9f\u0bc8\u0ba8\u0bbf\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"processing\": \"\u0b9a\u0bc6\u0baf\u0bb2\u0bbe\u0b95\u0bcd\u0b95\",\n" +
                "            \"retry\": \"\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf \u0b9a\u0bc6\u0baf\u0bcd\",\n" +
                "            \"shortName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                "            \"speak\": \"\u0baa\u0bc7\u0b9a \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                "            \"googleSpeechIdentifier\": \"TA\",\n" +
                "            \"speakNow\": \"\u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0baa\u0bc7\u0b9a\u0bc1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"description\": \"\u0d38\u0d41\u0d16\u0d2e\u0d3e\u0d23\u0d47\u0d3e?\",\n" +
                "            \"latinLanguage\": false,\n" +
                "            \"liveaiIdentifier\": \"ML\",\n" +
                "            \"longName\": \"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02\",\n" +
                "            \"noInternet\": \"\u0d07\u0d28\u0d4d\u0d31\u0d7c\u0d28\u0d46\u0d31\u0d4d\u0d31\u0d4d \u0d15\u0d23\u0d15\u0d4d\u0d1f\u0d4d \u0d26\u0d2f\u0d35\u0d3e\u0d2f\u0d3f\",\n" +
                "            \"pause\": \"\u0d24\u0d3e\u0d7d\u0d15\u0d4d\u0d15\u0d3e\u0d32\u0d3f\u0d15\u0d2e\u0d3e\u0d2f\u0d3f \u0d28\u0d3f\u0d7c\u0d24\u0d4d\u0d24\u0d3e\u0d7b \u0d1f\u0d3e\u0d2a\u0d4d\u0d2a\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d15\",\n" +
                "            \"processing\": \"\u0d2a\u0d4d\u0d30\u0d4b\u0d38\u0d38\u0d4d\u0d38\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d28\u0d4d\u0d28\u0d41\",\n" +
                "            \"retry\": \"\u0d35\u0d40\u0d23\u0d4d\u0d1f\u0d41\u0d02 \u0d36\u0d4d\u0d30\u0d2e\u0d3f\u0d15\u0d4d\u0d15\u0d4d\",\n" +
                "            \"shortName\": \"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02\",\n" +
                "            \"speak\": \"\u0d38\u0d02\u0d38\u0d3e\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d7b \u0d1f\u0d3e\u0d2a\u0d4d\u0d2a\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d41\u0d15\",\n" +
                "            \"googleSpeechIdentifier\": \"ML\",\n" +
                "            \"speakNow\": \"\u0d07\u0d2a\u0d4d\u0d2a\u0d47\u0d3e\u0d33\u0d4d \u0d38\u0d02\u0d38\u0d3e\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d15\"\n" +
                "        }\n" +
                "    ]");
    }

    public void setToastDisplayCount(String key, int count) {
        Logger.print("keyboardPref putToastDisplayCount");
        try {
            // The caller's key gets a prefix, so setToastDisplayCount("mic", 2) stages 2 under
            // toastDisplayCount_mic. A null key becomes toastDisplayCount_null through string
            // concatenation. The value is staged only.
            editor.putInt("toastDisplayCount_" + key, count);
        } catch (Exception e) {
            Logger.print("exception thrown in putToastDisplayCount");
            e.printStackTrace();
        }
    }

    public int getToastDisplayCount(String key) {
        Logger.print("keyboardPref getToastDisplayCount");
        int count = 0;
        try {
            // getInt throws ClassCastException when the key holds a value of another type. The
            // catch then leaves count at 0, the same result as for an absent key.
            count = prefs.getInt("toastDisplayCount_" + key, 0);
        } catch (Exception e) {
            Logger.print("exception thrown in getToastDisplayCount");
            e.printStackTrace();
        }
        return count;
    }

    public void setLivAiEducationSessionCount(int count) {
        Logger.log("KeyboardPref", "KeyboardPref putLivAiEducationSessionCount");
        // Staged only, like the other plain setters.
        editor.putInt("LIV_AI_EDUCATION_SESSION_COUNT", count);
    }

    public int getLivAiEducationSessionCount() {
        Logger.log("KeyboardPref", "KeyboardPref getLivAiEducationSessionCount");
        // Defaults to 3 when never stored, not 0 like most counters here.
        return prefs.getInt("LIV_AI_EDUCATION_SESSION_COUNT", 3);
    }

    public int getKeyboardSessions() {
        Logger.log("KeyboardPref", "KeyboardPref getKeyboardSessions");
        // Reads the counter that incrementKeyboardSessionCount maintains.
        return prefs.getInt("KEYBOARD_SESSIONS", 0);
    }

    public void incrementKeyboardSessionCount() {
        Logger.log("KeyboardPref", "KeyboardPref incrementKeyboardSessionCount");
        // Reads, adds one and writes back, so on a fresh install the stored 0 becomes 1. Two calls
        // racing can both read the same value, and one increment is then lost.
        int sessions = prefs.getInt("KEYBOARD_SESSIONS", 0) + 1;
        editor.putInt("KEYBOARD_SESSIONS", sessions);
        // Applies at once, which also commits anything else pending on the shared editor.
        editor.apply();
    }

    public String getSuggestionDrawerEnabledApps() {
        Logger.log("KeyboardPref", "KeyboardPref getSuggestionDrawerEnabledApps");
        // The default is quoted package names separated by commas and newlines, with no enclosing
        // brackets. The setter stores its argument unchanged, so a stored value replaces this text
        // in whatever form it has.
        return prefs.getString("SUGGESTION_DRAWER_ENABLED_APPS",
                "\"com.whatsapp\",\n" +
                        "\"com.bsb.hike\",\n" +
                        "\"com.google.android.talk\",\n" +
                        "\"com.facebook.orca\",\n" +
                        "\"com.tencent.mm\"");
    }

    public void setSuggestionDrawerEnabledApps(String list) {
        Logger.log("KeyboardPref", "KeyboardPref putsuggestionDrawerEnabledApps");
        editor.putString("SUGGESTION_DRAWER_ENABLED_APPS", list);
    }

    public int getMaxEmojiCount() {
        Logger.log("KeyboardPref", "KeyboardPref getMaxEmojiCount");
        // Defaults to 8 when never stored.
        return prefs.getInt("max_emoji_count", 8);
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        Logger.log("KeyboardPref", "KeyboardPref putMaxEmojiCount");
        editor.putInt("max_emoji_count", maxEmojiCount);
    }

    public boolean isProximityInfoSynced(int width, int rowCount, int maxProximityCharsSize, String language) {
        Logger.log("KeyboardPref", "KeyboardPref isProximityInfoSynced");
        // Builds one key per layout combination. Width 1080, rowCount 4, maxProximityCharsSize 16
        // and language en give proximity_synced_1080_4_16_en. A change in any one of them reads a
        // different key, which starts at false.
        return prefs.getBoolean("proximity_synced_" + width + "_" + rowCount + "_" + maxProximityCharsSize + "_" + language, false);
    }

    public void setProximityInfoSynced(int width, int rowCount, int maxProximityCharsSize, String language, boolean proximitySynced) {
        Logger.log("KeyboardPref", "KeyboardPref putProximityInfoSynced");
        // Must build exactly the same key as isProximityInfoSynced, or that check never sees this
        // flag; staged only.
        editor.putBoolean("proximity_synced_" + width + "_" + rowCount + "_" + maxProximityCharsSize + "_" + language, proximitySynced);
    }

    public int getAnyLastPromptSessionNumber() {
        // Defaults to 0 when no prompt session number has been stored.
        return prefs.getInt("any_last_prompt_session_number", 0);
    }

    /**
     * Stores the session number in which a prompt was last shown.
     */
    public void setAnyLastPromptSessionNumber(int anyLastPromptSessionNumber) {
        // Applied at once through applyStagedEdits, so the value is visible to getAnyLastPromptSessionNumber
        // right after this returns.
        editor.putInt("any_last_prompt_session_number", anyLastPromptSessionNumber);
        applyStagedEdits();
    }

    public void setBackwardCompatibleEmojiApps(HashSet<String> packageNames) {
        // Staged only, like the plain setters.
        editor.putStringSet("backwardCompatibleEmojiApps", packageNames);
    }

    public Set<String> getBackwardCompatibleEmojiApps() {
        // Copies the set because the platform forbids changing the instance getStringSet returns,
        // so callers may modify the copy freely. An absent key gives an empty set.
        return new HashSet<>(prefs.getStringSet("backwardCompatibleEmojiApps", new HashSet<String>()));
    }

    public boolean isKbLayoutOptimisationEnabled() {
        // Defaults to false until the setter below stores and applies a value.
        return prefs.getBoolean("enable_kb_layout_optimisation", false);
    }
    public void setKbLayoutOptimisationEnabled(boolean optimisationEnabled) {
        editor.putBoolean("enable_kb_layout_optimisation", optimisationEnabled);
        // Applied at once, so the next read of the flag sees the new value.
        applyStagedEdits();
    }

    public boolean isFirstKeyboardOpenLogged() {
        return prefs.getBoolean("is_first_keyboard_open_logged", false);
    }

    public void setFirstKeyboardOpenLogged(boolean firstKeyboardOpenLogged) {
        // Applied at once, so a check made right after this call already sees the flag.
        editor.putBoolean("is_first_keyboard_open_logged", firstKeyboardOpenLogged);
        applyStagedEdits();
    }

    public void apply() {
        // Delegates to applyStagedEdits and commits every change pending on the shared editor.
        applyStagedEdits();
    }
}
