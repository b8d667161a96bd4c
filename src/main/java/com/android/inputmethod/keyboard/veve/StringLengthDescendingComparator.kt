package com.android.inputmethod.keyboard.veve

/**
 * Comparator which compares two strings based on length.
 * It returns a **descending** order for comparison
 */
internal class StringLengthDescendingComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Arguments are swapped so longer strings sort first; a non-String argument throws
        // ClassCastException.
        return (o2 as String).length.compareTo((o1 as String).length)
    }
}
