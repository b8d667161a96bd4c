/*
 * Lazily created singleton that remembers, for each typed word, which emojis were picked and how
 * often. It loads from keyboard preferences on construction and writes back only through
 * syncWordSuggestionsMapToPref. getEmojiByWord ranks a word's emojis by frequency and then by
 * recency, filtered by skin tone. It also holds a temporary word-to-string map and an event-label
 * list that callers fill and clear.
 */
package com.android.inputmethod.latin.emoji;

import android.util.Log;

import com.android.inputmethod.keyboard.emoji.Emoji;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WordEmojiSuggestionsLoader - Word -> Emoji
 */
public class WordEmojiSuggestionsLoader {

    private static WordEmojiSuggestionsLoader sInstance;
    /**
     * Replaced by the preferences value in the constructor.
     */
    private WordToEmojiSuggestionResultMap wordToEmojiSuggestionResultMap = new WordToEmojiSuggestionResultMap();
    private HashMap<String, String> wordToEmojiTemp = new HashMap<>();
    private ArrayList<String> emojiWordListEvent = new ArrayList<>();

    private WordEmojiSuggestionsLoader() {
        // The field initializer has just created an empty map, so this check always passes and
        // preferences are always read.
        if (wordToEmojiSuggestionResultMap.isEmpty()) {
            loadWordEmojiFromPref();
        }
    }

    public static WordEmojiSuggestionsLoader getInstance() {
        if (sInstance == null) {
            synchronized (WordEmojiSuggestionsLoader.class) {
                if (sInstance == null) {
                    sInstance = new WordEmojiSuggestionsLoader();
                }
            }
        }
        return sInstance;
    }

    private void loadWordEmojiFromPref() {
        wordToEmojiSuggestionResultMap = KeyboardPref.getInstance().getWordSuggestedLoaderEmojis();
    }
    /**
     * Inserts are kept only in memory until this runs.
     */
    public void syncWordSuggestionsMapToPref() {
        KeyboardPref.getInstance().setWordSuggestedLoaderEmojis(wordToEmojiSuggestionResultMap);
    }

    /**
     * Logs every word's ranking at error level, using skin tone 0.
     */
    public void getAllWordEmojisLog() {
        for (Map.Entry<String, EmojiByWordMap> wordEmojiMapEntry : wordToEmojiSuggestionResultMap.entrySet()) {
            EmojiByWordMap emojiByWordMap = wordEmojiMapEntry.getValue();
            HashMap<String, EmojiInfo> emojiSorted = sortByValue(emojiByWordMap, 0);
            for (Map.Entry<String, EmojiInfo> emojiEntry : emojiSorted.entrySet()) {
                Log.e("WordEmojiSuggestion", "Emoji Word " + wordEmojiMapEntry.getKey() + " ==> " + emojiEntry.getKey() + " Frequency " + emojiEntry.getValue().getmFrequency());
            }
        }
        Log.e("Emoji Map Size ", wordToEmojiSuggestionResultMap.size() + "");
    }

    /**
     * Returns the live map, so caller changes affect this loader directly.
     */
    public ConcurrentHashMap<String, EmojiByWordMap> getAllWordEmojiMap() {
        return wordToEmojiSuggestionResultMap;
    }

    /**
     * The lookup is exact and case-sensitive, although insertion matches existing words
     * case-insensitively. An unknown word gives an empty map.
     */
    public HashMap<String, EmojiInfo> getEmojiByWord(String word, int skinTone) {
        if (!wordToEmojiSuggestionResultMap.containsKey(word)) {
            return new HashMap<>();
        }
        ConcurrentHashMap<String, EmojiInfo> emojiByWordMap = wordToEmojiSuggestionResultMap.get(word);
        return sortByValue(emojiByWordMap, skinTone);
    }

    /**
     * Goes through WordToEmojiSuggestionResultMap.put, which merges with an existing entry for the
     * word.
     */
    public void insertWordEmojis(String word, EmojiByWordMap emojiByWordHashMap) {
        wordToEmojiSuggestionResultMap.put(word, emojiByWordHashMap);
    }

    /**
     * Kept apart from the persisted map and never saved.
     */
    public void insertWordEmojiTemp(String word, String listWordEmoji) {
        wordToEmojiTemp.put(word, listWordEmoji);
    }


    /**
     * Returns an empty string, not null, for a word that is not present.
     */
    public String getWordTemp(String probableWord) {
        if (!wordToEmojiTemp.containsKey(probableWord)) {
            return "";
        }
        return wordToEmojiTemp.get(probableWord);
    }

    public void clearWordEmojiTemp() {
        wordToEmojiTemp.clear();
    }

    public ArrayList<String> getEmojiWordListEvent() {
        return emojiWordListEvent;
    }

    /**
     * Inserts at pos and shifts later labels; pos must not exceed the current size.
     */
    public void setEmojiWordListEvent(int pos, String list) {
        emojiWordListEvent.add(pos, list);
    }

    public void clearEmojiWordEventList() {
        emojiWordListEvent.clear();
    }

    /**
     * Uses the same ordering as the frequency loader: higher frequency first, then larger mOrder.
     * It keeps only keys that Emoji.isValid accepts for the skin tone. Keys stay as strings, and a
     * LinkedHashMap keeps the order.
     */
    public static HashMap<String, EmojiInfo> sortByValue(ConcurrentHashMap<String, EmojiInfo> unsortMap, final int fitzpatrickType) {
        List<Map.Entry<String, EmojiInfo>> list =
                new LinkedList<>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, EmojiInfo>>() {
            @Override
            public int compare(Map.Entry<String, EmojiInfo> o1,
                               Map.Entry<String, EmojiInfo> o2) {
                //Checking frequency of obj | higher priority
                if (o1.getValue().getmFrequency() < o2.getValue().getmFrequency())
                    return 1;
                else if (o1.getValue().getmFrequency() > o2.getValue().getmFrequency())
                    return -1;
                    //within freq check time of obj | recent priority
                else if (o1.getValue().getmFrequency() == o2.getValue().getmFrequency()) {
                    if (o2.getValue().getmOrder() < o1.getValue().getmOrder())
                        return -1;
                    else if (o2.getValue().getmOrder() > o1.getValue().getmOrder())
                        return 1;
                    else if (o2.getValue().getmOrder() == o1.getValue().getmOrder())
                        return 0;
                }
                return 0;
            }
        });
        HashMap<String, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, EmojiInfo> entry : list) {
            if (Emoji.isValid(entry.getKey(), fitzpatrickType)) {
                sortedMap.put(entry.getKey(), entry.getValue());
            }
        }
        return sortedMap;
    }

}
