/*
 * Holds one clipboard entry with its text and marked flag. The secondary constructor restores a
 * stored timestamp and temp instead of taking the current time.
 */
package com.android.inputmethod.keyboard.clipboard.model

data class ClipboardModel(
    var clipboard: String = "",
    var isMarked: Boolean = false
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore id, timestamp
     * and temp.
     */
    var id: Long = 0
    var timestamp = System.currentTimeMillis()
    var temp = 0
    constructor(
        clipboard: String,
        temp: Int,
        isMarked: Boolean,
        timestamp: Long,
    ) : this(clipboard) {
        this.isMarked = isMarked
        this.timestamp = timestamp
        this.temp = temp
    }
    fun setTimestamp() {
        this.timestamp = System.currentTimeMillis()
    }
}
