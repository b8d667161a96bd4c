/*
 * Raises a keyboard height to a floor of 160dp, converted to pixels.
 */
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

/**
 * Keyboard size helpers.
 */
public final class ResourceUtils {
    /** The lowest a keyboard may be, in dp: four rows of keys that can still be hit. */
    private static final float MINIMUM_HEIGHT_DP = 160f;

    private ResourceUtils() {
    }

    /** The keyboard never gets lower than its minimum height. */
    public static int returnMinimumHeight(final Resources res, final int height) {
        // The cast truncates. Example: density 2.0 gives 320 px, so a height of 300 becomes 320
        // and 400 stays 400.
        final int minimumHeight = (int) (res.getDisplayMetrics().density * MINIMUM_HEIGHT_DP);
        return Math.max(height, minimumHeight);
    }
}
