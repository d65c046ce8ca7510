/*
 * Copies each array into a direct buffer in native byte order, using 4 bytes per float and 2 per
 * short. The buffer is then reset to position 0 so reading starts at the first value.
 */
package app.common

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/** Direct, native-order buffers for GL vertex data. */
object BufferUtils {
    @JvmStatic
    fun createFloatBuffer(data: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(data); position(0) }

    @JvmStatic
    fun createShortBuffer(data: ShortArray): ShortBuffer =
        ByteBuffer.allocateDirect(data.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer().apply { put(data); position(0) }
}
