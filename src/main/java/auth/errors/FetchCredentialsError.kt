/*
 * Stateless singleton AuthError, so any two references are equal.
 */
package auth.errors

data object FetchCredentialsError : AuthError
