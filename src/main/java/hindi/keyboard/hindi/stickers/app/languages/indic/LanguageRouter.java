/*
 * Maps a varnamala layout name to one per-script loader. Each loader first checks that the
 * keyboard's sorted key list looks like that script's letter layout. It then hands the keys, the
 * keyboard, its view and a language tag to a rules object. Every loader requires a non-null
 * keyboard and a non-null language from AnalyticsLogger, and then tests the label of one key at a
 * fixed index of getSortedKeys(). Only when that label is the expected character does it call
 * getInstance(context), then init, then reloadRules or applyRules on init's result. CombiningMarks
 * is a separate helper built on a fixed list of Devanagari combining signs.
 */
package hindi.keyboard.hindi.stickers.app.languages.indic;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import hindi.keyboard.hindi.stickers.app.acid.AnalyticsLogger;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no fields, so any state carried between calls lives
 * in the objects returned by the rules classes' getInstance methods.
 */
public class LanguageRouter {

    /**
     * After each input on a varnmala layout: the rules of the layout's language relabel its keys
     * for the letter before the cursor. Other layouts are left as they are.
     */
    public static void loadForLayout(final String layoutName, final String textBeforeCursor, final Keyboard keyboard,
                                     final MainKeyboardView mainKeyboardView, final BrireRa brireRa) {
        // A String switch compares with equals, so names must match exactly, including case, or
        // the call falls through to default. A null layoutName throws NullPointerException here.
        switch (layoutName) {
            case "varnamala_hindi":
            case "varnamala_marathi":
            case "varnamala_bhojpuri":
            case "varnamala_maithili":
            case "varnamala_nepali":
            case "varnamala_dogri":
            case "varnamala_marwari":
                // Seven layout names share the Devanagari loader, which always sends the tag "hi"
                // whatever the layout. Passing true for isCharacterSuggestion means init always
                // receives the text before the cursor, never the analytics language code.
                loadHindi(textBeforeCursor, keyboard, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_sanskrit":
                loadSanskrit(textBeforeCursor, keyboard, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_konkani":
                loadKonkani(textBeforeCursor, keyboard, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_santali":
                loadSantali(textBeforeCursor, keyboard, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_bengali":
                // From here on, brireRa fills both the BrireRa parameter and the Context parameter
                // of each loader, so it must be assignable to Context.
                loadBengali(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_assamese":
                loadAssamese(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_manipuri":
                loadManipuri(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_gujarati":
                loadGujarati(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_punjabi":
                loadPunjabi(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_oriya":
                loadOdia(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_telugu":
                loadTelugu(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_kannada":
                loadKannada(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_malayalam":
                loadMalayalam(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_tamil":
                loadTamil(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            case "varnamala_sinhala":
                loadSinhala(textBeforeCursor, keyboard, brireRa, mainKeyboardView, brireRa, true);
                break;
            // Santali in Bengali script and Sri Lankan Tamil have loaders below but no case here,
            // so none of those loaders run from this switch.
            default:
                break;
        }
    }

    /**
     * for loading the language files for specific keyboard
     */

    public static void loadHindi(final String suggestedWordText, final Keyboard keyboard,
                                 MainKeyboardView mainKeyboardView, final Context context, final Boolean isCharacterSuggestion) {

        // A null keyboard makes the call do nothing. getLayoutDimenInfo() is dereferenced without
        // a check, so it must return a non-null value.
        if (keyboard != null) {
            // The language is read even when the branch below does not pass it on. A null value
            // therefore blocks the relabelling in both branches.
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            // Key positions are taken from the keyboard's sorted key list, so the index checks
            // below depend on that list's ordering.
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // The key at sorted index 10 must exist and read "क". A list of ten keys or fewer
            // makes get(10) throw IndexOutOfBoundsException. Any other label in that slot skips
            // the rules entirely.
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    !StringUtils2.isEmpty(sortedKeysList.get(10).getLabel()) && sortedKeysList.get(10).getLabel().equals("क")) {

                // With non-empty text and isCharacterSuggestion false, init receives the analytics
                // language code as its first argument. With empty text or the flag true, it
                // receives the text itself. The Boolean is unboxed only when the text is
                // non-empty, so a null flag throws NullPointerException only in that case.
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    // init returns the object on which reloadRules is called, so the configuration
                    // and the relabelling happen in one chained step on the instance from
                    // getInstance(context).
                    HindiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"hi").reloadRules();
                }
                else
                    HindiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"hi").reloadRules();
            }
        }
    }

    /**
     * Follows the same flow as loadHindi, but the rules tag comes from the caller. The guard looks
     * at the first sorted key, index 0, instead of index 10, so a list with at least one key is
     * enough.
     */
    public static void loadWithLanguage(final String suggestedWordText, final Keyboard keyboard,
                                           MainKeyboardView mainKeyboardView, final Context context, final Boolean isCharacterSuggestion,String language) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(0) != null && sortedKeysList.get(0).getLabel() != null &&
                    sortedKeysList.get(0).getLabel().equals("क")) {

                // The caller's language argument is passed through unchanged as init's last
                // argument, so HindiRules receives whatever tag the caller chose.
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    HindiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,language).reloadRules();
                }
                else
                    HindiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,language).reloadRules();
            }
        }
    }

    /**
     * Sanskrit reuses HindiRules with the tag "sa" and expects "क" as the first sorted key.
     */
    public static void loadSanskrit(final String suggestedWordText, final Keyboard keyboard,
                                    MainKeyboardView mainKeyboardView, final Context context, final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // getSortedKeys() must return a non-null list here, since get(0) is called on it
            // directly.
            if (languageCode != null && sortedKeysList.get(0)!=null && sortedKeysList.get(0).getLabel() != null &&
                    sortedKeysList.get(0).getLabel().equals("क")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    HindiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"sa").reloadRules();
                }
                else
                    HindiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"sa").reloadRules();
            }
        }
    }

    /**
     * Konkani, like loadHindi, looks at index 10 for "क" and uses HindiRules, sending the tag
     * "kok". A null label is still excluded before equals is called.
     */
    public static void loadKonkani(final String suggestedWordText, final Keyboard keyboard,
                                   MainKeyboardView mainKeyboardView, final Context context, final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("क")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    HindiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"kok").reloadRules();
                }
                else
                    HindiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"kok").reloadRules();
            }
        }
    }

    /**
     * Devanagari Santali checks index 0 for "क" and gives HindiRules the tag "sat".
     * loadSantaliBengali gives the same tag to a different rules class.
     */
    public static void loadSantali(final String suggestedWordText, final Keyboard keyboard,
                                   MainKeyboardView mainKeyboardView, final Context context, final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(0) != null && sortedKeysList.get(0).getLabel() != null &&
                    sortedKeysList.get(0).getLabel().equals("क")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    HindiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"sat").reloadRules();
                }
                else
                    HindiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"sat").reloadRules();
            }
        }
    }

    /**
     * Malayalam expects "ക" as the first sorted key and runs MalayalamRules with the tag "ml".
     */
    public static void loadMalayalam(final String suggestedWordText, final Keyboard keyboard,
                                     final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                     final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(0) != null && sortedKeysList.get(0).getLabel() != null &&
                    sortedKeysList.get(0).getLabel().equals("ക")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    // As in every loader, the text argument is replaced by the analytics language
                    // code whenever the text is non-empty and the flag is false.
                    MalayalamRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"ml").reloadRules();
                }
                else
                    MalayalamRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"ml").reloadRules();
            }
        }
    }

    /**
     * Telugu checks index 16, so the sorted list needs at least seventeen keys. TeluguRules.init
     * takes no language tag, and applyRules rather than reloadRules is called on its result.
     */
    public static void loadTelugu(final String suggestedWordText, final Keyboard keyboard,
                                  final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                  final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(16) != null && sortedKeysList.get(16).getLabel() != null &&
                    sortedKeysList.get(16).getLabel().equals("క")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    TeluguRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView).applyRules();
                }
                else
                    TeluguRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView).applyRules();
            }
        }
    }

    /**
     * Bengali checks index 10 for "ক" and runs BengaliRules with the tag "bn".
     */
    public static void loadBengali(final String suggestedWordText, final Keyboard keyboard,
                                   final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                   final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    !StringUtils2.isEmpty(sortedKeysList.get(10).getLabel()) && sortedKeysList.get(10).getLabel().equals("ক")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    BengaliRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"bn").reloadRules();
                }
                else
                    BengaliRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"bn").reloadRules();

            }
        }
    }

    /**
     * loadForLayout sends varnamala_santali to the Devanagari loader, so this loader runs only
     * when a caller invokes it directly.
     */
    public static void loadSantaliBengali(final String suggestedWordText, final Keyboard keyboard,
                                          final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                          final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // Bengali-script Santali uses the same position-10 check as Bengali but loads
            // AssameseRules2 (the Bengali-script rules) with the tag "sat".
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("ক")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    AssameseRules2.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"sat").applyRules();
                }
                else
                    AssameseRules2.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"sat").applyRules();

            }
        }
    }


    /**
     * Manipuri uses the same index-10 "ক" check as Bengali and Assamese. A keyboard that passes
     * here would pass those loaders too, so which rules run is decided only by the layout name
     * chosen in loadForLayout.
     */
    public static void loadManipuri(final String suggestedWordText, final Keyboard keyboard,
                                    final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                    final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("ক")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    ManipuriRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"mni").reloadRules();
                }
                else
                    ManipuriRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"mni").reloadRules();

            }
        }
    }

    /**
     * Assamese runs AssameseRules, not AssameseRules2, with the tag "as". It uses the same key
     * check as loadBengali.
     */
    public static void loadAssamese(final String suggestedWordText, final Keyboard keyboard,
                                    final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                    final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();

            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("ক")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    AssameseRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"as").reloadRules();
                }
                else
                    AssameseRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"as").reloadRules();

            }
        }
    }

    /**
     * Gujarati checks index 15 for "ક", so the sorted list needs at least sixteen keys. The loader
     * then runs GujaratiRules with the tag "gu".
     */
    public static void loadGujarati(final String suggestedWordText, final Keyboard keyboard,
                                    final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                    final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();

            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(15) != null &&
                    sortedKeysList.get(15).getLabel() != null && sortedKeysList.get(15).getLabel() != null &&
                    sortedKeysList.get(15).getLabel().equals("ક")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    GujaratiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"gu").reloadRules();
                }
                else
                    GujaratiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"gu").reloadRules();
            }
        }
    }

    /**
     * Punjabi checks index 10 and then calls applyRules on PunjabiRules with the tag "pa".
     */
    public static void loadPunjabi(final String suggestedWordText, final Keyboard keyboard,
                                   final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                   final Boolean isCharacterSuggestion) {

        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // The expected label is written as a Unicode escape. equals compares it with the key's
            // label exactly, so a label holding any other sequence fails the check.
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null &&
                    sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("\u0a73")) {

                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    PunjabiRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"pa").applyRules();
                }
                else
                    PunjabiRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"pa").applyRules();
            }
        }
    }

    /**
     * The Odia layout routes to MundariOriyaRules with the tag "or" once index 10 reads "କ", and
     * then calls applyRules.
     */
    public static void loadOdia(final String suggestedWordText, final Keyboard keyboard,
                                final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();

            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(10) != null && sortedKeysList.get(10).getLabel() != null &&
                    sortedKeysList.get(10).getLabel().equals("କ")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    MundariOriyaRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"or").applyRules();
                }
                else
                    MundariOriyaRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"or").applyRules();
            }
        }
    }

    /**
     * Kannada checks index 14 for "ಕ", so the sorted list needs at least fifteen keys. The loader
     * runs KannadaRules with the tag "kn" and calls reloadRules.
     */
    public static void loadKannada(final String suggestedWordText, final Keyboard keyboard,
                                   final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                   final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(14) != null && sortedKeysList.get(14).getLabel() != null &&
                    sortedKeysList.get(14).getLabel().equals("ಕ")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    KannadaRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"kn").reloadRules();
                }
                else
                    KannadaRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"kn").reloadRules();
            }
        }
    }

    /**
     * Tamil checks index 3 for "க" and runs TamilRules with the tag "ta" through applyRules.
     */
    public static void loadTamil(final String suggestedWordText, final Keyboard keyboard,
                                 final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                 final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(3) != null && sortedKeysList.get(3).getLabel() != null &&
                    sortedKeysList.get(3).getLabel().equals("க")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    TamilRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"ta").applyRules();
                }
                else
                    TamilRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"ta").applyRules();
            }
        }
    }

    /**
     * Sinhala checks index 5 for the label "හ" and passes the region-qualified tag "si_LK" to
     * SinhalaRules.
     */
    public static void loadSinhala(final String suggestedWordText, final Keyboard keyboard,
                                   final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                   final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(5) != null && sortedKeysList.get(5).getLabel() != null &&
                    sortedKeysList.get(5).getLabel().equals("හ")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    SinhalaRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"si_LK").applyRules();
                }
                else
                    SinhalaRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"si_LK").applyRules();
            }
        }
    }

    /**
     * Uses the same index-3 check and TamilRules as loadTamil and differs only in the tag "ta_LK".
     * loadForLayout has no case that calls it.
     */
    public static void loadTamilSriLanka(final String suggestedWordText, final Keyboard keyboard,
                                 final BrireRa brireRa, MainKeyboardView mainKeyboardView, final Context context,
                                 final Boolean isCharacterSuggestion) {
        if (keyboard != null) {
            String languageCode = AnalyticsLogger.getInstance().getLanguage();
            List<Key> sortedKeysList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (languageCode != null && sortedKeysList != null && sortedKeysList.get(3) != null && sortedKeysList.get(3).getLabel() != null &&
                    sortedKeysList.get(3).getLabel().equals("க")) {
                if (!StringUtils2.isEmpty(suggestedWordText) && !isCharacterSuggestion) {
                    TamilRules.getInstance(context).init(languageCode, context, sortedKeysList, keyboard, mainKeyboardView,"ta_LK").applyRules();
                }
                else
                    TamilRules.getInstance(context).init(suggestedWordText, context, sortedKeysList, keyboard, mainKeyboardView,"ta_LK").applyRules();
            }
        }
    }


    /**
     * Static helpers built on one fixed list of Devanagari combining signs. They keep no state
     * between calls.
     */
    public static class CombiningMarks {

        /**
         * Builds a new list on every call, so a caller may change the result without affecting
         * later calls. The list has fourteen entries: the empty string first, then thirteen
         * single-character signs. Their order fixes the order of appendMarks output.
         */
        private static ArrayList<String> getMarks() {
            ArrayList<String> marks = new ArrayList<>();
            // The empty entry lets appendMarks emit the bare base first. isMatra can never match
            // it, because the string it looks up is always exactly one character long.
            marks.add("");
            marks.add("ा");
            marks.add("ि");
            marks.add("ी");
            marks.add("ु");
            marks.add("ू");
            marks.add("े");
            marks.add("ै");
            marks.add("ो");
            marks.add("ौ");
            marks.add("़");
            marks.add("ं");
            marks.add("ृ");
            marks.add("्");
            return marks;
        }

        /**
         * Converts the code point to UTF-16 and looks up only its first char. For example, 0x093E
         * yields "ा" and returns true, while 0x0915 yields "क" and returns false. A supplementary
         * code point gives a lone high surrogate, which matches nothing. An invalid code point
         * makes Character.toChars throw IllegalArgumentException.
         */
        public static boolean isMatra(int character){
            String uchar = Character.toChars(character)[0] + "";
            // Each check builds a fresh list and scans up to fourteen entries with equals.
            if(getMarks().contains(uchar)){
                return true;
            }

            return false;
        }

        /**
         * Returns one string per list entry, fourteen in all. For "क" the result starts with "क",
         * "का", "कि" and ends with "क्". The base is concatenated as given, so each sign follows a
         * multi-character base's last character, and a null base becomes the text "null" before
         * each sign.
         */
        public static ArrayList<String> appendMarks(String psilchar) {
            ArrayList<String> result = new ArrayList<>();
            for (String mark : getMarks()) {
                result.add(psilchar + mark);
            }
            return result;
        }
    }

}
