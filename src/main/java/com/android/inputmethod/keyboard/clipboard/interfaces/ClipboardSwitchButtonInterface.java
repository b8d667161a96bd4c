/*
 * Declares a clipboard menu click callback that returns a boolean result.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces;

public interface ClipboardSwitchButtonInterface {

    public static final class DefaultImpls {
        /**
         * Fallback body that ignores both arguments and always returns true.
         */
        public static boolean onClickOnClipboardMenu(ClipboardSwitchButtonInterface clipboardSwitchButtonInterface, String menuItem) {
            return true;
        }
    }

    boolean onClickOnClipboardMenu(String menuItem);
}
