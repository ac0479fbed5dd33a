/*
 * Coroutine scope over a given context; close cancels everything launched in it.
 */
package app.coroutine.scope

import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class AutoCloseableCoroutineScopeImpl(
    context: CoroutineContext,
) : AutoCloseableCoroutineScope {

    override val coroutineContext: CoroutineContext = context

    override fun close() {
        // Cancels the Job in the context, so a context without a Job makes this call fail.
        coroutineContext.cancel()
    }
}
