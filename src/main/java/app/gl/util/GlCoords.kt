package app.gl.util

/** A full-viewport quad: top-left, bottom-left, bottom-right, top-right; image row 0 at t = 0. */
object GlCoords {
    @JvmField val VERTICES = floatArrayOf(-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f)
    @JvmField val TEX_COORDS = floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f)
    /**
     * Two triangles over the four corners, sharing the 0 to 2 diagonal.
     */
    @JvmField val INDICES = shortArrayOf(0, 1, 2, 0, 2, 3)
}
