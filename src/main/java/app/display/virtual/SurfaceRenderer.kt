/*
 * Mirrors frames written into a Surface onto a GL output surface, dropping frames that arrive too
 * soon and optionally cropping and rotating when orientation differs. The caller posts message 1
 * with width and height to the render thread. That thread builds a Renderer around the inner
 * FrameSource and prepares its filters. In resize it creates an external OES texture wrapped in a
 * SurfaceTexture and a Surface, which is handed to listener. Each frame-available callback fires
 * on the surface thread and posts message 5, so every GL draw happens on the render thread.
 */
package app.display.virtual

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import app.gl.render.OesFilter
import app.gl.render.OverlayFilter
import app.gl.render.SnapshotFilter
import app.gl.render.TextureFilter
import app.gl.util.GlUtils
import app.render.Frame
import app.render.FrameSource
import app.render.Renderer
import app.recorder.config.Orientation
import java.nio.IntBuffer

class SurfaceRenderer(val context : Context) {
  val renderThread = HandlerThread("ExtraVirtualDisplayThread").apply { start() }
  val surfaceThread = HandlerThread("surfaceThread").apply { start() }
  /**
   * Receives SurfaceTexture frame-available callbacks on its own thread, so the render looper only
   * gets the forwarded message.
   */
  val surfaceHandler = Handler(surfaceThread.looper)
  var pipeline: Renderer? = null
  var surface: Surface? = null
  var listener: SurfaceListener? = null
  /**
   * Written by release on the caller thread and read in nextFrame on the render thread; once true,
   * nextFrame draws nothing.
   */
  @Volatile var stopped = false
  var orientation: Int? = null
  var scaleMode = Orientation.Auto

  companion object {
    /**
     * Shared by all instances; message 1 sets 2 when width exceeds height and 1 otherwise.
     */
    var lastOrientation: Int? = null
  }

  /**
   * GL-side frame source; its methods run on the render thread, where the context is current.
   */
  private val renderer = object: FrameSource {
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private var textureId: Int = 0
    private var startTimestamp = 0L
    private var textureFilter: TextureFilter? = null
    private var oesFilter: OesFilter? = null
    private var snapshotFilter: SnapshotFilter? = null
    private var overlayFilter: OverlayFilter? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var textureSurface: Surface? = null
    private var frame = Frame()
    private var tallRect = RectF(0f, 0f, 1f, 1f)
    private var wideRect = RectF(0f, 0f, 1f, 1f)
    private var lastTimestamp = 0L
    // Accumulates the time between the last drawn frame and the first drawn frame after a resume.
    private var timeOffset = 0L
    var paused = false
    var resumed = false


    override fun release() {
      surfaceTexture?.release()
      textureFilter?.release()
      textureSurface?.release()
      oesFilter?.release()
      snapshotFilter?.release()
      overlayFilter?.release()
    }


    // Each filter links its program here, so prepare must run before resize and nextFrame use the
    // filters.
    override fun prepare() {
      textureFilter = TextureFilter(context).apply { linkProgram() }
      oesFilter = OesFilter(context).apply { linkProgram() }
      snapshotFilter = SnapshotFilter(context).apply { linkProgram() }
      overlayFilter = OverlayFilter(context).apply { linkProgram() }
    }


    override fun nextFrame(): Frame {
      if (stopped) return frame

      surfaceTexture?.apply {
        // The image is latched before the skip checks, so the queued buffer is consumed even when
        // the frame is then dropped.
        updateTexImage()
        val timestampDiff = timestamp - lastTimestamp
        // With the default interval of 28,050,000 ns, a frame 20 ms after the last drawn one is
        // skipped and lastTimestamp stays unchanged.
        val shouldDrawFrame = timestampDiff > frameIntervalNs
        if (stopped || paused || !shouldDrawFrame) return frame
        var size = Pair(frameWidth, frameHeight)

        if (startTimestamp == 0L) {
          startTimestamp = timestamp
          lastTimestamp = startTimestamp
        }
        // Each filter returns the texture holding its output, and size carries its output
        // dimensions through vertexCount and uniformCount to the next stage.
        var textureId = if (oesFilter != null) textureId else 0
        oesFilter?.apply {
          vertexCount = size.first
          uniformCount = size.second
          textureId = applyFilter(textureId)
          size = Pair(vertexCount, uniformCount)
        }
        // Runs only when the shared lastOrientation differs from this instance's orientation; a
        // value of 2 crops with tallRect and rotates 90 degrees, otherwise wideRect and -90.
        if (lastOrientation != orientation && scaleMode == Orientation.Auto) {
          val useLandscape = lastOrientation == 2
          val scaleRect = if (useLandscape) tallRect else wideRect
          val rotate = if (useLandscape) 90 else -90
          size = overlayFilter?.run {
            vertexCount  = size.first
            uniformCount  = size.second
            setSize(size.first, size.second)
            cropRect = scaleRect
            textureId = applyFilter(textureId)
            Pair(vertexCount, uniformCount)
          } ?: size
          size = snapshotFilter?.run {
            vertexCount = size.first
            uniformCount = size.second
            rotate(rotate)
            textureId = applyFilter(textureId)
            Pair(vertexCount, uniformCount)
          } ?: size

        }

        if (resumed) {
          resumed = false
          // Handled after the pause and skip checks, so the offset is applied on the first frame
          // actually drawn after resuming.
          timeOffset += timestamp - lastTimestamp
        }
        val timestamp = timestamp
        lastTimestamp = timestamp

        textureFilter?.apply {
          vertexCount = size.first
          uniformCount = size.second
          drawTexture(textureId)
        }
        // SurfaceTexture timestamps are in nanoseconds, so dividing by 1000 passes microseconds.
        pipeline?.render(timestamp / 1000)
      }
      return frame
    }


    override fun resize(width: Int, height: Int) {
      // For 1920x1080 the ratio is 1.777, height/ratio truncates to 607, and 607/1920 gives 0.316,
      // so wideRect spans x 0.342 to 0.658. For 1080x1920 the portrait branch gives tallRect
      // spanning y 0.342 to 0.658.
      val aspectRatio = width.toFloat() / height.toFloat()
      if (aspectRatio > 1) {
        val landscapeAspectRatio = (height / aspectRatio).toInt() / width.toFloat()
        val tmp = (1f - landscapeAspectRatio) / 2f;
        wideRect = RectF(tmp, 0f, tmp + landscapeAspectRatio, 1f);
      } else {
        val portraitAspectRatio = width * aspectRatio / height
        val tmp = (1f - portraitAspectRatio) / 2f;
        tallRect = RectF(0f, tmp, 1f, tmp + portraitAspectRatio);
      }
      frameWidth = width
      frameHeight = height


      textureFilter?.apply {
        frameCount = width
        bufferSize = height
      }
      oesFilter?.apply {
        frameCount = width
        bufferSize = height
        setSize(width, height)
      }
      snapshotFilter?.apply {
        frameCount = width
        bufferSize = height
        setSize(width, height)
      }
      overlayFilter?.apply {
        frameCount = width
        bufferSize = height
      }

      // This must run on the render thread with the GL context current, so it is only called from
      // message 1 after setSurface and prepare.
      val textures = IntArray(1)
      GLES20.glGenTextures(1, IntBuffer.wrap(textures))
      (GLES20::glBindTexture)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
      (GLES20::glTexParameteri)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
      (GLES20::glTexParameteri)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
      (GLES20::glTexParameteri)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      (GLES20::glTexParameteri)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
      (GLES20::glBindTexture)(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
      GlUtils.checkGlError("create oes")
      textureId = textures[0]
      surfaceTexture = SurfaceTexture(textureId)
      surfaceTexture?.setDefaultBufferSize(width, height)


      // The callback runs on surfaceHandler and only posts message 5, so drawing stays on the
      // render thread.
      surfaceTexture?.setOnFrameAvailableListener(object: SurfaceTexture.OnFrameAvailableListener {
        override fun onFrameAvailable(t: SurfaceTexture) {
          renderHandler.sendEmptyMessage(5)
        }
      }, surfaceHandler)

      textureSurface = Surface(surfaceTexture)
      // listener is read only here, so it must be set before message 1 is handled or the Surface
      // is never delivered.
      listener?.onSurfaceReady(textureSurface as Surface)
    }
  }

  fun release() {
    // Setting stopped first makes any message 5 still queued return at once; quitSafely lets the
    // already queued message 2 run before each looper exits.
    stopped = true
    renderHandler.sendEmptyMessage(2)
    renderThread.quitSafely()
    surfaceThread.quitSafely()
  }

  @Volatile var frameRate = 30;
  val scaleFactor = 0.85f;
  /**
   * 1000 / 30 is integer 33, and times 0.85 gives 28.05 ms, stored as 28,050,000 ns.
   */
  @Volatile var frameIntervalNs = (1000 / (frameRate)) * scaleFactor * 1_000_000


  val renderHandler: Handler = object : Handler(renderThread.looper) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)

      // 1: create pipeline, 2: release, 3: pause, 4: resume, 5: draw frame
      when(msg.what) {
        1 -> {
          // arg1 and arg2 are the width and height passed to resize, so a wider-than-tall size
          // yields 2.
          orientation = if (msg.arg1 > msg.arg2) 2 else 1
          lastOrientation = orientation
          pipeline = Renderer(renderer).apply { setSurface(surface) }
          pipeline?.frameSource?.prepare()
          pipeline?.frameSource?.resize(msg.arg1, msg.arg2)

          GlUtils.checkGlError("extra drawFrame")
        }
        2 -> {
          renderer.release()
          pipeline?.release()
        }
        3 -> {
          renderer.paused = true
          renderer.resumed = false
        }
        4 -> {
          renderer.paused = false
          renderer.resumed = true
        }
        5 -> {
          pipeline?.frameSource?.nextFrame()
        }
      }
    }
  }
}
