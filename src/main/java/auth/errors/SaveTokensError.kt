/*
 * Singleton AuthError that holds no data beyond its identity.
 */
package auth.errors

data object SaveTokensError : AuthError
