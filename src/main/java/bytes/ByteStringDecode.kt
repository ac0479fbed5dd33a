/*
 * Decodes a byte string's bytes into text using the given charset.
 */
package bytes

import java.nio.charset.Charset

fun ByteString.decodeToString(charset: Charset): String = String(toByteArray(), charset)
