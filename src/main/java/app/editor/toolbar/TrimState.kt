package app.editor.toolbar

/** A trim choice: trimMode 1 keeps leftTime..rightTime, otherwise that span is cut out. */
data class TrimState(val trimMode: Int, val leftTime: Long, val rightTime: Long)
