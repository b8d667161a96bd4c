/*
 * Static helpers over the active layouts in ActiveLanguages and the ids in LanguagePreferences.
 * Several build strings for the merged English setup: the merged Latin ids, a comma-separated
 * pref, select other languages, whose codes and versions are joined with hyphens in code order.
 * Others map a language code and layout type to a preview asset or a drawable by a naming rule.
 * groupLanguages splits layouts into installed, available and recommended languages. Nothing is
 * cached, so each call reads the current prefs and layouts.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Contains helper related functions to languages functionality.
 */

public class LanguageUtils {

    public static String getCurrentLanguageCode(){
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
    }

    public static long getCurrentId(){
        return ActiveLanguages.getInstance().getCurrentLayout().getId();
    }

    public static long getCurrentLanguageId(){
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
    }

    /**
     * Returns the language code of the next layout, not the current one.
     */
    public static String getPrimaryLanguageCode(){
        return ActiveLanguages.getInstance().getNextLayout().getLanguageCode();
    }
    /**
     * Returns the default English language id from LanguagePreferences; the merge helpers below
     * treat this id as the primary language.
     */
    public static int getPrimaryLanguageId(){
        return LanguagePreferences.getInstance().getDefaultEnglishLanguageId();
    }

    /**
     * Returns the default English layout id, not a language id.
     */
    public static int getSecondaryLanguageId(){
        return LanguagePreferences.getInstance().getDefaultEnglishLayoutId();
    }

    /**
     * Splits the merged Latin id pref on commas without trimming; "3,12" gives ["3","12"], and an
     * empty pref gives an empty array.
     */
    public static String[] getLatinLanguageIds() {
        String latinIdsString = LanguagePreferences.getInstance().getMergedLatinFileIds();
        if (StringUtils2.isEmpty(latinIdsString)) {
            return new String[0];
        }
        return latinIdsString.split(",");
    }

    /**
     * Collects at most three distinct codes of non-primary languages listed in the merged Latin
     * ids, in layout order. Ids are matched whole, so id 1 does not match "12".
     */
    public static ArrayList<String> getMergedLanguageCodes() {
        // LinkedHashSet keeps the codes in first-seen order and drops repeats.
        Set<String> languageSet = new LinkedHashSet<>();
        String englishIds = LanguagePreferences.getInstance().getMergedLatinFileIds();
        Logger.log("MergedDownload", "latinIds:" + englishIds);
        Logger.log("MergedDownload", "AllLayouts:" + ActiveLanguages.getInstance().getLayouts().size());
        int count = 0;
        for (LayoutsModel layoutsModel : ActiveLanguages.getInstance().getLayouts()) {
            if (layoutsModel.getLanguageId() != LanguageUtils.getPrimaryLanguageId() && containsId(englishIds, layoutsModel.getLanguageId())) {
                // The limit is checked before adding, so the loop ends at the first matching
                // layout after three codes are held; layouts repeating a code already held do not
                // count.
                if (count >= 3) {
                    break;
                }
                if (!languageSet.contains(layoutsModel.getLanguageCode())) {
                    languageSet.add(layoutsModel.getLanguageCode());
                    count++;
                }
            }
        }
        return new ArrayList<>(languageSet);
    }

    /**
     * Trims each comma-separated part before comparing it with the decimal id, so " 12" matches 12
     * but "12" does not match 1. A null ids string throws.
     */
    private static boolean containsId(String ids, long id) {
        for (String part : ids.split(",")) {
            if (part.trim().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a layout of the primary language, joins its code with every other active language whose
     * id is in the merged ids, sorted by code, and joins their versions in the same order.
     * Example: primary "en" v5 with "hi" v3 and "bn" v2 gives ("bn-en-hi", "2-5-3"). Other layouts
     * give their own code and version, and any exception yields a pair of empty strings.
     */
    public static Pair<String, String> buildMergedCodeAndVersion(LayoutsModel layoutsModel) {
        try {
            StringBuilder languageCodeBuilder, layoutVersionBuilder;
            if(getPrimaryLanguageId() == layoutsModel.getLanguageId()) {
                ArrayList<LayoutsModel> layoutsModels = new ArrayList<>();
                Set<String> languageCodeSet = new HashSet<>();
                layoutsModels.add(layoutsModel);
                languageCodeSet.add(layoutsModel.getLanguageCode());
                String englishIds = LanguagePreferences.getInstance().getMergedLatinFileIds();
                for (LayoutsModel checkLayoutModel : ActiveLanguages.getInstance().getLayouts()) {
                    // Each code is considered once, through its first layout. The code is recorded
                    // before the merged-id test, so a later layout with the same code is skipped
                    // even if its id is merged.
                    if(checkLayoutModel.getLanguageId() == layoutsModel.getLanguageId() || languageCodeSet.contains(checkLayoutModel.getLanguageCode())) {
                        continue;
                    }
                    languageCodeSet.add(checkLayoutModel.getLanguageCode());
                    if(containsId(englishIds, checkLayoutModel.getLanguageId())) {
                        // Insertion sort: position stops at the first held code greater than the
                        // new one. The primary layout takes part in the sort, so it can move off
                        // index 0. A null code skips the comparison and goes to the end.
                        int position = 0;
                        for (LayoutsModel findLayoutsModel : layoutsModels) {
                            if (checkLayoutModel.getLanguageCode() != null && checkLayoutModel.getLanguageCode().compareTo(findLayoutsModel.getLanguageCode()) < 0) {
                                break;
                            }
                            position++;
                        }
                        layoutsModels.add(position, checkLayoutModel);
                    }
                }
                languageCodeBuilder = new StringBuilder(layoutsModels.get(0).getLanguageCode());
                layoutVersionBuilder = new StringBuilder(String.valueOf(layoutsModels.get(0).getCurrentVersion()));
                for (int i = 1; i < layoutsModels.size(); i++) {
                    LayoutsModel findLayoutsModel = layoutsModels.get(i);
                    languageCodeBuilder.append("-");
                    languageCodeBuilder.append(findLayoutsModel.getLanguageCode());
                    layoutVersionBuilder.append("-");
                    layoutVersionBuilder.append(findLayoutsModel.getCurrentVersion());
                }
            } else {
                languageCodeBuilder = new StringBuilder(layoutsModel.getLanguageCode());
                layoutVersionBuilder = new StringBuilder(String.valueOf(layoutsModel.getCurrentVersion()));
            }
            return new Pair<>(languageCodeBuilder.toString(), layoutVersionBuilder.toString());
        } catch (Exception e) {
            return new Pair<>("", "");
        }
    }

    /**
     * Adds a comma only once the text so far is non-empty. ["hi","bn"] gives "hi,bn", and leading
     * empty codes add no comma, so ["","hi"] gives "hi".
     */
    public static String joinWithComma(List<String> languageCodes) {
        StringBuilder languageCodeBuilder = new StringBuilder("");
        for(String languageCode: languageCodes){
            if(StringUtils2.isNotEmpty(languageCodeBuilder.toString())){
                languageCodeBuilder.append(",");
            }
            languageCodeBuilder.append(languageCode);
        }
        return languageCodeBuilder.toString();
    }

    /**
     * Loads the preview PNG from assets named <lower-case code>_<type>.png for the five known
     * types, with the type compared case-insensitively. Any other type loads en_us_inscript.png
     * whatever the code. Null inputs or a missing asset return null.
     */
    public static Bitmap loadKeyboardPreview(Context context, String languageCode, String layoutType) {
        if (layoutType == null || languageCode == null || context == null) {
            return null;
        }
        languageCode = languageCode.toLowerCase();
        String layoutFileName;
        if (layoutType.equalsIgnoreCase("inscript")) {
            layoutFileName = languageCode + "_inscript.png";
        } else if (layoutType.equalsIgnoreCase("transliteration")) {
            layoutFileName = languageCode + "_transliteration.png";
        } else if (layoutType.equalsIgnoreCase("macaronic")) {
            layoutFileName = languageCode + "_macaronic.png";
        } else if (layoutType.equalsIgnoreCase("varnmala")) {
            layoutFileName = languageCode + "_varnmala.png";
        } else if (layoutType.equalsIgnoreCase("indic")) {
            layoutFileName = languageCode + "_indic.png";
        } else {
            layoutFileName = "en_us_inscript.png";
        }
        Resources resources = context.getResources();
        AssetManager assetManager = resources.getAssets();

        Bitmap bitmap = null;
        try {
            InputStream bitmapStream = assetManager.open(layoutFileName);
            bitmap = BitmapFactory.decodeStream(bitmapStream);
            bitmapStream.close();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resolves the drawable named <lower-case code>_<type> for the five known types, or the bare
     * code otherwise. getIdentifier returns 0 when no such drawable exists; that case and null
     * inputs fall back to default_layout, or to en_inscript_sinhala in test mode.
     */
    public static int getLayoutDrawableId(Context context, String languageCode, String layoutType) {
        if (layoutType == null || languageCode == null || context == null) {
            return AppUtils.isTestMode() ? R.drawable.en_inscript_sinhala : R.drawable.default_layout;
        }
        languageCode = languageCode.toLowerCase();
        String layoutDrawableName;
        if (layoutType.equalsIgnoreCase("inscript")) {
            layoutDrawableName = languageCode + "_inscript";
        } else if (layoutType.equalsIgnoreCase("transliteration")) {
            layoutDrawableName = languageCode + "_transliteration";
        } else if (layoutType.equalsIgnoreCase("macaronic")) {
            layoutDrawableName = languageCode + "_macaronic";
        } else if (layoutType.equalsIgnoreCase("varnmala")) {
            layoutDrawableName = languageCode + "_varnmala";
        } else if (layoutType.equalsIgnoreCase("indic")) {
            layoutDrawableName = languageCode + "_indic";
        } else {
            layoutDrawableName = languageCode;
        }

        int resourceId = context.getResources().getIdentifier(layoutDrawableName, "drawable", context.getPackageName());
        if (resourceId == 0) {
            return AppUtils.isTestMode() ? R.drawable.en_inscript_sinhala : R.drawable.default_layout;
        }
        return resourceId;
    }

    /**
     * Returns installed, available and recommended languages provided by the
     * {@code List<LayoutsModel>}.
     */
    public static LanguageLists groupLanguages(List<LayoutsModel> layouts) {
        // Ids are collected in first-seen order. A language with both downloaded and undownloaded
        // layouts lands in both lists, so it is reported as installed and also as available or
        // recommended.
        List<Long> installedLanguageIds = new ArrayList<>();
        List<Long> availableLanguageIds = new ArrayList<>();

        for (LayoutsModel layout : layouts) {
            long languageId = layout.getLanguageId();
            if (layout.isDownloaded() && !installedLanguageIds.contains(languageId)) {
                installedLanguageIds.add(languageId);
            }

            if (!layout.isDownloaded() && !availableLanguageIds.contains(languageId)) {
                availableLanguageIds.add(languageId);
            }
        }

        List<KeyboardLanguageModel> installed = new ArrayList<>();
        for (long languageId : installedLanguageIds) {
            KeyboardLanguageModel language = new KeyboardLanguageModel();
            language.setId(languageId);

            // Every layout of the language is attached, downloaded or not, and the name and code
            // come from the last matching layout.
            for (LayoutsModel layout : layouts) {
                if (languageId == layout.getLanguageId()) {
                    language.setName(layout.getLanguageName());
                    language.setCode(layout.getLanguageCode());
                    language.addLayoutsModel(layout);
                }
            }

            installed.add(language);
        }

        List<KeyboardLanguageModel> available = new ArrayList<>();
        List<KeyboardLanguageModel> recommended = new ArrayList<>();
        for (long languageId : availableLanguageIds) {
            KeyboardLanguageModel language = new KeyboardLanguageModel();
            language.setId(languageId);

            boolean languageSuggested = false;
            for (LayoutsModel layout : layouts) {
                if (languageId == layout.getLanguageId()) {
                    language.setName(layout.getLanguageName());
                    language.setCode(layout.getLanguageCode());
                    language.addLayoutsModel(layout);

                    // Overwritten on each match, so the last layout of the language decides
                    // between recommended and available.
                    languageSuggested = layout.isSuggested();
                }
            }

            if (languageSuggested) {
                recommended.add(language);
            } else {
                available.add(language);
            }
        }

        LanguageLists lists = new LanguageLists();
        lists.installed = installed;
        lists.available = available;
        lists.recommended = recommended;
        return lists;
    }

    public static String appendMergedLanguages(String languageCode) {
        // The merged codes are appended only when the list is non-empty.
        if (StringUtils2.isNotEmpty((Object) languageCode) && languageCode.startsWith("en")) {
            // The merged codes are sorted before joining, e.g. "en" with ["hi","bn"] gives
            // "en-bn-hi". The "en" prefix test is case-sensitive.
            ArrayList<String> mergedLanguages = LanguageUtils.getMergedLanguageCodes();
            if (StringUtils2.isTrue(!mergedLanguages.isEmpty())) {
                Collections.sort(mergedLanguages);
                StringBuilder languageCodeBuilder = new StringBuilder(languageCode);
                for (String mergedLanguage : mergedLanguages) {
                    languageCodeBuilder.append("-");
                    languageCodeBuilder.append(mergedLanguage);
                }
                languageCode = languageCodeBuilder.toString();
            }
        }
        return languageCode;
    }

    /**
     * Starts with the current layout's version and, for a code starting with "en", appends the
     * merged English versions; e.g. version 5 with {"en"=4, "en_in"=7} gives "5-4-7".
     */
    public static String getLayoutVersionString() {
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        StringBuilder layoutVersionBuilder = new StringBuilder(String.valueOf(layoutsModel.getCurrentVersion()));
        if (StringUtils2.isNotEmpty((Object) layoutsModel.getLanguageCode()) && layoutsModel.getLanguageCode().startsWith("en")) {
            Map<String, Integer> mergedMap = getEnglishVersionMap();
            // The same emptiness test as in appendMergedLanguages. The TreeMap keeps
            // versions in language-code order.
            if (StringUtils2.isTrue(!mergedMap.isEmpty())) {
                for (Map.Entry<String, Integer> entry : mergedMap.entrySet()) {
                    layoutVersionBuilder.append("-");
                    layoutVersionBuilder.append(entry.getValue());
                }
            }
        }
        return layoutVersionBuilder.toString();
    }

    /**
     * Takes at most three English-prefixed layouts whose ids appear whole in the merged ids, one
     * version per code, with the later layout overwriting. A null language code throws here.
     */
    private static Map<String, Integer> getEnglishVersionMap() {
        Map<String, Integer> englishVersionMap = new TreeMap<>();
        String mergedIdsString = LanguagePreferences.getInstance().getMergedLatinFileIds();
        int count = 0;
        for (LayoutsModel layoutsModel : ActiveLanguages.getInstance().getLayouts()) {
            if (StringUtils2.isTrue(layoutsModel.getLanguageCode().startsWith("en")) && containsId(mergedIdsString, layoutsModel.getLanguageId())) {
                if (count >= 3) {
                    break;
                }
                // count rises on every put, including one that overwrites an existing code, so the
                // map can end with fewer than three entries.
                englishVersionMap.put(layoutsModel.getLanguageCode(), layoutsModel.getCurrentVersion());
                count++;
            }
        }
        return englishVersionMap;
    }
}
