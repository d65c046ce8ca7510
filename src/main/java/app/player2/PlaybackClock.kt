/*
 * Holds a playback position tied to an uptime reading; resetting updates both together.
 */
package app.player2

import android.os.SystemClock

internal class PlaybackClock(var position: Long) {
    var baseUptime: Long = SystemClock.uptimeMillis()

    fun resetPosition(position: Long) {
        this.position = position
        baseUptime = SystemClock.uptimeMillis()
    }
}
