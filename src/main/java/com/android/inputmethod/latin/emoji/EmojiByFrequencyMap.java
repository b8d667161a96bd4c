/*
 * Concurrent map from skin-tone-aware emoji key to usage info, whose put adds up frequencies
 * instead of replacing them.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmojiByFrequencyMap extends ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> {

    @Override
    public EmojiInfo get(Object key) {
        return super.get(key);
    }

    /**
     * Adds the stored frequency to the incoming value before storing it, so a stored 3 plus a new
     * 1 gives 4, while mOrder comes from the new value.
     */
    @Override
    public EmojiInfo put(Emoji.Fitzpatrick key, EmojiInfo value) {
        EmojiInfo emojiInfo = get(key);
        if (emojiInfo != null) {
            value.setmFrequency(emojiInfo.getmFrequency() + value.getmFrequency());
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends Emoji.Fitzpatrick, ? extends EmojiInfo> m) {
        super.putAll(m);
    }
}
