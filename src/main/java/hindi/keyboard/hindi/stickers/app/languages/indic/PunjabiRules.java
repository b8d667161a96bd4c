/*
 * Updates keyboard keys from Punjabi transliteration rules parsed from an XML raw resource into
 * the inherited shared pattern document. getInstance and the constructor handle building and
 * parsing. init stores the text, keys and views, applyRules runs the inherited transliterate on
 * them, and deliverResult applies the resulting labels and codes to the stored keys before handing
 * the list back to the layout.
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

public class PunjabiRules extends Transliterator {

    private String text = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private String languageCode;

    /**
     * Package-private constructor that parses the Punjabi rules as soon as an object is built.
     */
    PunjabiRules(Context context) {
        loadRules(context);
    }

    /**
     * Builds a new object, reparsing the rules, when no shared instance exists or its language
     * field is not "pa".
     */
    public static PunjabiRules getInstance(Context context) {
        if (instance == null) {
            instance = new PunjabiRules(context);
        } else if (!instance.language.equals("pa")) {
            instance = new PunjabiRules(context);
        }
        return (PunjabiRules) instance;
    }

    public PunjabiRules init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
        this.text = text;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboard = keyboard;
        this.languageCode = languageCode;
        return this;
    }

    /**
     * Reads languageCode and context from init, so init must run first; before that, both are
     * null.
     */
    public void applyRules() {
        transliterate(languageCode, context, text);
    }

    public static void loadRules(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_punjabi);
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document patternDocument = documentBuilder.parse(inputStream);
            setPatternDocument(patternDocument);
        } catch (Exception e) {
            Log.d("exception", "" + e.getMessage());
        }
    }

    @Override
    void deliverResult(ArrayList<String> inputList, int[] resultantArr, TransliterationResult transliterationResult) {
        // Output entries only relabel keys. Fallback entries set the key code from the first code
        // point of the value and invalidate that key so it is redrawn.
        try {            HashMap<Integer, String> transliteratedKeys = transliterationResult.output;
            HashMap<Integer, String> invertedKeys = transliterationResult.fallback;


            for (Map.Entry<Integer, String> entry : transliteratedKeys.entrySet()) {
                Key changedKey = keys.get(entry.getKey());
                String changedKeyLabel = entry.getValue();
                changedKey.setKeyLabel(changedKeyLabel);

            }
            for (Map.Entry<Integer, String> entry : invertedKeys.entrySet()) {
                Key changedKey = keys.get(entry.getKey());
                changedKey.setCode(entry.getValue().codePointAt(0));
                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }

            // Reached only if every entry was applied without throwing; otherwise the catch prints
            // the stack trace and setSortedKeys is not called.
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
