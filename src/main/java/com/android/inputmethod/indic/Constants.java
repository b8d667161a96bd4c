/*
 * Holds the codes that events and the input logic compare key presses against. NOT_A_CODE and
 * CODE_SHIFT are both -1, and enter and space are their character values, 10 and 32.
 */
package com.android.inputmethod.indic;

/**
 * Key codes of the keyboard's functional keys (negative, so they never clash with a code point).
 */
public final class Constants {
    public static final int NOT_A_CODE = -1;
    public static final int NOT_A_COORDINATE = -1;
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';

    private Constants() {
    }
}
