/*
 * Keeps the process-wide ad registry that AdLoadWrapper fills and reads: ads by config id, ad
 * lists by placement, a flag marking a running fetch, and a factory that turns a config object
 * into an ad.
 */
package app.ad.agent

import android.content.Context
import app.ads.AdManager
import admob.reward.BaseAd
import org.json.JSONObject

class AdRegistry {

    companion object {
        /**
         * Plain HashMaps, written on the executor thread during a fetch and read on the main
         * thread afterwards.
         */
        @JvmStatic
        val adsById = HashMap<String, BaseAd>()

        @JvmStatic
        val adsByPlacement = HashMap<String, MutableList<BaseAd>>()

        /**
         * Volatile, so a value set on the executor thread is seen by the main thread.
         */
        @Volatile
        @JvmStatic
        var busy = false

        /**
         * Needs a non-blank type and id. Each of the three known type strings maps to a manager ad
         * kind; any other type yields null, and AdLoadWrapper then leaves that entry out.
         */
        @JvmStatic
        fun createAdFromConfig(context: Context, adObj: JSONObject): BaseAd? {
            val type = adObj.optString("type")
            val id = adObj.optString("id")
            if (!type.isNullOrBlank() && !id.isNullOrBlank()) {
                when (type) {
                    "interstitial_admob" -> {
                        return AdManager.instance
                            .createAd(context.applicationContext, 0, id)
                    }
                    "open_admob" -> {
                        return AdManager.instance
                            .createAd(context.applicationContext, 5, id)
                    }
                    "native_admob" -> {
                        return AdManager.instance
                            .createAd(context.applicationContext, 1, id)
                    }
                }
            }
            return null
        }

        /**
         * Handed to AdManager.setTestDeviceIds after each successful id config parse.
         */
        val adIds = listOf<String>(
            "B3EEABB8EE11C2BE770B684D95219EGG",
            "6E57320CEB9E864279FA15791F1BBF5D",
            "D78ACFEDBC3A1524CFEC8CFEE2A285A8",
            "133B5A10B44E628E6F8B9F340C7D0082",
            "A51B618AB4E3A261000A832DF618CE78",
            "B5122DEBAB1459F585550D41C8EF79FA",
            "C79D8D673B56831CF0CB819E08B5BEEC",
            "301F59BC1D75EBFE3AAEBD4BA97BCA0C",
            "9503C5D994C0E5AF9D5E9274B9A416F7",
            "F8CE6CA3F5BA81E7A7B5601C8C4187A8",
            "ED523D710FFAB753381E697AF43D2075",
        )
    }
}
