/*
 * Defines the contract the input logic uses to ask a word source for suggestions and for
 * membership. Each suggestion points back to its Dictionary, whose mDictType is its label. close
 * does nothing here and matters only for subclasses that hold resources.
 */
package com.android.inputmethod.indic;

import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PrevWordsInfo;

import java.util.ArrayList;

/**
 * A source of suggestions; mDictType names it in the typing stats ("main", "ai", ...).
 */
public abstract class Dictionary {
    public static final String TYPE_USER_TYPED = "user_typed";
    /** The source of the word the user typed, shown first in the strip. */
    public static final Dictionary DICTIONARY_USER_TYPED = new PhonyDictionary(TYPE_USER_TYPED);

    /**
     * This label is fixed at construction and is also the name a PhonyDictionary exists to carry.
     */
    public final String mDictType;

    protected Dictionary(final String dictType) {
        mDictType = dictType;
    }

    public abstract ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(WordComposer composer,
            PrevWordsInfo prevWordsInfo, ProximityInfo proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float[] inOutLargestOutputScore);

    public abstract boolean isInDictionary(String word);

    public void close() {
    }

    /** A dictionary that holds no words: it only names where a suggestion came from. */
    public static final class PhonyDictionary extends Dictionary {
        public PhonyDictionary(final String dictType) {
            super(dictType);
        }

        @Override
        public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final WordComposer composer,
                final PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
                final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
                final float[] inOutLargestOutputScore) {
            // The result is always an empty list, never null, so callers can iterate without a
            // check.
            return new ArrayList<>();
        }

        @Override
        public boolean isInDictionary(final String word) {
            // Since the dictionary holds no words, nothing is ever reported as contained.
            return false;
        }
    }
}
