/*
 * Holds one shared AppState instance and a mutable companion timestamp starting at zero.
 */
package app.state

class AppState private constructor(){
    companion object {
        val instance: AppState = AppState()
        var timestamp: Long = 0
    }

}
