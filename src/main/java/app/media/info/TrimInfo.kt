/*
 * Trim window with a fixed start and an adjustable end, compared by value.
 */
package app.media.info

data class TrimInfo(val startTime: Long, var endTime: Long)
