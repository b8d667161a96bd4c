/*
 * Maps a language code to the rule set used to test text for that code's script, and builds a
 * fresh LanguageRules object on each call. forLanguage compares the code exactly, so case and any
 * region suffix must match a listed case. Any other code gets an EmptyScript, which is also what
 * forDefault returns. Codes in the same script family still get their own Devanagari or Bengali
 * variant classes, while "ta" and "ta_LK" share TamilScript.
 */
package hindi.keyboard.hindi.stickers.app.language;

import hindi.keyboard.hindi.stickers.app.language.rules.ArabicScript;
import hindi.keyboard.hindi.stickers.app.language.rules.TamilScript;
import hindi.keyboard.hindi.stickers.app.language.rules.TeluguScript;
import hindi.keyboard.hindi.stickers.app.language.rules.ArabicSimple;
import hindi.keyboard.hindi.stickers.app.language.rules.BengaliScript;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScript;
import hindi.keyboard.hindi.stickers.app.language.rules.BengaliScriptAlt;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptAlt;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptB;
import hindi.keyboard.hindi.stickers.app.language.rules.EmptyScript;
import hindi.keyboard.hindi.stickers.app.language.rules.LatinLetters;
import hindi.keyboard.hindi.stickers.app.language.rules.GujaratiScript;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptC;
import hindi.keyboard.hindi.stickers.app.language.rules.LatinLettersAlt;
import hindi.keyboard.hindi.stickers.app.language.rules.KannadaScript;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptD;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptE;
import hindi.keyboard.hindi.stickers.app.language.rules.MalayalamScript;
import hindi.keyboard.hindi.stickers.app.language.rules.BengaliScriptB;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptF;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptG;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariBaseScript;
import hindi.keyboard.hindi.stickers.app.language.rules.OriyaScript;
import hindi.keyboard.hindi.stickers.app.language.rules.GurmukhiScript;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptH;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptI;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptJ;
import hindi.keyboard.hindi.stickers.app.language.rules.SinhalaScript;
import hindi.keyboard.hindi.stickers.app.language.rules.DevanagariScriptK;

public class LanguageRulesFactory {
    /**
     * Used when no language is chosen, and returns the same rule type as an unknown code.
     */
    public static LanguageRules forDefault() {
        return new EmptyScript();
    }

    /**
     * The language must be non-null, because a Java switch on a null String throws
     * NullPointerException before any case is compared.
     */
    public static LanguageRules forLanguage(String language) {

        // Example: "hi" returns DevanagariScriptC, while "hi_IN" or "HI" matches no case and falls
        // to the default EmptyScript.
        switch (language) {
            case "hi":
                return new DevanagariScriptC();
            case "en":
                return new LatinLetters();
            case "ar":
                return new ArabicScript();
            case "bn":
                return new BengaliScriptAlt();
            // The code "in" maps to a Latin rule set, unlike "hi" and the other Indic codes, which
            // map to their own script classes.
            case "in":
                return new LatinLettersAlt();
            case "bho":
                return new DevanagariScript();
            case "mni":
                return new BengaliScriptB();
            case "mrw":
                return new DevanagariScriptG();
            case "raj":
                return new DevanagariScriptH();
            // A code with a region suffix matches only when written exactly as shown, such as
            // "si_LK"; plain "si" falls to the default.
            case "si_LK":
                return new SinhalaScript();
            case "sn":
                return new DevanagariScriptK();
            case "sat":
                return new DevanagariScriptJ();
            case "mai":
                return new DevanagariScriptE();
            case "ml":
                return new MalayalamScript();
            case "mr":
                return new DevanagariScriptF();
            case "ne":
                return new DevanagariBaseScript();
            case "or":
                return new OriyaScript();
            case "pa":
                return new GurmukhiScript();
            case "sa":
                return new DevanagariScriptI();
            // Both Tamil codes fall through to one shared case.
            case "ta":
            case "ta_LK":
                return new TamilScript();
            case "te":
                return new TeluguScript();
            // "ur" gets ArabicSimple while "ar" gets ArabicScript, so the two codes use separate
            // rule classes.
            case "ur":
                return new ArabicSimple();
            case "as":
                return new BengaliScript();
            case "gu":
                return new GujaratiScript();
            case "kok":
                return new DevanagariScriptD();
            case "doi":
                return new DevanagariScriptB();
            case "kn":
                return new KannadaScript();
            case "brx":
                return new DevanagariScriptAlt();
            default:
                return new EmptyScript();
        }
    }
}
