/*
 * A singleton function object that builds a new AudioPlayer on every call.
 */
package app.player2

internal object AudioOutputFactory : () -> AudioPlayer {
    override fun invoke(): AudioPlayer = AudioPlayer()
}
