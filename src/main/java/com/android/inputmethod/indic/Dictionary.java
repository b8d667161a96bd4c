package com.android.inputmethod.indic;

import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PrevWordsInfo;

import java.util.ArrayList;

/**
 * A source of suggestions; mDictType names it in the typing stats ("main", "ai", ...).
 */
public abstract class Dictionary {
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
}
