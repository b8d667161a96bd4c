/*
 * Reads x and y of the i-th touch point from an int array of interleaved pairs.
 */
package com.android.inputmethod.latin.utils;

/**
 * Touch coordinates kept as pairs in one int array: x at 2*i, y at 2*i+1.
 */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    /**
     * Example: index 3 reads x from slot 6, and yFromArray reads y from slot 7.
     */
    public static int xFromArray(final int[] coordsArray, final int index) {
        return coordsArray[index * 2];
    }

    public static int yFromArray(final int[] coordsArray, final int index) {
        return coordsArray[index * 2 + 1];
    }
}
