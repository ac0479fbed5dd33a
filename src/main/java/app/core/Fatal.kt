package app.core

import arrow.core.nonFatalOrThrow

/**
 * Rethrows [throwable] when nothing should catch it (a VM error, an interruption, a linkage
 * error); any other throwable is left to the caller.
 */
fun throwIfFatal(throwable: Throwable) {
    throwable.nonFatalOrThrow()
}
