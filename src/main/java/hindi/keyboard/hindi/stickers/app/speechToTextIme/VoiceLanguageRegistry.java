/*
 * Static registry of voice language data held as parallel lists, where position i in every list
 * describes the same language. loadLanguages reads a JSON array string from KeyboardPref and
 * parseLanguages rebuilds the lists from it; lookups first find a language's position by its short
 * name in shortNames and then read the other lists at that position. serviceNames is a fixed list
 * that getServiceDisplayName maps to display names.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceLanguageRegistry {
    public static ArrayList<String> descriptions;
    public static ArrayList<String> googleSpeechIdentifiers;
    public static ArrayList<Boolean> latinFlags;
    public static ArrayList<String> longNames;
    public static ArrayList<String> noInternetMessages;
    public static ArrayList<String> pauseMessages;
    public static ArrayList<String> processingMessages;
    public static ArrayList<String> retryMessages;
    /**
     * Fixed-size list; getServiceDisplayName relies on positions 1 and 2.
     */
    public static List<String> serviceNames = Arrays.asList(new String[]{"no_service", "livai", "google_voice_api", "google_voice_typing_keyboard"});
    public static ArrayList<String> shortNames;
    public static ArrayList<String> speakMessages;
    public static ArrayList<String> speakNowMessages;

    static {
        // Lists are created once here and later only cleared and refilled, so any reference to
        // them sees reloads.
        googleSpeechIdentifiers = new ArrayList();
        shortNames = new ArrayList();
        longNames = new ArrayList();
        descriptions = new ArrayList();
        latinFlags = new ArrayList();
        noInternetMessages = new ArrayList();
        pauseMessages = new ArrayList();
        processingMessages = new ArrayList();
        retryMessages = new ArrayList();
        speakMessages = new ArrayList();
        speakNowMessages = new ArrayList();
    }

    /**
     * Returns false when the stored string is not a parsable JSON array; errors while reading
     * elements are caught inside parseLanguages, so it still returns true then.
     */
    public static boolean loadLanguages() {
        try {
            String jsonStr = KeyboardPref.getInstance().getLivAiConfigLanguages();
            JSONArray jsonArray = new JSONArray(jsonStr);
            parseLanguages(jsonArray);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void parseLanguages(JSONArray jsonArray) {
        try {
            // Clearing first makes a reload replace the lists rather than append to them. For
            // example, [{"shortName":"Hindi"}] leaves shortNames as ["Hindi"] and every other list
            // as [null].
            clearLists();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing key adds null to that list, so every list keeps one entry per
                // language.
                if (jsonObject.has("description")) {
                    descriptions.add(jsonObject.getString("description"));
                } else {
                    descriptions.add(null);
                }
                if (jsonObject.has("latinLanguage")) {
                    latinFlags.add(jsonObject.getBoolean("latinLanguage"));
                } else {
                    latinFlags.add(null);
                }
                if (jsonObject.has("longName")) {
                    longNames.add(jsonObject.getString("longName"));
                } else {
                    longNames.add(null);
                }
                if (jsonObject.has("noInternet")) {
                    noInternetMessages.add(jsonObject.getString("noInternet"));
                } else {
                    noInternetMessages.add(null);
                }
                if (jsonObject.has("pause")) {
                    pauseMessages.add(jsonObject.getString("pause"));
                } else {
                    pauseMessages.add(null);
                }
                if (jsonObject.has("processing")) {
                    processingMessages.add(jsonObject.getString("processing"));
                } else {
                    processingMessages.add(null);
                }
                if (jsonObject.has("retry")) {
                    retryMessages.add(jsonObject.getString("retry"));
                } else {
                    retryMessages.add(null);
                }
                if (jsonObject.has("shortName")) {
                    shortNames.add(jsonObject.getString("shortName"));
                } else {
                    shortNames.add(null);
                }
                if (jsonObject.has("speak")) {
                    speakMessages.add(jsonObject.getString("speak"));
                } else {
                    speakMessages.add(null);
                }

                if (jsonObject.has("speakNow")) {
                    speakNowMessages.add(jsonObject.getString("speakNow"));
                } else {
                    speakNowMessages.add(null);
                }

                if (jsonObject.has("googleSpeechIdentifier")) {
                    googleSpeechIdentifiers.add(jsonObject.getString("googleSpeechIdentifier"));
                } else {
                    googleSpeechIdentifiers.add(null);
                }
            }
        } catch (Exception e) {
            // Parsing stops at the first element that fails, for example a latinLanguage value
            // that is not a boolean; the elements before it stay loaded.
            e.printStackTrace();
        }
    }

    public static String getSpeechIdentifier(String shortName) {
        int shortNameIndex;
        boolean latinLang;
        String googleSpeechIdentifier;
        String speechIdentifier = null;
        try {
            // An unknown name gives index -1 and a missing latin flag fails to unbox; both throw
            // into the catch below and the method returns null.
            shortNameIndex = shortNames.indexOf(shortName);
            latinLang = latinFlags.get(shortNameIndex).booleanValue();
            googleSpeechIdentifier = googleSpeechIdentifiers.get(shortNameIndex);
            // Latin-script languages get an "EN_" prefix, so a stored identifier "id" becomes
            // "EN_id".
            if (latinLang) {
                googleSpeechIdentifier = "EN_" + googleSpeechIdentifier;
            }
            speechIdentifier = googleSpeechIdentifier;
        } catch (Exception ignored) {
        }
        return speechIdentifier;
    }

    /**
     * Empties all eleven data lists; serviceNames is left as is.
     */
    public static void clearLists() {
        shortNames.clear();
        longNames.clear();
        descriptions.clear();
        latinFlags.clear();
        noInternetMessages.clear();
        pauseMessages.clear();
        processingMessages.clear();
        retryMessages.clear();
        speakMessages.clear();
        googleSpeechIdentifiers.clear();
        speakNowMessages.clear();
    }

    public static String getServiceDisplayName(String serviceName) {
        // Only the services at positions 1 and 2 get display names, matched ignoring case; any
        // other name, such as "no_service", comes back unchanged.
        if (serviceName.equalsIgnoreCase(serviceNames.get(1))) {
            return "Liv.AI";
        }
        return serviceName.equalsIgnoreCase(serviceNames.get(2)) ? "GoogleVoiceAPI" : serviceName;
    }

    /**
     * Returns the long name of the language with this short name, or the name unchanged when the
     * lists don't hold it.
     */
    public static String getLanguageLabel(String shortName) {
        // The size check covers a longNames list shorter than shortNames, and a null long name
        // also falls back to the short name.
        int index = shortNames.indexOf(shortName);
        return index >= 0 && index < longNames.size() && longNames.get(index) != null ? longNames.get(index) : shortName;
    }
}
