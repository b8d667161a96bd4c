/*
 * Updates keyboard keys from Mundari–Oriya transliteration rules parsed from an XML raw resource
 * into the inherited shared pattern document. The private constructor does the parsing, and
 * getInstance decides when a new object is needed. init stores the text, keys and views,
 * applyRules runs the inherited transliterate with them, and deliverResult writes a
 * TransliterationResult back onto the stored keys.
 */
package hindi.keyboard.hindi.stickers.app.languages.indic;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import hindi.keyboard.hindi.stickers.app.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MundariOriyaRules extends Transliterator {


    private String text = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private String languageCode;

    private MundariOriyaRules(Context context) {
        loadRules(context);
    }

    /**
     * Replaces the shared instance, which also reparses the rules, when none exists or its
     * language field is not "or"; otherwise it returns the existing instance as is.
     */
    public static MundariOriyaRules getInstance(Context context) {
        if (instance == null) {
            instance = new MundariOriyaRules(context);
        } else if (!instance.language.equals("or")) {
            instance = new MundariOriyaRules(context);
        }
        return (MundariOriyaRules) instance;
    }

    public MundariOriyaRules init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
        this.text = text;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboard = keyboard;
        this.languageCode = languageCode;
        return this;
    }

    /**
     * An exception from building the parser or from parsing is only logged under the tag
     * "exception", so setPatternDocument is not called.
     */
    public static void loadRules(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_mundari_oriya);
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document patternDocument = documentBuilder.parse(inputStream);
            setPatternDocument(patternDocument);
        } catch (Exception e) {
            Log.d("exception", "" + e.getMessage());
        }
    }

    public void applyRules() {
        transliterate(languageCode, context, text);
    }

    @Override
    void deliverResult(ArrayList<String> inputList, int[] resultantArr, TransliterationResult transliterationResult) {
        try {
            // Each output entry maps a key index to a new label. Each fallback entry maps an index
            // to a string whose first code point becomes the key's code, e.g. 5 → "ab" gives key 5
            // the code of 'a'.
            HashMap<Integer, String> transliteratedKeys = transliterationResult.output;
            HashMap<Integer, String> invertedKeys = transliterationResult.fallback;
            for (Map.Entry<Integer, String> entry : transliteratedKeys.entrySet()) {
                Key changedKey = keys.get(entry.getKey());
                String changedKeyLabel = entry.getValue();
                changedKey.setKeyLabel(changedKeyLabel);

            }
            for (Map.Entry<Integer, String> entry : invertedKeys.entrySet()) {
                Key changedKey = keys.get(entry.getKey());
                changedKey.setCode(entry.getValue().codePointAt(0));

                // In this method, only keys whose code changed are invalidated.
                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }

            // Runs after both loops so the layout gets the list with all changes. An empty
            // fallback string or an out-of-range index throws; the catch prints it, and this step
            // and any later entries are skipped.
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
