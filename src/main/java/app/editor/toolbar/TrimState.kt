package app.editor.toolbar

/** A trim choice: trimMode 1 keeps leftTime..rightTime, otherwise that span is cut out. */
data class TrimState(var trimMode: Int, var leftTime: Long, var rightTime: Long)
