/*
 * Suspends until a Play services Task finishes, then returns its result, rethrows its exception,
 * or cancels. An already complete task is answered without suspending. Otherwise a completion
 * listener on DirectExecutor resumes the coroutine on whichever thread finishes the task.
 */
package app.util.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * No token source is passed, so cancelling the awaiting coroutine leaves the task itself running.
 */
suspend fun <T> Task<T>.await(): T = awaitImpl(
    null
)

private suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T {
    if (isComplete) {
        val e = exception
        return if (e == null) {
            // A cancelled task carries no exception, so cancellation is checked only after the
            // exception is known to be null.
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor,
            OnCompleteListener { task ->
                val e = task.exception
                if (e == null) {
                    if (task.isCanceled) {
                        // Cancelling the continuation makes the suspended await throw
                        // CancellationException.
                        cont.cancel()
                    } else {
                        cont.resume(task.result)
                    }
                } else {
                    cont.resumeWithException(e)
                }
            })

        // Only when a source is given does coroutine cancellation propagate by cancelling that
        // source.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
