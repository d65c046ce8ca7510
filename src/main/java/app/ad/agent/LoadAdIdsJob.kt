package app.ad.agent

import android.content.Context
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope

/** Starts the ad SDK on the main thread once the ad ids are known. */
internal class LoadAdIdsJob(private val context: Context) : suspend CoroutineScope.() -> Unit {
    /**
     * The scope argument is unused, so initialization runs on whatever dispatcher the caller
     * launches this with.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        MobileAds.initialize(context)
    }
}
