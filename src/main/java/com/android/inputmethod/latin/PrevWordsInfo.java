package com.android.inputmethod.latin;

/**
 * The words before the one being typed, nearest first.
 */
public class PrevWordsInfo {
    public static final PrevWordsInfo EMPTY_PREV_WORDS_INFO = new PrevWordsInfo(WordInfo.EMPTY_WORD_INFO);

    public final WordInfo[] mPrevWordsInfo;

    public PrevWordsInfo(final WordInfo... prevWordsInfo) {
        mPrevWordsInfo = prevWordsInfo;
    }

    public CharSequence getPrevWord() {
        return mPrevWordsInfo.length > 0 ? mPrevWordsInfo[0].mWord : null;
    }

    public static final class WordInfo {
        public static final WordInfo EMPTY_WORD_INFO = new WordInfo(null);

        public final CharSequence mWord;

        public WordInfo(final CharSequence word) {
            mWord = word;
        }
    }
}
