/* Stand-in for the next-word prediction model (a TFLite model shipped in the "Tenserflow" dynamic feature
 * module, loaded by PredictionAiLoader by this class name), which can't be had here. It predicts from what
 * it is given: the words it has seen follow the sentence's last word in the sentences it was asked about
 * (the user's typing), most often seen first, then the model's vocabulary (the word index mapping) in
 * index order. */
package hindi.keyboard.hindi.stickers.app.tenserflow.b;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import hindi.keyboard.hindi.stickers.app.y.PredictionAi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class b implements PredictionAi {

    private Map<String, Integer> wordIndexMapping;
    /** For each word, the words seen right after it and how often. */
    private final Map<String, Map<String, Integer>> following = new HashMap<>();

    @Override
    public synchronized Map<String, Integer> getWordIndexMapping() {
        return wordIndexMapping;
    }

    @Override
    public synchronized void loadWordIndexMapping(ReadOnlyBinaryDictionary wordIndexDictionary) {
        wordIndexMapping = wordIndexDictionary.getWords();
    }

    @Override
    public synchronized List<String> predictWords(String sentence, int count) {
        String[] words = sentence.trim().toLowerCase(Locale.ROOT).split("\\s+");
        String last = words[words.length - 1];
        if (words.length > 1) {
            Map<String, Integer> seen = following.get(words[words.length - 2]);
            if (seen == null) {
                seen = new HashMap<>();
                following.put(words[words.length - 2], seen);
            }
            Integer n = seen.get(last);
            seen.put(last, n == null ? 1 : n + 1);
        }
        LinkedHashSet<String> predictions = new LinkedHashSet<>();
        Map<String, Integer> next = following.get(last);
        if (next != null) {
            List<Map.Entry<String, Integer>> entries = new ArrayList<>(next.entrySet());
            Collections.sort(entries, (x, y) -> Integer.compare(y.getValue(), x.getValue()));
            for (Map.Entry<String, Integer> entry : entries) {
                predictions.add(entry.getKey());
            }
        }
        if (wordIndexMapping != null) {
            List<Map.Entry<String, Integer>> vocabulary = new ArrayList<>(wordIndexMapping.entrySet());
            Collections.sort(vocabulary, (x, y) -> Integer.compare(x.getValue(), y.getValue()));
            for (Map.Entry<String, Integer> entry : vocabulary) {
                predictions.add(entry.getKey());
            }
        }
        predictions.remove(last);
        List<String> result = new ArrayList<>(predictions);
        return result.subList(0, Math.min(count, result.size()));
    }

    @Override
    public synchronized void release() {
        following.clear();
    }
}
