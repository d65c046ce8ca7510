/*
 * Opens the main screen on its video list tab with the ad placement fixed to "glance" and the
 * given uri attached under "glance_uri".
 */
package app.recorder.control

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.main.PageType
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class GlanceUriLauncher(val context: Context) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("ad_placement", "glance")
            putExtra("open_tab", PageType.VideoList)
            putExtra("glance_uri", uri)
            // NEW_TASK lets this start from a context that is not an activity, for example the
            // application context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        }
        context.startActivity(intent)
    }
}
