/*
 * Holds one suggestion-strip result: an ordered list of SuggestedWordInfo entries, plus flags for
 * the typed word and whether auto-correction will apply. The list is held by reference, not
 * copied, so setWord edits the list the caller passed in. The indexed getters read straight from
 * the list and throw on a bad index. setWord and getSuggestedWordAlgoType, by contrast, tolerate
 * out-of-range indexes. Each SuggestedWordInfo is immutable, so changing a word means replacing
 * its entry.
 */
package com.android.inputmethod.indic;

import java.util.ArrayList;

/**
 * The words shown in the suggestion strip for the word being typed (or, with no typed word, the
 * predictions for the next one). Index 0 is the typed word when there is one.
 */
public class SuggestedWords {

    /**
     * The shared empty instance has a null typed word and all flags false.
     */
    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<SuggestedWordInfo>(),
            null, false, false, false);

    public final String mTypedWord;
    public final boolean mTypedWordValid;
    public final boolean mWillAutoCorrect;
    public final boolean mIsObsoleteSuggestions;
    public final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList, final String typedWord,
                          final boolean typedWordValid, final boolean willAutoCorrect,
                          final boolean isObsoleteSuggestions) {
        mSuggestedWordInfoList = suggestedWordInfoList;
        mTypedWord = typedWord;
        mTypedWordValid = typedWordValid;
        mWillAutoCorrect = willAutoCorrect;
        mIsObsoleteSuggestions = isObsoleteSuggestions;
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public String getWord(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    /**
     * The label is the word itself; no separate display text is kept.
     */
    public String getLabel(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(final int index) {
        return mSuggestedWordInfoList.get(index);
    }

    /** Replaces the word at index, keeping its kind and source. */
    public void setWord(final int index, final String word) {
        // Out-of-range indexes are ignored silently.
        if (index < 0 || index >= mSuggestedWordInfoList.size()) return;
        final SuggestedWordInfo old = mSuggestedWordInfoList.get(index);
        // Score, kind and source carry over, but the touch-point index and confidence are reset to
        // 0.
        mSuggestedWordInfoList.set(index, new SuggestedWordInfo(word, old.mScore, old.mKind,
                old.mSourceDict, 0, 0));
    }

    public String getSuggestedWordAlgoType(final int index) {
        // Gives "" for a bad index or for an entry with no source dictionary, and otherwise the
        // source's mDictType.
        if (index < 0 || index >= mSuggestedWordInfoList.size()) return "";
        final Dictionary source = mSuggestedWordInfoList.get(index).mSourceDict;
        return null == source ? "" : source.mDictType;
    }

    public static final class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        /**
         * Kinds are compared for equality by isKindOf, not tested as bit flags.
         */
        public static final int KIND_PREDICTION = 8;

        public final String mWord;
        public final int mScore;
        public final int mKind;
        public final Dictionary mSourceDict;
        public final int mIndexOfTouchPointOfSecondWord;
        public final int mAutoCommitFirstWordConfidence;

        public SuggestedWordInfo(final String word, final int score, final int kind,
                                 final Dictionary sourceDict, final int indexOfTouchPointOfSecondWord,
                                 final int autoCommitFirstWordConfidence) {
            mWord = word;
            mScore = score;
            mKind = kind;
            mSourceDict = sourceDict;
            mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
        }

        public boolean isKindOf(final int kind) {
            return mKind == kind;
        }

        @Override
        public String toString() {
            return mWord;
        }
    }
}
