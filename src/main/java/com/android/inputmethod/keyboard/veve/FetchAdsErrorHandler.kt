/*
 * Logs a failed ad search under the QuickSearchView tag, with fallback text when there is no
 * message.
 */
package com.android.inputmethod.keyboard.veve

import android.util.Log
import io.reactivex.functions.Consumer

internal object FetchAdsErrorHandler : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        Log.d("QuickSearchView", throwable?.message ?: "error while searching ads")
    }
}
