package app.media.info

/**
 * Both bounds are mutable; equality compares rangeL and rangeR.
 */
data class RangeInfo(var rangeL: Int, var rangeR: Int)
