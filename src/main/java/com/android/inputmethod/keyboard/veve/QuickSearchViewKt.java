/*
 * Two layout variant codes, a log tag, and an ad count for each variant: three for vertical and
 * five for horizontal.
 */
package com.android.inputmethod.keyboard.veve;

/**
 * Constants for QuickSearchView
 */
public final class QuickSearchViewKt {
    public static final int VERTICAL_VARIANT = 1;
    public static final int HORIZONTAL_VARIANT = 2;
    public static final String TAG = "QuickSearchView";
    public static final int VERTICAL_AD_COUNT = 3;
    public static final int HORIZONTAL_AD_COUNT = 5;
}
