/*
 * Turns each decoded frame into an upright RGBA texture. updateFrame runs a FrameUploader, which
 * reports the frame size and format and uploads the planes into three GL textures. applyFilter
 * then draws them through a shader that samples RGBA directly or converts YUV to RGB. The plane
 * textures, format and frame size are shared between the upload callbacks and setUniforms, so the
 * uploads must finish before the draw, on the GL thread.
 */
package app.gl.render

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.GLUtils
import app.gl.util.GlUtils
import com.synerix.android.lib.media.info.FrameData
import java.nio.ByteBuffer

/**
 * First stage of the preview: uploads a decoded frame (RGBA, I420 or NV12) through [FrameUploader]
 * and converts it to an upright RGBA texture, [outputTexture], of the frame's size.
 */
class ScreenFilter(context: Context?) : TextureFilter(
    context,
    """precision mediump float;
varying vec2 vCoord;
uniform sampler2D sTexture;
uniform sampler2D sTextureU;
uniform sampler2D sTextureV;
uniform int uFormat;
void main() {
    if (uFormat == 0) {
        gl_FragColor = texture2D(sTexture, vCoord);
    } else {
        float y = texture2D(sTexture, vCoord).r;
        float u;
        float v;
        if (uFormat == 1) {
            u = texture2D(sTextureU, vCoord).r - 0.5;
            v = texture2D(sTextureV, vCoord).r - 0.5;
        } else {
            vec4 uv = texture2D(sTextureU, vCoord);
            u = uv.r - 0.5;
            v = uv.a - 0.5;
        }
        gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
    }
}"""
) {

    /**
     * setUniforms maps RGBA to shader mode 0, I420 to 1 and every other value, here NV12, to 2.
     */
    enum class PixelFormat { RGBA, NV12, I420 }

    /** Receives the planes [FrameUploader] decoded. */
    interface GlTarget {
        fun onFrameSizeChanged(width: Int, height: Int, planeCount: Int, format: PixelFormat?)
        fun uploadBitmap(bitmap: Bitmap)
        fun uploadNv12(y: ByteBuffer, uv: ByteBuffer)
        fun uploadI420(y: ByteBuffer, u: ByteBuffer, v: ByteBuffer)
        fun uploadRgba(rgba: ByteBuffer)
    }

    /** What [FrameUploader] calls back with the decoded planes. */
    private val target = object : GlTarget, FrameUploader.FrameCallback {
        override fun onFrameSizeChanged(width: Int, height: Int, planeCount: Int, format: PixelFormat?) {
            frameWidth = width
            frameHeight = height
            this@ScreenFilter.format = format ?: PixelFormat.RGBA
            // The three plane textures are generated once, on the first size report. Plane 0 holds
            // RGBA or Y, and planes 1 and 2 hold chroma.
            if (planes[0] == 0) glGenTextures(3, planes, 0)
        }

        override fun uploadBitmap(bitmap: Bitmap) {
            bind(0)
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        }

        override fun uploadRgba(rgba: ByteBuffer) = upload(0, GL_RGBA, frameWidth, frameHeight, rgba)

        override fun uploadI420(y: ByteBuffer, u: ByteBuffer, v: ByteBuffer) {
            upload(0, GL_LUMINANCE, frameWidth, frameHeight, y)
            // I420 chroma planes are half width and half height, so a 1280x720 frame uploads
            // 640x360 U and V planes.
            upload(1, GL_LUMINANCE, frameWidth / 2, frameHeight / 2, u)
            upload(2, GL_LUMINANCE, frameWidth / 2, frameHeight / 2, v)
        }

        override fun uploadNv12(y: ByteBuffer, uv: ByteBuffer) {
            upload(0, GL_LUMINANCE, frameWidth, frameHeight, y)
            // NV12's interleaved UV plane is uploaded as luminance-alpha, so the shader reads U
            // from r and V from a.
            upload(1, GL_LUMINANCE_ALPHA, frameWidth / 2, frameHeight / 2, uv)
        }
    }

    private val planes = IntArray(3)
    private var format = PixelFormat.RGBA
    private var frameWidth = 0
    private var frameHeight = 0

    init {
        flipped().copyInto(texMatrix)
    }

    fun updateFrame(frame: FrameData) {
        FrameUploader(context, target).apply {
            source = frame
            run()
            onFinish()
        }
        // These carry the frame width and height that applyFilter reads as its input size.
        vertexCount = frameWidth
        uniformCount = frameHeight
        applyFilter(planes[0])
    }

    /**
     * Returns 0 until applyFilter has built the render target.
     */
    fun outputTexture(): Int = renderTarget?.textures?.get(0) ?: 0

    private fun bind(plane: Int) {
        glBindTexture(GL_TEXTURE_2D, planes[plane])
        GlUtils.setDefaultTexParams()
    }

    private fun upload(plane: Int, glFormat: Int, width: Int, height: Int, data: ByteBuffer) {
        bind(plane)
        // Rows are tightly packed. Without alignment 1, a 639-byte chroma row from a 1278-wide
        // frame would be read as if padded to 640.
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1)
        glTexImage2D(GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat, GL_UNSIGNED_BYTE, data)
    }

    override fun setUniforms() {
        glUniform1i(glGetUniformLocation(program, "uFormat"), if (format == PixelFormat.RGBA) 0 else if (format == PixelFormat.I420) 1 else 2)
        // The chroma planes go on units 1 and 2 while draw keeps sTexture on unit 0; unit 0 is
        // made active again afterwards.
        for (i in 1..2) {
            glActiveTexture(GL_TEXTURE0 + i)
            glBindTexture(GL_TEXTURE_2D, planes[i])
        }
        glUniform1i(glGetUniformLocation(program, "sTextureU"), 1)
        glUniform1i(glGetUniformLocation(program, "sTextureV"), 2)
        glActiveTexture(GL_TEXTURE0)
    }

    override fun release() {
        super.release()
        // The plane textures are owned here and are deleted together with the base resources.
        glDeleteTextures(3, planes, 0)
    }
}
