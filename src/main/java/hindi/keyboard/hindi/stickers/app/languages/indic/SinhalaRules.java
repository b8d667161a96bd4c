/*
 * Updates keyboard keys from Sinhala transliteration rules parsed from an XML raw resource into
 * the inherited shared pattern document. getInstance and the constructor handle building and
 * parsing. init stores the text, keys and views, and applyRules runs the inherited transliterate
 * on them. deliverResult relabels keys, sets delete-previous counts from the merged map, and
 * reshapes fallback keys by the length of their new text, then hands the list back to the layout.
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

public class SinhalaRules extends Transliterator {

    private String text = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboard;
    private String languageCode;

    SinhalaRules(Context context) {
        loadRules(context);
    }

    /**
     * Builds a new object, reparsing the rules, when no shared instance exists or its language
     * field is not "si_LK".
     */
    public static SinhalaRules getInstance(Context context) {
        if (instance == null) {
            instance = new SinhalaRules(context);
        } else if (!instance.language.equals("si_LK")) {
            instance = new SinhalaRules(context);
        }
        return (SinhalaRules) instance;
    }

    public SinhalaRules init(String text, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageCode) {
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
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_sinhala);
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
        try {            HashMap<Integer, String> transliteratedKeys = transliterationResult.output;
            HashMap<Integer, String> invertedKeys = transliterationResult.fallback;
            // merged may be null; in that case delete-previous counts are left untouched.
            HashMap<Integer, Integer> mergedKeys = transliterationResult.merged;
            for (Map.Entry<Integer, String> entry : transliteratedKeys.entrySet()) {
                Key changedKey = keys.get(entry.getKey());
                String changedKeyLabel = entry.getValue();
                changedKey.setKeyLabel(changedKeyLabel);

            }

            if (mergedKeys != null) {
                // Only indexes listed in resultantArr are visited. For example, merged {4→2} with
                // resultantArr [4, 7] gives key 4 a count of 2 and key 7 a count of 0.
                for (int inputIndex : resultantArr) {
                    Key changedKey = keys.get(inputIndex);
                    if (mergedKeys.containsKey(inputIndex)) {
                        Integer prevCount = mergedKeys.get(inputIndex);
                        // A key that is present with a null value also gets 0.
                        changedKey.setDeletePreviousCount(prevCount == null ? 0 : prevCount);
                    } else {
                        changedKey.setDeletePreviousCount(0);
                    }
                }
            }

            for (Map.Entry<Integer, String> entry : invertedKeys.entrySet()) {
                // The branch depends on the value. A string that is blank after trim, such as "
                // ", takes the empty path; more than one char, such as "ab", passes the whole
                // string; a single char passes its code point. Length counts UTF-16 chars, so one
                // supplementary character takes the long branch.
                if (entry.getValue().trim().isEmpty()) {
                    keys.get(entry.getKey()).modifyForEmptyInput();
                } else if (entry.getValue().length() > 1) {
                    keys.get(entry.getKey()).modifyForLongInput(entry.getValue());
                } else {
                    keys.get(entry.getKey()).modifyForShortInput(entry.getValue().codePointAt(0));
                }


                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }

            // Skipped when any step above throws, because the catch only prints the stack trace.
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
