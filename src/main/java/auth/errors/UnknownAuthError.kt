package auth.errors

/**
 * An auth step failed for a reason that has no error of its own, such as generating the verifier.
 */
data object UnknownAuthError : AuthError
