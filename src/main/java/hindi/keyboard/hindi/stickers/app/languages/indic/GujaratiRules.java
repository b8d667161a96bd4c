/*
 * Applies the Gujarati rule set through the Transliterator base class. getInstance keeps a single
 * shared instance and replaces it whenever the current instance reports a language other than
 * Gujarati. Unlike the Assamese and Bengali classes, the private constructor itself parses the XML
 * rules. init records the keyboard objects and settings; reloadRules sends the saved layout,
 * context and mode to transliterate, and deliverResult writes label and code changes onto the
 * recorded keys.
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

import javax.xml.parsers.DocumentBuilderFactory;

public class GujaratiRules extends Transliterator {

    private String mode = "";
    private Keyboard keyboard;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Context context;
    private String layoutName;

    /**
     * Because the constructor is private, getInstance is the only way to create this class, and
     * every new instance reloads the shared rules.
     */
    private GujaratiRules(Context context) {
        loadRules(context);
    }

    /**
     * Replaces the shared instance when it is null or belongs to another language; otherwise the
     * existing rules are reused without reparsing.
     */
    public static GujaratiRules getInstance(Context context) {

        if (instance == null) {
            instance = new GujaratiRules(context);
        } else if (!instance.language.equals("gu")) {
            instance = new GujaratiRules(context);
        }
        return (GujaratiRules) instance;
    }

    public static void loadRules(Context context) {
        // Reads the Gujarati XML resource; a parse failure is only logged.
        InputStream is = context.getResources().openRawResource(R.raw.dynamic_rules_gujarati);
        try {
            setPatternDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is));
        } catch (Exception ex) {
            Log.d("exception", "" + ex.getMessage());
        }
    }

    /**
     * The keys list must be the one whose indexes appear in the result maps, since deliverResult
     * looks keys up by those indexes.
     */
    public GujaratiRules init(String mode, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String layoutName) {
        this.mode = mode;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboard = keyboard;
        this.layoutName = layoutName;
        return this;
    }

    /**
     * Before init, this passes null for the layout and context.
     */
    public void reloadRules() {
        transliterate(layoutName, context, mode);
    }

    @Override
    void deliverResult(ArrayList<String> togglers, int[] results, TransliterationResult result) {

        try {

            HashMap<Integer, String> output = result.output;
            HashMap<Integer, String> fallback = result.fallback;

            for (Map.Entry<Integer, String> entry : output.entrySet()) {
                Key key = keys.get(entry.getKey());
                key.setKeyLabel(entry.getValue());
            }

            for (Map.Entry<Integer, String> entry : fallback.entrySet()) {
                Key key = keys.get(entry.getKey());
                key.setCode(entry.getValue().codePointAt(0));
                keyboardView.invalidateKey(keys.get(entry.getKey()));
            }
            keyboard.getLayoutDimenInfo().setSortedKeys(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
