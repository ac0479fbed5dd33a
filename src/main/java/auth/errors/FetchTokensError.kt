/*
 * Singleton AuthError, matched by type or by equality in a when.
 */
package auth.errors

data object FetchTokensError : AuthError
