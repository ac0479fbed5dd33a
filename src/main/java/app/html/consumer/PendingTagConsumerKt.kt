package app.html.consumer

import kotlinx.html.TagConsumer

/**
 * Wraps the downstream with a [PendingTagConsumer], unless it already is one.
 */
fun <T> TagConsumer<T>.wrapPendingTag(): TagConsumer<T> =
    if (this is PendingTagConsumer<*>) this else PendingTagConsumer(this)
