/*
 * Builds byte strings from bytes or UTF-8 text, reads them back as UTF-8 text, and tests for
 * emptiness.
 */
package bytes

fun byteStringOf(vararg bytes: Byte): ByteString = when {
    // Zero bytes return the shared EMPTY instance.
    bytes.isEmpty() -> ByteString.EMPTY
    else -> ByteString.of(bytes)
}

val ByteString.encodeToText: String
    get() = toByteArray().decodeToString()

fun String.encodeUtf8(): ByteString = ByteString.of(encodeToByteArray())

val ByteString.isEmpty: Boolean
    get() = size == 0
