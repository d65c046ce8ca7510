/*
 * Lets a house ad clear its load state or accept a loaded image URI.
 */
package app.ad.house

interface HouseAd {

    fun reset()

    fun load(uri: String)
}
