package app.media.codec

import b0.a.d0

/**
 * Building a CodecFinder enumerates the codec list once ahead of use; any failure is ignored.
 */
class PreInitCapabilities(scope: d0) {
    private var scope = scope
    fun preInit() {
        try {
            CodecFinder()
        } catch (e: Exception) {
            return
        }
    }
}
