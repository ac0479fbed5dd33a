package bytes

/**
 * An immutable run of bytes, equal to another with the same bytes. [of] copies the array it is
 * given; [fromByteArray] keeps it as it is, so its caller must not change it afterwards.
 * [toByteArray] always hands out a copy.
 */
class ByteString private constructor(private val data: ByteArray) {

    val size: Int
        get() = data.size

    fun toByteArray(): ByteArray = data.copyOf()

    override fun equals(other: Any?): Boolean = other is ByteString && data.contentEquals(other.data)

    override fun hashCode(): Int = data.contentHashCode()

    /** For example [size=2 hex=0aff]. */
    override fun toString(): String =
        "[size=$size hex=${data.joinToString("") { "%02x".format(it.toInt() and 0xff) }}]"

    companion object {
        @JvmField
        val EMPTY: ByteString = ByteString(ByteArray(0))

        fun of(bytes: ByteArray): ByteString = ByteString(bytes.copyOf())

        fun fromByteArray(array: ByteArray): ByteString = ByteString(array)
    }
}
