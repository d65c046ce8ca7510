/*
 * Opens the main screen on its video list tab and passes along the ad placement name that the
 * caller gives.
 */
package app.recorder.control

import android.content.Context
import android.content.Intent
import app.main.PageType
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class AdVideoListLauncher(val context: Context) : (String) -> Unit {
    override fun invoke(place: String) {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("ad_placement", place)
            putExtra("open_tab", PageType.VideoList)
            // NEW_TASK lets this start from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        }
        context.startActivity(intent)
    }
}
