/*
 * Waits one second, then asks AdLoadWrapper to fetch the ad config for the single placement
 * editing_exported_suc, paired with the value 1.
 */
package app.media.edit.ui

import app.ad.agent.AdLoadWrapper
import com.synerix.android.lib.media.editor.ui.SaveActivity
import kotlinx.coroutines.delay

class PrepareAdTask(private val activity: SaveActivity) {
    suspend fun prepare() {
        delay(1000L)
        AdLoadWrapper(
            activity,
            listOf("editing_exported_suc"),
            listOf(1)
        ).fetchAdConfig()
    }
}
