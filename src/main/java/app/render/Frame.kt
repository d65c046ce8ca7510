package app.render

/** Timing of one frame drawn by a [FrameSource] (milliseconds). */
class Frame {
    @JvmField var timestamp = 0L
    @JvmField var duration = 0L
    @JvmField var end = false
}
