/*
 * Rebuilds the house ad state from the remote config string. It clears the shared ad map and
 * kept-name list, parses the interstitial and banner arrays, prunes the cache directory to the
 * kept names, records the load time, then posts HouseAdPreparedAdsJob to the main thread.
 * Everything before that post runs synchronously on the caller's thread.
 */
package app.ad.house

import android.content.Context
import android.util.Log


import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject
import app.rating.isLoggable

private const val TAG = "HouseAdController"
private const val KEY_CONFIG = "house_ad_config"

class HouseAdInitTask(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        HouseAdController.loading = true
        // Clearing first means a blank or malformed config leaves no ads and an empty kept list.
        HouseAdController.adsByType.clear()
        HouseAdController.keptImageNames.clear()

        val config = Firebase.remoteConfig.getString(KEY_CONFIG)
        val appContext = context.applicationContext
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "parse house ad config: $config")
        }
        if (config.isNotBlank()) {
            try {
                val json = JSONObject(config)
                val interstitialAds = json.optJSONArray("interstitial")
                HouseAdController.parseInterstitialAds(appContext, interstitialAds)

                val bannerAds = json.optJSONArray("banner")
                HouseAdController.parseBannerAds(appContext, bannerAds)
            } catch (t: Throwable) {
                if (isLoggable(Log.ERROR)) {
                    Log.e(TAG, "parse house ad config exception")
                }
            }
        }
        
        val cacheDir = appContext.cacheDir.path + ""
        val cachedDir = File(cacheDir)
        // This must follow parsing, which fills the kept names; an empty list empties the whole
        // cache directory.
        if (cachedDir.exists()) {
            HouseAdImageAgent.deleteStaleFiles(cachedDir, HouseAdController.keptImageNames)
        }
        
        HouseAdController.lastLoadTime = System.currentTimeMillis()
        HouseAdController.loading = false

        GlobalScope.launch(Dispatchers.Main.immediate) {
            HouseAdPreparedAdsJob()
        }
    }

}
