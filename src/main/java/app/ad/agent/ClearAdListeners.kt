package app.ad.agent

import android.util.Log
import app.rating.isLoggable
import com.synerix.android.recorder.base.ad.AdShow
import kotlinx.coroutines.delay

/**
 * Detaches the show's config listener from every registered ad in its placements. Before touching
 * the registry, it polls every 50 ms, suspending rather than blocking, until AdRegistry finishes
 * refreshing.
 */
suspend fun clearAdListeners(show: AdShow) {
    // wait until the running ad config refresh has finished
    while (AdRegistry.busy) {
        if (isLoggable(Log.WARN)) {
            Log.w("AdShow", "refreshing ad config, wait 50ms to clearAdListeners")
        }
        delay(50)
    }
    val listener = show.configListener
    val placements = show.placements
    // Null or empty placements do nothing, and only ads whose listener equals the show's lose it.
    if (placements?.isNotEmpty() == true) {
        placements.forEach {
            AdRegistry.adsByPlacement[it]
                ?.filter { listener == it.listener }
                ?.forEach { it.listener = null }
        }
    }
}
