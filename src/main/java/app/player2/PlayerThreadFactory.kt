/*
 * A function object that creates a new HandlerThread named playerThread on each call.
 */
package app.player2

import android.os.HandlerThread

internal object PlayerThreadFactory: () -> HandlerThread {
    override fun invoke(): HandlerThread = HandlerThread("playerThread")
}
