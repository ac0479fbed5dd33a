package app.html.consumer

import kotlinx.html.TagConsumer

/**
 * Wraps this consumer with a [DepthTrackingConsumer].
 *
 * @param block the call that transforms the downstream result into the result returned on finish. The second parameter
 * tells whether some tags are still open.
 */
fun <F, T> TagConsumer<F>.depthTracking(block: (F, Boolean) -> T): TagConsumer<T> =
    DepthTrackingConsumer(this, block)
