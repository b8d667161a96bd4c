/*
 * Three distinct integer type codes, numbered 1 to 3.
 */
package com.android.inputmethod.keyboard.veve;

public final class SmartSearchAdapterKt {
    public static final int TYPE_APP_NEXT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_DUMMY_ADS = 3;
}
