/*
 * Snapshots a committed word together with the events, touch positions, typed text, separator and
 * caps state that produced it, so that the commit can be reverted later. The constructor copies
 * the event list and the pointers, so later edits to the composer's live data don't reach the
 * snapshot. Only mActive changes after construction: deactivate clears it, and canRevertCommit
 * then answers false.
 */
package com.android.inputmethod.indic;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.latin.PrevWordsInfo;

import java.util.ArrayList;

/**
 * The word last committed, kept so that a backspace right after the commit can take it back.
 */
public final class LastComposedWord {
    /**
     * A sentinel with an empty committed word, so canRevertCommit is false for it even though
     * mActive starts true.
     */
    public static final LastComposedWord NOT_A_COMPOSED_WORD = new LastComposedWord(
            new ArrayList<Event>(), null, "", "", "", null, WordComposer.CAPS_MODE_OFF, 0, null);

    public final ArrayList<Event> mEvents;
    public final InputPointers mInputPointers;
    public final String mTypedWord;
    public final CharSequence mCommittedWord;
    public final String mSeparatorString;
    public final PrevWordsInfo mPrevWordsInfo;
    public final int mCapitalizedMode;
    public final int mCapsCount;
    public final String mAutoCorrectionAlgo;
    private boolean mActive;

    public LastComposedWord(final ArrayList<Event> events, final InputPointers inputPointers,
                            final String typedWord, final CharSequence committedWord,
                            final String separatorString, final PrevWordsInfo prevWordsInfo,
                            final int capitalizedMode, final int capsCount, final String autoCorrectionAlgo) {
        mEvents = new ArrayList<>(events);
        // A fresh 48-slot buffer is always made; with null inputPointers it stays empty at size 0.
        mInputPointers = new InputPointers(48);
        if (null != inputPointers) {
            mInputPointers.copy(inputPointers);
        }
        mTypedWord = typedWord;
        mCommittedWord = committedWord;
        mSeparatorString = separatorString;
        mPrevWordsInfo = prevWordsInfo;
        mCapitalizedMode = capitalizedMode;
        mCapsCount = capsCount;
        mAutoCorrectionAlgo = autoCorrectionAlgo;
        mActive = true;
    }

    public void deactivate() {
        mActive = false;
    }

    public boolean canRevertCommit() {
        // Reverting needs both the active flag and a non-empty committed word; null or "" never
        // reverts.
        return mActive && null != mCommittedWord && mCommittedWord.length() > 0;
    }
}
