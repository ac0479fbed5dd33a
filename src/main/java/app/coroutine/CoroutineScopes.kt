package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

/**
 * What the screens do with their coroutine scopes.
 */
object CoroutineScopes {
    /**
     * Cancels the coroutines running in [scope] and leaves the scope usable, so a screen whose
     * view is built again (back from a nested page) starts its coroutines in it anew.
     */
    fun release(scope: CoroutineScope) = scope.coroutineContext.cancelChildren()
}
