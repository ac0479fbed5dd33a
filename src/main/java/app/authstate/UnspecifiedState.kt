/*
 * Singleton auth state that is equal only to itself, with a fixed hash code and "Unspecified" as
 * its text.
 */
package app.authstate

object UnspecifiedState : AuthState {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is UnspecifiedState
    }

    override fun hashCode(): Int = -1404974491

    override fun toString(): String {
        return "Unspecified"
    }
}
