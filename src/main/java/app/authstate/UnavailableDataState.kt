/*
 * Singleton auth state that is equal only to itself, with a fixed hash code and "UnavailableData"
 * as its text.
 */
package app.authstate

object UnavailableDataState : AuthState {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is UnavailableDataState
    }

    override fun hashCode(): Int = -432960440

    override fun toString(): String {
        return "UnavailableData"
    }
}
