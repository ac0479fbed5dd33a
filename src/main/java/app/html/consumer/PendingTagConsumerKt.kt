package app.html.consumer

import kotlinx.html.TagConsumer as N_2

/**
 * Wraps the downstream with a [PendingTagConsumer], unless it already is one.
 */
fun <T> N_2<T>.wrapPendingTag(): N_2<T> =
    if (this is PendingTagConsumer<*>) this else PendingTagConsumer(this)
