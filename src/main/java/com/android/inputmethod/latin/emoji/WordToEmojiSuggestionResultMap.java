/*
 * Map from word to its emoji map, whose put merges a new pick into the stored map of a word
 * matched case-insensitively.
 */
package com.android.inputmethod.latin.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WordToEmojiSuggestionResultMap extends ConcurrentHashMap<String, EmojiByWordMap> {
    /**
     * The first key of the incoming map is the picked emoji. If a stored word matches, its entry
     * for that emoji gets frequency + 1 and order = now, and every stored entry is copied into the
     * incoming map. A picked emoji at 2 becomes 3, and other stored emojis keep their counts. The
     * result is stored under the new key's casing.
     */
    @Override
    public EmojiByWordMap put(String key, EmojiByWordMap value) {
        // The copy is used only to read the incoming map's first key.
        ConcurrentHashMap<String, EmojiInfo> addedMap = new ConcurrentHashMap<String, EmojiInfo>(value);
        addedMap.putAll(value);
        for (Map.Entry<String, EmojiByWordMap> entry : entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                ConcurrentHashMap<String, EmojiInfo> mainValue = entry.getValue();
                for (Map.Entry<String, EmojiInfo> wordMapEntry : mainValue.entrySet()) {
                    // The incoming map must hold at least one entry whenever the stored map for
                    // the word is non-empty.
                    if (wordMapEntry.getKey().equals(addedMap.keySet().toArray()[0].toString())) {
                        wordMapEntry.getValue().setmFrequency(wordMapEntry.getValue().getmFrequency() + 1);
                        wordMapEntry.getValue().setmOrder(System.currentTimeMillis());
                        value.put(wordMapEntry.getKey(), wordMapEntry.getValue());
                    } else {
                        value.put(wordMapEntry.getKey(), wordMapEntry.getValue());
                    }

                }
                return super.put(key, value);
            }
        }
        return super.put(key, value);
    }
}
