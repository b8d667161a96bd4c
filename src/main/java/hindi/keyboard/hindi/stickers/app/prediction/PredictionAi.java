/*
 * Declares next-word prediction: a caller loads the word index mapping from a dictionary, then
 * asks for the likeliest following words, and calls release when done.
 */
package hindi.keyboard.hindi.stickers.app.prediction;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import java.util.List;
import java.util.Map;

/**
 * The next-word prediction model: it maps words to the model's indices with the word index
 * dictionary, then predicts the words likely to follow a sentence.
 */
public interface PredictionAi {

    /** Null until loadWordIndexMapping has run. */
    Map<String, Integer> getWordIndexMapping();

    /**
     * Builds the mapping that getWordIndexMapping then returns.
     */
    void loadWordIndexMapping(ReadOnlyBinaryDictionary wordIndexDictionary);

    /** Up to count words likely to follow the sentence, the likeliest first. */
    List<String> predictWords(String sentence, int count);

    void release();
}
