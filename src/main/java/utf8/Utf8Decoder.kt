package utf8

private const val REPLACEMENT_CHARACTER: Char = '\ufffd'

/**
 * Malformed or truncated sequences become U+FFFD instead of throwing; only an invalid index range
 * throws.
 */
internal fun ByteArray.decodeUtf8(beginIndex: Int = 0, endIndex: Int = this.size): String {
    if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=${this.size} beginIndex=$beginIndex endIndex=$endIndex")
    }

    // Every emitted char consumes at least one byte, and a 4-byte sequence emits two chars, so the
    // byte count bounds the output.
    val chars = CharArray(endIndex - beginIndex)
    var length = 0

    var i = beginIndex
    while (i < endIndex) {
        val b0 = this[i]
        // Byte is signed, so a non-negative value means the top bit is clear.
        if (b0 >= 0) { // 1-byte char. 0xxxxxxx
            chars[length++] = b0.toInt().toChar()
            i++

            // Emit all subsequent ASCII characters. This is by far the most common size for strings.
            while (i < endIndex) {
                val ascii = this[i]
                if (ascii < 0) break
                chars[length++] = ascii.toInt().toChar()
                i++
            }

            continue
        }
        // shr works on the sign-extended byte: 110xxxxx leads such as 0xC3 (-61) give -61 shr 5 =
        // -2.
        if (b0.toInt() shr 5 == -2) { // 2-byte char. 110xxxxx 10xxxxxx
            val canReadTwo = endIndex > i + 1
            when {
                // We could not read an additional byte, emit the fallback REPLACEMENT_CHARACTER.
                !canReadTwo -> {
                    chars[length++] = REPLACEMENT_CHARACTER
                    i++
                }

                else -> {
                    val b1 = this[i + 1]
                    if ((b1.toInt() and 0xc0) != 0x80) {
                        // The second byte is not the UTF-8 continuation byte.
                        chars[length++] = REPLACEMENT_CHARACTER
                        i++
                    } else {
                        // The constant cancels the sign extension and the marker bits: 0xC3 0xA9
                        // gives 0xE9.
                        val codePoint = (b0.toInt() shl 6) xor (b1.toInt() xor 0x0f80)
                        when {
                            // Lead bytes 0xC0 and 0xC1 give values below 0x80, which have a
                            // one-byte form.
                            codePoint < 0x80 -> {
                                // Overlong encoding.
                                chars[length++] = REPLACEMENT_CHARACTER
                            }

                            else -> {
                                chars[length++] = codePoint.toChar() // 2 bytes
                            }
                        }
                        i += 2
                    }
                }
            }
            continue
        }
        if (b0.toInt() shr 4 == -2) { // 3-bytes char. 1110xxxx 10xxxxxx 10xxxxxx
            val canReadThree = endIndex > i + 2
            when {
                // We could not read two additional bytes, emit the fallback REPLACEMENT_CHARACTER.
                !canReadThree -> {
                    chars[length++] = REPLACEMENT_CHARACTER

                    // Skip the lead byte and the continuation byte after it, if there is one.
                    i += if (endIndex > i + 1 && (this[i + 1].toInt() and 0xc0) == 0x80) 2 else 1
                }

                else -> {
                    val b1 = this[i + 1]
                    if ((b1.toInt() and 0xc0) != 0x80) {
                        // The second byte is not the UTF-8 continuation byte.
                        chars[length++] = REPLACEMENT_CHARACTER
                        // Only the lead is skipped, so b1 is decoded again as a new lead byte.
                        i++
                    } else {
                        val b2 = this[i + 2]
                        if ((b2.toInt() and 0xc0) != 0x80) {
                            // The third byte is not the UTF-8 continuation byte.
                            chars[length++] = REPLACEMENT_CHARACTER
                            // The lead and the valid continuation are skipped; b2 is decoded again
                            // as a new lead byte.
                            i += 2
                        } else {
                            val codePoint =
                                (b0.toInt() shl 12) xor (b1.toInt() shl 6) xor (b2.toInt() xor 0xFFFE1F80.toInt())
                            when {
                                // Lead 0xE0 followed by a continuation below 0xA0 lands here.
                                codePoint < 0x800 -> {
                                    // Overlong encoding.
                                    chars[length++] = REPLACEMENT_CHARACTER
                                }

                                // A lone surrogate char would form an invalid UTF-16 string.
                                codePoint in 0xD800..0xDFFF -> {
                                    // Surrogate code points are not valid on their own.
                                    chars[length++] = REPLACEMENT_CHARACTER
                                }

                                else -> {
                                    chars[length++] = codePoint.toChar() // 3 bytes
                                }
                            }
                            // We consumed three bytes.
                            i += 3
                        }
                    }
                }
            }
            continue
        }
        if (b0.toInt() shr 3 == -2) { // 4-bytes char. 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            val canReadFour = endIndex > i + 3
            when {
                // We could not read three additional bytes, emit the fallback REPLACEMENT_CHARACTER.
                !canReadFour -> {
                    chars[length++] = REPLACEMENT_CHARACTER

                    // Skip the lead byte and the continuation bytes after it.
                    i += when {
                        // One replacement per truncated sequence: skip the lead plus however many
                        // valid continuations follow it, up to two.
                        endIndex <= i + 1 || (this[i + 1].toInt() and 0xc0) != 0x80 -> 1
                        endIndex > i + 2 && (this[i + 2].toInt() and 0xc0) == 0x80 -> 3
                        else -> 2
                    }
                }

                else -> {
                    val b1 = this[i + 1]
                    if ((b1.toInt() and 0xc0) != 0x80) {
                        // The second byte is not the UTF-8 continuation byte.
                        chars[length++] = REPLACEMENT_CHARACTER
                        i++
                    } else {
                        val b2 = this[i + 2]
                        if ((b2.toInt() and 0xc0) != 0x80) {
                            // The third byte is not the UTF-8 continuation byte.
                            chars[length++] = REPLACEMENT_CHARACTER
                            i += 2
                        } else {
                            val b3 = this[i + 3]
                            if ((b3.toInt() and 0xc0) != 0x80) {
                                // The fourth byte is not the UTF-8 continuation byte.
                                chars[length++] = REPLACEMENT_CHARACTER
                                i += 3
                            } else {
                                val codePoint =
                                    (b0.toInt() shl 18) xor (b1.toInt() shl 12) xor (b2.toInt() shl 6) xor (b3.toInt() xor 0x381f80)
                                when {
                                    // Leads 0xF5 to 0xF7 still match the 4-byte test but decode
                                    // past the Unicode maximum.
                                    codePoint > 0x10ffff -> {
                                        // Beyond the Unicode range.
                                        chars[length++] = REPLACEMENT_CHARACTER
                                    }

                                    codePoint in 0xD800..0xDFFF -> {
                                        // Surrogate code points are not valid on their own.
                                        chars[length++] = REPLACEMENT_CHARACTER
                                    }

                                    codePoint < 0x10000 -> {
                                        // Overlong encoding.
                                        chars[length++] = REPLACEMENT_CHARACTER
                                    }

                                    else -> {
                                        // The code point is not a BMP character, emit it as a surrogate pair.
                                        if (codePoint != REPLACEMENT_CHARACTER.code) {
                                            // (cp ushr 10) + 0xD7C0 equals 0xD800 + ((cp -
                                            // 0x10000) ushr 10): 0x1F600 gives lead 0xD83D and
                                            // trail 0xDE00.
                                            chars[length++] = ((codePoint ushr 10) + 0xD7C0).toChar() // Lead surrogate.
                                            chars[length++] =
                                                ((codePoint and 0x3ff) + 0xDC00).toChar() // Trail surrogate.
                                        } else {
                                            chars[length++] = REPLACEMENT_CHARACTER
                                        }
                                    }
                                }
                                i += 4
                            }
                        }
                    }
                }
            }
            continue
        }
        // We read one byte but do not know a valid UTF-8 Character.

        chars[length++] = REPLACEMENT_CHARACTER
        // Stray continuation bytes 0x80 to 0xBF and leads 0xF8 to 0xFF each become one
        // replacement.
        i++

        continue
    }
    // Only the filled prefix is used, since replacements and multi-byte sequences leave chars
    // partly unused.
    return chars.concatToString(0, length)
}
