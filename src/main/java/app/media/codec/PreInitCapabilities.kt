/*
 * preInit builds a CodecFinder so the encoder query runs up front. It discards the result and
 * returns quietly on any exception.
 */
package app.media.codec

import kotlinx.coroutines.CoroutineScope

class PreInitCapabilities(scope: CoroutineScope) {
    private var scope = scope
    fun preInit() {
        try {
            CodecFinder()
        } catch (e: Exception) {
            return
        }
    }
}
