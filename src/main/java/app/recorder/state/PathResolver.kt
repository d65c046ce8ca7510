/*
 * Maps an optional path to the Uri output is written to.
 */
package app.recorder.state

import android.net.Uri

fun interface PathResolver {
    fun resolveUri(path: String?): Uri
}
