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

/**
 * Transliterator subclass for Telugu that keeps its own static teluguInstance and sets it as the
 * shared instance too, so the other rules classes reload their rules after Telugu's.
 */
public class TeluguRules extends Transliterator {


    private String text = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private static TeluguRules teluguInstance;

    private TeluguRules(Context context) {
        loadRules(context);
    }

    public static TeluguRules getInstance(Context context) {
        // The replacement check reads the language of teluguInstance itself; a new object is built and
        // the rules reloaded when it is not "te". Otherwise the rules are reloaded only when another
        // rules class took the shared instance, as it then replaced the shared document.
        if (teluguInstance == null) {
            teluguInstance = new TeluguRules(context);
        } else if (!teluguInstance.language.equals("te")) {
            teluguInstance = new TeluguRules(context);
        } else if (instance != teluguInstance) {
            loadRules(context);
        }
        instance = teluguInstance;
        return teluguInstance;
    }

    /**
     * Unlike the sibling classes there is no language argument; applyRules always passes "te".
     */
    public TeluguRules init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView) {
        this.text = text;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboard = keyboard;


        return this;
    }

    /**
     * Errors are only logged, so whatever pattern document was set before remains in use.
     */
    public static void loadRules(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_telugu_india);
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
        transliterate("te", context, text);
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
                // Only the first code point is used; an empty value throws and the catch skips the
                // rest, including the re-sort.
                changedKey.setCode(entry.getValue().codePointAt(0));

                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }
            // Runs after the label and code changes so the sorted layout reflects them.
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
