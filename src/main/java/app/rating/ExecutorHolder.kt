/*
 * Process-wide single-thread executor, so submitted tasks run one at a time, in order.
 */
package app.rating

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}
