/*
 * Contract for code that reports a banner ad result under a tag.
 */
package app.ad.agent

interface AdEventHandler {
    fun getTag(): String
    fun onResult(ad: BannerAd, code: Int)
}
