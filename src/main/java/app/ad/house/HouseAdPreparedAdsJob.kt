/*
 * Calls load on every cached ad through HouseAdController.destroyAds.
 */
package app.ad.house

internal object HouseAdPreparedAdsJob {
    @JvmStatic
    suspend operator fun invoke() {
        HouseAdController.destroyAds()
    }
}
