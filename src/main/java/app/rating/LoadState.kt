/*
 * Three states for a load: idle, in progress, finished.
 */
package app.rating

enum class LoadState {
    IDLE, LOADING, FINISHED
}
