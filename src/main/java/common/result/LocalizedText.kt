package common.result

import arrow.core.nonFatalOrThrow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The outcome of a read that may fail: a [ResultSuccess] holding the value, or a [Failure]
 * holding the cause, whose localized message says what went wrong.
 *
 * Serialized as the bare value, with a [Failure] written as null, so JSON fields of this type read
 * as plain values.
 */
@Serializable(with = LocalizedTextSerializer::class)
sealed interface LocalizedText<out T> {
    /** True for a [ResultSuccess]. */
    val isSuccess: Boolean get() = this is ResultSuccess

    /** True for a [Failure]. */
    val isFailure: Boolean get() = this is Failure

    companion object {
        /**
         * Runs [block] and wraps its value; a non-fatal exception becomes a [Failure], a fatal one
         * is rethrown.
         */
        inline fun <T> catch(block: () -> T): LocalizedText<T> =
            try {
                ResultSuccess(block())
            } catch (error: Throwable) {
                Failure(error.nonFatalOrThrow())
            }
    }
}

data class ResultSuccess<out T>(val value: T) : LocalizedText<T>

data class Failure(val cause: Throwable) : LocalizedText<Nothing>

/**
 * Runs [action] with the value of a success; a failure is passed over.
 */
inline fun <T> LocalizedText<T>.onSucceed(action: (T) -> Unit): LocalizedText<T> {
    if (this is ResultSuccess) action(value)
    return this
}

/**
 * Writes a success as its value and a failure as null; reads null back as a failure.
 */
class LocalizedTextSerializer<T>(private val valueSerializer: KSerializer<T>) : KSerializer<LocalizedText<T>> {
    @Suppress("UNCHECKED_CAST")
    private val nullableSerializer = (valueSerializer as KSerializer<Any>).nullable as KSerializer<T?>

    override val descriptor: SerialDescriptor = nullableSerializer.descriptor

    override fun serialize(encoder: Encoder, value: LocalizedText<T>) {
        encoder.encodeSerializableValue(nullableSerializer, (value as? ResultSuccess<T>)?.value)
    }

    override fun deserialize(decoder: Decoder): LocalizedText<T> =
        decoder.decodeSerializableValue(nullableSerializer)
            ?.let { ResultSuccess(it) }
            ?: Failure(NoSuchElementException("${descriptor.serialName} HAS NO VALUE"))
}
