/*
 * Updates keyboard keys from Tamil transliteration rules parsed from an XML raw resource into the
 * inherited shared pattern document. getInstance and the constructor handle building and parsing.
 * init stores the text, keys and views, applyRules runs the inherited transliterate on them, and
 * deliverResult applies the resulting labels and codes to the stored keys.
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

public class TamilRules extends Transliterator {

    private String text = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private String languageCode;

    /**
     * Parses the Tamil rules into the shared pattern document each time an object is built.
     */
    TamilRules(Context context) {
        loadRules(context);
    }

    /**
     * Replaces the shared instance whenever it is not a TamilRules, so switching to Tamil from
     * another rules class always reparses the rules. After either branch, the instance is a
     * TamilRules, so the cast cannot fail.
     */
    public static TamilRules getInstance(Context context) {
        if (instance == null) {
            instance = new TamilRules(context);
        } else if (!(instance instanceof TamilRules)) {
            instance = new TamilRules(context);
        }
        return (TamilRules) instance;
    }

    /**
     * languageCode is stored here and passed to transliterate by applyRules, so it stays null
     * until init runs.
     */
    public TamilRules init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
        this.text = text;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboard = keyboard;
        this.languageCode = languageCode;


        return this;
    }

    public void applyRules() {
        transliterate(languageCode, context, text);
    }

    public static void loadRules(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_tamil_india);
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
        // Label updates come first, then code updates, each keyed by an index into keys. For
        // example, fallback 2 → "xy" sets key 2's code to the code point of 'x' and invalidates
        // that key.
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


            // Hands the same list back after all edits. An earlier exception, such as one from an
            // empty fallback string, skips this call.
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
