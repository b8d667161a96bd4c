package com.android.inputmethod.indic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Remembers which transliteration the user committed for each Roman word, so that the word's
 * own choice comes first the next time it is typed.
 */
public class DictionaryFacilitator {
    private static final int PERSONALISED_SCORE = 1000;
    private final HashMap<String, LinkedHashMap<String, Integer>> mPersonalisedTransliterations = new HashMap<>();
    private final Dictionary mSourceDictionary = new Dictionary("personalised") {
        @Override
        public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final WordComposer composer,
                final com.android.inputmethod.latin.PrevWordsInfo prevWordsInfo,
                final com.android.inputmethod.keyboard.ProximityInfo proximityInfo,
                final com.android.inputmethod.indic.settings.SettingsValuesForSuggestion settings,
                final int sessionId, final float[] inOutLargestOutputScore) {
            return getPersonalisedTransliterartion(composer.getActualWordCache());
        }

        @Override
        public boolean isInDictionary(final String word) {
            return false;
        }
    };

    /** Records that rawWord was committed as committedWord. */
    public synchronized void addPersonalisedTransliteration(final String rawWord, final String committedWord) {
        if (null == rawWord || rawWord.isEmpty() || null == committedWord || committedWord.isEmpty()
                || rawWord.equals(committedWord)) {
            return;
        }
        final String key = rawWord.toLowerCase();
        LinkedHashMap<String, Integer> counts = mPersonalisedTransliterations.get(key);
        if (null == counts) {
            counts = new LinkedHashMap<>();
            mPersonalisedTransliterations.put(key, counts);
        }
        final Integer count = counts.get(committedWord);
        counts.put(committedWord, null == count ? 1 : count + 1);
    }

    /** The committed choices for rawWord, least used first. */
    public synchronized ArrayList<SuggestedWords.SuggestedWordInfo> getPersonalisedTransliterartion(final String rawWord) {
        final ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>();
        if (null == rawWord) return result;
        final LinkedHashMap<String, Integer> counts = mPersonalisedTransliterations.get(rawWord.toLowerCase());
        if (null == counts) return result;
        for (final java.util.Map.Entry<String, Integer> entry : counts.entrySet()) {
            result.add(new SuggestedWords.SuggestedWordInfo(entry.getKey(), PERSONALISED_SCORE + entry.getValue(),
                    SuggestedWords.SuggestedWordInfo.KIND_CORRECTION, mSourceDictionary, 0, 0));
        }
        java.util.Collections.sort(result, (a, b) -> Integer.compare(a.mScore, b.mScore));
        return result;
    }
}
