/*
 * Mutable pair of left and right int bounds, compared by value.
 */
package app.media.info

data class RangeInfo(@JvmField var rangeL: Int, @JvmField var rangeR: Int)
