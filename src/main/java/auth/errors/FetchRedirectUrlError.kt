/*
 * Stateless singleton AuthError, and also usable as a BodyWeightError.
 */
package auth.errors

data object FetchRedirectUrlError : AuthError
