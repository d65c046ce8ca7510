/*
 * Allocates and frees sets of GL framebuffers, each drawing into its own linear-filtered,
 * edge-clamped RGBA texture of one size. create and release must run on a thread with a current GL
 * context, and release deletes the names that create generated.
 */
package app.gl.render

import android.opengl.GLES20.*

/** Offscreen framebuffers of a [app.gl.render2.GlFilter], each with one RGBA texture. */
class RenderTarget(@JvmField var width: Int, @JvmField var height: Int, @JvmField var textureCount: Int) {
    // create never sets this; release resets it to false.
    @JvmField var initialized = false
    @JvmField var textures: IntArray? = null
    @JvmField var framebuffers: IntArray? = null

    fun create(width: Int, height: Int, count: Int) {
        // Index i of textures is the color attachment of framebuffers[i], so the two arrays always
        // have the same length.
        val tex = IntArray(count).also { textures = it }
        val fbs = IntArray(count).also { framebuffers = it }
        glGenTextures(count, tex, 0)
        glGenFramebuffers(count, fbs, 0)
        for (i in 0 until count) {
            glBindTexture(GL_TEXTURE_2D, tex[i])
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR.toFloat())
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR.toFloat())
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE.toFloat())
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE.toFloat())
            // Null data only allocates storage; the contents stay undefined until something is
            // drawn into them.
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null)
            glBindFramebuffer(GL_FRAMEBUFFER, fbs[i])
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, tex[i], 0)
        }
        // Unbinds both so that later GL calls cannot change the new objects.
        glBindTexture(GL_TEXTURE_2D, 0)
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
    }

    fun release() {
        textures?.let { glDeleteTextures(it.size, it, 0) }
        framebuffers?.let { glDeleteFramebuffers(it.size, it, 0) }
        textures = null
        framebuffers = null
        initialized = false
    }
}
