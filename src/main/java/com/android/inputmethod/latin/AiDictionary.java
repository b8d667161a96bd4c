/*
 * Supplies next-word predictions from a shared prediction model, as a dictionary named "ai". When
 * getSuggestions sees that no word is being typed, it joins the preceding words into a sentence,
 * asks the model for predictions, drops any found in an abusive-word dictionary, and returns up to
 * seven. Every kept prediction is also remembered for injectPredictionsIntoSuggestions, which
 * later adds up to three that start with the typed word to another list. The two helper
 * dictionaries load on a background executor from the model's folder. close releases the model and
 * the dictionaries on a computation thread.
 */
package com.android.inputmethod.latin;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.utils.ExecutorUtils;

import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.prediction.PredictionAi;
import hindi.keyboard.hindi.stickers.app.o.PredictionAiLoader;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AiDictionary extends Dictionary {
    private String TAG = AiDictionary.class.getSimpleName();
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private final String ABUSIVE_DICTIONARY_NAME="abusive.dict";
    private final String WORD_INDEX_DICTIONARY_NAME="word_index_mapping.dict";
    /**
     * Null until the background load finishes; while it is null, no prediction is filtered as
     * abusive.
     */
    private ReadOnlyBinaryDictionary mAbusiveDictionary;
    private PredictionAi mPredictionAI = null;
    /**
     * Predictions kept by the last getSuggestions call that got model output; the list is
     * replaced, never appended to, and injectPredictionsIntoSuggestions reads it.
     */
    private ArrayList<String> toBePreferredWordsInSuggestion;
    /**
     * The word being typed as of the last getSuggestions call, empty between words;
     * injectPredictionsIntoSuggestions matches predictions against its characters as a prefix.
     */
    private String lastWord;
    /**
     * Handle to the close task; it is set in onSubscribe and disposed once the task completes.
     */
    private Disposable disposable;
    /**
     * Null until it loads in the background; getSuggestions needs it to give the model its
     * word-index mapping.
     */
    private ReadOnlyBinaryDictionary mWordIndexMappingDictionary;

    /**
     * Both dictionary loads are queued and may finish after the constructor returns. The model is
     * fetched right away and may be null, in which case getSuggestions always returns null.
     */
    public AiDictionary() {
        super("ai");
        loadAiSpecificDictionariesAsync(ABUSIVE_DICTIONARY_NAME);
        loadAiSpecificDictionariesAsync(WORD_INDEX_DICTIONARY_NAME);
        mPredictionAI = PredictionAiLoader.getPredictionAi();
    }

    @Override
    public void close() {
        // The loader's release runs on the calling thread on every close, even when no model was
        // obtained; the unload below runs only when one was.
        PredictionAiLoader.releasePredictionAi();
        if (mPredictionAI != null) {
            // Unloading and model release run on the computation scheduler, and any error they
            // raise is ignored.
            Completable.fromCallable(() -> {
                unloadDictionaries();
                mPredictionAI.release();
                return true;
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override public void onComplete() { if (disposable != null) {disposable.dispose();} }
                        @Override public void onSubscribe(Disposable d) { disposable = d; }
                        @Override public void onError(Throwable e) {}
                    });
        }
    }

    /**
     * Always false, so this dictionary never confirms a typed word as valid; it only offers
     * predictions.
     */
    @Override
    public boolean isInDictionary(String word) {
        return false;
    }


    private void loadDictionary(String dictName) {
        // The model path comes from the merged prediction setting. Only when that setting is empty
        // and exactly one layout is active does the current layout's own model path take its
        // place.
        String dictionaryToBeUsedForPrediction = LanguagePreferences.getInstance().getMergedWordPredictionUri();
        if (StringUtils2.isEmpty(dictionaryToBeUsedForPrediction)) {
            dictionaryToBeUsedForPrediction = "";
        }
        if(ActiveLanguages.getInstance().getLayouts().size()==1 && StringUtils2.isEmpty(dictionaryToBeUsedForPrediction)){
            dictionaryToBeUsedForPrediction = ActiveLanguages.getInstance().getCurrentLayout().getWordPredictionModelResourcesFileUri();
        }
        // With no model path, nothing loads and the matching field stays null.
        if(StringUtils2.isEmpty(dictionaryToBeUsedForPrediction))
        {
            Logger.log(TAG, "Word Prediction Model path is null");
            return;
        }

        // The dictionary is expected to sit beside the model file: a model path "/a/b/model" with
        // dictName "abusive.dict" gives "/a/b/abusive.dict".
        String dictionaryToBeUsedForDispute = dictionaryToBeUsedForPrediction.substring(0, dictionaryToBeUsedForPrediction.lastIndexOf('/'))+File.separator+dictName;
        Logger.log(TAG, "Loading "+dictName+" dictionary from " + dictionaryToBeUsedForDispute);
        try {
            File fin;
            fin = new File(dictionaryToBeUsedForDispute);
            // A missing file is only logged; the load is still tried, and any failure is caught
            // below.
            if (!fin.exists()) {
                Logger.log(TAG, dictionaryToBeUsedForDispute + " doesn't exist");
            }
            long fileSize = fin.length();
            // The names are compared by reference, which matches because the only caller passes
            // these same constant fields; a field that is already set is never replaced.
            if(dictName == ABUSIVE_DICTIONARY_NAME && mAbusiveDictionary == null) {
                // The dictionary covers the whole file, from offset 0 to its length.
                mAbusiveDictionary = new ReadOnlyBinaryDictionary(dictionaryToBeUsedForDispute, 0, fileSize, true, null, "main");
            }else if(dictName == WORD_INDEX_DICTIONARY_NAME && mWordIndexMappingDictionary == null) {
                mWordIndexMappingDictionary = new ReadOnlyBinaryDictionary(dictionaryToBeUsedForDispute, 0, fileSize, true, null, "main");
            }
        } catch (Exception e) {
            Logger.log(TAG, "Exception while loading abusive dictionary "+e.toString());
        }

    }

    private void loadAiSpecificDictionariesAsync(final String dictName) {
        // Runs on a background executor, so the dictionary fields are written off the calling
        // thread.
        ExecutorUtils.getExecutor("InitializeAbusiveDictionary").execute(new Runnable() {
            @Override
            public void run() {
                loadDictionary(dictName);
            }
        });
    }

    /**
     * Dictionaries that never loaded are skipped; the loaded ones are closed, but the fields are
     * not cleared.
     */
    private void unloadDictionaries(){
        Logger.log(TAG, "Unloading AI specific dictionaries");

        if(mAbusiveDictionary!=null){
            Logger.log(TAG, "Unloading abusive dictionary");
            mAbusiveDictionary.close();
        }

        if(mWordIndexMappingDictionary!=null){
            Logger.log(TAG, "Unloading Word Index Mapping dictionary");
            this.mWordIndexMappingDictionary.close();
        }
    }

    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final WordComposer codes, final PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
                                                                      final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId, final float[] inOutLargestOutputScore){
        // Holds up to 48 code points; unused slots stay -1, and only the first codesSize slots are
        // read.
        final int[] codesBuffer = new int[48];
        Arrays.fill(codesBuffer, -1);
        final int codesSize = codes.copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(codesBuffer);

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < codesSize; i++)
            sb.append((char) codesBuffer[i]);

        // Updated on every call, even when the method returns null, so
        // injectPredictionsIntoSuggestions always matches against the latest typed word.
        lastWord = sb.toString();

        Logger.log(TAG, "lastWord "+lastWord);

        // predictions are only produced when no word is being composed
        if(lastWord.isEmpty()){
            final ArrayList<SuggestedWordInfo> suggestions = new ArrayList<SuggestedWordInfo>();
            // There are five slots for earlier words, and the loop below reads the length of each
            // one, so outputToArray must fill all five.
            final int[][] words = new int[5][];
            final boolean[] isBeginningOfSentence = new boolean[5];
            prevWordsInfo.outputToArray(words /* out */, isBeginningOfSentence /* out */);

            if(mPredictionAI==null)return null;
            if(mPredictionAI.getWordIndexMapping()==null) {
                // The mapping is handed to the model once, on the first call after the word-index
                // dictionary has loaded; until then, no predictions are made.
                if(mWordIndexMappingDictionary==null) return null;
                mPredictionAI.loadWordIndexMapping(this.mWordIndexMappingDictionary);
            }

            StringBuilder current_sentence = new StringBuilder();
            // Each earlier word is put in front of the sentence, so slot 0 ends up last: slots
            // "are" and "how" give "how are ", with a trailing space. Empty slots are skipped.
            for(int i = 0; i < 5; i++) {
                StringBuilder word = new StringBuilder();
                for (int j = 0; j < words[i].length; j++) {
                    word.append((char) words[i][j]);
                }
                if (!word.toString().isEmpty())
                    current_sentence.insert(0, word.toString() + " ");

                Logger.log(TAG, "prevWord "+Integer.toString(i)+" : " + word.toString());
            }

            Logger.log(TAG, "sentence "+current_sentence);
            final List<String> ai_results;
            if(mPredictionAI!=null)
                ai_results = mPredictionAI.predictWords(current_sentence.toString(), 30);
            else {
                Logger.log(TAG, "predictionAI is null");
                ai_results = null;
            }
            if(ai_results!=null){
                Logger.log(TAG, "ai_results is not null");
                int count=0;
                // Only the first seven kept predictions are returned, scored from 100 down to 94
                // in model order, so the model's ranking is preserved. Every kept prediction,
                // including those past the seventh, still goes into the preferred list.
                int nSuggestionsMaxUsed = 7;
                int suggestion_index = 100;
                // A new list is made on each call, so predictions from an earlier sentence are
                // dropped.
                toBePreferredWordsInSuggestion = new ArrayList<String>();
                for(String suggestion_iter: ai_results) {
                    Logger.log(TAG, "suggestion_iter = "+suggestion_iter);
                    // If the abusive dictionary has not loaded yet, nothing is filtered.
                    if (mAbusiveDictionary!=null && mAbusiveDictionary.isInDictionary(suggestion_iter)) {
                        Logger.log(TAG, "Not adding \"" + suggestion_iter + "\" because it is abusive");
                        continue;
                    }

                    if(count < nSuggestionsMaxUsed) {
                        suggestions.add(new SuggestedWordInfo(suggestion_iter, suggestion_index--,
                                8, this,
                                0 /* indexOfTouchPointOfSecondWord */,
                                0 /* autoCommitFirstWordConfidence */));
                        count += 1;
                    }

                    //to be preferred in main suggestions pane
                    toBePreferredWordsInSuggestion.add(suggestion_iter);
                }
                // The list may be empty when every prediction was abusive; null below means the
                // model gave no result.
                return suggestions;
            } else {
                Logger.log(TAG, "ai_results is null");
            }
            return null;
        }
        else {
            // While a word is being typed, nothing is predicted, but the preferred list from the
            // last empty-word call stays available for injection.
            return null;
        }
    }

    /**
     * Adds up to three preferred predictions that start with lastWord, ignoring case, and scores
     * them above everything already present. For example, with a top score of 120, the typed word
     * "th" and the preferred list "the", "is", "this", "that", "then", "the" gets 123, "this" gets
     * 122, "that" gets 121, and "then" is skipped. An empty typed word matches every prediction,
     * so the first three are added. Nothing is added until getSuggestions has produced
     * predictions.
     */
    public void injectPredictionsIntoSuggestions(ArrayList<SuggestedWordInfo> suggestions) {
        // Starts at 0, so with a null or empty list, or with only negative scores, the injected
        // words get 3, 2 and 1.
        int maxScore = 0;
        for(int i = 0; suggestions!=null && i < suggestions.size(); i++){
            if(suggestions.get(i).mScore > maxScore)
                maxScore = suggestions.get(i).mScore;
        }

        int priorityOfTop = 3;
        if(toBePreferredWordsInSuggestion != null) {
            for (String ai_result_iter : toBePreferredWordsInSuggestion) {
                boolean topSuggestion = false;
                // A prediction shorter than the typed word cannot start with it, so it is skipped.
                if (lastWord.length() <= ai_result_iter.length()) {
                    // a prediction qualifies when it starts with the typed word, ignoring case
                    topSuggestion = true;
                    for (int i = 0; i < lastWord.length(); i++) {
                        if (Character.toLowerCase(lastWord.charAt(i)) != Character.toLowerCase(ai_result_iter.charAt(i))) {
                            topSuggestion = false;
                        }
                    }
                }
                // The budget is checked before each match, so the loop stops once three words have
                // been added.
                if(priorityOfTop <= 0)break;
                if(topSuggestion){
                    SuggestedWordInfo s = new SuggestedWordInfo(ai_result_iter, maxScore+priorityOfTop, 8, this,
                            0 /* indexOfTouchPointOfSecondWord */,
                            0 /* autoCommitFirstWordConfidence */);
                    // With a null list nothing is added, but the budget is still spent.
                    if(suggestions!=null)suggestions.add(s);
                    priorityOfTop--;
                }
            }
        }
    }
}
