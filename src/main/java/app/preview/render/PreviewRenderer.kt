/*
 * Draws each decoded frame on the GL thread through a chain of filters. Each filter takes the
 * previous output texture and size: screen upload, an optional offset snapshot, crop, a blur step
 * for any non-original ratio, then the screen draw and watermark bitmaps. Filters are built in
 * onSurfaceCreated, sized in onSurfaceChanged and released in onDestroy. Setters from other
 * threads store ratio, crop, offset and overlays under lock and mark the state dirty. The next
 * drawFrame then recomputes the preview size and tells sizeListener if the frame size changed.
 */
package app.preview.render

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES20
import app.decoder.VideoFrame
import app.editor.model.WaterMarkInfo
import app.gl.render.BitmapRenderer
import app.gl.render.BlurFilter
import app.gl.render.OverlayFilter
import app.gl.render.ScreenFilter
import app.gl.render.SnapshotFilter
import app.gl.render.TextureFilter
import app.gl.util.AspectRatio
import app.gl.util.GlUtils
import app.player2.FrameRenderer
import com.synerix.android.lib.media.info.FrameData
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.min

/**
 * useSurfaceSize chooses whether singleOverlay is placed against the surface size or against the
 * frame size left by the filter chain.
 */
class PreviewRenderer(private var context: Context?, private var useSurfaceSize: Boolean) :
    FrameRenderer {
    private var baseFilter: ScreenFilter? = null
    private var textureFilter: TextureFilter? = null
    private var blurFilter: BlurFilter? = null
    private var overlayFilter: OverlayFilter? = null
    private var outputFilter: BitmapRenderer? = null
    private var snapshotFilter: SnapshotFilter? = null
    /**
     * Copy filled by setOverlays. Each entry is drawn only while the frame timestamp lies within
     * its start and end time, both inclusive.
     */
    private var overlays: ArrayList<WaterMarkInfo>? = null
    /**
     * Drawn on every frame with no time check and with rotation 0.
     */
    @JvmField var singleOverlay: WaterMarkInfo? = null
    var sizeListener: SizeListener? = null

    /**
     * drawFrame and the setters all synchronize on this object.
     */
    @JvmField val lock = Any()
    /**
     * Frame size at the last report; zero forces a size check on the next frame.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    /**
     * Written by onSurfaceChanged; used to fit the original-ratio preview and, with
     * useSurfaceSize, to place singleOverlay.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    // 脏标志，配置变化时置 true，下一帧重新计算尺寸
    @Volatile
    private var dirty = true

    @Volatile
    private var ratioType = AspectRatio.ORIGINAL

    /**
     * Defaults to (0,0)-(1,1) and is handed to OverlayFilter unchanged.
     */
    @Volatile
    private var cropRect = RectF(0f, 0f, 1f, 1f)

    /**
     * Only a nonzero value enables the snapshot step.
     */
    @Volatile
    private var extraOffset = 0


    /**
     * GL 线程每帧渲染
     */
    override fun drawFrame(gl: GL10?, videoFrame: VideoFrame?) {
        // Frames that are not FrameData are skipped, but the GL error check at the end still runs.
        if (videoFrame != null && videoFrame is FrameData) {
            synchronized(lock) {
                // 1. 基础渲染：更新帧并取得输出纹理
                val baseFilter = baseFilter
                var outputTexture = 0
                var frameWidth = 0
                var frameHeight = 0
                if (baseFilter != null) {
                    baseFilter.updateFrame(videoFrame)
                    outputTexture = baseFilter.outputTexture()
                    // 读取渲染后的帧尺寸
                    frameWidth = baseFilter.vertexCount
                    frameHeight = baseFilter.uniformCount
                }

                // 2. 额外偏移处理（仅 extraOffset 非 0 时）
                if (extraOffset != 0) {
                    snapshotFilter?.let {
                        it.vertexCount = frameWidth
                        it.uniformCount = frameHeight
                        it.setExtraOffset(extraOffset)
                        outputTexture = it.applyFilter(outputTexture)
                        // applyFilter 之后 vertexCount/uniformCount 为输出尺寸
                        frameWidth = it.vertexCount
                        frameHeight = it.uniformCount
                    }
                }

                // 3. 按 cropRect 处理
                overlayFilter?.let {
                    it.setSize(frameWidth, frameHeight)
                    it.vertexCount = frameWidth
                    it.uniformCount = frameHeight
                    it.cropRect = cropRect
                    outputTexture = it.applyFilter(outputTexture)
                    frameWidth = it.vertexCount
                    frameHeight = it.uniformCount
                }

                // 4. 模糊填充
                if (ratioType != AspectRatio.ORIGINAL) {
                    blurFilter?.let {
                        it.vertexCount = frameWidth
                        it.uniformCount = frameHeight
                        it.ratioValue = ratioType.ratioValue
                        outputTexture = it.applyFilter(outputTexture)
                        frameWidth = it.vertexCount
                        frameHeight = it.uniformCount
                    }
                }

                // 5. 最终输出到屏幕
                textureFilter?.let {
                    // With no valid texture name the screen draw is skipped, but size reporting
                    // and watermarks below still run.
                    if (!GLES20.glIsTexture(outputTexture)) return@let
                    it.vertexCount = frameWidth
                    it.uniformCount = frameHeight
                    it.drawTexture(outputTexture)
                }

                // 6. 视图尺寸变化通知
                if (dirty || lastWidth == 0) {
                    dirty = false
                    if (lastHeight != frameHeight || lastWidth != frameWidth) {
                        lastHeight = frameHeight
                        lastWidth = frameWidth
                        val ratio1 = ratioType
                        val rotation = 0
                        val (imageW, imageH) = if (rotation == 90 || rotation == 270) {
                            frameHeight to frameWidth
                        } else {
                            frameWidth to frameHeight
                        }
                        val r = ratio1.ratioValue
                        // r of 0 keeps the frame size. Otherwise the longer side is kept and the
                        // other side follows r. For example, 1920x1080 with r 0.5625 gives h 1920
                        // and w 1080, so 1080x1920. With r 1, 1080x1920 gives 1920x1920.
                        val previewSize = when {
                            r == 0f -> imageW to imageH
                            r >= 1 -> {
                                val w = if (imageW < imageH) imageH else imageW
                                w to (w / r).toInt()
                            }

                            else -> {
                                val h = if (imageW > imageH) imageW else imageH
                                (h * r).toInt() to h
                            }
                        }
                        // Only the ORIGINAL ratio is fitted into the surface. Example: a 1920x1080
                        // preview on a 1080x2000 surface gives scale min(0.5625, 1.85) = 0.5625,
                        // so 1080x607. Other ratios report the unscaled preview size.
                        val size = if (ratioType == AspectRatio.ORIGINAL) {
                            val screenWidth = surfaceWidth
                            val screenHeight = surfaceHeight
                            val scale =
                                min(screenWidth / imageW.toFloat(), screenHeight / imageH.toFloat())
                            val w = (previewSize.first * scale).toInt()
                            val h = (previewSize.second * scale).toInt()
                            w to h
                        } else {
                            previewSize
                        }
                        // Called on the GL thread while lock is held.
                        sizeListener?.onSizeChanged(size.first, size.second)
                    }
                }

                // 7. 水印
                overlays?.forEach { waterMarkInfo ->
                    val ts = videoFrame.timestamps.toInt()
                    if (ts >= waterMarkInfo.startTime && ts <= waterMarkInfo.endTime) {
                        // Placed in frame coordinates, after crop and blur have set the size.
                        val rect = waterMarkInfo.scaledRect(frameWidth, frameHeight)
                        outputFilter?.setBitmap(
                            waterMarkInfo.bitmap,
                            rect.left,
                            rect.top,
                            rect.width(),
                            rect.height(),
                            waterMarkInfo.degree
                        )
                        outputFilter?.drawBitmap()
                    }
                }

                // 8. 单个水印
                singleOverlay?.let { waterMarkInfo ->
                    val rect = if (useSurfaceSize)
                        waterMarkInfo.scaledRect(surfaceWidth, surfaceHeight)
                    else
                        waterMarkInfo.scaledRect(frameWidth, frameHeight)
                    outputFilter?.setBitmap(
                        waterMarkInfo.bitmap,
                        rect.left,
                        rect.top,
                        rect.width(),
                        rect.height(),
                        0
                    )
                    outputFilter?.drawBitmap()
                }

            }
        }
        GlUtils.checkGlError("onDrawFrame")
    }

    /**
     * 比例配置变化
     * 置脏标志，下一帧 drawFrame 重新计算尺寸，尺寸变化时通知 listener
     */
    fun setRatioType(ratioType: AspectRatio) {
        synchronized(lock) {
            dirty = true
            this.ratioType = ratioType
        }
    }

    /**
     * A null rect is ignored and the previous crop stays.
     */
    fun setCropRect(rect: RectF?) {
        if (rect == null) return
        synchronized(lock) {
            dirty = true
            this.cropRect = rect
        }
    }

    fun setExtraOffset(offset: Int) {
        synchronized(lock) {
            dirty = true
            this.extraOffset = offset
        }
    }

    /**
     * Copies the caller's list, so later changes to it do not affect drawing; null removes all
     * timed overlays.
     */
    fun setOverlays(overlays: ArrayList<WaterMarkInfo>?) {
        synchronized(lock) {
            if (overlays != null) {
                if (this.overlays == null) {
                    this.overlays = arrayListOf()
                }
                this.overlays?.clear()
                this.overlays?.addAll(overlays)
            } else {
                this.overlays = null
            }
        }
    }

    /**
     * Releases every filter, while the references stay set.
     */
    override fun onDestroy() {
        context = null
        baseFilter?.release()
        textureFilter?.release()
        blurFilter?.release()
        overlayFilter?.release()
        outputFilter?.release()
        snapshotFilter?.release()
    }

    /**
     * Stores the surface size for size reporting and passes it to every filter as frameCount and
     * bufferSize. Blur and snapshot also receive it through setSize.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        surfaceHeight = height
        surfaceWidth = width
        baseFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        outputFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        textureFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        blurFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        blurFilter?.setSize(width, height)
        overlayFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        snapshotFilter?.let {
            it.frameCount = width
            it.bufferSize = height
        }
        snapshotFilter?.setSize(width, height)
    }

    /**
     * Runs on the GL thread and links each filter's program. BlurFilter, OverlayFilter and
     * SnapshotFilter are created only with a non-null context, and drawFrame skips any missing
     * step.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val baseFilter = ScreenFilter(context)
        this.baseFilter = baseFilter
        baseFilter.linkProgram()
        this.blurFilter = context?.let {
            BlurFilter(it).also { it.linkProgram() }
        }
        this.overlayFilter = context?.let {
            OverlayFilter(it).also { it.linkProgram() }
        }
        textureFilter = TextureFilter(context).apply {
            linkProgram()
            // 背景色 RGB
            clearColor[0] = 0.12941177f
            clearColor[1] = 0.12941177f
            clearColor[2] = 0.12941177f
        }
        outputFilter = BitmapRenderer(context).apply {
            linkProgram()
        }
        this.snapshotFilter = context?.let {
            SnapshotFilter(it).also { it.linkProgram() }
        }
    }
}
