package unnamed

import android.os.Bundle

/** Event params of a stop tapped in the floating window: the first, or a repeat. */
object RecordStopParams {
    val stopRequested: (Bundle) -> Unit = { it.putBoolean("repeat", false) }
    val stopRepeated: (Bundle) -> Unit = { it.putBoolean("repeat", true) }
}
