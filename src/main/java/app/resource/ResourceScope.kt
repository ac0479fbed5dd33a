package app.resource

import arrow.fx.coroutines.ExitCase

/**
 * A scope that owns resources: each registered release runs once when the scope ends, told how
 * it ended.
 */
interface ResourceScope {
    fun registerRelease(release: suspend (ExitCase) -> Unit)
}

/**
 * The error a scope ended with: none when it completed, else the cancellation or the failure.
 */
internal fun exitCaseToThrowable(exitCase: ExitCase): Throwable? = when (exitCase) {
    ExitCase.Completed -> null
    is ExitCase.Cancelled -> exitCase.exception
    is ExitCase.Failure -> exitCase.failure
}
