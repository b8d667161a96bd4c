/*
 * Concurrent map from emoji string to usage info for one word; its overrides only delegate, so it
 * behaves as a plain ConcurrentHashMap.
 */
package com.android.inputmethod.latin.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmojiByWordMap extends ConcurrentHashMap<String, EmojiInfo> {

    @Override
    public EmojiInfo get(Object key) {
        return super.get(key);
    }

    @Override
    public EmojiInfo put(String key, EmojiInfo value) {
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends EmojiInfo> m) {
        super.putAll(m);
    }
}
