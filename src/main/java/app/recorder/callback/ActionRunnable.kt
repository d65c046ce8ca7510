/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run call.
 */
package app.recorder.callback

class ActionRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
