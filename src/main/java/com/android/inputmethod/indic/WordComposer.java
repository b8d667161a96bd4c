/*
 * Holds the word currently being typed on the keyboard and rewrites it through transliteration as
 * each key arrives. Key events go through processEvent and then applyProcessedEvent; these update
 * the combiner chain, the typed-word cache, touch pointers and the caps and digit counts. When a
 * transliteration method is set, each event also extends a raw input cache and a running regex
 * result. The configured algorithms are then tried in order, and the composing text is replaced
 * with the best match. commitWord hands the finished word to a LastComposedWord and clears this
 * state; resumeSuggestionOnLastComposedWord puts it back.
 */
package com.android.inputmethod.indic;

import android.util.Log;

import com.android.inputmethod.event.CombinerChain;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.latin.PrevWordsInfo;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.StringUtils;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobblePTrans;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator;
import com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliterator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;
import hindi.keyboard.hindi.stickers.app.language.rules.EmptyScript;
import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.language.LanguageRulesFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A place to store the currently composing word with information such as adjacent key codes as well
 */
public final class WordComposer {

    /**
     * The caps constants are compared by exact value, not bit tests, so a helper like
     * wasAutoCapitalized matches only 0x5 and 0x7 and no other bit mix.
     */
    public static final int CAPS_MODE_OFF = 0;
    // 1 is shift bit, 2 is caps bit, 4 is auto bit
    public static final int CAPS_MODE_AUTO_SHIFTED = 0x5;
    public static final int CAPS_MODE_MANUAL_SHIFTED = 0x1;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 0x7;
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 0x3;

    private static final boolean DBG = false;
    /**
     * Caps the number of per-key pointers recorded in mInputPointers; keys at index 48 or later
     * are still composed but get no coordinates.
     */
    private static final int MAX_WORD_LENGTH = 48;

    /**
     * Used only by getTransliterations for personalised lookups; the no-argument constructor
     * leaves it unset.
     */
    private DictionaryFacilitator mDictionaryFacilitator;

    private final InputPointers mInputPointers = new InputPointers(MAX_WORD_LENGTH);
    /**
     * Gate for the WFST path: the raw lowercased input must be fully accepted by the "en" rules
     * before the FST transliterator is asked.
     */
    private final LanguageRules englishVocabValidator = LanguageRulesFactory.forLanguage("en");
    /**
     * Filters WFST variations through acceptsLead; replaced by setCurrentLanguageVocabValidator
     * when the user's language changes.
     */
    private LanguageRules currentLanguageVocabValidator = new EmptyScript();

    /**
     * Rolling tail of the raw characters typed, handed to transliterate as context and trimmed to
     * getContextLength after each key.
     */
    private String transliterationContext = "";
    /**
     * Running regex transliteration of the whole word; applyRegexTransliteration edits it in place
     * and it is the fallback text when no algorithm gives a result.
     */
    private final StringBuilder regexTransliteration = new StringBuilder();
    private InputMethod mTransliterationMethod;
    /**
     * Raw characters exactly as typed, before any transliteration; this is the input every
     * algorithm in getTransliterations works on.
     */
    private String mActualWordCache;
    /**
     * One-shot flags so that each stats event is reported at most once per word; reset clears
     * them.
     */
    private boolean isDeleteEventSent = false;
    private boolean isTransliteratedEventSent = false;
    private boolean canReplaceWithTransliterator = true;
    /**
     * Set when a transliteration replaced the word with replace true; logTransliterationUndone and
     * checkTransliterationOnSeparatorEvent read it.
     */
    private boolean foundReplacementTransliteration = false;
    private final List<String> EMPTY_LIST = new ArrayList<>();
    /**
     * Points at the shared EMPTY_LIST until applyTransliteration computes a fresh list of
     * alternatives.
     */
    private List<String> mTransliterationSuggestions = EMPTY_LIST;
    private BobbleTransliterationType mTransliterationType;
    /**
     * Default algorithm order, used when updateTransliterationAlgoOrder gets null or an empty
     * list.
     */
    private static final List<String> FALLBACK_ALGO_ORDER = Arrays.asList("wfst_transliteration", "mapping_transliteration", "character_mapping_transliteration");
    public static final String TRANSLITERATION_TYPE_WFST = "wfst_transliteration";
    public static final String TRANSLITERATION_TYPE_MAPPING = "mapping_transliteration";
    public static final String TRANSLITERATION_TYPE_CHAR_MAPPING = "character_mapping_transliteration";
    /**
     * Derived from the combiner chain by refreshTypedWordCache; mCodePointSize is its length in
     * code points, not in chars.
     */
    private CharSequence mTypedWordCache;
    private int mCodePointSize;
    private int mCapsCount;
    private int mDigitsCount;
    private int mCapitalizedMode;
    private String mAutoCorrectionAlgoUsed;
    private boolean mIsOnlyFirstCharCapitalized;
    private CombinerChain mCombinerChain;
    private final ArrayList<Event> mEvents;
    private boolean mIsResumed;
    private boolean mIsBatchMode;
    // Cache for auto-correction.
    private String mAutoCorrection;
    // The cursor position counted in code points, relative to the beginning of the word.
    private int mCursorPositionWithinWord;
    // This member is used to verifying that the suggested word isn't rejected suggestion.
    private String mRejectedBatchModeSuggestion;
    /**
     * Keeps the raw word as it was before the first backspace, until
     * resetMaxWordLengthOnFirstCharDeletion clears it.
     */
    private String mCurrentWordOnFirstCharDeletion = "";

    private String replacementString = "";
    private BobblePTrans pTrans;
    private BobbleTransliterator transliterator;
    private BobbleFSTTransliterator fstTransliterator;
    /**
     * Read from KillSwitchPrefs once when the object is built; setEnableWFSTTransliteration can
     * override it later.
     */
    private boolean enableWFSTTransliteration = KillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
    private String mCombiningSpec;

    public WordComposer() {
        this.mCombinerChain = new CombinerChain("");
        this.mEvents = new ArrayList<>();
        mIsResumed = false;
        mIsBatchMode = false;
        refreshTypedWordCache();
        mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_REGEX;
    }

    public WordComposer(DictionaryFacilitator dictionaryFacilitator) {
        this.mCombinerChain = new CombinerChain("");
        this.mEvents = new ArrayList<>();
        mIsResumed = false;
        mIsBatchMode = false;
        refreshTypedWordCache();
        mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_REGEX;
        this.mDictionaryFacilitator = dictionaryFacilitator;
    }

    /**
     * Treats null as an empty spec and rebuilds the chain only when the spec changes. The current
     * composing text, with its combining feedback, is passed into the new chain so nothing typed
     * is lost.
     */
    public void restartCombining(final String combiningSpec) {
        final String nonNullCombiningSpec = null == combiningSpec ? "" : combiningSpec;
        if (!nonNullCombiningSpec.equals(mCombiningSpec)) {
            mCombinerChain = new CombinerChain(mCombinerChain.getComposingWordWithCombiningFeedback()
                    .toString(), CombinerChain.createCombiners(nonNullCombiningSpec));
            mCombiningSpec = nonNullCombiningSpec;
        }
    }

    public void setTransliterationMethod(InputMethod transliterationMethod) {
        this.mTransliterationMethod = transliterationMethod;
    }

    public InputMethod getTransliterationMethod() {
        return mTransliterationMethod;
    }

    /**
     * Clears per-word state but keeps the caps mode, the transliteration context and the regex
     * buffer; it also leaves mInputPointers untouched, unlike commitWord.
     */
    public void reset() {
        mCombinerChain.reset();
        mEvents.clear();
        mAutoCorrection = null;
        mCapsCount = 0;
        mDigitsCount = 0;
        isDeleteEventSent = false;
        isTransliteratedEventSent = false;
        foundReplacementTransliteration = false;
        mIsOnlyFirstCharCapitalized = false;
        mIsResumed = false;
        mIsBatchMode = false;
        mCursorPositionWithinWord = 0;
        mRejectedBatchModeSuggestion = null;
        mActualWordCache = "";
        refreshTypedWordCache();
    }

    /**
     * Must run after every change to the combiner chain, because size(), isComposingWord() and
     * getTypedWord() read only these cached values.
     */
    private final void refreshTypedWordCache() {
        mTypedWordCache = mCombinerChain.getComposingWordWithCombiningFeedback();
        mCodePointSize = Character.codePointCount(mTypedWordCache, 0, mTypedWordCache.length());
    }

    int size() {
        return mCodePointSize;
    }

    /**
     * Copies the code points of the composing word, except trailing single quotes, to the
     * specified destination.
     *
     * @param dest an array to store the result, the size of which should be sufficient.
     * @return the number of copied code points, 0 if there is nothing to copy, or -1 if dest
     * is too small.
     */
    public int copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(final int[] dest) {
        // The trailing-quote count is taken in chars, so codePointCount here is a char offset. For
        // "don''" that is 5 - 2 = 3, so "don" is copied.
        final String word = mTypedWordCache.toString();
        final int trailingSingleQuotesCount = StringUtils.getTrailingSingleQuotesCount(word);
        final int codePointCount = word.length() - trailingSingleQuotesCount;
        if (codePointCount <= 0) return 0;
        // Turns the char offset into a real code point count, so dest is checked against what will
        // actually be written.
        final int end = Character.codePointCount(word, 0, codePointCount);
        if (end > dest.length) return -1;
        return StringUtils.copyCodePointsAndReturnCodePointCount(dest, word, 0, codePointCount, true);
    }

    public boolean isSingleLetter() {
        return size() == 1;
    }

    public final boolean isComposingWord() {
        return size() > 0;
    }

    // Warning: this is using the same instance as the one inside the mInputPointers object.
    // Be sure not to keep this instance past the scope of the use for the current batch input point
    // sampling.
    public InputPointers getInputPointers() {
        return mInputPointers;
    }

    // Processes a char (aka code point).
    public Event processEvent(final Event event) {
        // The combiner sees the event history before this event is added, then the cache is
        // refreshed from the chain.
        final Event processedEvent = mCombinerChain.processEvent(mEvents, event);
        refreshTypedWordCache();
        mEvents.add(event);
        return processedEvent;
    }

    /**
     * Returns the first index where the two strings differ. If the shorter is a prefix of the
     * longer, it returns that prefix length minus one. Example: "ab" and "ax" give 1; "ab" and
     * "abc" also give 1.
     */
    static int firstDivergence(final String a, final String b) {
        final int firstDivergence;

        if (a.length() > b.length()) {
            firstDivergence = b.length();
        } else {
            firstDivergence = a.length();
        }

        for (int i = 0; i < firstDivergence; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return i;
            }
        }

        return firstDivergence - 1;
    }

    /**
     * Comma-separated variations become an array; String.split drops trailing empty entries, so a
     * final comma adds no empty word.
     */
    private String[] getAllVariations(String words) {
        return words.split(",");
    }

    public List<String> getTransliterationSuggestions() {
        return mTransliterationSuggestions;
    }

    public void setPTrans(BobblePTrans pTrans) {
        this.pTrans = pTrans;
    }

    /**
     * Order matters: the regex buffer is updated first, then the composing text is captured as
     * preTransText so the later replace can cover all of it. The key is appended to
     * mActualWordCache before the algorithms run.
     */
    public void applyTransliteration(Event event, boolean replace) {
        mTransliterationSuggestions = EMPTY_LIST;
        int primaryCode = event.mCodePoint;
        applyRegexTransliteration(event);
        refreshTypedWordCache();
        String preTransText = mTypedWordCache.toString();

        if (mTransliterationMethod != null) {
            // A delete adds nothing to the raw cache here; it only counts as a possible undo of an
            // earlier replacement.
            String entryToBeAppended = (Constants.CODE_DELETE == event.mKeyCode) ? "" : new String(Character.toChars(primaryCode));
            if (Constants.CODE_DELETE == event.mKeyCode) {
                logTransliterationUndone();
            }
            mActualWordCache += entryToBeAppended;
            String wordMapPrediction = "";
            try {
                if (canReplaceWithTransliterator) {
                    String[] transliterations = getTransliterations();
                    // The first variation is the one shown in the text field. The rest, with the
                    // first occurrence of that word removed, become the alternatives.
                    wordMapPrediction = transliterations.length > 0 ? transliterations[0] : "";

                    List<String> transliterationSuggestionsCopy = new ArrayList<>();
                    Collections.addAll(transliterationSuggestionsCopy, transliterations);
                    transliterationSuggestionsCopy.remove(wordMapPrediction);

                    mTransliterationSuggestions = transliterationSuggestionsCopy;
                }
            } catch (Exception ex) {
                // Any failure here leaves wordMapPrediction empty, so the code below falls back to
                // the regex result.
                ex.printStackTrace();
            }

            String autoReplaceString = "";
            if (wordMapPrediction != null && !wordMapPrediction.isEmpty()) {
                autoReplaceString = wordMapPrediction;
                if (replace) {
                    foundReplacementTransliteration = true;
                    if (!isTransliteratedEventSent) {
                        isTransliteratedEventSent = true;
                        TypingStats.trackTransliteration();
                        TypingStats.trackTransliterationAlgo(mTransliterationType.getType());
                    }
                }
            } else {
                // No algorithm gave a word, so the running regex transliteration becomes the
                // composing text and the type is reported as Regex.
                mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_REGEX;
                autoReplaceString = regexTransliteration.toString();
                TypingStats.trackTransliterationAlgo(mTransliterationType.getType());
            }

            replacementString = autoReplaceString;
            // Replaces the whole composing text, from 0 to the captured length, with the chosen
            // transliteration.
            mCombinerChain.replace(0, preTransText.length(), autoReplaceString);

        }
    }

    /**
     * Once a suggestion is picked, a later delete is not counted as undoing the automatic
     * replacement.
     */
    public void logSuggestionChosen() {
        foundReplacementTransliteration = false;
    }

    /**
     * Builds a comma-terminated list: the personalised words first, in reversed order, then the
     * transliterations not already present. Example: personalised [x, y] with "y,z" gives
     * "y,x,z,". The reverse also reorders the caller's list.
     */
    public String addPersonalisedWord(ArrayList<SuggestedWords.SuggestedWordInfo> personalisedList, String transliterartion) {
        if (personalisedList.size() == 0)
            return transliterartion;

        StringBuilder finalTransliteration = new StringBuilder();
        Collections.reverse(personalisedList);
        String[] transliterationList = transliterartion.split(",");

        Set<String> personalisedListSet = new HashSet<>();
        for (SuggestedWords.SuggestedWordInfo word : personalisedList) {
            personalisedListSet.add(word.mWord);
            finalTransliteration.append(word.mWord).append(",");
        }
        for (String word : transliterationList) {
            if (!personalisedListSet.contains(word)) {
                finalTransliteration.append(word).append(",");
            }
        }

        return finalTransliteration.toString();
    }

    /**
     * Asks for personalised words first, then tries each algorithm in transliterationOrderList.
     * The first one that gives usable output wins and the loop breaks. An unknown name is skipped.
     */
    private String[] getTransliterations() {
        StringBuilder transliteration = new StringBuilder();
        long start = System.currentTimeMillis();
        ArrayList<SuggestedWords.SuggestedWordInfo> personalisedList  = mDictionaryFacilitator.getPersonalisedTransliterartion(getActualWordCache());
        long end = System.currentTimeMillis() - start;
        Log.v("Personalisation_time",String.valueOf(end));
        for (String algoName: transliterationOrderList) {
            if (TRANSLITERATION_TYPE_WFST.equalsIgnoreCase(algoName)) {
                // WFST runs only when enabled, loaded, and when the whole lowercased raw input is
                // accepted by the English rules.
                if (enableWFSTTransliteration && fstTransliterator != null && englishVocabValidator.acceptsAll(mActualWordCache.toLowerCase())) {
                    StringBuilder wfstTransliteration = new StringBuilder(fstTransliterator.transliterate(mActualWordCache.toLowerCase()));
                    transliteration = wfstTransliteration;
                    mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_WFST;
                    TypingStats.trackTransliterationGeneratedAlgo(mTransliterationType.getType());
                    // An empty WFST result does not break, so the next algorithm in the order is
                    // tried.
                    if (wfstTransliteration.length() > 0) {
                        // keep only the variations that are valid in the current language

                        String[] allowedVariations = getValidTransliterations(wfstTransliteration.toString());


                        if (allowedVariations != null) {
                            wfstTransliteration = new StringBuilder();
                            for (String word: allowedVariations) {
                                wfstTransliteration.append(word).append(",");
                            }
                        } else {
                            // When the filter returns null, the next algorithm is tried, and the
                            // unfiltered WFST output stays in transliteration.
                            continue;
                        }

                        transliteration = wfstTransliteration;
                        break;
                    }
                }
            } else if (TRANSLITERATION_TYPE_MAPPING.equalsIgnoreCase(algoName)) {
                if (transliterator != null) {
                    StringBuilder wordMapTransliteration = new StringBuilder(transliterator.getTransliteration(mActualWordCache.toLowerCase()));
                    transliteration = wordMapTransliteration;
                    mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_WORDMAP;
                    TypingStats.trackTransliterationGeneratedAlgo(mTransliterationType.getType());
                    // An empty word-map result also falls through to the next algorithm.
                    if (wordMapTransliteration.length() > 0) {
                        transliteration = wordMapTransliteration;
                        break;
                    }
                }
            } else if (TRANSLITERATION_TYPE_CHAR_MAPPING.equalsIgnoreCase(algoName)) {
                StringBuilder prefix = new StringBuilder();
                // The character-map path runs only when pTrans is set and the user preference is
                // on. Once it runs it always ends the loop, even with empty output.
                boolean mIsPTransActive = BobbleApp.getInstance().getSettings().getPTransEnabledPref().get();
                if (pTrans != null && mIsPTransActive) {
                    mTransliterationType = BobbleTransliterationType.BOBBLE_TRANSLITERATION_CHARMAP;
                    TypingStats.trackTransliterationGeneratedAlgo(mTransliterationType.getType());
                    StringBuilder charMapTransliteration = new StringBuilder(pTrans.getTransliteration(mActualWordCache.toLowerCase(), prefix.toString()));
                    if (charMapTransliteration.length() > 0) {
                        // Drops the first char of the character-map output before the string is
                        // split into variations.
                        charMapTransliteration.deleteCharAt(0);
                    }

                    transliteration = charMapTransliteration;
                    break;
                }
            }
        }

        // Personalised words are merged in even when no algorithm produced anything, so they can
        // still fill the list.
        String finalTransliteration = addPersonalisedWord(personalisedList,transliteration.toString());

        return getAllVariations(finalTransliteration);
    }

    /**
     * Get only language variations of a word supported by current language
     * @param word word from a single transliteration type
     * @return string array of allowed words
     */
    private String[] getValidTransliterations(String word) {
        // Keeps only variations whose start the current language accepts, in their original order.
        // If none pass, all variations are returned unchanged. Example: "a,b,c" with only b
        // accepted gives ["b"].
        String[] allVariations = getAllVariations(word);
        List<String> validTransliterations = new ArrayList<>();
        boolean found = false;
        for (String wordVariation: allVariations) {
            if (currentLanguageVocabValidator.acceptsLead(wordVariation)) {
                validTransliterations.add(wordVariation);
                found = true;
            }
        }

        // none of the variations is valid in the current language
        if (!found) {
            return allVariations;
        }

        if (validTransliterations.isEmpty()) {
            return null;
        } else {
            return validTransliterations.toArray(new String[0]);
        }

    }

    /**
     * On delete, the regex result is rebuilt from the whole raw cache. On any other key, only a
     * short tail is transliterated again and merged back.
     */
    public void applyRegexTransliteration(Event event) {
        int primaryCode = event.mCodePoint;
        if (mTransliterationMethod != null) {
            try {
                if (Constants.CODE_DELETE == event.mKeyCode) {
                    String regexCurrentString = mTransliterationMethod.transliterateAll(mActualWordCache, null);
                    regexTransliteration.replace(0, regexTransliteration.length(), regexCurrentString);
                } else {
                    String newEntry = new String(Character.toChars(primaryCode));

                    String matchSequence = regexTransliteration + newEntry;
                    int specialBufferLength = mTransliterationMethod.getMaxKeyLength();
                    // The tail is the last maxKeyLength + 1 chars. With a length of 6 and a max
                    // key length of 3, the start is 6 - 3 - 1 = 2. With a length of 4, 3 > 3 is
                    // false, so the start is 0.
                    int bufferStartPosition = (matchSequence.length() - 1 > specialBufferLength) ? (matchSequence.length() - specialBufferLength - 1) : 0;
                    String matchString = matchSequence.subSequence(bufferStartPosition, matchSequence.length()).toString();
                    String transliterationString = mTransliterationMethod.transliterate(matchString, transliterationContext, false);

                    // Only the part of the output after the first change from the input is
                    // written, starting at the matching offset in the buffer; this replaces the
                    // old tail and the new key.
                    int firstChangePosition = firstDivergence(matchString, transliterationString);
                    String stringToBeReplaced = transliterationString.substring(firstChangePosition);
                    // If the divergence offset reaches past the sequence length, the whole buffer
                    // from 0 is replaced instead.
                    regexTransliteration.replace((bufferStartPosition + firstChangePosition) < matchSequence.length() ? Math.max((bufferStartPosition + firstChangePosition), 0) : 0, matchSequence.length(), stringToBeReplaced);
                    transliterationContext += newEntry;
                    if (transliterationContext.length() > mTransliterationMethod.getContextLength()) {
                        transliterationContext = transliterationContext.substring(transliterationContext.length() - mTransliterationMethod.getContextLength());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the event to the chain, transliterates when a method is set, then updates the
     * cursor, pointers and caps stats. newIndex is read before the refresh, so it is the cached
     * length from the last refresh.
     */
    public void applyProcessedEvent(final Event event, boolean replace) {
        mCombinerChain.applyProcessedEvent(event);
        final int primaryCode = event.mCodePoint;
        final int keyX = event.mX;
        final int keyY = event.mY;
        final int newIndex = size();
        if (null != mTransliterationMethod) {
            applyTransliteration(event, replace);
        }

        // We may have deleted the last one.
        refreshTypedWordCache();
        // The cursor is put at the end of the word after every applied event.
        mCursorPositionWithinWord = mCodePointSize;
        if (0 == mCursorPositionWithinWord) {
            // If we just removed the last code point, the new word is not capitalized anymore.
            mIsOnlyFirstCharCapitalized = false;
        }
        // Deletes add no pointer and change no counts; note that mCapsCount and mDigitsCount are
        // not lowered on delete.
        if (Constants.CODE_DELETE != event.mKeyCode) {
            if (newIndex < MAX_WORD_LENGTH && !mIsBatchMode) {
                // In the batch input mode, the {@code mInputPointers} holds batch input points and
                // shouldn't be overridden by the "typed key" coordinates
                // (See {@link #setBatchInputPointers}).
                mInputPointers.addPointerAt(newIndex, keyX, keyY, 0, 0);
            }
            // The first char sets the flag; any later uppercase char clears it. "Ab" stays true;
            // "AB" and "aB" end false.
            if (newIndex == 0) {
                mIsOnlyFirstCharCapitalized = Character.isUpperCase(primaryCode);
            } else {
                mIsOnlyFirstCharCapitalized = mIsOnlyFirstCharCapitalized
                        && !Character.isUpperCase(primaryCode);
            }
            if (Character.isUpperCase(primaryCode)) mCapsCount++;
            if (Character.isDigit(primaryCode)) mDigitsCount++;
        }
        mAutoCorrection = null;
    }

    public void setCursorPositionWithinWord(final int posWithinWord) {
        mCursorPositionWithinWord = posWithinWord;
    }

    public boolean isCursorFrontOrMiddleOfComposingWord() {
        // The cursor is counted in code points, so it is compared with mCodePointSize, not with
        // the char length.
        return mCursorPositionWithinWord != mCodePointSize;
    }

    public void setCanReplaceWithTransliterator(boolean value) {
        canReplaceWithTransliterator = value;
        // Turning replacement back on with nothing typed starts a fresh word: the regex buffer and
        // the raw cache are emptied.
        if (value && getTypedWord().isEmpty()) {
            regexTransliteration.replace(0, regexTransliteration.length(), "");
            mActualWordCache = "";
        }
    }

    /**
     * At a separator, if nothing replaced the word, the neural word-map result is tried for raw
     * input of at most 16 chars. A non-empty result replaces the whole composing text.
     */
    public void checkTransliterationOnSeparatorEvent() {
        try {
            String currentActualWord = mActualWordCache.toLowerCase();
            if (!foundReplacementTransliteration && currentActualWord.length() < 17) {
                if (transliterator != null) {
                    String transliteration = transliterator.getTransliterationNN(currentActualWord);
                    if (transliteration != null && !transliteration.isEmpty()) {
                        mCombinerChain.replace(0, mTypedWordCache.toString().length(), transliteration);
                        refreshTypedWordCache();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts an undo only when a transliteration had replaced the word. The stats go out once per
     * word until reset clears isDeleteEventSent.
     */
    public void logTransliterationUndone() {
        if (foundReplacementTransliteration) {
            foundReplacementTransliteration = false;
            if (!isDeleteEventSent) {
                isDeleteEventSent = true;
                TypingStats.trackTransliterationUndo();
                TypingStats.trackTransliterationUndoAlgo(mTransliterationType.getType());
            }
        }
    }

    /**
     * Move the cursor in the composing word.
     *
     * This will retrieve the composing word and move the cursor inside it from the supplied
     * delta. If the whole delta can be applied inside the composing word, the cursor is moved and
     * this returns true; otherwise the cursor position is left unchanged and this returns false.
     *
     * @param delta the desired value of movement for the cursor
     * @return true if the cursor moves strictly inside the composing word, false otherwise.
     */
    public boolean moveCursorByAndReturnIfInsideComposingWord(final int delta) {
        // The chain is reset before the movement is checked, so this happens even when the method
        // returns false.
        mCombinerChain.reset();
        int actualMovement = 0;
        int cursor = mCursorPositionWithinWord;
        final int[] codePoints = StringUtils.toCodePointArray(mTypedWordCache);
        // delta is in UTF-16 units while the cursor is in code points. Example: cursor 0 on a word
        // starting with a two-char code point: delta 2 moves to 1 and returns true, while delta 1
        // overshoots to 2 and returns false.
        if (delta >= 0) {
            // Moving the cursor forward, we are moving within the word when the following
            // conditions are met : cursor + delta <= codePoints.length
            for (actualMovement = 0; actualMovement < delta && cursor < mCodePointSize;
                    ++cursor) {
                actualMovement += Character.charCount(codePoints[cursor]);
            }
        } else {
            // Moving the cursor backward, we are moving within the word when the following
            // conditions are met : cursor + delta >= 0
            for (actualMovement = 0; actualMovement > delta && cursor > 0; ) {
                --cursor;
                if (cursor < codePoints.length) {
                    actualMovement -= Character.charCount(codePoints[cursor]);
                }
            }
        }
        // A partial move, or one that overshoots because of a surrogate pair, leaves the cursor
        // where it was.
        if (actualMovement != delta) {
            return false;
        }

        mCursorPositionWithinWord = cursor;
        return true;
    }

    /**
     * Batch mode stops applyProcessedEvent from overwriting these points with per-key coordinates.
     */
    public void setBatchInputPointers(final InputPointers batchPointers) {
        mInputPointers.set(batchPointers);
        mIsBatchMode = true;
    }

    /**
     * Batch mode is set after reset, because reset clears it, and before the events are fed, so
     * the batch pointers are kept.
     */
    public void setBatchInputWord(final String word) {
        reset();
        mIsBatchMode = true;
        final int length = word.length();
        for (int i = 0; i < length; i = Character.offsetByCodePoints(word, i, 1)) {
            final Event processedEvent = processEvent(Event.createEventForCodePointFromUnknownSource(
                            Character.codePointAt(word, i)) /* keyCodePoint */);
            applyProcessedEvent(processedEvent, true);
        }
    }

    /**
     * Replays already-typed code points with their coordinates and replace set to false.
     * mIsResumed is set only after the loop, since reset at the start clears it.
     */
    public void setComposingWord(final int[] codePoints, final int[] coordinates) {
        reset();
        final int length = codePoints.length;
        for (int i = 0; i < length; ++i) {
            // We don't want recorrection, since we want to treat this as a "resumed" suggestion
            // and we don't want it to be auto-accepted even if it's an exact match.
            applyProcessedEvent(processEvent(Event.createEventForCodePointFromAlreadyTypedText(
                            codePoints[i],
                            CoordinateUtils.xFromArray(coordinates, i),
                            CoordinateUtils.yFromArray(coordinates, i))), false);
        }
        mIsResumed = true;
    }

    public String getTypedWord() {
        return mTypedWordCache.toString();
    }

    // Call this when a combining state ends.
    public void stopComposingMore() {
        // Drops the last UTF-16 unit from the cache only; mCodePointSize keeps its earlier value
        // until the next refresh.
        mTypedWordCache = mTypedWordCache
                .subSequence(0, mTypedWordCache.length() - 1);
        mCombinerChain.stopCombining();
    }

    /**
     * With no word yet, the answer is taken from the caps mode, since the first typed char will
     * follow it.
     */
    public boolean isOrWillBeOnlyFirstCharCapitalized() {
        if (isComposingWord()) {
            return mIsOnlyFirstCharCapitalized;
        } else {
            return mCapitalizedMode != CAPS_MODE_OFF;
        }
    }

    /**
     * For zero or one char, only shift lock counts. Otherwise every code point must have been
     * uppercase: "ABC" has 3 caps and size 3, so true.
     */
    public boolean isAllUpperCase() {
        if (size() <= 1) {
            return mCapitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED
                    || mCapitalizedMode == CAPS_MODE_MANUAL_SHIFT_LOCKED;
        }
        return mCapsCount == size();
    }

    /**
     * Returns true if the word is shifted, but not a fully manual shift lock.
     */
    public boolean wasShiftedNoLock() {
        return mCapitalizedMode == CAPS_MODE_AUTO_SHIFTED
                || mCapitalizedMode == CAPS_MODE_MANUAL_SHIFTED;
    }

    /**
     * True once more than one uppercase char has been typed, wherever those chars are.
     */
    public boolean isMostlyCaps() {
        return mCapsCount > 1;
    }

    public boolean hasDigits() {
        return mDigitsCount > 0;
    }

    /**
     * Saves the caps mode at the start of composing.
     * @param mode the mode at the time of start
     */
    public void setCapitalizedModeAtStartComposingTime(final int mode) {
        mCapitalizedMode = mode;
    }

    /**
     * Only applies between words; once composing has started, the mode saved at start is kept.
     */
    public void adviseCapitalizedModeBeforeFetchingSuggestions(final int mode) {
        if (!isComposingWord()) mCapitalizedMode = mode;
    }

    public boolean wasAutoCapitalized() {
        return mCapitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED
                || mCapitalizedMode == CAPS_MODE_AUTO_SHIFTED;
    }

    public void setAutoCorrection(String typedMore, String algoUsed) {
        mAutoCorrection = typedMore;
        mAutoCorrectionAlgoUsed = algoUsed;
    }

    public String getAutoCorrectionOrNull() {
        return mAutoCorrection;
    }

    public String getAutoCorrectionAlgoOrNull() {
        return mAutoCorrectionAlgoUsed;
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    /**
     * Builds the snapshot from the current state before anything is cleared. Only type values 1
     * and 2 keep it active; all others deactivate it. Then the composing state, caps mode and
     * pointers are cleared for the next word.
     */
    public LastComposedWord commitWord(final int type, final CharSequence committedWord,
            final String separatorString, PrevWordsInfo prevWordsInfo) {
        final String typedWord = mTypedWordCache.toString();
        final CharSequence committedTypedWord = committedWord;
        final LastComposedWord lastComposedWord = new LastComposedWord(mEvents, mInputPointers,
                typedWord, committedTypedWord, separatorString, prevWordsInfo,
                mCapitalizedMode, mCapsCount, mAutoCorrectionAlgoUsed);

        mInputPointers.reset();
        if (type != 2 && type != 1) {
            lastComposedWord.deactivate();
        }

        mCapsCount = 0;
        mDigitsCount = 0;
        mIsBatchMode = false;
        mCombinerChain.reset();
        mEvents.clear();
        mCodePointSize = 0;
        mIsOnlyFirstCharCapitalized = false;
        mCapitalizedMode = CAPS_MODE_OFF;
        refreshTypedWordCache();
        mAutoCorrection = null;
        mCursorPositionWithinWord = 0;
        mIsResumed = false;
        mRejectedBatchModeSuggestion = null;
        return lastComposedWord;
    }

    /**
     * Restores events, pointers and caps mode from the committed word and puts the cursor at the
     * end. The combiner chain is reset before the typed-word cache is refreshed from it.
     */
    public void resumeSuggestionOnLastComposedWord(final LastComposedWord lastComposedWord) {
        mEvents.clear();
        mEvents.addAll(lastComposedWord.mEvents);
        mInputPointers.set(lastComposedWord.mInputPointers);
        mCombinerChain.reset();
        refreshTypedWordCache();
        mCapitalizedMode = lastComposedWord.mCapitalizedMode;
        mAutoCorrection = null;
        mCursorPositionWithinWord = mCodePointSize;
        mRejectedBatchModeSuggestion = null;
        mIsResumed = true;
    }

    public boolean isBatchMode() {
        return mIsBatchMode;
    }

    public void setRejectedBatchModeSuggestion(final String rejectedSuggestion) {
        mRejectedBatchModeSuggestion = rejectedSuggestion;
    }

    public String getRejectedBatchModeSuggestion() {
        return mRejectedBatchModeSuggestion;
    }

    public int getmCursorPositionWithinWord() {
        return mCursorPositionWithinWord;
    }

    public String getActualWordCache() {
        return mActualWordCache;
    }

    /**
     * Removes the last raw char, the counterpart of a backspace. On the first removal since the
     * last resetMaxWordLengthOnFirstCharDeletion, it first saves the full word. Example: "namaste"
     * is saved and the cache becomes "namast".
     */
    public void clearActualWordCache() {
        if (mActualWordCache == null) {
            return;
        }
        if (mActualWordCache.length() == 0) {
            mActualWordCache = "";
        } else {
            if ("".equals(mCurrentWordOnFirstCharDeletion)) {
                mCurrentWordOnFirstCharDeletion = mActualWordCache;
            }
            mActualWordCache = mActualWordCache.substring(0, mActualWordCache.length() - 1);
        }

    }

    public void resetMaxWordLengthOnFirstCharDeletion() {
        mCurrentWordOnFirstCharDeletion = "";
    }

    /**
     * Returns "" unless a deletion happened since the last resetMaxWordLengthOnFirstCharDeletion.
     */
    public String getWordBeforeFirstDeletion() {
        return mCurrentWordOnFirstCharDeletion;
    }

    /**
     * Reports the algorithm behind the last result, one of the enum's type strings.
     */
    public String getTansliterationType() {
        return mTransliterationType.getType();
    }

    /**
     * Holds the text last written by applyTransliteration. checkTransliterationOnSeparatorEvent
     * does not update it.
     */
    public String getTransliteratedWord() {
        return replacementString;
    }

    public void setTransliterator(BobbleTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public void setFstTransliterator(BobbleFSTTransliterator fstTransliterator) {
        this.fstTransliterator = fstTransliterator;
    }

    public BobbleFSTTransliterator getFstTransliterator() {
        return this.fstTransliterator;
    }

    public String getRegexTransliteration() {
        return regexTransliteration.toString();
    }

    /**
     * Algorithm names are matched ignoring case in getTransliterations; names it does not know are
     * skipped.
     */
    private List<String> transliterationOrderList = FALLBACK_ALGO_ORDER;

    public void setEnableWFSTTransliteration(boolean enableWFSTTransliteration) {
        this.enableWFSTTransliteration = enableWFSTTransliteration;
    }

    /**
     * To update the order of transliteration algorithms which is to be used to provide suggestions
     * @param algoOrder order of transliteration algorithms in form of a string array list
     */
    public void updateTransliterationAlgoOrder(List<String> algoOrder) {
        // A null or empty order brings back the default, so getTransliterations always has at
        // least one algorithm to try.
        if (algoOrder == null || algoOrder.isEmpty()) {
            this.transliterationOrderList = FALLBACK_ALGO_ORDER;
        } else {
            this.transliterationOrderList = algoOrder;
        }
    }

    /**
     * to update the vocabulary validator when the current language is set by user
     * @param languageRules the instance of the vocabulary validator instance
     */
    public void setCurrentLanguageVocabValidator(LanguageRules languageRules) {
        this.currentLanguageVocabValidator = languageRules;
    }

    /**
     * Labels for the algorithm in use; getType is the string sent to TypingStats and returned by
     * getTansliterationType.
     */
    private enum BobbleTransliterationType {
        BOBBLE_TRANSLITERATION_REGEX("Regex"),
        BOBBLE_TRANSLITERATION_WORDMAP("WordMap"),
        BOBBLE_TRANSLITERATION_CHARMAP("CharMap"),
        BOBBLE_TRANSLITERATION_WFST("WFST");

        private final String type;

        BobbleTransliterationType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
