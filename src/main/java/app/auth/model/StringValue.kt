/*
 * Wraps a single string behind an interface. The Dto compares and hashes by that string alone, so
 * two instances with the same text are equal.
 */
package app.auth.model

interface StringValue {

    val value: String

    class StringValueDto(override val value: String) : StringValue {
        override fun equals(other: Any?): Boolean {
            if (other !is StringValueDto) return false
            return value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "Dto(value=$value)"
        }
    }
}
