package app.crop.callback

interface HandleListener {
    /**
     * Reports a handle's position as a time value while it changes.
     */
    fun onHandleChanged(handle: RangeSeekBarView.Handle, time: Long)
    fun onHandleMoved(handle: RangeSeekBarView.Handle, time: Long)
    fun onHandleReleased(handle: RangeSeekBarView.Handle)

}
