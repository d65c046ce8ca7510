/*
 * Casts both items to MediaVideoWrapper and compares data.added with the arguments swapped, which
 * gives descending order.
 */
package app.gallery.ui

import app.ui.diff.MediaVideoWrapper

// Orders videos newest first
class DateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as MediaVideoWrapper).data.added,
            (o1 as MediaVideoWrapper).data.added
        )
    }
}
