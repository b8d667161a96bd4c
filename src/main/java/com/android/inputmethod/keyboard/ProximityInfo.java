/*
 * Packs a keyboard's width, height, most common key width and every key into one JSON object, with
 * each key serializing itself through its own toJSON.
 */
package com.android.inputmethod.keyboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Where the keys of a keyboard are, for logging how near touches fall to them.
 */
public class ProximityInfo {
    private final int mKeyboardWidth;
    private final int mKeyboardHeight;
    private final int mMostCommonKeyWidth;
    private final List<Key> mKeys;

    public ProximityInfo(final int keyboardWidth, final int keyboardHeight, final int mostCommonKeyWidth,
                         final List<Key> keys) {
        mKeyboardWidth = keyboardWidth;
        mKeyboardHeight = keyboardHeight;
        mMostCommonKeyWidth = mostCommonKeyWidth;
        // The caller's list is kept, not copied, so keys added to it later show up in the next
        // toJSON.
        mKeys = keys;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put("keyboardWidth", mKeyboardWidth);
            json.put("keyboardHeight", mKeyboardHeight);
            json.put("mostCommonKeyWidth", mMostCommonKeyWidth);
            final JSONArray keys = new JSONArray();
            for (final Key key : mKeys) {
                keys.put(key.toJSON());
            }
            json.put("keys", keys);
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the caller gets whatever was put before
            // the failure.
            e.printStackTrace();
        }
        return json;
    }
}
