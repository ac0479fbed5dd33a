/*
 * A singleton AuthState whose equality accepts any ServerErrorState, with a fixed hash code and
 * the name ServerError.
 */
package app.authstate

/**
 * Fitbit answered with a server error (HTTP 500).
 */
object ServerErrorState : AuthState {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ServerErrorState
    }

    override fun hashCode(): Int = -1157370150

    override fun toString(): String {
        return "ServerError"
    }
}
