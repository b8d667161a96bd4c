/*
 * Maps tone slot constants to colour strings; get falls back to DEFAULTS for any slot never put,
 * and a repeated put for the same slot overwrites the earlier colour.
 */
package com.quadarix.bobbleapp.nativeapi.tone;

import java.util.HashMap;

public class BobbleTone {

    public static final int FEATURE_BLACK = 0;
    public static final int SHADE = 1;
    public static final int TONE = 2;
    public static final int HIGHLIGHT = 3;
    public static final int EYE_WHITE = 4;

    public static final String DEFAULTS = "#000000";

    private HashMap<Integer, String> data;

    public BobbleTone() {
        data = new HashMap<Integer, String>();
    }

    public void put(int type, String color) {
        data.put(type, color);
    }

    public String get(int type) {
        if(data.containsKey(type)) {
            return data.get(type);
        }
        return DEFAULTS;
    }
}
