package app.gl.render

import android.content.Context
import android.opengl.GLES11Ext

/** Copies a SurfaceTexture's external (OES) texture into a 2D texture, upright. */
class OesFilter(context: Context?) : TextureFilter(
    context,
    """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vCoord;
uniform samplerExternalOES sTexture;
void main() {
    gl_FragColor = texture2D(sTexture, vCoord);
}""",
    GLES11Ext.GL_TEXTURE_EXTERNAL_OES
) {
    /**
     * The flipped texture matrix makes the external image upright in the 2D output.
     */
    init {
        flipped().copyInto(texMatrix)
    }
}
