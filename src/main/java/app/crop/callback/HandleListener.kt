/*
 * Callbacks a range seek handle fires when its time changes, while it moves, and on release.
 */
package app.crop.callback

interface HandleListener {
    fun onHandleChanged(handle: RangeSeekContainer.RangeSeekBarView, time: Long)
    fun onHandleMoved(handle: RangeSeekContainer.RangeSeekBarView, time: Long)
    fun onHandleReleased(handle: RangeSeekContainer.RangeSeekBarView)

}
