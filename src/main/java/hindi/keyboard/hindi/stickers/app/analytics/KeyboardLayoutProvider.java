/*
 * Turns a language code and two layout-mode flags into a KeyboardLanguageLayout descriptor, writes
 * that descriptor's locale, extra and layout strings into shared preferences, and loads the
 * language assets that typing features read. The asset methods all start from the ActiveLanguages
 * singleton. Its current layout supplies transliteration and emoji-mapping paths. Its layout list
 * decides whether the merged or the language_1 emoji_prediction folder under the app files
 * directory is used, and which Latin emoji-mapping files are picked. Text from
 * readEmojiMappingText or readFileText is parsed by loadEmojiKeywords into the shared
 * BrireRa.emojiGroups map. Model files come back as direct byte buffers built from
 * KeyStoreCipher.decryptFile output, and most loaders print or log failures and return null or a
 * partial map instead of throwing.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.crypto.KeyStoreCipher;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.KeyboardLanguageLayout;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-language state of its own. Its only fields are the shared instance and a log tag,
 * so every result depends on the arguments and on the other singletons it queries at call time.
 */
public class KeyboardLayoutProvider {

    /**
     * Created lazily by getInstance; nothing in this class resets it, so later calls keep getting
     * the same object.
     */
    private static KeyboardLayoutProvider instance;
    /**
     * Resolves to "KeyboardLayoutProvider". It is used for Logger messages in
     * loadWordPredictionModel and for AppUtils.logException in loadEmojiKeywords.
     */
    private final String logTag = KeyboardLayoutProvider.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private KeyboardLayoutProvider() {
    }

    /**
     * Builds the provider on the first call, when the static field is still null. Each call after
     * that returns the stored object.
     */
    public static KeyboardLayoutProvider getInstance() {
        if (instance == null) {
            synchronized (KeyboardLayoutProvider.class) {
                instance = new KeyboardLayoutProvider();
            }

        }
        return instance;
    }

    /**
     * Builds a fresh descriptor on every call; nothing is cached. A null code or a code starting
     * with "en" returns early with ASCII settings. Every other code goes through the switch, where
     * most Indic branches pick a varnamala layout set when that flag is true and a standard set
     * otherwise, and pick a transliteration image from the current theme. The indic flag is read
     * only by the "bn" branch. For example, ("pa", true, false) yields languageCode pa_IN and
     * layoutType "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable".
     */
    public KeyboardLanguageLayout getLayoutForLanguage(String language, boolean varnamala,
            boolean indic) {
        // These defaults survive on any path that does not override them. No branch reassigns
        // layoutValue, so it is "qwerty" on every path. The image id stays -1 in every branch that
        // does not choose a drawable, and OTHERS stays as the vocabulary type where a branch sets
        // none.
        KeyboardLanguageLayout keyboardLanguageLayout = new KeyboardLanguageLayout();
        keyboardLanguageLayout.layoutValue = "qwerty";
        keyboardLanguageLayout.transliterationImageIdentifier = -1;
        keyboardLanguageLayout.languageVocabType = Constants.Language.OTHERS;

        // English or missing language: ASCII layout, en_US when no language is given
        if (language == null || language.startsWith("en")) {
            // A null code becomes en_US. Any other code starting with "en", such as "en_IN", is
            // stored unchanged, so languageCode is not normalised to a fixed English variant here.
            keyboardLanguageLayout.languageCode = language == null ? "en_US" : language;
            // The main and transliteration strings get the same ASCII flag list. For English,
            // applyKeyboardLanguage therefore writes the same extra value whether or not the
            // layout model's type is transliteration.
            keyboardLanguageLayout.layoutType =
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

            keyboardLanguageLayout.transliterationLayoutType =
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            keyboardLanguageLayout.languageIdentifier = "A";
            // Outside this early return, ENGLISH is set only in the ASCII-only branches bs_BA,
            // fi_FI, in, it, pt_BR, pt_PT and tr_TR. All other codes keep OTHERS or get HINDI.
            keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
            return keyboardLanguageLayout;
        }

        // Matching is exact and case-sensitive on the whole code. There is no default branch. An
        // unknown code such as "xx" keeps the defaults set above, and its languageCode,
        // layoutType, transliterationLayoutType and languageIdentifier keep whatever the
        // KeyboardLanguageLayout constructor gave them. The early return has already handled null,
        // so the string switch cannot throw on a null key.
        switch (language) {
            case "en_US":
                keyboardLanguageLayout.languageCode = "en_US";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "en_GB":
                keyboardLanguageLayout.languageCode = "en_GB";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // Pakistani Urdu gets its own urdu_pk layout set but the same ur-transliteration
            // method and drawables as the "ur" branch further down. It sets OTHERS explicitly,
            // which matches the default.
            case "ur_PK":
                keyboardLanguageLayout.languageCode = "ur_PK";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=urdu_pk,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                keyboardLanguageLayout.languageVocabType = Constants.Language.OTHERS;

                // Every branch that sets an image uses this theme pattern. getTheme() is called
                // twice, and a null theme falls to the else branch. A light theme selects the
                // drawable whose name ends in _dark; a dark or missing theme selects the _light
                // one. So "ur_PK" with a light theme gets urdu_transliteration_dark, and with no
                // theme gets urdu_transliteration_light.
                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.urdu_transliteration_light;
                }
                break;

            // The bare code "hi" becomes the region-qualified "hi_IN". Most other bare codes below
            // also get an _IN suffix; "in" becomes in_ID, while "ne", "ar" and "it" keep their
            // short form.
            case "hi":
                keyboardLanguageLayout.languageCode = "hi_IN";
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.hindi_transliteration_light;
                }
                // Only varnamala decides the layout set here. The indic flag has no effect for
                // Hindi, so ("hi", false, true) still gets KeyboardLayoutSet=hindi,EmojiCapable.
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;

            // Indian Bengali is the only branch with three layout choices. Bangladeshi Bengali is
            // handled separately under "bn_BD", with a plain bengali set and the ASCII
            // transliteration string.
            case "bn":
                keyboardLanguageLayout.languageCode = "bn_IN";
                // varnamala is tested first, so it wins over indic. ("bn", true, true) gives
                // varnamala_bengali, ("bn", false, true) gives bengali_indic, and ("bn", false,
                // false) gives bengali.
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_bengali,EmojiCapable";
                } else if (indic) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=bengali_indic,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=bengali,EmojiCapable";
                }
                // Most Indic branches name their method in the xx-transliteration pattern, but
                // Bengali uses bn-avro. The string is stored verbatim and becomes the extra
                // preference value when applyKeyboardLanguage handles a transliteration-type
                // model.
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=bn-avro";
                keyboardLanguageLayout.languageIdentifier = "অ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.bengali_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.bengali_transliteration_light;
                }
                break;

            case "or":
                keyboardLanguageLayout.languageCode = "or_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_oriya,EmojiCapable";
                } else {
                    // When varnamala is false, Odia falls back to an inscript set. The "as",
                    // "mai", "mni" and "sat" branches also use inscript sets.
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=oriya_inscript,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=or-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ଅ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.odia_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.odia_transliteration_light;
                }
                break;

            // Kashmiri ignores both flags. Its image id stays -1 and its vocabulary type stays
            // OTHERS, and its method string, ks-Kbd, does not follow the xx-transliteration
            // pattern.
            case "ks":
                keyboardLanguageLayout.languageCode = "ks_IN";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=arabic";

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ks-Kbd";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                break;

            // Punjabi follows the common Indic shape: a region code, a layout set chosen by the
            // flag, a qwerty transliteration string, an identifier, then an image chosen by theme.
            case "pa":
                keyboardLanguageLayout.languageCode = "pa_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=punjabi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=pa-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0a05";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.punjabi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.punjabi_transliteration_light;
                }
                break;

            // Assamese reuses the bengali_transliteration drawables rather than its own, so
            // changing those images affects both "bn" and "as".
            case "as":
                keyboardLanguageLayout.languageCode = "as_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_assamese,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=as-transliteration";
                keyboardLanguageLayout.languageIdentifier = "অ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.bengali_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.bengali_transliteration_light;
                }
                break;

            case "kn":
                keyboardLanguageLayout.languageCode = "kn_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_kannada,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=kannada,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=kn-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ಅ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.kannada_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.kannada_transliteration_light;
                }
                break;

            // Tamil here and "ta_LK" below share both layout sets and the ta-transliteration
            // method. They differ only in the stored languageCode and in the drawables chosen by
            // theme.
            case "ta":
                keyboardLanguageLayout.languageCode = "ta_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=tamil,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "அ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.tamil_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.tamil_transliteration_light;
                }
                break;

            case "ml":
                keyboardLanguageLayout.languageCode = "ml_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_malayalam,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=malayalam,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ml-transliteration";
                keyboardLanguageLayout.languageIdentifier = "അ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.malayalam_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.malayalam_transliteration_light;
                }
                break;

            case "te":
                keyboardLanguageLayout.languageCode = "te_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_telugu,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=telugu,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=te-transliteration";
                keyboardLanguageLayout.languageIdentifier = "అ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.telugu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.telugu_transliteration_light;
                }
                break;

            // Marathi, like sa, sd/sn, bho, brx, doi, kok, mwr and raj below, uses the hindi
            // layout set when varnamala is false, reuses hi-transliteration and sets vocabulary
            // type HINDI. Of these, only Marathi has its own theme images; the rest keep image id
            // -1.
            case "mr":
                keyboardLanguageLayout.languageCode = "mr_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_marathi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.marathi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.marathi_transliteration_light;
                }
                break;

            case "gu":
                keyboardLanguageLayout.languageCode = "gu_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_gujarati,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=gujarati,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=gu-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ક";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.gujarati_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.gujarati_transliteration_light;
                }
                break;

            // Sanskrit sets no image, so a caller reading transliterationImageIdentifier gets -1
            // for "sa".
            case "sa":
                keyboardLanguageLayout.languageCode = "sa_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_sanskrit,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            // Both codes share one branch and are stored as sd_IN, so the result does not show
            // whether "sd" or "sn" was passed in.
            case "sd":
            case "sn":
                keyboardLanguageLayout.languageCode = "sd_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_sindhi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            case "bho":
                keyboardLanguageLayout.languageCode = "bho_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_bhojpuri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            // brx uses varnamala_hindi rather than a set of its own, so here the varnamala flag
            // only switches between the two Hindi layout sets. "raj" behaves the same way.
            case "brx":
                keyboardLanguageLayout.languageCode = "brx_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            // The result matches the other Hindi-family branches. Only the order of assignments
            // differs, with the layout set chosen last.
            case "doi":
                keyboardLanguageLayout.languageCode = "doi_IN";
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_dogri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }
                break;

            case "kok":
                keyboardLanguageLayout.languageCode = "kok_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_konkani,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            // Maithili stores the same inscript set as its transliteration string, so a
            // transliteration-type model gets maithili_inscript,EmojiCapable as its extra value
            // even when varnamala chose a different main set. Unlike the Hindi-family branches, it
            // keeps vocabulary type OTHERS. "mni" and "sat" follow the same pattern with their own
            // inscript sets.
            case "mai":
                keyboardLanguageLayout.languageCode = "mai_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_maithili,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                break;

            case "mni":
                keyboardLanguageLayout.languageCode = "mni_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_manipuri,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "ম";
                break;

            case "mwr":
                keyboardLanguageLayout.languageCode = "mwr_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_marwari,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            case "raj":
                keyboardLanguageLayout.languageCode = "raj_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=hindi,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            case "sat":
                keyboardLanguageLayout.languageCode = "sat_IN";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_santali,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                break;

            // "ne" keeps its short languageCode, uses its own ne-transliteration method and
            // borrows the Hindi transliteration drawables. Its vocabulary type stays OTHERS,
            // unlike "ne_NP" further down, which sets HINDI.
            case "ne":
                keyboardLanguageLayout.languageCode = "ne";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_nepali,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=nepali_traditional,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ne-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.hindi_transliteration_light;
                }
                break;

            // Sinhala always gets the varnamala_sinhala set because the flag is never read, so
            // ("si_LK", false, false) still yields a varnamala layout.
            case "si_LK":
                keyboardLanguageLayout.languageCode = "si_LK";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=varnamala_sinhala,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=si-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ඒ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.sinhala_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.sinhala_transliteration_light;
                }
                break;

            case "ur":
                keyboardLanguageLayout.languageCode = "ur_IN";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=urdu_in,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.urdu_transliteration_light;
                }
                break;

            // Arabic pairs its own layout set with the ASCII flag list as its transliteration
            // string, so "ar" gets no transliteration method and no image.
            case "ar":
                keyboardLanguageLayout.languageCode = "ar";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=arabic";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "\u0627\u062f";
                break;

            // Most region-qualified codes from here on follow one shape: layoutType names a
            // script-specific set or common_qwerty, the transliteration string is the ASCII flag
            // list, the identifier is "A", and the vocabulary type stays OTHERS unless the branch
            // sets ENGLISH. Branches that differ from this shape have their own notes.
            case "az_AZ":
                keyboardLanguageLayout.languageCode = "az_AZ";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=azerbaijani";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "bg_BG":
                keyboardLanguageLayout.languageCode = "bg_BG";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=bulgarian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "be_BY":
                keyboardLanguageLayout.languageCode = "be_BY";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=belarusian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // Bosnian has no dedicated set, so the ASCII flag list also serves as the main layout
            // string, and the vocabulary type becomes ENGLISH. fi_FI, in, it, pt_BR, pt_PT and
            // tr_TR follow this same pattern.
            case "bs_BA":
                keyboardLanguageLayout.languageCode = "bs_BA";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            // Bangladeshi Bengali gets a plain bengali set without EmojiCapable and ignores both
            // flags. It keeps the Bengali identifier instead of "A".
            case "bn_BD":
                keyboardLanguageLayout.languageCode = "bn_BD";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=bengali";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "অ";
                break;

            case "ca_ES":
                keyboardLanguageLayout.languageCode = "ca_ES";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=catalan";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "cs_CZ":
                keyboardLanguageLayout.languageCode = "cs_CZ";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "da_DK":
                keyboardLanguageLayout.languageCode = "da_DK";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=danish";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "de_DE":
                keyboardLanguageLayout.languageCode = "de_DE";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "el_GR":
                keyboardLanguageLayout.languageCode = "el_GR";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=greek";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "es_ES":
                keyboardLanguageLayout.languageCode = "es_ES";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=spanish";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "es_US":
                keyboardLanguageLayout.languageCode = "es_US";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=spanish";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "et_EE":
                keyboardLanguageLayout.languageCode = "et_EE";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=estonian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "eu_ES":
                keyboardLanguageLayout.languageCode = "eu_ES";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwertyn";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "fa_IR":
                keyboardLanguageLayout.languageCode = "fa_IR";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=persian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "fi_FI":
                keyboardLanguageLayout.languageCode = "fi_FI";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "fr_FR":
                keyboardLanguageLayout.languageCode = "fr_FR";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "gl_ES":
                keyboardLanguageLayout.languageCode = "gl_ES";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "ha_NG":
                keyboardLanguageLayout.languageCode = "ha_NG";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=hausa";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "hr_HR":
                keyboardLanguageLayout.languageCode = "hr_HR";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=croation";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "hu_HU":
                keyboardLanguageLayout.languageCode = "hu_HU";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=hungarian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "hy_AM":
                keyboardLanguageLayout.languageCode = "hy_AM";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=armenian_phonetic";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // The bare "in" code is widened to in_ID; no other short code here gets a region
            // outside India.
            case "in":
                keyboardLanguageLayout.languageCode = "in_ID";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "it_CH":
                keyboardLanguageLayout.languageCode = "it_CH";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=swedish";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "it_IT":
                keyboardLanguageLayout.languageCode = "it_IT";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "it":
                keyboardLanguageLayout.languageCode = "it";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "iw_IL":
                keyboardLanguageLayout.languageCode = "iw_IL";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=hebrew";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // Japanese and zh_CN are the only two branches in this group whose transliteration
            // string names a method instead of the ASCII flag list. No theme image is set for
            // either.
            case "ja_JP":
                keyboardLanguageLayout.languageCode = "ja_JP";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=japanese";
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ja-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "ka_GE":
                keyboardLanguageLayout.languageCode = "ka_GE";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=georgian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "kk_KZ":
                keyboardLanguageLayout.languageCode = "kk_KZ";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=kazakh";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "km_KH":
                keyboardLanguageLayout.languageCode = "km_KH";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=khmer";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "ko_KR":
                keyboardLanguageLayout.languageCode = "ko_KR";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=korean_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "lt_LT":
                keyboardLanguageLayout.languageCode = "lt_LT";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "lv_LV":
                keyboardLanguageLayout.languageCode = "lv_LV";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "mk_MK":
                keyboardLanguageLayout.languageCode = "mk_MK";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=macedonian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "ms_MY":
                keyboardLanguageLayout.languageCode = "ms_MY";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "mt_MT":
                keyboardLanguageLayout.languageCode = "mt_MT";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=maltese";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "my_MM":
                keyboardLanguageLayout.languageCode = "my_MM";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=burmese";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "nb_NO":
                keyboardLanguageLayout.languageCode = "nb_NO";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=norwegian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // In the flag lists for this code, "hindi" sits where the other lists have
            // AsciiCapable, for both the main and the transliteration string. The vocabulary type
            // is HINDI; compare the short "ne" branch, which keeps OTHERS.
            case "ne_NP":
                keyboardLanguageLayout.languageCode = "ne_NP";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = Constants.Language.HINDI;
                break;

            case "nl_NL":
                keyboardLanguageLayout.languageCode = "nl_NL";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "pl_PL":
                keyboardLanguageLayout.languageCode = "pl_PL";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "pt_BR":
                keyboardLanguageLayout.languageCode = "pt_BR";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "pt_PT":
                keyboardLanguageLayout.languageCode = "pt_PT";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "ro_RO":
                keyboardLanguageLayout.languageCode = "ro_RO";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "ru_RU":
                keyboardLanguageLayout.languageCode = "ru_RU";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=russian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "sk_SK":
            case "sl_SI":
                keyboardLanguageLayout.languageCode = "sl_SI";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "sq_AL":
                keyboardLanguageLayout.languageCode = "sq_AL";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=albanian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "sr_RS":
                keyboardLanguageLayout.languageCode = "sr_RS";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=serbian_cyrillic";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "sv_SE":
                keyboardLanguageLayout.languageCode = "sv_SE";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwertyn";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // Sri Lankan Tamil honours the varnamala flag as "ta" does and uses the same sets and
            // method. Only the stored code and the tamil_lanka drawables differ.
            case "ta_LK":
                keyboardLanguageLayout.languageCode = "ta_LK";
                if (varnamala) {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                } else {
                    keyboardLanguageLayout.layoutType =
                            "KeyboardLayoutSet=tamil,EmojiCapable";
                }

                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "அ";

                if (null != KeyboardThemeManager.getInstance().getTheme() && KeyboardThemeManager
                        .getInstance().getTheme().isLightTheme()) {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.tamil_lanka_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier =
                            R.drawable.tamil_lanka_transliteration_light;
                }
                break;

            case "th_TH":
                keyboardLanguageLayout.languageCode = "th_TH";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=thai";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "tr_TR":
                keyboardLanguageLayout.languageCode = "tr_TR";
                keyboardLanguageLayout.layoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.ENGLISH;
                break;

            case "uk_UA":
                keyboardLanguageLayout.languageCode = "uk_UA";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=ukrainian";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "uz_UZ":
                keyboardLanguageLayout.languageCode = "uz_UZ";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=uzbek";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "vi_VN":
                keyboardLanguageLayout.languageCode = "vi_VN";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=common_qwerty";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            case "zh_HK":
                keyboardLanguageLayout.languageCode = "zh_HK";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=cangjie";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;

            // OTHERS is set explicitly here, which restates the default. zh_CN uses
            // zh-transliteration, while zh_HK and zh_TW use the ASCII list.
            case "zh_CN":
                keyboardLanguageLayout.languageCode = "zh_CN";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=pinin";
                keyboardLanguageLayout.transliterationLayoutType =
                        "KeyboardLayoutSet=qwerty,TransliterationMethod=zh-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = Constants.Language.OTHERS;
                break;

            case "zh_TW":
                keyboardLanguageLayout.languageCode = "zh_TW";
                keyboardLanguageLayout.layoutType =
                        "KeyboardLayoutSet=zhuyin";

                keyboardLanguageLayout.transliterationLayoutType =
                        "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
        }

        // Every path after the early return reaches this one return, whether or not a case
        // matched, so the method never returns null.
        return keyboardLanguageLayout;
    }

    /**
     * Resolves the model's language and modes into a descriptor and stores three string
     * preferences from it. The type decides which layout string goes into pref_key_extra_value.
     * For a "ta" model of type "Transliteration" it writes the ta-transliteration qwerty string;
     * for any other type it writes the tamil or varnamala_tamil set. pref_key_layout_value always
     * receives "qwerty", since getLayoutForLanguage never changes layoutValue. layoutsModel and
     * its getType() must be non-null.
     */
    public void applyKeyboardLanguage(LayoutsModel layoutsModel) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        Logger.log("ActiveLanguagesHolder",
                "setKeyboardLanguage:" + layoutsModel.getLanguageCode());

        SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(context).edit();
        // The descriptor is computed before anything is written. If getLayoutForLanguage throws,
        // the editor is never applied and the stored preferences stay as they were.
        KeyboardLanguageLayout keyboardLanguageLayout = getLayoutForLanguage(
                layoutsModel.getLanguageCode(), layoutsModel.isVarnmalaMode(),
                layoutsModel.isIndicMode());
        editor.putString("pref_key_locale_value", keyboardLanguageLayout.languageCode);
        // equalsIgnoreCase accepts "transliteration" in any letter case. Any other value,
        // including an empty string, takes the else branch.
        if (layoutsModel.getType().equalsIgnoreCase("transliteration")) {
            editor.putString("pref_key_extra_value",
                    keyboardLanguageLayout.transliterationLayoutType);
        } else {
            editor.putString("pref_key_extra_value", keyboardLanguageLayout.layoutType);
        }

        editor.putString("pref_key_layout_value", keyboardLanguageLayout.layoutValue);

        // apply() updates the in-memory preferences with all three values at once and writes them
        // to disk in the background. Readers in this process see the three values together, but
        // the disk write may not have finished when this method returns.
        editor.apply();
    }

    /**
     * Each of the three transliteration path getters reads ActiveLanguages' current layout at call
     * time, so the answer follows changes to the current layout and nothing is cached here. They
     * require a current layout to be set.
     */
    public String getTransliterationMappingPath() {
        return ActiveLanguages.getInstance().getCurrentLayout().getTransliterationMappingUri();
    }

    public String getTransliterationCharacterMappingPath() {
        return ActiveLanguages.getInstance().getCurrentLayout()
                .getTransliterationCharacterMappingUri();
    }

    public String getTransliterationModelPath() {
        return ActiveLanguages.getInstance().getCurrentLayout().getTransliterationModelURI();
    }

    /**
     * Returns the current layout's keyword-to-emoji JSON text, or null. A non-empty path that
     * passes FileUtils2.drawableExists is read from disk; otherwise the bundled emoji_mapping raw
     * resource is read. The fallback is chosen only by that check, not by read failures: if
     * reading the file throws, the exception is printed and null is returned without trying the
     * bundled copy.
     */
    public String readEmojiMappingText(Context context) {
        String jsonText = null;
        String path = ActiveLanguages.getInstance().getCurrentLayout().
                getKeywordEmojiMappingUri();
        // isNotEmpty runs first, so an empty or missing path never reaches
        // FileUtils2.drawableExists.
        if (StringUtils2.isNotEmpty(path) && FileUtils2.drawableExists(context, path)) {
            try {
                File myFile = new File(path);
                FileInputStream stream = new FileInputStream(myFile);
                FileChannel fc = stream.getChannel();
                // The whole file is memory-mapped read-only, from offset 0 up to its size at this
                // moment, and decoded in one step. The string is complete before the stream is
                // closed.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // Decoding uses the platform default charset, whereas the bundled fallback below
                // reads explicitly as UTF-8.
                jsonText = Charset.defaultCharset().decode(bb).toString();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fall back to the bundled mapping when no downloaded file is available
            try {
                InputStream stream = context.getResources()
                        .openRawResource(R.raw.emoji_mapping);
                // readLine strips line terminators and the builder adds no separator. A resource
                // with the three lines "{", "\"a\":[\"x\"]" and "}" therefore comes back as the
                // single line {"a":["x"]}. JSON structure survives, since line breaks between
                // tokens are only whitespace.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                jsonText = builder.toString();
                reader.close();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when either branch throws, so callers must check the result before parsing it.
        return jsonText;
    }
    
    /**
     * Reads a caller-supplied path in the same way as the file branch of readEmojiMappingText:
     * memory-mapped and decoded with the default charset. There is no fallback. Null is returned
     * when FileUtils2.drawableExists rejects the path or when reading throws.
     */
    public String readFileText(String path) {
        String jsonText = null;
        if (FileUtils2.drawableExists(BobbleApp.getInstance().getApplicationContext(), path)) {
            try {
                File myFile = new File(path);
                FileInputStream stream = new FileInputStream(myFile);
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonText = Charset.defaultCharset().decode(bb).toString();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonText;
    }

    /**
     * Parses a JSON object whose values must be arrays, and puts each key, lower-cased, into
     * BrireRa.emojiGroups with the array items as strings. Nothing is removed, so parsing several
     * mapping texts in turn adds to the map, and a key seen earlier is put again with the newer
     * list. Any exception stops the loop and is logged, and keys already processed stay in the
     * map. For example, {"Happy":["a","b"]} puts key "happy" with the list ["a","b"].
     */
    public void loadEmojiKeywords(String jsonText) {
        try {
            JSONObject obj = new JSONObject(jsonText);
            Iterator<?> keys = obj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // The cast requires an array. A string or number value throws ClassCastException,
                // which the catch below handles, ending the load for all remaining keys.
                JSONArray value = (JSONArray) obj.get(key);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < value.length(); i++) {
                    // toString turns non-string items such as numbers into text, so [1,"x"]
                    // becomes ["1","x"].
                    list.add(value.get(i).toString());
                }
                // An empty array is filtered here, through StringUtils2.isFalse on the list's
                // isEmpty result, before anything is stored.
                if (StringUtils2.isFalse(list.isEmpty())) {
                    // toLowerCase uses the default locale. Keys that differ only in case, such as
                    // "Happy" and "happy", go to the same entry, and the one iterated later is put
                    // last.
                    BrireRa.emojiGroups.put(key.toLowerCase(), list);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(logTag, e);
        }
    }

    /**
     * Collects Latin emoji-mapping paths from the active layouts in list order. It skips layouts
     * whose code starts with "en" and those whose path is empty or fails
     * FileUtils2.drawableExists. A skipped layout does not use up a slot. With five non-English
     * layouts that all have files, only the first three paths are returned.
     */
    public ArrayList<String> getLatinEmojiMappingPaths() {
        ArrayList<String> paths = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        int count = 0;
        for (LayoutsModel model : ActiveLanguages.getInstance().getLayouts()) {
            // The "en" prefix test is case-sensitive and covers every English variant, so an
            // "en_IN" layout is skipped even if it has a Latin mapping file.
            if (StringUtils2.isFalse(model.getLanguageCode().startsWith("en"))) {
                // The limit is checked before each non-English candidate, so the loop ends at the
                // first non-English layout met after three paths are held.
                if (count >= 3) {
                    break;
                }
                if (StringUtils2.isNotEmpty(model.getLatinKeywordEmojiMappingUri())
                        && FileUtils2.drawableExists(context, model.getLatinKeywordEmojiMappingUri())) {
                    paths.add(model.getLatinKeywordEmojiMappingUri());
                    count++;
                }
            }
        }
        return paths;
    }

    /**
     * Builds the English label when other languages are merged with it. Each merged code is cut at
     * its first underscore and capitalised, then joined after "En" with slashes, so ["hi_IN","bn"]
     * gives "En/Hi/Bn". Duplicate base codes are not removed: ["hi","hi_IN"] gives "En/Hi/Hi".
     * With no merged codes the result is "English".
     */
    public String getEnglishLanguageLabel() {
        List<String> mergedLanguageCodes = LanguageUtils.getMergedLanguageCodes();
        StringBuilder label = new StringBuilder();
        if (StringUtils2.isFalse(mergedLanguageCodes.isEmpty())) {
            label.append("En");
            for (String languageCode : mergedLanguageCodes) {
                label.append("/");
                label.append(capitalize(languageCode.split("_")[0]));
            }
            return label.toString();
        } else {
            return "English";
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as given, so "hi" becomes "Hi" and
     * "zH" becomes "ZH". Character.toUpperCase does not depend on the locale.
     */
    private String capitalize(String languageCode) {
        if (StringUtils2.isNotEmpty(languageCode)) {
            StringBuilder sb = new StringBuilder(languageCode);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Path of the emoji_prediction folder under the language_1 directory;
     * getMergedEmojiPredictionDir below gives the one under the merged directory. The three emoji
     * loaders build these same two strings inline instead of calling these methods, so renaming a
     * folder means changing both places.
     */
    public String getEmojiPredictionDir() {
        return BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "bobble_keyboard_language_1" + File.separator + "emoji_prediction";
    }

    public String getMergedEmojiPredictionDir() {
        return BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction";
    }

    /**
     * Loads model.tflite from the merged emoji_prediction folder when isIshModelActive returns
     * true, and from the language_1 folder otherwise. The file's bytes go through
     * KeyStoreCipher.decryptFile and are copied into a direct buffer in native byte order. Null is
     * returned when the file is missing, or when decryption or copying throws; the exception is
     * printed, not rethrown.
     */
    public ByteBuffer loadEmojiPredictionModel() {

        String path;
        // Each emoji loader calls isIshModelActive on its own. If the active layouts change
        // between calls, the model, dictionary and vocabulary can come from different folders.
        if (isIshModelActive()) {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction";
        } else {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_1" + File.separator + "emoji_prediction";
        }

        path = path + File.separator + "model.tflite";
        File file = new File(path);
        ByteBuffer buffer = null;
        try {
            // The existence check sits inside the try, so a missing file just leaves the buffer
            // null, with nothing logged.
            if (file.exists()) {
                byte[] decryptedData = new KeyStoreCipher().decryptFile(BobbleApp.getInstance()
                        .getAppContext(), file);
                // allocateDirect sizes the buffer exactly to the decrypted data, so a 2,048-byte
                // result gives a buffer with capacity 2,048 and no spare room.
                buffer = ByteBuffer.allocateDirect(decryptedData.length);
                // The byte order affects only how multi-byte values are read later. put of a byte
                // array copies the bytes unchanged.
                buffer.order(ByteOrder.nativeOrder());
                buffer.put(decryptedData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Locates the word-prediction model next to a resource file. The merged URI from
     * LanguagePreferences is preferred. If it is empty and exactly one layout is active, the
     * current layout's word-prediction resources URI is used instead. If two or more layouts are
     * active and there is no merged URI, or the single layout's URI is also empty, the method logs
     * and returns null. Otherwise model.tflite is read from the directory of the chosen URI and
     * loaded like the emoji model.
     */
    public ByteBuffer loadWordPredictionModel() {
        String path;
        String mergedPath = LanguagePreferences.getInstance().getMergedWordPredictionUri();
        if (StringUtils2.isEmpty(mergedPath)) {
            // A null result becomes "", so the later checks treat a missing URI and an empty one
            // the same way.
            mergedPath = "";
        }

        // The single-layout fallback is used only when the merged URI is empty. With one layout
        // and a non-empty merged URI, the merged URI still wins.
        if (ActiveLanguages.getInstance().getLayouts().size() == 1
                && StringUtils2.isEmpty(mergedPath)) {
            mergedPath = ActiveLanguages.getInstance().getCurrentLayout()
                    .getWordPredictionModelResourcesFileUri();
        }

        if (StringUtils2.isEmpty(mergedPath)) {
            Logger.log(logTag, "Word Prediction Model path is null");
            return null;
        } else {
            // Keeps everything before the last '/' and appends the separator and file name, so
            // "a/b/res.zip" becomes "a/b/model.tflite". The chosen path must contain a '/'. This
            // substring runs outside the try block, and with no slash, lastIndexOf returns -1 and
            // substring throws to the caller.
            path = mergedPath.substring(0, mergedPath.lastIndexOf('/')) + File.separator
                    + "model.tflite";
            Logger.log(logTag, "Trying to load word prediction model from " + path);
            File file = new File(path);
            ByteBuffer buffer = null;
            try {
                if (file.exists()) {
                    byte[] decryptedData = new KeyStoreCipher().decryptFile(BobbleApp.getInstance()
                            .getAppContext(), file);
                    buffer = ByteBuffer.allocateDirect(decryptedData.length);
                    buffer.order(ByteOrder.nativeOrder());
                    buffer.put(decryptedData);
                } else {
                    Logger.log(logTag, path + " does not exist");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the file is missing, which is logged, or when reading throws, which is
            // printed.
            return buffer;
        }
    }

    /**
     * Reads dict.json from the emoji_prediction folder chosen by isIshModelActive. It returns the
     * entries with keys parsed as floats, in the order obj.keys() yields them, so key "1" becomes
     * 1.0. A missing file gives an empty map rather than null. If a key is not numeric or a value
     * is not a string, the exception is printed and the entries read before it are returned.
     */
    public LinkedHashMap<Float, String> loadEmojiDictionary() {

        String path;
        if (isIshModelActive()) {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction";
        } else {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_1" + File.separator + "emoji_prediction";
        }

        path = path + File.separator + "dict.json";
        File dictionaryFile = new File(path);

        LinkedHashMap<Float, String> emojiDict = new LinkedHashMap<>();

        if (dictionaryFile.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(dictionaryFile);
                FileChannel fc = inputStream.getChannel();
                MappedByteBuffer emojiJson = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonText = Charset.defaultCharset().decode(emojiJson).toString();
                inputStream.close();

                JSONObject obj = new JSONObject(jsonText);
                Iterator<?> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // The cast needs a JSON string. A number value throws ClassCastException,
                    // which ends the read at this key.
                    String value = (String) obj.get(key);
                    if (StringUtils2.isFalse(value.isEmpty())) {
                        // Float.parseFloat accepts "3", "3.0" and "3e0", which all become the key
                        // 3.0. A later one replaces the value of an earlier one, and the entry
                        // keeps the earlier one's place in the LinkedHashMap.
                        emojiDict.put(Float.parseFloat(key), value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emojiDict;
    }

    /**
     * Reads vocab.json from the same folder choice and maps the first char of each key to its
     * integer value. Longer keys are cut to one char, and keys that share a first char collapse
     * into one entry holding the last value in the first position: {"ab":1,"ac":2} gives {a=2}. An
     * empty key makes charAt throw. That exception, like one from a non-integer value, is printed,
     * and the entries read so far are returned.
     */
    public LinkedHashMap<Character, Integer> loadEmojiVocab() {
        String path;
        if (isIshModelActive()) {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_merged" + File.separator + "emoji_prediction";
        } else {
            path = BobbleApp.getInstance().getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + "bobble_keyboard_language_1" + File.separator + "emoji_prediction";
        }

        path = path + File.separator + "vocab.json";

        File dictionaryFile = new File(path);

        LinkedHashMap<Character, Integer> emojiDict = new LinkedHashMap<>();
        if (dictionaryFile.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(dictionaryFile);
                FileChannel fc = inputStream.getChannel();
                MappedByteBuffer emojiJson = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                String jsonText = Charset.defaultCharset().decode(emojiJson).toString();
                inputStream.close();

                JSONObject obj = new JSONObject(jsonText);
                Iterator<?> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // The cast needs the parsed value to be an Integer. A value written as 1.5
                    // parses to a Double and throws ClassCastException, ending the read.
                    int value = (Integer) obj.get(key);
                    // charAt returns a single UTF-16 unit, so a key made of a supplementary
                    // character is stored under its high surrogate alone.
                    emojiDict.put(key.charAt(0), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return emojiDict;
    }

    /**
     * Returns true once any active layout whose full name is not "English (India)" (case ignored)
     * contains "ish" (case-sensitive). The three emoji loaders use the result to choose between
     * the merged and language_1 emoji_prediction folders. Layouts "English (India)" and "Hindi"
     * give false; a layout named "English (UK)" gives true, because that name contains "ish". Each
     * call logs its outcome, and every full name it checks must be non-null.
     */
    public boolean isIshModelActive() {
        for (LayoutsModel model : ActiveLanguages.getInstance().getLayouts()) {
            if (!model.getFullName().equalsIgnoreCase("English (India)")) {
                if (model.getFullName().contains("ish")) {
                    Logger.log("Ish", "contains");
                    return true;
                }
            }
        }
        Logger.log("Ish", "absent");
        return false;
    }

    /**
     * Reads the setting afresh on each call with nothing cached here, so a changed count is picked
     * up on the next call.
     */
    public int getEmojiSuggestionCount() {
        return BobbleApp.getInstance().getSettings().emojiSuggestionCount().get();
    }

    /**
     * Reads the word suggestion count afresh on each call in the same way, so the value is always
     * taken from the settings at call time.
     */
    public int getWordSuggestionCount() {
        return BobbleApp.getInstance().getSettings().wordSuggestionCount().get();
    }
}
