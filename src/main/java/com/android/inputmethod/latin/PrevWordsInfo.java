/*
 * Holds the words before the current one as an array of WordInfo, nearest first, and copies them
 * into the parallel code-point and sentence-start arrays that outputToArray fills. A WordInfo with
 * a null word stands for no word; the BEGINNING_OF_SENTENCE marker also has a null word but its
 * flag set.
 */
package com.android.inputmethod.latin;

/**
 * The words before the one being typed, nearest first.
 */
public class PrevWordsInfo {
    /**
     * One empty entry, so getPrevWord returns null and outputToArray writes empty arrays with
     * false flags.
     */
    public static final PrevWordsInfo EMPTY_PREV_WORDS_INFO = new PrevWordsInfo(WordInfo.EMPTY_WORD_INFO);

    public final WordInfo[] mPrevWordsInfo;

    public PrevWordsInfo(final WordInfo... prevWordsInfo) {
        mPrevWordsInfo = prevWordsInfo;
    }

    public CharSequence getPrevWord() {
        return mPrevWordsInfo.length > 0 ? mPrevWordsInfo[0].mWord : null;
    }

    /**
     * Writes the code points of each previous word into codePointArrays (nearest first; an empty
     * array where there is no word) and whether the sentence begins there.
     */
    public void outputToArray(final int[][] codePointArrays, final boolean[] isBeginningOfSentenceArray) {
        // isBeginningOfSentenceArray must be at least as long as codePointArrays. Example: one
        // previous word "hi" and arrays of length 2 give {'h','i'} and {} with flags false, false;
        // BEGINNING_OF_SENTENCE in first place gives {} with true.
        for (int i = 0; i < codePointArrays.length; i++) {
            final WordInfo wordInfo = i < mPrevWordsInfo.length ? mPrevWordsInfo[i] : null;
            if (null == wordInfo || null == wordInfo.mWord) {
                codePointArrays[i] = new int[0];
                isBeginningOfSentenceArray[i] = null != wordInfo && wordInfo.mIsBeginningOfSentence;
                continue;
            }
            codePointArrays[i] = com.android.inputmethod.latin.utils.StringUtils.toCodePointArray(wordInfo.mWord);
            isBeginningOfSentenceArray[i] = false;
        }
    }

    public static final class WordInfo {
        public static final WordInfo EMPTY_WORD_INFO = new WordInfo(null);
        public static final WordInfo BEGINNING_OF_SENTENCE = new WordInfo(null, true);

        public final CharSequence mWord;
        public final boolean mIsBeginningOfSentence;

        public WordInfo(final CharSequence word) {
            this(word, false);
        }

        private WordInfo(final CharSequence word, final boolean isBeginningOfSentence) {
            mWord = word;
            mIsBeginningOfSentence = isBeginningOfSentence;
        }
    }
}
