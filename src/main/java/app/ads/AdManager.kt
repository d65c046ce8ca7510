/*
 * Process-wide factory and cache for ad wrappers, keyed only by ad unit id, plus setters for SDK
 * test devices and the global event listener. createAd returns the cached object for an id
 * whatever type is asked for; otherwise it builds one by type code and caches it.
 */
package app.ads

import android.app.Activity
import android.content.Context
import admob.reward.AdmobBanner
import admob.reward.AdmobInterstitial
import admob.reward.AdmobNativeAd
import admob.reward.AdmobRewardedAd
import admob.reward.AppOpenAdDecoration
import admob.reward.BaseAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import app.ads.events.EventAgent
import app.ads.events.EventListener
import java.util.ArrayList

class AdManager private constructor() {
    @Volatile
    var settings = AdSettings()

    var adCache = HashMap<String, BaseAd>()

    fun createAd(context: Context, type: Int, adId: String): BaseAd? {
        val cachedAd = adCache[adId]
        if (cachedAd != null) {
            return cachedAd
        }
        // Types 2 and 4 need an Activity and throw IllegalStateException otherwise; codes other
        // than 0, 1, 2, 4 and 5 give null, which is not cached.
        val newAd = when (type) {
            0 -> AdmobInterstitial(context, adId)
            1 -> AdmobNativeAd(context, adId)
            2 -> {
                if (context is Activity) {
                    AdmobRewardedAd(context, adId)
                } else {
                    throw IllegalStateException("context type is not Activity")
                }
            }
            4 -> {
                if (context is Activity) {
                    AdmobBanner(context, adId)
                } else {
                    throw IllegalStateException("context type is not Activity")
                }
            }
            5 -> AppOpenAdDecoration(context, adId)
            else -> null
        }
        if (newAd != null) {
            adCache[adId] = newAd
        }
        return newAd
    }

    /**
     * Sets the device ids that AdMob treats as test devices.
     */
    fun setTestDeviceIds(testDeviceIds: List<String>) {
        val deviceIds = ArrayList<String>()
        deviceIds.clear()
        deviceIds.addAll(testDeviceIds)
        // Builds a fresh configuration, so it replaces any earlier SDK-wide request configuration
        // rather than adding to it.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build())
    }

    /** Ad events go to this listener. */
    fun setEventListener(listener: EventListener) {
        // EventAgent holds this listener globally, so one listener serves every ad and a later
        // call replaces it.
        EventAgent.listener = listener
    }

    companion object {
        val instance: AdManager = Holder.INSTANCE
    }

    object Holder {
        val INSTANCE = AdManager()
    }
}
