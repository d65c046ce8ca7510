/*
 * Single-method callback, usable as a lambda, signalling that something finished.
 */
package app.media.service

fun interface CompletionListener {

    fun onFinished()
}
