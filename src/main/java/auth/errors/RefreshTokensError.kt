/*
 * Stateless singleton AuthError that carries no cause or message.
 */
package auth.errors

data object RefreshTokensError : AuthError
