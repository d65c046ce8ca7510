/*
 * A completion listener whose onFinished does nothing; it serves as a no-op delegate.
 */
package app.media.impl

import app.media.service.CompletionListener

class MusicPlayerImpl : CompletionListener {
    override fun onFinished() {
    }
}
