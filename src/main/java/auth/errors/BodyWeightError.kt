package auth.errors

/**
 * A failure of a Fitbit call as callers see it: the auth errors plus the states a request can end
 * in (not signed in, no data, server trouble, anything else).
 */
sealed interface BodyWeightError
