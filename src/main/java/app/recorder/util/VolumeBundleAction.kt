/*
 * When invoked, puts the shared long reference's value at that moment, not at construction, into a
 * Bundle under volume.
 */
package app.recorder.util

import android.os.Bundle
import kotlin.jvm.internal.Ref

class VolumeBundleAction(private val volume: Ref.LongRef): (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putLong("volume", volume.element)
    }
}
