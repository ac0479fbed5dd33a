/*
 * Singleton BodyWeightError that, unlike its neighbours, is not an AuthError.
 */
package auth.errors

data object UnavailableData : BodyWeightError
