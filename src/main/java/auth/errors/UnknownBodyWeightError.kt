package auth.errors

/**
 * A Fitbit request failed for a reason that was not recognised.
 */
data object UnknownBodyWeightError : BodyWeightError
