/*
 * Process-wide lazy singletons for the media services: each implementation is built on first call
 * to its companion getter, and the default synchronized lazy mode makes concurrent first calls
 * share one instance. getController hands out the PlaybackStateImpl instance.
 */
package app.editor

import app.media.impl.MediaEditorImpl
import app.media.impl.MusicPlayerImpl
import app.media.impl.PlaybackStateImpl
import app.media.service.MediaOperations
import app.media.service.PlaybackController

class ServiceRegistry {
    companion object {
        private val operationsLazy = lazy {
            MediaEditorImpl()
        }

        private val playerLazy = lazy {
            PlaybackStateImpl()
        }

        private val controllerLazy = lazy {
            MusicPlayerImpl()
        }

        @JvmStatic
        fun getOperations(): MediaOperations = operationsLazy.value

        @JvmStatic
        fun getController(): PlaybackController = playerLazy.value
    }
}
