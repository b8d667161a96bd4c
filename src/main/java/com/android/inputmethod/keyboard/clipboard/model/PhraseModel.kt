/*
 * Holds a saved phrase with its id, default flag and timestamp. The constructors cover an empty
 * phrase, a phrase with a stored id (which resets the timestamp to now), and a restored temp and
 * timestamp.
 */
package com.android.inputmethod.keyboard.clipboard.model

data class PhraseModel(
    var phrase: String
) {
    var isDefault: Boolean = false
    var id: Long = 0
    var timestamp: Long? = System.currentTimeMillis()
    var temp = 0
    constructor() : this(
        "",

        )
    constructor(
        id: Long,
        phrase: String,
    ) : this(phrase) {
        this.id = id
        this.phrase = phrase
        this.setTimestamp()
    }
    constructor(
        phrase: String,
        temp: Int,
        timestamp: Long?
    ) : this(phrase) {
        this.temp = temp
        this.timestamp = timestamp
    }
    fun setTimestamp() {
        this.timestamp = System.currentTimeMillis()
    }
}
