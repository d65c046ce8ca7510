/*
 * Decides whether an interstitial ad may show, using remote config and local counters. It returns
 * true only when the time since AppLifeCycleAgent.adActivityTime exceeds the configured interval
 * and the stored record_times count exceeds the threshold for that ad position.
 */
package app.rating

import app.ad.agent.AppLifeCycleAgent
import app.event.AppPrefs
import app.util.Utils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.json.JSONObject

/**
 * 判断插屏广告是否可以显示的 gate
 */
object InterstitialGate {

    /**
     * 同时满足以下两个条件时可以显示
     * 1、公共的 delta 秒数间隔
     * 2、广告位的最小录屏次数
     */
    fun shouldShowInterstitial(adPos: String?): Boolean {
        val prefs = AppPrefs.appPrefs

        // A blank config or a parse failure gives 60 s and a threshold of -1, and a null or blank
        // adPos gives -1; a position missing from the JSON gives 0.
        val (deltaSeconds, recordCount) = Firebase.remoteConfig.getString("ad_show_frequency_config")
            .let {
                if (it.isBlank()) {
                    60 to -1
                } else {
                    return@let try {
                        val json = JSONObject(it)
                        val delta = json.optInt("interstitial_delta_seconds", 60)
                        adPos ?: return@let delta to -1
                        if (adPos.isBlank()) return@let delta to -1
                        delta to json.optInt(adPos, 0)
                    } catch (e: Throwable) {
                        Utils.checkAndRecordException(e, "e", e)
                        60 to -1
                    }
                }
            }

        if (System.currentTimeMillis() - AppLifeCycleAgent.adActivityTime > deltaSeconds * 1000) { // 公共 delta 秒数间隔
            // For example, a threshold of 2 needs at least 3 records, while -1 passes even at 0.
            if (prefs.getInt("record_times", 0) > recordCount) { // 经过了一定次数的录屏行为
                return true
            }
        }
        return false
    }
}
