package unnamed

import android.os.Bundle

/** Parameters of the floating window's stop event: the first tap, or a tap while already stopping. */
object RecordStopParams {
    /**
     * Both write the same key. Only its value tells the first tap from a repeat.
     */
    val stopRequested: (Bundle) -> Unit = { it.putBoolean("repeated", false) }
    val stopRepeated: (Bundle) -> Unit = { it.putBoolean("repeated", true) }
}
