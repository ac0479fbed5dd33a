package app.authstate

/**
 * How a Fitbit request ended when it did not succeed. Sealed, so the mapper's when needs no else.
 */
sealed interface AuthState
