package com.android.inputmethod.keyboard.veve

import io.reactivex.functions.BiFunction

/**
 * [BiFunction] combining two fetch results, keeping only the matching ads pair of the second one
 */
internal object FetchAdsCombiner : BiFunction<ArrayList<Any>, Pair<String, List<Any>?>, Pair<String, List<Any>?>> {

    override fun apply(intro: ArrayList<Any>, ads: Pair<String, List<Any>?>): Pair<String, List<Any>?> {
        // The first result is dropped; only the second fetch's pair is passed on.
        return ads
    }

}
