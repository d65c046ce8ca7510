/*
 * Sorts MediaItem elements newest first by comparing p1's added time against p0's; any other
 * element type throws ClassCastException.
 */
package app.gallery.ui

import app.ui.diff.MediaItem
import java.util.Comparator

// 按添加时间倒序排列
class ImageDateComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val mediaImage0 = (p1 as MediaItem).data
        val mediaImage1 = (p0 as MediaItem).data

        return compareValues(mediaImage0.added, mediaImage1.added)
    }
}
