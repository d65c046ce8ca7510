package app.rating.video

/** The recording's bits per pixel and frame; Auto (0) lets the engine choose. */
enum class VideoSourceMode(val value: Float) {
    /**
     * The only mode; value 0 means the engine chooses.
     */
    Auto(0f)
}
