/*
 * Singleton auth state that is equal only to itself, with a fixed hash code and "Unauthenticated"
 * as its text.
 */
package app.authstate

object UnauthenticatedState : AuthState {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is UnauthenticatedState
    }

    override fun hashCode(): Int = -490545564

    override fun toString(): String {
        return "Unauthenticated"
    }
}
