/*
 * Adapts a Kotlin lambda to Runnable, calling it on each run.
 */
package app.editor.subtitle.drag

class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
