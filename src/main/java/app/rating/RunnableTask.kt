/*
 * Adapts a Kotlin lambda to Runnable, for APIs that take Runnable, such as executors.
 */
package app.rating

class RunnableTask(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
