/*
 * Singleton AuthError, which the AuthState mapper returns for an unauthenticated state.
 */
package auth.errors

data object Unauthenticated : AuthError
