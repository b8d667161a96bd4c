/*
 * Holds a tracker type and its URL as an immutable value.
 */
package com.android.inputmethod.keyboard.cricketScore

data class ClickTracker(
    val type: String,
    val url: String
)
