/*
 * Turns a VideoDecoder into a FrameSource. Each nextFrame pulls one decoded item, has the
 * PreviewRenderer draw it when it is FrameData, and updates a single reused Frame. That Frame gets
 * a timestamp that never decreases, a duration and an end flag. lastTimestamp carries the
 * timestamp between calls. prepare and resize pass surface calls to the renderer, and release
 * destroys the renderer and releases the decoder.
 */
package app.media.frame

import android.content.Context
import app.decoder.VideoDecoder
import app.preview.render.PreviewRenderer
import app.render.Frame
import app.render.FrameSource
import com.synerix.android.lib.media.info.FrameData
import kotlin.math.max

class FrameProvider(context: Context, decoder: VideoDecoder) : FrameSource {

    /**
     * Created once and then changed in place on each call, so callers always get the same object
     * back.
     */
    private var info: Frame? = null
    private var lastTimestamp: Long = 0

    private var decoder: VideoDecoder? = decoder
    @JvmField var renderer: PreviewRenderer? = PreviewRenderer(context, true)

    override fun release() {
        renderer?.onDestroy()
        decoder?.release2()
    }

    override fun prepare() {
        renderer?.onSurfaceCreated(null, null)
    }

    override fun nextFrame(): Frame? {
        // With a null renderer, the current info (possibly null) is returned untouched.
        if (renderer != null) {
            var data: FrameData? = null
            if (decoder != null) {
                val temp = decoder?.nextFrame()
                if (temp != null && temp is FrameData) {
                    data = temp
                    renderer?.drawFrame(null, data)
                }
            }

            if (info == null) {
                info = Frame()
            }

            if (data != null) {
                val current = info!!
                current.timestamp = data.timestamps
                // For example, last 1000 and decoder 0 give 1033.
                if (current.timestamp <= 0 && lastTimestamp > 0) {
                    // no timestamp from the decoder: step about 33 ms past the last one
                    current.timestamp = lastTimestamp + 33
                } else if (current.timestamp > 0) {
                    // This keeps timestamps from going backward: last 1033 with decoder 1020 stays
                    // 1033.
                    current.timestamp = max(lastTimestamp, current.timestamp)
                } else {
                    current.timestamp = 0
                }
                lastTimestamp = current.timestamp
                current.timestamp = lastTimestamp

                // The duration grows to at least the current timestamp.
                current.duration = max(decoder!!.duration, current.timestamp)

                // The comparison uses the raw decoder timestamp, not the adjusted one.
                current.end = data.isEnd || data.timestamps >= decoder!!.duration

            } else {
                // A call that yields no FrameData marks the frame as ended.
                info?.end = true

            }

        }

        return info
    }

    override fun resize(width: Int, height: Int) {
        renderer?.onSurfaceChanged(null, width, height)
    }

}
