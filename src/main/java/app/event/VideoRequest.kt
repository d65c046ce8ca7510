/*
 * Carries a video URI, MIME type and event name, with a weakly held Context.
 */
package app.event

import android.content.Context
import android.net.Uri
import java.lang.ref.WeakReference

class VideoRequest(val context: WeakReference<Context>, val uri: Uri, val mime: String, val event: String) {
}
