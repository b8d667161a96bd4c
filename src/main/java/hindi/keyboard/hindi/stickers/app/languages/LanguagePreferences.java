/*
 * Stores language and layout choices in a private SharedPreferences file named
 * "ai_language_prefs". Enabled layouts are kept as Gson JSON, onboarding layout ids as JSON lists,
 * and merge bookkeeping and the current language as plain values. Setters only stage changes on
 * one shared editor, and nothing is written until apply() is called, except the three
 * regional-language setters, which apply at once. Getters read what has been applied, falling back
 * to resource arrays or fixed defaults when a key is missing.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for user language preferences and other related utilities.
 */

public class LanguagePreferences {

    /**
     * These strings are the persisted keys, some differing from their constant names; changing a
     * value leaves previously saved data unreachable.
     */
    private static final String ENABLED_LAYOUTS = "enabled_layouts";
    private static final String ONBOARDING_ENABLED_LAYOUTS = "onboarding_enabled_layouts";
    private static final String ONBOARDING_ENABLED_OTHER_LAYOUTS = "onboarding_enabled_other_layouts";
    private static final String ONBOARDING_ENABLED_LANGUAGE_LAYOUTS = "onboarding_enabled_english_layouts";
    private static final String COMPLETED_MULTI_DIC_IDS = "get_merged_latin_file_id";
    private static final String MERGED_LATIN_DICT_VERSION = "merged_latin_dict_version";

    private static final String CURRENT_LANGUAGE = "kbCurrentLanguage";

    private static final String CURRENT_REGIONAL_LANGUAGE_ID = "app_current_regional_language_id";
    private static final String CURRENT_REGIONAL_LANGUAGE_NAME = "app_current_regional_language_name";
    private static final String CURRENT_REGIONAL_LANGUAGE_UID = "app_current_regional_language_uid";

    private static final String IS_LANGUAGE_MIGRATED = "is_language_migrated";

    private static final String DEFAULT_ENGLISH_LANGUAGE_ID = "default_english_language_id";
    private static final String DEFAULT_ENGLISH_LAYOUT_ID = "default_english_layout_id";

    private static final String IS_EMOJI_MAPPING_UPDATED_FIELD = "is_emoji_mapping_updated_";
    private static final String IS_LANGUAGE_SEEDED = "is_language_seeded";
    private static final String ONBOARDING_SUGGESTION_LAYOUTS = "onboarding_suggestion_layouts_";
    private static final String APP_LANGUAGE_PREFS = "ai_language_prefs";

    /**
     * Both are assigned once in the constructor and shared by every caller, so edits staged by
     * different callers are committed together by whichever apply() call comes next.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;


    private static LanguagePreferences instance;

    private LanguagePreferences() {
        preferences = BobbleApp.getInstance().openPreferences(BobbleApp.getInstance(), APP_LANGUAGE_PREFS, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance and open the preferences
     * file once.
     */
    public synchronized static LanguagePreferences getInstance() {
        if (instance == null) {
            instance = new LanguagePreferences();
        }
        return instance;
    }


    /**
     * Commits all staged edits from every setter asynchronously; without this call, edits from the
     * non-regional setters are never stored.
     */
    public void apply() {
        if (editor != null) {
            Logger.d("LanguagePrefs", "LanguagePrefs apply");
            editor.apply();
        }
    }

    private String getEnabledLayoutsJson() {
        return preferences.getString(ENABLED_LAYOUTS, "");
    }

    /**
     * Returns list of enabled layouts
     */
    public List<LayoutsModel> getEnabledLayouts() {
        Type type = new TypeToken<List<LayoutsModel>>() {
        }.getType();
        List<LayoutsModel> modelList = BobbleApp.getInstance().getGson().fromJson(
                getEnabledLayoutsJson(), type
        );
        // Gson returns null for the empty default string, so a missing key becomes an empty list.
        return modelList == null ? new ArrayList<>() : modelList;
    }

    /**
     * Stores list of user enabled layouts.
     *
     * @param layouts
     */
    public void setEnabledLayouts(List<LayoutsModel> layouts) {
        String layoutJson = BobbleApp.getInstance().getGson().toJson(
                layouts
        );
        editor.putString(ENABLED_LAYOUTS, layoutJson);
    }


    //get onboarding english layout ids
    public List<Long> getOnboardingEnglishLayoutIds() {
        // For Hindi, the resource array is always used and any stored onboarding English ids are
        // ignored.
        if (AppUtils.isHindiLanguage()) {
            List<Long> layouts = new ArrayList<>();
            int[] defaultLayouts = BobbleApp.getInstance().getApplicationContext().getResources().getIntArray(R.array.onboarding_english_layout_ids);
            for (int defaultLayout : defaultLayouts) {
                layouts.add((long) defaultLayout);
            }
            return layouts;
        }
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        List<Long> modelList = BobbleApp.getInstance().getGson().fromJson(
                getOnboardingEnabledEnglishLayoutsJson(), type
        );
        // Nothing is stored for non-Hindi either, so this falls back to the same resource array.
        if (modelList == null) {
            modelList = new ArrayList<>();
            int[] int_array = BobbleApp.getInstance().getApplicationContext().getResources().getIntArray(R.array.onboarding_english_layout_ids);
            for (int j : int_array) {
                modelList.add((long) j);
            }
        }
        return modelList;
    }

    /**
     * The argument is used as a position in the typed array of array references, not matched
     * against stored ids. For example, 2 selects the third entry's int array, and an out-of-range
     * index or a zero entry yields an empty list.
     */
    public List<Long> getRegionalLayoutIds(int languageId) {
        List<Long> layoutIds = new ArrayList<>();
        Resources resources = BobbleApp.getInstance().getApplicationContext().getResources();
        if (resources == null) {
            return layoutIds;
        }
        TypedArray ta = resources.obtainTypedArray(R.array.onboarding_regional_layout_ids);
        int n = ta.length();
        for (int i = 0; i < n; ++i) {
            int id = ta.getResourceId(i, 0);
            if (id > 0) {
                if (i == languageId) {
                    int[] array = resources.getIntArray(id);
                    for (int j : array) {
                        layoutIds.add((long) j);
                    }
                    return layoutIds;
                }
            }
        }
        ta.recycle();
        return layoutIds;
    }


    public List<Long> getOtherLayoutIds() {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        List<Long> modelList = BobbleApp.getInstance().getGson().fromJson(
                getOnboardingEnabledOtherLayoutsJson(), type
        );
        // With nothing stored, the ids come from the onboarding_other_layout_ids resource array.
        if (modelList == null) {
            modelList = new ArrayList<>();
            int[] layoutIRegional = BobbleApp.getInstance().getApplicationContext().getResources().getIntArray(R.array.onboarding_other_layout_ids);
                for (int j : layoutIRegional) {
                    modelList.add((long) j);
                }
        }
        return modelList;
    }

    public void setMergedWordPredictionUri(String mergedZipFileUri) {
        editor.putString("merged_word_prediction_uri", mergedZipFileUri);
    }

    /**
     * Returns null when nothing has been stored, unlike the empty-string defaults used by the JSON
     * keys.
     */
    public String getMergedWordPredictionUri() {
        return preferences.getString("merged_word_prediction_uri", null);
    }

    public void setMergedWordPredictionUrl(String mergedWordPredictionUrl) {
        editor.putString("merged_word_prediction_url", mergedWordPredictionUrl);
    }

    public String getMergedWordPredictionUrl() {
        return preferences.getString("merged_word_prediction_url", null);
    }

    public void setOnboardingEnabledLayouts(String layouts) {
        editor.putString(ONBOARDING_ENABLED_LAYOUTS, layouts);
    }

    private String getOnboardingEnabledLayoutsJson() {
        return preferences.getString(ONBOARDING_ENABLED_LAYOUTS, "");
    }

    /**
     * With nothing stored, Gson parses the empty string and this returns null, not an empty list.
     */
    public List<Long> getOnboardingEnabledLayouts() {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        return BobbleApp.getInstance().getGson().fromJson(
                getOnboardingEnabledLayoutsJson(), type
        );
    }

    //store onboarding language layouts english
    public void setOnboardingEnabledEnglishLayouts(String layouts) {
        editor.putString(ONBOARDING_ENABLED_LANGUAGE_LAYOUTS, layouts);
    }

    private String getOnboardingEnabledEnglishLayoutsJson() {
        return preferences.getString(ONBOARDING_ENABLED_LANGUAGE_LAYOUTS, "");
    }

    //store onboarding other layouts
    public void setOnboardingEnabledOtherLayouts(String layouts) {
        editor.putString(ONBOARDING_ENABLED_OTHER_LAYOUTS, layouts);
    }

    private String getOnboardingEnabledOtherLayoutsJson() {
        return preferences.getString(ONBOARDING_ENABLED_OTHER_LAYOUTS, "");
    }


    public void setLanguageSeeded(boolean isSeeded) {
        editor.putBoolean(IS_LANGUAGE_SEEDED, isSeeded);
    }

    public boolean isLanguageSeeded() {
        return preferences.getBoolean(IS_LANGUAGE_SEEDED, false);
    }

    public void setLanguageMigrated(boolean isMigrated) {
        editor.putBoolean(IS_LANGUAGE_MIGRATED, isMigrated);
    }

    public boolean isLanguageMigrated() {
        return preferences.getBoolean(IS_LANGUAGE_MIGRATED, false);
    }

    public void setEmojiMappingUpdated(long languageId, boolean isUpdated) {
        editor.putBoolean(IS_EMOJI_MAPPING_UPDATED_FIELD + languageId, isUpdated);
    }

    /**
     * Holds language ids as one comma-separated string, defaulting to "1,3" before anything is
     * saved; synchronized like the other merge bookkeeping methods.
     */
    public synchronized String getMergedLatinFileIds() {
        return preferences.getString(COMPLETED_MULTI_DIC_IDS, "1,3");
    }

    public synchronized void setMergedLatinFileIds(String newLanguageIds) {
        editor.putString(COMPLETED_MULTI_DIC_IDS, newLanguageIds);
    }

    public synchronized void setMergedLatinDictVersion(int newVersion) {
        editor.putInt(MERGED_LATIN_DICT_VERSION, newVersion);
    }

    public String getDeletedLanguageList() {
        return preferences.getString("deleted_language_list", "");
    }

    /**
     * Reads the last applied list, not staged edits, so two calls without apply() in between leave
     * only the second id. Duplicate ids are not checked.
     */
    public void addDeletedLanguage(String layout_id) {
        String deletedLayoutList = getDeletedLanguageList();
        if (StringUtils2.isNotEmpty(deletedLayoutList)) {
            deletedLayoutList = deletedLayoutList + "," + layout_id;
        } else {
            deletedLayoutList = layout_id;
        }
        editor.putString("deleted_language_list", deletedLayoutList);
    }

    /**
     * Stores language id relevant for the keyboard.
     */
    public void setCurrentLanguage(long languageId) {
        editor.putLong(CURRENT_LANGUAGE, languageId);
    }

    /**
     * Returns language id relevant for the keyboard.
     */
    public long getCurrentLanguage() {
        // Defaults to 95 when no language has been stored.
        return preferences.getLong(CURRENT_LANGUAGE, 95);
    }

    //Store language short name
    public void setCurrentRegionalLanguageId(String languageShortName) {
        // Applies immediately, which also commits any other edits staged on the shared editor.
        editor.putString(CURRENT_REGIONAL_LANGUAGE_ID, languageShortName);
        this.apply();
    }

    public String getCurrentRegionalLanguageId() {
        return preferences.getString(CURRENT_REGIONAL_LANGUAGE_ID, "en");
    }

    //Store language full name
    public void setCurrentRegionalLanguageName(String languageName) {
        editor.putString(CURRENT_REGIONAL_LANGUAGE_NAME, languageName);
        this.apply();
    }

    public String getCurrentRegionalLanguageName() {
        return preferences.getString(CURRENT_REGIONAL_LANGUAGE_NAME, "English");
    }

    public int getDefaultEnglishLanguageId() {
        return preferences.getInt(DEFAULT_ENGLISH_LANGUAGE_ID, 1);
    }

    public int getDefaultEnglishLayoutId() {
        return preferences.getInt(DEFAULT_ENGLISH_LAYOUT_ID, 135);
    }

    //Store language unique id
    public void setCurrentRegionalLanguageUid(int uniqueId) {
        editor.putInt(CURRENT_REGIONAL_LANGUAGE_UID, uniqueId);
        this.apply();
    }

    public int getCurrentRegionalLanguageUid() {
        // Defaults to LanguageUtils.getPrimaryLanguageId() when no uid has been stored.
        return preferences.getInt(CURRENT_REGIONAL_LANGUAGE_UID, LanguageUtils.getPrimaryLanguageId());
    }

    /**
     * Each language has its own key formed by suffixing the id; for example, language 7 uses
     * "onboarding_suggestion_layouts_7".
     */
    public String getSuggestionLayouts(long languageId) {
        return preferences.getString(ONBOARDING_SUGGESTION_LAYOUTS + languageId, "");
    }

    public void setSuggestionLayouts(long languageId, String layouts) {
        editor.putString(ONBOARDING_SUGGESTION_LAYOUTS + languageId, layouts);
    }

    /**
     * Parses the per-language JSON string and returns null when nothing is stored for that
     * language.
     */
    public List<Long> getSuggestionLayoutList(long languageId) {
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        return BobbleApp.getInstance().getGson().fromJson(
                getSuggestionLayouts(languageId), type
        );
    }

}
