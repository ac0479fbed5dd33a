/*
 * Builds a ByteString from a byte array through ByteString.fromByteArray.
 */
package app.bytes

import bytes.ByteString

object ByteStringFactory {

    fun toByteString(array: ByteArray): ByteString {
        val byteString = ByteString.fromByteArray(array)
        return byteString
    }
}
