/*
 * Root of the authentication failures, each of which is also a BodyWeightError.
 */
package auth.errors

sealed interface AuthError : BodyWeightError
