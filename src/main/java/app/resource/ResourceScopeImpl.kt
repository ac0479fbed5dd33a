/*
 * Keeps a stack of suspend release actions and runs them all when the scope ends. registerRelease
 * adds actions from any thread with a compare-and-set loop, and cancelAll drains the list and runs
 * each action with the exit case. Failures are folded into one error, which is thrown after every
 * action has run.
 */
package app.resource

import app.core.throwIfFatal
import arrow.fx.coroutines.ExitCase
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

internal class ResourceScopeImpl : ResourceScope {
    private val releasers: AtomicReference<List<suspend (ExitCase) -> Unit>> =
        AtomicReference(emptyList())

    override fun registerRelease(release: suspend (ExitCase) -> Unit) {
        do {
            val current = releasers.get()
            // Prepending puts the newest action first, so cancelAll runs actions in reverse order
            // of registration; the loop retries if another thread changed the list between get and
            // compareAndSet.
            val newList = listOf(release) + current
            if (releasers.compareAndSet(current, newList))
                break
        } while (true)
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun cancelAll(exitCase: ExitCase) {
        val aggregateError =
            withContext(NonCancellable) {
                val (error, _) =
                    releasers.getAndSet(emptyList()).fold(exitCaseToThrowable(exitCase) to exitCase) {
                        current: Pair<Throwable?, ExitCase>, release ->
                        val (error, ex) = current
                        val newError =
                            try {
                                release(ex)
                                error
                            } catch (e: Throwable) {
                                combineErrors(error, e)
                            }
                        newError to ex
                    }
                error
            }
        aggregateError?.let { throw it }
    }

    // Later errors are attached to the first one as suppressed exceptions
    private fun combineErrors(e1: Throwable?, e2: Throwable?): Throwable? {
        // Cancellation exceptions skip the fatal check and are only kept.
        if (e2 !is CancellationException && e2 != null) {
            throwIfFatal(e2)
        }
        if (e1 != null) {
            if (e2 != null) {
                e1.addSuppressed(e2)
            }
            return e1
        }
        return e2
    }
}
