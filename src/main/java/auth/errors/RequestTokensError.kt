package auth.errors

/**
 * Exchanging the authorization code for tokens failed.
 */
data object RequestTokensError : AuthError
