package app.html.consumer

import kotlinx.html.TagConsumer as N_2

/**
 * Wraps this consumer with a [DepthTrackingConsumer].
 *
 * @param block the call that transforms the downstream result into the result returned on finish. The second parameter
 * tells whether some tags are still open.
 */
fun <F, T> N_2<F>.depthTracking(block: (F, Boolean) -> T): N_2<T> =
    DepthTrackingConsumer(this, block)
