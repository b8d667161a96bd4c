/*
 * Bundles a keyboard's width and height, its most common key width and a list of keys, so that
 * callers can pass them around as one object. The three sizes are fixed at construction. The key
 * list is stored by reference and can be swapped later through the setter.
 */
package com.android.inputmethod.keyboard;

import java.util.List;

/**
 * Caches the metadata of keysets. The main purpose of this class is to cleanly pass it through
 * multiple methods
 */
public class LayoutDimensionsInfo {
    private final int keyboardWidth;
    private final int keyboardHeight;
    private final int mostCommonKeyWidth;
    /**
     * This is the only field that is not final, so setSortedKeys can replace it. The list passed
     * in is kept as given, not copied, so later changes the caller makes to it show through
     * getSortedKeys.
     */
    private List<Key> sortedKeys;

    public LayoutDimensionsInfo(int keyboardWidth, int keyboardHeight, int mostCommonKeyWidth,
            List<Key> sortedKeys) {
        super();
        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.mostCommonKeyWidth = mostCommonKeyWidth;
        this.sortedKeys = sortedKeys;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getMostCommonKeyWidth() {
        return mostCommonKeyWidth;
    }

    public List<Key> getSortedKeys() {
        return sortedKeys;
    }

    public void setSortedKeys(List<Key> sortedKeys) {
        this.sortedKeys = sortedKeys;
    }
}
