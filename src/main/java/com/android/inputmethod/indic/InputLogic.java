package com.android.inputmethod.indic;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.latin.PrevWordsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns key presses into edits of the text field: letters go into the word being composed
 * (transliterated when the layout names a transliteration method) and are shown as composing
 * text; a separator commits the word; delete takes back a letter of the word, or a character of
 * the field when no word is being composed.
 */
public final class InputLogic {
    public final WordComposer mWordComposer;
    public final DictionaryFacilitator mDictionaryFacilitator;
    private final RichInputConnection mConnection;
    private LastComposedWord mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    private String mPreviousWord;

    public InputLogic(final RichInputConnection connection) {
        mConnection = connection;
        mDictionaryFacilitator = new DictionaryFacilitator();
        mWordComposer = new WordComposer(mDictionaryFacilitator);
        mWordComposer.reset();
    }

    public void setTransliterationMethod(final InputMethod transliterationMethod) {
        mWordComposer.setTransliterationMethod(transliterationMethod);
    }

    /** A new field starts: whatever was composed belongs to the old one. */
    public void startInput() {
        mWordComposer.reset();
        mWordComposer.setCanReplaceWithTransliterator(true);
        mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        mPreviousWord = null;
    }

    public void onCodeInput(final int code, final int x, final int y, final boolean isKeyRepeat,
                            final EditorInfo editorInfo) {
        if (Constants.CODE_DELETE == code) {
            handleBackspace(x, y, isKeyRepeat);
        } else if (Constants.CODE_ENTER == code) {
            commitTyped(null);
            final int action = null == editorInfo ? EditorInfo.IME_ACTION_NONE
                    : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            final boolean noEnterAction = null == editorInfo
                    || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
            final InputConnection ic = mConnection.get();
            if (null != ic && !noEnterAction && action != EditorInfo.IME_ACTION_NONE
                    && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.performEditorAction(action);
            } else {
                mConnection.commitText("\n");
            }
        } else if (code > 0) {
            if (isWordCodePoint(code)) {
                handleWordCodePoint(code, x, y);
            } else {
                commitTyped(new String(Character.toChars(code)));
            }
        }
    }

    /** Text typed as a whole (an emoji, a suggestion chip): the word in progress is committed first. */
    public void onTextInput(final String text) {
        commitTyped(null);
        mConnection.commitText(text);
    }

    /** The user picked a suggestion for the word in progress. */
    public void pickSuggestion(final String suggestion) {
        if (mWordComposer.isComposingWord()) {
            mDictionaryFacilitator.addPersonalisedTransliteration(mWordComposer.getActualWordCache(), suggestion);
            mWordComposer.logSuggestionChosen();
        }
        commitWord(suggestion, " ");
    }

    private static boolean isWordCodePoint(final int code) {
        return Character.isLetterOrDigit(code) || Character.getType(code) == Character.NON_SPACING_MARK
                || Character.getType(code) == Character.COMBINING_SPACING_MARK || '\'' == code;
    }

    private void handleWordCodePoint(final int code, final int x, final int y) {
        final Event event = Event.createSoftwareKeypressEvent(code, code, x, y, false);
        mWordComposer.applyProcessedEvent(mWordComposer.processEvent(event), true);
        mConnection.setComposingText(mWordComposer.getTypedWord());
    }

    private void handleBackspace(final int x, final int y, final boolean isKeyRepeat) {
        if (mWordComposer.isComposingWord()) {
            mWordComposer.clearActualWordCache();
            final Event event = Event.createSoftwareKeypressEvent(Constants.NOT_A_CODE, Constants.CODE_DELETE,
                    x, y, isKeyRepeat);
            mWordComposer.applyProcessedEvent(mWordComposer.processEvent(event), true);
            if (mWordComposer.isComposingWord()) {
                mConnection.setComposingText(mWordComposer.getTypedWord());
            } else {
                mConnection.setComposingText("");
                mConnection.finishComposingText();
                mWordComposer.reset();
                mWordComposer.setCanReplaceWithTransliterator(true);
            }
            return;
        }
        mWordComposer.resetMaxWordLengthOnFirstCharDeletion();
        mConnection.deleteTextBeforeCursor();
    }

    /** Commits the word in progress (if any), followed by separator (if any). */
    public void commitTyped(final String separator) {
        if (mWordComposer.isComposingWord()) {
            mWordComposer.checkTransliterationOnSeparatorEvent();
            final String typed = mWordComposer.getTypedWord();
            mDictionaryFacilitator.addPersonalisedTransliteration(mWordComposer.getActualWordCache(), typed);
            commitWord(typed, separator);
        } else if (null != separator) {
            mConnection.commitText(separator);
        }
    }

    private void commitWord(final String word, final String separator) {
        mConnection.setComposingText("");
        mConnection.finishComposingText();
        mConnection.commitText(null == separator ? word : word + separator);
        mLastComposedWord = mWordComposer.commitWord(1, word, null == separator ? "" : separator,
                new PrevWordsInfo(new PrevWordsInfo.WordInfo(mPreviousWord)));
        mPreviousWord = word;
        mWordComposer.setCanReplaceWithTransliterator(true);
    }

    /** The suggestions for the word in progress: the word itself, then its other transliterations. */
    public SuggestedWords getSuggestedWords() {
        if (!mWordComposer.isComposingWord()) return SuggestedWords.EMPTY;
        final ArrayList<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        final String typed = mWordComposer.getTypedWord();
        infos.add(new SuggestedWords.SuggestedWordInfo(typed, Integer.MAX_VALUE,
                SuggestedWords.SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED, 0, 0));
        final Dictionary transliteration = new Dictionary.PhonyDictionary(mWordComposer.getTansliterationType());
        final List<String> others = mWordComposer.getTransliterationSuggestions();
        int score = others.size();
        for (final String other : others) {
            if (null == other || other.isEmpty() || other.equals(typed)) continue;
            infos.add(new SuggestedWords.SuggestedWordInfo(other, score--,
                    SuggestedWords.SuggestedWordInfo.KIND_CORRECTION, transliteration, 0, 0));
        }
        return new SuggestedWords(infos, typed, false, false, false);
    }

    public LastComposedWord getLastComposedWord() {
        return mLastComposedWord;
    }

}
