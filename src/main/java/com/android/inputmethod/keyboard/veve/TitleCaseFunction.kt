package com.android.inputmethod.keyboard.veve

import java.util.Locale

/**
 * Lambda for title-casing of a single word.
 * It lowercases the given input and capitalizes its first letter
 */
internal object TitleCaseFunction: (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        // Locale.ROOT keeps casing locale-independent; for example, "hELLO" becomes "Hello".
        return it.toLowerCase(Locale.ROOT).capitalize(Locale.ROOT)
    }
}
