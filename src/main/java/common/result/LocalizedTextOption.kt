package common.result

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

/**
 * The value of a success as [Some]; a failure, whose cause is dropped, as [None].
 */
fun <T> LocalizedText<T>.toOption(): Option<T> = when (this) {
    is ResultSuccess -> Some(value)
    is Failure -> None
}
