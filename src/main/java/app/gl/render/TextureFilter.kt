package app.gl.render

import android.content.Context
import android.opengl.GLES20.*
import android.opengl.Matrix
import app.common.BufferUtils
import app.gl.render2.GlFilter

/**
 * Draws a texture on a full quad. [drawTexture] fits the frame (vertexCount x uniformCount) into
 * the surface (frameCount x bufferSize) on [clearColor]; [applyFilter] renders into the render
 * target and leaves the output size in vertexCount x uniformCount. Subclasses change the shader,
 * the output size and the matrices.
 */
open class TextureFilter @JvmOverloads constructor(
    context: Context?,
    fragment: String = FRAGMENT,
    private val target: Int = GL_TEXTURE_2D
) : GlFilter(context, VERTEX, fragment) {
    /**
     * Strip order bottom-left, bottom-right, top-left, top-right; coords match, with t = 0 at the
     * bottom.
     */
    private val quad = BufferUtils.createFloatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    private val coords = BufferUtils.createFloatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))
    /** Position and texture-coordinate transforms of the next draw. */
    @JvmField val posMatrix = identity()
    @JvmField val texMatrix = identity()

    override fun onInitHandles() {}

    override fun onProgramLinked() {}

    /** Draws [texture] to the screen, fitted and centred. */
    fun drawTexture(texture: Int) {
        // Clears the whole surface first, so the bars around the fitted frame take clearColor.
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        glViewport(0, 0, frameCount, bufferSize)
        glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
        glClear(GL_COLOR_BUFFER_BIT)
        // Before a frame size is known, only the clear happens.
        if (vertexCount <= 0 || uniformCount <= 0) return
        // 1280x720 on 1080x1920: scale min(0.84375, 2.67) = 0.84375, giving 1080x607 placed at y
        // 656.
        val scale = minOf(frameCount / vertexCount.toFloat(), bufferSize / uniformCount.toFloat())
        val w = (vertexCount * scale).toInt()
        val h = (uniformCount * scale).toInt()
        glViewport((frameCount - w) / 2, (bufferSize - h) / 2, w, h)
        draw(texture)
    }

    /** Renders [texture] into the render target at the size [outputSize] gives; returns its texture. */
    fun applyFilter(texture: Int): Int {
        val (w, h) = outputSize(vertexCount, uniformCount)
        // A zero-size output, such as an empty crop, skips this filter and passes the input on.
        if (w <= 0 || h <= 0) return texture
        // The first call only makes the target; the second builds its framebuffer.
        setSize(w, h)
        setSize(w, h)
        // Without a target, the input passes through unchanged.
        val fbo = renderTarget ?: return texture
        glBindFramebuffer(GL_FRAMEBUFFER, fbo.framebuffers!![0])
        glViewport(0, 0, w, h)
        glClearColor(0f, 0f, 0f, 1f)
        glClear(GL_COLOR_BUFFER_BIT)
        onDraw(texture, w, h)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        // The output size replaces the input size, so drawTexture afterwards fits this filter's
        // output.
        vertexCount = w
        uniformCount = h
        return fbo.textures!![0]
    }

    protected open fun outputSize(width: Int, height: Int) = width to height

    protected open fun onDraw(texture: Int, width: Int, height: Int) = draw(texture)

    protected open fun setUniforms() {}

    /**
     * Locations are looked up each draw. sTexture is always unit 0; setUniforms runs after it so
     * subclasses can bind more units.
     */
    protected fun draw(texture: Int) {
        glUseProgram(program)
        val pos = glGetAttribLocation(program, "aPosition")
        val coord = glGetAttribLocation(program, "aCoord")
        glVertexAttribPointer(pos, 2, GL_FLOAT, false, 0, quad)
        glEnableVertexAttribArray(pos)
        glVertexAttribPointer(coord, 2, GL_FLOAT, false, 0, coords)
        glEnableVertexAttribArray(coord)
        glUniformMatrix4fv(glGetUniformLocation(program, "uPosMatrix"), 1, false, posMatrix, 0)
        glUniformMatrix4fv(glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(target, texture)
        glUniform1i(glGetUniformLocation(program, "sTexture"), 0)
        setUniforms()
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        glDisableVertexAttribArray(pos)
        glDisableVertexAttribArray(coord)
        glBindTexture(target, 0)
    }

    companion object {
        /**
         * The quad spans clip space -1..1 before uPosMatrix; texture coordinates go through
         * uTexMatrix.
         */
        const val VERTEX = """attribute vec4 aPosition;
attribute vec4 aCoord;
uniform mat4 uPosMatrix;
uniform mat4 uTexMatrix;
varying vec2 vCoord;
void main() {
    gl_Position = uPosMatrix * aPosition;
    vCoord = (uTexMatrix * aCoord).xy;
}"""
        const val FRAGMENT = """precision mediump float;
varying vec2 vCoord;
uniform sampler2D sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vCoord);
}"""

        fun identity() = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

        /** Texture matrix that flips rows, for sources whose first row is the top. */
        fun flipped() = identity().also { Matrix.translateM(it, 0, 0f, 1f, 0f); Matrix.scaleM(it, 0, 1f, -1f, 1f) }
    }
}
