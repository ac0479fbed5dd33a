/*
 * Wraps a Ktor Url behind an interface. The implementing class is private, so Factory.wrap is the
 * only way to create one. Equality and hashing are left to the Url itself.
 */
package app.auth.model

import io.ktor.http.Url as Value

interface ValueWrapper {

    val value: Value

    private class ValueDto(override val value: Value) : ValueWrapper {
        override fun equals(other: Any?): Boolean {
            if (other !is ValueDto) return false
            return value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "Dto(value=$value)"
        }
    }

    companion object Factory {

        fun wrap(value: Value): ValueWrapper {
            return ValueDto(value)
        }

    }
}
