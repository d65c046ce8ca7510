/*
 * Loads ads for a set of placements, and rebuilds the shared ad registry from two remote config
 * strings when the registry is empty or stale. fetchAdConfig takes one of three paths: it loads at
 * once from the cached registry, queues this wrapper while another fetch runs, or parses the id
 * config and then the placement config on a background executor. When that work ends, it clears
 * the busy flag. Then, on the main thread, it stamps lastLoadTime, loads this wrapper's placements
 * and then each wrapper queued in the meantime. All instances share the registry maps, the busy
 * flag, and the companion's timestamp and queue.
 */
package app.ad.agent

import android.content.Context
import android.util.Log
import app.ads.AdLog
import app.ads.AdManager
import app.rating.ExecutorHolder
import app.rating.RunnableTask
import app.rating.errorWithThrowable
import app.rating.isLoggable
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A wrapper names which placements to load and, optionally, which ad types to keep or skip; it
 * holds no ads itself and reads them from AdRegistry.
 */
internal class AdLoadWrapper(
    var context: Context,
    /**
     * 广告位
     */
    private val placements: List<String>,
    /**
     * 需要加载的广告类型
     */
    private val includeIds: List<Int>? = null,
    private val excludeIds: List<Int>? = null,
) {

    /**
     * Resolved on first use, which during a fetch is on the executor thread, so the registry and
     * the load job get the application context rather than the caller's.
     */
    private val contextLazy = lazy {
        context.applicationContext
    }

    /**
     * Loads the registered ads of each placement, skipping any placement with no list in
     * adsByPlacement. A non-empty includeIds wins over excludeIds: with includeIds [1] and
     * excludeIds [1], only type-1 ads load. An empty list counts as no filter.
     */
    fun loadPlacementAds() {
        if (placements.isNotEmpty()) {
            for (item in placements) {
                val ads = AdRegistry.adsByPlacement[item] ?: continue
                for (ad in ads) {
                    if (includeIds != null && includeIds.isNotEmpty()) {
                        if (includeIds.contains(ad.adType)) {
                            ad.load()
                        }
                    } else if (excludeIds != null && excludeIds.isNotEmpty()) {
                        // Only reached when includeIds is null or empty.
                        if (excludeIds.contains(ad.adType)) continue
                        ad.load()
                    } else ad.load()
                }
            }
        }
    }

    fun fetchAdConfig() {
        // While a fetch is running, this wrapper is queued instead of starting a second fetch; the
        // running fetch drains the queue when it ends.
        if (AdRegistry.busy) {
            synchronized(pendingLoads) { pendingLoads.add(this) }
            return
        }
        // The cache is reused only if both maps are filled and the last fetch ended at most
        // 7,200,000 ms ago; a fetch that left either map empty forces a new fetch next time, even
        // within that window.
        if (AdRegistry.adsById.isNotEmpty() && AdRegistry.adsByPlacement.isNotEmpty()
            && System.currentTimeMillis() - lastLoadTime <= 1000 * 60 * 60 * 2
        ) { // reload the config at most every two hours
            loadPlacementAds()
        } else {
            ExecutorHolder.executor.execute(RunnableTask {
                AdRegistry.busy = true
                val clientConfig = Firebase.remoteConfig.getString("ad_id_config")
                if (isLoggable(Log.WARN))
                    Log.w("rec-ad", "ad id config $clientConfig")
                if (!clientConfig.isNullOrBlank()) {
                    try {

                        // Each key of id_config is the registry id, and its value is that ad's
                        // config. Ids already registered keep their existing instance, so only new
                        // ids create ads, and a config that yields null is left out.
                        val adIdMap = JSONObject(clientConfig).optJSONObject("id_config")
                        if (adIdMap != null) {
                            val it = adIdMap.keys()
                            while (it.hasNext()) {
                                val adId = it.next()
                                if (AdRegistry.adsById.containsKey(adId)) {
                                    continue
                                }
                                val config = adIdMap.optJSONObject(adId) ?: continue
                                AdRegistry.createAdFromConfig(contextLazy.value, config)?.apply {
                                    AdRegistry.adsById[adId] = this
                                }
                            }

                            // Runs after every successful id parse, and also when no new id was
                            // added; the load job then starts on the main thread with the
                            // application context.
                            AdManager.instance.setTestDeviceIds(AdRegistry.adIds)
                            GlobalScope.launch(
                                Dispatchers.Main.immediate,
                                block = LoadAdIdsJob(contextLazy.value)
                            )
                            if (AdLog.isLoggable(Log.WARN))
                                Log.w("rec-ad", "adIdMap size ${AdRegistry.adsById.size}")
                        }
                    } catch (t: Throwable) {
                        // A malformed id config is only logged, and the placement config below is
                        // still parsed against whatever ads are already registered.
                        if (AdLog.isLoggable(Log.ERROR))
                            Log.e("rec-ad", "parseAdIdConfig exception", t)
                    }
                }

                // Expected shape: {"placements":{"home":["a","b"]}}, mapping each placement to an
                // array of registry ids.
                val adControlConfig =
                    Firebase.remoteConfig.getString("ad_control_config")
                if (isLoggable(Log.WARN))
                    Log.w("rec-ad", "ad control config $adControlConfig")

                if (!adControlConfig.isNullOrBlank()) {
                    try {
                        val objPlacements =
                            JSONObject(adControlConfig).optJSONObject("placements")
                        if (objPlacements != null) {
                            val it = objPlacements.keys()
                            while (it.hasNext()) {
                                val placement = it.next()
                                val arrayIds = objPlacements.optJSONArray(placement)
                                if (arrayIds != null) {
                                    // An existing list is extended in place and each ad is added
                                    // once, so repeated fetches merge into it rather than replace
                                    // it.
                                    var adList = AdRegistry.adsByPlacement[placement]
                                    if (adList == null) {
                                        adList = mutableListOf()
                                    }
                                    val idNum = arrayIds.length()
                                    for (i in 0 until idNum) {
                                        val adId = arrayIds.optString(i)
                                        if (!adId.isNullOrBlank()) {
                                            // Ids not in adsById are skipped: with only "a"
                                            // registered, home becomes [a]; with neither
                                            // registered, home is removed below.
                                            val ad = AdRegistry.adsById[adId]
                                            if (ad != null) {
                                                ad.setPlacement(placement)
                                                if (!adList.contains(ad)) {
                                                    adList.add(ad)
                                                }
                                            }
                                        }
                                    }
                                    // Dropping an empty placement makes loadPlacementAds skip it.
                                    if (adList.isEmpty()) {
                                        AdRegistry.adsByPlacement.remove(placement)
                                    } else {
                                        AdRegistry.adsByPlacement[placement] = adList
                                    }
                                }
                            }

                            if (isLoggable(Log.WARN))
                                Log.w("rec-ad", "adPlacementMap size ${AdRegistry.adsByPlacement.size}")
                        }
                    } catch (t: Throwable) {
                        errorWithThrowable(
                            "rec-ad", "generateAdPlacements exception", t
                        )
                    }
                }
                // Reached even when either parse failed, since each parse catches its own errors.
                AdRegistry.busy = false
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    lastLoadTime = System.currentTimeMillis()
                    loadPlacementAds()
                    // The queue is copied and cleared under its lock, and the loads run outside
                    // it.
                    val pending = synchronized(pendingLoads) {
                        pendingLoads.toList().also { pendingLoads.clear() }
                    }
                    pending.forEach { it.loadPlacementAds() }
                }
            })
        }
    }

    companion object {
        /**
         * Shared by every wrapper; it stays 0 until the first fetch ends, so the first call that
         * is not queued always fetches.
         */
        var lastLoadTime = 0L

        /**
         * Holds wrappers that called fetchAdConfig while busy; it is guarded by synchronizing on
         * the list itself.
         */
        private val pendingLoads = mutableListOf<AdLoadWrapper>()
    }
}
