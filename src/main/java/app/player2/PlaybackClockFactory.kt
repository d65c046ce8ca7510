/*
 * A function object that returns a new PlaybackClock starting at position zero on each call.
 */
package app.player2

internal object PlaybackClockFactory : () -> PlaybackClock {
    override fun invoke(): PlaybackClock = PlaybackClock(0)
}
