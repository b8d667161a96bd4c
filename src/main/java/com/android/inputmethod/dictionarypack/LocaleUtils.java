/*
 * Lets dictionary-pack code reach the keyboard's locale helpers through a subclass that cannot be
 * instantiated.
 */
package com.android.inputmethod.dictionarypack;

/**
 * The dictionary pack's name for the keyboard's locale helper; the methods are those of
 * {@link com.android.inputmethod.latin.utils.LocaleUtils}.
 */
public final class LocaleUtils extends com.android.inputmethod.latin.utils.LocaleUtils {
    private LocaleUtils() {
    }
}
