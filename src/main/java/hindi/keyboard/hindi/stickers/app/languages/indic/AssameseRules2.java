/*
 * Updates keyboard keys from Assamese transliteration rules parsed from an XML raw resource.
 * getInstance sets up the inherited shared instance and its pattern document. init stores the
 * text, keys and views, and applyRules runs the inherited transliterate on them. deliverResult
 * applies a TransliterationResult to the stored key list by index, changing labels and key codes,
 * then hands the list back to the layout.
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

public class AssameseRules2 extends Transliterator {


    private String text = "";
    private Context context;
    /**
     * The integer keys of both result maps in deliverResult are indexes into this list.
     */
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private String languageCode;


    /**
     * A new object is built and the rules reparsed when no shared instance exists or its language
     * field is not "sat"; otherwise the existing instance is returned without reparsing.
     */
    public static AssameseRules2 getInstance(Context context) {
        if (instance == null) {
            instance = new AssameseRules2();
            loadRules(context);
        } else if (!instance.language.equals("sat")) {
            instance = new AssameseRules2();
            loadRules(context);
        }
        return (AssameseRules2) instance;
    }

    /**
     * Parses the raw resource with the default DOM parser and installs the result as the shared
     * pattern document; if building the parser or parsing fails, only the message is logged and
     * setPatternDocument is skipped.
     */
    public static void loadRules(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_assamese);
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document patternDocument = documentBuilder.parse(inputStream);
            setPatternDocument(patternDocument);
        } catch (Exception e) {
            Log.d("exception", "" + e.getMessage());
        }
    }

    /**
     * Returns this so calls can be chained, e.g. getInstance(context).init(...).applyRules().
     */
    public AssameseRules2 init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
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

    @Override
    void deliverResult(ArrayList<String> inputList, int[] resultantArr, TransliterationResult transliterationResult) {
        try {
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
                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }

            keyboard.getLayoutDimenInfo().setSortedKeys(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
