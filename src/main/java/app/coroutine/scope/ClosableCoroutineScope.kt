/*
 * Coroutine scope type that also implements AutoCloseable, so use can close it.
 */
package app.coroutine.scope

import kotlinx.coroutines.CoroutineScope

interface ClosableCoroutineScope : CoroutineScope, AutoCloseable
