package app.gl.render

import android.content.Context
import android.opengl.GLES20.*
import android.opengl.Matrix

/**
 * Puts the frame on a canvas of aspect [ratioValue] (width / height): a blurred copy fills the
 * canvas and the frame is fitted in the middle.
 */
class BlurFilter(context: Context?) : TextureFilter(
    context,
    """precision mediump float;
varying vec2 vCoord;
uniform sampler2D sTexture;
uniform vec2 uStep;
void main() {
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(sTexture, vCoord + vec2(float(x), float(y)) * uStep);
        }
    }
    gl_FragColor = sum / 25.0;
}"""
) {
    /**
     * Written from other threads and read once per outputSize call; 0 or less keeps the input
     * size.
     */
    @Volatile
    var ratioValue = 0f

    private var step = 0f

    /**
     * Keeps the longer side: 1920x1080 at ratio 9/16 gives 1080x1920, at ratio 1 gives 1920x1920.
     */
    override fun outputSize(width: Int, height: Int): Pair<Int, Int> {
        val r = ratioValue
        if (r <= 0f) return width to height
        val long = maxOf(width, height)
        return if (r >= 1) long to (long / r).toInt() else (long * r).toInt() to long
    }

    override fun setUniforms() {
        glUniform2f(glGetUniformLocation(program, "uStep"), step, step)
    }

    override fun onDraw(texture: Int, width: Int, height: Int) {
        // Still the input frame's size here; applyFilter overwrites these only after onDraw
        // returns.
        val inW = vertexCount.toFloat()
        val inH = uniformCount.toFloat()
        // Background: cover the canvas, blurred.
        val cover = maxOf(width / inW, height / inH)
        Matrix.setIdentityM(posMatrix, 0)
        Matrix.scaleM(posMatrix, 0, inW * cover / width, inH * cover / height, 1f)
        // Spreads the 5x5 box over ±0.02 of the texture; the sharp pass uses 0 so all 25 taps hit
        // one texel.
        step = 0.01f
        draw(texture)
        // Foreground: fit the canvas, sharp.
        val fit = minOf(width / inW, height / inH)
        Matrix.setIdentityM(posMatrix, 0)
        Matrix.scaleM(posMatrix, 0, inW * fit / width, inH * fit / height, 1f)
        step = 0f
        draw(texture)
        // drawTexture also draws with posMatrix, so it is left unscaled.
        Matrix.setIdentityM(posMatrix, 0)
    }
}
