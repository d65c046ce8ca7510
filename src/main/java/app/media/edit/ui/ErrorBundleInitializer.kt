/*
 * Writes fixed error and channel entries into the given Bundle, replacing earlier values under
 * those keys.
 */
package app.media.edit.ui

import android.os.Bundle

object ErrorBundleInitializer : Function1<Bundle, Unit> {

    override fun invoke(params: Bundle) {
        params.putString("error", "uri inValid")
        params.putString("channel", "MediaEditActivity")
    }
}
