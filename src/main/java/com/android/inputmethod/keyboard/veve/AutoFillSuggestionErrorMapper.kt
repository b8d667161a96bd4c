/*
 * Maps any throwable to an empty string, discarding the error details.
 */
package com.android.inputmethod.keyboard.veve

import io.reactivex.functions.Function

internal object AutoFillSuggestionErrorMapper : Function<Throwable, String> {
    override fun apply(t: Throwable): String {
        return ""
    }
}
