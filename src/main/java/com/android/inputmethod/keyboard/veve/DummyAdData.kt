/*
 * Holds an ad entry's id, URLs and names; toString supplies the key containsAd dedupes on.
 */
package com.android.inputmethod.keyboard.veve

data class DummyAdData(
        val appId: String?,
        val clickURL: String,
        val iconURL: String,
        val name: HashMap<String, String>

) {
    override fun toString(): String {
        return if (appId !=null) appId else clickURL
    }
}
