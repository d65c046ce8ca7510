package app.ad.house

/** Ad types that [HouseAdController.pickAd] can be asked for. */
enum class AdType {
    Banner,
    Native,
    Interstitial
}
