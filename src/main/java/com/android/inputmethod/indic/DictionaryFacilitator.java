/*
 * Owns the current layout's dictionaries and an in-memory record of which committed words the user
 * chose for each raw word. Every method is synchronized, so a reload and a lookup never
 * interleave. resetDictionaries must run before lookups give results; until then both lookups
 * return empty lists. The input logic records choices with addPersonalisedTransliteration, and
 * mSourceDictionary lets the composer read them back as suggestions. The record lives only in this
 * object and does not outlast it.
 */
package com.android.inputmethod.indic;

import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.PrevWordsInfo;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;

import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The dictionaries of the active layout: its main word list (the words that complete the word
 * being typed) and the AI dictionary (the next words, when no word is being typed). It also
 * remembers which transliteration the user committed for each Roman word, so that the word's own
 * choice comes first the next time it is typed.
 */
public class DictionaryFacilitator {
    /**
     * This is the base score of a personalised choice. The choice's count is added, so a word
     * chosen three times scores 1003.
     */
    private static final int PERSONALISED_SCORE = 1000;
    /** The layout and files the loaded dictionaries are of. */
    private String mLoadedFiles;
    /**
     * Stays null when the layout has no dictionary file on disk.
     */
    private Dictionary mMainDictionary;
    private AiDictionary mAiDictionary;
    /**
     * The outer map is keyed by the lowercased raw word. Each inner map holds the committed words
     * in first-use order with their counts; for example, raw "Ghar" is stored under "ghar" with
     * its committed word counted 2.
     */
    private final HashMap<String, LinkedHashMap<String, Integer>> mPersonalisedTransliterations = new HashMap<>();
    /**
     * This dictionary is the source attached to personalised suggestions; asking it for
     * suggestions returns the choices recorded for the composer's raw word.
     */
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

    /**
     * Loads the dictionaries of the layout (its downloaded main dictionary, the merged one when the
     * layout has none) unless they are the loaded ones.
     */
    public synchronized void resetDictionaries(final LayoutsModel layout) {
        // The key joins the id and all three file paths, so a change to any one of them forces a
        // reload, not only a change of layout.
        final String files = layout.getId() + "," + layout.getDictionaryUri() + "," + layout.getMergedDictionaryUri()
                + "," + layout.getWordPredictionModelResourcesFileUri();
        // When the key matches the loaded one, the open dictionaries are kept.
        if (files.equals(mLoadedFiles)) return;
        closeDictionaries();
        mLoadedFiles = files;
        String path = layout.getDictionaryUri();
        // When the layout's own dictionary path is empty, the merged dictionary is used instead.
        if (StringUtils2.isEmpty(path)) {
            path = layout.getMergedDictionaryUri();
        }
        // Without an existing file, mMainDictionary stays null and getWordSuggestions returns
        // nothing.
        if (StringUtils2.isNotEmpty(path) && new File(path).isFile()) {
            // The dictionary is given offset 0 and the file's full length, with type "main", and
            // the layout's language is turned into a Locale.
            mMainDictionary = new ReadOnlyBinaryDictionary(path, 0, new File(path).length(), false,
                    com.android.inputmethod.latin.utils.LocaleUtils.constructLocaleFromString(layout.getLanguageLocale()), "main");
        }
        // The AI dictionary is created on every reload, whether or not a main dictionary was
        // found.
        mAiDictionary = new AiDictionary();
    }

    public synchronized void closeDictionaries() {
        // Clearing mLoadedFiles as well means the next resetDictionaries reloads, even for the
        // same layout.
        if (null != mMainDictionary) mMainDictionary.close();
        if (null != mAiDictionary) mAiDictionary.close();
        mMainDictionary = null;
        mAiDictionary = null;
        mLoadedFiles = null;
    }

    /** The main dictionary's words that complete the word being composed. */
    public synchronized List<SuggestedWords.SuggestedWordInfo> getWordSuggestions(final WordComposer composer,
                                                                             final PrevWordsInfo prevWordsInfo) {
        // Completions apply only while a word is being composed.
        if (null == mMainDictionary || !composer.isComposingWord()) return new ArrayList<>();
        return mMainDictionary.getSuggestions(composer, prevWordsInfo, null, null, 0, null);
    }

    /** The AI dictionary's next words after the previous words, when no word is being composed. */
    public synchronized List<SuggestedWords.SuggestedWordInfo> getPredictions(final WordComposer composer,
                                                                         final PrevWordsInfo prevWordsInfo) {
        // Predictions are the opposite case and are given only between words.
        if (null == mAiDictionary || composer.isComposingWord()) return new ArrayList<>();
        final List<SuggestedWords.SuggestedWordInfo> predictions = mAiDictionary.getSuggestions(composer,
                prevWordsInfo, null, null, 0, null);
        // A null result is turned into an empty list, so callers always get a list.
        return null == predictions ? new ArrayList<SuggestedWords.SuggestedWordInfo>() : predictions;
    }

    /** Records that rawWord was committed as committedWord. */
    public synchronized void addPersonalisedTransliteration(final String rawWord, final String committedWord) {
        // Empty input, or a word committed exactly as it was typed, is not recorded.
        if (null == rawWord || rawWord.isEmpty() || null == committedWord || committedWord.isEmpty()
                || rawWord.equals(committedWord)) {
            return;
        }
        // Only the key is lowercased, so "Ghar" and "ghar" share one record while the committed
        // word keeps its case.
        final String key = rawWord.toLowerCase();
        LinkedHashMap<String, Integer> counts = mPersonalisedTransliterations.get(key);
        if (null == counts) {
            counts = new LinkedHashMap<>();
            mPersonalisedTransliterations.put(key, counts);
        }
        final Integer count = counts.get(committedWord);
        // A first choice stores 1 and each repeat adds 1; updating a count does not change the
        // word's place in the insertion order.
        counts.put(committedWord, null == count ? 1 : count + 1);
    }

    /** The committed choices for rawWord, least used first. */
    public synchronized ArrayList<SuggestedWords.SuggestedWordInfo> getPersonalisedTransliterartion(final String rawWord) {
        final ArrayList<SuggestedWords.SuggestedWordInfo> result = new ArrayList<>();
        if (null == rawWord) return result;
        // The lookup lowercases the raw word the same way the recording does.
        final LinkedHashMap<String, Integer> counts = mPersonalisedTransliterations.get(rawWord.toLowerCase());
        if (null == counts) return result;
        for (final java.util.Map.Entry<String, Integer> entry : counts.entrySet()) {
            result.add(new SuggestedWords.SuggestedWordInfo(entry.getKey(), PERSONALISED_SCORE + entry.getValue(),
                    SuggestedWords.SuggestedWordInfo.KIND_CORRECTION, mSourceDictionary, 0, 0));
        }
        // The sort is ascending: counts 1 and 3 give 1001 and then 1003. The sort is stable, so
        // equal counts keep their first-use order.
        java.util.Collections.sort(result, (a, b) -> Integer.compare(a.mScore, b.mScore));
        return result;
    }
}
