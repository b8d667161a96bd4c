/*
 * Sits between key presses and the editor. onCodeInput sends each key to backspace, enter, a
 * styled-font commit, the word composer, or a commit of the word followed by a separator. The word
 * lives in mWordComposer and is copied into the field as composing text after every change.
 * commitWord clears that text, commits the final word and keeps it as the previous word for the
 * next commit. setTransliterationMethod must run when a layout becomes active, because it loads
 * the dictionaries and transliterators the composer uses; startInput resets the state kept for
 * each field. getSuggestedWords builds the strip from the composer, the emoji stores and
 * DictionaryFacilitator.
 */
package com.android.inputmethod.indic;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.latin.PrevWordsInfo;
import com.android.inputmethod.latin.emoji.EmojiByWordMap;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.emoji.WordEmojiSuggestionsLoader;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobblePTrans;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator;
import com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliterator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider;
import hindi.keyboard.hindi.stickers.app.language.LanguageRulesFactory;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.TypingStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Turns key presses into edits of the text field: letters go into the word being composed
 * (transliterated when the layout names a transliteration method) and are shown as composing
 * text; a separator commits the word; delete takes back a letter of the word, or a character of
 * the field when no word is being composed. The strip shows the word's other transliterations, the
 * emojis that stand for it and the dictionary's words, and the next words after a word is done.
 */
public final class InputLogic {
    public final WordComposer mWordComposer;
    public final DictionaryFacilitator mDictionaryFacilitator;
    private final RichInputConnection mConnection;
    /**
     * Starts as the NOT_A_COMPOSED_WORD marker and is replaced by whatever the composer returns on
     * each commit.
     */
    private LastComposedWord mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    /**
     * Holds the last committed word, which becomes the previous word in the next commit's
     * PrevWordsInfo; it is null at the start of a field.
     */
    private String mPreviousWord;
    /**
     * Holds the time of the previous key in milliseconds; 0 means no key yet in this field.
     */
    private long mLastKeyTime;
    /** An emoji suggestion: picked, it takes the word's place and is remembered for the word. */
    private static final Dictionary EMOJI_SUGGESTION = new Dictionary.PhonyDictionary("emoji");

    public InputLogic(final RichInputConnection connection) {
        mConnection = connection;
        // The facilitator is built first because the composer is constructed with it.
        mDictionaryFacilitator = new DictionaryFacilitator();
        mWordComposer = new WordComposer(mDictionaryFacilitator);
        mWordComposer.reset();
    }

    /**
     * The layout's transliteration scheme; with one, the active language's transliterators (word
     * map, WFST, character map) in the order its layout gives, checked by its script's rules. The
     * language's dictionaries are loaded too.
     */
    public void setTransliterationMethod(final InputMethod transliterationMethod) {
        mWordComposer.setTransliterationMethod(transliterationMethod);
        final LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        // Dictionaries follow the current layout even when it has no transliteration method; such
        // layouts stop after this step.
        mDictionaryFacilitator.resetDictionaries(layout);
        if (null == transliterationMethod) return;
        final String language = layout.getLanguageCode();
        final BobbleTransliterator wordMap = new BobbleTransliterator();
        // getWordMapPath may return "", and the word map is initialised with that path all the
        // same.
        wordMap.init(getWordMapPath(language), language, "", "");
        mWordComposer.setTransliterator(wordMap);
        mWordComposer.setFstTransliterator(new BobbleFSTTransliterator(language));
        mWordComposer.setPTrans(new BobblePTrans(language));
        // The transliterators are tried in the order the layout lists, not in the order they are
        // set above.
        mWordComposer.updateTransliterationAlgoOrder(layout.getTransliterationAlgoUsageOrders());
        mWordComposer.setCurrentLanguageVocabValidator(LanguageRulesFactory.forLanguage(language));
    }

    /**
     * The word map the language's download put in place, else the one the app ships for the
     * language (raw/bobble_word_map_&lt;language&gt;, copied to a file); "" without either.
     */
    private static String getWordMapPath(final String language) {
        final String downloaded = KeyboardLayoutProvider.getInstance().getTransliterationMappingPath();
        // A downloaded mapping is used only if its file exists.
        if (StringUtils2.isNotEmpty(downloaded) && new File(downloaded).isFile()) return downloaded;
        final android.content.Context context = BobbleApp.getInstance().getApplicationContext();
        // The resource is looked up by name, so a language without a bundled map gets 0 and the
        // method returns "".
        final int resId = context.getResources().getIdentifier("bobble_word_map_" + language, "raw", context.getPackageName());
        if (0 == resId) return "";
        // The raw resource is copied into the app's files directory because init takes a file
        // path; the copy is rewritten on every call.
        final File file = new File(context.getFilesDir(), "bobble_word_map_" + language + ".txt");
        try (InputStream in = context.getResources().openRawResource(resId); OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk is written
            // as it arrives.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** A new field starts: whatever was composed belongs to the old one. */
    public void startInput() {
        mWordComposer.reset();
        // Every commit turns replacement back on as well, so a new field starts in the same state
        // as after a word.
        mWordComposer.setCanReplaceWithTransliterator(true);
        mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        mPreviousWord = null;
        mLastKeyTime = 0;
    }

    public void onCodeInput(final int code, final int x, final int y, final boolean isKeyRepeat,
                            final EditorInfo editorInfo) {
        final long now = System.currentTimeMillis();
        // Each key is reported with the gap since the previous one: keys at 1000 ms and 1250 ms
        // report 250, and the first key in a field reports 0.
        TypingStats.processInput(code, 0 == mLastKeyTime ? 0 : now - mLastKeyTime);
        mLastKeyTime = now;
        // Functional keys other than delete have negative codes and fall through every branch, so
        // they change nothing here.
        if (Constants.CODE_DELETE == code) {
            handleBackspace(x, y, isKeyRepeat);
        } else if (Constants.CODE_ENTER == code) {
            // The word is committed without a separator before enter acts.
            commitTyped(null);
            // The action comes from the action bits of imeOptions; a null EditorInfo or
            // IME_FLAG_NO_ENTER_ACTION forces a plain newline.
            final int action = null == editorInfo ? EditorInfo.IME_ACTION_NONE
                    : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            final boolean noEnterAction = null == editorInfo
                    || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
            final InputConnection ic = mConnection.get();
            // The action is performed only when it is a real one (not NONE or UNSPECIFIED) and the
            // connection is live; otherwise a newline is typed.
            if (null != ic && !noEnterAction && action != EditorInfo.IME_ACTION_NONE
                    && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.performEditorAction(action);
            } else {
                mConnection.commitText("\n");
            }
        } else if (code > 0 && null != getStyledFont()) {
            // With a font chosen, each key goes to the field in the font's characters.
            commitTyped(null);
            // Each key is converted and committed on its own, so in this mode no composing word is
            // ever built.
            mConnection.commitText(FontsMapper.getInstance().getNameWithFontExcludeEmoji(
                    new String(Character.toChars(code)), getStyledFont()));
        } else if (code > 0) {
            // Letters, digits, marks and apostrophes extend the word; any other positive code
            // point, such as a space or punctuation, commits the word followed by that character.
            if (isWordCodePoint(code)) {
                handleWordCodePoint(code, x, y);
            } else {
                commitTyped(new String(Character.toChars(code)));
            }
        }
    }

    /** Text typed as a whole (an emoji, a suggestion chip): the word in progress is committed first. */
    public void onTextInput(final String text) {
        // With a null separator, the text follows the committed word directly.
        commitTyped(null);
        mConnection.commitText(text);
    }

    /** The user picked a suggestion for the word in progress (an emoji one is kept for the word). */
    public void pickSuggestion(final SuggestedWords.SuggestedWordInfo suggestionInfo) {
        final String suggestion = suggestionInfo.mWord;
        // An emoji choice is stored against the raw word, saved to preferences and counted; it
        // still replaces the word when it is committed below.
        if (EMOJI_SUGGESTION == suggestionInfo.mSourceDict && mWordComposer.isComposingWord()) {
            final EmojiByWordMap emojis = new EmojiByWordMap();
            emojis.put(suggestion, new EmojiInfo(1, System.currentTimeMillis()));
            WordEmojiSuggestionsLoader.getInstance().insertWordEmojis(getRawWord(), emojis);
            WordEmojiSuggestionsLoader.getInstance().syncWordSuggestionsMapToPref();
            KeyboardPref.getInstance().apply();
            TypingStats.trackEmoji();
        } else if (mWordComposer.isComposingWord()) {
            // Any other choice is recorded against the keys typed; when that raw form is empty or
            // equals the choice, nothing is stored.
            mDictionaryFacilitator.addPersonalisedTransliteration(mWordComposer.getActualWordCache(), suggestion);
            mWordComposer.logSuggestionChosen();
        }
        // A chosen suggestion is always followed by a space, and it is committed the same way when
        // no word is being composed.
        commitWord(suggestion, " ");
    }

    /**
     * The font the user chose for typed text, or null: "Basic", a transliterated layout (fonts are
     * for Roman letters) and fields that take plain text (email, password, phone, search, web)
     * type plain letters.
     */
    private String getStyledFont() {
        final String font = BobbleApp.getInstance().getSettings().fontPref().get();
        // A layout with a transliteration method types plain letters whatever the font setting is.
        if (StringUtils2.isEmpty(font) || "Basic".equals(font) || null != mWordComposer.getTransliterationMethod()) return null;
        // Before the settings are loaded there is no field information, and the font applies.
        final InputAttributes field = null == Settings.getInstance().getCurrent() ? null
                : Settings.getInstance().getCurrent().mInputAttributes;
        if (null != field && (field.mIsEmail || field.mIsPasswordField || field.mIsVisiblePasswordField
                || field.mIsPhone || field.mIsSearch || field.mIsWeb)) return null;
        return font;
    }

    private static boolean isWordCodePoint(final int code) {
        // Both mark types are accepted, so vowel signs and other combining marks stay inside the
        // word; the apostrophe keeps contractions whole.
        return Character.isLetterOrDigit(code) || Character.getType(code) == Character.NON_SPACING_MARK
                || Character.getType(code) == Character.COMBINING_SPACING_MARK || '\'' == code;
    }

    private void handleWordCodePoint(final int code, final int x, final int y) {
        // The code point also serves as the key code; because it is positive, it can never equal
        // CODE_DELETE.
        final Event event = Event.createSoftwareKeypressEvent(code, code, x, y, false);
        mWordComposer.applyProcessedEvent(mWordComposer.processEvent(event), true);
        // The whole composing text is replaced after each key, so the field always shows the
        // composer's current form of the word.
        mConnection.setComposingText(mWordComposer.getTypedWord());
    }

    private void handleBackspace(final int x, final int y, final boolean isKeyRepeat) {
        if (mWordComposer.isComposingWord()) {
            // The cache of raw keys is cleared on any delete inside a word.
            mWordComposer.clearActualWordCache();
            final Event event = Event.createSoftwareKeypressEvent(Constants.NOT_A_CODE, Constants.CODE_DELETE,
                    x, y, isKeyRepeat);
            mWordComposer.applyProcessedEvent(mWordComposer.processEvent(event), true);
            // When a delete empties the word, the composing span is cleared and finished and the
            // composer is reset, as after a commit but with nothing committed.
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
        // Outside a word, the delete goes to the field and removes text before the cursor.
        mWordComposer.resetMaxWordLengthOnFirstCharDeletion();
        mConnection.deleteTextBeforeCursor();
    }

    /** Commits the word in progress (if any), followed by separator (if any). */
    public void commitTyped(final String separator) {
        if (mWordComposer.isComposingWord()) {
            // The composer settles its transliteration first, because the word is read right
            // after.
            mWordComposer.checkTransliterationOnSeparatorEvent();
            final String typed = mWordComposer.getTypedWord();
            // The committed form counts as a choice for the raw keys, under the same rules as a
            // picked suggestion.
            mDictionaryFacilitator.addPersonalisedTransliteration(mWordComposer.getActualWordCache(), typed);
            commitWord(typed, separator);
        } else if (null != separator) {
            mConnection.commitText(separator);
        }
    }

    private void commitWord(final String word, final String separator) {
        // The composing span is emptied and finished first, so the committed text takes the shown
        // word's place instead of appearing twice.
        mConnection.setComposingText("");
        mConnection.finishComposingText();
        mConnection.commitText(null == separator ? word : word + separator);
        // mPreviousWord is read into PrevWordsInfo before it is overwritten, so each commit is
        // linked to the word before it.
        mLastComposedWord = mWordComposer.commitWord(1, word, null == separator ? "" : separator,
                new PrevWordsInfo(new PrevWordsInfo.WordInfo(mPreviousWord)));
        mPreviousWord = word;
        TypingStats.trackWord();
        mWordComposer.setCanReplaceWithTransliterator(true);
    }

    /**
     * The suggestions for the word in progress: the word itself, then its other transliterations,
     * the emojis that stand for it and the dictionary's words; with no word in progress, the next
     * words the AI dictionary predicts.
     */
    public SuggestedWords getSuggestedWords() {
        // Between words, the strip holds only predictions, and nothing at all when there are none.
        if (!mWordComposer.isComposingWord()) {
            final ArrayList<SuggestedWords.SuggestedWordInfo> predictions = new ArrayList<>(
                    mDictionaryFacilitator.getPredictions(mWordComposer, getPrevWordsInfo()));
            return predictions.isEmpty() ? SuggestedWords.EMPTY
                    : new SuggestedWords(predictions, null, false, false, false);
        }
        final ArrayList<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        final String typed = mWordComposer.getTypedWord();
        // A score of Integer.MAX_VALUE keeps the typed word first in any ordering by score.
        infos.add(new SuggestedWords.SuggestedWordInfo(typed, Integer.MAX_VALUE,
                SuggestedWords.SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED, 0, 0));
        final Dictionary transliteration = new Dictionary.PhonyDictionary(mWordComposer.getTansliterationType());
        final List<String> others = mWordComposer.getTransliterationSuggestions();
        // Scores count down from the list size, so with three others they get 3, 2 and 1 in list
        // order. Skipped entries do not use up a score, so every added transliteration scores at
        // least 1.
        int score = others.size();
        for (final String other : others) {
            if (null == other || other.isEmpty() || other.equals(typed)) continue;
            infos.add(new SuggestedWords.SuggestedWordInfo(other, score--,
                    SuggestedWords.SuggestedWordInfo.KIND_CORRECTION, transliteration, 0, 0));
        }
        // Emojis score 0, below every transliteration.
        for (final String emoji : getEmojis(getRawWord(), typed)) {
            infos.add(new SuggestedWords.SuggestedWordInfo(emoji, 0,
                    SuggestedWords.SuggestedWordInfo.KIND_COMPLETION, EMOJI_SUGGESTION, 0, 0));
        }
        for (final SuggestedWords.SuggestedWordInfo word : mDictionaryFacilitator.getWordSuggestions(mWordComposer, getPrevWordsInfo())) {
            // The check uses the full transliteration list, skipped entries included, so no word
            // appears twice.
            if (!word.mWord.equals(typed) && !others.contains(word.mWord)) infos.add(word);
        }
        return new SuggestedWords(infos, typed, false, false, false);
    }

    /** The word as the user typed it: its Roman keys when it is transliterated. */
    private String getRawWord() {
        final String raw = mWordComposer.getActualWordCache();
        // Falls back to the shown word when the raw cache is empty.
        return StringUtils2.isNotEmpty(raw) ? raw : mWordComposer.getTypedWord();
    }

    /**
     * The emojis the user picked for the word before (most used first), then the language's emoji
     * keywords for it: those of a transliterated word are keyed in its script, as it is shown.
     */
    private static LinkedHashSet<String> getEmojis(final String word, final String shown) {
        // LinkedHashSet keeps the first-seen order and drops duplicates, so an emoji that was both
        // picked and listed for a keyword appears once, in its picked place.
        final LinkedHashSet<String> emojis = new LinkedHashSet<>(
                WordEmojiSuggestionsLoader.getInstance().getEmojiByWord(word, Emoji.EMOJI_TYPE_SYSTEM).keySet());
        // Both forms are looked up in lowercase; a keyword with no list adds nothing.
        for (final String keyword : new String[]{word, shown}) {
            final List<String> keywords = BrireRa.emojiGroups.get(keyword.toLowerCase());
            if (null != keywords) emojis.addAll(keywords);
        }
        return emojis;
    }

    /** The words before the cursor, nearest first (at most five). */
    private PrevWordsInfo getPrevWordsInfo() {
        // Only the last 200 characters are read; a null result gives no previous words.
        final CharSequence before = mConnection.getTextBeforeCursor(200);
        if (null == before) return PrevWordsInfo.EMPTY_PREV_WORDS_INFO;
        String text = before.toString();
        final String composing = mWordComposer.isComposingWord() ? mWordComposer.getTypedWord() : "";
        // The word being composed is already in the field as composing text, so it is cut off the
        // end to leave only finished words.
        if (StringUtils2.isNotEmpty(composing) && text.endsWith(composing)) {
            text = text.substring(0, text.length() - composing.length());
        }
        if (text.trim().isEmpty()) return PrevWordsInfo.EMPTY_PREV_WORDS_INFO;
        final String[] words = text.trim().split("\\s+");
        final int count = Math.min(5, words.length);
        final PrevWordsInfo.WordInfo[] infos = new PrevWordsInfo.WordInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = new PrevWordsInfo.WordInfo(words[words.length - 1 - i]);
        }
        return new PrevWordsInfo(infos);
    }

    public LastComposedWord getLastComposedWord() {
        return mLastComposedWord;
    }

}
