/*
 * Declares a single no-argument completion callback; implementers decide what completing means.
 */
package app.ads.callback

interface AdCallback {
    fun onComplete()
}
